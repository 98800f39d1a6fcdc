/*
 * Shows saved venues, each row with its name, address, lowest price, logo and, when the device
 * location is known, the distance from it. The distance is computed on every getView from
 * MainActivity.MyLocation, so rows drawn before a location exists show it blank until the list is
 * redrawn. Every field of a recycled row is overwritten on each bind.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.tool.Options;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hisports.utils.TextUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 场馆收藏列表适配器
 */
public class StadiumCollectAdapter extends BaseAdapter implements View.OnClickListener{
	Context mContext;
	LayoutInflater layoutInflater;
	List<BadMintonOrderDetailEntry> detailEntries;
	private SharedPreferencesUtils sps;
	
	public StadiumCollectAdapter(Context context, List<BadMintonOrderDetailEntry> data){
		this.mContext = context;
		layoutInflater = LayoutInflater.from(context);
		detailEntries = data;
		// Opens the "hisports" preferences store, the same store TicketAdapter reads the logged-in
		// user from.
		sps = new SharedPreferencesUtils(mContext, "hisports");
	}
	@Override
	public int getCount()
	{
		return detailEntries.size();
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
		View v = convertView;
		if(v == null){
			v = layoutInflater.inflate(R.layout.item_stadium_collect, null);
		}
		final BadMintonOrderDetailEntry orderItem = detailEntries.get(position);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		TextView tv_address = (TextView) v.findViewById(R.id.tv_address);
		TextView tv_detail = (TextView) v.findViewById(R.id.tv_detail);
		TextView tv_highlignt_money = (TextView) v.findViewById(R.id.tv_highlignt_money);
		RatingBar bar = (RatingBar) v.findViewById(R.id.rb_score);
		
		tv_name.setText(orderItem.name);
		// The venue's coordinates arrive as strings and are parsed on each bind, so they must be
		// numeric: a value Double.parseDouble rejects throws out of getView. The result is divided
		// by 1000.0 and printed as a raw double; for example, a getDistance result of 1234 shows
		// as 1.234 followed by the unit text.
		if(MainActivity.MyLocation != null){
			tv_address.setText((AppUtil.getDistance(MainActivity.MyLocation.getLongitude(), MainActivity.MyLocation.getLatitude(), Double.parseDouble(orderItem.longitude), Double.parseDouble(orderItem.latitude)) / 1000.0) + " 公里");
		}
		else{
			// Clearing the text stops a recycled row from keeping another venue's distance.
			tv_address.setText("");
		}
		tv_detail.setText(orderItem.address);
		tv_highlignt_money.setText("¥" + TextUtils.parseOrderPrice(orderItem.lowprice));
		tv_highlignt_money.setText("¥" + orderItem.lowprice);
		ImageView iv_intranet_image = (ImageView) v.findViewById(R.id.iv_intranet_image);
		// Any exception raised while starting the image load is printed, and the row is returned
		// without its logo.
		try{
			ImageLoader.getInstance().displayImage(orderItem.LogoUrl, iv_intranet_image, Options.getStatiumListLogoOptions());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return v;
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			
		}
	}

}
