/*
 * Backs an expandable contact list grouped by first letter. The constructor feeds every contact
 * into an AssortPinyinList, then sorts the group keys with LanguageComparator_EN and each group's
 * members with LanguageComparator_CN. All group and child getters read from that sorted structure
 * rather than from the incoming list. Each child row registers its checkbox in the static
 * ConstantsYpy.sharemap under the contact's ID. In share mode, checking a row unchecks all others
 * in the map; otherwise the checkbox mirrors membership in isAddlist, and toggling it adds the
 * contact to or removes it from the caller's own list.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.utils.alphasort.AssortPinyinList;
import com.privevel.mobile.hisports.utils.alphasort.LanguageComparator_CN;
import com.privevel.mobile.hisports.utils.alphasort.LanguageComparator_EN;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class AddMemberAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ContactInfoBase> strList;
	/**
	 * Holds the grouped, sorted contacts. Every getter and every listener indexes into it by group
	 * and child position.
	 */
	private AssortPinyinList assort = new AssortPinyinList();
	private boolean ischeck = false;
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();
	private LanguageComparator_EN cnSortgroup = new LanguageComparator_EN();

	private ArrayList<ContactInfoBase> isAddlist;
	private EventBus eventbus;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private boolean isshare;

	public AddMemberAdapter(Context cxt, List<ContactInfoBase> dataList,
			DisplayImageOptions imageOptions, EventBus at,
			ArrayList<ContactInfoBase> isaddlist, boolean isshare) {
		super();
		this.context = cxt;
		this.inflater = LayoutInflater.from(cxt);
		this.strList = dataList;
		this.isAddlist = isaddlist;
		this.eventbus = at;
		this.isshare = isshare;
		// A null list becomes empty, so sort() adds nothing and the adapter shows no groups
		// instead of failing.
		if (dataList == null) {
			strList = new ArrayList<ContactInfoBase>();
		}
		this.imageOptions = imageOptions;
		// sort() is called only here within this class, so later changes to dataList do not reach
		// the adapter; it reads only from assort.
		sort();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * 对用户昵称进行排序
	 */
	private void sort() {
		for (ContactInfoBase str : strList) {
			assort.getHashList().add(str);
		}
		// Group order is set by key first. Then each group's member list is sorted in place, with
		// length being the number of groups.
		assort.getHashList().sortKeyComparator(cnSortgroup);

		int length = assort.getHashList().size();
		for (int i = 0; i < length; i++) {
			Collections
					.sort(assort.getHashList().getValueListIndex(i), cnSort);
		}
	}

	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValueIndex(groupPosition, childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(final int group, final int child, boolean isLast,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_group_addmember,
					null);
		}

		LinearLayout ll = (LinearLayout) convertView
				.findViewById(R.id.listitem_groupaddmem_ll);
		final ImageView listitem_groupaddmem_logo = (ImageView) convertView
				.findViewById(R.id.listitem_groupaddmem_logo);
		final CheckBox listitem_groupaddmem_select = (CheckBox) convertView
				.findViewById(R.id.listitem_groupaddmem_select);
		TextView listitem_groupaddmem_name = (TextView) convertView
				.findViewById(R.id.listitem_groupaddmem_name);
		// The tag holds the contact so the share-mode listener can read this row's ID.
		listitem_groupaddmem_select.setTag(assort.getHashList().getValueIndex(
				group, child));
		listitem_groupaddmem_name
				.setText(((ContactInfoBase) assort.getHashList().getValueIndex(
						group, child)).getName());
		imageLoader.displayImage(
				((ContactInfoBase) assort.getHashList().getValueIndex(group,
						child)).getLogo(), listitem_groupaddmem_logo,
				imageOptions);
		final int userid = ((ContactInfoBase) assort.getHashList()
				.getValueIndex(group, child)).getID();
		// Before this checkbox is registered under its new ID, any entry still pointing at the
		// recycled box is removed. Because every bind does this, a checkbox is never left under
		// two IDs, and removing one matching value is enough.
		ConstantsYpy.sharemap.values().remove(listitem_groupaddmem_select);
		ConstantsYpy.sharemap.put(userid, listitem_groupaddmem_select);
		
		// In share mode the checked state is not set at bind time, so a recycled checkbox keeps
		// the state it last had.
		if (isshare) {
			listitem_groupaddmem_select
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checking sets the entry under this contact's ID and clears every
							// other entry; unchecking does nothing. At most one row stays checked,
							// and none at all is possible. The clearing calls fire other rows'
							// listeners only with isChecked false, which they ignore.
							if (isChecked) {
								Set<Integer> set=ConstantsYpy.sharemap.keySet();
								for (int key : set) {
									ContactInfoBase pojo= ((ContactInfoBase) listitem_groupaddmem_select
											.getTag());
									if (pojo.getID() == key) {
										ConstantsYpy.sharemap.get(key).setChecked(
												true);
									} else {
										ConstantsYpy.sharemap.get(key).setChecked(
												false);
									}
								}
							}
						}							
					});
		} else {
			// The listener is detached first so the setChecked below cannot fire the previous
			// binding's listener and add or remove the wrong contact in isAddlist.
			listitem_groupaddmem_select.setOnCheckedChangeListener(null);
			boolean added = false;
			if (isAddlist != null) {
				// Linear scan by ID. For example, with isAddlist holding IDs 5 and 9, a row for ID
				// 9 binds checked and a row for ID 7 binds unchecked.
				for (ContactInfoBase c : isAddlist) {
					if (c.getID() == userid) {
						added = true;
						break;
					}
				}
			}
			listitem_groupaddmem_select.setChecked(added);
			listitem_groupaddmem_select
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The captured group and child indexes refer to the sorted assort, not
							// to the original dataList order.
							if (isAddlist != null) {
								if (isChecked) {
									isAddlist.add((ContactInfoBase) assort
											.getHashList().getValueIndex(group,
													child));
								} else {
									// Only the first entry with a matching ID is removed. The loop
									// stops right after the removal, so its index never runs past
									// the shrunk list.
									if (isAddlist.size() > 0) {
										for (int i = 0; i < isAddlist.size(); i++) {
											if (userid == isAddlist.get(i)
													.getID()) {
												isAddlist.remove(i);

												break;
											}
										}
									}
								}
							}
						}
					});
		}
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition);
	}

	public int getGroupCount() {
		return assort.getHashList().size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int group, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_contact_info_fu,
					null);
			convertView.setClickable(true);
		}

		TextView textView = (TextView) convertView
				.findViewById(R.id.listitem_contact_group);
		// The header letter comes from the group's first member through getFirstChar, so this
		// reads child 0 of every group.
		textView.setText(assort.getFirstChar((ContactInfoBase) assort
				.getHashList().getValueIndex(group, 0)));
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

}
