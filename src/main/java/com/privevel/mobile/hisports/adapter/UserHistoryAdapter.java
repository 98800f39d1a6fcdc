/*
 * Lists BadMintonOrderDetailEntry records as rows showing name, distance from the device, address,
 * lowest price, logo and star rating. Distance uses the static MainActivity.MyLocation with
 * AppUtil.getDistance and stays blank when no location is set.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserHistoryAdapter extends BaseAdapter implements OnClickListener {
	Context		mContext;
	LayoutInflater	layoutInflater;
	List<BadMintonOrderDetailEntry>	detailEntries;

	public UserHistoryAdapter( Context mContext, List<BadMintonOrderDetailEntry> orders ) {
		this.mContext = mContext;
		this.layoutInflater = LayoutInflater.from( mContext );
		this.detailEntries = orders;
	}

	@Override
	public int getCount() {
		return detailEntries.size();
	}

	@Override
	public Object getItem( int position ) {
		return null;
	}

	@Override
	public long getItemId( int position ) {
		return 0;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		// Rows are reused without a holder, so each field is looked up and set again on every
		// call.
		View v = convertView;
		if ( v == null ) {
			v = layoutInflater.inflate( R.layout.item_user_history, null );
		}
		BadMintonOrderDetailEntry orderItem = detailEntries.get( position );

		TextView tv_name = (TextView) v.findViewById( R.id.tv_name );
		TextView tv_address = (TextView) v.findViewById( R.id.tv_address );
		TextView tv_detail = (TextView) v.findViewById( R.id.tv_detail );
		TextView tv_highlignt_money = (TextView) v.findViewById( R.id.tv_highlignt_money );
		
		RatingBar rb_score = (RatingBar) v.findViewById( R.id.rb_score );

		tv_name.setText( orderItem.name );
		// When MyLocation is null the row shows no distance.
		if ( MainActivity.MyLocation != null ) {
			// The distance is divided by 1000.0 and labeled 公里, so 1200 shows as "1.2 公里". A null
			// or non-numeric coordinate leaves the distance blank.
			try {
				// Arguments go longitude before latitude, device position first, then the entry's.
				tv_address.setText( AppUtil.getDistance( MainActivity.MyLocation.getLongitude(),
						MainActivity.MyLocation.getLatitude(), Double.parseDouble( orderItem.longitude ), Double.parseDouble( orderItem.latitude ) )
						/ 1000.0 + " 公里" );
			} catch ( Exception e ) {
				tv_address.setText( "" );
				e.printStackTrace();
			}

		}
		else {
			tv_address.setText( "" );
		}
		tv_detail.setText( orderItem.address );
		// lowprice is shown as given after the fixed symbol, and a null value prints as "null".
		tv_highlignt_money.setText( "\u00a5" + orderItem.lowprice );

		ImageView iv_intranet_image = (ImageView) v.findViewById( R.id.iv_intranet_image );
		// The logo request is issued before the star is parsed, so a null or non-numeric star sets
		// the rating to 0 without cancelling the image load.
		try {
			ImageLoader.getInstance().displayImage( orderItem.LogoUrl, iv_intranet_image, Options.getStatiumListLogoOptions());
			rb_score.setRating( Float.parseFloat( orderItem.star ) );
		} catch ( Exception e ) {
			rb_score.setRating( 0 );
			e.printStackTrace();
		}

		return v;
	}

	@Override
	public void onClick( View v ) {

	}
}
