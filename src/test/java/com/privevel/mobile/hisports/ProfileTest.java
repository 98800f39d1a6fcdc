/*
 * Drives the profile, settings and pay-password screens through Robolectric and checks the results
 * against the server records that the tests read and change through Store and AccountApi. Most
 * tests sign a fresh user in, then reach each screen by turning the intent that a click started
 * into a running activity. They fill forms and dialogs by view id, wait for the asynchronous
 * answer, and check toasts, shown text, finishing state and the stored records. The setup that
 * runs before every test installs the database and reports external storage as mounted.
 */
package com.privevel.mobile.hisports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.privevel.mobile.hisports.activity.AboutActivity;
import com.privevel.mobile.hisports.activity.AccountManagerActivity;
import com.privevel.mobile.hisports.activity.Edit2PasswordActivity;
import com.privevel.mobile.hisports.activity.EditPasswordActivity;
import com.privevel.mobile.hisports.activity.FeedbackActivity;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.activity.MyAccountBehaveImageActivity;
import com.privevel.mobile.hisports.activity.SetPasswordActivity;
import com.privevel.mobile.hisports.activity.SubmitTextActivity;
import com.privevel.mobile.hisports.activity.UserCardActivity;
import com.privevel.mobile.hisports.activity.sportgroup.ContactInfoActivity;
import com.privevel.mobile.hisports.activity.sportgroup.ContactInfoEditActivity;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.velbetix.demo.image.ImagePagerActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import server.AccountApi;
import server.Store;

public class ProfileTest extends AppTestBase {

	/**
	 * Runs before every test, so each screen finds the database installed and sees Environment's
	 * external storage state as mounted.
	 */
	@Before
	public void device() {
		installDatabase();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) throws Exception {
		// Builds the activity class named in the intent's component, hands it the intent and runs
		// it through setup. The intent must name a component, as intents from click() and new
		// Intent(app(), X.class) do. The unchecked cast lets callers assign the result to the type
		// they expect, so a wrong expectation fails at the caller.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Clicks the view and returns what the screen started. */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Takes the oldest started intent not yet taken from this activity's queue, or null when
		// nothing is queued.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static Dialog dialog() {
		// The newest dialog that any screen has shown; the helpers reach into it by view id.
		return ShadowDialog.getLatestDialog();
	}

	private static JSONObject user(int userid) {
		// The server's record for the user. The photo test adds images through this object and
		// expects the screens to see them.
		return Store.userById(userid);
	}

	/** MainActivity as the app starts it. It logs a stored user in again: waited for, so it can't land in a later test. */
	private static MainActivity main() {
		// The token held before the screen starts, so the wait below can tell when a new login has
		// replaced it.
		String token = AppUtil.tokenid;
		// A user is stored only after signIn; without one, there is no re-login to wait for.
		boolean signedIn = new SharedPreferencesUtils(app(), "hisports").getObject("userinfo", UserInfo.class) != null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (signedIn) {
			// Both conditions matter. The token must differ from the old one, so an unchanged
			// value cannot end the wait early. It must also equal dongaccesstoken in the saved
			// user info, so the stored user has been updated as well.
			waitFor(() -> !AppUtil.tokenid.equals(token) && AppUtil.tokenid.equals(
					new SharedPreferencesUtils(app(), "hisports").getObject("userinfo", UserInfo.class).dongaccesstoken));
		}
		settle();
		return main;
	}

	private static boolean shown(String url) {
		// True once ImageLoader's memory cache holds at least one bitmap for the URL. The cache
		// keys add a size to the URI, so a bitmap of any size counts.
		return !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty();
	}

	@Test
	public void settingsLeadToTheThreeScreens() throws Exception {
		signIn(newUser("pw1234"), "pw1234");
		// The settings row on the main screen leads to the settings screen. The three asserts
		// below check only the intents its rows start; none of those screens is built.
		Activity settings = start(click(main(), R.id.rl_account_shezhi));
		assertEquals(AccountManagerActivity.class.getName(), click(settings, R.id.rl_account_manager).getComponent().getClassName());
		assertEquals(FeedbackActivity.class.getName(), click(settings, R.id.rl_feedback).getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), click(settings, R.id.rl_about).getComponent().getClassName());
	}

	private static void changePassword(Activity manager, String oldpwd, String newpwd) {
		// Fills the old, new and repeated-new fields, giving both new fields the same value, and
		// confirms. It does not wait, so each caller waits for its own outcome.
		manager.findViewById(R.id.rl_moidfy_pwd).performClick();
		// The dialog's three fields are looked up from the root of the confirm button's view tree.
		View form = dialog().findViewById(R.id.bt_confirm).getRootView();
		type(form, R.id.et_old_pwd, oldpwd);
		type(form, R.id.et_new_pwd, newpwd);
		type(form, R.id.et_re_new_pwd, newpwd);
		form.findViewById(R.id.bt_confirm).performClick();
	}

	@Test
	public void changesTheLoginPasswordAfterCheckingTheOld() throws Exception {
		String phone = newUser("old123");
		signIn(phone, "old123");
		Activity manager = start(new Intent(app(), AccountManagerActivity.class));
		changePassword(manager, "old999", "new123");
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After a wrong old password, the password in the Store record must still be the old one.
		assertEquals("old123", Store.userByPhone(phone).getString("password"));

		changePassword(manager, "old123", "new123");
		// The wait ends when the new password reaches the hisports preferences; only then are the
		// toast and the server login checked.
		waitFor(() -> "new123".equals(new SharedPreferencesUtils(app(), "hisports").getStringPref("password")));
		assertEquals("更新密码成功", ShadowToast.getTextOfLatestToast());
		// Logging in through the API shows the server changed too: the old password is refused and
		// the new one accepted.
		assertFalse(call("api/user/login?phone=" + phone + "&pwd=old123").getBoolean("result"));
		assertTrue(call("api/user/login?phone=" + phone + "&pwd=new123").getBoolean("result"));
	}

	@Test
	public void aboutShowsVersionArticleAndUpdates() throws Exception {
		AboutActivity about = start(new Intent(app(), AboutActivity.class));
		// The version text is checked only after the screen shows article 1's text, that is, once
		// its answer has arrived.
		String article = Store.find("articles", "articleid", 1).getString("text");
		waitFor(() -> shows(about, article));
		assertTrue(shows(about, "版本V1.0"));
		about.findViewById(R.id.rl_server_phone).performClick();
		// With the seeded version at 1.0, the update check finds nothing newer and only shows a
		// toast.
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// Store.seed is shared by every test, so the raised version is put back in finally even if
		// the dialog never shows; otherwise later update checks would see 1.1.
		JSONObject version = Store.seed.getJSONObject("appversion");
		version.put("version", "1.1");
		try {
			about.findViewById(R.id.rl_server_phone).performClick();
			// A newer version makes the check show a dialog, and confirming it queues the
			// download.
			waitFor(() -> dialog() != null && dialog().isShowing());
			dialog().findViewById(R.id.bt_confirm).performClick();
		} finally {
			version.put("version", "1.0");
		}
		// The screen records the download id under downId; -1 means nothing was stored and would
		// match no request.
		long id = app().getSharedPreferences("hisports", Context.MODE_PRIVATE).getLong("downId", -1);
		DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		// The queued request must point at the seed's updatelocation, which the version restore
		// leaves unchanged.
		assertEquals(version.getString("updatelocation"), shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
	}

	@Test
	public void feedbackIsSentUnlessEmpty() throws Exception {
		UserInfo user = signIn(newUser("pw1234"), "pw1234");
		FeedbackActivity feedback = start(new Intent(app(), FeedbackActivity.class));
		// An empty text is refused with a toast before any request is made, so no wait is needed
		// here.
		feedback.findViewById(R.id.bt_confirm).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		// The text contains spaces and an ampersand, and must reach the server whole: the stored
		// feedback is matched on the exact string and the user id.
		type(feedback.getWindow().getDecorView(), R.id.et_feed_text, "场地很好 & 干净");
		feedback.findViewById(R.id.bt_confirm).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AccountApi.feedbacks.stream().anyMatch(
				f -> f.getIntValue("userid") == user.userid && "场地很好 & 干净".equals(f.getString("detail"))));
	}

	/** Opens SubmitTextActivity from the row, types the text and hands the result back. */
	private static void editText(Activity edit, int row, String text) {
		edit.findViewById(row).performClick();
		IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
		// The row asked for a result, so the test builds SubmitTextActivity from the very intent
		// that was asked with.
		SubmitTextActivity submit = Robolectric.buildActivity(SubmitTextActivity.class, asked.intent).setup().get();
		type(submit.getWindow().getDecorView(), R.id.et_text, text);
		submit.findViewById(R.id.tv_head_text_right).performClick();
		// receiveResult needs that same request intent to find the request code; the result code
		// and data come from what the submit screen set.
		shadowOf(edit).receiveResult(asked.intent, shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
	}

	private static ActivityController<ContactInfoActivity> profile(UserInfo user) {
		// The controller is returned rather than the activity, so callers can pause and resume the
		// screen later.
		ActivityController<ContactInfoActivity> profile = Robolectric.buildActivity(ContactInfoActivity.class,
				new Intent(app(), ContactInfoActivity.class).putExtra("userid", user.userid)).setup();
		// Showing the phone number is the sign that the profile has loaded.
		waitFor(() -> shows(profile.get(), user.phone));
		return profile;
	}

	@Test
	public void profileIsEditedAndSaved() throws Exception {
		UserInfo user = signIn(newUser("pw1234"), "pw1234");
		Intent drawer = click(main(), R.id.ll_my_info);
		// The profile screen is built from the intent the drawer row started, so it runs with
		// exactly what that row sends.
		ActivityController<ContactInfoActivity> profile = Robolectric.buildActivity(ContactInfoActivity.class, drawer).setup();
		waitFor(() -> shows(profile.get(), user.phone));
		Activity edit = start(click(profile.get(), R.id.btn_edit));
		type(edit.getWindow().getDecorView(), R.id.et_nickname, "小明");
		type(edit.getWindow().getDecorView(), R.id.et_age, "28");
		edit.findViewById(R.id.ll_gender).performClick();
		// Picking this row of the gender dialog gives the gender 0 that is asserted after saving.
		dialog().findViewById(R.id.ll_choose_from_gallery).performClick();
		editText(edit, R.id.ll_sign, "爱打球");
		editText(edit, R.id.ll_introduce, "周末打羽毛球");

		edit.findViewById(R.id.ll_sports).performClick();
		IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
		Activity choose = start(asked.intent);
		GridView sports = (GridView) choose.findViewById(R.id.gv_sports);
		// The grid fills asynchronously; its six items must be laid out before their checkboxes
		// can be clicked.
		waitFor(() -> sports.getChildCount() == 6);
		sports.getChildAt(0).findViewById(R.id.cb_sport).performClick();
		// Items 0 and 2 are ticked. The field then lists both names joined by a comma, and the
		// second saved court has courttypeid 3.
		sports.getChildAt(2).findViewById(R.id.cb_sport).performClick();
		choose.findViewById(R.id.bt_confirm).performClick();
		shadowOf(edit).receiveResult(asked.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("羽毛球,足球", ((TextView) edit.findViewById(R.id.et_like_sports)).getText().toString());

		edit.findViewById(R.id.tv_head_text_right).performClick();
		// The header's right button saves; the screen finishing marks the point where the server
		// data can be read back.
		waitFor(edit::isFinishing);
		org.json.JSONObject info = call("api/User/GetUserInfo?userid=" + user.userid);
		assertEquals("小明", info.getString("nickname"));
		assertEquals(0, info.getInt("gender"));
		assertEquals(28, info.getInt("age"));
		assertEquals("爱打球", info.getString("signature"));
		assertEquals("周末打羽毛球", info.getString("introduce"));
		assertEquals(3, info.getJSONArray("usercourts").getJSONObject(1).getInt("courttypeid"));

		// Pausing and resuming the profile screen must make it show the saved sign, introduction
		// and sport.
		profile.pause().resume();
		waitFor(() -> shows(profile.get(), "爱打球") && shows(profile.get(), "周末打羽毛球") && shows(profile.get(), "足球"));

		// The contact edit screen opened without a user saves nothing
		Activity contact = Robolectric.buildActivity(ContactInfoEditActivity.class).setup().get();
		contact.findViewById(R.id.tv_head_text_right).performClick();
		// Lets any pending work run so the toast is in place before it is checked.
		settle();
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		// A failed save reports the failure and keeps the screen open.
		assertFalse(contact.isFinishing());
	}

	@Test
	public void headAndActivityPhotosUploadAndShow() throws Exception {
		UserInfo user = signIn(newUser("pw1234"), "pw1234");
		// profile(user) waits for the profile to load before the edit button is clicked.
		Activity edit = start(click(profile(user).get(), R.id.btn_edit));
		edit.findViewById(R.id.rl_my_photo).performClick();
		dialog().findViewById(R.id.ll_choose_from_camera).performClick();
		takePhoto(edit);
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String head = user(user.userid).getString("head");
		// The head URL saved on the server must serve back the same bytes as the photo taken.
		assertArrayEquals(picture(), new URL(head).openStream().readAllBytes());

		// Cleared because the first upload's toast has the same text and would otherwise end the
		// next wait at once.
		ShadowToast.reset();
		edit.findViewById(R.id.rl_account_upload_pics).performClick();
		dialog().findViewById(R.id.ll_choose_from_camera).performClick();
		takePhoto(edit);
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String photo = user(user.userid).getJSONArray("userimg").getString(0);

		profile(user);
		// A fresh profile screen must load both the head image and the activity photo.
		waitFor(() -> shown(head) && shown(photo));
	}

	@Test
	public void activityPhotosShowUploadAndOpen() throws Exception {
		UserInfo user = signIn(newUser("pw1234"), "pw1234");
		// Two images are put on the user's record before the profile loads, so the photo grid
		// starts with two.
		user(user.userid).getJSONArray("userimg").add(Store.saveImage(picture()));
		user(user.userid).getJSONArray("userimg").add(Store.saveImage(picture()));
		ContactInfoActivity profile = profile(user).get();
		MyAccountBehaveImageActivity photos = start(click(profile, R.id.rl_show_all_behaves));
		GridView grid = (GridView) photos.findViewById(R.id.gv_action_photo);
		assertEquals(2, grid.getAdapter().getCount());

		// The header's right button adds a photo through the same camera dialog as the edit
		// screen.
		photos.findViewById(R.id.tv_head_text_right).performClick();
		dialog().findViewById(R.id.ll_choose_from_camera).performClick();
		takePhoto(photos);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		// The grid grows to three once the upload is answered, and the server record must also
		// hold three.
		assertEquals(3, user(user.userid).getJSONArray("userimg").size());

		// Position 2 is the newest photo. The pager must receive every URL, with the third equal
		// to the record's third, and must show 3/3.
		grid.performItemClick(null, 2, 2);
		Intent pager = shadowOf(photos).getNextStartedActivity();
		assertEquals(user(user.userid).getJSONArray("userimg").getString(2), pager.getStringArrayExtra("image_urls")[2]);
		ImagePagerActivity images = start(pager);
		assertTrue(shows(images, "3/3"));
	}

	/** Types six digits into the screen's GridPasswordView. */
	private static void pin(Activity screen, String digits) {
		// Takes the last child of the GridPasswordView as the EditText that holds the input, and
		// sets all six digits in one step.
		ViewGroup grid = (ViewGroup) screen.findViewById(R.id.gpv_normal);
		((EditText) grid.getChildAt(grid.getChildCount() - 1)).setText(digits);
	}

	private static Intent cardMenu(UserCardActivity cards, int item) {
		// Opens the card screen's menu dialog and clicks the given item.
		cards.findViewById(R.id.vip_card_dialog).performClick();
		dialog().findViewById(item).performClick();
		// The wait uses peek, so the intent stays queued and can be taken on the next line.
		waitFor(() -> shadowOf(cards).peekNextStartedActivity() != null);
		return shadowOf(cards).getNextStartedActivity();
	}

	@Test
	public void payPasswordIsSetAfterAPhoneCode() throws Exception {
		String phone = newUser("pw1234");
		UserInfo user = signIn(phone, "pw1234");
		MainActivity main = main();
		// The card button on the main screen leads to the card screen; the menu's second item
		// leads to setting a pay password for the signed-in phone.
		UserCardActivity cards = start(click(main, R.id.huiyuanka_btn));
		SetPasswordActivity set = start(cardMenu(cards, R.id.btn_dialog2));
		assertTrue(shows(set, phone));
		set.findViewById(R.id.ll_get_verification).performClick();
		// AccountApi.codes holds the code sent for each phone, so the test can type the right one.
		waitFor(() -> AccountApi.codes.containsKey(phone));
		type(set.getWindow().getDecorView(), R.id.et_yanzhengma, AccountApi.codes.get(phone));
		set.findViewById(R.id.bt_enter).performClick();
		waitFor(set::isFinishing);
		// Entering the code finishes this screen and starts the first pin screen.
		EditPasswordActivity first = start(shadowOf(set).getNextStartedActivity());
		pin(first, "135790");
		// After six digits, the first pin screen starts the repeat screen.
		Edit2PasswordActivity again = start(shadowOf(first).getNextStartedActivity());
		assertTrue(shows(again, "设置密码"));
		pin(again, "135790");
		again.findViewById(R.id.bt_enter).performClick();
		waitFor(again::isFinishing);
		// Saving stores the pin on the server and also finishes the first pin screen, while the
		// card and main screens stay open.
		assertEquals("135790", user(user.userid).getString("paypwd"));
		assertTrue(first.isFinishing());
		assertFalse(cards.isFinishing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void payPasswordIsChangedAfterCheckingTheOld() throws Exception {
		String phone = newUser("pw1234");
		// The user starts with pay password 111111 and the flag set, so the menu's third item asks
		// for the old password first.
		Store.userByPhone(phone).put("paypwd", "111111");
		Store.userByPhone(phone).put("issetpaypwd", true);
		UserInfo user = signIn(phone, "pw1234");
		UserCardActivity cards = start(new Intent(app(), UserCardActivity.class));
		EditPasswordActivity edit = start(cardMenu(cards, R.id.btn_dialog3));
		pin(edit, "222222");
		// A wrong old pin shows a two-button dialog carrying the error text; cancelling it leaves
		// the same screen ready for the next entry.
		waitFor(() -> dialog().findViewById(R.id.dialog_twobutns_title2) != null);
		assertEquals("消费密码输入错误", ((TextView) dialog().findViewById(R.id.dialog_twobutns_title2)).getText().toString());
		dialog().findViewById(R.id.bt_cacel).performClick();

		pin(edit, "111111");
		// The right old pin changes the prompt; the next six digits are the new password, which is
		// confirmed on the repeat screen.
		waitFor(() -> ((TextView) edit.findViewById(R.id.tv_tishi)).getText().toString().startsWith("请设置"));
		pin(edit, "246802");
		Edit2PasswordActivity again = start(shadowOf(edit).getNextStartedActivity());
		pin(again, "246802");
		again.findViewById(R.id.bt_enter).performClick();
		waitFor(again::isFinishing);
		assertEquals("246802", user(user.userid).getString("paypwd"));
		assertFalse(cards.isFinishing());
	}
}
