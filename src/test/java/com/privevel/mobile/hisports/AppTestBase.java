package com.privevel.mobile.hisports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.privevel.mobile.hisports.utils.DBManager;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.AccountApi;
import server.StubServer;

/**
 * The host's part: the backend stand-in is up, the device's data folder exists (Robolectric does
 * not map /data/data/<package>), and helpers to wait for Volley's answers and read the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static final AtomicInteger phones = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));
	private static boolean fresh;

	@BeforeClass
	public static void host() throws Exception {
		StubServer.start();
		File dir = new File(DBManager.DB_PATH);
		dir.mkdirs();
		if (!fresh) {
			new File(dir, DBManager.DB_NAME).delete();
			fresh = true;
		}
	}

	/** A test starts as a fresh process would: no session token in memory yet. */
	@Before
	public void freshProcess() {
		AppUtil.tokenid = "";
	}

	/** Runs the main looper until the condition holds, giving Volley's threads time (at most 15 s). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets pending work (answers included) settle: the main looper idles for a while. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 600;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Copies the bundled local database afresh as Welcome does on first start, for tests that start behind it. */
	protected static void installDatabase() {
		new File(DBManager.DB_PATH, DBManager.DB_NAME).delete();
		new DBManager(RuntimeEnvironment.getApplication()).openDatabase();
	}

	/**
	 * Leaves the phone signed in as LoginFragment does after a successful login (the stored user,
	 * phone, password and session token), for tests of screens that need a user.
	 */
	protected static UserInfo signIn(String phone, String password) throws Exception {
		UserInfo user = DataLogic.loginLogic(call("api/user/login?phone=" + phone + "&pwd=" + password).toString());
		SharedPreferencesUtils sps = new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), "hisports");
		sps.saveStringPref("dongaccesstoken", user.dongaccesstoken);
		sps.saveStringPref("username", phone);
		sps.saveStringPref("password", password);
		sps.setObject("userinfo", user);
		AppUtil.tokenid = user.dongaccesstoken;
		return user;
	}

	/** Registers a new user on the backend stand-in (as another phone would) and returns the phone. */
	protected static String newUser(String password) throws Exception {
		String phone = newPhone();
		call("api/user/getvalidcode?phone=" + phone);
		call("api/user/regist?phone=" + phone + "&pwd=" + password + "&validcode=" + AccountApi.codes.get(phone));
		return phone;
	}

	/** A phone number no user has yet. */
	protected static String newPhone() {
		return "139" + String.format("%08d", phones.incrementAndGet());
	}

	/** Calls the backend stand-in directly (as another device would) and reads its JSON answer. */
	protected static JSONObject call(String pathAndQuery) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://webapi.example/" + pathAndQuery).openConnection();
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return new JSONObject(out.toString("UTF-8"));
		}
	}

	/** A small picture as a camera or gallery would hand it over. */
	protected static byte[] picture() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Answers the camera the screen started with a photo written where it asked. */
	protected static void takePhoto(Activity activity) throws Exception {
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(output.getPath()).toPath(), picture());
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
	}

	/** The texts of the screen's shown views, in layout order. */
	protected static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	protected static boolean shows(Activity activity, String text) {
		for (String t : texts(activity)) {
			if (t.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
