/*
 * Reports the share_callback step; ShareReportTask does all the work.
 */
package com.elvelin.framework.bounty.adapter;

public class ShareCallbackTask extends ShareReportTask {
	public ShareCallbackTask() {
		super("share_callback");
	}
}
