/*
 * Fills a dropdown list of plain text options and marks the option at pressedId as chosen. The
 * chosen row gets the title text colour and, when b is true, an arrow image picked from asc. All
 * other rows hide the image and take their text colour from a colour-state list.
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

public class SquarePopListAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	String[] datas;
	/**
	 * The position of the chosen option. A value outside the array's range marks no row.
	 */
	int pressedId;
	Context _Context;
	boolean b = false;
	
	/**
	 * Only the second constructor sets this. It is read only when the chosen row is drawn with b
	 * true: "0" selects R.drawable.jiang and any other value selects R.drawable.sheng.
	 */
	String asc;
	
	public SquarePopListAdapter(Context mContext, String[] datas, int pressedId, boolean b){
		this.datas = datas;
		this.inflater =  LayoutInflater.from(mContext);
		this.pressedId = pressedId;
		this._Context = mContext;
		this.b=b;
	}
	public SquarePopListAdapter(Context mContext, String[] datas, int pressedId, boolean b,String asc){
		this.datas = datas;
		this.inflater =  LayoutInflater.from(mContext);
		this.pressedId = pressedId;
		this._Context = mContext;
		this.b=b;
		this.asc=asc;
	}

	@Override
	public int getCount()
	{
		return datas.length;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(null == convertView){
			convertView = inflater.inflate(R.layout.item_pop_dropdown, null);
		}
		String s = datas[position];

		TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
		ImageView tv_image = (ImageView) convertView.findViewById(R.id.tv_image);
		tv_text.setText(s);
		if(pressedId == position)
		{
			if(b)
			{
				tv_image.setVisibility(View.VISIBLE);
				if(asc.equals("0"))
					tv_image.setImageDrawable(_Context.getResources().getDrawable(R.drawable.jiang));
				else
					tv_image.setImageDrawable(_Context.getResources().getDrawable(R.drawable.sheng));
			}
			else
			{
				tv_image.setVisibility(View.GONE);
			}
			tv_text.setTextColor(_Context.getResources().getColor(R.color.title_text));
		}else{
			// Non-chosen rows reset both the image and the colour because a recycled row may
			// previously have been the chosen one.
			tv_image.setVisibility(View.GONE);
			tv_text.setTextColor(_Context.getResources().getColorStateList(R.drawable.bg_item_pop_selector));
		}

		return convertView;
	}

}
