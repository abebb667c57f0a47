/*
 * Response to the schedule call: SMSBean's status fields plus a resultList of CalendarTask
 * entries. The list is null rather than empty until set, so StringUtils.empty(Collection) is the
 * safer check.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.calendar;

import java.util.ArrayList;

import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;

/**
 * 我的工期（日程）的返回
 */
public class CalendarResp extends SMSBean {
    private ArrayList<CalendarTask> resultList;

    public ArrayList<CalendarTask> getResultList() {
        return resultList;
    }

    public void setResultList(ArrayList<CalendarTask> resultList) {
        this.resultList = resultList;
    }
}
