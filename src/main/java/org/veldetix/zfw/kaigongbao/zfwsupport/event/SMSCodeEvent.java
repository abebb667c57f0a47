/*
 * Event carrying the 4-to-6-digit code SMSReceiver found, kept as a string.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.event;

/**
 * 收到短信验证码
 */
public class SMSCodeEvent {
	String code;

	public SMSCodeEvent(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

}
