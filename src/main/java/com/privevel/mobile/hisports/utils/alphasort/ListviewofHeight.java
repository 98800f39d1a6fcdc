package com.privevel.mobile.hisports.utils.alphasort;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privevel.mobile.hisports.tool.ConstantsYpy;

/**
 * ScrollView 中的列表按全部内容设定高度，使列表整体随页面滚动
 */
public class ListviewofHeight {

	/**
	 * 可展开列表：各组头的高度加上 count 个联系人行的高度；联系人行高记入 ConstantsYpy.contactitemheight
	 */
	public static void setListViewHeightBasedOnChildren(ExpandableListView listView, int count) {
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int childHeight = 0;
		int rows = 0;
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			View group = adapter.getGroupView(i, true, null, listView);
			totalHeight += measureHeight(group, listView);
			rows++;
			if (adapter.getChildrenCount(i) > 0 && childHeight == 0) {
				childHeight = measureHeight(adapter.getChildView(i, 0, false, null, listView), listView);
			}
		}
		if (childHeight > 0) {
			ConstantsYpy.contactitemheight = childHeight;
		}
		totalHeight += childHeight * count;
		rows += count;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(rows - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/**
	 * 普通列表：全部行高之和
	 */
	public static void setListViewHeightBasedOnChildren2(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			totalHeight += measureHeight(item, listView);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	private static int measureHeight(View item, ViewGroup parent) {
		if (item.getLayoutParams() == null) {
			item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		int width = parent.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return item.getMeasuredHeight();
	}
}
