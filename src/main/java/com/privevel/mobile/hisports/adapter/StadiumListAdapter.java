/*
 * Lists venues with their logo, name, address, starting price and distance from the device, and
 * opens the venue's detail screen when a row is tapped. getView tags each row's tappable layout
 * with its StadiumInfo, and the adapter's own onClick reads that tag back to build the intent, so
 * a single listener serves every row. The sport type given to the constructor is the fallback
 * court type for venues that carry none.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.BadMintonOrderDetailActivity;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.bean.StadiumInfo;
import com.privevel.mobile.hisports.tool.Options;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 场馆列表适配器
 */
public class StadiumListAdapter extends BaseAdapter implements View.OnClickListener{
	LayoutInflater inflater = null;
	List<StadiumInfo> list = null;

	public Context mContex = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The court type id sent for items whose own sportType is null.
	 */
	int sportType = -1;
	public StadiumListAdapter( List<StadiumInfo> listArr,Context c,int sportType){
		this.list = listArr;
		this.mContex = c;
		this.sportType = sportType;
		this.inflater = LayoutInflater.from(mContex);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StadiumInfo item=list.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.layout_news_item, null);
		}
		ImageView iv_intranet_image = (ImageView) convertView.findViewById(R.id.iv_intranet_image);
		imageLoader.displayImage(item.LogoUrl, iv_intranet_image, Options.getStatiumListLogoOptions());
		LinearLayout rl_layout = (LinearLayout) convertView.findViewById(R.id.rl_layout);
		// The tag is rewritten on each bind, so a recycled row opens the venue it currently shows
		// rather than one it showed earlier.
		rl_layout.setTag(item);
		rl_layout.setOnClickListener(this);
		TextView tv_subject_title = (TextView) convertView.findViewById(R.id.tv_subject_pending_item);
		TextView tv_subject_time = (TextView) convertView.findViewById(R.id.tv_time_pending_item);
		TextView tv_name_pending_item = (TextView) convertView.findViewById(R.id.tv_name_pending_item);
		TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		convertView.setTag(item);
		tv_price.setText("￥" + item.lowprice + "起");
		// Draws the price in synthetic bold without changing the typeface.
		tv_price.getPaint().setFakeBoldText(true);
		// The distance is shown only when a location with a non-empty city exists; otherwise the
		// text is cleared so a recycled row drops its old value. The quotient is printed as a raw
		// double; for example, 2500 from getDistance shows as 2.5.
		if(MainActivity.MyLocation != null && MainActivity.MyLocation.getCity() != null && !"".equals(MainActivity.MyLocation.getCity())){
			tv_name_pending_item.setText((AppUtil.getDistance(MainActivity.MyLocation.getLongitude(), MainActivity.MyLocation.getLatitude(), Double.parseDouble(item.longitude), Double.parseDouble(item.latitude)) / 1000.0) + " 公里");
		}
		else{
			tv_name_pending_item.setText("");
		}
		tv_subject_title.setText(item.name);
		tv_subject_time.setText(item.address);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag set in getView, so v must be the row layout registered there.
		StadiumInfo item =(StadiumInfo) v.getTag();
		System.out.println("item:" + item.name);
		Intent intent= new Intent();
		intent.setClass(mContex, BadMintonOrderDetailActivity.class);
		intent.putExtra("stadiumid", item.stadiumid);
		// The item's own sportType string takes precedence and must parse as an int; otherwise the
		// adapter's sportType is sent.
		if(item.sportType != null){
			intent.putExtra("courttypeid", Integer.parseInt(item.sportType));
		}else{
			intent.putExtra("courttypeid", sportType);
		}
		
		mContex.startActivity(intent);
	}

}
