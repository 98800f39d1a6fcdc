/*
 * Stores lists of ContactInfoBase in contactTable or groupTable of lovesport.db, opened through
 * ContactDbopenhelper. Every field is written as text by prefixing an empty string, so a null Name
 * becomes the string "null", and numbers are read back with getInt. Each method opens the
 * database, works inside a transaction and closes the database before returning. insertListData
 * replaces a whole table, while delete and updateListData match rows by UserID.
 */
package com.privevel.mobile.hisports.engin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;

import java.util.ArrayList;

public class ContactDbDao {
	private ContactDbopenhelper helper;

	public ContactDbDao(Context context) {
		helper = new ContactDbopenhelper(context);
	}

	public void deldb(Context context) {
		context.deleteDatabase("lovesport.db");
	}

	// 插入列表数据(list)
	public void insertListData(String tableName,
			ArrayList<ContactInfoBase> list) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String createTable = "";
		if ("contactTable".equals(tableName)) {
			createTable = "CREATE TABLE " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT ,  UserID VARCHAR(1000), Name VARCHAR(1000), Logo VARCHAR(1000), hxgroupid VARCHAR(1000), hxuserid VARCHAR(1000), managerid VARCHAR(1000), distince VARCHAR(1000))";
		} else if ("groupTable".equals(tableName)) {
			createTable = "CREATE TABLE " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT ,  UserID VARCHAR(1000), Name VARCHAR(1000), Logo VARCHAR(1000), hxgroupid VARCHAR(1000), hxuserid VARCHAR(1000), managerid VARCHAR(1000), distince VARCHAR(1000))";
		}

		// The table must already exist, as onCreate makes both, because this DROP TABLE has no IF
		// EXISTS. Dropping and recreating also resets the AUTOINCREMENT id.
		db.execSQL("DROP TABLE " + tableName);
		db.execSQL(createTable);

		db.beginTransaction();
		// One ContentValues is reused; each row puts all seven keys, so every put overwrites the
		// previous row's values.
		ContentValues values = new ContentValues();
		// A null or empty list still leaves the table recreated and empty.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				values.put("UserID", "" + list.get(i).getID());
				values.put("Name", "" + list.get(i).getName());
				values.put("Logo", "" + list.get(i).getLogo());
				values.put("hxgroupid", "" + list.get(i).getHxgroupid());
				values.put("hxuserid", "" + list.get(i).getHxuserid());
				values.put("managerid", "" + list.get(i).getManagerid());
				values.put("distince", "" + list.get(i).getDistince());
				// The nullColumnHack UserID only matters for empty values, which cannot happen
				// here since all keys are set.
				db.insert(tableName, "UserID", values);
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	public int delete(String tableName, ContactInfoBase bean) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		int delet = 0;
		if (bean != null) {
			int userid = bean.getID();
			// Matches on the string form of the ID; returns the number of rows removed, or 0 when
			// bean is null.
			delet = db.delete(tableName, "UserID=?", new String[] { userid
					+ "" });
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return delet;
	}

	public void updateListData(String tableName, ContactInfoBase bean) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		ContentValues values = new ContentValues();
		if (bean != null) {
			values.put("UserID", "" + bean.getID());
			values.put("Name", "" + bean.getName());
			values.put("Logo", "" + bean.getLogo());
			values.put("hxgroupid", "" + bean.getHxgroupid());
			values.put("hxuserid", "" + bean.getHxuserid());
			values.put("managerid", "" + bean.getManagerid());
			values.put("distince", "" + bean.getDistince());
			// Updates the rows whose UserID equals the bean's ID; if none match, nothing is
			// inserted.
			db.update(tableName, values, "UserID=?", new String[] { bean
					.getID() + "" });
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	// 查询列表数据
	public ArrayList<ContactInfoBase> queryDataAll(String tableName) {
		SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		Cursor c = db.query(tableName, null, null, null, null, null, null);
		ArrayList<ContactInfoBase> list = new ArrayList<ContactInfoBase>();
		while (c.moveToNext()) {
			c.getInt(c.getColumnIndex("id"));
			// UserID, managerid and distince are stored as text and read with getInt, so "5" comes
			// back as 5.
			int UserID = c.getInt(c.getColumnIndex("UserID"));
			String Name = c.getString(c.getColumnIndex("Name"));
			String Logo = c.getString(c.getColumnIndex("Logo"));
			String hxgroupid = c.getString(c.getColumnIndex("hxgroupid"));
			String hxuserid = c.getString(c.getColumnIndex("hxuserid"));
			int managerid = c.getInt(c.getColumnIndex("managerid"));
			int distince = c.getInt(c.getColumnIndex("distince"));
			ContactInfoBase base = new ContactInfoBase();
			base.setID(UserID);
			base.setName(Name);
			base.setLogo(Logo);
			base.setHxgroupid(hxgroupid);
			base.setHxuserid(hxuserid);
			base.setManagerid(managerid);
			base.setDistince(distince);
			list.add(base);
		}
		c.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return list;
	}
}
