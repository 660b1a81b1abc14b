/*
 * Keeps one lazily opened SQLite database for the app and reads and writes its guide and
 * conversation tables. Every public method is synchronized on the single instance, and LogDao
 * locks the same object, so all access runs one call at a time through one helper. While the
 * helper is still configuring, creating or upgrading the database, nested db() calls on the same
 * thread get that half-open handle instead of entering getWritableDatabase again. Both writers are
 * upserts: they update by key and insert only when no row matched.
 */
package com.elvelin.framework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvelin.framework.common.SQLConstants;
import com.elvelin.framework.guide.entity.GuideEntity;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.yngmall.b2bapp.MaisidiApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Owner of the app database: guide task states, conversations and their unread counts.
 */
public class AppTaskManager implements SQLConstants {

	private static AppTaskManager instance;
	private AppDatabaseHelper helper;
	/** The database while AppDatabaseHelper creates or upgrades it (onUpgrade calls back here). */
	private SQLiteDatabase opening;

	public static synchronized AppTaskManager getInstance() {
		if (instance == null) {
			instance = new AppTaskManager();
		}
		return instance;
	}

	/** The object conversations are saved through. */
	public static AppTaskManager getDatabase() {
		return getInstance();
	}

	/**
	 * The monitor is reentrant, so a callback from inside getWritableDatabase on this thread
	 * passes the lock and gets opening. The finally clears opening whether the open succeeds or
	 * throws, so no later call sees a stale handle.
	 */
	synchronized SQLiteDatabase db() {
		if (opening != null) {
			return opening;
		}
		if (helper == null) {
			helper = new AppDatabaseHelper(MaisidiApplication.getInstance(), DB_NAME, null, DB_VERSION) {
				@Override
				public void onConfigure(SQLiteDatabase db) {
					opening = db;
				}
			};
		}
		try {
			return helper.getWritableDatabase();
		} finally {
			opening = null;
		}
	}

	/** Closes the database; the next call opens it again and reads what was saved. */
	public synchronized void resetTasks() {
		if (helper != null) {
			helper.close();
			helper = null;
		}
	}

	/** The state of guide task (step, subStep); 0 when it has no row. */
	public synchronized int getTaskState(int step, int subStep) {
		Cursor c = db().rawQuery("select state from guide where step=? and subStep=?", new String[]{String.valueOf(step), String.valueOf(subStep)});
		try {
			// An empty cursor gives 0, the same as a stored state 0, so a missing task reads as
			// due.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Example: on an empty table setTaskState(1, 2, 1) updates no row and inserts (1, 2, 1);
	 * calling it again with state 2 updates that row, so no pair gets a second row here.
	 */
	public synchronized void setTaskState(int step, int subStep, int state) {
		ContentValues cv = new ContentValues();
		cv.put("state", state);
		String[] args = {String.valueOf(step), String.valueOf(subStep)};
		if (db().update("guide", cv, "step=? and subStep=?", args) == 0) {
			cv.put("step", step);
			cv.put("subStep", subStep);
			db().insert("guide", null, cv);
		}
	}

	public synchronized List<GuideEntity> getGuides() {
		List<GuideEntity> list = new ArrayList<GuideEntity>();
		Cursor c = db().rawQuery("select step,subStep,state from guide order by _id", null);
		while (c.moveToNext()) {
			GuideEntity entity = new GuideEntity();
			entity.step = c.getInt(0);
			entity.subStep = c.getInt(1);
			entity.state = c.getInt(2);
			list.add(entity);
		}
		c.close();
		return list;
	}

	public synchronized void saveGuides(List<GuideEntity> guides) {
		for (GuideEntity entity : guides) {
			setTaskState(entity.step, entity.subStep, entity.state);
		}
	}

	/** The unread messages of all conversations. */
	public synchronized int getUnreadCount() {
		Cursor c = db().rawQuery("select ifnull(sum(unread),0) from conversation", null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** Newest first; rows of the same time in reverse order of saving. */
	public synchronized List<ConversationEntity> getConversations() {
		List<ConversationEntity> list = new ArrayList<ConversationEntity>();
		Cursor c = db().rawQuery("select title,desc,chatId,type,unread,timeMillis from conversation order by timeMillis desc,_id desc", null);
		while (c.moveToNext()) {
			ConversationEntity entity = new ConversationEntity();
			entity.title = c.getString(0);
			entity.desc = c.getString(1);
			entity.chatId = c.getString(2);
			entity.type = c.getInt(3);
			entity.unread = c.getInt(4);
			entity.timeMillis = c.getLong(5);
			list.add(entity);
		}
		c.close();
		return list;
	}

	/** Replaces the conversation of the same type and chatId, or adds it. */
	public synchronized void saveConversation(ConversationEntity entity) {
		ContentValues cv = new ContentValues();
		cv.put("title", entity.title);
		cv.put("desc", entity.desc);
		cv.put("chatId", entity.chatId);
		cv.put("type", entity.type);
		cv.put("unread", entity.unread);
		cv.put("timeMillis", entity.timeMillis);
		// Both sides map a null chatId to the empty string, so null and empty chatIds of one type
		// update the same row; type 2 with a null chatId binds 2 and the empty string.
		String[] args = {String.valueOf(entity.type), entity.chatId == null ? "" : entity.chatId};
		// The update rewrites every column, unread included, so the stored unread becomes the
		// entity's value rather than adding to it.
		if (db().update("conversation", cv, "type=? and ifnull(chatId,'')=?", args) == 0) {
			db().insert("conversation", null, cv);
		}
	}
}
