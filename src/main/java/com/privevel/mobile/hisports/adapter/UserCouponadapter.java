/*
 * Lists a user's coupons, with a ViewHolder per row, and marks one row as selected. getView fills
 * title, description, validity range and value from each UserCoupon, then styles the row by its
 * State. State 0 gets the usable look, with a different background and title color on the selected
 * row; states 1 and 2 get a gray background and a stamp image. setPosion stores the selection
 * index and getPosion reads it back; the index is ignored when comfrom is "MyWalletActivity".
 */
package com.privevel.mobile.hisports.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.bean.UserCouponList;

import java.util.ArrayList;
import java.util.List;

public class UserCouponadapter extends BaseAdapter {
	private List<UserCouponList.UserCoupon> userCouponList = new ArrayList<UserCouponList.UserCoupon>();
	private Context mContext;
	private String comfrom;
	/**
	 * -1 means no row is selected, since it never matches a list position.
	 */
	private int selectPosition = -1;
	public UserCouponadapter(Context mContext, List<UserCouponList.UserCoupon> userCouponList,String comfrom) {
		this.mContext = mContext;
		this.userCouponList = userCouponList;
		// A null comfrom leaves the field null, which never equals "MyWalletActivity", so
		// selection highlighting stays on.
		if (comfrom != null) {
			this.comfrom = comfrom;
		} 
	}
	@Override
	public int getCount() {
		return userCouponList.size();
	}
	@Override
	public Object getItem(int position) {
		return userCouponList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final UserCouponList.UserCoupon userCoupon =  userCouponList.get(position);
		ViewHolder holder;
		// Views are looked up once per inflated row and kept in the tag, and recycled rows reuse
		// them.
		if (convertView==null) {
			holder = new  ViewHolder();
			convertView = View.inflate(mContext, R.layout.user_coupon_item, null); 
			
			 holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			 holder.tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
			 holder.tv_item_time = (TextView) convertView.findViewById(R.id.tv_item_time);
		     holder.tv_item_type = (TextView) convertView.findViewById(R.id.tv_item_type);  
			 holder.tv_item_hour = (TextView) convertView.findViewById(R.id.tv_item_hour);  
			 holder.ll_item_coupon = (LinearLayout) convertView.findViewById(R.id.ll_item_coupon);  
			 convertView.setTag(holder);   
		}else {
			 holder = (ViewHolder) convertView.getTag(); 
		}
		holder.tv_item_title.setText(userCoupon.CouponType.name);
		holder.tv_item_type.setText(userCoupon.CouponType.descript);
		// Each end keeps only the text before the first space, so "X Y" shows as "X". A null start
		// or end time throws.
		holder.tv_item_time.setText(userCoupon.starttime.split(" ")[0]+"至"+userCoupon.endtime.split(" ")[0]);
		// A positive hour count wins over price: 2 shows "2小时", while 0 falls back to the price
		// followed by 元.
		if (userCoupon.CouponType.hourcount>0) {
		holder.tv_item_hour.setText(userCoupon.CouponType.hourcount+"小时");
		}else {
		holder.tv_item_hour.setText(userCoupon.CouponType.price+"元");	
		}
		
 		switch (userCoupon.State) {
		case 0:
			 holder.tv_item_title.setTextColor(Color.parseColor("#EE7800"));
			 holder.iv_check.setVisibility(View.INVISIBLE);
			 if (selectPosition == position&&!"MyWalletActivity".equals(comfrom)) {
				 holder.ll_item_coupon.setBackgroundResource(R.drawable.coupon_juhong);
				 holder.tv_item_title.setTextColor(Color.parseColor("#EA5550"));
			 }else {
				 holder.ll_item_coupon.setBackgroundResource(R.drawable.coupon_juhuang);
				 holder.tv_item_title.setTextColor(Color.parseColor("#EE7800"));
			}
				break;
		case 1:
			holder.tv_item_title.setTextColor(Color.parseColor("#999999"));
			holder.iv_check.setVisibility(View.VISIBLE);
			holder.iv_check.setImageResource(R.drawable.coupon_yishiyong);
			holder.ll_item_coupon.setBackgroundResource(R.drawable.coupon_huise);
			break;
		case 2:
			holder.tv_item_title.setTextColor(Color.parseColor("#999999"));
			holder.iv_check.setVisibility(View.VISIBLE);
			holder.iv_check.setImageResource(R.drawable.yiguoqi);
			holder.ll_item_coupon.setBackgroundResource(R.drawable.coupon_huise);
			break;

		// A State outside 0 to 2 sets no colors or images, so a recycled row keeps the styling of
		// the coupon it showed before.
		default:
			break;
		}
		return convertView;
	}
	class ViewHolder{
		ImageView iv_check; 
		TextView tv_item_title;
		TextView tv_item_time; 
		TextView tv_item_type;  
		TextView tv_item_hour;   
		LinearLayout ll_item_coupon;
	}
	/**
	 * Only stores the index. The highlight appears when getView next runs, so the caller refreshes
	 * the list after calling this.
	 */
	public void setPosion(int position) {
		this.selectPosition = position;
	}
	public int getPosion(){
		return selectPosition;
	}
    
}
