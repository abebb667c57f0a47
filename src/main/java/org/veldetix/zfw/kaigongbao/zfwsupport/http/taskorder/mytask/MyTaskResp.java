/*
 * Response to the "my work orders" call, carrying two payloads next to SMSBean's errorcode and
 * msg. resultList holds the orders and resultObject holds a TaskStatistic summary. Each can be
 * null independently of the other, so check them separately.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.mytask;

import java.util.ArrayList;

import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;

/**
 * 我的工单的返回：工单列表及统计
 */
public class MyTaskResp extends SMSBean {
    private ArrayList<MyTask> resultList;
    private TaskStatistic resultObject;

    public ArrayList<MyTask> getResultList() {
        return resultList;
    }

    public void setResultList(ArrayList<MyTask> resultList) {
        this.resultList = resultList;
    }

    public TaskStatistic getResultObject() {
        return resultObject;
    }

    public void setResultObject(TaskStatistic resultObject) {
        this.resultObject = resultObject;
    }
}
