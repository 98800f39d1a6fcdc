/*
 * Lists recharge records, showing for each RechargeLog the date part of its creation time and its
 * amount. getItem returns the record and getItemId returns its position.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.bean.RechargeLog;

import java.util.ArrayList;
import java.util.List;

public class WalletRechargeAdapter extends BaseAdapter {
	private List<RechargeLog> rechargelogList = new ArrayList<RechargeLog>();
	private Context mContext;

	public WalletRechargeAdapter(Context mContext, List<RechargeLog> rechargelogList) {
		this.mContext = mContext;
		this.rechargelogList = rechargelogList;
	}

	@Override
	public int getCount() {
		return rechargelogList.size();
	}

	@Override
	public Object getItem(int position) {
		return rechargelogList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.recharge_item, null);
		}
		RechargeLog rechargeLog = rechargelogList.get(position);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		// Only the text before the first "T" is kept, so "AT B" shows "A". Without a T the whole
		// string shows, and a null value throws.
		tv_time.setText(rechargeLog.createtime.split("T")[0]);
		// amount is printed as given, between the fixed symbol and 元.
		tv_price.setText("\uffe5"+rechargeLog.amount+"元");

		return convertView;
	}
}
