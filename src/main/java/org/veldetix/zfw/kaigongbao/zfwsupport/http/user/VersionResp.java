/*
 * Response to the version check: SMSBean's status plus a VersionBean in resultObject.
 * UpdateManager treats a null resultObject the same as an error code.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.user;

import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;

/**
 * 版本信息的返回
 */
public class VersionResp extends SMSBean {
    private VersionBean resultObject;

    public VersionBean getResultObject() {
        return resultObject;
    }

    public void setResultObject(VersionBean resultObject) {
        this.resultObject = resultObject;
    }
}
