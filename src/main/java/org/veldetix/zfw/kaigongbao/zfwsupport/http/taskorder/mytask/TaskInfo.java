/*
 * Describes one task as nested in MyTask: its id, name, description, level, type, publish time and
 * publisher. It also holds the state and its name, start and finish dates, overseer details, the
 * limit and the position map. It repeats the header fields of TaskList and adds overseer_id,
 * overseer_avg_level and overseer_task_count, but carries no detail list. All values are Strings,
 * stored and returned as given, with no checks.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.mytask;

import java.io.Serializable;

public class TaskInfo implements Serializable {
    private String task_id;
    private String task_name;
    private String task_desc;
    private String task_level;
    private String task_type;
    private String publish_time;
    /**
     * publisher_id and publisher_name are set separately, and nothing here looks up one from the
     * other.
     */
    private String publisher_id;
    /**
     * task_state and task_state_name are independent, so they can disagree if only one is set.
     */
    private String task_state;
    /**
     * Dates are strings in whatever format the setter receives, so ordering start against finish
     * needs parsing.
     */
    private String task_start_date;
    private String task_finish_date;
    /**
     * overseer holds text while overseer_id holds a separate id, and neither is derived from the
     * other.
     */
    private String overseer;
    private String task_limit;
    /**
     * task_position_map is an opaque string that this class does not parse.
     */
    private String task_position_map;
    /**
     * overseer_phone is text with no format check.
     */
    private String overseer_phone;
    private String publisher_name;
    private String task_state_name;
    private String overseer_id;
    /**
     * The average level and task count are text, so arithmetic needs parsing. For example, "4.5"
     * must go through Double.parseDouble before any comparison, and null or blank text fails
     * there.
     */
    private String overseer_avg_level;
    private String overseer_task_count;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_desc() {
        return task_desc;
    }

    public void setTask_desc(String task_desc) {
        this.task_desc = task_desc;
    }

    public String getTask_level() {
        return task_level;
    }

    public void setTask_level(String task_level) {
        this.task_level = task_level;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getPublisher_id() {
        return publisher_id;
    }

    public void setPublisher_id(String publisher_id) {
        this.publisher_id = publisher_id;
    }

    public String getTask_state() {
        return task_state;
    }

    public void setTask_state(String task_state) {
        this.task_state = task_state;
    }

    public String getTask_start_date() {
        return task_start_date;
    }

    public void setTask_start_date(String task_start_date) {
        this.task_start_date = task_start_date;
    }

    public String getTask_finish_date() {
        return task_finish_date;
    }

    public void setTask_finish_date(String task_finish_date) {
        this.task_finish_date = task_finish_date;
    }

    public String getOverseer() {
        return overseer;
    }

    public void setOverseer(String overseer) {
        this.overseer = overseer;
    }

    public String getTask_limit() {
        return task_limit;
    }

    public void setTask_limit(String task_limit) {
        this.task_limit = task_limit;
    }

    public String getTask_position_map() {
        return task_position_map;
    }

    public void setTask_position_map(String task_position_map) {
        this.task_position_map = task_position_map;
    }

    public String getOverseer_phone() {
        return overseer_phone;
    }

    public void setOverseer_phone(String overseer_phone) {
        this.overseer_phone = overseer_phone;
    }

    public String getPublisher_name() {
        return publisher_name;
    }

    public void setPublisher_name(String publisher_name) {
        this.publisher_name = publisher_name;
    }

    public String getTask_state_name() {
        return task_state_name;
    }

    public void setTask_state_name(String task_state_name) {
        this.task_state_name = task_state_name;
    }

    public String getOverseer_id() {
        return overseer_id;
    }

    public void setOverseer_id(String overseer_id) {
        this.overseer_id = overseer_id;
    }

    public String getOverseer_avg_level() {
        return overseer_avg_level;
    }

    public void setOverseer_avg_level(String overseer_avg_level) {
        this.overseer_avg_level = overseer_avg_level;
    }

    public String getOverseer_task_count() {
        return overseer_task_count;
    }

    public void setOverseer_task_count(String overseer_task_count) {
        this.overseer_task_count = overseer_task_count;
    }
}
