/*
 * Feeds an ExpandableListView with contacts grouped by AssortPinyinList. Each group is one bucket
 * of the assort's hash list, and each child is one ContactInfoBase in that bucket. The constructor
 * and setStrList both pass the list through sort(), and every adapter getter then reads positions
 * straight from that sorted structure. Taps on rows are not handled here: they are posted on the
 * supplied EventBus as EventAction objects carrying the tapped contact.
 */
package com.privevel.mobile.hisports.utils.alphasort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hisports.engin.EventAction;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 拼音适配器，首字母排序列表的实现
 */
public class PinyinAdapter extends BaseExpandableListAdapter{

	private LayoutInflater inflater;
	private Context context;
	/**
	 * The list as handed in. Only sort() reads it, so later changes to it do not show until
	 * setStrList is called again.
	 */
	private List<ContactInfoBase> strList;
	private AssortPinyinList assort = new AssortPinyinList();
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();
	private LanguageComparator_EN cnSortgroup = new LanguageComparator_EN();
	private DisplayImageOptions imageOptions;
	private ImageLoader imageLoader;
	private EventBus eventbus;
	public PinyinAdapter(Context context,List<ContactInfoBase> strList,DisplayImageOptions imageOptions,EventBus eventbus) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.strList = strList;
		this.eventbus=eventbus;
		// A null list becomes an empty one so that sort(), which iterates strList, can still run.
		if (strList == null) {
			this.strList = new ArrayList<ContactInfoBase>();
		}
		this.imageOptions=imageOptions;
		sort();
		imageLoader=ImageLoader.getInstance();
		
	}
	
	public List<ContactInfoBase> getStrList() {
		return strList;
	}

	public void setStrList(List<ContactInfoBase> strList) {
		this.strList = strList;
		// Rebuild the grouped data from the new list so the groups match it.
		assort = new AssortPinyinList();
		// A null list skips sorting and leaves the fresh assort empty. Unlike the constructor, it
		// keeps strList null, so getStrList then returns null.
		if (strList != null) {
			sort();
		}
		notifyDataSetChanged();
	}

	private void sort() {
		// Each contact goes into the assort's hash list; sortKeyComparator then gets the EN
		// comparator, and each group's list is sorted with the CN comparator, so group and child
		// positions are fixed only after this runs.
		for (ContactInfoBase tempStr : strList) {
			assort.getHashList().add(tempStr);
		}
		assort.getHashList().sortKeyComparator(cnSortgroup);
		int size = assort.getHashList().size();
		for (int i = 0; i < size; i++) {
			Collections.sort(assort.getHashList().getValueListIndex(i),cnSort);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within their group, so children in different groups share the same
		// ids.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.list_item_contact_info, null);
			
		}
		LinearLayout listitem_contact_ll=(LinearLayout)convertView.findViewById(R.id.listitem_contact_ll);
		ImageView listitem_contact_logo=(ImageView)convertView.findViewById(R.id.listitem_contact_logo);
		TextView listitem_contact_name=(TextView)convertView.findViewById(R.id.listitem_contact_name);
		listitem_contact_name.setText(assort.getHashList().getValueIndex(groupPosition, childPosition).getName());
		imageLoader.displayImage(assort.getHashList().getValueIndex(groupPosition, childPosition).getLogo(),listitem_contact_logo,imageOptions);
		// convertView is reused for other rows, so all three listeners are set again on every bind
		// and capture the contact shown now, not one from an earlier bind.
		final ContactInfoBase pojo=assort.getHashList().getValueIndex(groupPosition, childPosition);
		listitem_contact_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eventbus.post(new EventAction("start_cantactsLogo",pojo));
			}
		});
		listitem_contact_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eventbus.post(new EventAction("start_cantactsItem",pojo));
			}
		});
		listitem_contact_ll.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				eventbus.post(new EventAction("start_cantactsLongItem",pojo));
				return true;
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.list_item_contact_info_fu, null);
			convertView.setClickable(true);

		}
		TextView textView = (TextView)convertView.findViewById(R.id.listitem_contact_group);
		// The header text comes from child 0 of the group via getFirstChar, so it relies on each
		// group holding at least one entry.
		textView.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public AssortPinyinList getAssort() {
		return assort;
	}
	

}
