/*
 * Opens lovesport.db at schema version 2 and creates contactTable and groupTable with identical
 * columns, all text except the autoincrement id. On an upgrade, onUpgrade drops both tables and
 * recreates them, so the cached contacts and groups are lost.
 */
package com.privevel.mobile.hisports.engin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContactDbopenhelper extends SQLiteOpenHelper {
	public ContactDbopenhelper(Context context) {
		// Raising this version number makes onUpgrade run, which empties both tables.
		super(context, "lovesport.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 通讯录（详情）
		String sql1 = "CREATE TABLE contactTable (id INTEGER PRIMARY KEY AUTOINCREMENT ,  UserID VARCHAR(1000), Name VARCHAR(1000), Logo VARCHAR(1000), hxgroupid VARCHAR(1000), hxuserid VARCHAR(1000), managerid VARCHAR(1000), distince VARCHAR(1000))";
		db.execSQL(sql1);
		// 群组（详情）
		String sql2 = "CREATE TABLE groupTable (id INTEGER PRIMARY KEY AUTOINCREMENT ,  UserID VARCHAR(1000), Name VARCHAR(1000), Logo VARCHAR(1000), hxgroupid VARCHAR(1000), hxuserid VARCHAR(1000), managerid VARCHAR(1000), distince VARCHAR(1000))";
		db.execSQL(sql2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS contactTable");
		db.execSQL("DROP TABLE IF EXISTS groupTable");
		onCreate(db);
	}
}
