/*
 * Drives the login, registration, password-reset and logout screens end to end under Robolectric
 * against the server package's AccountApi and Store. Each test checks what its flow leaves behind:
 * the user and password in the "hisports" preferences, a token in AppUtil.tokenid that belongs to
 * the same stored user, the chat login, and which activity starts next. Helpers build an activity,
 * fill the page found from a button's id, and read the next started intent. Flows that end
 * asynchronously are awaited with waitFor on a finishing activity or a toast text before
 * asserting.
 */
package com.privevel.mobile.hisports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.privevel.mobile.hisports.activity.BadMintonOrderScreeningActivity;
import com.privevel.mobile.hisports.activity.FeedbackActivity;
import com.privevel.mobile.hisports.activity.ForgetPasswordActivity;
import com.privevel.mobile.hisports.activity.LoginActivity;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.tool.Constants;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.privevel.mobile.hisports.utils.HttpRequestDialogUtils;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hisports.utils.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AccountApi;
import server.Store;

public class LoginTest extends AppTestBase {

	/**
	 * Runs before every test, so each one starts from installDatabase's state rather than from
	 * what an earlier test left behind.
	 */
	@Before
	public void database() {
		installDatabase();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads the user the app saved as "userinfo" in the "hisports" preferences; it is null before
	 * any login and after logout, which several tests assert.
	 */
	private static UserInfo stored() {
		return new SharedPreferencesUtils(app(), "hisports").getObject("userinfo", UserInfo.class);
	}

	/**
	 * Reads a string preference from the same file; the tests use it to check the password the app
	 * keeps after login, registration or reset.
	 */
	private static String pref(String key) {
		return new SharedPreferencesUtils(app(), "hisports").getStringPref(key);
	}

	/** The page (login or register) holding the view: both pages use the same field ids. */
	private static View page(Activity activity, int id) {
		// Starts from a button that only one page has (btn_login or btn_register) and climbs to
		// that page's rl_root, so the fields typed into next belong to the right page.
		View v = activity.findViewById(id);
		while (v.getId() != R.id.rl_root) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * Opens the login screen with the caller's intent, fills phone and password on the login page
	 * and taps login; the reply arrives later, so callers wait on its effects.
	 */
	private static LoginActivity logIn(Intent intent, String phone, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		View page = page(login, R.id.btn_login);
		type(page, R.id.et_username, phone);
		type(page, R.id.et_password, pwd);
		page.findViewById(R.id.btn_login).performClick();
		return login;
	}

	private static String started(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so a second call sees the
		// following one; null means nothing was started.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** MainActivity as the app starts it. It logs a stored user in again: waited for, so it can't land in a later test. */
	private static MainActivity main() {
		// The token before the new activity starts; the wait below needs it to have changed, so a
		// token left by an earlier login can't satisfy the check.
		String token = AppUtil.tokenid;
		boolean signedIn = stored() != null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (signedIn) {
			// Waits until the token differs from before and equals the stored user's
			// dongaccesstoken, which means the relogin has finished and saved its result.
			waitFor(() -> !AppUtil.tokenid.equals(token) && AppUtil.tokenid.equals(stored().dongaccesstoken));
		}
		settle();
		return main;
	}

	@Test
	public void logsInFromTheHomeStadiumTab() throws Exception {
		String phone = newUser("pw1234");
		MainActivity main = main();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// A signed-out user tapping tab 1 makes MainActivity start LoginActivity for a result with
		// request code FORM_MAIN.
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainActivity.FORM_MAIN, asked.requestCode);

		// Uses the intent MainActivity sent, so the login screen knows its caller.
		LoginActivity login = logIn(asked.intent, phone, "pw1234");
		waitFor(login::isFinishing);
		UserInfo user = stored();
		assertEquals(phone, user.phone);
		// The token the app now holds maps to the same stored user as the phone.
		assertEquals(Store.userByPhone(phone), Store.userByToken(AppUtil.tokenid));
		assertEquals("pw1234", pref("password"));
		// Login also signs in to chat as the MD5 of "u" plus the user id, and broadcasts
		// MAIN_USER_AUTH_ACTION.
		assertEquals(StringUtil.getMD5("u" + user.userid), EMChatManager.getInstance().getCurrentUser());
		assertTrue(shadowOf(app()).getBroadcastIntents().stream()
				.anyMatch(i -> Constants.MAIN_USER_AUTH_ACTION.equals(i.getAction())));
		assertEquals(MainActivity.class.getName(), started(login));

		// Hands the login's result code back to MainActivity; only after that do tab 1 stay
		// current and the drawer name show the phone.
		shadowOf(main).receiveResult(asked.intent, shadowOf(login).getResultCode(), null);
		settle();
		assertEquals(1, tabs.getCurrentTab());
		assertEquals(phone, ((TextView) main.findViewById(R.id.user_nick_name)).getText().toString());
	}

	@Test
	public void callersThatOnlyNeedAuthStayOpen() throws Exception {
		String phone = newUser("pw1234");
		// With each of these extras the login only authenticates: it finishes without starting
		// MainActivity.
		Intent[] callers = {
				new Intent(app(), LoginActivity.class).putExtra("isAuth", true),
				new Intent(app(), LoginActivity.class).putExtra("auth", true),
				new Intent(app(), LoginActivity.class).putExtra("fromActivity", "no_jump_main") };
		for (Intent caller : callers) {
			LoginActivity login = logIn(caller, phone, "pw1234");
			waitFor(login::isFinishing);
			assertNull(started(login));
		}
		// Cleared first, so the assertion below proves this login set the flag.
		BadMintonOrderScreeningActivity.loadFlag = false;
		LoginActivity login = logIn(new Intent(app(), LoginActivity.class)
				.putExtra("fromActivity", "BadMintonOrderScreeningActivity"), phone, "pw1234");
		waitFor(login::isFinishing);
		assertTrue(BadMintonOrderScreeningActivity.loadFlag);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		String phone = newUser("pw1234");
		// pw12345 differs from the registered pw1234; the app shows the server's message, stores
		// no user and stays open.
		LoginActivity login = logIn(new Intent(app(), LoginActivity.class), phone, "pw12345");
		waitFor(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(stored());
		assertFalse(login.isFinishing());
	}

	private static View registerPage(String phone) {
		// Switches to the register tab, enters the phone, asks for a code and waits for the
		// success toast, after which the test reads the sent code from AccountApi.codes.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_tab_register).performClick();
		View page = page(login, R.id.btn_register);
		type(page, R.id.et_username, phone);
		page.findViewById(R.id.ll_get_verification).performClick();
		waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		return page;
	}

	@Test
	public void registers() throws Exception {
		// A new phone number with its first three digits replaced by 199.
		String phone = "199" + newPhone().substring(3);
		View page = registerPage(phone);
		type(page, R.id.et_verify, AccountApi.codes.get(phone));
		// The password holds + and &, which form encoding changes, and it must reach the store
		// unchanged.
		type(page, R.id.et_password, "a+b&1");
		type(page, R.id.et_password_again, "a+b&1");
		page.findViewById(R.id.btn_register).performClick();
		// The page's context is the LoginActivity that registerPage built.
		Activity login = (Activity) page.getContext();
		waitFor(login::isFinishing);
		assertEquals("a+b&1", Store.userByPhone(phone).getString("password"));
		assertEquals(phone, stored().phone);
		assertEquals(Store.userByPhone(phone), Store.userByToken(AppUtil.tokenid));
		assertEquals("a+b&1", pref("password"));
		assertEquals(MainActivity.class.getName(), started(login));
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		String phone = newPhone();
		View page = registerPage(phone);
		// A leading 0 makes the entered code differ from the one sent, so no user is created and
		// nothing is stored.
		type(page, R.id.et_verify, "0" + AccountApi.codes.get(phone));
		type(page, R.id.et_password, "pw1234");
		type(page, R.id.et_password_again, "pw1234");
		page.findViewById(R.id.btn_register).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Store.userByPhone(phone));
		assertNull(stored());
	}

	@Test
	public void resetsAForgottenPassword() throws Exception {
		String phone = newUser("old123");
		// The forget-password link starts ForgetPasswordActivity for a result; the test builds
		// that activity from the same intent.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		page(login, R.id.btn_login).findViewById(R.id.tv_forget_password).performClick();
		IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, asked.intent).setup().get();
		View root = forget.findViewById(R.id.rl_root);
		type(root, R.id.et_username, phone);
		root.findViewById(R.id.ll_get_verification).performClick();
		// Waits for the server to record a code for the phone rather than for a toast.
		waitFor(() -> AccountApi.codes.containsKey(phone));
		type(root, R.id.et_verify, AccountApi.codes.get(phone));
		type(root, R.id.et_password, "new123");
		type(root, R.id.et_password_again, "new123");
		root.findViewById(R.id.btn_register).performClick();
		waitFor(forget::isFinishing);
		assertEquals(phone, stored().phone);
		assertEquals("new123", pref("password"));
		assertEquals(Store.userByPhone(phone), Store.userByToken(AppUtil.tokenid));
		// Asks the server directly: after the reset only the new password logs in.
		assertFalse(call("api/user/login?phone=" + phone + "&pwd=old123").getBoolean("result"));
		assertTrue(call("api/user/login?phone=" + phone + "&pwd=new123").getBoolean("result"));
		assertEquals(MainActivity.class.getName(), started(forget));

		// Returning the reset's result to the login screen makes it finish too.
		shadowOf(login).receiveResult(asked.intent, shadowOf(forget).getResultCode(), null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void drawerLogsOut() throws Exception {
		// Signed in before MainActivity starts, so main() waits for its relogin.
		signIn(newUser("pw1234"), "pw1234");
		MainActivity main = main();
		// Exit in the drawer opens a confirm dialog; confirming clears the stored user and chat
		// login and shows the signed-out header.
		main.findViewById(R.id.rl_exit_system).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
		settle();
		assertNull(stored());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertEquals("未登录", ((TextView) main.findViewById(R.id.user_nick_name)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_head_text_right).getVisibility());
	}

	/** A signed-in MainActivity whose user then logs in elsewhere: its session dies. */
	private static MainActivity sessionEndedElsewhere(String phone) throws Exception {
		signIn(phone, "pw1234");
		MainActivity main = main();
		// Logging in again through the server gives the user a new token, so the one the app holds
		// is out of date.
		call("api/user/login?phone=" + phone + "&pwd=pw1234");
		return main;
	}

	/** Sends feedback, which the server answers with "relogin": the session-expired dialog shows. */
	private static FeedbackActivity sendFeedback() {
		// Any text will do; the stale token makes the server's answer open the session-expired
		// dialog.
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.et_feed_text)).setText("你好");
		feedback.findViewById(R.id.bt_confirm).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_twobutns_title2) != null);
		assertEquals("您的账号已失效，请重新登录！", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_twobutns_title2)).getText().toString());
		return feedback;
	}

	@Test
	public void expiredSessionLogsOut() throws Exception {
		// The dialog's helper keeps the application it first saw; each Robolectric test has its own.
		HttpRequestDialogUtils.applicationContext = app();
		// First round: cancel in the dialog still logs out and closes the feedback screen, while
		// MainActivity stays open in its signed-out state.
		String phone = newUser("pw1234");
		MainActivity main = sessionEndedElsewhere(phone);
		FeedbackActivity feedback = sendFeedback();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_cacel).performClick();
		settle();
		assertNull(stored());
		assertTrue(feedback.isFinishing());
		assertFalse(main.isFinishing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_head_text_right).getVisibility());

		// Second round: confirm logs out as well and starts LoginActivity from the application
		// context.
		sessionEndedElsewhere(phone);
		sendFeedback();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
		settle();
		assertNull(stored());
		assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}
}
