/*
 * Shows venue search results as rows with name, distance, district and business area, logo and
 * star rating. Only the constructor taking a stadium list sets mContext and stadiumList, which
 * getCount and getView use. The two OrderEntry constructors keep the entry and an inflater, and
 * the second also keeps comefrom. Those two leave stadiumList as the empty initial list, so their
 * adapters report zero rows.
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
import com.privevel.mobile.hisports.bean.OrderEntry;
import com.privevel.mobile.hisports.bean.SearchStadium;
import com.privevel.mobile.hisports.tool.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private static final String TAG = OrderAdapter.class.getSimpleName();

	OrderEntry orderEntries;
	LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private Context mContext;
	private String comefrom;
	
	public OrderAdapter(Context context, OrderEntry entries) {
		orderEntries = entries;
		inflater = LayoutInflater.from(context);
	}
	
	public OrderAdapter(Context context, OrderEntry entries, String comefrom) {
		orderEntries = entries;
		inflater = LayoutInflater.from(context);
		this.comefrom = comefrom;
	}

	/**
	 * This initializer runs before each constructor body; only the list constructor replaces it.
	 */
	List<SearchStadium.Stadium> stadiumList = new ArrayList<SearchStadium.Stadium>();

	public OrderAdapter(Context context, List<SearchStadium.Stadium> stadiumList) {
		mContext = context;
		this.stadiumList = stadiumList;
	}

	@Override
	public int getCount() {
		return stadiumList.size();
	}

	@Override
	public Object getItem(int position) {
		return stadiumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = View.inflate(mContext, R.layout.item_order_list, null);
		}
		SearchStadium.Stadium stadium = stadiumList.get(position);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);// 场馆名称
		TextView tv_address = (TextView) v.findViewById(R.id.tv_address);// 场馆地址
		TextView tv_detail = (TextView) v.findViewById(R.id.tv_detail);// 距离/区域/商圈
		RatingBar rb_score = (RatingBar) v.findViewById(R.id.rb_score);// 场馆评分
		// "comefrom_ads" hides the rating but keeps its space in the layout, since INVISIBLE is
		// used.
		if(comefrom!=null&&"comefrom_ads".equals(comefrom)){
			rb_score.setVisibility(View.INVISIBLE);
		}

		tv_name.setText(stadium.name);

		// Without a known location the address is cleared and tv_detail keeps whatever a recycled
		// row showed.
		if (MainActivity.MyLocation != null) {
			// Keeps one digit after the decimal point of the distance, e.g. "1.234" becomes "1.2KM".
			tv_detail.setText(oneDecimal(stadium.distance)+"KM" + "/" + stadium.district
					+ "/" + stadium.bsnsdistrict);
		} else {
			tv_address.setText("");
		}

		ImageView iv_intranet_image = (ImageView) v.findViewById(R.id.iv_intranet_image);
		// Image loading and rating share one try, so an exception in either sets the rating to 0.
		try {
			imageLoader.displayImage(stadium.logo, iv_intranet_image,
					Options.getStatiumListLogoOptions());
			rb_score.setRating(stadium.star);
		} catch (Exception e) {
			rb_score.setRating(0);
			e.printStackTrace();
		}

		return v;
	}

	/**
	 * Truncates and does not round: "1.25" gives "1.2", "3" stays "3", and "3." gives "3". A null
	 * distance throws.
	 */
	private static String oneDecimal(String distance) {
		int dot = distance.indexOf('.');
		if (dot < 0) {
			return distance;
		}
		if (dot + 1 >= distance.length()) {
			return distance.substring(0, dot);
		}
		return distance.substring(0, dot + 2);
	}

}
