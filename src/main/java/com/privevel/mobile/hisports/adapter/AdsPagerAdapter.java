/*
 * Pager adapter for the home banner. It creates one stretched ImageView per ad on demand, adds it
 * to the pager, returns the view itself as the page key and removes it in destroyItem. Tapping an
 * image opens OrderActivity with comefrom "comefrom_ads" and that ad's linktype.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privevel.mobile.hisports.activity.OrderActivity;
import com.privevel.mobile.hisports.bean.HomeInfo;
import com.privevel.mobile.hisports.tool.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页轮播广告(ad_panel1)适配器，点击进入广告对应的场馆列表
 */
public class AdsPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<HomeInfo.AddPanel> adsList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public AdsPagerAdapter(Context context, List<HomeInfo.AddPanel> list) {
		this.mContext = context;
		this.adsList = list;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so changing it needs notifyDataSetChanged; an empty list
		// gives a pager with no pages.
		return adsList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so identity comparison pairs each
		// page with its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Final so the click listener keeps this position's ad.
		final HomeInfo.AddPanel addPanel = adsList.get(position);
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageLoader.displayImage(addPanel.img, imageView, Options.getHomeAdOptions());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderActivity.class);
				intent.putExtra("comefrom", "comefrom_ads");
				intent.putExtra("linktype", addPanel.linktype);
				mContext.startActivity(intent);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
