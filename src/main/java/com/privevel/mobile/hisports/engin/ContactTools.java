/*
 * Two-layer contact cache shared across the process: an in-memory LruCache keyed by strings,
 * backed by ContactDbDao tables. setContexts must be called before the write, read and clear
 * methods, since they use context and dbdao. getSigLruCache must be called before setSigLruCache
 * or getContactCache, because those use contactMemoryCache directly. Only the keys contactkey and
 * groupkey reach the database, as contactTable and groupTable. Reads fall back to the table when
 * memory is empty and then refill memory.
 */
package com.privevel.mobile.hisports.engin;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;

import java.util.ArrayList;

/**
 * 联系人缓存
 */
public class ContactTools {
	private volatile LruCache<String, ArrayList<ContactInfoBase>> contactMemoryCache;
	/**
	 * LruCache's default sizeOf counts 1 per entry, so this value limits the number of entries,
	 * not bytes.
	 */
	private static final int MEM_MAX_SIZE = 1024 * 1024 * 4;
	private static volatile ContactTools contactToolsPojo;
	private Context context;
	private RequestNetQueue netque;
	private ContactDbDao dbdao;

	private ContactTools() {
	}

	public static ContactTools getContactToolsPojo() {
		if (contactToolsPojo == null) {
			synchronized (ContactTools.class) {
				if (contactToolsPojo == null) {
					contactToolsPojo = new ContactTools();
				}
			}
		}
		return contactToolsPojo;
	}

	public LruCache<String, ArrayList<ContactInfoBase>> getSigLruCache() {
		if (contactMemoryCache == null) {
			synchronized (ContactTools.class) {
				if (contactMemoryCache == null) {
					contactMemoryCache = new LruCache<String, ArrayList<ContactInfoBase>>(
							MEM_MAX_SIZE);
				}
			}
		}
		return contactMemoryCache;
	}

	public synchronized void setContexts(Context context, RequestNetQueue netque) {
		this.context = context;
		this.netque = netque;
		dbdao = new ContactDbDao(context);
	}

	public synchronized void setSigLruCache(String key,
			ArrayList<ContactInfoBase> value) {
		contactMemoryCache.put(key, value);
		// 数据写入数据库
		if (key.equals("contactkey")) {
			dbdao.insertListData("contactTable", value);
		} else if (key.equals("groupkey")) {
			dbdao.insertListData("groupTable", value);
		}
	}

	public synchronized ArrayList<ContactInfoBase> getContactCache(String key) {
		ArrayList<ContactInfoBase> tmpcache = contactMemoryCache.get(key);
		// An empty list in memory counts as a miss, the same as an absent one.
		if (tmpcache == null || tmpcache.size() <= 0) {
			dbdao = new ContactDbDao(context);
			if (key.equals("contactkey")) {
				tmpcache = dbdao.queryDataAll("contactTable");
			} else if (key.equals("groupkey")) {
				tmpcache = dbdao.queryDataAll("groupTable");
			}

			if (tmpcache != null && tmpcache.size() > 0) {
				// Refilling through setSigLruCache also rewrites the table with the rows just read
				// from it.
				setSigLruCache(key, tmpcache);
			}
		}
		return tmpcache;
	}

	public synchronized void clearContactCache() {
		if (contactMemoryCache != null) {
			contactMemoryCache.evictAll();
		}
		// Deletes the whole database file; the next access recreates both tables through onCreate.
		dbdao.deldb(context);
	}
}
