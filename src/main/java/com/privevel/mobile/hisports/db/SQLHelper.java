/*
 * Opens the local hisports.db database at version 1 and, when the file is first created, builds
 * the orderType table with three text columns; onUpgrade is empty.
 */
package com.privevel.mobile.hisports.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用本地库，存放订单筛选类型表orderType
 */
public class SQLHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "hisports.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which changes nothing, so an existing
	 * database keeps its old schema.
	 */
	private static final int VERSION = 1;

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" makes running this against a database that already has the table do
		// nothing.
		db.execSQL("create table if not exists orderType(service_type varchar(20), title varchar(50), data varchar(500))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
