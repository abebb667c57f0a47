/*
 * Holds one task-detail row with its parent task id, dates, price and state, all kept as text.
 * Each getter and setter reads or writes one field, with no checks or conversions. The task_id
 * field carries the PrimaryKey annotation naming column task_id, and no other field is annotated.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.calendar;

import java.io.Serializable;

import org.veldetix.orm.annotation.PrimaryKey;

public class CalendarTask implements Serializable {
    private String task_detail_id;
    private String task_detail_desc;
    /**
     * Dates are kept as text, and nothing here parses detail_start_date or orders it against
     * detail_finish_date.
     */
    private String detail_start_date;
    private String detail_finish_date;
    /**
     * This is the only field with a key annotation. The column name is written out as task_id, so
     * renaming the field leaves that column name as it stands.
     */
    @PrimaryKey(column = "task_id")
    private String task_id;
    private String price;
    private String task_state;

    public String getTask_detail_id() {
        return task_detail_id;
    }

    public void setTask_detail_id(String task_detail_id) {
        this.task_detail_id = task_detail_id;
    }

    public String getTask_detail_desc() {
        return task_detail_desc;
    }

    public void setTask_detail_desc(String task_detail_desc) {
        this.task_detail_desc = task_detail_desc;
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

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTask_state() {
        return task_state;
    }

    public void setTask_state(String task_state) {
        this.task_state = task_state;
    }
}
