/*
 * Lists group members as a grouped card, with shaped first and last rows, plain middle rows and a
 * flag on the manager's row. The constructor reads the signed-in user's id from shared
 * preferences. getView compares that id and each member's ID with the manager id to show the flag
 * and to decide whether a long press posts "group_member_long" on the EventBus. Tapping either
 * logo posts "start_groupdetailLogo" with that member.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

public class GroupMemberAdapter extends BaseAdapter {
	private ArrayList<ContactInfoBase> list;
	private LayoutInflater inflater;
	private Context context;
	private EventBus eventbus;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private SharedPreferencesUtils sps;
    private UserInfo userInfo;
    /**
     * Both ids start at 0 and are set once in the constructor: managerid comes from the caller,
     * userid from the stored user info.
     */
    private int userid=0;
    private int managerid = 0;

	public ArrayList<ContactInfoBase> getList() {
		return list;
	}

	/**
	 * Replaces the backing list without redrawing; the list view only picks up the change after
	 * notifyDataSetChanged is called.
	 */
	public void setList(ArrayList<ContactInfoBase> list) {
		this.list = list;
	}

	public GroupMemberAdapter(ArrayList<ContactInfoBase> list, Context context, DisplayImageOptions imageOptions,
			ImageLoader imageLoader, EventBus eventbus,int managerid) {
		this.list = list;
		this.managerid=managerid;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.eventbus = eventbus;
		this.imageOptions = imageOptions;
		this.imageLoader = imageLoader;
		sps = new SharedPreferencesUtils(context, "hisports");
		// Expects a UserInfo object already saved under the key "userinfo" in the "hisports"
		// preferences, since its userid is read straight away.
		userInfo = sps.getObject("userinfo", UserInfo.class);
		userid = userInfo.userid;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The ViewHolder is stored as the row's tag on first inflation, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_group_memberm, null);

			holder.listitem_contact_ll = (LinearLayout) convertView.findViewById(R.id.listitem_contact_ll);
			holder.listitem_contact_llmid = (RelativeLayout) convertView.findViewById(R.id.listitem_contact_llmid);
			holder.listitem_contact_llmitb = (RelativeLayout) convertView.findViewById(R.id.listitem_contact_llmitb);
			holder.listitem_contact_name = (TextView) convertView.findViewById(R.id.listitem_contact_name);
			holder.listitem_contact_logo = (ImageView) convertView.findViewById(R.id.listitem_contact_logo);
			holder.listitem_contact_flag = (ImageView) convertView.findViewById(R.id.listitem_contact_flag);
			holder.listitem_contact_name1 = (TextView) convertView.findViewById(R.id.listitem_contact_name1);
			holder.listitem_contact_logo1 = (ImageView) convertView.findViewById(R.id.listitem_contact_logo1);
			holder.listitem_contact_flag1 = (ImageView) convertView.findViewById(R.id.listitem_contact_flag1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置item的背景
		if (1 == list.size()) {
			// 设置背景
			holder.listitem_contact_ll.setBackgroundResource(R.drawable.sportgroup_content_shapebg3);
			// 赋值
			holder.listitem_contact_llmitb.setVisibility(View.VISIBLE);
			// A single member gets the one-piece shape and the top/bottom layout. With two
			// members, position 0 takes the top shape and position 1 the bottom.
			holder.listitem_contact_llmid.setVisibility(View.GONE);
		} else if (2 == list.size()) {
			// 设置背景
			if (position == 0) {
				holder.listitem_contact_ll.setBackgroundResource(R.drawable.sportgroup_content_shapebg4);// 第一项
			} else {
				holder.listitem_contact_ll.setBackgroundResource(R.drawable.sportgroup_content_shapebg5);// 最后一项
			}
			holder.listitem_contact_llmitb.setVisibility(View.VISIBLE);
			holder.listitem_contact_llmid.setVisibility(View.GONE);
		} else if (2 < list.size()) {
			// With more than two members, the first row gets the top shape and the last the bottom
			// shape. Each row between gets a plain selector with the middle layout shown; for four
			// members, position 0 is top, 1 and 2 middle, 3 bottom.
			if (position == 0) {
				holder.listitem_contact_ll.setBackgroundResource(R.drawable.sportgroup_content_shapebg4);// 第一项
				holder.listitem_contact_llmitb.setVisibility(View.VISIBLE);
				holder.listitem_contact_llmid.setVisibility(View.GONE);
			} else if (position == list.size() - 1) {
				holder.listitem_contact_ll.setBackgroundResource(R.drawable.sportgroup_content_shapebg5);// 最后一项
				holder.listitem_contact_llmitb.setVisibility(View.VISIBLE);
				holder.listitem_contact_llmid.setVisibility(View.GONE);
			} else {
				holder.listitem_contact_ll.setBackgroundResource(R.drawable.contact_listitem_bgselector2);// 中间项
				holder.listitem_contact_llmitb.setVisibility(View.GONE);
				holder.listitem_contact_llmid.setVisibility(View.VISIBLE);
			}
		}
		// 赋值
		if (2 < list.size()) {
			// The second set of views is filled for every row after the first, which covers the
			// middle rows whose layout is visible; the size check keeps position within the list.
			if (position > 0 && list.size() > position) {
				holder.listitem_contact_name1.setText(list.get(position).getName());
				imageLoader.displayImage(list.get(position).getLogo(), holder.listitem_contact_logo1, imageOptions);
				//是否是管理员
                if(managerid==list.get(position).getID()){
                  holder.listitem_contact_flag1.setVisibility(View.VISIBLE);
                }else{
                  // INVISIBLE keeps the flag's space in the layout, unlike GONE.
                  holder.listitem_contact_flag1.setVisibility(View.INVISIBLE);
                }
			}
		}
		
		// The primary name, logo and flag are filled for every row, including middle rows where
		// their layout is hidden.
		holder.listitem_contact_name.setText(list.get(position).getName());
		imageLoader.displayImage(list.get(position).getLogo(), holder.listitem_contact_logo, imageOptions);
		
		//是否是管理员
        if(managerid==list.get(position).getID()){
          holder.listitem_contact_flag.setVisibility(View.VISIBLE);
        }else{
          holder.listitem_contact_flag.setVisibility(View.INVISIBLE);
        }
        
		final ContactInfoBase pojo = list.get(position);
		holder.listitem_contact_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eventbus.post(new EventAction("start_groupdetailLogo", pojo));
			}
		});
		holder.listitem_contact_logo1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eventbus.post(new EventAction("start_groupdetailLogo", pojo));
			}
		});
		holder.listitem_contact_ll.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press posts only when the signed-in user is the manager and the pressed
				// member is someone else, so the manager cannot act on their own row. The press is
				// consumed either way.
				if(userid == managerid && managerid!=pojo.getID()){
                  eventbus.post(new EventAction("group_member_long", pojo));
				}
				return true;
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		LinearLayout listitem_contact_ll;
		RelativeLayout listitem_contact_llmid;
		RelativeLayout listitem_contact_llmitb;
		TextView listitem_contact_name;
		ImageView listitem_contact_logo;
		ImageView listitem_contact_flag;
		TextView listitem_contact_name1;
		ImageView listitem_contact_logo1;
		ImageView listitem_contact_flag1;
	}
}
