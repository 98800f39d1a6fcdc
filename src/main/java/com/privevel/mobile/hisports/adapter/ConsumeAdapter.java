/*
 * Shows consumption records in a list, one row per ConsumeLog, reusing the inflated consume_item
 * row whenever the list recycles one. Each row shows the amount, order id, creation time and
 * stadium name.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.bean.ConsumeLog;

import java.util.ArrayList;
import java.util.List;

public class ConsumeAdapter extends BaseAdapter{
	
    private Context mContext;
    private List<ConsumeLog> consumelog =new ArrayList<ConsumeLog>();
	
	
    public ConsumeAdapter(Context mContext,List<ConsumeLog> consumelog) {
        this.mContext = mContext;
        this.consumelog=consumelog;
    }


    public int getCount() {
		return consumelog.size();
    }

    public Object getItem(int position) {
		return consumelog.get(position);
    }

    public long getItemId(int position) {
		return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; the four TextViews are looked up again on every call.
        if (convertView == null) {
            convertView=View.inflate(mContext, R.layout.consume_item, null);
        }
        TextView tv_jine=(TextView)convertView.findViewById(R.id.tv_jine);
        TextView tv_id =(TextView)convertView.findViewById(R.id.tv_id);
        TextView tv_time =(TextView)convertView.findViewById(R.id.tv_time);
        TextView tv_name =(TextView)convertView.findViewById(R.id.tv_name);
        ConsumeLog log=consumelog.get(position);
        tv_jine.setText(log.amount);
        tv_id.setText(log.corderid);
        // Keeps only the text before the first "T", dropping the time part of a date-time string;
        // a value with no "T" is shown whole.
        tv_time.setText(log.createtime.split("T")[0]);
        tv_name.setText(log.StadiumName);
        return convertView;
    }


}
