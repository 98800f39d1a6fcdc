/*
 * Lists groups with a name and logo per row and turns taps into EventBus events for whoever
 * subscribes to that bus. A logo tap stores the group ID in the static ConstantsYpy.Team_ID and
 * posts "start_groupLogo" with the position. A row tap posts "start_groupItem" with the group. A
 * long press posts "start_group_speak" when the user manages the group and "quit_group" otherwise.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

public class ContactGroupAdapter extends BaseAdapter {
	private ArrayList<ContactInfoBase> list;
	private LayoutInflater inflater;
	private Context context;
	private EventBus eventbus;
	private int userId;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	/**
	 * userId is compared with each group's manager id on long press to choose between the two
	 * long-press events.
	 */
	public ContactGroupAdapter(ArrayList<ContactInfoBase> list, Context context, DisplayImageOptions imageOptions,
			EventBus eventbus, int userId) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.eventbus = eventbus;
		this.userId = userId;
		this.imageOptions = imageOptions;
		imageLoader = ImageLoader.getInstance();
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_contact_info, null);
		}
		LinearLayout listitem_contact_ll = (LinearLayout) convertView.findViewById(R.id.listitem_contact_ll);
		ImageView listitem_contact_logo = (ImageView) convertView.findViewById(R.id.listitem_contact_logo);
		TextView listitem_contact_name = (TextView) convertView.findViewById(R.id.listitem_contact_name);
		final ContactInfoBase pojo = list.get(position);
		listitem_contact_name.setText(pojo.getName());
		imageLoader.displayImage(list.get(position).getLogo(), listitem_contact_logo, imageOptions);
		// Listeners are set again on every call, so a recycled row never fires for the position it
		// showed before.
		listitem_contact_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Team_ID is written before posting, so subscribers handling start_groupLogo can
				// already read it.
				ConstantsYpy.Team_ID = list.get(position).getID();
				eventbus.post(new EventAction(position, "start_groupLogo"));
			}
		});
		listitem_contact_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eventbus.post(new EventAction("start_groupItem", pojo));
			}
		});
		listitem_contact_ll.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				System.out.println(pojo.getID() + pojo.getManagerid());
				if (userId == pojo.getManagerid()) {
					eventbus.post(new EventAction("start_group_speak", pojo));
				} else {
					eventbus.post(new EventAction("quit_group", pojo));
				}
				// Returning true consumes the long press, so the row's click listener does not
				// also fire and post start_groupItem.
				return true;
			}
		});
		return convertView;
	}
}
