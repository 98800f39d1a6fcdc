/*
 * Feeds a Gallery with ad images that wrap around as it scrolls: getCount reports
 * Integer.MAX_VALUE and every position is folded back into the ad list with a modulo. getView
 * builds an ImageView for each call and hands the image URL to the shared ImageLoader with the
 * home-ad display options. A null entry gets a default drawable instead.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.bean.AdsItem;
import com.privevel.mobile.hisports.tool.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CompanyIntranetGalleryAdapter extends BaseAdapter implements View.OnClickListener {
	List<AdsItem> picUrls;
	Context mContext;
	DisplayImageOptions options;
	public CompanyIntranetGalleryAdapter(Context mContext,List<AdsItem> picUrls){
		this.mContext=mContext;
		options = Options.getHomeAdOptions();
		this.picUrls=picUrls;
	}
	
	@Override
	public int getCount() {
		// Positions run far past the list, so each one is mapped back; with 3 ads, position 7
		// shows item 7 % 3 = 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// The list must hold at least one item, since every index here and below is taken modulo
		// its size.
		return picUrls.get(position%picUrls.size());
	}

	@Override
	public long getItemId(int position) {
		return position%picUrls.size();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,Gallery.LayoutParams.FILL_PARENT);
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if(picUrls.get(position % picUrls.size())!=null){
			imageLoader.displayImage(picUrls.get(position % picUrls.size()).img, iv,options);
		}else{
			iv.setBackgroundResource(R.drawable.pic_ad_default);
		}
		iv.setLayoutParams(params);
		return iv;
	}

	@Override
	public void onClick(View v) {
		/* 在此处添加点击后发生的事件处理 */
		if(v instanceof ImageView)
		{
		/*
		 * 注意: v并非Gallery而是一个 ImageView
		 */
		}

	}
	/**
	 * This is the library's singleton. Field initializers run before the constructor body, so it
	 * is ready by the first getView.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
