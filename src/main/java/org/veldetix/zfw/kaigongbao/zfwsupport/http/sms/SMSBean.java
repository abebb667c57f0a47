/*
 * Base of every response type here, holding errorcode and msg. Callers shown here test success
 * with "00".equals(errorcode), so a missing code counts as a failure.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.sms;

import java.io.Serializable;

/**
 * 通用的服务器返回：errorcode "00" 为成功，msg 为提示信息
 */
public class SMSBean implements Serializable {
    private String errorcode;
    private String msg;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
