/*
 * Carries one boolean, set at construction and changeable by setter, telling receivers whether the
 * toolbar should be presented.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.event;

public class ToolbarPresentEvent {
	private boolean doPresent;

	public ToolbarPresentEvent(boolean doPresent) {
		this.doPresent = doPresent;
	}

	public boolean isDoPresent() {
		return doPresent;
	}

	public void setDoPresent(boolean doPresent) {
		this.doPresent = doPresent;
	}
}
