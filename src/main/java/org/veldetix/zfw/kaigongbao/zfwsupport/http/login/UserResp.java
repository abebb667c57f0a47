/*
 * Response to login and user-info calls. Besides SMSBean's errorcode and msg, it carries a token
 * string and the user profile in resultObject. Both are plain fields that stay null unless set.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.login;

import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;

/**
 * 登录、获取用户信息的返回
 */
public class UserResp extends SMSBean {
    private String token;
    private ZFWUser resultObject;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ZFWUser getResultObject() {
        return resultObject;
    }

    public void setResultObject(ZFWUser resultObject) {
        this.resultObject = resultObject;
    }
}
