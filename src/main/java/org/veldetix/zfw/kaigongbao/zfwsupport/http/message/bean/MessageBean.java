/*
 * A single message: its text and its creation time as a string. StringUtils.friendly_time parses
 * exactly this yyyy-MM-dd HH:mm:ss pattern and returns the raw string when it does not match.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.message.bean;

import java.io.Serializable;

/**
 * 消息，create_time 格式 yyyy-MM-dd HH:mm:ss
 */
public class MessageBean implements Serializable {
    private String msg;
    private String create_time;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
