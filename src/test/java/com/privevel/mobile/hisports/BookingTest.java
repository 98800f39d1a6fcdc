/*
 * Drives the stadium booking screens under Robolectric, from the home list through to the orders
 * they create, and checks both what each screen shows and what the server side keeps in Store and
 * Courts. Each test enters through homeRow, which clicks stadium 1's row on MainActivity and
 * returns the intent that click started. start builds that intent into the next screen, and click
 * taps a view, waits for the screen to launch something and takes that intent off the queue.
 * Server state is read back through order, groupOrder and booked, while cells and free read the
 * court grid of the screening screen. Tests that submit an order sign in first, because an
 * anonymous submit is sent to login instead.
 */
package com.privevel.mobile.hisports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privevel.mobile.hisports.activity.BadMintonOrderChoosePayDetailActivity;
import com.privevel.mobile.hisports.activity.BadMintonOrderDetailActivity;
import com.privevel.mobile.hisports.activity.BadMintonOrderPayDetailActivity;
import com.privevel.mobile.hisports.activity.BadMintonOrderScreeningActivity;
import com.privevel.mobile.hisports.activity.BadMintonReviewListActivity;
import com.privevel.mobile.hisports.activity.LoginActivity;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.activity.StadiumPositionActivity;
import com.privevel.mobile.hisports.activity.UserCardTypeActivity;
import com.privevel.mobile.hisports.activity.UserCollectActivity;
import com.privevel.mobile.hisports.activity.UserHistoryActivity;
import com.privevel.mobile.hisports.bean.HomeInfo;
import com.privevel.mobile.hisports.bean.OrderCourtItem;
import com.privevel.mobile.hisports.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Courts;
import server.Store;

public class BookingTest extends AppTestBase {

	/**
	 * Name of stadium 1 as the screens show it; the history list, the favourites list and the
	 * card-type intent are all matched against it.
	 */
	private static final String NAME = "望京羽毛球馆";

	@Test
	public void stadiumDetailShowsTheStadiumAndLeadsOn() throws Exception {
		// rl_layout on the home row opens the stadium detail, while tv_reserve on the same row
		// opens the booking grid.
		BadMintonOrderDetailActivity detail = start(homeRow(R.id.rl_layout));
		waitFor(() -> shows(detail, NAME));
		for (String text : new String[] { "朝阳区望京街10号", "¥40.00元起", "羽毛球单次票", "剩余", "羽毛球十次卡" }) {
			assertTrue(text, shows(detail, text));
		}
		// Opening the detail is enough to put the stadium into the history list, but favourites
		// change only when iv_collect is clicked, and two clicks turn it on and then off again.
		assertTrue(shows(Robolectric.buildActivity(UserHistoryActivity.class).setup().get(), NAME));
		assertFalse(shows(Robolectric.buildActivity(UserCollectActivity.class).setup().get(), NAME));
		detail.findViewById(R.id.iv_collect).performClick();
		assertTrue(shows(Robolectric.buildActivity(UserCollectActivity.class).setup().get(), NAME));
		detail.findViewById(R.id.iv_collect).performClick();
		assertFalse(shows(Robolectric.buildActivity(UserCollectActivity.class).setup().get(), NAME));

		// Reserving forwards stadium 1 with court type 1, the same pair booked() counts slots for.
		Intent next = click(detail, R.id.bt_reserve);
		assertEquals(BadMintonOrderScreeningActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("stadiumid", 0));
		assertEquals(1, next.getIntExtra("courttypeid", 0));
		assertEquals(BadMintonReviewListActivity.class.getName(), click(detail, R.id.ll_review).getComponent().getClassName());
		next = click(detail, R.id.ll_address);
		assertEquals(StadiumPositionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("detail", next.getStringExtra("type"));
		next = click(detail, R.id.ll_card_type);
		assertEquals(UserCardTypeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("stadiumid", 0));
		assertEquals(NAME, next.getStringExtra("name"));
	}

	@Test
	public void screeningPicksTwoFreeSlots() throws Exception {
		// Signed in first, so that bt_submit leads to the confirmation screen and not to login.
		signIn(newUser("123456"), "123456");
		BadMintonOrderScreeningActivity screening = start(homeRow(R.id.tv_reserve));
		// The grid fills only after the server answers; at least two clickable cells are needed
		// for the two picks below.
		waitFor(() -> free(screening).size() >= 2);
		for (String text : new String[] { "今天", "空闲", "1号场", "4号场", "08:00-09:00", "21:00-22:00", "¥40.00" }) {
			assertTrue(text, shows(screening, text));
		}
		// The number of cells showing 已预订 must equal the server's count of booked slots for the
		// first date.
		assertEquals(booked(), cells(screening, "已预订"));
		List<TextView> free = free(screening);
		free.get(0).performClick();
		free.get(1).performClick();
		assertTrue(shows(screening, "已选2个场次"));
		// Two picks at the listed ¥40.00 give the ¥80.00 total.
		assertTrue(shows(screening, "¥80.00元"));

		Intent pay = click(screening, R.id.bt_submit);
		assertEquals(BadMintonOrderPayDetailActivity.class.getName(), pay.getComponent().getClassName());
		List<OrderCourtItem> items = (List<OrderCourtItem>) pay.getSerializableExtra("courtItems");
		assertEquals(2, items.size());
		assertFalse(items.get(0).dailycourtid.equals(items.get(1).dailycourtid));
		for (OrderCourtItem item : items) {
			// Picking slots only builds the intent; the server still holds each chosen slot in
			// state 0 until the order is confirmed.
			assertEquals("0", Courts.slot(Integer.parseInt(item.dailycourtid)).getString("state"));
		}
		assertEquals(80.0, pay.getDoubleExtra("amountMoney", 0), 0.001);
	}

	@Test
	public void screeningSendsAnonymousUserToLoginAndReloadsAfter() throws Exception {
		String phone = newUser("123456");
		// No one is signed in here; the controller is kept so the screen can be paused and resumed
		// after login.
		ActivityController<BadMintonOrderScreeningActivity> controller = Robolectric
				.buildActivity(BadMintonOrderScreeningActivity.class, homeRow(R.id.tv_reserve)).setup();
		BadMintonOrderScreeningActivity screening = controller.get();
		waitFor(() -> free(screening).size() >= 1);
		free(screening).get(0).performClick();
		Intent login = click(screening, R.id.bt_submit);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		Activity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) loginScreen.findViewById(R.id.et_username)).setText(phone);
		((EditText) loginScreen.findViewById(R.id.et_password)).setText("123456");
		loginScreen.findViewById(R.id.btn_login).performClick();
		// After the login click the screening screen's static loadFlag turns true; pausing and
		// resuming makes the screen reload, after which the flag is false again and the selection
		// is back to zero.
		waitFor(() -> BadMintonOrderScreeningActivity.loadFlag);
		controller.pause().resume();
		waitFor(() -> !BadMintonOrderScreeningActivity.loadFlag && shows(screening, "已选0个场次"));
		free(screening).get(0).performClick();
		assertEquals(BadMintonOrderPayDetailActivity.class.getName(),
				click(screening, R.id.bt_submit).getComponent().getClassName());
	}

	@Test
	public void confirmationCreatesAnUnpaidOrderAtTheServersPrice() throws Exception {
		UserInfo user = signIn(newUser("123456"), "123456");
		// Gives the user one coupon, which the confirmation screen lists as 1张.
		call("api/Coupon/CreateRandomCouponByUserID?userid=" + user.userid);
		Intent intent = screenedTwoSlots();
		intent.putExtra("amountMoney", 1.0); // the server prices the order itself
		BadMintonOrderPayDetailActivity confirm = start(intent);
		waitFor(() -> shows(confirm, "1张"));
		Intent next = click(confirm, R.id.bt_submit);
		assertEquals(BadMintonOrderChoosePayDetailActivity.class.getName(), next.getComponent().getClassName());
		JSONObject order = order(next.getStringExtra("orderId"));
		assertEquals(String.valueOf(user.userid), order.getString("userid"));
		assertEquals("1", order.getString("state"));
		// Both amounts come out as 80 for two slots at 40, not the 1.0 the intent carried; state 1
		// is the unpaid state the test name refers to.
		assertEquals("80", order.getString("amount"));
		assertEquals("80", order.getString("payamount"));
		for (OrderCourtItem item : (List<OrderCourtItem>) intent.getSerializableExtra("courtItems")) {
			// Confirming turns each chosen slot to state 1, the state booked() counts.
			assertEquals("1", Courts.slot(Integer.parseInt(item.dailycourtid)).getString("state"));
		}
		assertTrue(shows(start(next), "¥80.00元"));
		BadMintonOrderScreeningActivity screening = start(homeRow(R.id.tv_reserve));
		waitFor(() -> free(screening).size() > 0);
		// A fresh screening grid shows the two new bookings, so its 已预订 count still matches the
		// server.
		assertEquals(booked(), cells(screening, "已预订"));

		// Submitting the same slots again fails: the screen toasts 已被预订 and finishes, and the user
		// still has exactly one order.
		BadMintonOrderPayDetailActivity again = start(intent);
		again.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> again.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("已被预订"));
		assertEquals(1, Store.orders.stream().filter(o -> o.getString("userid").equals(order.getString("userid"))).count());
	}

	@Test
	public void ticketOrderGoesThroughCreateGroupTicketOrder() throws Exception {
		UserInfo user = signIn(newUser("123456"), "123456");
		BadMintonOrderDetailActivity detail = start(homeRow(R.id.rl_layout));
		waitFor(() -> shows(detail, "羽毛球单次票"));
		// The buy button sits inside the ticket block, so the three-argument click finds it under
		// ll_tickets and waits on the detail activity.
		Intent intent = click(detail.findViewById(R.id.ll_tickets), R.id.bt_buy, detail);
		assertEquals("ticket", intent.getStringExtra("orderType"));
		BadMintonOrderPayDetailActivity confirm = start(intent);
		confirm.findViewById(R.id.ll_ticket_add).performClick();
		// One press of the add button makes two tickets, ¥60.00 in total, matching soldnum 2 and
		// payamount 60 below.
		assertTrue(shows(confirm, "¥60.00元"));
		Intent next = click(confirm, R.id.bt_submit);
		assertEquals(BadMintonOrderChoosePayDetailActivity.class.getName(), next.getComponent().getClassName());
		JSONObject order = groupOrder(user.userid);
		// Ticket purchases become group orders of type 2 with paystate 0; the member card in the
		// next test is type 1.
		assertEquals("2", order.getString("groupordertype"));
		assertEquals("2", order.getString("soldnum"));
		assertEquals("60", order.getString("payamount"));
		assertEquals(0, order.getIntValue("paystate"));
	}

	@Test
	public void memberCardIsBoughtFromTheDetail() throws Exception {
		UserInfo user = signIn(newUser("123456"), "123456");
		BadMintonOrderDetailActivity detail = start(homeRow(R.id.rl_layout));
		waitFor(() -> shows(detail, "羽毛球十次卡"));
		// The card block's bt_buy opens the card's own screen, which has a second bt_buy leading
		// to the purchase form.
		Activity card = start(click(detail.findViewById(R.id.ll_cards), R.id.bt_buy, detail));
		assertTrue(shows(card, "十次畅打"));
		Activity buy = start(click(card, R.id.bt_buy));
		waitFor(() -> shows(buy, NAME));
		Intent next = click(buy, R.id.bt_submit);
		assertEquals(BadMintonOrderChoosePayDetailActivity.class.getName(), next.getComponent().getClassName());
		JSONObject order = groupOrder(user.userid);
		assertEquals("1", order.getString("groupordertype"));
		assertEquals("350", order.getString("payamount"));
		assertEquals(0, order.getIntValue("paystate"));
	}

	// ---- helpers ----

	/** The home list's row of stadium 1 in MainActivity: clicks the view with that id and returns what it started. */
	private static Intent homeRow(int id) {
		installDatabase();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.zListView);
		// Waits until the adapter holds at least one item beyond the header and footer views, i.e.
		// until the stadium list has arrived.
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Adapter positions count the headers first, so the search starts after them; the row is
		// built with getView instead of being found on screen, so it works whether or not stadium
		// 1 is laid out.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			if ("1".equals(((HomeInfo.Stadium) list.getAdapter().getItem(i)).stadiumid)) {
				View row = list.getAdapter().getView(i, null, list);
				row.findViewById(id).performClick();
				// getNextStartedActivity also takes the intent off the queue of MainActivity.
				return shadowOf(main).getNextStartedActivity();
			}
		}
		// Reached only when no row carries stadiumid 1.
		throw new AssertionError("stadium 1 is not on the home list");
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) throws Exception {
		// The activity class comes from the intent's component, so only explicit intents can be
		// started; setup takes the screen through create, start and resume.
		return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/** Clicks a view and waits for the screen to start the next one (after a server answer, if any). */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// peek leaves the intent queued while waiting, which covers launches that follow a server
		// answer; getNextStartedActivity then removes it so a later click cannot see it again.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Same as click above, for a view inside a container such as a list row or a section of the
	 * detail, whose launches go through the given activity.
	 */
	private static Intent click(View parent, int id, Activity activity) {
		parent.findViewById(id).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static JSONObject order(String id) {
		// Locks Store.orders while streaming it; findFirst().get() throws if no order has that
		// corderid.
		synchronized (Store.orders) {
			return Store.orders.stream().filter(o -> o.getString("corderid").equals(id)).findFirst().get();
		}
	}

	private static JSONObject groupOrder(int userid) {
		// Returns the first group order of the user; each test here signs in a new user, so that
		// is the order the test just made.
		synchronized (Store.groupOrders) {
			return Store.groupOrders.stream().filter(o -> o.getIntValue("userid") == userid).findFirst().get();
		}
	}

	/** How many of today's badminton slots at stadium 1 the server holds as booked. */
	private static int booked() {
		// Counts slots in state 1 for stadium 1, court type 1 and the first date Courts.dates()
		// lists.
		return (int) Courts.slots(Store.find("stadiums", "stadiumid", 1), 1, Courts.dates().get(0)).stream()
				.filter(slot -> "1".equals(slot.getString("state"))).count();
	}

	/** The grid cells showing that text. */
	private static int cells(Activity screening, String text) {
		int n = 0;
		ViewGroup grid = screening.findViewById(R.id.ll_court_grid);
		// Index 0 of the grid and of each row is skipped, so only cells from the second row and
		// second column on are counted.
		for (int r = 1; r < grid.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(r);
			for (int c = 1; c < row.getChildCount(); c++) {
				n += text.equals(((TextView) row.getChildAt(c)).getText().toString()) ? 1 : 0;
			}
		}
		return n;
	}

	/** The free cells of the court grid, in grid order. */
	private static List<TextView> free(Activity screening) {
		List<TextView> cells = new ArrayList<TextView>();
		ViewGroup grid = screening.findViewById(R.id.ll_court_grid);
		for (int r = 1; r < grid.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(r);
			for (int c = 1; c < row.getChildCount(); c++) {
				// A cell counts as free when it has a click listener; rows are walked top to
				// bottom and cells left to right.
				if (row.getChildAt(c).hasOnClickListeners()) {
					cells.add((TextView) row.getChildAt(c));
				}
			}
		}
		return cells;
	}

	/** The confirmation intent the screening builds after picking two free slots. */
	private static Intent screenedTwoSlots() throws Exception {
		// The caller must be signed in; otherwise bt_submit starts LoginActivity and that intent
		// is returned instead.
		BadMintonOrderScreeningActivity screening = start(homeRow(R.id.tv_reserve));
		waitFor(() -> free(screening).size() >= 2);
		free(screening).get(0).performClick();
		free(screening).get(1).performClick();
		return click(screening, R.id.bt_submit);
	}
}
