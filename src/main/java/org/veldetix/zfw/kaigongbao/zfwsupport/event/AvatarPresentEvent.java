/*
 * Event object carrying one mutable boolean, set at construction, telling receivers whether the
 * avatar should be presented.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.event;

public class AvatarPresentEvent {
	private boolean doPresent;

	public AvatarPresentEvent(boolean doPresent) {
		this.doPresent = doPresent;
	}

	public boolean isDoPresent() {
		return doPresent;
	}

	public void setDoPresent(boolean doPresent) {
		this.doPresent = doPresent;
	}
}
