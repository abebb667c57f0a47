/*
 * Event carrying the decoded QR text, posted by CaptureActivity's decode task on success.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.event;

/**
 * 二维码扫描结果
 */
public class ScanResultEvent {
	String result;

	public ScanResultEvent(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}

}
