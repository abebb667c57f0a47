/*
 * Serializable order record holding the customer's contact details, category, note, two
 * timestamps, a status code and an optional assigned Worker. It has no logic beyond getters and
 * setters; each field starts at Java's default, so the strings and worker read null and the
 * numbers read 0 until set.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.order.bean;

import java.io.Serializable;

/**
 * 订单，时间为毫秒；orderStatus 0 为已下单、未派师傅
 */
public class OrderBean implements Serializable {
    private String address;
    private String note;
    private String orderCategory;
    private String name;
    private String phone;
    private long createTime;
    private long orderTime;
    /**
     * An order whose status was never set reads 0, the same value the class comment gives for a
     * placed order with no worker.
     */
    private int orderStatus;
    /**
     * Null until a worker is set; Worker also implements Serializable, which serializing an order
     * with a worker requires.
     */
    private Worker worker;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOrderCategory() {
        return orderCategory;
    }

    public void setOrderCategory(String orderCategory) {
        this.orderCategory = orderCategory;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Worker getWorker() {
        return worker;
    }

    public void setWorker(Worker worker) {
        this.worker = worker;
    }

    /** 接单的师傅 */
    public static class Worker implements Serializable {
        /**
         * Name, avatar and phone are plain strings, and no format is checked on them.
         */
        private String name;
        private String avatar;
        private String phone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
