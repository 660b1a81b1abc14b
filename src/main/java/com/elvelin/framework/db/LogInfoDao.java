/*
 * Holds the one LogDao over the log_info table, building LogInfoEntity rows; locking and table
 * creation come from LogDao.
 */
package com.elvelin.framework.db;

import com.elvelin.framework.entry.LogInfoEntity;

/** The log_info table (in the app database), uploaded by UploadLogInfoService. */
public class LogInfoDao {

	private static final LogDao<LogInfoEntity> instance = new LogDao<LogInfoEntity>("log_info", LogInfoEntity.class);

	public static LogDao<LogInfoEntity> getInstance() {
		return instance;
	}
}
