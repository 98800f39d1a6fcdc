/*
 * Keeps the app's dictionary tables (versioned dictionary entries, sport types, sort options,
 * cities with districts, price ranges, event types) in a SQLite file under DBManager.DB_PATH, and
 * reads and writes them for the rest of the app. Each method opens that file itself, runs one
 * query, insert, update or delete, copies cursor rows into KDicVersion or KCityDicVersion objects,
 * and closes the cursor and database in its finally block, so no connection stays open between
 * calls. Exceptions are caught and printed rather than thrown, so callers see an empty list, a
 * partial list, null or "" instead of an error. The only shared state is the lazily created
 * singleton.
 */
package com.privevel.mobile.hisports.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.privevel.mobile.hisports.bean.KCityDicVersion;
import com.privevel.mobile.hisports.bean.KDicVersion;
import com.privevel.mobile.hisports.utils.DBManager;

import java.util.ArrayList;
import java.util.List;

public class AisportDao {

	private static final String TAG = AisportDao.class.getSimpleName();
	/**
	 * Created on the first getInstance call and then reused; the class has no other fields, so the
	 * instance carries no data between calls.
	 */
	private static AisportDao instance;

	private AisportDao() {
	}

	/**
	 * The constructor is private, so this is the only way to get the DAO; the null check creates
	 * the instance on the first call.
	 */
	public static AisportDao getInstance() {
		if (instance == null) {
			instance = new AisportDao();
		}
		return instance;
	}

	/**
	 * 获取表kDicVersionListTable中得字典数据
	 */
	public List<KDicVersion> getLocalDicVersion() {
		// Reads every row of kDicVersionListTable in cursor order, one KDicVersion per row. If the
		// open or query throws, the catch leaves the list empty. If a getter throws partway
		// through, the rows read so far are returned.
		List<KDicVersion> list_dicVersionEntities = new ArrayList<KDicVersion>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		KDicVersion dicVersionEntity = null;

		try {

			// openOrCreateDatabase creates an empty file when none exists at this path, and the
			// query below then fails for lack of the table, which the catch turns into an empty
			// result.
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);
			cursor = db.query("kDicVersionListTable", null, null,
					null, null, null, null);
			while (cursor.moveToNext()) {
				dicVersionEntity = new KDicVersion();
				// The entry is added before its fields are set, which works because the list holds
				// the same reference. If a getter throws on this row, though, the returned list
				// ends with a partly filled entry.
				list_dicVersionEntities.add(dicVersionEntity);
				dicVersionEntity.dictid = cursor.getInt(cursor
						.getColumnIndex("dictid"));
				dicVersionEntity.name = cursor.getString(cursor
						.getColumnIndex("name"));
				dicVersionEntity.sort = cursor.getInt(cursor
						.getColumnIndex("sort"));
				dicVersionEntity.curversion = cursor.getInt(cursor
						.getColumnIndex("curversion"));
				dicVersionEntity.value = cursor.getString(cursor
						.getColumnIndex("value"));
				dicVersionEntity.courttypeid = cursor.getInt(cursor
						.getColumnIndex("courttypeid"));
				Log.d(TAG, dicVersionEntity.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both handles are null-checked because the open or the query may have thrown before
			// assignment; the cursor is closed before the database it reads from.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return list_dicVersionEntities;

	}

	/**
	 * 获取各个表中的字典数据
	 */
	public List<KDicVersion> getLocalDicVersionByTable(String table) {
		// Same row mapping as getLocalDicVersion, but the caller names the table. It is passed
		// straight to query, so it must be a table holding the six columns read below; otherwise
		// the lookup throws and the list comes back empty.
		List<KDicVersion> list_dicVersionEntities = new ArrayList<KDicVersion>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		KDicVersion dicVersionEntity = null;

		try {

			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);
			cursor = db.query(table, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				dicVersionEntity = new KDicVersion();
				list_dicVersionEntities.add(dicVersionEntity);
				dicVersionEntity.dictid = cursor.getInt(cursor
						.getColumnIndex("dictid"));
				dicVersionEntity.name = cursor.getString(cursor
						.getColumnIndex("name"));
				dicVersionEntity.sort = cursor.getInt(cursor
						.getColumnIndex("sort"));
				dicVersionEntity.curversion = cursor.getInt(cursor
						.getColumnIndex("curversion"));
				dicVersionEntity.value = cursor.getString(cursor
						.getColumnIndex("value"));
				dicVersionEntity.courttypeid = cursor.getInt(cursor
						.getColumnIndex("courttypeid"));
				Log.d(TAG, dicVersionEntity.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return list_dicVersionEntities;

	}

	/**
	 * 更新字典数据
	 * 
	 * @param item
	 */
	public void updateDicVersion(KDicVersion item) {
		// Rewrites the kDicVersionListTable row whose dictid equals item.dictid. A null item fails
		// inside the try and is only printed. If no row matches, nothing changes and the success
		// line is still logged, because execSQL reports no row count.
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);

			// The bind arguments follow the order of the ? marks, so dictid comes last to fill the
			// where clause; reordering either side would write values into the wrong columns.
			db.execSQL(
					"update kDicVersionListTable set name=?, sort=?, curversion=?, value=?, courttypeid=? where dictid=?",
					new Object[] { item.name, item.sort, item.curversion,
							item.value, item.courttypeid, item.dictid });
			Log.d(TAG, "update dicVersion success");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * 删除指定表中的全部数据
	 * 
	 * @param table
	 */
	public synchronized void deleteDicByTable(String table) {
		// A null where clause makes delete remove every row of the table. The method is
		// synchronized on the singleton, so it cannot run alongside the two synchronized insert
		// methods on the same instance, though the unsynchronized readers are not held back.
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);

			db.delete(table, null, null);
			Log.d(TAG, "delete success");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * 将给定的数据插入到指定的表中
	 * 
	 * @param table
	 * @param sDicVersion
	 */
	public synchronized void insertDicByTable(String table,
			KDicVersion sDicVersion) {
		// Inserts one dictionary row into the given table, opening and closing the database for
		// each call, so loading n rows costs n opens. Within ContentValues a repeated key keeps
		// the last value.
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);

			ContentValues values = new ContentValues();
			values.put("dictid", sDicVersion.dictid);
			values.put("name", sDicVersion.name);
			values.put("sort", sDicVersion.sort);
			values.put("curversion", sDicVersion.curversion);
			values.put("value", sDicVersion.value);
			values.put("courttypeid", sDicVersion.courttypeid);
			values.put("value", sDicVersion.value);

			// db.insert reports a failed insert by returning -1 rather than throwing; the result
			// is not checked, so the log line that follows is written either way.
			db.insert(table, null, values);
			Log.d(TAG, "insert table:" + table + " name:" + sDicVersion.name
					+ "  success");

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * 将给定的数据插入到指定的表中
	 * 
	 * @param table
	 * @param sDicVersion
	 */
	public synchronized void insertDicByCityTable(String table,
			KCityDicVersion sDicVersion) {
		// City counterpart of insertDicByTable. It writes the seven city columns (cid, name, pid,
		// sort, isopen, did, district) as one row; a repeated put of the same key simply
		// overwrites it.
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);

			ContentValues values = new ContentValues();
			values.put("cid", sDicVersion.cid);
			values.put("cid", sDicVersion.cid);
			values.put("name", sDicVersion.name);
			values.put("pid", sDicVersion.pid);
			values.put("sort", sDicVersion.sort);
			values.put("isopen", sDicVersion.isopen);
			values.put("did", sDicVersion.did);
			values.put("district", sDicVersion.district);

			db.insert(table, null, values);
			Log.d(TAG, "insert table:" + table + " name:" + sDicVersion.name
					+ "  success");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * 根据字典Id查找字典对象
	 * 
	 * @param sDicVersion
	 */
	public KDicVersion findDicVersionById(KDicVersion sDicVersion) {
		// Only the dictid of the argument is used; the other fields are ignored. The int is
		// concatenated into the selection, for example 7 gives "dictid=7". With no match it
		// returns null; with several, each loop pass replaces the entity, so the last row wins.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		KDicVersion dicVersionEntity = null;

		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);
			cursor = db.query("kDicVersionListTable", null,
					"dictid=" + sDicVersion.dictid, null, null, null, null);
			while (cursor.moveToNext()) {
				dicVersionEntity = new KDicVersion();

				dicVersionEntity.dictid = cursor.getInt(cursor
						.getColumnIndex("dictid"));
				dicVersionEntity.name = cursor.getString(cursor
						.getColumnIndex("name"));
				dicVersionEntity.sort = cursor.getInt(cursor
						.getColumnIndex("sort"));
				dicVersionEntity.curversion = cursor.getInt(cursor
						.getColumnIndex("curversion"));
				dicVersionEntity.value = cursor.getString(cursor
						.getColumnIndex("value"));
				dicVersionEntity.courttypeid = cursor.getInt(cursor
						.getColumnIndex("courttypeid"));
				Log.d(TAG, "findDicVersionById------------:"
						+ dicVersionEntity.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return dicVersionEntity;
	}

	/**
	 * 查找指定表中的字典对象（有多条时取最后一条）
	 * 
	 * @param table
	 */
	public KDicVersion findDicVersionByTable(String table) {
		// Every row of the table is mapped and logged, but only the entity from the final pass is
		// kept. An empty or missing table gives null.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		KDicVersion dicVersionEntity = null;

		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);
			cursor = db.query(table, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				dicVersionEntity = new KDicVersion();

				dicVersionEntity.dictid = cursor.getInt(cursor
						.getColumnIndex("dictid"));
				dicVersionEntity.name = cursor.getString(cursor
						.getColumnIndex("name"));
				dicVersionEntity.sort = cursor.getInt(cursor
						.getColumnIndex("sort"));
				dicVersionEntity.curversion = cursor.getInt(cursor
						.getColumnIndex("curversion"));
				dicVersionEntity.value = cursor.getString(cursor
						.getColumnIndex("value"));
				dicVersionEntity.courttypeid = cursor.getInt(cursor
						.getColumnIndex("courttypeid"));
				Log.d(TAG, "findDicVersionByTable------------:"
						+ dicVersionEntity.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return dicVersionEntity;
	}

	/**
	 * Returns the district rows of kCityListTable whose cid equals the given text. The text is
	 * concatenated into the selection, so it must be a numeric literal.
	 */
	public List<KCityDicVersion> findCityDicVersionByCid(String cid) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		KCityDicVersion dicVersionEntity = null;
		List<KCityDicVersion> list_dicVersionEntities = new ArrayList<KCityDicVersion>();
		// A placeholder entry with did 0 and a fixed district label always comes first, so the
		// list is never empty and holds one more entry than there are matching rows. For example,
		// a city with 3 district rows gives 4 entries, and on error only the placeholder is
		// returned. The placeholder's cid and name keep their defaults.
		dicVersionEntity = new KCityDicVersion();
		dicVersionEntity.did = 0;
		dicVersionEntity.district = "不限";
		list_dicVersionEntities.add(dicVersionEntity);

		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);
			cursor = db.query("kCityListTable", null, "cid=" + cid, null,
					null, null, null);
			while (cursor.moveToNext()) {
				dicVersionEntity = new KCityDicVersion();
				list_dicVersionEntities.add(dicVersionEntity);
				dicVersionEntity.cid = cursor.getInt(cursor
						.getColumnIndex("cid"));
				dicVersionEntity.name = cursor.getString(cursor
						.getColumnIndex("name"));
				dicVersionEntity.pid = cursor.getInt(cursor
						.getColumnIndex("pid"));
				dicVersionEntity.sort = cursor.getInt(cursor
						.getColumnIndex("sort"));
				dicVersionEntity.isopen = cursor.getInt(cursor
						.getColumnIndex("isopen"));
				dicVersionEntity.did = cursor.getInt(cursor
						.getColumnIndex("did"));
				dicVersionEntity.district = cursor.getString(cursor
						.getColumnIndex("district"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return list_dicVersionEntities;
	}

	/**
	 * Lists every row of kSportTypeListTable with the same six dictionary columns, in cursor
	 * order; on error it returns whatever was read before the failure.
	 */
	public List<KDicVersion> findSportTypeList() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		KDicVersion dicVersion = null;
		List<KDicVersion> list_dicVersion = new ArrayList<KDicVersion>();
		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);
			cursor = db
					.query("kSportTypeListTable", null, null,
							null, null, null, null);
			while (cursor.moveToNext()) {
				dicVersion = new KDicVersion();
				list_dicVersion.add(dicVersion);
				dicVersion.dictid = cursor.getInt(cursor
						.getColumnIndex("dictid"));
				dicVersion.name = cursor.getString(cursor
						.getColumnIndex("name"));
				dicVersion.sort = cursor.getInt(cursor.getColumnIndex("sort"));
				dicVersion.curversion = cursor.getInt(cursor
						.getColumnIndex("curversion"));
				dicVersion.value = cursor.getString(cursor
						.getColumnIndex("value"));
				dicVersion.courttypeid = cursor.getInt(cursor
						.getColumnIndex("courttypeid"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return list_dicVersion;
	}

	/**
	 * Returns the kSportTypeListTable entry with this dictid, or null if none matches. If several
	 * match, the last one is kept.
	 */
	public KDicVersion findSportTypeById(int dictid) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		KDicVersion dicVersion = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);
			cursor = db.query("kSportTypeListTable", null,
					"dictid=" + dictid, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				dicVersion = new KDicVersion();
				dicVersion.dictid = cursor.getInt(cursor
						.getColumnIndex("dictid"));
				dicVersion.name = cursor.getString(cursor
						.getColumnIndex("name"));
				dicVersion.sort = cursor.getInt(cursor.getColumnIndex("sort"));
				dicVersion.curversion = cursor.getInt(cursor
						.getColumnIndex("curversion"));
				dicVersion.value = cursor.getString(cursor
						.getColumnIndex("value"));
				dicVersion.courttypeid = cursor.getInt(cursor
						.getColumnIndex("courttypeid"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return dicVersion;
	}

	/**
	 * Find the list of filter sort
	 */
	public List<KDicVersion> findSortList() {
		// Unlike the other dictionary readers, this one also reads tid, so kSortListTable must
		// have that column; if it does not, the getInt on index -1 throws and only the rows read
		// so far are returned.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		KDicVersion dicVersion = null;
		List<KDicVersion> list_dicVersionEntities = new ArrayList<KDicVersion>();
		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);
			cursor = db.query("kSortListTable", null, null, null,
					null, null, null);
			while (cursor.moveToNext()) {
				dicVersion = new KDicVersion();
				list_dicVersionEntities.add(dicVersion);
				dicVersion.dictid = cursor.getInt(cursor
						.getColumnIndex("dictid"));
				dicVersion.name = cursor.getString(cursor
						.getColumnIndex("name"));
				dicVersion.sort = cursor.getInt(cursor.getColumnIndex("sort"));
				dicVersion.curversion = cursor.getInt(cursor
						.getColumnIndex("curversion"));
				dicVersion.value = cursor.getString(cursor
						.getColumnIndex("value"));
				dicVersion.courttypeid = cursor.getInt(cursor
						.getColumnIndex("courttypeid"));
				dicVersion.tid = cursor.getInt(cursor.getColumnIndex("tid"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return list_dicVersionEntities;
	}

	/**
	 * 根据字典Id查相应运动的名字
	 * 
	 * @param dictid
	 */
	public String findSportTypeNameById(String dictid) {
		// Only the name column is read. The result is "" when no row matches, when dictid is not a
		// valid SQL literal, or on any error, so callers cannot tell these cases apart. With
		// several matches the last name wins.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sportTypeName = "";
		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);
			cursor = db.query("kSportTypeListTable", null,
					"dictid=" + dictid, null, null, null, null);
			while (cursor.moveToNext()) {
				sportTypeName = cursor.getString(cursor.getColumnIndex("name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return sportTypeName;
	}

	/**
	 * 根据ID查询字典名称
	 * 
	 * @param dictid
	 */
	public String findNameByID(String dictid, String table) {
		// Same as findSportTypeNameById, but the caller names the table, which must have dictid
		// and name columns.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String sportTypeName = "";
		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);
			cursor = db.query(table, null, "dictid=" + dictid, null,
					null, null, null);
			while (cursor.moveToNext()) {
				sportTypeName = cursor.getString(cursor.getColumnIndex("name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return sportTypeName;
	}

	/**
	 * The name is passed as a bound argument, so it is matched as a value and never parsed as SQL.
	 * Only cid, name, sort, did and district are filled, leaving pid and isopen at their defaults.
	 * If a city has several district rows, the last row's district and did are returned; with no
	 * match the result is null.
	 */
	public KCityDicVersion findCityDicVersionByName(String name) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		KCityDicVersion dicVersionEntity = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);
			cursor = db.query("kCityListTable", null, "name=?",
					new String[] { name }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				dicVersionEntity = new KCityDicVersion();
				dicVersionEntity.cid = cursor.getInt(cursor
						.getColumnIndex("cid"));
				dicVersionEntity.name = cursor.getString(cursor
						.getColumnIndex("name"));
				dicVersionEntity.sort = cursor.getInt(cursor
						.getColumnIndex("sort"));
				dicVersionEntity.did = cursor.getInt(cursor
						.getColumnIndex("did"));
				dicVersionEntity.district = cursor.getString(cursor
						.getColumnIndex("district"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return dicVersionEntity;
	}

	/**
	 * Looks up a city row by cid as a bound argument, filling the same five fields as
	 * findCityDicVersionByName. If the city has several district rows, the last one read is
	 * returned.
	 */
	public KCityDicVersion findCityByCID(String citycid) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		KCityDicVersion dicVersionEntity = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);
			cursor = db.query("kCityListTable", null, "cid=?",
					new String[] { citycid }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				dicVersionEntity = new KCityDicVersion();
				dicVersionEntity.cid = cursor.getInt(cursor
						.getColumnIndex("cid"));
				dicVersionEntity.name = cursor.getString(cursor
						.getColumnIndex("name"));
				dicVersionEntity.sort = cursor.getInt(cursor
						.getColumnIndex("sort"));
				dicVersionEntity.did = cursor.getInt(cursor
						.getColumnIndex("did"));
				dicVersionEntity.district = cursor.getString(cursor
						.getColumnIndex("district"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return dicVersionEntity;
	}

	/**
	 * Like findCityDicVersionByCid but without the placeholder entry. It keeps only rows with a
	 * real district, so the list may be empty.
	 */
	public List<KCityDicVersion> findCityAreaDicVersionByCid(String cid) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		KCityDicVersion dicVersionEntity = null;
		List<KCityDicVersion> list_dicVersionEntities = new ArrayList<KCityDicVersion>();
		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);
			cursor = db.query("kCityListTable", null, "cid=" + cid, null,
					null, null, null);
			while (cursor.moveToNext()) {
				dicVersionEntity = new KCityDicVersion();
				dicVersionEntity.cid = cursor.getInt(cursor
						.getColumnIndex("cid"));
				dicVersionEntity.name = cursor.getString(cursor
						.getColumnIndex("name"));
				dicVersionEntity.pid = cursor.getInt(cursor
						.getColumnIndex("pid"));
				dicVersionEntity.sort = cursor.getInt(cursor
						.getColumnIndex("sort"));
				dicVersionEntity.isopen = cursor.getInt(cursor
						.getColumnIndex("isopen"));
				dicVersionEntity.did = cursor.getInt(cursor
						.getColumnIndex("did"));
				dicVersionEntity.district = cursor.getString(cursor
						.getColumnIndex("district"));

				// Rows are skipped if district is null, blank after trimming, or the text NULL in
				// any letter case. For districts "East", " ", "null" and null, only "East" is
				// kept. The NULL test uses the untrimmed value, so " NULL " with spaces is kept.
				if (dicVersionEntity.district == null) {
					continue;
				}
				if ("".equalsIgnoreCase(dicVersionEntity.district.trim())) {
					continue;
				}
				if ("NULL".equalsIgnoreCase(dicVersionEntity.district)) {
					continue;
				}
				list_dicVersionEntities.add(dicVersionEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return list_dicVersionEntities;
	}

	public List<KCityDicVersion> findAllDistinctCityDicVersion() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		KCityDicVersion dicVersionEntity = null;
		List<KCityDicVersion> list_dicVersionEntities = new ArrayList<KCityDicVersion>();
		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);
			// The single column string "distinct name, cid" is placed as written into the select
			// list, giving SELECT distinct name, cid. Each name and cid pair therefore appears
			// once even though the table has one row per district, and only those two fields are
			// filled.
			cursor = db.query("kCityListTable", new String[] { "distinct name, cid" },
					null, null, null, null, null);
			while (cursor.moveToNext()) {
				dicVersionEntity = new KCityDicVersion();
				dicVersionEntity.cid = cursor.getInt(cursor
						.getColumnIndex("cid"));
				dicVersionEntity.name = cursor.getString(cursor
						.getColumnIndex("name"));

				list_dicVersionEntities.add(dicVersionEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return list_dicVersionEntities;
	}

	/**
	 * 获取表kYumaoPriceRangeTable中得字典数据
	 */
	public List<KDicVersion> findAllkYumaoPriceRangeDicVersion() {
		// Reads only dictid, name, sort and value from kYumaoPriceRangeTable; curversion and
		// courttypeid stay at their defaults. Entries are added only after all four fields are
		// set, so a failing row is left out.
		List<KDicVersion> list_dicVersionEntities = new ArrayList<KDicVersion>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		KDicVersion dicVersionEntity = null;

		try {

			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);
			cursor = db.query("kYumaoPriceRangeTable", null,
					null, null, null, null, null);
			while (cursor.moveToNext()) {
				dicVersionEntity = new KDicVersion();
				dicVersionEntity.dictid = cursor.getInt(cursor
						.getColumnIndex("dictid"));
				dicVersionEntity.name = cursor.getString(cursor
						.getColumnIndex("name"));
				dicVersionEntity.sort = cursor.getInt(cursor
						.getColumnIndex("sort"));
				dicVersionEntity.value = cursor.getString(cursor
						.getColumnIndex("value"));
				list_dicVersionEntities.add(dicVersionEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return list_dicVersionEntities;

	}

	/**
	 * Delegates to findDicItemById with kEventTypeTable, so it returns null when no event type has
	 * this dictid.
	 */
	public KDicVersion findEventTypeById(final int dictid) {
		return findDicItemById("kEventTypeTable", dictid);
	}

	/**
	 * 根据ID在任意字典表中查询字典项
	 * 
	 * @param table
	 *            表名
	 * @param dictid
	 *            字典id
	 */
	public KDicVersion findDicItemById(final String table, final int dictid) {
		// General lookup behind findEventTypeById. The table must have all six dictionary columns.
		// With no match the result is null; with several, the last row wins.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		KDicVersion dicVersionEntity = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
					+ "localdatabase.db", null);

			cursor = db.query(table, null, "dictid=" + dictid, null, null,
					null, null);

			while (cursor != null && cursor.moveToNext()) {
				dicVersionEntity = new KDicVersion();

				dicVersionEntity.dictid = cursor.getInt(cursor
						.getColumnIndex("dictid"));
				dicVersionEntity.name = cursor.getString(cursor
						.getColumnIndex("name"));
				dicVersionEntity.sort = cursor.getInt(cursor
						.getColumnIndex("sort"));
				dicVersionEntity.curversion = cursor.getInt(cursor
						.getColumnIndex("curversion"));
				dicVersionEntity.value = cursor.getString(cursor
						.getColumnIndex("value"));
				dicVersionEntity.courttypeid = cursor.getInt(cursor
						.getColumnIndex("courttypeid"));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return dicVersionEntity;
	}

	/**
	 * Returns every event type via getLocalDicVersionByTable, so each row is also written to the
	 * debug log.
	 */
	public List<KDicVersion> findEventTypes() {
		return getLocalDicVersionByTable("kEventTypeTable");
	}
}
