/*
 * Drives the member-card screens under Robolectric, with the server's cards held in Store.cards.
 * Cards are put in place through the API the app uses (CreateCard for an unpaid purchase,
 * AddExistCardForAudit via heldCard for a card under audit, whose state the test then writes by
 * hand) or taken from the seeded account's card 0010000001. openMyCards walks Welcome, an optional
 * guide and the main screen's drawer to reach My cards, and row, rowOrNull and card check the same
 * card id on screen and in the store. menu and photo drive the dialogs that My cards and the
 * add-card form open.
 */
package com.privevel.mobile.hisports;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privevel.mobile.hisports.activity.AddUserCardActivity;
import com.privevel.mobile.hisports.activity.BadMintonOrderDetailActivity;
import com.privevel.mobile.hisports.activity.BadMintonOrderHelpActivity;
import com.privevel.mobile.hisports.activity.ChooseStadium;
import com.privevel.mobile.hisports.activity.EditPasswordActivity;
import com.privevel.mobile.hisports.activity.GuideActivity;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.activity.SetPasswordActivity;
import com.privevel.mobile.hisports.activity.UserCardActivity;
import com.privevel.mobile.hisports.activity.UserCardComfirmPayActivity;
import com.privevel.mobile.hisports.activity.UserCardDetailActivity;
import com.privevel.mobile.hisports.activity.UserCardInfoAdditionActivity;
import com.privevel.mobile.hisports.activity.UserCardPayAggrementActivity;
import com.privevel.mobile.hisports.activity.UserCardRemarkActivity;
import com.privevel.mobile.hisports.activity.UserCardRenewpayActivity;
import com.privevel.mobile.hisports.activity.UserCardTypeActivity;
import com.privevel.mobile.hisports.activity.UserCardTypeDetailActivity;
import com.privevel.mobile.hisports.activity.Welcome;
import com.privevel.mobile.hisports.bean.UserCardItem;
import com.privevel.mobile.hisports.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import server.Store;

public class CardTest extends AppTestBase {

	@Test
	public void myCardsListCancelDeleteAndDetail() throws Exception {
		int uid = signIn(newUser("123456"), "123456").userid;
		// CreateCard with type 102 makes an unpaid card; its row shows the pay block but not the
		// renew-cancel block.
		String unpaid = call("api/Card/CreateCard?userid=" + uid + "&CardTypeID=102").getJSONObject("data")
				.getJSONObject("card").getString("cardid");
		// State 7 is written as the audit's refusal, which My cards shows as 审核未通过 with the
		// renew-cancel block visible.
		String denied = heldCard(uid, "201", "7");
		UserCardActivity cards = openMyCards();
		assertEquals(View.VISIBLE, row(cards, unpaid).findViewById(R.id.ll_pay_statu).getVisibility());
		assertEquals(View.GONE, row(cards, unpaid).findViewById(R.id.ll_renew_cancel).getVisibility());
		assertEquals(View.VISIBLE, row(cards, denied).findViewById(R.id.ll_renew_cancel).getVisibility());
		// 中关村篮球中心 is the stadium that card type 201 belongs to.
		assertTrue(shows(cards, "审核未通过") && shows(cards, "中关村篮球中心"));

		// Tapping the row body hands the whole UserCardItem to the detail screen under cardItem.
		row(cards, unpaid).findViewById(R.id.ll_order).performClick();
		Intent detail = shadowOf(cards).getNextStartedActivity();
		assertEquals(UserCardDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(unpaid, ((UserCardItem) detail.getSerializableExtra("cardItem")).cardid);

		row(cards, unpaid).findViewById(R.id.bt_cancel).performClick();
		// Cancelling must both delete the card on the server and make its row disappear once the
		// list reloads.
		waitFor(() -> card(unpaid) == null && rowOrNull(cards, unpaid) == null);
		// Removing the refused card leaves the user with no cards, so the list gives way to the
		// empty message.
		row(cards, denied).findViewById(R.id.bt_renew_cancel).performClick();
		waitFor(() -> shows(cards, "抱歉！没有相关信息！"));
		assertNull(card(denied));
	}

	@Test
	public void expiredCardShowsNoDetail() throws Exception {
		int uid = signIn(newUser("123456"), "123456").userid;
		String expired = heldCard(uid, "101", "1");
		// heldCard leaves the card active in state 1; its end date is then moved into the past
		// directly on the stored object.
		card(expired).put("enddate", "2020-01-01T00:00:00");
		UserCardActivity cards = openMyCards();
		assertEquals("已过期", text(row(cards, expired), R.id.tv_card_timeout));
		row(cards, expired).findViewById(R.id.ll_order).performClick();
		assertEquals("很抱歉，您的会员卡已过期", ShadowToast.getTextOfLatestToast());
		// An expired card only toasts; nothing is started.
		assertNull(shadowOf(cards).getNextStartedActivity());
	}

	@Test
	public void myCardsMenu() throws Exception {
		String phone = newUser("123456");
		int uid = signIn(phone, "123456").userid;
		UserCardActivity cards = openMyCards();
		assertEquals(AddUserCardActivity.class.getName(), menu(cards, R.id.btn_dialog1).getComponent().getClassName());
		Intent set = menu(cards, R.id.btn_dialog2);
		assertEquals(SetPasswordActivity.class.getName(), set.getComponent().getClassName());
		assertEquals("set", set.getStringExtra("intenttype"));
		// Each password screen is built from its intent only to check that it starts with that
		// intenttype.
		Robolectric.buildActivity(SetPasswordActivity.class, set).setup();
		// Without a pay password the alter entry starts nothing and asks the user to set one
		// first.
		assertNull(menu(cards, R.id.btn_dialog3));
		assertEquals("您还未设置消费密码，请先设置", ShadowToast.getTextOfLatestToast());

		// Setting the pay password through the API flips the menu: alter and forget now open
		// screens, and set starts nothing.
		call("api/User/UpdatePayPwd?userid=" + uid + "&newpwd=654321");
		Intent alter = menu(cards, R.id.btn_dialog3);
		assertEquals(EditPasswordActivity.class.getName(), alter.getComponent().getClassName());
		assertEquals("alter", alter.getStringExtra("intenttype"));
		Robolectric.buildActivity(EditPasswordActivity.class, alter).setup();
		Intent forget = menu(cards, R.id.btn_dialog4);
		assertEquals(SetPasswordActivity.class.getName(), forget.getComponent().getClassName());
		assertEquals("forget", forget.getStringExtra("intenttype"));
		Robolectric.buildActivity(SetPasswordActivity.class, forget).setup();
		assertNull(menu(cards, R.id.btn_dialog2));
		assertEquals("您已设置消费密码", ShadowToast.getTextOfLatestToast());

		Intent help = menu(cards, R.id.btn_dialog5);
		Activity article = Robolectric.buildActivity(BadMintonOrderHelpActivity.class, help).setup().get();
		// The help entry opens an article screen; the wait lasts until its title text is shown.
		waitFor(() -> shows(article, "会员卡帮助"));
	}

	@Test
	public void addHeldCard() throws Exception {
		String phone = newUser("123456");
		int uid = signIn(phone, "123456").userid;
		UserCardActivity cards = openMyCards();
		AddUserCardActivity add = Robolectric.buildActivity(AddUserCardActivity.class, menu(cards, R.id.btn_dialog1))
				.setup().get();
		// The form is filled with the signed-in user's phone number.
		assertEquals(phone, text(add, R.id.telephone));
		add.findViewById(R.id.vip_card_submit).performClick();
		// Submitting before a stadium is chosen stops at that check with a toast.
		assertEquals("请填写场馆名称", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.ll_stadium_name).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		ChooseStadium choose = Robolectric.buildActivity(ChooseStadium.class, pick).setup().get();
		((EditText) choose.findViewById(R.id.stadium_key_word)).setText("羽毛球");
		choose.findViewById(R.id.search_stadium).performClick();
		ListView stadiums = (ListView) choose.findViewById(R.id.lv_choose_stadium);
		// The keyword 羽毛球 must match exactly one stadium before its row is clicked.
		waitFor(() -> stadiums.getAdapter().getCount() == 1);
		stadiums.performItemClick(null, 0, 0);
		// The picker's result intent is handed back to the form with receiveResult, using the same
		// intent the form started it with.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		assertEquals("望京羽毛球馆", text(add, R.id.stadium_name_tv));
		// Choosing the stadium also fills in the card type, 羽毛球储值卡.
		assertEquals("羽毛球储值卡", text(add, R.id.card_type));

		add.findViewById(R.id.ll_usercard_type).performClick();
		PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) types.getContentView().findViewById(R.id.popu_tracks)).getChildAt(1).performClick();
		assertEquals("羽毛球计时卡", text(add, R.id.card_type));
		((EditText) add.findViewById(R.id.card_number)).setText("A0001");
		((EditText) add.findViewById(R.id.user_name)).setText("李雷");
		((EditText) add.findViewById(R.id.card_balance)).setText("25");
		// Mounted external storage is set before the camera path is used for the card photos.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		photo(add, R.id.ll_user_card_up);
		photo(add, R.id.ll_user_card_down);

		add.findViewById(R.id.vip_card_submit).performClick();
		waitFor(() -> add.isFinishing());
		assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
		JSONObject card = null;
		// Walks all cards and keeps the last one with this card number for this user.
		for (JSONObject c : Store.cards) {
			if ("A0001".equals(c.getString("cardno")) && String.valueOf(uid).equals(c.getString("UserID"))) {
				card = c;
			}
		}
		// A card added for audit is stored in state 6, and the 25 typed into the balance field is
		// kept as count.
		assertEquals("6", card.getString("cardstate"));
		assertEquals("102", card.getString("cardtypeid"));
		assertEquals("25", card.getString("count"));
		// Each side's stored URL serves back exactly the bytes picture() returns.
		assertArrayEquals(picture(), new URL(card.getString("frontphotourl")).openStream().readAllBytes());
		assertArrayEquals(picture(), new URL(card.getString("backphotourl")).openStream().readAllBytes());
		String cardid = card.getString("cardid");
		// My cards was opened before the form, and the wait lasts until it lists the new card,
		// shown as 待审核.
		waitFor(() -> rowOrNull(cards, cardid) != null);
		assertEquals("待审核", text(row(cards, cardid), R.id.tv_card_timeout));
	}

	@Test
	public void buyCardType() throws Exception {
		String phone = newUser("123456");
		int uid = signIn(phone, "123456").userid;
		installDatabase();
		// Opens the detail directly instead of through the home list, with the first court type
		// stored for stadium 1.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BadMintonOrderDetailActivity.class);
		open.putExtra("stadiumid", 1);
		open.putExtra("courttypeid", Store.find("stadiums", "stadiumid", "1").getJSONArray("courttypes")
				.getJSONObject(0).getIntValue("courttypeid"));
		BadMintonOrderDetailActivity stadium = Robolectric.buildActivity(BadMintonOrderDetailActivity.class, open)
				.setup().get();
		waitFor(() -> shows(stadium, "望京羽毛球馆"));
		stadium.findViewById(R.id.ll_card_type).performClick();
		UserCardTypeActivity types = Robolectric.buildActivity(UserCardTypeActivity.class,
				shadowOf(stadium).getNextStartedActivity()).setup().get();
		waitFor(() -> shows(types, "羽毛球十次卡"));
		ListView lv = (ListView) types.findViewById(R.id.lv_card_types);
		// The first card-type row is the 羽毛球储值卡 type whose detail is checked next.
		lv.getChildAt(0).findViewById(R.id.ll_order).performClick();

		UserCardTypeDetailActivity type = Robolectric.buildActivity(UserCardTypeDetailActivity.class,
				shadowOf(types).getNextStartedActivity()).setup().get();
		assertTrue(shows(type, "羽毛球储值卡") && shows(type, "望京羽毛球馆会员卡售卖协议"));
		type.findViewById(R.id.tv_agreement).performClick();
		Activity agreement = Robolectric.buildActivity(UserCardPayAggrementActivity.class,
				shadowOf(type).getNextStartedActivity()).setup().get();
		waitFor(() -> shows(agreement, "会员卡由发卡场馆发行"));
		type.findViewById(R.id.bt_buy).performClick();
		// Buying first asks in a dialog to accept the agreement; the info form opens only after
		// bt_agree.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_agree).performClick();

		UserCardInfoAdditionActivity form = Robolectric.buildActivity(UserCardInfoAdditionActivity.class,
				shadowOf(type).getNextStartedActivity()).setup().get();
		assertEquals(phone, text(form, R.id.et_tel));
		form.findViewById(R.id.bt_confirm_order).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		// Without a name the form toasts and starts nothing.
		assertNull(shadowOf(form).getNextStartedActivity());
		((EditText) form.findViewById(R.id.et_name)).setText("韩梅梅");
		form.findViewById(R.id.ll_choose_sex).performClick();
		// In the sex dialog the entry with id ll_choose_from_gallery picks 女, which the store
		// later records as gender 0.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_choose_from_gallery).performClick();
		form.findViewById(R.id.ll_remark).performClick();
		Intent remarkIntent = shadowOf(form).getNextStartedActivity();
		UserCardRemarkActivity remark = Robolectric.buildActivity(UserCardRemarkActivity.class, remarkIntent)
				.setup().get();
		((EditText) remark.findViewById(R.id.et_remark)).setText("周末使用");
		remark.findViewById(R.id.tv_head_text_right).performClick();
		// The remark screen's result is handed to the form with receiveResult, as with the stadium
		// picker.
		shadowOf(form).receiveResult(remarkIntent, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
		assertEquals("周末使用", text(form, R.id.tv_remark));
		form.findViewById(R.id.bt_confirm_order).performClick();

		UserCardComfirmPayActivity confirm = Robolectric.buildActivity(UserCardComfirmPayActivity.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		// The confirmation shows the typed name, the chosen sex and the card type's ¥900.00 price.
		assertTrue(shows(confirm, "韩梅梅") && shows(confirm, "女") && shows(confirm, "¥900.00元"));
		confirm.findViewById(R.id.bt_pay).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		Intent wx = shadowOf(confirm).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
		// The pay entry screen built from that intent finishes at once, toasting 支付失败 and leaving
		// the waiting dialog closed.
		assertTrue(answer.isFinishing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		JSONObject bought = null;
		for (JSONObject c : Store.cards) {
			if (String.valueOf(uid).equals(c.getString("UserID"))) {
				bought = c;
			}
		}
		// The card already exists on the server, unpaid in state 0, with type 101 and the form's
		// name, gender and remark.
		assertEquals("0", bought.getString("cardstate"));
		assertEquals("101", bought.getString("cardtypeid"));
		assertEquals("韩梅梅", bought.getString("name"));
		assertEquals("0", bought.getString("gender"));
		assertEquals("周末使用", bought.getString("remark"));
		String cardid = bought.getString("cardid");
		UserCardActivity cards = openMyCards();
		// An unpaid card offers the pay button in My cards, and cancelling it removes the card
		// entirely.
		assertEquals(View.VISIBLE, row(cards, cardid).findViewById(R.id.bt_pay).getVisibility());
		row(cards, cardid).findViewById(R.id.bt_cancel).performClick();
		waitFor(() -> shows(cards, "抱歉！没有相关信息！"));
		assertNull(card(cardid));
	}

	@Test
	public void cardDetailAndLog() throws Exception {
		// Uses the seeded account, which holds card 0010000001 and its log.
		signIn("13800000001", "123456");
		String cardid = seedCard().getString("cardid");
		UserCardActivity cards = openMyCards();
		row(cards, cardid).findViewById(R.id.ll_order).performClick();
		UserCardDetailActivity detail = Robolectric.buildActivity(UserCardDetailActivity.class,
				shadowOf(cards).getNextStartedActivity()).setup().get();
		ListView log = (ListView) detail.findViewById(R.id.lv_card_log);
		// The log must hold at least three entries and the card number must be shown before the
		// checks run.
		waitFor(() -> log.getCount() >= 3 && shows(detail, "0010000001"));
		assertTrue(shows(detail, "羽毛球储值卡") && shows(detail, "计价消费")
				&& shows(detail, "¥" + seedCard().getString("cardbalance") + "元"));
		// Selecting the last entry scrolls to the end of the log, and the wait lasts until the
		// purchase entry with +1000.00 is shown.
		log.setSelection(log.getCount() - 1);
		waitFor(() -> shows(detail, "购卡 羽毛球储值卡"));
		assertTrue(shows(detail, "+1000.00"));
	}

	@Test
	public void renewalEndsUnpaid() throws Exception {
		signIn("13800000001", "123456");
		// The stored card object is kept so its balance and end date can be compared after the
		// failed payment.
		JSONObject card = seedCard();
		String balance = card.getString("cardbalance");
		String end = card.getString("enddate");
		UserCardActivity cards = openMyCards();
		row(cards, card.getString("cardid")).findViewById(R.id.bt_renew_pay).performClick();
		UserCardRenewpayActivity renew = Robolectric.buildActivity(UserCardRenewpayActivity.class,
				shadowOf(cards).getNextStartedActivity()).setup().get();
		waitFor(() -> shows(renew, "¥900.00元"));
		assertTrue(shows(renew, "0010000001") && shows(renew, "¥" + balance + "元"));
		renew.findViewById(R.id.bt_pay).performClick();
		waitFor(() -> shadowOf(renew).peekNextStartedActivity() != null);
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(renew).getNextStartedActivity()).setup();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Unlike buying, a failed renewal leaves the renewal screen open, and the card's balance
		// and end date stay as they were.
		assertFalse(renew.isFinishing());
		assertEquals(balance, card.getString("cardbalance"));
		assertEquals(end, card.getString("enddate"));
	}

	@Test
	public void renewalRefusedForUnpaidCard() throws Exception {
		int uid = signIn(newUser("123456"), "123456").userid;
		// A freshly created card is unpaid, so renewing it is refused with a toast before any
		// payment screen starts.
		String cardid = call("api/Card/CreateCard?userid=" + uid + "&CardTypeID=101").getJSONObject("data")
				.getJSONObject("card").getString("cardid");
		UserCardActivity cards = openMyCards();
		row(cards, cardid).findViewById(R.id.bt_renew_pay).performClick();
		UserCardRenewpayActivity renew = Robolectric.buildActivity(UserCardRenewpayActivity.class,
				shadowOf(cards).getNextStartedActivity()).setup().get();
		waitFor(() -> shows(renew, "¥900.00元"));
		renew.findViewById(R.id.bt_pay).performClick();
		waitFor(() -> "会员卡尚未生效，不能续费".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(renew).getNextStartedActivity());
	}

	/** My cards as the drawer's member-card entry opens it. */
	private static UserCardActivity openMyCards() {
		// Starts from Welcome; when Welcome starts GuideActivity instead of MainActivity, the
		// guide's start button is pressed to reach MainActivity.
		Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
			Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
			guide.findViewById(R.id.bt_guide_start).performClick();
			next = shadowOf(guide).getNextStartedActivity();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// tv_back opens the drawer, whose huiyuanka_btn starts My cards.
		main.findViewById(R.id.tv_back).performClick();
		main.findViewById(R.id.huiyuanka_btn).performClick();
		UserCardActivity cards = Robolectric.buildActivity(UserCardActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) cards.findViewById(R.id.lv_cards);
		// The list is ready once an adapter is set or the empty message is shown; settle is called
		// after that wait, before the screen is returned.
		waitFor(() -> lv.getAdapter() != null || shows(cards, "抱歉！没有相关信息！"));
		settle();
		return cards;
	}

	/** Taps a menu entry of My cards and returns what it started (null if nothing). */
	private static Intent menu(UserCardActivity cards, int button) {
		// Each call opens the menu afresh and taps one entry; the wait for the dialog to close
		// holds whether or not the entry starts a screen, so entries that only toast return null.
		cards.findViewById(R.id.vip_card_dialog).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return shadowOf(cards).getNextStartedActivity();
	}

	/** Takes a photo with the camera for one of the card's sides. */
	private static void photo(AddUserCardActivity add, int side) throws Exception {
		add.findViewById(side).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_choose_from_camera).performClick();
		// Only checks that the camera was requested; peek leaves that intent queued, and takePhoto
		// is called next for the form.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(add).peekNextStartedActivityForResult().intent.getAction());
		takePhoto(add);
	}

	/** A card the user holds, sent for audit and given the state the stadium's audit decides. */
	private static String heldCard(int uid, String cardTypeId, String state) throws Exception {
		// The card type's StadiumID is looked up so the audit request names the stadium the type
		// belongs to.
		String stadium = Store.find("cardtypes", "CardTypeID", cardTypeId).getString("StadiumID");
		// The card number is H followed by the user id; the API answers with the new card id in
		// data.
		String cardid = call("api/Card/AddExistCardForAudit?userid=" + uid + "&StadiumID=" + stadium + "&CardTypeID="
				+ cardTypeId + "&CardNo=H" + uid + "&Name=x").getString("data");
		// The audit outcome is set by writing cardstate straight into the stored card, e.g. 1 for
		// an active card or 7 for a refused one as the tests use it.
		card(cardid).put("cardstate", state);
		return cardid;
	}

	/**
	 * Returns the stored card numbered 0010000001, or null if there is none.
	 */
	private static JSONObject seedCard() {
		for (JSONObject c : Store.cards) {
			if ("0010000001".equals(c.getString("cardno"))) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Looks a card up by id under the Store class lock; null means it is gone, which the cancel
	 * checks rely on.
	 */
	private static JSONObject card(String cardid) {
		synchronized (Store.class) {
			for (JSONObject c : Store.cards) {
				if (cardid.equals(c.getString("cardid"))) {
					return c;
				}
			}
			return null;
		}
	}

	/**
	 * Searches only the rows the ListView has laid out, reading each row's UserCardItem from the
	 * tag on its bt_pay view; returns null while the list itself is not visible.
	 */
	private static View rowOrNull(UserCardActivity cards, String cardid) {
		ListView lv = (ListView) cards.findViewById(R.id.lv_cards);
		for (int i = 0; i < lv.getChildCount(); i++) {
			UserCardItem item = (UserCardItem) lv.getChildAt(i).findViewById(R.id.bt_pay).getTag();
			if (lv.getVisibility() == View.VISIBLE && cardid.equals(item.cardid)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Like rowOrNull, but fails the test with the card id when the card has no row.
	 */
	private static View row(UserCardActivity cards, String cardid) {
		View row = rowOrNull(cards, cardid);
		assertNotNull("no row for card " + cardid, row);
		return row;
	}

	/**
	 * Reads the text of a TextView found by id, either in a whole screen or, in the overload
	 * below, in one row.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
