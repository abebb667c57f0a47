/*
 * Holds the logged-in account as one Serializable value: the user profile, account name, password,
 * user id and token. It has plain getters and setters and no checks, and can be stored whole, for
 * example through ZFWApplication.saveObject.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.bean;

import java.io.Serializable;

import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.ZFWUser;

/**
 * 登录账号：用户资料、账号密码及 token
 */
public class ZFWAccountBean implements Serializable {
    /**
     * Serialised together with the bean, so writing the bean succeeds only if ZFWUser is
     * Serializable as well.
     */
    private ZFWUser user;
    private String account;
    private String password;
    private String userId;
    private String token;

    public ZFWUser getUser() {
        return user;
    }

    public void setUser(ZFWUser user) {
        this.user = user;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
