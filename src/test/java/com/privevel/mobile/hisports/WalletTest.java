/*
 * Robolectric tests of the wallet and coupon screens: coupon states, the coupon picker of the
 * booking payment screen, the coupon rules article, the daily red packet, balance, spending detail
 * and an unpaid recharge. Helpers set up state straight in the server's Store, always under the
 * Store.class lock: a signed-in user with a given wallet, coupons copied with another state and
 * end time, and the list of a user's coupons. booking() builds the intent the payment screen opens
 * with from free slots in Courts. Tests then drive the screens by clicks and compare what they
 * show with Store.
 */
package com.privevel.mobile.hisports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privevel.mobile.hisports.activity.BadMintonCouPonRuleActivity;
import com.privevel.mobile.hisports.activity.BadMintonOrderPayDetailActivity;
import com.privevel.mobile.hisports.activity.GrabCouponActivity;
import com.privevel.mobile.hisports.activity.HongBaoActivity;
import com.privevel.mobile.hisports.activity.MyCouponActivity;
import com.privevel.mobile.hisports.activity.MyWalletActivity;
import com.privevel.mobile.hisports.activity.MyWalletDetailActivity;
import com.privevel.mobile.hisports.activity.MyWalletRechargeActivity;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.bean.OrderCourtItem;
import com.privevel.mobile.hisports.bean.UserCouponList;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Courts;
import server.Store;

public class WalletTest extends AppTestBase {

	@Test
	public void myCouponsByState() throws Exception {
		UserInfo user = user(0);
		// grab takes the red packet coupon from the API, and the two copies below give one used
		// coupon, state 1 with a far end time, and one with state 0 whose end time has passed.
		JSONObject usable = grab(user);
		coupon(usable, 1, "2099-01-01 00:00:00");
		JSONObject expired = coupon(usable, 0, "2020-01-01 00:00:00");

		MyCouponActivity a = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_coupon_list);
		// Three rows are awaited: the grabbed coupon and its two copies.
		waitFor(() -> lv.getChildCount() == 3);
		assertTrue(shows(a, usable.getJSONObject("CouponType").getString("name")));
		int[] stamps = new int[3];
		// Each row's stamp is the resource id its iv_check image was made from, or 0 when the
		// check is hidden, so a usable coupon reads 0.
		for (int i = 0; i < 3; i++) {
			View check = lv.getChildAt(i).findViewById(R.id.iv_check);
			stamps[i] = check.getVisibility() == View.VISIBLE
					? shadowOf(((android.widget.ImageView) check).getDrawable()).getCreatedFromResId() : 0;
		}
		// newest first: expired, used, usable
		assertEquals(R.drawable.yiguoqi, stamps[0]);
		assertEquals(R.drawable.coupon_yishiyong, stamps[1]);
		assertEquals(0, stamps[2]);
		// The copy was stored with State 0 and a past end time; after the list has loaded the
		// server holds it as 2, the expired state.
		assertEquals(2, expired.getIntValue("State"));
	}

	@Test
	public void couponPickerReturnsChosenCoupon() throws Exception {
		UserInfo user = user(0);
		JSONObject usable = grab(user);
		coupon(usable, 1, "2099-01-01 00:00:00");
		BadMintonOrderPayDetailActivity pay = Robolectric.buildActivity(BadMintonOrderPayDetailActivity.class,
				booking()).setup().get();
		pay.findViewById(R.id.ll_coupon).performClick();
		// The payment screen starts the coupon list for a result with couponPay set, the flag that
		// turns the list into a picker.
		Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertTrue(pick.getBooleanExtra("couponPay", false));

		MyCouponActivity a = Robolectric.buildActivity(MyCouponActivity.class, pick).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_coupon_list);
		// In picker mode only two rows appear, though the user holds the grabbed coupon and a used
		// copy.
		waitFor(() -> lv.getChildCount() == 2);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// Clicking the first row sets RESULT_OK with no result intent, while the second row
		// returns the usable coupon as a serializable extra.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertNull(shadowOf(a).getResultIntent());
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent result = shadowOf(a).getResultIntent();
		UserCouponList.UserCoupon chosen = (UserCouponList.UserCoupon) result.getSerializableExtra("userCoupon");
		assertEquals(usable.getIntValue("couponid"), chosen.couponid);

		// The picker's result is delivered back to the payment screen as if the list had finished.
		shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, result);
		JSONObject type = usable.getJSONObject("CouponType");
		// The label is the hours when hourcount is positive, else the price in yuan: hourcount 2
		// gives "2小时", hourcount 0 and price 10 give "10元".
		String label = type.getIntValue("hourcount") > 0 ? type.getIntValue("hourcount") + "小时" : type.getIntValue("price") + "元";
		assertEquals(label, ((TextView) pay.findViewById(R.id.tv_order_coupon)).getText().toString());
	}

	@Test
	public void couponRulesArticle() throws Exception {
		user(0);
		MyCouponActivity a = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		a.findViewById(R.id.tv_right_item1).performClick();
		Intent rules = shadowOf(a).getNextStartedActivity();
		assertEquals(BadMintonCouPonRuleActivity.class.getName(), rules.getComponent().getClassName());
		BadMintonCouPonRuleActivity r = Robolectric.buildActivity(BadMintonCouPonRuleActivity.class, rules).setup().get();
		// The article shown is the Store article whose type matches the "type" extra the list
		// passed.
		JSONObject article = Store.find("articles", "articletypeid", rules.getIntExtra("type", -1));
		waitFor(() -> shows(r, article.getString("text")));
	}

	@Test
	public void redPacketGivesOneCouponADay() throws Exception {
		UserInfo user = user(0);
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		wallet.findViewById(R.id.iv_qianghongbao).performClick();
		HongBaoActivity hongbao = Robolectric.buildActivity(HongBaoActivity.class,
				shadowOf(wallet).getNextStartedActivity()).setup().get();
		hongbao.findViewById(R.id.iv_qianghongbao).performClick();
		Intent grab = shadowOf(hongbao).getNextStartedActivity();

		GrabCouponActivity g = Robolectric.buildActivity(GrabCouponActivity.class, grab).setup().get();
		// The grab screen only shows its result after an animation, which grabbed() runs out.
		Dialog dialog = grabbed();
		List<JSONObject> mine = coupons(user);
		assertEquals(1, mine.size());
		assertTrue(((TextView) dialog.findViewById(R.id.tv_name)).getText().toString().startsWith("获得了1张"));
		dialog.findViewById(R.id.tv_detail).performClick();
		MyCouponActivity list = Robolectric.buildActivity(MyCouponActivity.class,
				shadowOf(g).getNextStartedActivity()).setup().get();
		waitFor(() -> shows(list, mine.get(0).getJSONObject("CouponType").getString("name")));

		// A second grab from the same intent on the same day must end in "很遗憾" and leave the user
		// with still one coupon.
		Robolectric.buildActivity(GrabCouponActivity.class, grab).setup();
		dialog = grabbed();
		assertEquals("很遗憾", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
		assertEquals(1, coupons(user).size());
	}

	@Test
	public void walletShowsBalanceAndUsableCoupons() throws Exception {
		UserInfo user = user(123.4);
		JSONObject usable = grab(user);
		coupon(usable, 1, "2099-01-01 00:00:00");
		MyWalletActivity a = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		// 123.4 must be shown with two decimals, and of the two coupons only the grabbed one, not
		// the used copy with state 1, counts as usable.
		waitFor(() -> shows(a, "余额: ¥123.40元") && shows(a, "1张"));
	}

	@Test
	public void walletDetailShowsOrderSpending() throws Exception {
		UserInfo user = user(100);
		// The order is paid from the wallet through the API, so the detail list must show it as
		// spending with its id, amount and stadium.
		String orderId = PaymentTest.createOrder(user, 1).getString("orderid");
		call("api/COrder/PayOrderByWallet?orderid=" + orderId + "&userid=" + user.userid);
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		wallet.findViewById(R.id.vip_card_submit).performClick();
		MyWalletDetailActivity d = Robolectric.buildActivity(MyWalletDetailActivity.class,
				shadowOf(wallet).getNextStartedActivity()).setup().get();
		waitFor(() -> shows(d, orderId));
		assertTrue(shows(d, "40.00"));
		assertTrue(shows(d, "望京羽毛球馆"));
	}

	@Test
	public void rechargeEndsUnpaid() throws Exception {
		UserInfo user = user(50);
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		wallet.findViewById(R.id.tv_chongzhi).performClick();
		MyWalletRechargeActivity r = Robolectric.buildActivity(MyWalletRechargeActivity.class,
				shadowOf(wallet).getNextStartedActivity()).setup().get();
		// The options come from the server, so the wait holds until the 充200送20元 option has
		// appeared.
		waitFor(() -> shows(r, "充200送20元"));
		// With no option chosen the screen must refuse with a toast and start nothing.
		r.findViewById(R.id.bt_recharge).performClick();
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

		RadioGroup options = (RadioGroup) r.findViewById(R.id.rg_wallet_types);
		options.getChildAt(1).performClick();
		r.findViewById(R.id.bt_recharge).performClick();
		// The request to the server runs in the background, so the WeChat pay intent appears only
		// after it returns.
		waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
		Intent wx = shadowOf(r).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		// Starting the payment entry directly carries no successful payment, so it reports failure
		// and the wallet stays at 50 with no recharge log.
		Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
		settle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(50.0, Store.userById(user.userid).getDoubleValue("wallet"), 0.001);
		assertEquals(0, call("api/User/GetWalletLogList?userid=" + user.userid).getJSONObject("data")
				.getJSONArray("rechargelog").length());
	}

	/** Lets GrabCouponActivity's 3 s animation run out and returns its result dialog. */
	private static Dialog grabbed() {
		waitFor(() -> {
			// Each poll moves the main looper's clock on by 500 ms, so the animation's delayed
			// work runs within a few polls instead of real seconds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Dialog d = ShadowDialog.getLatestDialog();
			// Only a showing dialog that has tv_detail counts as the result dialog.
			return d != null && d.isShowing() && d.findViewById(R.id.tv_detail) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	/** A fresh signed-in user whose wallet holds the given money. */
	private static UserInfo user(double money) throws Exception {
		// Installing the database here keeps the wallet screens working even though this class
		// sets nothing up before each test.
		installDatabase();
		String phone = newUser("123456");
		UserInfo user = signIn(phone, "123456");
		// Every Store access in this file holds the Store.class lock, so reads and writes of the
		// shared lists and users do not interleave.
		synchronized (Store.class) {
			Store.userById(user.userid).put("wallet", money);
		}
		return user;
	}

	/** The user's red packet of today, from the server. */
	private static JSONObject grab(UserInfo user) throws Exception {
		call("api/Coupon/CreateRandomCouponByUserID?userid=" + user.userid);
		// The user is new and holds no coupons before this call, so the first of theirs is the one
		// just created.
		return coupons(user).get(0);
	}

	/** A copy of the coupon with another id, state and end time, held by the server. */
	private static JSONObject coupon(JSONObject of, int state, String endtime) {
		synchronized (Store.class) {
			// The clone keeps the original coupon unchanged; the new id from Store.nextId keeps
			// the copy's couponid apart from the original's.
			JSONObject c = (JSONObject) of.clone();
			c.put("couponid", Store.nextId());
			c.put("State", state);
			c.put("endtime", endtime);
			Store.coupons.add(c);
			return c;
		}
	}

	private static List<JSONObject> coupons(UserInfo user) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		synchronized (Store.class) {
			for (JSONObject c : Store.coupons) {
				// Coupons are matched by their userid field, so copies made by coupon() belong to
				// the same user as their source.
				if (c.getIntValue("userid") == user.userid) {
					mine.add(c);
				}
			}
		}
		return mine;
	}

	/** The intent BadMintonOrderScreeningActivity opens the booking screen with: two free hours at stadium 1. */
	private static Intent booking() throws Exception {
		BadMintonOrderDetailEntry detailEntry = DataLogic.parseBadMintonOrderDetailLogic(
				call("api/Stadium/GetStadium?stadiumID=1&courtType=1").toString());
		// The last of the dates Courts offers is used, with its slots for stadium 1 and court type
		// 1.
		String date = Courts.dates().get(Courts.DAYS - 1);
		List<OrderCourtItem> items = new ArrayList<OrderCourtItem>();
		for (JSONObject slot : Courts.slots(Store.find("stadiums", "stadiumid", 1), 1, date)) {
			// Up to two slots are taken, and only those whose state is "0"; slots in any other
			// state are passed over.
			if (items.size() < 2 && "0".equals(slot.getString("state"))) {
				OrderCourtItem item = new OrderCourtItem();
				item.dailycourtid = slot.getString("dailycourtid");
				item.courtid = slot.getString("courtid");
				item.courtname = slot.getString("courtname");
				item.timefrom = slot.getString("timefrom");
				item.timeto = slot.getString("timeto");
				item.price = slot.getString("price");
				item.state = slot.getString("state");
				items.add(item);
			}
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BadMintonOrderPayDetailActivity.class);
		intent.putExtra("detailEntry", detailEntry);
		// The "idles" extra pairs the court type with the chosen date, as a two-item string array.
		intent.putExtra("idles", new String[] { "1", date });
		intent.putExtra("courtItems", (Serializable) items);
		intent.putExtra("courttypeid", 1);
		intent.putExtra("stadiumid", 1);
		intent.putExtra("amountMoney", 80.0);
		return intent;
	}
}
