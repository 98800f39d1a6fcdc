/*
 * Keeps order filter types in the orderType table through SQLHelper; each row holds a service_type
 * key, a title and a comma-separated data string. The constructor seeds three default rows when
 * the table is empty, so on a fresh database the first instance fills it. Queries read cursor
 * columns by position, in the same order as the select list. Errors are printed and swallowed, so
 * a failure shows up as an empty list or null rather than an exception.
 */
package com.privevel.mobile.hisports.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privevel.mobile.hisports.bean.OrderType;
import com.privevel.mobile.hisports.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderDao {

	private SQLHelper helper = null;

	public OrderDao(Context context) {
		helper = new SQLHelper(context);
		initDataSource();
	}

	private void initDataSource() {
		List<OrderType> types = findAllTypes();
		// Seeding is skipped once any row exists, so editing these defaults does not change an
		// existing database. If findAllTypes fails, it returns an empty list, and seeding runs
		// again.
		if (types.size() == 0) {
			insertOrderType(new OrderType("1", "类型", "羽毛球,网球,高尔夫,篮球,足球,乒乓球"));
			insertOrderType(new OrderType("2", "区域", "海淀区,丰台区,朝阳区,天河区,房山区,西城区"));
			insertOrderType(new OrderType("3", "排序", "默认,价格,距离,人气,评论"));
		}
	}

	public void insertOrderType(OrderType type) {
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "insert into orderType(service_type, title, data) values(?,?,?)";
			// The values are bound as arguments rather than joined into the SQL string.
			db.execSQL(sql, new Object[] { type.servicetype, type.title, type.data });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public OrderType findTypeById(String service_type) {
		OrderType type = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "select service_type, title, data from orderType where service_type=?";
			cursor = db.rawQuery(sql, new String[] { service_type });
			// If several rows share the key, the last one read is returned; if there is none, the
			// result stays null.
			while (cursor.moveToNext()) {
				type = new OrderType();
				type.servicetype = cursor.getString(0);
				type.title = cursor.getString(1);
				type.data = cursor.getString(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return type;
	}

	public List<OrderType> findAllTypes() {
		List<OrderType> types = new ArrayList<OrderType>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "select service_type, title, data from orderType";
			cursor = db.rawQuery(sql, new String[] {});
			while (cursor.moveToNext()) {
				OrderType type = new OrderType();
				type.servicetype = cursor.getString(0);
				type.title = cursor.getString(1);
				type.data = cursor.getString(2);
				types.add(type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return types;
	}
}
