/*
 * Lists the ticket cards in one venue's groupticketlist, each with its name, sale price,
 * struck-through card price and the count remaining. Tapping a row opens the card detail screen
 * with the whole entry and the row position. Tapping buy opens the payment screen when a logged-in
 * user is stored in the "hisports" preferences, and the login screen otherwise. Each getView
 * inflates a new row, so no state from a previous ticket carries over.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.BadMintonOrderPayDetailActivity;
import com.privevel.mobile.hisports.activity.LoginActivity;
import com.privevel.mobile.hisports.activity.StaduimSwimmingCardDetailActivity;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;

/**
 * 场馆票卡列表适配器
 */
public class TicketAdapter extends BaseAdapter{
	private Context context;
	private BadMintonOrderDetailEntry detailEntry;
	public SharedPreferencesUtils sps;
	private UserInfo userInfo;
/**
 * Kept as a string and parsed to an int only when buy is tapped, so it must hold a numeric value
 * by then.
 */
private String courttypeid;
	public TicketAdapter( Context c,BadMintonOrderDetailEntry detailEntry2,String courttypeid){
		this.context = c;
		sps = new SharedPreferencesUtils(c, "hisports");
		// Read here and read again on every buy tap, so a login completed after the list was built
		// is picked up.
		userInfo = sps.getObject("userinfo", UserInfo.class);
		this.detailEntry=detailEntry2;
		this.courttypeid=courttypeid;
	}

	@Override
	public int getCount() {
		return detailEntry.groupticketlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never used. Every call inflates a fresh row with its own listeners bound
		// to this position.
		View view = View.inflate(context, R.layout.staduim_item_ticket, null);
		TextView bt_count=(TextView) view.findViewById(R.id.bt_count);
		TextView bt_buy=(TextView) view.findViewById(R.id.bt_buy);
		TextView text_flag=(TextView) view.findViewById(R.id.text_flag);
		bt_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userInfo = sps.getObject("userinfo", UserInfo.class);
				if(userInfo==null){
					Intent intent = new Intent(context,LoginActivity.class);
					intent.putExtra("fromActivity", "no_jump_main");
					context.startActivity(intent);
				}else{
					Intent intent=new Intent(context,BadMintonOrderPayDetailActivity.class);
					intent.putExtra("detailEntry", detailEntry);
					intent.putExtra("courttypeid", Integer.parseInt(courttypeid));
					intent.putExtra("courtticketdetail", detailEntry.groupticketlist.get(position));
					intent.putExtra("orderType", "ticket");
					// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not
					// an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		RelativeLayout rl_ticket_item=(RelativeLayout) view.findViewById(R.id.rl_ticket_item);
		rl_ticket_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,StaduimSwimmingCardDetailActivity.class);
				intent.putExtra("detailEntry", detailEntry);
				intent.putExtra("position", position);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		TextView tv_card_name=(TextView) view.findViewById(R.id.tv_card_name);
		tv_card_name.setText(detailEntry.groupticketlist.get(position).name);
		TextView tv_price1=(TextView) view.findViewById(R.id.tv_price1);
		tv_price1.setText("¥"+detailEntry.groupticketlist.get(position).saleprice+"元");
		TextView tv_price2=(TextView) view.findViewById(R.id.tv_price2);
		tv_price2.setText("¥"+detailEntry.groupticketlist.get(position).cardprice+"元");
		tv_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		final BadMintonOrderDetailEntry.TicketDetail ticketDetail=detailEntry.groupticketlist.get(position);
		// Counts arrive as strings and must be integers, or Integer.parseInt throws out of
		// getView. Remaining equals total minus sold. For example, total "20" and sold "15" show 5
		// remaining with buy enabled, while sold at or above total hides buy and the count and
		// shows text_flag instead.
		int totalcount=Integer.parseInt(ticketDetail.totalcount);
		int soldcount=Integer.parseInt(ticketDetail.soldcount);
		if(totalcount-soldcount>0){
			bt_count.setText("剩余"+(totalcount-soldcount)+"张");
			text_flag.setVisibility(View.GONE);
			bt_count.setVisibility(View.VISIBLE);
			bt_buy.setVisibility(View.VISIBLE);
			bt_buy.setClickable(true);
		}else{
			bt_buy.setClickable(false);
			// INVISIBLE rather than GONE keeps the button's space, so the row layout does not
			// shift when tickets sell out.
			bt_buy.setVisibility(View.INVISIBLE);
			bt_count.setVisibility(View.INVISIBLE);
			text_flag.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
