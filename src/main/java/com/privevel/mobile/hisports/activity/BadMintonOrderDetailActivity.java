/*
 * Loads one stadium's detail for a chosen sport type, renders it, and links out to date screening,
 * reviews, cards, the map and the dialer. onCreate reads stadiumid and courttypeid and calls
 * loadDetail, which parses the reply into detailEntry. fillData then rebuilds every section, and
 * saveRecentBrowse records the stadium. Tapping another sport type tag sets courttypeid and calls
 * loadDetail again, which is why each add method clears its container first. The favourite toggle
 * and the recent list persist through sps, and onClick ignores taps until the first load has set
 * detailEntry.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.adapter.TicketAdapter;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.bean.KDicVersion;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.tool.Options;
import com.privevel.mobile.hisports.utils.TextUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.mani.volleydemo.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velbetix.demo.image.ImagePagerActivity;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 场馆详情
 */
public class BadMintonOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag and Volley request tag; onDestroy cancels requests by it.
	 */
	private static final String TAG = BadMintonOrderDetailActivity.class.getSimpleName();
	private RequestQueue mVolleyQueue;
	private Request<JSONObject> jsonObjRequest;
	private ProgressHUD _pdPUD;

	/**
	 * A missing extra gives 0, which the request still sends.
	 */
	private int stadiumid;
	/**
	 * Replaced by the server's type after each load and by sport type taps, then forwarded to
	 * screening, reviews and tickets.
	 */
	private int courttypeid;
	private BadMintonOrderDetailEntry detailEntry;

	private ImageView iv_collect;
	private ImageView iv_stadium;
	private TextView tv_img_count;
	private TextView tv_name;
	private RatingBar rb_star;
	private TextView tv_price;
	private TextView tv_address;
	private TextView tv_phone;
	private LinearLayout ll_notice;
	private TextView tv_notice;
	private LinearLayout ll_sport_types;
	private LinearLayout ll_release_orders;
	private TextView tv_open_time;
	private TextView tv_court_info;
	private TextView tv_device;
	private TextView tv_introduce;
	private LinearLayout ll_ticket_layout;
	private LinearLayout ll_tickets;
	private LinearLayout ll_card_layout;
	private LinearLayout ll_cards;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_badminton_order_detail);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		stadiumid = getIntent().getIntExtra("stadiumid", 0);
		// -1：取场馆的第一种运动类型
		courttypeid = getIntent().getIntExtra("courttypeid", -1);
		initTitle();
		initViews();
		loadDetail();
	}

	@Override
	protected void onDestroy() {
		// Cancelling by TAG drops pending replies, so their callbacks do not fill the views of a
		// closed screen.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		super.onDestroy();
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
		tv_title.setText(getString(R.string.st_order_detail_title));
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_collect.setOnClickListener(this);
	}

	private void initViews() {
		iv_stadium = (ImageView) findViewById(R.id.iv_stadium);
		iv_stadium.setOnClickListener(this);
		tv_img_count = (TextView) findViewById(R.id.tv_img_count);
		tv_name = (TextView) findViewById(R.id.tv_name);
		rb_star = (RatingBar) findViewById(R.id.rb_star);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		ll_sport_types = (LinearLayout) findViewById(R.id.ll_sport_types);
		ll_release_orders = (LinearLayout) findViewById(R.id.ll_release_orders);
		tv_open_time = (TextView) findViewById(R.id.tv_open_time);
		tv_court_info = (TextView) findViewById(R.id.tv_court_info);
		tv_device = (TextView) findViewById(R.id.tv_device);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		ll_ticket_layout = (LinearLayout) findViewById(R.id.ll_ticket_layout);
		ll_tickets = (LinearLayout) findViewById(R.id.ll_tickets);
		ll_card_layout = (LinearLayout) findViewById(R.id.ll_card_layout);
		ll_cards = (LinearLayout) findViewById(R.id.ll_cards);
		findViewById(R.id.ll_address).setOnClickListener(this);
		findViewById(R.id.ll_phone).setOnClickListener(this);
		findViewById(R.id.ll_review).setOnClickListener(this);
		findViewById(R.id.ll_card_type).setOnClickListener(this);
		findViewById(R.id.bt_reserve).setOnClickListener(this);
	}

	/**
	 * 加载场馆详情
	 */
	private void loadDetail() {
		// Every load shows the HUD, whether it is the first load or one after a sport type tap,
		// and both callbacks dismiss it.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("http://webapi.example/%s",
				"api/Stadium/GetStadium?stadiumID=" + stadiumid + "&courtType=" + courttypeid);
		Log.d(TAG, "loadDetail url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						// An empty reply ends silently with no toast, leaving any earlier data on
						// screen.
						if (response == null || android.text.TextUtils.isEmpty(response.toString())) {
							return;
						}
						BadMintonOrderDetailEntry entry = DataLogic.parseBadMintonOrderDetailLogic(response.toString());
						// A stadiumid of 0 is treated as a failed parse, and the previous
						// detailEntry is kept.
						if (entry == null || entry.stadiumid == 0) {
							Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
							return;
						}
						detailEntry = entry;
						if (detailEntry.courttypeDetail != null) {
							// Adopting the server's type turns the -1 default into a real id, so
							// the matching tag is highlighted and later requests use that id.
							courttypeid = detailEntry.courttypeDetail.courttypeid;
						}
						fillData();
						// Runs after every successful load, including sport type switches.
						saveRecentBrowse();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	private void fillData() {
		tv_name.setText(detailEntry.name);
		try {
			// A non-numeric star value shows zero stars.
			rb_star.setRating(Float.parseFloat(detailEntry.star));
		} catch (NumberFormatException e) {
			rb_star.setRating(0);
		}
		tv_price.setText("¥" + TextUtils.parseOrderPrice(detailEntry.lowprice) + "元起");
		tv_address.setText(detailEntry.address);
		// phone is used first; tel is used only when phone is null or empty.
		tv_phone.setText(android.text.TextUtils.isEmpty(detailEntry.phone) ? detailEntry.tel : detailEntry.phone);
		if (android.text.TextUtils.isEmpty(detailEntry.notice)) {
			ll_notice.setVisibility(View.GONE);
		} else {
			ll_notice.setVisibility(View.VISIBLE);
			tv_notice.setText(detailEntry.notice);
		}

		// With images, the first is shown with a count, e.g. "共3张" for three images. Without
		// images, the logo is shown and the count is hidden.
		if (detailEntry.stadiumimg.size() > 0) {
			ImageLoader.getInstance().displayImage(detailEntry.stadiumimg.get(0), iv_stadium,
					Options.getStatiumDetailLogoOptions());
			tv_img_count.setText("共" + detailEntry.stadiumimg.size() + "张");
			tv_img_count.setVisibility(View.VISIBLE);
		} else {
			ImageLoader.getInstance().displayImage(detailEntry.logo, iv_stadium, Options.getStatiumDetailLogoOptions());
			tv_img_count.setVisibility(View.GONE);
		}

		// Without a courttypeDetail, the hours and court info keep whatever text they had.
		if (detailEntry.courttypeDetail != null) {
			BadMintonOrderDetailEntry.CourttypeDetail type = detailEntry.courttypeDetail;
			tv_open_time.setText("营业时间：" + type.openfrom + "-" + type.opento);
			tv_court_info.setText("场地：" + type.board + "  灯光：" + type.light + "  层高：" + type.floorh
					+ (android.text.TextUtils.isEmpty(type.svctag) ? "" : "\n服务：" + type.svctag));
		}
		tv_device.setText("设施：" + detailEntry.device);
		tv_introduce.setText(detailEntry.introduce);
		// The icon reflects whether the stored collection already holds this stadium.
		iv_collect.setImageResource(hasCollected() ? R.drawable.icon_collect_selected : R.drawable.icon_collect_normal);

		addSportTypes();
		addDailyIdleCourt();
		addTickets();
		addCards();
	}

	/**
	 * 运动类型标签，点选后按该类型重新加载
	 */
	private void addSportTypes() {
		// Cleared first because each reload rebuilds the tags.
		ll_sport_types.removeAllViews();
		if (android.text.TextUtils.isEmpty(detailEntry.courttypeids)) {
			return;
		}
		// courttypeids is comma separated, e.g. "1, 3" gives 1 and 3 after trim. A non-numeric
		// part throws NumberFormatException, and ids unknown to AisportDao are skipped.
		String[] typesList = detailEntry.courttypeids.split("\\,");
		for (int i = 0; i < typesList.length; i++) {
			final int typeid = Integer.parseInt(typesList[i].trim());
			KDicVersion kDicVersion = AisportDao.getInstance().findSportTypeById(typeid);
			if (kDicVersion == null) {
				continue;
			}
			LinearLayout ll_type = (LinearLayout) getLayoutInflater().inflate(R.layout.item_sport_type, null);
			View v_trace = ll_type.findViewById(R.id.v_trace);
			TextView tv_syn_text = (TextView) ll_type.findViewById(R.id.tv_syn_text);
			tv_syn_text.setText(kDicVersion.name);
			// The current type gets the visible underline and orange text; the others are grey.
			if (typeid == courttypeid) {
				v_trace.setVisibility(View.VISIBLE);
				tv_syn_text.setTextColor(Color.parseColor("#EE7800"));
			} else {
				v_trace.setVisibility(View.INVISIBLE);
				tv_syn_text.setTextColor(Color.parseColor("#777777"));
			}
			ll_type.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the current type does nothing; any other type reloads the detail.
					if (typeid != courttypeid) {
						courttypeid = typeid;
						loadDetail();
					}
				}
			});
			ll_sport_types.addView(ll_type);
		}
	}

	/**
	 * 每日空闲场地，点选日期进入场地筛选
	 */
	private void addDailyIdleCourt() {
		ll_release_orders.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = DensityUtil.dip2px(mContext, 5);
		params.rightMargin = DensityUtil.dip2px(mContext, 5);
		// Element 1 of each entry is the date text. Entry 0 is always labelled 今天 ("today"),
		// whatever its date.
		for (int i = 0; i < detailEntry.idlecourtcount.size(); i++) {
			String[] idle = detailEntry.idlecourtcount.get(i);
			View view = getLayoutInflater().inflate(R.layout.item_dailyidlecourt_oval, null);
			TextView tv_topText = (TextView) view.findViewById(R.id.tv_topText);
			TextView tv_bottom_text = (TextView) view.findViewById(R.id.tv_bottom_text);
			if (i == 0) {
				tv_topText.setText("今天");
			} else {
				tv_topText.setText(TextUtils.parseMainStadiumListWeek(idle[1]));
			}
			tv_bottom_text.setText(TextUtils.parseMainStadiumListMonth(idle[1]));
			LinearLayout ll_idle = (LinearLayout) view.findViewById(R.id.ll_idle);
			// The list index travels in the tag and becomes dateIndex for the screening screen.
			ll_idle.setTag(i);
			ll_idle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startScreening((Integer) v.getTag());
				}
			});
			ll_release_orders.addView(view, params);
		}
	}

	/**
	 * 团购券
	 */
	private void addTickets() {
		ll_tickets.removeAllViews();
		if (detailEntry.groupticketlist.size() <= 0) {
			ll_ticket_layout.setVisibility(View.GONE);
			return;
		}
		ll_ticket_layout.setVisibility(View.VISIBLE);
		// The adapter only builds row views here and is never attached to a list; it receives
		// courttypeid as text.
		TicketAdapter ticketAdapter = new TicketAdapter(mContext, detailEntry, String.valueOf(courttypeid));
		for (int i = 0; i < ticketAdapter.getCount(); i++) {
			ll_tickets.addView(ticketAdapter.getView(i, null, ll_tickets));
		}
	}

	/**
	 * 场馆会员卡
	 */
	private void addCards() {
		ll_cards.removeAllViews();
		if (detailEntry.groupcardlist.size() <= 0) {
			ll_card_layout.setVisibility(View.GONE);
			return;
		}
		ll_card_layout.setVisibility(View.VISIBLE);
		for (int i = 0; i < detailEntry.groupcardlist.size(); i++) {
			final BadMintonOrderDetailEntry.CardDetail cardDetail = detailEntry.groupcardlist.get(i);
			View view = View.inflate(mContext, R.layout.staduim_item_ticket, null);
			TextView tv_card_name = (TextView) view.findViewById(R.id.tv_card_name);
			tv_card_name.setText(cardDetail.name);
			TextView tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
			tv_price1.setText("¥" + cardDetail.saleprice + "元");
			TextView tv_price2 = (TextView) view.findViewById(R.id.tv_price2);
			tv_price2.setText("¥" + cardDetail.cardprice + "元");
			// Strikes through the card price shown next to the sale price.
			tv_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			TextView bt_count = (TextView) view.findViewById(R.id.bt_count);
			bt_count.setText(cardDetail.consumetypestr);
			TextView bt_buy = (TextView) view.findViewById(R.id.bt_buy);
			bt_buy.setText("详情");
			view.findViewById(R.id.text_flag).setVisibility(View.GONE);
			// One listener serves both the 详情 button and the whole row.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, StaduimCardDetailActivity.class);
					intent.putExtra("CardDetail", cardDetail);
					startActivity(intent);
				}
			};
			bt_buy.setOnClickListener(listener);
			((RelativeLayout) view.findViewById(R.id.rl_ticket_item)).setOnClickListener(listener);
			ll_cards.addView(view);
		}
	}

	/**
	 * 记入最近浏览
	 */
	private void saveRecentBrowse() {
		// Reads the stored list or starts an empty one, adds this stadium through DataLogic, and
		// writes the list back.
		List<BadMintonOrderDetailEntry> detailEntries = sps.getObject("sp_recent_browse", List.class);
		if (detailEntries == null) {
			detailEntries = new ArrayList<BadMintonOrderDetailEntry>();
		}
		DataLogic.addOrderDetail(detailEntries, detailEntry);
		sps.setObject("sp_recent_browse", detailEntries);
	}

	private boolean hasCollected() {
		List<BadMintonOrderDetailEntry> detailEntries = sps.getObject(ConstantsYpy.Event_My_Collection, List.class);
		return DataLogic.hasOrderDetail(detailEntries, detailEntry);
	}

	/**
	 * 收藏/取消收藏
	 */
	private void collect() {
		List<BadMintonOrderDetailEntry> detailEntries = sps.getObject(ConstantsYpy.Event_My_Collection, List.class);
		if (detailEntries == null) {
			detailEntries = new ArrayList<BadMintonOrderDetailEntry>();
		}
		// Toggles the entry: removes it when present and adds it otherwise, with the icon and
		// toast matching the new state.
		if (DataLogic.hasOrderDetail(detailEntries, detailEntry)) {
			DataLogic.removeOrderDetail(detailEntries, detailEntry);
			iv_collect.setImageResource(R.drawable.icon_collect_normal);
			Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_SHORT).show();
		} else {
			DataLogic.addOrderDetail(detailEntries, detailEntry);
			iv_collect.setImageResource(R.drawable.icon_collect_selected);
			Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
		}
		// The list is written back before the post on the com.ypy EventBus, which is separate from
		// the landenix bus.
		sps.setObject(ConstantsYpy.Event_My_Collection, detailEntries);
		EventBus.getDefault().post(new EventAction(null, ConstantsYpy.Event_My_Collection));
	}

	/**
	 * The screening screen gets the entry, the stadium, the current sport type and the picked
	 * index in the idle list; reserve passes 0.
	 */
	private void startScreening(int dateIndex) {
		Intent intent = new Intent(mContext, BadMintonOrderScreeningActivity.class);
		intent.putExtra("detailEntry", detailEntry);
		intent.putExtra("stadiumid", detailEntry.stadiumid);
		intent.putExtra("courttypeid", courttypeid);
		intent.putExtra("dateIndex", dateIndex);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Taps before the first successful load are ignored, because every branch needs
		// detailEntry.
		if (detailEntry == null) {
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_collect:
			collect();
			break;
		case R.id.iv_stadium:
			if (detailEntry.stadiumimg.size() > 0) {
				intent = new Intent(mContext, ImagePagerActivity.class);
				// All image URLs are passed, starting at index 0.
				intent.putExtra("image_urls", detailEntry.stadiumimg.toArray(new String[detailEntry.stadiumimg.size()]));
				intent.putExtra("image_index", 0);
				startActivity(intent);
			}
			break;
		case R.id.ll_address:
			intent = new Intent(mContext, StadiumPositionActivity.class);
			intent.putExtra("type", "detail");
			intent.putExtra("detailEntry", detailEntry);
			startActivity(intent);
			break;
		case R.id.ll_phone:
			// Dials the number as displayed (phone or tel); ACTION_DIAL only opens the dialer.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tv_phone.getText().toString()));
			startActivity(intent);
			break;
		case R.id.ll_review:
			intent = new Intent(mContext, BadMintonReviewListActivity.class);
			intent.putExtra("stadiumid", detailEntry.stadiumid);
			intent.putExtra("courttypeid", courttypeid);
			// The review list also gets the current type's detail, which can be null.
			intent.putExtra("CourttypeDetail", detailEntry.courttypeDetail);
			startActivity(intent);
			break;
		case R.id.ll_card_type:
			intent = new Intent(mContext, UserCardTypeActivity.class);
			intent.putExtra("stadiumid", detailEntry.stadiumid);
			intent.putExtra("name", detailEntry.name);
			startActivity(intent);
			break;
		case R.id.bt_reserve:
			startScreening(0);
			break;
		}
	}
}
