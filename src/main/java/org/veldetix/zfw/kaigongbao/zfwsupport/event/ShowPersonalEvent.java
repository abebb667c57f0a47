/*
 * Carries one boolean, readable within the package directly or through the accessor, set at
 * construction and changeable later.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.event;

/**
 * 跳转到我的界面
 */
public class ShowPersonalEvent {
	boolean showPersonal;

	public ShowPersonalEvent(boolean showPersonal) {
		this.showPersonal = showPersonal;
	}

	public boolean isShowPersonal() {
		return showPersonal;
	}

	public void setShowPersonal(boolean showPersonal) {
		this.showPersonal = showPersonal;
	}

}
