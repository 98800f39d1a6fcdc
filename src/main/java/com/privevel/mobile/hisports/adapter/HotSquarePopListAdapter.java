/*
 * Lists districts in a popup. Each row shows a district name, the count of its business districts
 * when there are any, and a highlight on the row whose index equals pressedId2. getCount, getItem
 * and getView all read districts2, so rows come from the list given to the first constructor.
 * setPosition moves the highlight and takes effect when rows are rebound.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.bean.HotDistrict;

import java.util.ArrayList;
import java.util.List;

public class HotSquarePopListAdapter extends BaseAdapter{

	LayoutInflater inflater;
	Context _Context;
	String[] datas;
	
	private int pressedId2;
	int pressedId;
	
	/**
	 * The first constructor replaces this empty list with the caller's list reference rather than
	 * a copy.
	 */
	public List<HotDistrict.Districts> districts2 = new ArrayList<HotDistrict.Districts>();
	
	/**
	 * _pressedId becomes the initially highlighted row index in pressedId2.
	 */
	public HotSquarePopListAdapter(Context mContext, List<HotDistrict.Districts> hotDistricts, int _pressedId, boolean b){
		this.districts2 = hotDistricts;
		inflater = LayoutInflater.from(mContext);
		_Context = mContext;
		pressedId2 = _pressedId;
		
	}
	
	public HotSquarePopListAdapter(Context mContext, String[] _datas, int _pressedId, boolean b){
		this.datas = _datas;
		inflater = LayoutInflater.from(mContext);
		this.pressedId = _pressedId;
		_Context = mContext;
		this.b=b;
	}

	boolean b = false;
	String asc;
	
	public HotSquarePopListAdapter(Context mContext, String[] _datas, int _pressedId, boolean b,String asc) {
		this.datas = _datas;
		inflater = LayoutInflater.from(mContext);
		this.pressedId = _pressedId;
		_Context = mContext;
		this.b = b;
		this.asc = asc;
		
	}

	@Override
	public int getCount() {
		return districts2.size();
	}

	@Override
	public Object getItem(int position) {
		return districts2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shangquan, null);
		}
		HotDistrict.Districts districts = districts2.get(position);
		TextView tv_text = (TextView)convertView.findViewById(R.id.tv_text);
		ImageView iv = (ImageView)convertView.findViewById(R.id.tv_image);
		
		tv_text.setText(districts.name);
		//条数显示
		TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
		// The badge appears only for districts with business districts; four entries show "4". The
		// + "" turns the count into a String, because setText(int) would treat the number as a
		// string resource id.
		if(districts.bsnsDistricts.size()>0){
			tv_num.setText(districts.bsnsDistricts.size()+"");
			tv_num.setVisibility(View.VISIBLE);
		}else{
			tv_num.setVisibility(View.GONE);
		}
		
		// Both branches set the colour so recycled rows drop a stale highlight; a pressedId2
		// outside 0..getCount()-1 highlights nothing.
		if(pressedId2 == position){
			tv_text.setTextColor(_Context.getResources().getColor(R.color.title_text));
		}else{
			tv_text.setTextColor(_Context.getResources().getColorStateList(R.drawable.bg_item_pop_selector));
		}
		
		return convertView;
	}

	/**
	 * This sets the same index the first constructor initialised, and it needs a rebind of visible
	 * rows to show.
	 */
	public void setPosition(int position) {
		pressedId2 = position;
	}
}
