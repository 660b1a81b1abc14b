package com.elvelin.framework.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvelin.framework.entry.LogInfoEntity;

import java.util.ArrayList;
import java.util.List;

/** The log_info table (in the app database), uploaded by UploadLogInfoService. */
public class LogInfoDao {

	private static final LogInfoDao instance = new LogInfoDao();

	public static LogInfoDao getInstance() {
		return instance;
	}

	private SQLiteDatabase db() {
		SQLiteDatabase db = AppTaskManager.getInstance().db();
		db.execSQL("create table if not exists log_info(_id integer primary key autoincrement,content text,time integer)");
		return db;
	}

	public List<LogInfoEntity> queryAll() {
		synchronized (AppTaskManager.getInstance()) {
			List<LogInfoEntity> list = new ArrayList<LogInfoEntity>();
			Cursor c = db().rawQuery("select _id,content,time from log_info order by _id", null);
			while (c.moveToNext()) {
				LogInfoEntity entity = new LogInfoEntity();
				entity.id = c.getInt(0);
				entity.content = c.getString(1);
				entity.time = c.getLong(2);
				list.add(entity);
			}
			c.close();
			return list;
		}
	}

	public void delete(List<LogInfoEntity> logs) {
		synchronized (AppTaskManager.getInstance()) {
			SQLiteDatabase db = db();
			for (LogInfoEntity entity : logs) {
				db.delete("log_info", "_id=?", new String[]{String.valueOf(entity.id)});
			}
		}
	}
}
