/*
 * Response to the message-list call: SMSBean's errorcode and msg plus one MessageResultObject
 * holding the list data, null until set.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.message.bean;

import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;

/**
 * 消息列表的返回
 */
public class MessageResp extends SMSBean {
    private MessageResultObject resultObject;

    public MessageResultObject getResultObject() {
        return resultObject;
    }

    public void setResultObject(MessageResultObject resultObject) {
        this.resultObject = resultObject;
    }
}
