/*
 * Lists group-card orders, one row each with venue, court type, paid code, price and validity
 * range, and opens a detail screen when a row is tapped. getView reuses rows through a ViewHolder
 * kept in the row's tag and maps the integer state 0 to 4 onto a label, background and text
 * colour.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.MyOrderCouponDetailActivity;
import com.privevel.mobile.hisports.bean.GroupOrder;

import java.util.ArrayList;
import java.util.List;

public class MyOrderCouponAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The empty list is replaced by the constructor argument, which is kept by reference. Later
	 * changes to the caller's list appear after notifyDataSetChanged, and a null argument makes
	 * getCount throw.
	 */
	private List<GroupOrder> groupOrderList = new ArrayList<GroupOrder>();

	public MyOrderCouponAdapter(Context mContext, List<GroupOrder> groupOrderList) {
		this.mContext = mContext;
		this.groupOrderList = groupOrderList;
	}

	@Override
	public int getCount() {
		return groupOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is built only when a new row is inflated; recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_my_coupon_order, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_xm = (TextView) convertView.findViewById(R.id.tv_xm);
			holder.tv_yzm = (TextView) convertView.findViewById(R.id.tv_yzm);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GroupOrder groupOrder = groupOrderList.get(position);
		holder.tv_name.setText(groupOrder.StadiumName);
		holder.tv_xm.setText(groupOrder.CourtTypeName);
		holder.tv_yzm.setText(groupOrder.paiedcode);
		holder.tv_money.setText(groupOrder.GroupCardPrice);
		// Keeps the text before the first space of each date-time, giving "start至end"; a null date
		// throws here.
		holder.tv_time.setText(groupOrder.startdate.split(" ")[0] + "至" + groupOrder.enddate.split(" ")[0]);
		
		// State 1 alone gets the green style. States 0, 2, 3 and 4 share the gray style, and other
		// values leave the recycled row's label unchanged.
		switch (groupOrder.state) {
		case 0:
			holder.tv_state.setText("无效");
			holder.tv_state.setBackgroundResource(R.drawable.shape_pink_stroke_gray_corners);
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.darker_label));
			break;
		case 1:
			holder.tv_state.setText("未消费");
			holder.tv_state.setBackgroundResource(R.drawable.shape_detail_yuding);
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.green_reserve));
			break;
		case 2:
			holder.tv_state.setText("已使用");
			holder.tv_state.setBackgroundResource(R.drawable.shape_pink_stroke_gray_corners);
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.darker_label));
			break;
		case 3:
			holder.tv_state.setText("已过期");
			holder.tv_state.setBackgroundResource(R.drawable.shape_pink_stroke_gray_corners);
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.darker_label));
			break;
		case 4:
			holder.tv_state.setText("已退单");
			holder.tv_state.setBackgroundResource(R.drawable.shape_pink_stroke_gray_corners);
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.darker_label));
			break;
		default:
			break;
		}
		
		// A new listener on each bind captures this position's order, so a recycled row opens the
		// order it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, MyOrderCouponDetailActivity.class);
				intent.putExtra("groupcardorderid", groupOrder.groupcardorderid);
				// GroupOrder must be Serializable or Parcelable for this putExtra call to compile.
				intent.putExtra("groupOrder", groupOrder);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_name;
		TextView tv_state;
		TextView tv_xm;
		TextView tv_yzm;
		TextView tv_time;
		TextView tv_money;
	}

}
