/*
 * Event carrying the selected work type as an int code, stored exactly as given.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.event;

/**
 * 选择了工种
 */
public class WorkTypeEvent {
	int workType;

	public WorkTypeEvent(int workType) {
		this.workType = workType;
	}

	public int getWorkType() {
		return workType;
	}

}
