/*
 * Tests the team screens end to end: creating a team with a logo, searching and joining, the
 * detail page for owner and member, editing, inviting, leaving and kicking, transfer, dissolving,
 * and sharing a paid order. Setup that is not under test goes straight to the API (team, join,
 * order), while the steps under test are taken through the screens. Results are read back from
 * TeamApi's teams and members and from CircleTest helpers. A fresh database is installed before
 * each test and quiet() runs after it; tests that switch to a second user call quiet() in between.
 */
package com.privevel.mobile.hisports;

import static com.privevel.mobile.hisports.CircleTest.circle;
import static com.privevel.mobile.hisports.CircleTest.enc;
import static com.privevel.mobile.hisports.CircleTest.find;
import static com.privevel.mobile.hisports.CircleTest.friends;
import static com.privevel.mobile.hisports.CircleTest.id;
import static com.privevel.mobile.hisports.CircleTest.next;
import static com.privevel.mobile.hisports.CircleTest.quiet;
import static com.privevel.mobile.hisports.CircleTest.row;
import static com.privevel.mobile.hisports.CircleTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privevel.mobile.hisports.activity.BadMintonOrderChoosePayDetailActivity;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.activity.SubmitTextActivity;
import com.privevel.mobile.hisports.activity.sportgroup.ChatActivity;
import com.privevel.mobile.hisports.activity.sportgroup.GroupAddmemberMain;
import com.privevel.mobile.hisports.activity.sportgroup.GroupCreate1Main;
import com.privevel.mobile.hisports.activity.sportgroup.GroupCreate2Main;
import com.privevel.mobile.hisports.activity.sportgroup.GroupEdit1Main;
import com.privevel.mobile.hisports.activity.sportgroup.GroupEdit2Main;
import com.privevel.mobile.hisports.activity.sportgroup.GroupInfoMain;
import com.privevel.mobile.hisports.activity.sportgroup.GroupTransferMain;
import com.privevel.mobile.hisports.activity.sportgroup.SportSearchMain;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.view.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import server.Courts;
import server.Store;
import server.TeamApi;

/** Teams: create, join, detail, edit and logo, invite, quit/kick/transfer/dissolve, share an order. */
public class TeamTest extends AppTestBase {

	@Before
	public void before() {
		installDatabase();
	}

	@After
	public void after() {
		quiet();
	}

	@Test
	public void createTeamWithLogoShowsInCircle() throws Exception {
		String owner = user("建队人");
		MainActivity main = circle(owner);
		main.findViewById(R.id.top_head_but_add).performClick();
		SportSearchMain search = next(main);
		search.findViewById(R.id.groupsearch_create_butn).performClick();
		GroupCreate1Main form = next(search);

		// With an empty name, next shows a toast and starts no screen.
		form.findViewById(R.id.group_create_butnnext).performClick();
		assertEquals("球队的名称不能为空格！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());

		write(form, R.id.group_create_name_ll, "猎豹队");
		write(form, R.id.group_create_jieshao_ll, "周末一起打球");
		choose(form, R.id.group_create_type_ll, "羽毛球");
		choose(form, R.id.group_create_qiuchang_ll, "望京羽毛球馆");
		form.findViewById(R.id.group_create_date_ll).performClick();
		// Dragging the year wheel four items down gives the current year minus four, keeping
		// today's month and day.
		drag(form.findViewById(R.id.wheel_year), 4);
		form.findViewById(R.id.tv_wheeldate_true).performClick();
		Calendar now = Calendar.getInstance();
		String date = (now.get(Calendar.YEAR) - 4) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
		assertEquals(date, ((TextView) form.findViewById(R.id.group_create_date)).getText().toString());
		// Closing the wheel keeps the confirmed date; 29 February becomes the 28th when the year wheel
		// leaves the leap year
		form.findViewById(R.id.group_create_date_ll).performClick();
		WheelView year = (WheelView) form.findViewById(R.id.wheel_year);
		// leap is the current year rounded down to a multiple of 4; year item 55 is the current
		// year, so item 55+leap−year is leap and item 56+leap−year is leap+1, e.g. in year 4k+1
		// items 54 and 55.
		int leap = now.get(Calendar.YEAR) / 4 * 4;
		year.setCurrentItem(55 + leap - now.get(Calendar.YEAR));
		((WheelView) form.findViewById(R.id.wheel_month)).setCurrentItem(1);
		((WheelView) form.findViewById(R.id.wheel_day)).setCurrentItem(28);
		year.setCurrentItem(56 + leap - now.get(Calendar.YEAR));
		// Closing without confirming must keep the date confirmed earlier.
		form.findViewById(R.id.tv_wheeldate_close).performClick();
		assertEquals(date, ((TextView) form.findViewById(R.id.group_create_date)).getText().toString());
		form.findViewById(R.id.group_create_date_ll).performClick();
		// Confirming the reopened wheel takes the clamped date, giving leap+1, February 28.
		form.findViewById(R.id.tv_wheeldate_true).performClick();
		assertEquals((leap + 1) + "-2-28", ((TextView) form.findViewById(R.id.group_create_date)).getText().toString());
		form.findViewById(R.id.group_create_butnnext).performClick();
		GroupCreate2Main logo = next(form);
		pickLogo(logo);
		logo.findViewById(R.id.group_create_finish).performClick();

		// Finishing creation closes both the form and the logo screen.
		waitFor(() -> logo.isFinishing() && form.isFinishing());
		JSONObject team = team("猎豹队");
		assertEquals(id(owner), team.getIntValue("managerid"));
		assertEquals("周末一起打球", team.getString("introduce"));
		// The chosen sport is stored as court type 1, and the chosen date is stored as the
		// founding time with a zero time part.
		assertEquals(1, team.getIntValue("courttypeid"));
		assertEquals("望京羽毛球馆", team.getString("stadiumname"));
		assertEquals((leap + 1) + "-02-28T00:00:00", team.getString("createtime"));
		assertTrue(team.getString("logourl").contains("img/"));
		// Tapping a team row, not its logo, opens the team's group chat.
		row(main, R.id.contact_fragmain_grouplist, "猎豹队").findViewById(R.id.listitem_contact_ll).performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(team.getString("hxgroupid"), chat.getStringExtra("groupId"));
	}

	@Test
	public void findTeamAskToJoinOwnerAccepts() throws Exception {
		String owner = user("雷队长"), player = user("新球员");
		team(owner, "雷霆队");
		MainActivity main = circle(player);
		main.findViewById(R.id.top_head_but_add).performClick();
		SportSearchMain search = next(main);
		search.findViewById(R.id.groupmain_butn_group).performClick();
		ListView teams = (ListView) search.findViewById(R.id.groupsearch_group_list);
		// On opening, the list shows the city's teams; the search then narrows it to one row.
		waitFor(() -> teams.getCount() > 0); // the city's teams, as the screen opens
		((EditText) search.findViewById(R.id.group_search_content2)).setText("雷霆");
		search.findViewById(R.id.group_search_butn2).performClick();
		waitFor(() -> teams.getCount() == 1 && teams.getChildCount() == 1);
		teams.performItemClick(teams.getChildAt(0), 0, 0);
		// Tapping the found team sends a join request that waits on the owner.
		waitFor(() -> CircleTest.pending(player, owner) != null);
		assertEquals(team("雷霆队").getIntValue("teamid"), CircleTest.pending(player, owner).getIntValue("teamid"));

		// quiet() is called before switching to the owner's main screen.
		quiet();
		MainActivity ownerMain = circle(owner);
		ListView verify = (ListView) ownerMain.findViewById(R.id.message_verify_list);
		waitFor(() -> verify.getCount() == 1);
		View request = verify.getAdapter().getView(0, null, verify);
		assertEquals("新球员申请加入您的球队:雷霆队", ((TextView) request.findViewById(R.id.row_verify_content)).getText().toString());
		// The owner's agreement adds the player to the members and raises the member count to 2.
		request.findViewById(R.id.row_verify_but_agree).performClick();
		waitFor(() -> TeamApi.members.get(team("雷霆队").getIntValue("teamid")).contains(id(player)));
		assertEquals(2, team("雷霆队").getIntValue("membercount"));
	}

	@Test
	public void teamDetailShowsOwnerAndMemberButtons() throws Exception {
		String owner = user("詹队长"), player = user("韦德");
		int teamid = team(owner, "热火队");
		join(player, owner, teamid);
		GroupInfoMain info = info(circle(owner), "热火队");
		assertTrue(shows(info, "队长：詹队长"));
		// The owner sees the first button row; a member sees the second.
		assertEquals(View.VISIBLE, info.findViewById(R.id.groupmain_buts_ll1).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.groupmain_buts_ll2).getVisibility());
		info.findViewById(R.id.groupmain_butn_member).performClick();
		row(info, R.id.groupmain_group_member_list, "韦德");

		quiet();
		GroupInfoMain seen = info(circle(player), "热火队");
		assertEquals(View.GONE, seen.findViewById(R.id.groupmain_buts_ll1).getVisibility());
		assertEquals(View.VISIBLE, seen.findViewById(R.id.groupmain_buts_ll2).getVisibility());
		seen.findViewById(R.id.groupmain_butn_chat2).performClick();
		// The chat button must open the group of the last team in TeamApi's list, which is the one
		// just created.
		assertEquals(TeamApi.teams.get(TeamApi.teams.size() - 1).getString("hxgroupid"),
				shadowOf(seen).getNextStartedActivity().getStringExtra("groupId"));
	}

	@Test
	public void ownerEditsTeamAndLogo() throws Exception {
		String owner = user("编辑人");
		int teamid = team(owner, "旧名队");
		String founded = TeamApi.teams.get(TeamApi.teams.size() - 1).getString("createtime");
		GroupInfoMain info = info(circle(owner), "旧名队");
		info.findViewById(R.id.groupmain_butn_exercise).performClick();
		GroupEdit1Main edit = next(info);
		write(edit, R.id.group_create_name_ll, "新名队");
		edit.findViewById(R.id.group_create_butnnext).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals("新名队", team("新名队").getString("name"));
		// Renaming must not change the founding time.
		assertEquals(founded, team("新名队").getString("createtime"));

		info.findViewById(R.id.groupmain_logo).performClick();
		GroupEdit2Main logo = next(info);
		pickLogo(logo);
		logo.findViewById(R.id.group_create_finish).performClick();
		waitFor(() -> logo.isFinishing());
		assertTrue(TeamApi.teams.stream().filter(t -> t.getIntValue("teamid") == teamid).findFirst().get()
				.getString("logourl").contains("img/"));
	}

	@Test
	public void ownerInvitesFriends() throws Exception {
		String owner = user("邀请人"), friend = user("好朋友");
		friends(owner, friend);
		int teamid = team(owner, "邀约队");
		GroupInfoMain info = info(circle(owner), "邀约队");
		info.findViewById(R.id.groupmain_butn_add).performClick();
		GroupAddmemberMain add = next(info);
		((CheckBox) row(add, R.id.group_transfer_main_list, "好朋友").findViewById(R.id.listitem_groupaddmem_select)).setChecked(true);
		add.findViewById(R.id.group_transfer_main_srue).performClick();
		waitFor(() -> add.isFinishing());
		assertEquals("邀请成功！", ShadowToast.getTextOfLatestToast());
		JSONObject invite = CircleTest.pending(owner, friend);
		assertEquals(3, invite.getIntValue("applytype"));
		assertEquals(teamid, invite.getIntValue("teamid"));
	}

	@Test
	public void memberQuitsOwnerKicksOthersCannot() throws Exception {
		String owner = user("踢人者"), leaver = user("离队者"), kicked = user("被踢者");
		int teamid = team(owner, "流动队");
		join(leaver, owner, teamid);
		join(kicked, owner, teamid);
		// Neither a member's kick nor a member's dissolve is accepted by the API.
		assertFalse(call("api/Team/DelTeamMember?teamid=" + teamid + "&memberid=" + id(kicked) + "&userid=" + id(leaver)).getBoolean("result"));
		assertFalse(call("api/Team/DissolveTeam?teamid=" + teamid + "&userid=" + id(leaver)).getBoolean("result"));

		MainActivity main = circle(leaver);
		// A long press on a team row in the member's own list offers to leave it.
		row(main, R.id.contact_fragmain_grouplist, "流动队").findViewById(R.id.listitem_contact_ll).performLongClick();
		confirm("您确定退出该群？");
		waitFor(() -> !TeamApi.members.get(teamid).contains(id(leaver)));

		quiet();
		GroupInfoMain info = info(circle(owner), "流动队");
		info.findViewById(R.id.groupmain_butn_member).performClick();
		// For the owner, a long press on a member row offers to kick that member, leaving a count
		// of 1.
		row(info, R.id.groupmain_group_member_list, "被踢者").findViewById(R.id.listitem_contact_ll).performLongClick();
		confirm("您确定要踢除成员：被踢者？");
		waitFor(() -> !TeamApi.members.get(teamid).contains(id(kicked)));
		assertEquals(1, team("流动队").getIntValue("membercount"));
	}

	@Test
	public void ownerTransfersThenNewOwnerDissolves() throws Exception {
		String owner = user("老队长"), heir = user("接班人");
		int teamid = team(owner, "传承队");
		join(heir, owner, teamid);
		GroupInfoMain info = info(circle(owner), "传承队");
		waitFor(() -> shows(info, "队长：老队长"));
		info.findViewById(R.id.groupmain_butn_transfer).performClick();
		GroupTransferMain transfer = next(info);
		// Confirming with nobody selected only shows a toast.
		transfer.findViewById(R.id.group_transfer_main_srue).performClick();
		assertEquals("请选择成员", ShadowToast.getTextOfLatestToast());
		row(transfer, R.id.group_transfer_main_list, "接班人").findViewById(R.id.listitem_grouptransfer_ll).performClick();
		transfer.findViewById(R.id.group_transfer_main_srue).performClick();
		waitFor(() -> transfer.isFinishing());
		assertEquals(id(heir), team("传承队").getIntValue("managerid"));
		// After the transfer the new manager is the heir and the old owner stays a member.
		assertTrue(TeamApi.members.get(teamid).contains(id(owner)));

		quiet();
		GroupInfoMain heirInfo = info(circle(heir), "传承队");
		assertEquals(View.VISIBLE, heirInfo.findViewById(R.id.groupmain_buts_ll1).getVisibility());
		heirInfo.findViewById(R.id.groupmain_butn_dissolve).performClick();
		confirm("您确定要解散该球队？");
		waitFor(() -> heirInfo.isFinishing());
		// Once dissolved, the team is no longer found by name.
		assertNull(team("传承队"));
	}

	@Test
	public void paidOrderSharedWithFriend() throws Exception {
		String me = user("分享者"), friend = user("收消息");
		friends(me, friend);
		MainActivity main = circle(me);
		// A wallet of 500 lets the payment go through, after which the result dialog offers
		// sharing with friends.
		Store.userByPhone(me).put("wallet", 500);
		BadMintonOrderChoosePayDetailActivity pay = open(main, order(me));
		pay.findViewById(R.id.bt_pay).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bt_send_friends) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_send_friends).performClick();
		GroupAddmemberMain share = next(pay);
		String msg = share.getIntent().getStringExtra("msg");
		// The share screen gets the booking message as its msg extra.
		assertTrue(msg.startsWith("我在望京羽毛球馆预订了"));
		((CheckBox) row(share, R.id.group_transfer_main_list, "收消息").findViewById(R.id.listitem_groupaddmem_select)).setChecked(true);
		share.findViewById(R.id.group_transfer_main_srue).performClick();
		ChatActivity chat = next(share);
		// Sharing opens a chat of type 1 that shows the message.
		assertEquals(1, chat.getIntent().getIntExtra("chatType", 0));
		waitFor(() -> shows(chat, msg));
	}

	// ---- helpers

	/** A team the owner made (as GroupCreate does) in Beijing, open to search and requests; returns its id. */
	private static int team(String owner, String name) throws Exception {
		// City 1 and the URL-encoded name go to CreateTeam; the new id is read from the response's
		// data.
		return call("api/Team/CreateTeam?creatorid=" + id(owner) + "&cid=1&name=" + enc(name)).getJSONObject("data").getInt("teamid");
	}

	/** The live team of that name, or null. */
	private static JSONObject team(String name) {
		// Searched under the Store lock; a team marked isdel is skipped, and the first live match
		// wins.
		synchronized (Store.class) {
			for (JSONObject t : TeamApi.teams) {
				if (name.equals(t.getString("name")) && !t.getBooleanValue("isdel")) {
					return t;
				}
			}
		}
		return null;
	}

	/** The player asks to join and the owner accepts, from their own devices. */
	private static void join(String player, String owner, int teamid) throws Exception {
		// The player's request has type 2 with the team id; the owner then passes the pending
		// request by its id.
		call("api/User/ApplyToFriend?applytype=2&fromuserid=" + id(player) + "&teamid=" + teamid);
		int apply = CircleTest.pending(player, owner).getIntValue("applyfriendid");
		call("api/User/CheckApply?passed=true&userid=" + id(owner) + "&applyfriendid=" + apply);
	}

	/** The team's detail, opened by its logo in the 运动圈 list. */
	private static GroupInfoMain info(MainActivity main, String team) throws Exception {
		// The logo opens the detail page, whereas the row itself opens chat; the wait covers both
		// the team name and a loaded member list.
		row(main, R.id.contact_fragmain_grouplist, team).findViewById(R.id.listitem_contact_logo).performClick();
		GroupInfoMain info = next(main);
		waitFor(() -> shows(info, team) && ((ListView) info.findViewById(R.id.groupmain_group_member_list)).getCount() > 0);
		return info;
	}

	/** A text row opens SubmitTextActivity; the text typed there comes back to the form. */
	private static void write(Activity form, int rowId, String text) {
		// The row asks SubmitTextActivity for a result; its result code and intent are forwarded
		// to the form by hand, which must then show the text.
		form.findViewById(rowId).performClick();
		IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		SubmitTextActivity edit = Robolectric.buildActivity(SubmitTextActivity.class, asked.intent).setup().get();
		((EditText) edit.findViewById(R.id.et_text)).setText(text);
		edit.findViewById(R.id.tv_head_text_right).performClick();
		shadowOf(form).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertTrue(shows(form, text));
	}

	/** Opens the row's popup (once its items have loaded) and picks the item. */
	private static void choose(Activity form, int rowId, String item) {
		// The one-slot array carries the found item out of the lambda.
		View[] found = new View[1];
		waitFor(() -> {
			// The click is repeated inside the wait because the popup may not yet hold its items;
			// the wait ends once a showing popup contains the item.
			form.findViewById(rowId).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			found[0] = popup != null && popup.isShowing() ? find(popup.getContentView(), item) : null;
			return found[0] != null;
		});
		found[0].performClick();
		assertTrue(shows(form, item));
	}

	/** A finger drags the wheel down by the given number of items (to earlier values). */
	private static void drag(View wheel, int items) {
		// One item is 36 dp in pixels, so at density 1 a drag of 4 items moves from y 10 to y 154.
		float step = 36 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		float[] ys = { 10, 10 + items * step, 10 + items * step };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// Down, move and up events come 50 ms apart at x 20, the last two at the same height;
			// each event is recycled after dispatch.
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 20, ys[i], 0);
			wheel.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The album picker returns a picture; the screen copies it as the logo and shows it. */
	private static void pickLogo(Activity screen) {
		ImageView logo = (ImageView) screen.findViewById(R.id.group_create_logo);
		// The old drawable is kept so the wait can tell the new picture has replaced it.
		Drawable before = logo.getDrawable();
		screen.findViewById(R.id.group_create_album).performClick();
		IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
		// An image from the project's resources is returned as the album's result.
		File picture = new File("src/main/res/drawable/contact_default_logo.png").getAbsoluteFile();
		shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor(() -> logo.getDrawable() instanceof BitmapDrawable && logo.getDrawable() != before);
		// The screen must have written the chosen picture as a non-empty file in the image folder.
		assertTrue(new File(ConstantsYpy.IMAGE_PATH, "groupcreate_logo.jpg").length() > 0);
	}

	private static void confirm(String question) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The question must match the latest two-button dialog's title exactly before confirm is
		// pressed.
		assertEquals(question, ((TextView) dialog.findViewById(R.id.dialog_twobutns_title2)).getText().toString());
		dialog.findViewById(R.id.bt_confirm).performClick();
	}

	private static <T extends Activity> T open(Activity caller, Intent intent) throws Exception {
		// Starting through the caller records the intent on its shadow, which next() then builds.
		caller.startActivity(intent);
		return next(caller);
	}

	/**
	 * An unpaid one-hour order at stadium 1 booked by the user (as BadMintonOrderPayDetailActivity books it), and
	 * the intent it then opens the payment screen with.
	 */
	private static Intent order(String phone) throws Exception {
		// The last bookable day is used, and the first slot with state "0" at stadium 1 is taken;
		// if there is none, slot stays null and the request fails.
		String date = Courts.dates().get(Courts.DAYS - 1);
		JSONObject slot = null;
		for (JSONObject s : Courts.slots(Store.find("stadiums", "stadiumid", 1), 1, date)) {
			if (slot == null && "0".equals(s.getString("state"))) {
				slot = s;
			}
		}
		org.json.JSONObject body = new org.json.JSONObject().put("userid", id(phone)).put("stadiumid", 1)
				.put("courttypeid", 1).put("couponid", 0).put("orderitems", new org.json.JSONArray()
						.put(new org.json.JSONObject().put("dailycourtid", slot.getString("dailycourtid"))));
		// The order is posted as UTF-8 JSON straight to the booking API.
		HttpURLConnection c = (HttpURLConnection) new URL("http://service.court-booking.example/api/COrder/CreateCOrder").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			// InputStream.transferTo copies the whole response into the buffer.
			in.transferTo(answer);
		}
		org.json.JSONObject data = new org.json.JSONObject(answer.toString("UTF-8")).getJSONObject("data");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BadMintonOrderChoosePayDetailActivity.class);
		// The extras are the order id, the stadium and date, court type 1 and the amount due.
		intent.putExtra("orderId", data.getString("orderid"));
		intent.putExtra("idles", new String[] { "1", date });
		intent.putExtra("courttypeid", 1);
		intent.putExtra("payamount", data.getString("payamount"));
		return intent;
	}
}
