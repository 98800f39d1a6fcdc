/*
 * Contract for a ChannelItem cache store. It can add one item, read one row or a list of rows as
 * column-to-value maps filtered by a selection with ? arguments, delete or update matching rows,
 * and clear the feed table.
 */
package com.privevel.mobile.hisports.dao;

import android.content.ContentValues;

import com.privevel.mobile.hisports.bean.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	
	public boolean addCache(ChannelItem newsItem);
	
	public Map<String, String> viewCache(String selection,String[] selectionArgs);
	
	public List<Map<String, String>> listCache(String selection,String[] selectionArgs);
	
	public boolean deleteCache(String selection,String[] selectionArgs);
	
	public boolean updateCache(ContentValues values,String selection,String[] selectionArgs);
	
	public void clearFeedTable();

}
