/*
 * Reports the share_complete step through the shared report task.
 */
package com.elvelin.framework.bounty.adapter;

public class ShareCompleteTask extends ShareReportTask {
	public ShareCompleteTask() {
		super("share_complete");
	}
}
