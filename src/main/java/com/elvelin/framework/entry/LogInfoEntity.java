/*
 * Adds no fields; its own class lets LogDao build rows for log_info.
 */
package com.elvelin.framework.entry;

/** One row of the log_info table, uploaded by UploadLogInfoService. */
public class LogInfoEntity extends LogEntity {
	private static final long serialVersionUID = 1L;
}
