package com.elvelin.framework.entry;

import java.io.Serializable;

/** One row of the log_info table, uploaded by UploadLogInfoService. */
public class LogInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String content;
	public long time;
}
