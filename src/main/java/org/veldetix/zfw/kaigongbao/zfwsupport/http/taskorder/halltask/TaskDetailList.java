/*
 * Carries one detail item of a task: its own id, the parent task_id, a profession value with
 * profession_name, date and time strings, reward, price, quota figures, and a checkout mark with
 * its name. Each getter returns its field as stored and each setter overwrites it with no checks,
 * so values come out exactly as they were put in. TaskList holds a list of these. TaskDetailInfo
 * repeats the same field names, except that its work_surplus_quota is a String rather than an int.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.halltask;

import java.io.Serializable;

public class TaskDetailList implements Serializable {
    private String task_detail_id;
    /**
     * profession and profession_name are set separately. Nothing here derives the name from the
     * value, so a caller that changes one must set the other itself.
     */
    private String profession;
    private String task_detail_desc;
    private String task_id;
    private String detail_start_date;
    private String detail_finish_date;
    private String start_time;
    private String finish_time;
    private String create_time;
    /**
     * Values such as reward_point, price, time_limit and work_quota are kept as text. Callers must
     * parse them, and an unparsable string is accepted as it is.
     */
    private String reward_point;
    private String checkout_mark;
    private String time_limit;
    private String price;
    private String accept_standard;
    private String work_quota;
    private String profession_name;
    /**
     * This is the only numeric field. As an int it defaults to 0 when never set, while the String
     * fields default to null, so a stored 0 cannot be told apart from a missing value.
     */
    private int work_surplus_quota;
    /**
     * Paired with checkout_mark in the same way profession_name is paired with profession, and
     * likewise set independently.
     */
    private String checkout_mark_name;

    public String getTask_detail_id() {
        return task_detail_id;
    }

    public void setTask_detail_id(String task_detail_id) {
        this.task_detail_id = task_detail_id;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getTask_detail_desc() {
        return task_detail_desc;
    }

    public void setTask_detail_desc(String task_detail_desc) {
        this.task_detail_desc = task_detail_desc;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getDetail_start_date() {
        return detail_start_date;
    }

    public void setDetail_start_date(String detail_start_date) {
        this.detail_start_date = detail_start_date;
    }

    public String getDetail_finish_date() {
        return detail_finish_date;
    }

    public void setDetail_finish_date(String detail_finish_date) {
        this.detail_finish_date = detail_finish_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getReward_point() {
        return reward_point;
    }

    public void setReward_point(String reward_point) {
        this.reward_point = reward_point;
    }

    public String getCheckout_mark() {
        return checkout_mark;
    }

    public void setCheckout_mark(String checkout_mark) {
        this.checkout_mark = checkout_mark;
    }

    public String getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(String time_limit) {
        this.time_limit = time_limit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAccept_standard() {
        return accept_standard;
    }

    public void setAccept_standard(String accept_standard) {
        this.accept_standard = accept_standard;
    }

    public String getWork_quota() {
        return work_quota;
    }

    public void setWork_quota(String work_quota) {
        this.work_quota = work_quota;
    }

    public String getProfession_name() {
        return profession_name;
    }

    public void setProfession_name(String profession_name) {
        this.profession_name = profession_name;
    }

    public int getWork_surplus_quota() {
        return work_surplus_quota;
    }

    public void setWork_surplus_quota(int work_surplus_quota) {
        this.work_surplus_quota = work_surplus_quota;
    }

    public String getCheckout_mark_name() {
        return checkout_mark_name;
    }

    public void setCheckout_mark_name(String checkout_mark_name) {
        this.checkout_mark_name = checkout_mark_name;
    }
}
