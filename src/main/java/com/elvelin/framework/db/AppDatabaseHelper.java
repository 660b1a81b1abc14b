/*
 * Keeps a local SQLite database of four tables: conversation, message, guide and seller_info. On a
 * fresh install, onCreate builds the whole current schema. On an upgrade, onUpgrade runs every
 * step whose version threshold is above oldVersion, so going from 8 to 50 runs all of them in
 * order. addColumn checks tableExists and columnExists first, so a step that runs again skips
 * columns that are already present instead of failing.
 */
package com.elvelin.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.elvelin.framework.util.Logger;
import com.elvelin.framework.common.SQLConstants;

public class AppDatabaseHelper extends SQLiteOpenHelper implements SQLConstants{

	private String logTag = this.getClass().getSimpleName();
	
	public AppDatabaseHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.debug(logTag, "onCreate()>>"+db.getPath());
		//创建会话表
		db.execSQL("create table if not exists conversation(_id integer primary key autoincrement,type integer,title text,desc text,icon text,timestamp text,unread integer,timeMillis integer,chatId text) ");
		//创建消息表
		db.execSQL("create table if not exists message(_id integer primary key autoincrement,id text,type integer,title text,content text,imgurl text,link text,action text,state text,timestamp text,flag integer,entity text,receiver text,sender text,format integer,timeMillis integer,gid text,status integer default 0) ");
		//创建引导表
		db.execSQL("create table if not exists guide(_id integer primary key autoincrement,step integer,subStep integer,state integer) ");
		//创建客服表
		db.execSQL("create table if not exists seller_info(_id integer primary key autoincrement,seller_id text,name text,avatar text)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug(logTag, "onUpgrade()>>"+db.getPath()+" upgrade from "+oldVersion+" to "+newVersion);
		//更新消息表
		if(oldVersion < 10){
			addColumn(db, "message", "flag", "integer", "0");
			addColumn(db, "message", "entity", "text", "");
		}
		//更新引导表
		if(oldVersion < 23){
			db.execSQL("create table if not exists guide(_id integer primary key autoincrement,step integer,subStep integer,state integer) ");
		}
		if(oldVersion < 25){
			// This step changes task state through AppTaskManager rather than through db.
			AppTaskManager.getInstance().setTaskState(2, 6, 2);
			AppTaskManager.getInstance().setTaskState(2, 7, 2);
		}
		if(oldVersion < 35){
			//删除类型为6的会话，不导数据
			db.delete("conversation", "type=? ", new String[]{"6"});
		}
		//新增客服表及会话、消息相关列
		if(oldVersion < 42){
			db.execSQL("create table if not exists seller_info(_id integer primary key autoincrement,seller_id text,name text,avatar text)");
			addColumn(db, "conversation", "timeMillis", "integer", "0");
			addColumn(db, "conversation", "chatId", "text", "");
			addColumn(db, "message", "receiver", "text", "");
			addColumn(db, "message", "sender", "text", "");
			addColumn(db, "message", "format", "integer", "0");
			addColumn(db, "message", "timeMillis", "integer", "0");
			addColumn(db, "message", "gid", "text", "");
			addColumn(db, "message", "status", "integer", "0");
		}
		//清空类型为0的会话，生成客服会话
		if(oldVersion < 49){
			db.delete("conversation", "type=? ", new String[]{"0"});
			ContentValues cv = new ContentValues();
			cv.put("title", "示例商城客服");
			cv.put("desc", "");
			cv.put("type", 0);
			cv.put("unread", "0");
			cv.put("chatId", "7");
			cv.put("timeMillis", System.currentTimeMillis());
			db.insert("conversation", null, cv);
		}

	}
	/**
	 * 添加列
	 */
	private void addColumn(SQLiteDatabase db,String table,String column,String type,String defaultV){
		if(table == null){
			return ;
		}
		StringBuffer sb = new StringBuffer();
		// For example, ("message","flag","integer","0") builds "alter table message add column
		// flag integer default 0 ".
		sb.append("alter table ").append(table).append(" add column ").append(column).append(" ").append(type);
		// An empty default such as "" adds no default clause, so existing rows get NULL in the new
		// column.
		if(!TextUtils.isEmpty(defaultV)){
			sb.append(" default ").append(defaultV);
		}
		sb.append(" ");
		if(!tableExists(db,table)){
			return ;
		}
		if(!columnExists(db,table,column)){
			db.execSQL(sb.toString());
			Logger.debug(logTag, "addColumn: "+sb.toString());
		}
	}
	/**
	 * 判断表是否存在
	 */
	private boolean tableExists(SQLiteDatabase db,String table){
		boolean result = false;
		try{
			// The row count is read from sqlite_master, and result stays false if the query
			// throws.
			Cursor cursor = db.rawQuery("select count(*) as c from sqlite_master where type='table' and name=? ", new String[]{table.trim()});
			if(cursor.moveToNext()){
				int count = cursor.getInt(0);
				if(count > 0){
					result = true;
				}
			}
			cursor.close();
		}catch(SQLException e){
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 判断列是否存在
	 */
	private boolean columnExists(SQLiteDatabase db,String table,String column){
		boolean result = true;
		Cursor cursor;
		try{
			// This matches the column name as text anywhere in the table's stored create
			// statement, and reports true only when exactly one row matches.
			cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ? ", new String[]{table,"%"+column+"%"});
			if(cursor.getCount() != 1){
				result = false;
			}
		}catch(SQLException e){
			// A failed query counts as the column being missing, so addColumn goes on to run the
			// alter.
			result = false;
			e.printStackTrace();
			return result;
		}
		try{
			cursor.close();
		}catch(SQLException e){
			e.printStackTrace();
		}
		return result;
	}

}
