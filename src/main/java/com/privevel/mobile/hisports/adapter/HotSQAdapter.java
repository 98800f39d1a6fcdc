/*
 * Shows business districts as text rows in a dropdown and highlights the one at the index stored
 * by setPosition. getView compares each row's position with that index. The matching row gets a
 * fixed colour, and the other rows get a selector colour state list.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.bean.HotDistrict;

import java.util.ArrayList;
import java.util.List;

public class HotSQAdapter extends BaseAdapter {
	private List<HotDistrict.BsnsDistricts> bsnsDistricts = new ArrayList<HotDistrict.BsnsDistricts>();
	private Context mContext;
	/**
	 * -1 matches no position, so no row is highlighted until setPosition is called.
	 */
	private int hotIndex = -1;
	
	
	/**
	 * @param mContext  上下文
	 * @param hotDistricts 商圈具体
	 */	
	public HotSQAdapter(Context mContext, List<HotDistrict.BsnsDistricts> hotDistricts) {
		super();
		this.bsnsDistricts = hotDistricts;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return bsnsDistricts.size();
	}

	@Override
	public Object getItem(int position) {
		return bsnsDistricts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_pop_dropdown, null);
		}
		
		HotDistrict.BsnsDistricts bsnsDistrict = bsnsDistricts.get(position);

		TextView tv_text = (TextView)convertView.findViewById(R.id.tv_text);
		ImageView iv = (ImageView)convertView.findViewById(R.id.tv_image);
		// Both branches set the colour, so a recycled row never keeps the highlight from the
		// position it showed before.
		if(hotIndex == position){
			tv_text.setTextColor(mContext.getResources().getColor(R.color.title_text));
		}else{
			tv_text.setTextColor(mContext.getResources().getColorStateList(R.drawable.bg_item_pop_selector));
		}
		
		tv_text.setText(bsnsDistrict.name);
		return convertView;
	}

	/**
	 * This only stores the index. Visible rows show the new highlight after they are rebound, for
	 * example after notifyDataSetChanged.
	 */
	public void setPosition(int position) {
		hotIndex = position;
	}
}
