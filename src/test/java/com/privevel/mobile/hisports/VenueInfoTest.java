/*
 * Robolectric tests drive the venue screens (stadium detail, review list and writing screen, map,
 * help article, favourites and history) by clicks, and check what they show against what the API
 * returns through call. A click only records the intent it started, so each test builds the next
 * screen itself from getNextStartedActivity and waits with waitFor or settle for background loads.
 * The helpers chain: detail opens a loaded stadium, reviews clicks through to its review list,
 * write opens the writing screen from that list, and review finds the server's row by its text.
 * Reflection reads the map's private fields.
 */
package com.privevel.mobile.hisports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polyline;
import com.privevel.mobile.hisports.activity.BadMintonOrderDetailActivity;
import com.privevel.mobile.hisports.activity.BadMintonOrderHelpActivity;
import com.privevel.mobile.hisports.activity.BadMintonReviewListActivity;
import com.privevel.mobile.hisports.activity.BadMintonUserReviewActivity;
import com.privevel.mobile.hisports.activity.LoginActivity;
import com.privevel.mobile.hisports.activity.MyOrderActivity;
import com.privevel.mobile.hisports.activity.StadiumPositionActivity;
import com.privevel.mobile.hisports.activity.UserCollectActivity;
import com.privevel.mobile.hisports.activity.UserHistoryActivity;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.utils.DBManager;
import com.velbetix.demo.image.ImagePagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;

public class VenueInfoTest extends AppTestBase {

	@Before
	public void behindWelcome() {
		installDatabase();
		// An empty sport type list is how such a file shows itself; deleting it lets the second
		// installDatabase copy the database in again instead of keeping the empty file.
		if (AisportDao.getInstance().findSportTypeList().isEmpty()) {
			// an empty file left by a screen that opened the database before it was copied
			new File(DBManager.DB_PATH, DBManager.DB_NAME).delete();
			installDatabase();
		}
		// as Welcome does on start
		new File(ConstantsYpy.IMAGE_PATH).mkdirs();
	}

	@Test
	public void reviewsListShowsTheStadiumsReviews() throws Exception {
		// The fresh phone number makes the text unique, so the wait below cannot be met by a
		// review an earlier test left on stadium 3.
		String text = "场地很好 " + newPhone();
		call("api/Stadium/AddReview?stadiumid=3&courttypeid=4&userid=1&text=" + URLEncoder.encode(text, "UTF-8")
				+ "&qualitystar=4&hardstar=4&svcstar=4&devicestar=4&trafficstar=4&coststar=4");

		BadMintonOrderDetailActivity detail = detail(3);
		detail.findViewById(R.id.ll_review).performClick();
		// The click on ll_review only records the intent, so the list is built from that intent,
		// with the extras the detail screen gave it.
		Activity reviews = Robolectric.buildActivity(BadMintonReviewListActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		waitFor(() -> shows(reviews, text));
		assertTrue(shows(reviews, "小明"));

		// signed out, writing one asks for the login first
		reviews.findViewById(R.id.tv_right_item1).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(reviews).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void writtenReviewWithStarsAndTextIsThenInTheList() throws Exception {
		// Signing in first matters: the review must carry this user's id, checked against the
		// server's row below.
		UserInfo user = signIn(newUser("123456"), "123456");
		String text = "灯光明亮 " + user.phone;
		ActivityController<BadMintonReviewListActivity> list = reviews(4);
		BadMintonUserReviewActivity write = write(list);
		((RatingBar) write.findViewById(R.id.rb_pz)).setRating(3);
		((RatingBar) write.findViewById(R.id.rb_fw)).setRating(4);
		((EditText) write.findViewById(R.id.et_review)).setText(text);
		write.findViewById(R.id.bt_apply_review).performClick();
		// The writing screen finishes only once the submission has gone through, so this wait
		// marks the review as stored.
		waitFor(write::isFinishing);

		JSONObject mine = review(4, text);
		assertEquals(user.userid, mine.getInt("userid"));
		assertEquals(3, mine.getInt("qualitystar"));
		assertEquals(4, mine.getInt("svcstar"));
		// Only the quality and service bars were set, so a coststar of 5 means the untouched bars
		// are sent at 5.
		assertEquals(5, mine.getInt("coststar"));
		// write() paused and stopped the list, so starting and resuming it makes the list show
		// again as when returning from the writing screen.
		list.start().resume();
		waitFor(() -> shows(list.get(), text));
	}

	@Test
	public void reviewPictureIsUploadedAndOpensThePager() throws Exception {
		UserInfo user = signIn(newUser("123456"), "123456");
		String text = "有停车场 " + user.phone;
		ActivityController<BadMintonReviewListActivity> list = reviews(4);
		BadMintonUserReviewActivity write = write(list);
		((EditText) write.findViewById(R.id.et_review)).setText(text);
		// a photo from the camera
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		write.findViewById(R.id.iv_add).performClick();
		// iv_add opens a chooser dialog; its camera entry must start the IMAGE_CAPTURE intent
		// asserted next.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_choose_from_camera).performClick();
		Intent camera = shadowOf(write).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The result carries a 40x30 bitmap in the "data" extra, the way a camera returns its
		// thumbnail, and should add one picture to ll_add_img.
		shadowOf(write).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		assertEquals(1, ((LinearLayout) write.findViewById(R.id.ll_add_img)).getChildCount());
		write.findViewById(R.id.bt_apply_review).performClick();
		waitFor(write::isFinishing);

		// The server must hold exactly the one uploaded picture, and its imgpath is what the pager
		// is expected to receive.
		JSONArray imgs = review(4, text).getJSONArray("reviewimgs");
		assertEquals(1, imgs.length());
		list.start().resume();
		waitFor(() -> shows(list.get(), text));
		ListView lv = (ListView) list.get().findViewById(R.id.lv_reviews);
		LinearLayout pictures = null;
		// Rows from other tests may be in the list, so the row is found by its content text before
		// its picture strip is taken.
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (((TextView) lv.getChildAt(i).findViewById(R.id.tv_review_content)).getText().toString().equals(text)) {
				pictures = (LinearLayout) lv.getChildAt(i).findViewById(R.id.ll_image_comment);
			}
		}
		pictures.getChildAt(0).performClick();
		Intent pager = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		// The first URL handed to the pager in image_urls must be the path the server stored.
		assertEquals(imgs.getJSONObject(0).getString("imgpath"), pager.getStringArrayExtra("image_urls")[0]);
	}

	@Test
	public void emptyReviewIsRefused() throws Exception {
		UserInfo user = signIn(newUser("123456"), "123456");
		// The writing screen is opened directly with stadium 1 and court type 1, with no list
		// behind it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BadMintonUserReviewActivity.class)
				.putExtra("courttypeid", 1).putExtra("stadiumid", 1);
		BadMintonUserReviewActivity write = Robolectric.buildActivity(BadMintonUserReviewActivity.class, intent).setup().get();
		((EditText) write.findViewById(R.id.et_review)).setText("   ");
		write.findViewById(R.id.bt_apply_review).performClick();
		settle();
		assertEquals("请输入点评内容", ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());
		JSONArray rows = call("api/Stadium/GetReviewList?stadiumID=1").getJSONArray("rows");
		// The user is new, so any row on stadium 1 with this userid could only come from the
		// refused attempt.
		for (int i = 0; i < rows.length(); i++) {
			assertFalse(rows.getJSONObject(i).optInt("userid") == user.userid);
		}
	}

	@Test
	public void mapShowsTheStadiumTheUserAndTheRoute() throws Exception {
		BadMintonOrderDetailActivity detail = detail(3);
		detail.findViewById(R.id.ll_address).performClick();
		StadiumPositionActivity map = Robolectric.buildActivity(StadiumPositionActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// The toast for a successful driving route marks the end of the map's loading, after which
		// the overlays are complete.
		waitFor(() -> "驾车路线规划成功,祝您一路顺风!".equals(ShadowToast.getTextOfLatestToast()));

		Marker stadium = null;
		boolean route = false;
		for (Object o : overlays(map)) {
			// The stadium's marker is told apart from the others by its extra info, which holds
			// the detail entry under "entry".
			if (o instanceof Marker && ((Marker) o).getExtraInfo() != null) {
				stadium = (Marker) o;
			}
			// Any polyline among the overlays counts as the drawn route.
			route |= o instanceof Polyline;
		}
		assertEquals("国贸游泳健身中心", ((BadMintonOrderDetailEntry) stadium.getExtraInfo().get("entry")).name);
		assertEquals(39.91, stadium.getPosition().latitude, 1e-6);
		assertEquals(116.46, stadium.getPosition().longitude, 1e-6);
		assertTrue(route);
		// The user's location is read from the map's private myLocationData field, since the test
		// only needs the last value set.
		MyLocationData me = (MyLocationData) field(map(map), "myLocationData");
		assertEquals(39.995, me.latitude, 1e-6);
		assertEquals(116.47, me.longitude, 1e-6);

		map.findViewById(R.id.tv_right_item1).performClick();
		Intent navigate = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navigate.getAction());
		BadMintonOrderDetailEntry entry = (BadMintonOrderDetailEntry) stadium.getExtraInfo().get("entry");
		// The navigation URI is built from the entry's coordinates and address, as
		// "geo:lat,lng?q=address".
		assertEquals("geo:" + entry.latitude + "," + entry.longitude + "?q=" + entry.address, navigate.getData().toString());
	}

	@Test
	public void helpShowsTheArticleOfItsType() throws Exception {
		signIn(newUser("123456"), "123456");
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		orders.findViewById(R.id.tv_right_item1).performClick();
		Activity help = Robolectric.buildActivity(BadMintonOrderHelpActivity.class,
				shadowOf(orders).getNextStartedActivity()).setup().get();
		// The help screen is expected to show the first article of type 2 as the server lists it,
		// title and text.
		JSONObject article = call("api/Article/GetArticleByType?articleTypeID=2").getJSONArray("rows").getJSONObject(0);
		String text = article.getString("text");
		waitFor(() -> shows(help, text));
		assertEquals(article.getString("title"), ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void favouritesListStadiumsCollectedOnTheDetail() {
		// No user signs in here, so collecting works without an account.
		BadMintonOrderDetailActivity detail = detail(1);
		detail.findViewById(R.id.iv_collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		UserCollectActivity collects = Robolectric.buildActivity(UserCollectActivity.class).setup().get();
		assertTrue(shows(collects, "望京羽毛球馆"));
		ListView lv = (ListView) collects.findViewById(R.id.lv_collects);
		// Clicking the only row must open the detail of stadium 1 through the stadiumid extra.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent open = shadowOf(collects).getNextStartedActivity();
		assertEquals(BadMintonOrderDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("stadiumid", 0));

		// 取消收藏: gone from the list and from the phone
		lv.getChildAt(0).findViewById(R.id.tv_cancel_collection).performClick();
		settle();
		assertFalse(shows(collects, "望京羽毛球馆"));
		assertTrue(shows(collects, "抱歉！没有相关数据"));
		// A newly built list is empty too, so the removal was stored and not only dropped from the
		// shown adapter.
		assertTrue(shows(Robolectric.buildActivity(UserCollectActivity.class).setup().get(), "抱歉！没有相关数据"));
	}

	@Test
	public void historyListsViewedStadiumsNewestFirst() {
		// Opening a detail records a visit; stadium 1 is viewed first, then stadium 3, so 3 must
		// head the list.
		detail(1);
		detail(3);
		UserHistoryActivity history = Robolectric.buildActivity(UserHistoryActivity.class).setup().get();
		ListView lv = (ListView) history.findViewById(R.id.lv_histories);
		assertEquals("国贸游泳健身中心", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("望京羽毛球馆", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
		// The second row is stadium 1, the older visit, and opening it passes stadiumid 1.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		assertEquals(1, shadowOf(history).getNextStartedActivity().getIntExtra("stadiumid", 0));

		// The clear button must empty the stored history, which a newly built list then shows.
		history.findViewById(R.id.tv_right_item1).performClick();
		assertTrue(shows(Robolectric.buildActivity(UserHistoryActivity.class).setup().get(), "抱歉！没有相关数据"));
	}

	/** The stadium detail, once loaded, on the stadium's first sport. */
	private static BadMintonOrderDetailActivity detail(int stadiumid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BadMintonOrderDetailActivity.class)
				.putExtra("stadiumid", stadiumid);
		BadMintonOrderDetailActivity detail = Robolectric.buildActivity(BadMintonOrderDetailActivity.class, intent).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.tv_name);
		// A non-empty name shows the stadium has loaded; the later settle lets any remaining loads
		// and posted work finish.
		waitFor(() -> name.getText().length() > 0);
		settle();
		return detail;
	}

	/** The reviews list as the stadium detail opens it, loaded. */
	private static ActivityController<BadMintonReviewListActivity> reviews(int stadiumid) {
		BadMintonOrderDetailActivity detail = detail(stadiumid);
		detail.findViewById(R.id.ll_review).performClick();
		ActivityController<BadMintonReviewListActivity> list = Robolectric.buildActivity(BadMintonReviewListActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		settle();
		return list;
	}

	/** The writing screen as the list's 我要点评 opens it, the list then behind it. */
	private static BadMintonUserReviewActivity write(ActivityController<BadMintonReviewListActivity> list) {
		list.get().findViewById(R.id.tv_right_item1).performClick();
		BadMintonUserReviewActivity write = Robolectric.buildActivity(BadMintonUserReviewActivity.class,
				shadowOf(list.get()).getNextStartedActivity()).setup().get();
		// Pausing and stopping the list puts it behind the writing screen, so a later start and
		// resume act like the return from writing.
		list.pause().stop();
		return write;
	}

	/** The stadium's review with this text, as the server holds it. */
	private static JSONObject review(int stadiumid, String text) throws Exception {
		// The review is matched on its whole text, which tests keep unique by adding a phone
		// number.
		JSONArray rows = call("api/Stadium/GetReviewList?stadiumID=" + stadiumid).getJSONArray("rows");
		for (int i = 0; i < rows.length(); i++) {
			if (text.equals(rows.getJSONObject(i).getString("text"))) {
				return rows.getJSONObject(i);
			}
		}
		// Fails the test rather than returning null when the server holds no such review.
		throw new AssertionError("no review " + text);
	}

	private static BaiduMap map(StadiumPositionActivity screen) {
		return ((MapView) screen.findViewById(R.id.bmapView)).getMap();
	}

	/** The overlays on the map stand-in. */
	private static List<?> overlays(StadiumPositionActivity screen) throws Exception {
		// The map object keeps its overlays in a private "overlays" field, which the test reads as
		// a plain list.
		return (List<?>) field(map(screen), "overlays");
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so the field must be declared
		// there and not in a superclass.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
