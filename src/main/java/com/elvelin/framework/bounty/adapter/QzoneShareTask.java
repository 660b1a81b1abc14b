/*
 * Reports the share_qzone step; ShareReportTask builds and posts the request.
 */
package com.elvelin.framework.bounty.adapter;

public class QzoneShareTask extends ShareReportTask {
	public QzoneShareTask() {
		super("share_qzone");
	}
}
