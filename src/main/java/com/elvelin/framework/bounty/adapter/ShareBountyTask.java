/*
 * Reports the share_bounty step through the shared report task.
 */
package com.elvelin.framework.bounty.adapter;

public class ShareBountyTask extends ShareReportTask {
	public ShareBountyTask() {
		super("share_bounty");
	}
}
