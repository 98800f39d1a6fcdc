/*
 * Shows search results for either people or groups, chosen once by falg at construction. A value
 * of 1 means people, with an add-friend label and a distance; any other value means groups, with a
 * join label and no location icon. Tapping a logo records the choice in static ConstantsYpy fields
 * and opens the person or group detail screen.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.sportgroup.ContactInfoActivity;
import com.privevel.mobile.hisports.activity.sportgroup.GroupInfoMain;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchAdapter extends BaseAdapter {
	private List<ContactInfoBase> verifyList;
	private LayoutInflater inflater;
	private Context context;
	private EventBus eventbus;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	/**
	 * Fixed for the adapter's life, so a recycled row never switches between the two modes.
	 */
	private int falg;// 1就是查人,其他是查群
	private UserInfo userInfo;
	private ArrayList<ContactInfoBase> contactlist;

	public GroupSearchAdapter(Context context, EventBus eventbus, List<ContactInfoBase> verifyList, int falg,
			DisplayImageOptions imageOptions, UserInfo userInfo, ArrayList<ContactInfoBase> contactlist) {
		this.falg = falg;
		this.userInfo = userInfo;
		this.contactlist = contactlist;
		this.verifyList = verifyList;
		this.context = context;
		this.eventbus = eventbus;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		this.imageOptions = imageOptions;
	}

	public int getCount() {
		return verifyList.size();
	}

	public Object getItem(int position) {
		return verifyList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_group_search, parent, false);
		}

		// The holder is created lazily from the tag, so it is built once for each newly inflated
		// row and reused when the row is recycled.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.listitem_grouptransfer_logo);
			holder.locaticon = (ImageView) convertView.findViewById(R.id.listitem_grouptransfer_locaticon);
			holder.name = (TextView) convertView.findViewById(R.id.listitem_grouptransfer_name);
			holder.diatance = (TextView) convertView.findViewById(R.id.listitem_grouptransfer_distance);
			holder.select = (TextView) convertView.findViewById(R.id.listitem_grouptransfer_select);
			convertView.setTag(holder);
		}
		final ContactInfoBase infopojo = verifyList.get(position);
		if (1 == falg) {
			holder.select.setText("加好友");
			// Distances above 1000 are divided by 1000 and labelled 公里, the rest shown with 米;
			// exactly 1000 stays 1000米.
			if (1000 < infopojo.getDistince()) {
				holder.diatance.setText(infopojo.getDistince() / 1000 + "公里");
			} else {
				holder.diatance.setText(infopojo.getDistince() + "米");
			}
		} else {
			holder.select.setText("加入");
			holder.locaticon.setVisibility(View.GONE);
		}
		holder.name.setText(infopojo.getName());
		imageLoader.displayImage(infopojo.getLogo(), holder.logo, imageOptions);
		holder.logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (1 == falg) {
					// isself marks the result as the signed-in user; a null userInfo counts as
					// someone else.
					if (null != userInfo && userInfo.userid == infopojo.getID()) {
						// 是自己
						ConstantsYpy.isself = true;
					} else {
						// 不是自己
						ConstantsYpy.isself = false;
					}
					ConstantsYpy.isrenshi = false;
					// 判断是否存在通讯录
					if (null != contactlist && contactlist.size() > 0) {
						// The loop scans the whole contact list without stopping early. isrenshi
						// ends true if any contact has the same ID, and stays false for a null or
						// empty list.
						for (int i = 0; i < contactlist.size(); i++) {
							// 在通讯录中存在
							if (infopojo.getID() == contactlist.get(i).getID()) {
								// 在通讯录中存在
								ConstantsYpy.isrenshi = true;
							}
						}
					}
					// The chosen person is passed through static fields rather than intent extras,
					// so all of them are set before startActivity.
					ConstantsYpy.User_ID = infopojo.getID();
					context.startActivity(new Intent(context, ContactInfoActivity.class));
				} else {
					// Team_ID is stored even when it is 0 or -1, but the group screen opens only
					// for other values.
					ConstantsYpy.Team_ID = infopojo.getID();
					// 无效群组出错情况处理
					if (0 != ConstantsYpy.Team_ID && -1 != ConstantsYpy.Team_ID) {
						context.startActivity(new Intent(context, GroupInfoMain.class));
					}
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView logo;
		ImageView locaticon;
		TextView name;
		TextView diatance;
		TextView select;
	}
}
