/*
 * Links an accepting user id to a task and a task detail. It also holds accept and update times,
 * state, cancel reason, evaluation fields with display names, and full TaskInfo and TaskDetailInfo
 * objects. Each accessor reads or writes one field with no checks. task_id and task_detail_id also
 * exist inside the nested objects, and nothing here keeps those copies equal.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.mytask;

import java.io.Serializable;

public class MyTask implements Serializable {
    /**
     * TaskList has a field with this same name, set independently of this one.
     */
    private String user_task_id;
    private String task_detail_id;
    private String task_id;
    private String accept_user_id;
    private String accept_time;
    private String update_time;
    /**
     * state, cancel_reason and evaluation each have a matching name field. The pairs are set
     * separately and never derived from one another.
     */
    private String state;
    /**
     * Nothing ties cancel_reason to state, so a reason may be set whatever the state holds.
     */
    private String cancel_reason;
    private String evaluation;
    /**
     * eval_level is text, and no range or numeric form is enforced on it.
     */
    private String eval_level;
    private String other_opinion;
    private String state_name;
    private String cancel_reason_name;
    private String evaluation_name;
    /**
     * Both nested objects are null until set. They are stored by reference, so changes made to
     * them through the getters show up here.
     */
    private TaskInfo taskInfo;
    private TaskDetailInfo taskDetailInfo;

    public String getUser_task_id() {
        return user_task_id;
    }

    public void setUser_task_id(String user_task_id) {
        this.user_task_id = user_task_id;
    }

    public String getAccept_user_id() {
        return accept_user_id;
    }

    public void setAccept_user_id(String accept_user_id) {
        this.accept_user_id = accept_user_id;
    }

    public String getTask_detail_id() {
        return task_detail_id;
    }

    public void setTask_detail_id(String task_detail_id) {
        this.task_detail_id = task_detail_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getAccept_time() {
        return accept_time;
    }

    public void setAccept_time(String accept_time) {
        this.accept_time = accept_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public String getEval_level() {
        return eval_level;
    }

    public void setEval_level(String eval_level) {
        this.eval_level = eval_level;
    }

    public String getOther_opinion() {
        return other_opinion;
    }

    public void setOther_opinion(String other_opinion) {
        this.other_opinion = other_opinion;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getCancel_reason_name() {
        return cancel_reason_name;
    }

    public void setCancel_reason_name(String cancel_reason_name) {
        this.cancel_reason_name = cancel_reason_name;
    }

    public String getEvaluation_name() {
        return evaluation_name;
    }

    public void setEvaluation_name(String evaluation_name) {
        this.evaluation_name = evaluation_name;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public TaskDetailInfo getTaskDetailInfo() {
        return taskDetailInfo;
    }

    public void setTaskDetailInfo(TaskDetailInfo taskDetailInfo) {
        this.taskDetailInfo = taskDetailInfo;
    }
}
