/*
 * Event carrying the chosen work-experience value as a plain int, with no range check.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.event;

/**
 * 选择了工作年限
 */
public class WorkAgeEvent {
	int workAge;

	public WorkAgeEvent(int workAge) {
		this.workAge = workAge;
	}

	public int getWorkAge() {
		return workAge;
	}

}
