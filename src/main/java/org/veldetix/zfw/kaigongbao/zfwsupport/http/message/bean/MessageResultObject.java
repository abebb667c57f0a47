/*
 * A bean holding a list of MessageBean entries, which fastjson can fill through setMessageList
 * when parsing.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.message.bean;

import java.util.ArrayList;

public class MessageResultObject {
    private ArrayList<MessageBean> messageList;

    public ArrayList<MessageBean> getMessageList() {
        return messageList;
    }

    public void setMessageList(ArrayList<MessageBean> messageList) {
        this.messageList = messageList;
    }
}
