/*
 * Tests the app's launch path and the main screen's header, tabs, drawer, city choice and stored
 * session, all under Robolectric. start() builds the launcher and waits for the intent it queues.
 * It passes through the guide screen when routed there and returns a MainActivity built from the
 * final intent, so most tests begin from a real main screen. The tab, shows, shown, dialogShowing,
 * drawer and badgeShown helpers search view trees for tabs, text, dialogs and badges. Tests share
 * server-side state in Store and SocialApi and the app's "hisports" preferences. Tests that edit
 * the seed data put the old values back in finally blocks.
 */
package com.privevel.mobile.hisports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.privevel.mobile.hisports.activity.GuideActivity;
import com.privevel.mobile.hisports.activity.LoginActivity;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.activity.MyCouponActivity;
import com.privevel.mobile.hisports.activity.MyOrderActivity;
import com.privevel.mobile.hisports.activity.MyOrderCouponActivity;
import com.privevel.mobile.hisports.activity.MyWalletActivity;
import com.privevel.mobile.hisports.activity.SearchActivity;
import com.privevel.mobile.hisports.activity.SelectActivity;
import com.privevel.mobile.hisports.activity.SystemSettingActivity;
import com.privevel.mobile.hisports.activity.UserCardActivity;
import com.privevel.mobile.hisports.activity.UserCollectActivity;
import com.privevel.mobile.hisports.activity.UserHistoryActivity;
import com.privevel.mobile.hisports.activity.Welcome;
import com.privevel.mobile.hisports.activity.sportgroup.ContactInfoActivity;
import com.privevel.mobile.hisports.app.AppApplication;
import com.privevel.mobile.hisports.bean.HomeInfo;
import com.privevel.mobile.hisports.bean.HotDistrict;
import com.privevel.mobile.hisports.bean.KDicVersion;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.engin.ContactTools;
import com.privevel.mobile.hisports.service.MessageUpdateService;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.privevel.mobile.hisports.utils.DBManager;
import com.privevel.mobile.hisports.utils.HttpRequestDialogUtils;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hisports.utils.StringUtil;
import com.umeng.message.UmengRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import server.SocialApi;
import server.Store;

/** The start (Welcome → MainActivity), its header, tabs, drawer, city and session. */
public class StartTest extends AppTestBase {

	/**
	 * A new wrapper over the "hisports" preference file on each call, the same file the update
	 * test reads directly through getSharedPreferences.
	 */
	private static SharedPreferencesUtils prefs() {
		return new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), "hisports");
	}

	/** The launcher as the host starts it, followed to the screen it routes to (through the guide on a first start). */
	static MainActivity start() {
		Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// The wait ends once the launcher has queued its next screen; getNextStartedActivity then
		// consumes that intent, so later peeks on this shadow see only newer ones.
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		// On a first start the launcher routes to the guide, whose start button yields the
		// main-screen intent; any other route fails the assert below.
		if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
			Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
			guide.findViewById(R.id.bt_guide_start).performClick();
			next = shadowOf(guide).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Building from the routed intent passes whatever extras the launcher or guide put on it
		// to MainActivity.
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	private static TabHost tabs(MainActivity main) {
		return (TabHost) main.findViewById(android.R.id.tabhost);
	}

	/** The tab's own view, as a tap reaches it (the unread badge wraps the third one). */
	static View tab(MainActivity main, int index) {
		// Starts at the badge text inside the tab and climbs parents until one has a click
		// listener, which is the view a real tap reaches; if no ancestor has one, the climb leaves
		// the view tree and fails.
		View view = tabs(main).getTabWidget().getChildTabViewAt(index).findViewById(R.id.tv_badge_text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static Dialog dialogShowing(String text) {
		// Only a showing latest dialog that also contains the text ends the wait, so an older or
		// different dialog does not satisfy it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& shows(ShadowDialog.getLatestDialog(), text));
		return ShadowDialog.getLatestDialog();
	}

	static boolean shows(Dialog dialog, String text) {
		// A dialog without a content view counts as not showing the text; otherwise its whole
		// decor view is searched.
		return dialog.findViewById(android.R.id.content) != null && shown(dialog.getWindow().getDecorView(), text);
	}

	static boolean shown(View view, String text) {
		// Substring match on any TextView, which includes buttons and edit fields; the search is
		// depth-first and stops at the first hit.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				if (shown(((android.view.ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void splashCopiesDatabaseAndRoutes() {
		// Deleting the database file forces the launcher to copy it again; the city lookup below
		// then proves the copy happened.
		File db = new File(DBManager.DB_PATH, DBManager.DB_NAME);
		db.delete();
		Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		// The launcher finishes itself once it has routed onward.
		assertTrue(welcome.isFinishing());
		assertNotNull(AisportDao.getInstance().findCityDicVersionByName("北京市"));
		Intent guideIntent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

		Activity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		// The login intent is consumed here, so the next started activity after the start button
		// is the main screen's.
		guide.findViewById(R.id.bt_guide_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		guide.findViewById(R.id.bt_guide_start).performClick();
		Intent mainIntent = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
		// Main is set up before the second launch so the state a finished first run leaves is in
		// place when the launcher checks it.
		Robolectric.buildActivity(MainActivity.class, mainIntent).setup();

		// once the app has run, Welcome goes straight to the main screen
		Activity again = Robolectric.buildActivity(Welcome.class).setup().get();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updatePromptFromStoredUpdateInfo() {
		// The seed's app version entry is edited in place; the old version is kept and written
		// back in finally, where mustupdate is also set to "false".
		JSONObject app = Store.seed.getJSONObject("appversion");
		String version = app.getString("version");
		try {
			// With "9.9" as the served version, the header's update mark shows and the optional
			// update dialog opens.
			app.put("version", "9.9");
			MainActivity main = start();
			assertEquals(View.VISIBLE, main.findViewById(R.id.iv_msg_update).getVisibility());
			Dialog optional = dialogShowing("已有新版本，是否立即更新？");
			optional.findViewById(R.id.bt_confirm).performClick();
			DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.DOWNLOAD_SERVICE);
			// The app stores the id of its download request under "downId"; the request for that
			// id must point at the seed's update location.
			long id = RuntimeEnvironment.getApplication().getSharedPreferences("hisports", 0).getLong("downId", -1);
			assertEquals(app.getString("updatelocation"), shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());

			start();
			// Choosing later on the second start stores chooseupdate as true in preferences.
			dialogShowing("已有新版本，是否立即更新？").findViewById(R.id.bt_cacel).performClick();
			assertTrue(prefs().getBooleanPref("chooseupdate", false));
			// The dismissed dialog is remembered so the third start can be checked to open no new
			// one: the latest dialog stays that same, hidden instance.
			Dialog later = ShadowDialog.getLatestDialog();
			start();
			settle();
			assertTrue(ShadowDialog.getLatestDialog() == later && !later.isShowing());

			// A forced update shows the other message and still offers the confirm button.
			app.put("mustupdate", "true");
			start();
			assertNotNull(dialogShowing("已有新版本，需要更新后使用！").findViewById(R.id.bt_confirm));
		} finally {
			app.put("version", version);
			app.put("mustupdate", "false");
		}
	}

	@Test
	public void mainScreenHeaderAndTabs() throws Exception {
		MainActivity main = start();
		assertTrue(shows(main, "首页") && shows(main, "主场") && shows(main, "运动圈"));
		assertEquals(3, tabs(main).getTabWidget().getTabCount());

		// The city header asks SelectActivity for a result under REQUESTCODE_CITY and passes the
		// current city, here the default.
		main.findViewById(R.id.tv_head_city).performClick();
		IntentForResult city = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SelectActivity.class.getName(), city.intent.getComponent().getClassName());
		assertEquals(MainActivity.REQUESTCODE_CITY, city.requestCode);
		assertEquals("北京市", city.intent.getStringExtra("city"));
		main.findViewById(R.id.sousuo2).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.tv_head_text_right).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// logged out, 主场 and 运动圈 ask for a login first and stay on the home tab
		tab(main, 1).performClick();
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(MainActivity.FORM_MAIN, login.requestCode);
		assertEquals(0, tabs(main).getCurrentTab());
		tab(main, 2).performClick();
		IntentForResult circle = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainActivity.FORM_CIRCLE, circle.requestCode);
		assertEquals(0, tabs(main).getCurrentTab());
		// logging in there comes back OK and opens the tab asked for
		String phone = newUser("123456");
		// The login screen is built from the very intent main requested, so it sees the same
		// extras.
		Activity loginScreen = Robolectric.buildActivity(LoginActivity.class, circle.intent).setup().get();
		((TextView) loginScreen.findViewById(R.id.et_username)).setText(phone);
		((TextView) loginScreen.findViewById(R.id.et_password)).setText("123456");
		loginScreen.findViewById(R.id.btn_login).performClick();
		waitFor(loginScreen::isFinishing);
		// The result is handed back by hand with the login screen's own result code; main then
		// switches to tab 2 and sets its title.
		shadowOf(main).receiveResult(circle.intent, shadowOf(loginScreen).getResultCode(), null);
		assertEquals(2, tabs(main).getCurrentTab());
		assertEquals("运动圈", ((TextView) main.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void locationFixSetsCityAndDistricts() {
		try {
			// The located city and coordinates are supplied through system properties; finally
			// clears all three so later tests see none.
			System.setProperty("stub.location.city", "上海市");
			System.setProperty("stub.location.lon", "121.50");
			System.setProperty("stub.location.lat", "31.24");
			MainActivity main = start();
			// Waits until district data for the located city has been stored before checking the
			// header and the city id.
			waitFor(() -> prefs().getObject("HotDistrict", HotDistrict.class) != null);
			assertEquals("上海市", ((TextView) main.findViewById(R.id.tv_head_city)).getText().toString());
			assertEquals(2, prefs().getCityDic().cid);
			HotDistrict districts = prefs().getObject("HotDistrict", HotDistrict.class);
			assertEquals("浦东新区", districts.data.districts.get(0).name);

			// a city outside the service falls back to 北京市
			System.setProperty("stub.location.city", "拉萨市");
			MainActivity far = start();
			waitFor(() -> prefs().getCityDic().cid == 1);
			assertEquals("北京市", ((TextView) far.findViewById(R.id.tv_head_city)).getText().toString());
			assertEquals("提示,当前城市不在服务范围内,将默认使用北京", ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("stub.location.city");
			System.clearProperty("stub.location.lon");
			System.clearProperty("stub.location.lat");
		}
	}

	@Test
	public void selectActivityChoosesCityByHand() {
		MainActivity main = start();
		waitFor(() -> prefs().getObject("HotDistrict", HotDistrict.class) != null);
		main.findViewById(R.id.tv_head_city).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		SelectActivity select = Robolectric.buildActivity(SelectActivity.class, pick.intent).setup().get();
		android.widget.ListView list = (android.widget.ListView) select.findViewById(R.id.lv_news_list);
		// Three list rows are expected, and the header row shows the located city.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("定位城市:北京市", ((TextView) select.findViewById(R.id.sort_select_listview_item_text)).getText().toString());
		// Position 2 is the row for the other city; choosing it finishes the picker with
		// RESULT_OK, the city name as an extra, and city id 2 already saved in preferences.
		list.performItemClick(null, 2, 2);
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals("上海市", shadowOf(select).getResultIntent().getStringExtra("city"));
		assertEquals(2, prefs().getCityDic().cid);

		// Forwarding the picker's result to main updates the header and triggers a district reload
		// for city id 2.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertEquals("上海市", ((TextView) main.findViewById(R.id.tv_head_city)).getText().toString());
		waitFor(() -> prefs().getObject("HotDistrict", HotDistrict.class).data.districts.get(0).cid == 2);
		// the home tab now lists the chosen city's stadiums
		waitFor(() -> "陆家嘴足球公园".equals(((HomeInfo.Stadium) HomeTest.rows(HomeTest.list(main, 0)).getItem(0)).name));
	}

	@Test
	public void dictionaryUpdateRewritesLocalTable() {
		// Dictionary 300 in the store gets a fourth sort item and its version raised to 2, so the
		// start must fetch and rewrite the local sort table; finally removes the item and sets the
		// version back to 1.
		JSONObject sort = Store.find("dicts", "dictid", 300);
		JSONArray items = sort.getJSONArray("items");
		// The fastjson constructor with true keeps keys in insertion order.
		JSONObject added = new JSONObject(true);
		added.put("dictid", 4);
		added.put("name", "人气最高");
		added.put("sort", 4);
		added.put("value", "");
		added.put("courttypeid", 0);
		try {
			// A fresh database makes the local table start at the old version, so the rewrite is
			// seen.
			installDatabase();
			sort.put("curversion", 2);
			items.add(added);
			start();
			// The local version record reaching 2 marks the update as done; the row count of 4
			// then shows the new item was added beside the old ones.
			waitFor(() -> {
				KDicVersion local = AisportDao.getInstance().findDicVersionByTable("kSortListTable");
				return local != null && local.curversion == 2;
			});
			boolean found = false;
			for (KDicVersion item : AisportDao.getInstance().findSortList()) {
				found |= "人气最高".equals(item.name);
			}
			assertTrue(found);
			assertEquals(4, AisportDao.getInstance().findSortList().size());
		} finally {
			items.remove(added);
			sort.put("curversion", 1);
		}
	}

	@Test
	public void storedUserSessionIsRestored() throws Exception {
		// Three users: the signed-in user, a friend linked in both directions straight in
		// SocialApi under the Store lock, and one who sends a friend request.
		String phone = newUser("123456");
		String friendPhone = newUser("123456");
		String askerPhone = newUser("123456");
		int me = Store.userByPhone(phone).getIntValue("userid");
		int friend = Store.userByPhone(friendPhone).getIntValue("userid");
		int asker = Store.userByPhone(askerPhone).getIntValue("userid");
		synchronized (Store.class) {
			SocialApi.friends.computeIfAbsent(me, k -> new java.util.LinkedHashSet<Integer>()).add(friend);
			SocialApi.friends.computeIfAbsent(friend, k -> new java.util.LinkedHashSet<Integer>()).add(me);
		}
		call("api/User/ApplyToFriend?fromuserid=" + asker + "&touserid=" + me + "&applytype=1");
		// the friend left a chat message while the user was away
		EMChatManager chat = EMChatManager.getInstance();
		// Chat ids are the MD5 of "u" plus the user id; the friend logs in, sends one text to the
		// user and logs out, and the idle lets the send finish.
		chat.login(StringUtil.getMD5("u" + friend), "", null);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody("在吗"));
		message.setReceipt(StringUtil.getMD5("u" + me));
		chat.sendMessage(message, null);
		chat.logout(null);
		shadowOf(Looper.getMainLooper()).idle();
		// Resetting this count lets the later wait see exactly the one pending request fetched
		// after the start.
		ConstantsYpy.Verify_Num = 0;

		UserInfo stored = signIn(phone, "123456");
		// a new process: no session token in memory yet
		AppUtil.tokenid = "";
		MainActivity main = start();
		String hxId = StringUtil.getMD5("u" + me);
		waitFor(() -> hxId.equals(chat.getCurrentUser()));
		String token = prefs().getStringPref("dongaccesstoken");
		// The start logs in again, so the saved token differs from the one signIn stored, yet the
		// store maps it back to the same user.
		assertNotEquals(stored.dongaccesstoken, token);
		assertEquals(me, Store.userByToken(token).getIntValue("userid"));
		// The device's push registration id must be uploaded as the user's token.
		waitFor(() -> UmengRegistrar.getRegistrationId(main).equals(Store.userById(me).getString("token")));
		waitFor(() -> ConstantsYpy.Verify_Num == 1);
		// The contact cache must hold exactly the one friend.
		waitFor(() -> ContactTools.getContactToolsPojo().getContactCache("contactkey") != null
				&& ContactTools.getContactToolsPojo().getContactCache("contactkey").size() == 1);
		assertEquals(StringUtil.getMD5("u" + friend),
				ContactTools.getContactToolsPojo().getContactCache("contactkey").get(0).getHxuserid());

		// the polling service tells the main screen about the unread message
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MessageUpdateService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(MessageUpdateService.class, service).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ConstantsYpy.LunxunServiceTime));
		assertEquals(1, ConstantsYpy.Msg_Unreadynum);
		assertTrue(badgeShown(main));
	}

	private static boolean badgeShown(MainActivity main) {
		// Only direct children of the third tab's view are checked for a visible BadgeView.
		View tab = tabs(main).getTabWidget().getChildTabViewAt(2);
		return tab instanceof android.view.ViewGroup && hasShownBadge((android.view.ViewGroup) tab);
	}

	private static boolean hasShownBadge(android.view.ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof com.privevel.mobile.hisports.widget.BadgeView && child.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void refusedStoredLoginAsksToLogInAgain() throws Exception {
		String phone = newUser("123456");
		signIn(phone, "123456");
		// the password was changed on another phone
		Store.userByPhone(phone).put("password", "654321");
		MainActivity main = start();
		Dialog dialog = dialogShowing("登录失败，请重新登录！");
		// Confirming clears the stored user, opens login and shows the header's login text again.
		dialog.findViewById(R.id.bt_confirm).performClick();
		assertNull(prefs().getObject("userinfo", UserInfo.class));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_head_text_right).getVisibility());
	}

	@Test
	public void deadSessionShowsConflictDialog() throws Exception {
		String phone = newUser("123456");
		UserInfo user = signIn(phone, "123456");
		// statics of a new process, as AppApplication leaves them
		AppUtil.tokenid = "";
		HttpRequestDialogUtils.applicationContext = AppApplication.applicationContext;
		MainActivity main = start();
		waitFor(() -> StringUtil.getMD5("u" + user.userid).equals(EMChatManager.getInstance().getCurrentUser()));
		// the same user logs in on another phone: this phone's session dies
		call("api/user/login?phone=" + phone + "&pwd=123456");
		main.findViewById(R.id.tv_back).performClick();
		main.findViewById(R.id.youhuiquan_btn).performClick();
		Robolectric.buildActivity(MyCouponActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		Dialog dialog = dialogShowing("您的账号已失效，请重新登录！");
		dialog.findViewById(R.id.bt_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(prefs().getObject("userinfo", UserInfo.class));
		// The login after expiry is started from the application context, not from main.
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_head_text_right).getVisibility());
	}

	private static com.jeremyfeinstein.slidingmenu.lib.SlidingMenu drawer(MainActivity main) {
		// The sliding menu is the first child of the activity's content frame.
		return (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu) ((android.view.ViewGroup) main
				.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void drawerEntriesOpenTheirScreens() throws Exception {
		String phone = newUser("123456");
		UserInfo user = signIn(phone, "123456");
		MainActivity main = start();
		main.findViewById(R.id.tv_back).performClick();
		assertTrue(drawer(main).isMenuShowing());
		assertEquals(phone, ((TextView) main.findViewById(R.id.user_name)).getText().toString());
		Object[][] entries = { { R.id.ll_my_info, ContactInfoActivity.class }, { R.id.dingdan_btn, MyOrderActivity.class },
				{ R.id.coupon_dingdan_btn, MyOrderCouponActivity.class }, { R.id.myWallet_btn, MyWalletActivity.class },
				{ R.id.huiyuanka_btn, UserCardActivity.class }, { R.id.youhuiquan_btn, MyCouponActivity.class },
				{ R.id.shouchang_btn, UserCollectActivity.class }, { R.id.favorite_btn, UserHistoryActivity.class },
				{ R.id.rl_account_shezhi, SystemSettingActivity.class } };
		// Each entry's intent is checked with peek and then consumed, so the next click's intent
		// is the next one seen; the profile entry must also carry the user's id.
		for (Object[] entry : entries) {
			main.findViewById((Integer) entry[0]).performClick();
			assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
			if (entry[1] == ContactInfoActivity.class) {
				assertEquals(user.userid, shadowOf(main).peekNextStartedActivity().getIntExtra("userid", -1));
			}
			shadowOf(main).getNextStartedActivity();
		}
		// each entry closes the drawer shortly after its screen opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(drawer(main).isMenuShowing());
		TextView mode = (TextView) main.findViewById(R.id.night_mode_text);
		((android.widget.CompoundButton) main.findViewById(R.id.night_mode_btn)).setChecked(true);
		assertEquals(main.getString(R.string.action_night_mode), mode.getText().toString());
	}

	@Test
	public void drawerLogoutAndLoginGate() throws Exception {
		String phone = newUser("123456");
		UserInfo user = signIn(phone, "123456");
		MainActivity main = start();
		waitFor(() -> StringUtil.getMD5("u" + user.userid).equals(EMChatManager.getInstance().getCurrentUser()));
		main.findViewById(R.id.tv_back).performClick();
		main.findViewById(R.id.rl_exit_system).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(shows(confirm, "是否退出当前帐号？"));
		// Confirming logout clears the stored user but keeps the user name, logs out of chat,
		// closes the drawer and puts the header back to its logged-out state.
		confirm.findViewById(R.id.bt_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(prefs().getObject("userinfo", UserInfo.class));
		assertEquals(phone, prefs().getStringPref("username"));
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertFalse(drawer(main).isMenuShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_head_text_right).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_back).getVisibility());
		assertEquals("未登录", ((TextView) main.findViewById(R.id.user_nick_name)).getText().toString());

		// logged out, the entries that need a user ask for a login; history does not
		main.findViewById(R.id.dingdan_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.favorite_btn).performClick();
		assertEquals(UserHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
