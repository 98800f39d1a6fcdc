package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserCollectAdapter extends BaseAdapter implements OnClickListener {
	Context					mContext;
	LayoutInflater			layoutInflater;
	List<BadMintonOrderDetailEntry>	detailEntries;
	private EventBus eventBus;
	private SharedPreferencesUtils sps;
	/**
	 * Collections are saved in the "hisports" preferences file under the key "sp_my_collection".
	 */
	public UserCollectAdapter( Context mContext, List<BadMintonOrderDetailEntry> orders,EventBus eventBus ) {
		this.mContext = mContext;
		this.layoutInflater = LayoutInflater.from( mContext );
		this.detailEntries = orders;
		this.eventBus = eventBus;
		this.sps = new SharedPreferencesUtils( mContext, "hisports" );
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
		View v = convertView;
		if ( v == null ) {
			v = layoutInflater.inflate( R.layout.item_user_collect, null );
		}
		final BadMintonOrderDetailEntry orderItem = detailEntries.get( position );

		TextView tv_name = (TextView) v.findViewById( R.id.tv_name );
		TextView tv_address = (TextView) v.findViewById( R.id.tv_address );
		TextView tv_detail = (TextView) v.findViewById( R.id.tv_detail );

		tv_name.setText( orderItem.name );
		if ( MainActivity.MyLocation != null ) {
			// The distance is divided by 1000.0 and labeled 公里, so 2500 shows as "2.5 公里".
			// Longitude goes before latitude. A null or non-numeric coordinate leaves the distance
			// blank.
			try {
				tv_address.setText( AppUtil.getDistance( MainActivity.MyLocation.getLongitude(),
						MainActivity.MyLocation.getLatitude(), Double.parseDouble( orderItem.longitude ), Double.parseDouble( orderItem.latitude ) )
						/ 1000.0 + " 公里" );
			} catch ( Exception e ) {
				tv_address.setText( "" );
				e.printStackTrace();
			}

		}
		else {
			// Clearing the text stops a recycled row from keeping another row's distance.
			tv_address.setText( "" );
		}
		tv_detail.setText( orderItem.address );
		TextView tv_cancel_collection = (TextView) v.findViewById( R.id.tv_cancel_collection );
		tv_cancel_collection.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick( View v ) {
				// The entry is removed from the shared list first. Then the view refreshes, the
				// shortened list is stored in preferences in stored (not shown, reversed) order, and
				// only then are listeners told through the event bus, so they reload the new list.
				DataLogic.removeOrderDetail( detailEntries, orderItem );
				notifyDataSetChanged();
				List<BadMintonOrderDetailEntry> stored = new ArrayList<BadMintonOrderDetailEntry>( detailEntries );
				Collections.reverse( stored );
				sps.setObject( "sp_my_collection", stored );
				eventBus.post(new EventAction(null, "sp_my_collection"));
			}
		} );

		return v;
	}

	@Override
	public void onClick( View v ) {

	}
}
