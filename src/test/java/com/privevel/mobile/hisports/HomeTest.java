/*
 * Robolectric tests of MainActivity's first two ViewPager pages. The first covers the home stadium
 * list, the ad and sport-type panels, pull-to-refresh, the offline fallback and chat-disconnect
 * handling. The second covers the 主场 page of home stadiums and favourites. Screens come from
 * StartTest.start(), pages are taken from MyFragmentPagerAdapter by index, and data rows are read
 * through the adapter wrapped in the list's HeaderViewListAdapter. Tests that change Store's seed
 * data or the shadow ConnectivityManager put them back in finally blocks or through a returned
 * Runnable, so later tests see them unchanged.
 */
package com.privevel.mobile.hisports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.privevel.mobile.hisports.activity.BadMintonOrderDetailActivity;
import com.privevel.mobile.hisports.activity.BadMintonOrderScreeningActivity;
import com.privevel.mobile.hisports.activity.ConnectionErrorActivity;
import com.privevel.mobile.hisports.activity.LoginActivity;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.activity.MyOrderActivity;
import com.privevel.mobile.hisports.activity.OrderActivity;
import com.privevel.mobile.hisports.activity.SelectActivity;
import com.privevel.mobile.hisports.adapter.MyFragmentPagerAdapter;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.bean.HomeInfo;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.fragment.HomeFragment;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hisports.utils.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import server.Courts;
import server.Store;

/** The home tab and the 主场 tab. */
public class HomeTest extends AppTestBase {

	private static SharedPreferencesUtils prefs() {
		// The "hisports" preferences, where the tests read and clear the saved userinfo and
		// HomeInfoData.
		return new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), "hisports");
	}

	private static Fragment page(MainActivity main, int index) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
		// Index 0 is the home page and index 1 the 主场 page, as the tests use them.
		return ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(index);
	}

	static ListView list(MainActivity main, int page) {
		// Both pages keep their list under the same id, zListView.
		return (ListView) page(main, page).getView().findViewById(R.id.zListView);
	}

	static ListAdapter rows(ListView list) {
		// Returns null before the list has an adapter, so waitFor conditions can test for it.
		// Otherwise it unwraps the header adapter, so counts and positions leave out header rows.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The shown view of a data row, scrolled into sight. */
	private static View row(ListView list, int index) {
		// Header rows come first, so data index 2 with one header is list position 3. The list
		// scrolls there and is laid out; if the first visible position is then 3, child 0 is
		// returned.
		int position = list.getHeaderViewsCount() + index;
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static MainActivity homeLoaded() {
		MainActivity main = StartTest.start();
		waitFor(() -> rows(list(main, 0)).getCount() > 0);
		return main;
	}

	/** Cuts the phone off the network; the answer puts it back. */
	private static Runnable goOffline() {
		// Every network, its info and the active info are captured before clearing, because the
		// returned Runnable needs them to rebuild the same state.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Network[] networks = cm.getAllNetworks();
		NetworkInfo[] infos = new NetworkInfo[networks.length];
		for (int i = 0; i < networks.length; i++) {
			infos[i] = cm.getNetworkInfo(networks[i]);
		}
		NetworkInfo active = cm.getActiveNetworkInfo();
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
		return () -> {
			for (int i = 0; i < networks.length; i++) {
				shadowOf(cm).addNetwork(networks[i], infos[i]);
			}
			shadowOf(cm).setActiveNetworkInfo(active);
		};
	}

	@Test
	public void homeTabListsCityStadiumsAndOpensThem() {
		MainActivity main = homeLoaded();
		ListView list = list(main, 0);
		// the city's stadiums (北京市), nearest first
		assertEquals(3, rows(list).getCount());
		View wangjing = row(list, 0);
		assertEquals("望京羽毛球馆", text(wangjing, R.id.tv_subject_pending_item));
		assertEquals("￥20元", text(wangjing, R.id.tv_price).trim());
		assertEquals("0.0KM / 朝阳区", text(wangjing, R.id.tv_name_pending_item));
		View guomao = row(list, 1);
		assertEquals("国贸游泳健身中心", text(guomao, R.id.tv_subject_pending_item));
		assertEquals("9.501KM / 朝阳区", text(guomao, R.id.tv_name_pending_item));
		// The second-price field is visible for the second stadium and gone for the third.
		assertEquals(View.VISIBLE, guomao.findViewById(R.id.tv_price2).getVisibility());
		View zhongguancun = row(list, 2);
		assertEquals("中关村篮球中心", text(zhongguancun, R.id.tv_subject_pending_item));
		assertEquals(View.GONE, zhongguancun.findViewById(R.id.tv_price2).getVisibility());

		row(list, 0).findViewById(R.id.rl_layout).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(BadMintonOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// A tap on the row body opens the detail screen for stadium 1 with court type 1.
		assertEquals(1, detail.getIntExtra("stadiumid", -1));
		assertEquals(1, detail.getIntExtra("courttypeid", -1));
		Activity screen = Robolectric.buildActivity(BadMintonOrderDetailActivity.class, detail).setup().get();
		waitFor(() -> shows(screen, "望京羽毛球馆"));

		row(list, 0).findViewById(R.id.tv_reserve).performClick();
		Intent screening = shadowOf(main).getNextStartedActivity();
		assertEquals(BadMintonOrderScreeningActivity.class.getName(), screening.getComponent().getClassName());
		assertEquals(1, screening.getIntExtra("stadiumid", -1));
		assertEquals(1, screening.getIntExtra("courttypeid", -1));
		// The reserve button opens the screening screen for the first date in Courts.dates(), with
		// the Stadium object passed along.
		assertEquals(Courts.dates().get(0), screening.getStringExtra("date"));
		assertEquals("望京羽毛球馆", ((HomeInfo.Stadium) screening.getSerializableExtra("stadium")).name);
	}

	@Test
	public void adsAndSportGridOpenOrderActivity() {
		MainActivity main = homeLoaded();
		View head = page(main, 0).getView();
		ViewPager ads = (ViewPager) head.findViewById(R.id.vp_ads);
		// Two ads are loaded. The first ad opens OrderActivity marked as coming from ads, with
		// linktype 3.
		assertEquals(2, ads.getAdapter().getCount());
		ads.getChildAt(0).performClick();
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("comefrom_ads", ad.getStringExtra("comefrom"));
		assertEquals(3, ad.getIntExtra("linktype", -1));

		head.findViewById(R.id.ad2).performClick();
		assertEquals("comefrom_ads", shadowOf(main).getNextStartedActivity().getStringExtra("comefrom"));

		// ad_panel3: widths .5 + .5 make one row, 1 the next
		LinearLayout ad3 = (LinearLayout) head.findViewById(R.id.ll_ad3);
		LinearLayout firstRow = (LinearLayout) ad3.getChildAt(0);
		// Child 2 of the first row gives bsnstype 5, and the first child of the last row gives 4.
		firstRow.getChildAt(2).performClick();
		Intent swim = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), swim.getComponent().getClassName());
		assertEquals(5, swim.getIntExtra("bsnstype", -1));
		LinearLayout lastRow = (LinearLayout) ad3.getChildAt(ad3.getChildCount() - 1);
		lastRow.getChildAt(0).performClick();
		assertEquals(4, shadowOf(main).getNextStartedActivity().getIntExtra("bsnstype", -1));

		// the sport types of the local dictionary, by their sort order
		ViewPager grid = (ViewPager) head.findViewById(R.id.vp_home);
		// The first page of the sport grid: its upper row starts with 羽毛球, and the second entry
		// carries dictid 2.
		LinearLayout up = (LinearLayout) grid.getChildAt(0).findViewById(R.id.type_up);
		assertEquals("羽毛球", text(up.getChildAt(0), R.id.tv_name));
		up.getChildAt(1).performClick();
		Intent sport = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), sport.getComponent().getClassName());
		assertEquals("comefrom_SportType", sport.getStringExtra("comefrom"));
		assertEquals(2, sport.getIntExtra("dictid", -1));
	}

	@Test
	public void adPanel3RowsFollowTheirWidths() {
		JSONArray ads = Store.seed.getJSONObject("ads").getJSONArray("ad_panel3");
		// With every width at 0.6, any two add up to 1.2, more than one row, so each ad must get a
		// row of its own. The array has three values, so the seed's ad_panel3 is expected to hold
		// three ads.
		float[] widths = { 0.6f, 0.6f, 0.6f };
		Object[] kept = new Object[ads.size()];
		try {
			for (int i = 0; i < ads.size(); i++) {
				kept[i] = ads.getJSONObject(i).get("widthpct");
				ads.getJSONObject(i).put("widthpct", widths[i]);
			}
			MainActivity main = homeLoaded();
			LinearLayout ad3 = (LinearLayout) page(main, 0).getView().findViewById(R.id.ll_ad3);
			// no two of them fit in one row: a row each
			List<Integer> images = new java.util.ArrayList<Integer>();
			for (int i = 0; i < ad3.getChildCount(); i++) {
				// Only LinearLayout children count as rows, and only ImageViews within them count
				// as ads.
				if (ad3.getChildAt(i) instanceof LinearLayout) {
					LinearLayout line = (LinearLayout) ad3.getChildAt(i);
					int count = 0;
					for (int j = 0; j < line.getChildCount(); j++) {
						count += line.getChildAt(j) instanceof android.widget.ImageView ? 1 : 0;
					}
					images.add(count);
				}
			}
			assertEquals(java.util.Arrays.asList(1, 1, 1), images);
		} finally {
			for (int i = 0; i < ads.size(); i++) {
				ads.getJSONObject(i).put("widthpct", kept[i]);
			}
		}
	}

	@Test
	public void pullToRefreshAndOfflineHome() {
		MainActivity main = homeLoaded();
		ListView list = list(main, 0);
		// Stadium 2's name is changed in the seed. The test waits for the third row to show it
		// after the pull, and the old name is restored whatever happens.
		JSONObject stadium = Store.find("stadiums", "stadiumid", 2);
		String name = stadium.getString("name");
		try {
			stadium.put("name", "中关村篮球馆");
			long t = SystemClock.uptimeMillis();
			// the list pulled down past its header and let go
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
			list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
			list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
			list.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 500, 0));
			waitFor(() -> "中关村篮球馆".equals(((HomeInfo.Stadium) rows(list).getItem(2)).name));
		} finally {
			stadium.put("name", name);
		}

		// offline: the last answer, kept on the phone
		Runnable online = goOffline();
		// A new start while offline shows the three rows from the answer kept on the phone, and no
		// error panel.
		MainActivity offline = StartTest.start();
		assertEquals(3, rows(list(offline, 0)).getCount());
		assertEquals(View.GONE, offline.findViewById(R.id.wangluotishi_layout).getVisibility());

		// offline with nothing kept: the error panel, which leads to the network help and retries
		prefs().setObject("HomeInfoData", null);
		MainActivity empty = StartTest.start();
		View panel = page(empty, 0).getView().findViewById(R.id.wangluotishi_layout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.findViewById(R.id.wangluotishi).performClick();
		assertEquals(ConnectionErrorActivity.class.getName(),
				shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
		online.run();
		// After the network is restored, refreshing hides the panel at once and then reloads the
		// three rows.
		panel.findViewById(R.id.refresh_icon_layout).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		waitFor(() -> rows(list(empty, 0)).getCount() == 3);
	}

	@Test
	public void chatConflictLogsOutThenLogsInAgain() throws Exception {
		String phone = newUser("123456");
		UserInfo user = signIn(phone, "123456");
		MainActivity main = homeLoaded();
		// The chat id is the MD5 of "u" followed by the userid; the test waits for that chat login
		// before simulating a disconnect.
		String hxId = StringUtil.getMD5("u" + user.userid);
		waitFor(() -> hxId.equals(EMChatManager.getInstance().getCurrentUser()));
		HomeFragment home = (HomeFragment) page(main, 0);

		// signed in on another device: logged out here, and asked whether to log in again
		home.new MyConnectionListener().onDisconnected(-1014);
		// Idling runs the work posted to the main thread before the state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(prefs().getObject("userinfo", UserInfo.class));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_head_text_right).getVisibility());
		Dialog conflict = ShadowDialog.getLatestDialog();
		assertTrue(StartTest.shows(conflict, "您的账号在其他设备上登录，请重新登录！"));
		// Confirming signs in again with the same chat id, restarts MainActivity and shows the
		// back button.
		conflict.findViewById(R.id.bt_confirm).performClick();
		waitFor(() -> prefs().getObject("userinfo", UserInfo.class) != null);
		assertEquals(hxId, EMChatManager.getInstance().getCurrentUser());
		Intent again = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_back).getVisibility());

		// user removed from chat: logged out and logged in again without asking
		home.new MyConnectionListener().onDisconnected(-1023);
		// Here userinfo is already cleared without idling; the sign-in that follows brings back a
		// token that maps to the same userid.
		assertNull(prefs().getObject("userinfo", UserInfo.class));
		waitFor(() -> prefs().getObject("userinfo", UserInfo.class) != null);
		assertEquals(Store.userByToken(AppUtil.tokenid).getIntValue("userid"), user.userid);
		// No dialog left showing mentions another device.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing() && StartTest.shows(shown, "其他设备"));
		}
	}

	private static List<String> dayTexts(View row) {
		LinearLayout days = (LinearLayout) row.findViewById(R.id.ll_release_orders);
		List<String> texts = new java.util.ArrayList<String>();
		for (int i = 0; i < days.getChildCount(); i++) {
			// Each day oval gives its top and bottom text joined by a space.
			texts.add(text(days.getChildAt(i), R.id.tv_topText) + " " + text(days.getChildAt(i), R.id.tv_bottom_text));
		}
		return texts;
	}

	@Test
	public void mainStadiumTabShowsHomeStadiums() throws Exception {
		String phone = newUser("123456");
		JSONArray homes = new JSONArray();
		homes.add(1);
		homes.add(3);
		// Stadiums 1 and 3 are set as home stadiums on the user record before sign-in, and the
		// list shows them in that order.
		Store.userByPhone(phone).put("homestadiums", homes);
		signIn(phone, "123456");
		MainActivity main = StartTest.start();
		StartTest.tab(main, 1).performClick();
		assertEquals("主场", ((TextView) main.findViewById(R.id.title)).getText().toString());
		ListView list = list(main, 1);
		waitFor(() -> rows(list) != null && rows(list).getCount() == 2);

		View wangjing = row(list, 0);
		assertEquals("望京羽毛球馆", text(wangjing, R.id.tv_name));
		assertEquals("国贸游泳健身中心", text(row(list, 1), R.id.tv_name));
		// The row is fetched again because row() scrolled the list, and the earlier view may have
		// been reused.
		wangjing = row(list, 0);
		LinearLayout types = (LinearLayout) wangjing.findViewById(R.id.ll_sport_types);
		assertEquals(2, types.getChildCount());
		assertEquals("羽毛球", text(types.getChildAt(0), R.id.tv_syn_text));
		assertEquals("乒乓球", text(types.getChildAt(1), R.id.tv_syn_text));
		List<String> days = dayTexts(wangjing);
		assertEquals(Courts.DAYS, days.size());
		assertTrue(days.get(0).startsWith("今天"));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Either date format is accepted for tomorrow's oval.
		assertTrue(days.get(1).contains(new SimpleDateFormat("MM-dd").format(tomorrow.getTime()))
				|| days.get(1).contains(new SimpleDateFormat("M月d日").format(tomorrow.getTime())));

		// another sport type: its idle days come from GetStadium, and a day opens the screening of that type
		types.getChildAt(1).performClick();
		LinearLayout ovals = (LinearLayout) wangjing.findViewById(R.id.ll_release_orders);
		// Waits for any dialog to close before tapping an oval.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		ovals.getChildAt(2).findViewById(R.id.ll_idle).performClick();
		// peekNextStartedActivity waits without taking the intent, which getNextStartedActivity
		// then takes.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent screening = shadowOf(main).getNextStartedActivity();
		assertEquals(BadMintonOrderScreeningActivity.class.getName(), screening.getComponent().getClassName());
		// The third oval, of the second sport type, opens screening with court type 6, dateIndex 2
		// and one idle count per day.
		assertEquals(6, screening.getIntExtra("courttypeid", -1));
		assertEquals(1, screening.getIntExtra("stadiumid", -1));
		assertEquals(2, screening.getIntExtra("dateIndex", -1));
		assertEquals(Courts.DAYS, ((BadMintonOrderDetailEntry) screening.getSerializableExtra("detailEntry")).idlecourtcount.size());

		// The stadium area opens detail with court type 1 even though the second type was chosen.
		wangjing.findViewById(R.id.ll_stadium).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(BadMintonOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("stadiumid", -1));
		assertEquals(1, detail.getIntExtra("courttypeid", -1));
	}

	@Test
	public void mainStadiumFooterListsFavourites() throws Exception {
		signIn(newUser("123456"), "123456");
		MainActivity main = homeLoaded();
		StartTest.tab(main, 1).performClick();
		View stadiumPage = page(main, 1).getView();
		// no home stadium and no favourite yet: the empty panel, whose button opens the orders
		waitFor(() -> stadiumPage.findViewById(R.id.ll_user_has_no_card).getVisibility() == View.VISIBLE);
		stadiumPage.findViewById(R.id.bt_search_order_list).performClick();
		assertEquals(MyOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// a stadium kept as a favourite on its detail screen
		StartTest.tab(main, 0).performClick();
		row(list(main, 0), 0).findViewById(R.id.rl_layout).performClick();
		Activity detail = Robolectric.buildActivity(BadMintonOrderDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		waitFor(() -> shows(detail, "望京羽毛球馆"));
		// Collecting on the detail screen adds the favourite, which then shows as the single
		// footer entry.
		detail.findViewById(R.id.iv_collect).performClick();

		StartTest.tab(main, 1).performClick();
		LinearLayout footer = (LinearLayout) stadiumPage.findViewById(R.id.ll_footer);
		waitFor(() -> footer.getChildCount() == 1);
		assertTrue(StartTest.shown(footer, "望京羽毛球馆"));
		assertEquals(View.GONE, stadiumPage.findViewById(R.id.ll_user_has_no_card).getVisibility());
		footer.getChildAt(0).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(BadMintonOrderDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("stadiumid", -1));
	}

	@Test
	public void mainStadiumLoggedOutPanel() {
		MainActivity main = StartTest.start();
		// The city picker is answered with 北京市 and RESULT_OK. The 主场 page is then checked while no
		// user is signed in, and both its login and register buttons open LoginActivity.
		main.findViewById(R.id.tv_head_city).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		Intent chosen = new Intent(main, MainActivity.class).putExtra("city", "北京市");
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
		View stadiumPage = page(main, 1).getView();
		assertEquals(View.VISIBLE, stadiumPage.findViewById(R.id.ll_user_not_login).getVisibility());
		stadiumPage.findViewById(R.id.bt_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		stadiumPage.findViewById(R.id.bt_register).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
