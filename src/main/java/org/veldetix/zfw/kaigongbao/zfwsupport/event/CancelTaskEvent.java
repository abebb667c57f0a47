/*
 * Event carrying the id of a work order whose cancellation succeeded; the id is set in the
 * constructor.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.event;

/**
 * 取消工单成功
 */
public class CancelTaskEvent {
	String taskId;

	public CancelTaskEvent(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}

}
