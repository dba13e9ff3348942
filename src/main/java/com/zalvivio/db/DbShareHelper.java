/*
 * Checks and records share events in the local SQLite table "Shared", where each row is keyed by
 * user name, object id and share type. Each method gets its database from the helper that
 * CustOpenHelper.getIntance returns. shareSuccessed counts the rows that match a key. save inserts
 * one row for a key.
 */
package com.zalvivio.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvivio.custmsg.CustOpenHelper;

public class DbShareHelper {
	private static final String TABLENAME="Shared";
	private Context context;
	
	public DbShareHelper(Context context) {
		this.context=context;
	}
	
	/**
	 * 查看分享是否成功
	 * @param userName
	 * @param objectid  ---分享对象的id
	 * @param type      ---分享的类型
	 * @return 已保存的记录数
	 */
	public int  shareSuccessed(String userName,int objectid,int type){
		int count=0;
		// The read-only handle is enough here because this method only queries.
		SQLiteOpenHelper	mHelper = CustOpenHelper.getIntance(context);
		SQLiteDatabase db = mHelper.getReadableDatabase();
		String sql = "select *  from  "+TABLENAME+" where userName=? and objectid=? and type=?";
		Cursor cursor = null;
		try {
			// The integer arguments are bound as strings, because rawQuery only accepts String
			// selection arguments.
			cursor = db.rawQuery(sql, new String[] {
					userName,objectid+"",
					type+""});
			// The count stays 0 when the query throws, since the exception is only printed.
			count=cursor.getCount();
			if (cursor.getCount()<1) {
				System.out.println("-------need save");
			} else {
				System.out.println("-------need not save");
			}
		} catch (Exception e) {
			System.out.println(e);
		}finally{
			// The cursor is closed in finally so it is released whether the query succeeded or
			// failed.
			if (cursor!=null) {
				cursor.close();
			}
		}
		return count;
	}
	public void save(String userName,int objectid,int type){
		

		SQLiteOpenHelper mHelper = CustOpenHelper.getIntance(context);
		SQLiteDatabase db = mHelper.getWritableDatabase();

		// The values are passed as bind arguments rather than concatenated into the SQL, and any
		// SQLException is not caught here.
		db.execSQL("INSERT INTO Shared(userName,objectid,type) VALUES(?,?,?)",
				new Object[] {userName,objectid,type });

	
	}

}
