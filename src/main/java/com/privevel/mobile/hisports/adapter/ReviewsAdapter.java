/*
 * Binds a list of review items to rows showing the reviewer's avatar, nickname, formatted time,
 * star rating, text and a strip of image thumbnails. Rows are recycled through convertView, so
 * each getView call rewrites every field of a reused row. Tapping a thumbnail opens the image
 * pager with all of that review's image URLs and the index of the tapped one. addData appends
 * further pages to the same backing list and refreshes the view.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.bean.ReviewItem;
import com.privevel.mobile.hisports.tool.Options;
import com.privevel.mobile.hisports.utils.TextUtils;
import com.velbetix.demo.image.ImagePagerActivity;
import com.mani.volleydemo.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReviewsAdapter extends BaseAdapter
{
	/**
	 * The constructor keeps the caller's list reference rather than a copy, so addData grows the
	 * caller's list as well.
	 */
	private List<ReviewItem> reviews;
	public LayoutInflater inflater;
	public Context mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public ReviewsAdapter(List<ReviewItem> reviews, Context context){
		this.reviews = reviews;
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
	}
	/**
	 * Appends each item of the page in order. A null or empty page adds nothing but still triggers
	 * a refresh.
	 */
	public void addData(List<ReviewItem> reviews){
		if(reviews!=null&&reviews.size()>0){
			for(int i=0;i<reviews.size();i++){
				this.reviews.add(reviews.get(i));
			}
		}
		ReviewsAdapter.this.notifyDataSetChanged();
}
	@Override
	public int getCount()
	{
		return reviews.size();
	}

	@Override
	public Object getItem(int position)
	{
		return reviews.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, which stays stable because addData only appends.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_bad_minton_review, null);
		}
		final ReviewItem reviewItem = reviews.get(position);
		
		TextView tv_telephone = (TextView) convertView.findViewById(R.id.tv_telephone);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		RatingBar rb_rate = (RatingBar) convertView.findViewById(R.id.rb_rate);
		// The star value is stored as a string. Anything Float.parseFloat rejects, including null,
		// sets the bar to zero instead of leaving the previous row's rating. For example, "4.5"
		// shows four and a half stars.
		try
		{
			rb_rate.setRating(Float.parseFloat(reviewItem.star));
		}
		catch(Exception e)
		{
			rb_rate.setRating(0.0f);
			e.printStackTrace();
		}
		TextView tv_review_content = (TextView) convertView.findViewById(R.id.tv_review_content);
		ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		imageLoader.displayImage(reviewItem.head, iv_icon, Options.getHeadOptions());
		tv_telephone.setText(reviewItem.nickname);
		tv_time.setText(TextUtils.parseYYYYMMDD4(reviewItem.createtime));
		tv_review_content.setText(reviewItem.text);
		final LinearLayout ll_image_comment = (LinearLayout) convertView.findViewById(R.id.ll_image_comment);
		// One LayoutParams is shared by every thumbnail of this row: 60dp squares with a 5dp left
		// gap, converted to pixels for the screen density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 60), DensityUtil.dip2px(mContext, 60));
		params.leftMargin = DensityUtil.dip2px(mContext, 5);
		if(reviewItem.reviewimgs!=null&&reviewItem.reviewimgs.size()>0){
			ll_image_comment.setVisibility(View.VISIBLE);
			// Every thumbnail's click listener captures this array, so the pager receives the
			// whole set in thumbnail order.
			final String[] urls = new String[reviewItem.reviewimgs.size()];
			
			for(int i=0;i<reviewItem.reviewimgs.size();i++){
				urls[i] = reviewItem.reviewimgs.get(i).imgpath;
			}
			// a recycled row still holds the thumbnails of its previous review
			ll_image_comment.removeAllViews();
			for(int i=0;i<reviewItem.reviewimgs.size();i++){
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// A final copy of the loop counter lets each listener remember its own thumbnail.
				// For example, the third thumbnail opens the pager at index 2.
				final int index = i;
				imageView.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(mContext, ImagePagerActivity.class);
						intent.putExtra("image_urls", urls);
						intent.putExtra("image_index", index);
						mContext.startActivity(intent);
					}
				});
				imageView.setLayoutParams(params);
				imageLoader.displayImage(reviewItem.reviewimgs.get(i).imgpath, imageView, Options.getListOptions());
				ll_image_comment.addView(imageView);
			}
		}else{
			// GONE collapses the strip so a review without images takes no space. Old thumbnails
			// may remain inside it but stay hidden.
			ll_image_comment.setVisibility(View.GONE);
		}
		return convertView;
	}

}
