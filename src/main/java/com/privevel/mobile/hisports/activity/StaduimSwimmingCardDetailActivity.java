/*
 * Shows one group-buy ticket picked from a serialized order entry and lets the user buy it.
 * onCreate reads the "detailEntry" extra and takes the ticket at index "position" from its
 * groupticketlist, then fills the title and the detail views. The buy button gets a click handler
 * only while stock remains. A click either sends the user to log in or forwards the entry and
 * ticket to the pay screen.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.bean.UserInfo;

/**
 * 团购券详情
 */
public class StaduimSwimmingCardDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The whole entry is kept as well as the chosen ticket, because the pay screen receives both.
	 */
	private BadMintonOrderDetailEntry detailEntry;
	private BadMintonOrderDetailEntry.TicketDetail detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_staduimcard_detail);
		detailEntry = (BadMintonOrderDetailEntry) getIntent().getSerializableExtra("detailEntry");
		// If no "position" extra is passed, the index falls back to 0, so the first ticket in the
		// list is shown.
		detail = detailEntry.groupticketlist.get(getIntent().getIntExtra("position", 0));
		initTitle();
		initView();
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("团购券详情");
	}

	private void initView() {
		TextView tv_card_name = (TextView) findViewById(R.id.tv_card_name);
		tv_card_name.setText(detail.name);
		TextView price1 = (TextView) findViewById(R.id.price1);
		price1.setText("¥" + detail.saleprice + "元");
		TextView price2 = (TextView) findViewById(R.id.price2);
		price2.setText("¥" + detail.cardprice + "元");
		// The struck-through card price shows the original price next to the sale price in price1.
		price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		TextView card_validity = (TextView) findViewById(R.id.card_validity);
		// Each split keeps only the text before the first space, which drops a time part from the
		// start and end values.
		card_validity.setText(detail.startdate.split(" ")[0] + " 至 " + detail.enddate.split(" ")[0]);
		TextView charge_mode = (TextView) findViewById(R.id.charge_mode);
		// Consume type "1" is billed by time, "2" by count and "3" by value. Any other value
		// leaves charge_mode with its layout text.
		if ("1".equals(detail.consumetype)) {
			charge_mode.setText("计时消费");
		} else if ("2".equals(detail.consumetype)) {
			charge_mode.setText("计次消费");
		} else if ("3".equals(detail.consumetype)) {
			charge_mode.setText("计价消费");
		}
		TextView youxiao_time = (TextView) findViewById(R.id.youxiao_time);
		youxiao_time.setText(detail.durationday + "天");
		TextView card_price = (TextView) findViewById(R.id.card_price);
		card_price.setText("¥" + detail.cardprice + "元");
		TextView tv_tequan = (TextView) findViewById(R.id.tv_tequan);
		tv_tequan.setText(detail.specright);
		TextView tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
		tv_shuoming.setText(detail.cardintro + "\n" + detail.consumedesc);

		TextView bt_buy = (TextView) findViewById(R.id.bt_buy);
		// Remaining stock is total minus sold. For example, 50 total and 48 sold gives 2, so the
		// button stays active. 50 and 50 gives 0, so the button reads "sold out" and is disabled
		// with no listener.
		int left = Integer.parseInt(detail.totalcount) - Integer.parseInt(detail.soldcount);
		if (left > 0) {
			bt_buy.setOnClickListener(this);
		} else {
			bt_buy.setText("已售完");
			bt_buy.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_buy:
			// The stored user is read again at click time, so a login made after this screen
			// opened is picked up.
			userInfo = sps.getObject("userinfo", UserInfo.class);
			if (userInfo == null) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				// The "no_jump_main" marker is handed to LoginActivity.
				intent.putExtra("fromActivity", "no_jump_main");
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, BadMintonOrderPayDetailActivity.class);
				intent.putExtra("detailEntry", detailEntry);
				// The ticket's courttypeid string is parsed to an int because the pay screen
				// receives it as an int extra.
				intent.putExtra("courttypeid", Integer.parseInt(detail.courttypeid));
				intent.putExtra("courtticketdetail", detail);
				intent.putExtra("orderType", "ticket");
				startActivity(intent);
			}
			break;
		}
	}
}
