/*
 * Event holding the raw text of a push message; ZFWPushReceiver posts it unchanged.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.event;

/**
 * 收到推送通知
 */
public class NotificationEvent {
	String msg;

	public NotificationEvent(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

}
