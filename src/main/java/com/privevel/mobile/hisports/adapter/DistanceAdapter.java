/*
 * Single-choice list of distance options where a check mark marks the selected row. Each row's
 * container carries its position as a tag and uses the adapter as its click listener. onClick
 * copies that tag into checkedIndex and redraws the list, and callers read the choice through
 * getCheckedIndex.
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

public class DistanceAdapter extends BaseAdapter implements View.OnClickListener {
	Context context;
	String[] dinstances;
	LayoutInflater layoutInflater;
	/**
	 * Starts at 0, so the first option is selected until a row is tapped.
	 */
	int checkedIndex = 0;
	
	public int getCheckedIndex() {
		return checkedIndex;
	}

	public DistanceAdapter(Context mContext, String[] dinstances) {
		this.dinstances = dinstances;
		context = mContext;
		layoutInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		return dinstances.length;// 需要几行
	}

	@Override
	public Object getItem(int position) {
		// Items carry no object or id; the selected entry is found by indexing the distance array
		// with getCheckedIndex.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = layoutInflater.inflate(R.layout.item_distance, null);
			}

		LinearLayout ll_distance = (LinearLayout) v.findViewById(R.id.ll_distance);
		ll_distance.setTag(position);
		ll_distance.setOnClickListener(this);

		TextView tv_text = (TextView) v.findViewById(R.id.tv_text);
		tv_text.setText(dinstances[position]);

		ImageView iv_check = (ImageView) v.findViewById(R.id.iv_check);

		if (position == checkedIndex) {
			iv_check.setBackgroundResource(R.drawable.ic_xuanze);
		} else {
			// Resource 0 clears the background, removing a check mark a recycled row may still
			// show.
			iv_check.setBackgroundResource(0);
		}

		return v;
	}

	@Override
	public void onClick(View v) {

		if (v instanceof LinearLayout) {
			checkedIndex = (int) v.getTag();
			notifyDataSetChanged();

		}

	}
}
