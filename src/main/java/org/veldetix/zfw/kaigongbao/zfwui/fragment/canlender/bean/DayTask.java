/*
 * Serializable holder for one work order on a calendar day: its id, day timestamp, summary text,
 * list position, price, and flags for being over and being worked on. It also holds a signed
 * offset from a start day, and only that offset decides how tasks sort.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.canlender.bean;

import java.io.Serializable;

public class DayTask implements Serializable, Comparable<DayTask>{
    private String taskId;//工单号
    private Long dayStamp;//日期的时间戳
    private String taskInfo;//工单信息简介
    private int position;//该工单在listView中的position
    private boolean isOver;//该工单是否过期
    /**
     * Signed offset from a start day; only its absolute value is used by compareTo, so it must be
     * set before sorting.
     */
    private Long leftStartDayStamp;
    private String price;
    private boolean isWorking;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Long getDayStamp() {
        return dayStamp;
    }

    public void setDayStamp(Long dayStamp) {
        this.dayStamp = dayStamp;
    }

    public String getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(String taskInfo) {
        this.taskInfo = taskInfo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isOver() {
        return isOver;
    }

    public void setIsOver(boolean isOver) {
        this.isOver = isOver;
    }

    public Long getLeftStartDayStamp() {
        return leftStartDayStamp;
    }

    public void setLeftStartDayStamp(Long leftStartDayStamp) {
        this.leftStartDayStamp = leftStartDayStamp;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isWorking() {
        return isWorking;
    }

    public void setIsWorking(boolean isWorking) {
        this.isWorking = isWorking;
    }

    /**
     * Auto-unboxing means a null leftStartDayStamp on either task throws NullPointerException.
     * Example: this is -3, another is 5, so Long.compare(5, 3) is positive and this sorts after
     * another; larger magnitudes come first whatever their sign.
     */
    @Override
    public int compareTo(DayTask another) {
        // descending by absolute distance to the start day
        return Long.compare(Math.abs(another.getLeftStartDayStamp()), Math.abs(this.getLeftStartDayStamp()));
    }
}
