/*
 * Pays for, lists, cancels and refunds court bookings through the app's payment and order screens,
 * checking each step against the server package's Store. Orders are created on the server by
 * createOrder, and order builds the intent the pay-choice screen expects, so payment tests start
 * on that screen; user gives each test a fresh database and a signed-in user with a set wallet.
 * Assertions read order state, wallet balance and card balance back from Store, while waitFor and
 * waitForDialog hold the test until the app's asynchronous replies show on screen.
 */
package com.privevel.mobile.hisports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privevel.mobile.hisports.activity.BadMintonCardPayDetailActivity;
import com.privevel.mobile.hisports.activity.BadMintonOrderChoosePayDetailActivity;
import com.privevel.mobile.hisports.activity.MyOrderActivity;
import com.privevel.mobile.hisports.activity.MyOrderCouponActivity;
import com.privevel.mobile.hisports.activity.MyOrderCouponDetailActivity;
import com.privevel.mobile.hisports.activity.MyOrderDetailActivity;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.bean.CreatOrderCourt;
import com.privevel.mobile.hisports.bean.OrderCourtItem;
import com.privevel.mobile.hisports.bean.TicketOrderInfo;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.Courts;
import server.Store;

public class PaymentTest extends AppTestBase {

	@Test
	public void walletPaysOrder() throws Exception {
		// Wallet 20 against a one-hour order the screen prices at ¥40.00: the first tap fails for
		// lack of money and leaves state "1".
		UserInfo user = user(20);
		Intent pay = order(user, 1);
		String orderId = pay.getStringExtra("orderId");
		BadMintonOrderChoosePayDetailActivity a = Robolectric.buildActivity(BadMintonOrderChoosePayDetailActivity.class, pay).setup().get();
		assertTrue(shows(a, "望京羽毛球馆"));
		assertTrue(shows(a, "¥40.00元"));

		a.findViewById(R.id.bt_pay).performClick();
		waitFor(() -> "钱包余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", orderById(orderId).getString("state"));

		// With 100 in the wallet the same tap pays: 100 − 40 leaves 60, and the state becomes "3".
		wallet(user, 100);
		a.findViewById(R.id.bt_pay).performClick();
		Dialog dialog = waitForDialog(R.id.bt_order_detail);
		assertEquals(60.0, wallet(user), 0.001);
		assertEquals("3", orderById(orderId).getString("state"));
		// The success dialog's order-detail button opens MyOrderDetailActivity for the same order
		// id.
		dialog.findViewById(R.id.bt_order_detail).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(orderId, detail.getStringExtra("orderId"));
	}

	@Test
	public void memberCardPaysWithRightPin() throws Exception {
		UserInfo user = user(0);
		// Sets the pay PIN to 246810 on the server, so 111111 below is wrong.
		call("api/User/UpdatePayPwd?userid=" + user.userid + "&newpwd=246810");
		com.alibaba.fastjson.JSONObject card = giveCard(user);
		// Two hours cost 80; the card's 75 covers them only at its 9折 rate, 72, leaving 3.
		Intent pay = order(user, 2);
		String orderId = pay.getStringExtra("orderId");
		BadMintonOrderChoosePayDetailActivity a = Robolectric.buildActivity(BadMintonOrderChoosePayDetailActivity.class, pay).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rb_card).getVisibility());
		((RadioButton) a.findViewById(R.id.rb_card)).setChecked(true);
		a.findViewById(R.id.bt_pay).performClick();
		// Choosing the card opens BadMintonCardPayDetailActivity instead of paying at once; it
		// starts after the server replies, hence the wait.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BadMintonCardPayDetailActivity.class.getName(), next.getComponent().getClassName());
		BadMintonCardPayDetailActivity c = Robolectric.buildActivity(BadMintonCardPayDetailActivity.class, next).setup().get();
		assertTrue(shows(c, card.getString("cardno")));

		c.findViewById(R.id.bt_confirm).performClick();
		// A wrong PIN brings the error toast and leaves the order at state "1".
		enterPin(waitForDialog(R.id.gpv_normal), "111111");
		waitFor(() -> "消费密码输入错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", orderById(orderId).getString("state"));

		c.findViewById(R.id.bt_confirm).performClick();
		enterPin(waitForDialog(R.id.gpv_normal), "246810");
		waitForDialog(R.id.bt_order_detail);
		assertEquals("3", orderById(orderId).getString("state"));
		// Paid by card: state "3" and PayOrder paytype "5"; card is the object placed in
		// Store.cards, so its balance reads what the payment left.
		assertEquals("5", orderById(orderId).getJSONObject("PayOrder").getString("paytype"));
		assertEquals(3.0, card.getDoubleValue("cardbalance"), 0.001);
	}

	@Test
	public void weChatPaymentEndsUnpaid() throws Exception {
		UserInfo user = user(100);
		Intent pay = order(user, 1);
		BadMintonOrderChoosePayDetailActivity a = Robolectric.buildActivity(BadMintonOrderChoosePayDetailActivity.class, pay).setup().get();
		((RadioButton) a.findViewById(R.id.rb_wx)).setChecked(true);
		// Choosing WeChat hands off to WXPayEntryActivity, which here finishes with the failure
		// toast and charges nothing: state stays "1", wallet 100, and the pay screen stays open.
		a.findViewById(R.id.bt_pay).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent wx = shadowOf(a).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		WXPayEntryActivity w = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
		settle();
		assertTrue(w.isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("1", orderById(pay.getStringExtra("orderId")).getString("state"));
		assertEquals(100.0, wallet(user), 0.001);
		assertFalse(a.isFinishing());
	}

	@Test
	public void myOrdersByStateAndCancel() throws Exception {
		UserInfo user = user(100);
		// One order paid through the wallet API and two left unpaid, so tab 0 lists exactly the
		// two unpaid ones and its badge reads 2.
		String paid = order(user, 1).getStringExtra("orderId");
		call("api/COrder/PayOrderByWallet?orderid=" + paid + "&userid=" + user.userid);
		String unpaid1 = order(user, 1).getStringExtra("orderId");
		String unpaid2 = order(user, 1).getStringExtra("orderId");

		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		waitFor(() -> shows(a, "未消费"));
		TabWidget tabs = ((FragmentTabHost) a.findViewById(R.id.tabHost)).getTabWidget();
		tabs.getChildAt(0).performClick();
		waitFor(() -> list(a).getChildCount() == 2);
		TextView badge = (TextView) tabs.getChildAt(0).findViewById(R.id.tv_badge_number);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString().trim());

		// The first row is the later order, unpaid2: cancelling it sets its state to "2", unpaid1
		// stays "1" and the badge drops to 1.
		list(a).getChildAt(0).findViewById(R.id.bt_cancel).performClick();
		waitForDialog(R.id.bt_confirm).findViewById(R.id.bt_confirm).performClick();
		waitFor(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", orderById(unpaid2).getString("state"));
		assertEquals("1", orderById(unpaid1).getString("state"));
		assertEquals("1", badge.getText().toString().trim());

		// The tab at index 2 then shows the cancelled order's label.
		tabs.getChildAt(2).performClick();
		waitFor(() -> shows(a, "已取消"));
	}

	@Test
	public void orderDetailPaysUnpaidAndRefundsPaid() throws Exception {
		// One hour paid at 40 from 100 leaves 60; refunding from the detail screen returns the 40
		// and sets state "5".
		UserInfo user = user(100);
		String unpaid = order(user, 1).getStringExtra("orderId");
		MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		((FragmentTabHost) list.findViewById(R.id.tabHost)).getTabWidget().getChildAt(0).performClick();
		waitFor(() -> list(list).getChildCount() == 1);
		// Tapping the row starts MyOrderDetailActivity, built here from the intent the list
		// started.
		list(list).getChildAt(0).findViewById(R.id.ll_order).performClick();
		MyOrderDetailActivity d = Robolectric.buildActivity(MyOrderDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		waitFor(() -> shows(d, "未付款"));
		d.findViewById(R.id.bt_pay).performClick();
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent pay = shadowOf(d).getNextStartedActivity();
		assertEquals(BadMintonOrderChoosePayDetailActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(unpaid, pay.getStringExtra("orderId"));
		BadMintonOrderChoosePayDetailActivity c = Robolectric.buildActivity(BadMintonOrderChoosePayDetailActivity.class, pay).setup().get();
		c.findViewById(R.id.bt_pay).performClick();
		waitForDialog(R.id.bt_order_detail).findViewById(R.id.bt_order_detail).performClick();
		assertEquals(60.0, wallet(user), 0.001);

		// The dialog's detail button started a detail screen for the now-paid order; it shows the
		// cancel area, and cancelling refunds.
		MyOrderDetailActivity paid = Robolectric.buildActivity(MyOrderDetailActivity.class,
				shadowOf(c).getNextStartedActivity()).setup().get();
		waitFor(() -> shows(paid, "已付款"));
		assertTrue(paid.findViewById(R.id.ll_cancel_container).isShown());
		paid.findViewById(R.id.bt_cancel).performClick();
		waitFor(paid::isFinishing);
		assertEquals("5", orderById(unpaid).getString("state"));
		assertEquals(100.0, wallet(user), 0.001);
	}

	@Test
	public void groupBuyOrderPaidListedAndRefunded() throws Exception {
		UserInfo user = user(100);
		BadMintonOrderDetailEntry detailEntry = stadium();
		BadMintonOrderDetailEntry.TicketDetail ticket = detailEntry.groupticketlist.get(0);
		// Creates a group-ticket order for the stadium's first group ticket, then builds by hand
		// the intent the pay screen takes for orderType "ticket".
		JSONObject created = call("api/Stadium/CreateGroupTicketOrder?groupcardid=" + ticket.groupcardid + "&userid="
				+ user.userid + "&salenum=1&couponid=0&groupordertype=2");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BadMintonOrderChoosePayDetailActivity.class);
		intent.putExtra("ticketOrderInfo", new Gson().fromJson(created.toString(), TicketOrderInfo.class));
		intent.putExtra("iscoupon", false);
		intent.putExtra("couponprice", (String) null);
		intent.putExtra("payamount", String.valueOf(ticket.saleprice));
		intent.putExtra("courtticketdetail", ticket);
		intent.putExtra("ticketcount", 1);
		intent.putExtra("orderType", "ticket");
		intent.putExtra("detailEntry", detailEntry);
		intent.putExtra("idles", (String[]) null);
		intent.putExtra("courttypeid", 1);
		BadMintonOrderChoosePayDetailActivity c = Robolectric.buildActivity(BadMintonOrderChoosePayDetailActivity.class, intent).setup().get();
		assertTrue(shows(c, "羽毛球单次票"));
		c.findViewById(R.id.bt_pay).performClick();
		waitForDialog(R.id.bt_order_detail);
		// Paying the ticket takes the wallet from 100 to 70; the refund below brings it back to
		// 100.
		assertEquals(70.0, wallet(user), 0.001);

		ActivityController<MyOrderCouponActivity> list = Robolectric.buildActivity(MyOrderCouponActivity.class).setup();
		MyOrderCouponActivity a = list.get();
		ListView lv = (ListView) a.findViewById(R.id.lv_coupon_orders);
		waitFor(() -> shows(a, "未消费"));
		// Skips the list's header views to tap the first order row.
		lv.getChildAt(lv.getHeaderViewsCount()).performClick();
		MyOrderCouponDetailActivity d = Robolectric.buildActivity(MyOrderCouponDetailActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		waitFor(() -> shows(d, "钱包支付"));
		assertTrue(shows(d, "望京羽毛球馆"));
		d.findViewById(R.id.bt_cancel).performClick();
		waitFor(d::isFinishing);
		assertEquals(100.0, wallet(user), 0.001);
		// Pauses and resumes the list activity, then waits for the refunded order's label to show.
		list.pause().resume();
		waitFor(() -> shows(a, "已退单"));
	}

	/** Books the given number of free hours at stadium 1 by the server's CreateCOrder and returns its data. */
	static JSONObject createOrder(UserInfo user, int hours) throws Exception {
		// Uses the last date in Courts.dates() and takes the first free slots (state "0") of
		// stadium 1, court type 1, up to hours of them; fewer free slots give a shorter order.
		String date = Courts.dates().get(Courts.DAYS - 1);
		JSONArray wanted = new JSONArray();
		for (com.alibaba.fastjson.JSONObject slot : Courts.slots(Store.find("stadiums", "stadiumid", 1), 1, date)) {
			if (wanted.length() < hours && "0".equals(slot.getString("state"))) {
				wanted.put(new JSONObject().put("dailycourtid", slot.getString("dailycourtid")));
			}
		}
		// No coupon is sent (couponid 0).
		JSONObject body = new JSONObject().put("userid", user.userid).put("stadiumid", 1).put("courttypeid", 1)
				.put("couponid", 0).put("orderitems", wanted);
		// The reply nests the order under data; its orderid, payamount, iscardpayable and
		// orderitems feed order below.
		return post("api/COrder/CreateCOrder", body).getJSONObject("data");
	}

	/** A new unpaid order and the intent BadMintonOrderPayDetailActivity then starts ChoosePay with. */
	private static Intent order(UserInfo user, int hours) throws Exception {
		// Rebuilds the same date and stadium entry, then copies each returned item into an
		// OrderCourtItem, with subtotal filling both price and subtotal.
		JSONObject djo = createOrder(user, hours);
		String date = Courts.dates().get(Courts.DAYS - 1);
		BadMintonOrderDetailEntry detailEntry = stadium();
		List<OrderCourtItem> court = new ArrayList<OrderCourtItem>();
		JSONArray items = djo.getJSONArray("orderitems");
		for (int i = 0; i < items.length(); i++) {
			JSONObject ijo = items.getJSONObject(i);
			OrderCourtItem item = new OrderCourtItem();
			item.courtname = ijo.optString("courtname");
			item.price = ijo.optString("subtotal");
			item.corderdate = ijo.optString("corderdate");
			item.courtid = ijo.optString("courtid");
			item.payamount = ijo.optString("payamount");
			item.timefrom = ijo.optString("timefrom");
			item.timeto = ijo.optString("timeto");
			item.subtotal = ijo.optString("subtotal");
			item.couponid = ijo.optString("couponid");
			court.add(item);
		}
		// Extras the pay-choice screen reads: idles pairs stadium id 1 with the date, data is the
		// reply parsed as CreatOrderCourt.Data, and IsCardPayable carries the server's flag.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BadMintonOrderChoosePayDetailActivity.class);
		intent.putExtra("orderId", djo.getString("orderid"));
		intent.putExtra("detailEntry", detailEntry);
		intent.putExtra("idles", new String[] { "1", date });
		intent.putExtra("courtItems", (Serializable) court);
		intent.putExtra("data", new Gson().fromJson(djo.toString(), CreatOrderCourt.Data.class));
		intent.putExtra("iscoupon", false);
		intent.putExtra("couponprice", (String) null);
		intent.putExtra("courttypeid", 1);
		intent.putExtra("payamount", djo.getString("payamount"));
		intent.putExtra("IsCardPayable", djo.getBoolean("iscardpayable"));
		return intent;
	}

	private static com.alibaba.fastjson.JSONObject orderById(String id) {
		// Linear search of Store.orders by corderid; null when no order matches.
		for (com.alibaba.fastjson.JSONObject o : Store.orders) {
			if (id.equals(o.getString("corderid"))) {
				return o;
			}
		}
		return null;
	}

	/** A fresh signed-in user whose wallet holds the given money. */
	private static UserInfo user(double money) throws Exception {
		// PaymentTest has no @Before, so this call is where each test gets installDatabase's state
		// afresh.
		installDatabase();
		String phone = newUser("123456");
		UserInfo user = signIn(phone, "123456");
		wallet(user, money);
		return user;
	}

	private static void wallet(UserInfo user, double money) {
		// Writes under the Store.class lock that giveCard also takes.
		synchronized (Store.class) {
			Store.userById(user.userid).put("wallet", money);
		}
	}

	private static double wallet(UserInfo user) {
		// Read as a double; the tests compare it with a tolerance of 0.001.
		return Store.userById(user.userid).getDoubleValue("wallet");
	}

	/** A copy of the seed user's stored-value card at stadium 1 (9折) for this user, holding 75 yuan: less than 80, enough at its discount. */
	private static com.alibaba.fastjson.JSONObject giveCard(UserInfo user) {
		synchronized (Store.class) {
			// Clones the first stored card so its stadium and discount carry over; two nextId
			// calls keep cardid and cardno distinct.
			com.alibaba.fastjson.JSONObject card = (com.alibaba.fastjson.JSONObject) Store.cards.get(0).clone();
			card.put("UserID", user.userid);
			card.put("cardid", String.valueOf(Store.nextId()));
			card.put("cardno", "00" + Store.nextId());
			card.put("cardbalance", "75.00");
			card.put("cardstate", "1");
			card.put("logs", new com.alibaba.fastjson.JSONArray());
			// The same object goes into Store.cards and back to the caller, so the test later sees
			// the balance left on it.
			Store.cards.add(card);
			return card;
		}
	}

	private static BadMintonOrderDetailEntry stadium() throws Exception {
		// Fetches stadium 1, court type 1 from the server and parses it as the app does, giving
		// the entry the pay screens take as detailEntry.
		return DataLogic.parseBadMintonOrderDetailLogic(call("api/Stadium/GetStadium?stadiumID=1&courtType=1").toString());
	}

	/** The order list of the shown tab. */
	private static ListView list(MyOrderActivity a) {
		// Each tab's list lives in the fragment tagged with the current tab's tag.
		FragmentTabHost host = (FragmentTabHost) a.findViewById(R.id.tabHost);
		return (ListView) a.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag()).getView()
				.findViewById(R.id.lv_orders);
	}

	private static void enterPin(Dialog dialog, String pin) {
		// The PIN goes into the grid's child at index 1, an EditText; confirm then submits it.
		ViewGroup grid = (ViewGroup) dialog.findViewById(R.id.gpv_normal);
		((EditText) grid.getChildAt(1)).setText(pin);
		dialog.findViewById(R.id.bt_confirm).performClick();
	}

	/** The shown dialog holding the view, once it shows. */
	private static Dialog waitForDialog(int viewId) {
		// The latest dialog must be showing and contain the view, so an older dialog with other
		// buttons isn't taken.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	static JSONObject post(String path, JSONObject body) throws Exception {
		// Posts the JSON body as UTF-8 to the given server path and parses the whole reply as one
		// JSON object.
		HttpURLConnection c = (HttpURLConnection) new URL("http://service.court-booking.example/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies the whole stream before decoding, so multi-byte characters are never split
			// across reads.
			in.transferTo(out);
			return new JSONObject(out.toString("UTF-8"));
		}
	}
}
