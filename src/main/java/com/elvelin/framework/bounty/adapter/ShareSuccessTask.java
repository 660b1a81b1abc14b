/*
 * Reports the share_success step through the shared report task.
 */
package com.elvelin.framework.bounty.adapter;

public class ShareSuccessTask extends ShareReportTask {
	public ShareSuccessTask() {
		super("share_success");
	}
}
