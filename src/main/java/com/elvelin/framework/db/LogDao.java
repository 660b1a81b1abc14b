/*
 * Reads and deletes the rows of one log table in the shared app database, with the table name
 * fixed at construction. Each operation locks the AppTaskManager instance, the monitor its own
 * methods use, and creates the table if needed before touching it.
 */
package com.elvelin.framework.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvelin.framework.entry.LogEntity;

import java.util.ArrayList;
import java.util.List;

/** A log table (in the app database): log, uploaded by UploadLogService; LogInfoDao's log_info. */
public class LogDao<T extends LogEntity> {

	private static final LogDao<LogEntity> instance = new LogDao<LogEntity>("log", LogEntity.class);

	public static LogDao<LogEntity> getInstance() {
		return instance;
	}

	private final String table;
	private final Class<T> type;

	LogDao(String table, Class<T> type) {
		this.table = table;
		this.type = type;
	}

	private SQLiteDatabase db() {
		SQLiteDatabase db = AppTaskManager.getInstance().db();
		// Runs before every operation, so the table exists even in a database that was created
		// without it.
		db.execSQL("create table if not exists " + table + "(_id integer primary key autoincrement,content text,time integer)");
		return db;
	}

	public List<T> queryAll() {
		synchronized (AppTaskManager.getInstance()) {
			List<T> list = new ArrayList<T>();
			Cursor c = db().rawQuery("select _id,content,time from " + table + " order by _id", null);
			try {
				while (c.moveToNext()) {
					// type must have an accessible no-argument constructor; otherwise the loop
					// ends in IllegalStateException after the cursor is closed.
					T entity = type.newInstance();
					entity.id = c.getInt(0);
					entity.content = c.getString(1);
					entity.time = c.getLong(2);
					list.add(entity);
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			} finally {
				c.close();
			}
			return list;
		}
	}

	public void delete(List<T> logs) {
		synchronized (AppTaskManager.getInstance()) {
			SQLiteDatabase db = db();
			for (T entity : logs) {
				db.delete(table, "_id=?", new String[]{String.valueOf(entity.id)});
			}
		}
	}
}
