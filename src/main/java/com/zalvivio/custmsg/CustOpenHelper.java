/*
 * Keeps one process-wide helper for msg.db at schema version 2. When the file is first created, it
 * builds the custMsg table used by CustDbService and a Shared table.
 */
package com.zalvivio.custmsg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CustOpenHelper extends SQLiteOpenHelper {
	private static SQLiteOpenHelper mHelper;
	private static String name = "msg.db";
	private CustOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public static SQLiteOpenHelper getIntance(Context context) {
		// Created on the first call with that caller's context; later calls ignore their context
		// and return the same instance.
		if (null == mHelper) {
			mHelper = new CustOpenHelper(context, name, null, 2);
		}
		return mHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// custMsg has no primary key or unique constraint, so duplicate _id values are kept out
		// only by CustDbService.IsExid; getCustMsg reads columns in this order.
		String sql = "create table if not exists "+" custMsg(_id integer,uid integer,content text,datetime text,source integer)";
		db.execSQL(sql);
		
		String sql2 = "CREATE TABLE if not exists Shared(id INTEGER PRIMARY KEY AUTOINCREMENT,userName text,objectid integer,type integer)";
		db.execSQL(sql2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
