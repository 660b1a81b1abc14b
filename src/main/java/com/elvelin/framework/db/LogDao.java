package com.elvelin.framework.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvelin.framework.entry.LogEntity;

import java.util.ArrayList;
import java.util.List;

/** The log table (in the app database), uploaded by UploadLogService. */
public class LogDao {

	private static final LogDao instance = new LogDao();

	public static LogDao getInstance() {
		return instance;
	}

	private SQLiteDatabase db() {
		SQLiteDatabase db = AppTaskManager.getInstance().db();
		db.execSQL("create table if not exists log(_id integer primary key autoincrement,content text,time integer)");
		return db;
	}

	public List<LogEntity> queryAll() {
		synchronized (AppTaskManager.getInstance()) {
			List<LogEntity> list = new ArrayList<LogEntity>();
			Cursor c = db().rawQuery("select _id,content,time from log order by _id", null);
			while (c.moveToNext()) {
				LogEntity entity = new LogEntity();
				entity.id = c.getInt(0);
				entity.content = c.getString(1);
				entity.time = c.getLong(2);
				list.add(entity);
			}
			c.close();
			return list;
		}
	}

	public void delete(List<LogEntity> logs) {
		synchronized (AppTaskManager.getInstance()) {
			SQLiteDatabase db = db();
			for (LogEntity entity : logs) {
				db.delete("log", "_id=?", new String[]{String.valueOf(entity.id)});
			}
		}
	}
}
