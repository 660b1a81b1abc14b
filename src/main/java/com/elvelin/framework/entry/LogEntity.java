/*
 * Row holder that LogDao fills from the _id, content and time columns; LogInfoEntity reuses these
 * fields.
 */
package com.elvelin.framework.entry;

import java.io.Serializable;

/** One row of the log table, uploaded by UploadLogService. */
public class LogEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String content;
	public long time;
}
