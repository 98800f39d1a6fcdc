/*
 * Robolectric tests that drive the sports-circle tab of MainActivity and then check both the
 * screens and the server classes' static state (Store, SocialApi, TeamApi). Users are made through
 * API calls with call(). Friendships are made by one user applying and the other accepting.
 * circle() signs a user in, builds MainActivity, waits for the chat login and switches to the
 * third tab. Every activity or fragment built by circle() and next() goes into the static
 * subscribers list, and quiet() unregisters them from the default EventBus after each test.
 */
package com.privevel.mobile.hisports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.activity.MyAccountBehaveImageActivity;
import com.privevel.mobile.hisports.activity.sportgroup.ChatActivity;
import com.privevel.mobile.hisports.activity.sportgroup.ContactInfoActivity;
import com.privevel.mobile.hisports.activity.sportgroup.SportSearchMain;
import com.privevel.mobile.hisports.engin.ContactDbDao;
import com.privevel.mobile.hisports.engin.ContactTools;
import com.privevel.mobile.hisports.service.MessageUpdateService;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.privevel.mobile.hisports.utils.StringUtil;
import com.privevel.mobile.hisports.widget.BadgeView;
import com.ypy.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.SocialApi;
import server.Store;
import server.TeamApi;

/** The sports circle (运动圈): friends and teams, friend requests, profiles and chat. */
public class CircleTest extends AppTestBase {

	/**
	 * Every user made by user() gets this password, and circle() signs in with the same constant,
	 * so the two stay in step.
	 */
	private static final String PWD = "123456";
	/**
	 * Static so the static helpers can record screens. It holds activities and fragments that may
	 * be registered on the EventBus, and only quiet() empties it.
	 */
	private static final List<Object> subscribers = new ArrayList<Object>();

	@Before
	public void before() {
		installDatabase();
	}

	@After
	public void after() {
		// Runs after each test so screens left alive by one test do not react to events raised in
		// the next.
		quiet();
	}

	/** MainActivity is never destroyed: the test's screens stop hearing the shared event bus instead. */
	static void quiet() {
		// The list can hold objects that never registered, so each one is checked before it is
		// unregistered.
		for (Object o : subscribers) {
			if (EventBus.getDefault().isRegistered(o)) {
				EventBus.getDefault().unregister(o);
			}
		}
		// Emptied so the next circle() or next() starts a fresh list; chatReachesFriendAndTeam
		// calls quiet() mid-test, so only the second user's screens are tracked after that.
		subscribers.clear();
	}

	@Test
	public void friendsAndTeamsListedByLetter() throws Exception {
		String me = user("小明"), li = user("李四"), zhang = user("张三"), wang = user("王五");
		friends(me, zhang);
		friends(me, li);
		// The team is made on the server with the signed-in user as creator; the name is
		// URL-encoded because it is Chinese text in a query string.
		call("api/Team/CreateTeam?creatorid=" + id(me) + "&name=" + enc("飞鹰队"));
		MainActivity main = circle(me);
		// Waiting for one friend's name means the contact list has been filled before the texts
		// are read.
		waitFor(() -> shows(main, "张三"));
		List<String> texts = texts(main);
		// Teams come before the friends header; the header text is matched with its two leading
		// spaces.
		assertTrue(texts.indexOf("飞鹰队") < texts.indexOf("  我的球友"));
		// Each friend directly follows the letter header of its initial: the L header is followed
		// by 李四 and the Z header by 张三. The next assertion checks that the L section comes before
		// Z.
		assertEquals(texts.indexOf("L") + 1, texts.indexOf("李四"));
		assertEquals(texts.indexOf("Z") + 1, texts.indexOf("张三"));
		assertTrue(texts.indexOf("李四") < texts.indexOf("Z"));
		// The two friends are held in memory under "contactkey" and in contactTable, while the
		// team goes to groupTable.
		assertEquals(2, ContactTools.getContactToolsPojo().getSigLruCache().get("contactkey").size());
		assertEquals(2, new ContactDbDao(main).queryDataAll("contactTable").size());
		assertEquals("飞鹰队", new ContactDbDao(main).queryDataAll("groupTable").get(0).getName());

		// A friendship made on the server after the list loaded only reaches the screen through
		// the pull-to-refresh gesture.
		friends(me, wang);
		pull(main.findViewById(R.id.frag_contact_scroll));
		waitFor(() -> shows(main, "王五"));
		texts = texts(main);
		assertEquals(texts.indexOf("W") + 1, texts.indexOf("王五"));
		// A count of three shows the refresh wrote the new friend to the local table as well.
		assertEquals(3, new ContactDbDao(main).queryDataAll("contactTable").size());
	}

	@Test
	public void findPeopleAndAskToBeFriends() throws Exception {
		String me = user("寻人者"), other = user("柳絮飞");
		MainActivity main = circle(me);
		// The add button starts SportSearchMain, and next() builds it from the started intent.
		main.findViewById(R.id.top_head_but_add).performClick();
		SportSearchMain search = next(main);
		ListView people = (ListView) search.findViewById(R.id.groupsearch_person_list);
		waitFor(() -> people.getCount() > 0); // everyone, as the screen opens

		((EditText) search.findViewById(R.id.group_search_content)).setText("柳絮");
		// Searching for the part "柳絮" narrows the list to the one matching user; tapping that row
		// sends a friend request.
		search.findViewById(R.id.group_search_butn).performClick();
		waitFor(() -> people.getCount() == 1 && shows(search, "柳絮飞"));
		people.performItemClick(people.getChildAt(0), 0, 0);
		waitFor(() -> "好友申请已发送，请等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
		// The request exists on the server as an unchecked apply from the searcher to the found
		// user.
		assertNotNull(pending(me, other));
		waitFor(() -> people.getCount() > 1); // the screen lists everyone again

		((EditText) search.findViewById(R.id.group_search_content)).setText("寻人者");
		search.findViewById(R.id.group_search_butn).performClick();
		// shows() would already match the nickname typed into the search box, so the row's own
		// name field is read instead.
		waitFor(() -> people.getCount() == 1 && "寻人者".equals(rowName(people, 0)));
		people.performItemClick(people.getChildAt(0), 0, 0);
		settle();
		// Tapping oneself only raises a toast; pending() confirms that no self-request was stored.
		assertEquals("不能添加自己为好友!", ShadowToast.getTextOfLatestToast());
		assertNull(pending(me, me));

		((EditText) search.findViewById(R.id.group_search_content)).setText("无此人");
		search.findViewById(R.id.group_search_butn).performClick();
		waitFor(() -> people.getCount() == 0);
	}

	@Test
	public void requestsAcceptedOrRefused() throws Exception {
		String me = user("小明"), asker = user("阿亮"), other = user("欧阳");
		// Both requests are made on the server before sign-in, so the one from 欧阳 is the newer.
		call("api/User/ApplyToFriend?applytype=1&fromuserid=" + id(asker) + "&touserid=" + id(me));
		call("api/User/ApplyToFriend?applytype=1&fromuserid=" + id(other) + "&touserid=" + id(me));
		// Verify_Num is static and keeps its value across tests, so it is reset before the screen
		// counts the two pending requests.
		ConstantsYpy.Verify_Num = 0;
		MainActivity main = circle(me);
		ListView verify = (ListView) main.findViewById(R.id.message_verify_list);
		waitFor(() -> verify.getCount() == 2);
		waitFor(() -> ConstantsYpy.Verify_Num == 2);
		// getView with a null convertView builds fresh row views, and position 0 is the newest
		// request. Their buttons are clicked directly on these detached rows.
		View newest = verify.getAdapter().getView(0, null, verify), oldest = verify.getAdapter().getView(1, null, verify);
		assertEquals("欧阳申请成为您的好友", ((TextView) newest.findViewById(R.id.row_verify_content)).getText().toString());

		oldest.findViewById(R.id.row_verify_but_agree).performClick();
		// Accepting changes the text of the older row. row() then waits for the new friend to
		// appear in the contact list, and the server holds the friendship in both directions.
		waitFor(() -> "您接受了阿亮的好友申请".equals(content(verify, 1)));
		row(main, R.id.contact_fragmain_list, "阿亮");
		assertTrue(SocialApi.friends.get(id(me)).contains(id(asker)));
		assertTrue(SocialApi.friends.get(id(asker)).contains(id(me)));

		newest.findViewById(R.id.row_verify_but_refuse).performClick();
		waitFor(() -> "您拒绝了欧阳的好友申请".equals(content(verify, 0)));
		// Refusing leaves no friendship on the server.
		assertFalse(SocialApi.friends.get(id(me)).contains(id(other)));
	}

	@Test
	public void longPressDeletesFriendOnBothSides() throws Exception {
		String me = user("小明"), friend = user("邓超");
		friends(me, friend);
		MainActivity main = circle(me);
		// A long press on the row body opens a confirm dialog, and its confirm button deletes the
		// friend.
		row(main, R.id.contact_fragmain_list, "邓超").findViewById(R.id.listitem_contact_ll).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
		waitFor(() -> !shows(main, "邓超"));
		assertFalse(SocialApi.friends.get(id(me)).contains(id(friend)));
		assertFalse(SocialApi.friends.get(id(friend)).contains(id(me)));
		// Deleting also empties the local contact table, not just the screen and the server.
		assertEquals(0, new ContactDbDao(main).queryDataAll("contactTable").size());
	}

	@Test
	public void profileShowsPhotosAndAddsFriend() throws Exception {
		String me = user("小明"), friend = user("高圆"), stranger = user("陌生人");
		friends(me, friend);
		// The two images are added straight to the friend's userimg array in Store; the signature
		// goes through the API.
		Store.userByPhone(friend).getJSONArray("userimg").add(Store.saveImage(new byte[] { 1 }));
		Store.userByPhone(friend).getJSONArray("userimg").add(Store.saveImage(new byte[] { 2 }));
		call("api/User/UpdateUserInfo?userid=" + id(friend) + "&signature=" + enc("爱打球"));
		MainActivity main = circle(me);
		// Tapping the logo, not the row body, opens the profile screen.
		row(main, R.id.contact_fragmain_list, "高圆").findViewById(R.id.listitem_contact_logo).performClick();
		ContactInfoActivity profile = next(main);
		waitFor(() -> shows(profile, "爱打球"));
		// The profile shows the friend's phone, which is the value user() returned.
		assertTrue(shows(profile, friend));
		profile.findViewById(R.id.rl_show_all_behaves).performClick();
		// The photo screen is not built; the test checks the intent, which carries both images
		// under "myBehaveImgs".
		Intent photos = shadowOf(profile).getNextStartedActivity();
		assertEquals(MyAccountBehaveImageActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(2, ((List<?>) photos.getSerializableExtra("myBehaveImgs")).size());

		main.findViewById(R.id.top_head_but_add).performClick();
		SportSearchMain search = next(main);
		ListView people = (ListView) search.findViewById(R.id.groupsearch_person_list);
		waitFor(() -> people.getCount() > 0); // everyone, as the screen opens
		((EditText) search.findViewById(R.id.group_search_content)).setText("陌生人");
		search.findViewById(R.id.group_search_butn).performClick();
		waitFor(() -> people.getCount() == 1 && shows(search, "陌生人"));
		// In the search results the logo opens the profile, as it does in the contact list.
		people.getChildAt(0).findViewById(R.id.listitem_grouptransfer_logo).performClick();
		ContactInfoActivity other = next(search);
		waitFor(() -> shows(other, stranger));
		TextView add = (TextView) other.findViewById(R.id.btn_edit);
		// A non-friend's profile offers "加为好友", and clicking it leaves an unchecked apply on the
		// server.
		assertEquals("加为好友", add.getText().toString());
		add.performClick();
		waitFor(() -> pending(me, stranger) != null);
	}

	@Test
	public void chatReachesFriendAndTeam() throws Exception {
		String me = user("小明"), friend = user("赵云");
		friends(me, friend);
		call("api/Team/CreateTeam?creatorid=" + id(me) + "&name=" + enc("蓝天队"));
		MainActivity main = circle(me);
		// Tapping the row body, not the logo, opens a one-to-one chat.
		row(main, R.id.contact_fragmain_list, "赵云").findViewById(R.id.listitem_contact_ll).performClick();
		ChatActivity chat = next(main);
		assertTrue(shows(chat, "赵云"));
		send(chat, "周六打球吗");
		waitFor(() -> shows(chat, "周六打球吗"));

		// The team row is in the group list. Its chat intent has chatType 2 and the hxgroupid of
		// the last team in TeamApi.teams, which is the team just made.
		row(main, R.id.contact_fragmain_grouplist, "蓝天队").findViewById(R.id.listitem_contact_ll).performClick();
		Intent group = shadowOf(main).getNextStartedActivity();
		assertEquals(2, group.getIntExtra("chatType", 0));
		assertEquals(TeamApi.teams.get(TeamApi.teams.size() - 1).getString("hxgroupid"), group.getStringExtra("groupId"));
		// The intent was already taken from the queue above, so the chat screen is built from it
		// directly and is not added to subscribers.
		ChatActivity teamChat = Robolectric.buildActivity(ChatActivity.class, group).setup().get();
		send(teamChat, "大家好");
		waitFor(() -> shows(teamChat, "大家好"));

		// The first user's screens are silenced before the friend signs in on a new MainActivity.
		quiet();
		MainActivity other = circle(friend);
		// The friend's MainActivity starts MessageUpdateService. The test builds that service,
		// runs one start command, then moves the main looper clock on by
		// ConstantsYpy.LunxunServiceTime seconds.
		Intent poll = shadowOf(other).getNextStartedService();
		assertEquals(MessageUpdateService.class.getName(), poll.getComponent().getClassName());
		Robolectric.buildService(MessageUpdateService.class, poll).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ConstantsYpy.LunxunServiceTime));
		// The badge shows a new message; once the chat is opened, the message is displayed and the
		// unread count falls to zero.
		assertEquals(View.VISIBLE, badge(other).getVisibility());
		row(other, R.id.contact_fragmain_list, "小明").findViewById(R.id.listitem_contact_ll).performClick();
		ChatActivity reply = next(other);
		assertTrue(shows(reply, "周六打球吗"));
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
	}

	// ---- helpers (TeamTest uses them too)

	/** A registered user with the given nickname; returns the phone. */
	static String user(String nickname) throws Exception {
		// newUser returns the phone, which the other helpers use as the user's key; the nickname
		// is then set through the API.
		String phone = newUser(PWD);
		call("api/User/UpdateUserInfo?userid=" + id(phone) + "&nickname=" + enc(nickname));
		return phone;
	}

	static int id(String phone) {
		// Reads the numeric userid from the Store record found by phone.
		return Store.userByPhone(phone).getIntValue("userid");
	}

	static String enc(String text) throws Exception {
		// Encodes as UTF-8 percent escapes for query strings; a space becomes "+", so enc("a b")
		// returns "a+b".
		return URLEncoder.encode(text, "UTF-8");
	}

	/** a asks b and b accepts, as their own devices do. */
	static void friends(String a, String b) throws Exception {
		call("api/User/ApplyToFriend?applytype=1&fromuserid=" + id(a) + "&touserid=" + id(b));
		// The apply must be found by pending() right after it is made; if none is stored,
		// pending() returns null and this line throws a NullPointerException.
		call("api/User/CheckApply?passed=true&userid=" + id(b) + "&applyfriendid=" + pending(a, b).getIntValue("applyfriendid"));
	}

	static JSONObject pending(String from, String to) {
		// Holds the Store.class lock while scanning applies, so the scan does not interleave with
		// code that locks the same monitor.
		synchronized (Store.class) {
			for (JSONObject v : SocialApi.applies) {
				// Returns the first unchecked apply from one user to the other, or null. Applies
				// that were already accepted or refused are skipped.
				if (v.getIntValue("fromuserid") == id(from) && v.getIntValue("touserid") == id(to) && !v.getBooleanValue("ischecked")) {
					return v;
				}
			}
		}
		return null;
	}

	/** The user's phone signed in, MainActivity started and its third tab (运动圈) chosen. */
	static MainActivity circle(String phone) throws Exception {
		signIn(phone, PWD);
		AppUtil.tokenid = ""; // a new process: MainActivity signs in again
		ContactTools.getContactToolsPojo().getSigLruCache().evictAll(); // as signing out does
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		subscribers.add(main);
		// The chat login is done once the chat's current user equals the MD5 of "u" followed by
		// the userid.
		waitFor(() -> StringUtil.getMD5("u" + id(phone)).equals(EMChatManager.getInstance().getCurrentUser()));
		// Index 2 is the third tab; it is selected by a real touch rather than a call.
		tap(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2));
		// Both the fragment and its inflated list must exist before rows can be looked up.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ContactFragment") != null
				&& main.findViewById(R.id.contact_fragmain_list) != null);
		subscribers.add(main.getSupportFragmentManager().findFragmentByTag("ContactFragment"));
		// The ViewPager's page fragment is found under FragmentPagerAdapter's
		// "android:switcher:<pager id>:<position>" tag. It is recorded as well as the fragment
		// tagged ContactFragment.
		subscribers.add(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":2"));
		return main;
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity caller) throws Exception {
		// Takes the next started intent off the caller's queue. If nothing was started, the intent
		// is null and this line throws.
		Intent intent = shadowOf(caller).getNextStartedActivity();
		// The cast is unchecked, so the caller's T must match the class that was actually started.
		T activity = (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		subscribers.add(activity);
		return activity;
	}

	/** The row of the list (by id, in the screen) that shows the text, once it shows. */
	static View row(Activity screen, int listId, String text) {
		// Only the list's current children are searched, which are the laid-out rows; when several
		// rows hold the text, the last one wins.
		ViewGroup list = (ViewGroup) screen.findViewById(listId);
		// A one-element array lets the lambda hand its result out.
		View[] found = new View[1];
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (holds(list.getChildAt(i), text)) {
					found[0] = list.getChildAt(i);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static String content(ListView verify, int position) {
		// Returns "" past the end, so a waitFor condition reads false instead of throwing.
		if (verify.getCount() <= position) {
			return "";
		}
		// A fresh row view is built on each call, so it reflects the adapter's current data.
		View row = verify.getAdapter().getView(position, null, verify);
		return ((TextView) row.findViewById(R.id.row_verify_content)).getText().toString();
	}

	private static boolean holds(View view, String text) {
		return find(view, text) != null;
	}

	/** The TextView under the view that shows exactly the text, or null. */
	static View find(View view, String text) {
		// contentEquals requires the whole text to match, not a part. The search is depth-first
		// and returns the first match.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String rowName(ListView list, int i) {
		View row = list.getChildAt(i);
		// Returns "" when the list has fewer children than i.
		return row == null ? "" : ((TextView) row.findViewById(R.id.listitem_grouptransfer_name)).getText().toString();
	}

	static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_content)).setText(text);
		chat.findViewById(R.id.chat_send).performClick();
	}

	/**
	 * Searches breadth-first from the decor view and returns the first BadgeView; it fails the
	 * test if there is none.
	 */
	private static BadgeView badge(Activity main) {
		List<View> views = new ArrayList<View>();
		views.add(main.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View v = views.remove(0);
			if (v instanceof BadgeView) {
				return (BadgeView) v;
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					views.add(((ViewGroup) v).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no badge");
	}

	/** A finger taps the middle of the view. */
	static void tap(View view) {
		// Both events use t as down time and event time at the view's centre. A view that was
		// never laid out has zero size, so it would be touched at 0,0.
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
		// Idling the main looper lets click handlers that were posted by the touch run before the
		// caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger pulls the list down from its top and lets go. */
	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		// A downward drag from y 10 to 400 at x 100, with events 50 ms apart; the looper is not
		// idled, so callers wait with waitFor.
		float[] ys = { 10, 200, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
