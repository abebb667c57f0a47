/*
 * Response to the task-hall call: TaskList entries in resultList, next to errorcode and msg. The
 * list may be null, which StringUtils.notEmpty handles.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.halltask;

import java.util.ArrayList;

import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;

/**
 * 工单大厅任务列表的返回
 */
public class TaskListResp extends SMSBean {
    private ArrayList<TaskList> resultList;

    public ArrayList<TaskList> getResultList() {
        return resultList;
    }

    public void setResultList(ArrayList<TaskList> resultList) {
        this.resultList = resultList;
    }
}
