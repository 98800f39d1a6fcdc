/*
 * Shows a card's usage log as a three-column table whose first row is a fixed header. getView
 * styles and labels position 0 as the header and fills every later position from its
 * UserCardLogItem's date, amount and content fields.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.bean.UserCardLogItem;

import java.util.List;

public class UserCardDetailAdapter extends BaseAdapter implements OnClickListener {

	Context					mContext;
	LayoutInflater			layoutInflater;
	List<UserCardLogItem>		orders;

	public UserCardDetailAdapter( Context mContext, List<UserCardLogItem> orders ) {
		this.mContext = mContext;
		this.layoutInflater = LayoutInflater.from( mContext );
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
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
			v = layoutInflater.inflate( R.layout.item_user_card_detail, null );
		}
		// The item is read for every position, including 0, but the header takes that row and its
		// fields are never shown. A log of three entries thus gives the header plus the entries at
		// 1 and 2.
		final UserCardLogItem item = orders.get( position );

		TextView tv_consume_date = (TextView) v.findViewById( R.id.tv_consume_date );
		TextView tv_consume_money = (TextView) v.findViewById( R.id.tv_consume_money );
		TextView tv_consume_type = (TextView) v.findViewById( R.id.tv_consume_type );

		// The first row is the table header
		if ( position == 0 ) {
			tv_consume_date.setBackgroundResource( R.drawable.shape_user_card_detail_item_left_top );
			tv_consume_money.setBackgroundResource( R.drawable.shape_user_card_detail_item_middle );
			tv_consume_type.setBackgroundResource( R.drawable.shape_user_card_detail_item_right_top );

			tv_consume_date.setText( "消费日期" );
			tv_consume_money.setText( "消费金额" );
			tv_consume_type.setText( "消费内容" );
		}
		else {
			// Resource id 0 clears the background, so a recycled header row does not keep its
			// header shapes.
			tv_consume_date.setBackgroundResource( 0 );
			tv_consume_money.setBackgroundResource( 0 );
			tv_consume_type.setBackgroundResource( 0 );

			tv_consume_date.setText( item.createtime );
			tv_consume_money.setText( item.consumevalue );
			tv_consume_type.setText( item.consumetext );
		}
		return v;
	}

	@Override
	public void onClick( View v ) {

	}
}
