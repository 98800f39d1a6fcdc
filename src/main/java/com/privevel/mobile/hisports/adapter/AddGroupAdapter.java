/*
 * Backs a plain contact list for adding group members. Each row shows a contact's name, a logo
 * loaded through the shared ImageLoader, and a checkbox. getView registers every bound checkbox in
 * the static ConstantsYpy.sharemap under the contact's ID. The checkbox listener walks that map,
 * so checking one row unchecks the rest. The caller's isSelect map, keyed by list position, seeds
 * each checkbox's state when a row is bound.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * @category 添加群成员界面的adapter
 *
 */
public class AddGroupAdapter extends BaseAdapter {

	private ArrayList<ContactInfoBase> strList;
	private LayoutInflater inflater;
	/**
	 * Row position to checked state, held by reference from the caller. A position with no entry
	 * leaves the checkbox's current state untouched.
	 */
	private HashMap<Integer, Boolean> isSelect;
	private ArrayList<ContactInfoBase> isAddlist;
	private EventBus eventbus;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private int userId;

	/**
	 * The lists and map are stored as references, not copied, so changes the caller makes to them
	 * show on the next getView.
	 */
	public AddGroupAdapter(Context cxt, ArrayList<ContactInfoBase> infos,
			DisplayImageOptions imageOptions, EventBus at,
			ArrayList<ContactInfoBase> isaddlist,
			HashMap<Integer, Boolean> isSelect) {
		super();
		this.strList = infos;
		this.context = cxt;
		this.inflater = LayoutInflater.from(cxt);
		this.eventbus = at;
		this.isAddlist = isaddlist;
		this.imageOptions = imageOptions;
		imageLoader = ImageLoader.getInstance();
		this.isSelect = isSelect;
	}

	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public Object getItem(int position) {
		return strList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the layout params of the row's root are not applied.
			convertView = inflater.inflate(R.layout.list_item_group_addmember,
					null);
		}
		final ImageView listitem_groupaddmem_logo = (ImageView) convertView
				.findViewById(R.id.listitem_groupaddmem_logo);
		final CheckBox listitem_groupaddmem_select = (CheckBox) convertView
				.findViewById(R.id.listitem_groupaddmem_select);
		TextView listitem_groupaddmem_name = (TextView) convertView
				.findViewById(R.id.listitem_groupaddmem_name);

		ContactInfoBase pojo = strList.get(position);

		listitem_groupaddmem_name.setText(pojo.getName());

		imageLoader.displayImage(strList.get(position).getLogo(),
				listitem_groupaddmem_logo, imageOptions);
		int userid = strList.get(position).getID();
		// The contact is stored on the checkbox so the listener can read the ID of the row the box
		// currently belongs to, even after the view is recycled and rebound.
		listitem_groupaddmem_select.setTag(strList.get(position));
		// 放入静态变量ConstantsYpy中
		ConstantsYpy.sharemap.put(userid, listitem_groupaddmem_select);

		// Looked up by position, not by contact ID. With no entry, a recycled row keeps whatever
		// check state the previously bound contact left on it.
		if (isSelect.get(position) != null)
			listitem_groupaddmem_select.setChecked(isSelect.get(position));
		listitem_groupaddmem_select
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Single choice across every checkbox in the shared map. Checking one sets
						// only the entry whose key equals its contact ID and clears every other checkbox.
						// Unchecking does nothing, so no selection at all is possible.
						if (isChecked) {
							// 获取静态变量ConstantsYpy中的userId,获取选中项
							Set<Integer> set = ConstantsYpy.sharemap.keySet();
							for (int key : set) {
								// The tag is reread for every key. No entry is removed when a
								// checkbox is rebound, so a recycled box can sit under an old ID
								// as well as its new one. The buttonView guard stops the clicked
								// box from being cleared through such an older key.
								ContactInfoBase pojo2 = ((ContactInfoBase) listitem_groupaddmem_select
										.getTag());
								if (pojo2.getID() == key) {
									ConstantsYpy.sharemap.get(key).setChecked(
											true);
								} else if (ConstantsYpy.sharemap.get(key) != buttonView) {
									ConstantsYpy.sharemap.get(key).setChecked(
											false);
								}
							}
						}
					}
				});

		return convertView;
	}
}
