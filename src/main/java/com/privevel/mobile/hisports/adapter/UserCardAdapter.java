/*
 * Lists a user's membership cards, one row per UserCardItem, and turns taps into navigation or
 * callbacks. getView fills each recycled row from the item at that position. It then hides every
 * optional block and re-shows only those that the item's cardstate and recharge values call for.
 * Pay and cancel buttons carry their item in the view tag and go through the adapter's own onClick
 * to the IUserCardCallBack. Row taps open the detail screen, and the renew link opens the renewal
 * screen.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.UserCardActivity.IUserCardCallBack;
import com.privevel.mobile.hisports.activity.UserCardDetailActivity;
import com.privevel.mobile.hisports.activity.UserCardRenewpayActivity;
import com.privevel.mobile.hisports.bean.UserCardItem;
import com.privevel.mobile.hisports.tool.Options;
import com.privevel.mobile.hisports.utils.TextUtils;
import com.mani.volleydemo.util.DeviceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserCardAdapter extends BaseAdapter implements OnClickListener {

	Context					mContext;
	LayoutInflater			layoutInflater;
	/**
	 * The constructor replaces this initial list with the caller's list, so the adapter reads the
	 * caller's list directly and shows its changes after notifyDataSetChanged.
	 */
	List<UserCardItem>		orders					= new ArrayList<UserCardItem>();

	/**
	 * May be null; onClick then ignores pay and cancel taps.
	 */
	IUserCardCallBack userCardCallBack;

	public UserCardAdapter( Context mContext, List<UserCardItem> orders, IUserCardCallBack userCardCallBack ) {
		this.mContext = mContext;
		this.layoutInflater = LayoutInflater.from( mContext );
		this.orders = orders;
		this.userCardCallBack = userCardCallBack;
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
		// A recycled row keeps the text, visibility and listeners of the item it showed before, so
		// every field below is set again on each call.
		View v = convertView;
		if ( v == null ) {
			v = layoutInflater.inflate( R.layout.item_user_card, null );
		}
		final UserCardItem cardItem = orders.get( position );
		ImageView iv_icon = (ImageView) v.findViewById( R.id.iv_icon );
		ImageLoader.getInstance().displayImage( cardItem.stadiumlogo, iv_icon, Options.getUserCardLogoOptions() );

		TextView tv_name = (TextView) v.findViewById( R.id.tv_name );
		tv_name.setText( cardItem.stadiumname );

		TextView tv_end_time = (TextView) v.findViewById( R.id.tv_end_time );
		TextView tv_use_price = (TextView) v.findViewById( R.id.tv_use_price );
		TextView tv_card_timeout = (TextView) v.findViewById( R.id.tv_card_timeout );
		tv_end_time.setText( "有效期至：" + TextUtils.parseUserCardDate( cardItem.enddate ) );
		tv_use_price.setText( cardItem.cardtypepriceintro );

		TextView tv_card_type_name = (TextView) v.findViewById( R.id.tv_card_type_name );
		tv_card_type_name.setText( cardItem.cardtypename );

		TextView tv_phone = (TextView) v.findViewById( R.id.tv_phone );
		tv_phone.setText( cardItem.stadiumphone );

		LinearLayout ll_order = (LinearLayout) v.findViewById( R.id.ll_order );
		// Listeners are set anew on each call so they capture this position's cardItem rather than
		// the item the recycled row held before. For an expired card (state 5, compared ignoring
		// case) the tap only shows a toast instead of opening the detail screen.
		ll_order.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick( View v ) {
				if ( "5".equalsIgnoreCase( cardItem.cardstate ) ) {
					Toast.makeText( mContext, "很抱歉，您的会员卡已过期", Toast.LENGTH_LONG ).show();
				}
				else {
					Intent intent = new Intent( mContext, UserCardDetailActivity.class );
					intent.putExtra( "cardItem", cardItem );
					mContext.startActivity( intent );
				}

			}
		} );

		LinearLayout ll_use_price = (LinearLayout) v.findViewById( R.id.ll_use_price );
		// Same rule as the order area: expired cards get the toast, others open
		// UserCardDetailActivity with the item under the key "cardItem".
		ll_use_price.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick( View v ) {
				if ( "5".equalsIgnoreCase( cardItem.cardstate ) ) {
					Toast.makeText( mContext, "很抱歉，您的会员卡已过期", Toast.LENGTH_LONG ).show();
				}
				else {
					Intent intent = new Intent( mContext, UserCardDetailActivity.class );
					intent.putExtra( "cardItem", cardItem );
					mContext.startActivity( intent );
				}

			}
		} );

		LinearLayout ll_call = (LinearLayout) v.findViewById( R.id.ll_call );
		ll_call.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick( View v ) {
				DeviceUtils.callTelephone( mContext, cardItem.stadiumphone );
			}
		} );

		/** 支付状态 **/

		LinearLayout ll_pay_statu = (LinearLayout) v.findViewById( R.id.ll_pay_statu );
		Button bt_pay = (Button) v.findViewById( R.id.bt_pay );
		// The item travels in the tag so the shared onClick can recover it without knowing the row
		// position.
		bt_pay.setTag( cardItem );
		bt_pay.setOnClickListener( this );

		Button bt_cancel = (Button) v.findViewById( R.id.bt_cancel );
		bt_cancel.setTag( cardItem );
		bt_cancel.setOnClickListener( this );

		TextView bt_renew_pay = (TextView) v.findViewById( R.id.bt_renew_pay );
		bt_renew_pay.setTag( cardItem );
		bt_renew_pay.setOnClickListener( this );

		TextView bt_renew_cancel = (TextView) v.findViewById( R.id.bt_renew_cancel );
		bt_renew_cancel.setTag( cardItem );
		bt_renew_cancel.setOnClickListener( this );
		LinearLayout ll_renew_cancel = (LinearLayout) v.findViewById( R.id.ll_renew_cancel );
		// Every row starts fully hidden, with only the renew-cancel button shown, so each branch
		// turns on just what it uses. Without this, a recycled row could keep a previous card's
		// pay or cancel blocks.
		ll_pay_statu.setVisibility( View.GONE );
		tv_card_timeout.setVisibility( View.GONE );
		ll_renew_cancel.setVisibility( View.GONE );
		bt_renew_cancel.setVisibility( View.VISIBLE );
		// A null cardstate matches none of these comparisons and falls to the final else, which
		// hides all status blocks. Only state "0" shows the pay and cancel pair.
		if ( "5".equalsIgnoreCase( cardItem.cardstate ) ) {// 过期的
			tv_card_timeout.setVisibility( View.VISIBLE );
			ll_renew_cancel.setVisibility( View.GONE );
			bt_renew_cancel.setVisibility( View.GONE );
			tv_card_timeout.setText( "已过期" );
			tv_card_timeout.setTextColor( mContext.getResources().getColor( R.color.gray ) );
		}
		else if ( "6".equalsIgnoreCase( cardItem.cardstate ) ) {// 待审核的
			tv_card_timeout.setVisibility( View.VISIBLE );
			ll_renew_cancel.setVisibility( View.GONE );
			bt_renew_cancel.setVisibility( View.GONE );
			tv_card_timeout.setText( "待审核" );
			tv_card_timeout.setTextColor( mContext.getResources().getColor( R.color.title_text ) );
		}
		else if ( "0".equals( cardItem.cardstate ) ) {// 交易未支付
			ll_pay_statu.setVisibility( View.VISIBLE );
			tv_card_timeout.setTextColor( mContext.getResources().getColor( R.color.gray ) );
		}
		else if ( "7".equals( cardItem.cardstate ) ) {// 拒绝取消
			ll_pay_statu.setVisibility( View.GONE );
			tv_card_timeout.setVisibility( View.GONE );
			ll_renew_cancel.setVisibility( View.VISIBLE );
			tv_card_timeout.setTextColor( mContext.getResources().getColor( R.color.gray ) );
		}
		else {
			tv_card_timeout.setVisibility( View.GONE );
			ll_renew_cancel.setVisibility( View.GONE );
			ll_pay_statu.setVisibility( View.GONE );
			tv_card_timeout.setTextColor( mContext.getResources().getColor( R.color.gray ) );
		}

		// State "1" already lands in the final else, and this block hides the same views again
		// after the chain.
		if ( "1".equals( cardItem.cardstate ) ) {
			ll_pay_statu.setVisibility( View.GONE );
			tv_card_timeout.setVisibility( View.GONE );
			ll_renew_cancel.setVisibility( View.GONE );
			tv_card_timeout.setTextColor( mContext.getResources().getColor( R.color.gray ) );
		}

		// Only the exact string "true" shows the renew link; any other value, including null,
		// hides it.
		if ( "true".equals( cardItem.recharge ) ) {// 是否可续费 据此按钮显示与否
			bt_renew_pay.setVisibility( View.VISIBLE );
		}
		else {
			bt_renew_pay.setVisibility( View.GONE );
		}
		return v;
	}

	@Override
	public void onClick( View v ) {
		// Dispatch is by view id, so only the buttons registered in getView, each tagged with a
		// UserCardItem, reach the casts below.
		switch ( v.getId() ) {
		case R.id.bt_pay:// 立即支付
			UserCardItem cardItem1 = (UserCardItem) v.getTag();
			if ( userCardCallBack != null ) {
				userCardCallBack.pay( cardItem1 );
			}
			break;
		case R.id.bt_cancel:
		case R.id.bt_renew_cancel:// 取消交易
			UserCardItem cardItem2 = (UserCardItem) v.getTag();
			if ( userCardCallBack != null ) {
				// The same two buttons serve both cancel flows: a card in state "7" asks the
				// callback to deny cancellation, and any other state asks for an ordinary cancel.
				if ( "7".equals( cardItem2.cardstate ) ) {
					userCardCallBack.denyCancel( cardItem2 );
				}
				else {
					userCardCallBack.cancel( cardItem2 );
				}
			}
			break;
		case R.id.bt_renew_pay:// 续费
			UserCardItem cardItem = (UserCardItem) v.getTag();
			Intent intent = new Intent( mContext, UserCardRenewpayActivity.class );
			intent.putExtra( "carditem", cardItem );
			// The new-task flag lets the renewal screen start even when mContext is not an
			// Activity. The item goes under the lower-case key "carditem", unlike the detail
			// screen's "cardItem".
			intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			mContext.startActivity( intent );
			break;
		default:
			break;
		}
	}
}
