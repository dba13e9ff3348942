/*
 * Stores and reads customer-service messages in the custMsg table of the SQLite database reached
 * through the given helper. Each method gets its own database handle from the helper and runs one
 * query or insert. addMsg first calls IsExid, so a message whose _id is already stored is not
 * inserted again. getCustMsg and queryDateLast filter by uid, while hasMsg and IsExid look at the
 * whole table.
 */
package com.zalvivio.custmsg;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvivio.custmsg.CustMsgEntity.CustMsgInfo;
import com.zalvivio.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class CustDbService {
	/**
	 * Source of every database handle; CustMsgService passes the shared CustOpenHelper instance
	 * here.
	 */
	private SQLiteOpenHelper mOpenHelper;
	
	public CustDbService(SQLiteOpenHelper openHelper) {
		mOpenHelper = openHelper;
	}
	
	//插入数据
	public void addMsg(CustMsgInfo info,int uid) {
		SQLiteDatabase database = mOpenHelper.getWritableDatabase();
		// The _id lookup runs before the insert, so a message fetched a second time is skipped; a
		// message with empty content is also dropped below.
		if(database.isOpen() && !IsExid(info.getId())) {
			ContentValues values = new ContentValues();
			if(!Util.isEmpty(info.getContent())) {
				values.put("_id", info.getId());
				values.put("uid",uid);
				values.put("content", info.getContent());
				values.put("datetime", info.getDatetime());
				values.put("source", info.getSource());
				database.insert("custMsg", null, values);
				database.close();
			}
			
		}
	}
	
	
	 //判断是否为消息
	 public boolean hasMsg() {
		 boolean b = false;
		 SQLiteDatabase database = mOpenHelper.getReadableDatabase();
		 if (database.isOpen()) {
			 Cursor cursor = database.query("custMsg", new String[] { "*" }, null, null,
						null, null, null);
			// True as soon as any row exists, for any user, since the query has no uid filter.
			if(cursor.getCount() > 0) {
				b = true;
			}else {
				b = false;
			}
			cursor.close();
			database.close();
		 }
		 return b;
	}
	

	 
	 
	
	public List<CustMsgInfo> getCustMsg(int uid) {
		List<CustMsgInfo> list = null;
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			list = new ArrayList<CustMsgEntity.CustMsgInfo>();
			Cursor c = db.query("custMsg", new String[] { "*" }, "uid=?",
					new String[] {uid + ""}, null, null, "_id asc");
			while(c.moveToNext()) {
				 // Columns are read by position (0 _id, 1 uid, 2 content, 3 datetime, 4 source),
				 // matching the column order in CustOpenHelper; rows whose content is empty are
				 // skipped.
				 String content = c.getString(2);
				 if(content.length() > 0) {
					 CustMsgInfo info = new CustMsgInfo();
					 info.setId(c.getInt(0));
					 info.setContent(content);
					 info.setDatetime(c.getString(3));
					 info.setSource(c.getInt(4));
					 list.add(info);
				 }
			}
			c.close();
			db.close();
		}
		// Null only when the database is not open; otherwise a list, possibly empty, in ascending
		// _id order.
		return list;
	}
	
	 public String queryDateLast(int uid) {
		 String date = "";
		 SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		 if (db.isOpen()) {
			 // Takes the first row after sorting the datetime text in descending order; a user
			 // with no rows gets the empty string, which CustMsgService treats as having no
			 // earlier message.
			 Cursor cursor = db.query("custMsg", new String[] { "datetime" },
						"uid = ?", new String[] {uid + ""}, null, null, "datetime desc");
			 if(cursor.moveToNext())
					date = cursor.getString(0);
			 cursor.close();
			 db.close();
		 }
		 
		 return date;
	 }
	 
	 
	 
	 /**
	  * Matches on _id alone, so a row stored under any uid counts as present.
	  */
	 public boolean IsExid(int _id) {
		boolean isok = false;
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.query("custMsg", null,
					"_id =?", new String[] { _id+"" }, null, null, null);
			if(cursor.moveToNext()) {
				isok = true;
			}
			cursor.close();
		}
		return isok;
	}
	
	
	
	
}
