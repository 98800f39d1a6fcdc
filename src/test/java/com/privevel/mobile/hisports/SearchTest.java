/*
 * Drives searching and the stadium list: the search screen, the list it opens, the list's sort and
 * district popups, paging, the empty panel, and the detail and map screens. Before each test the
 * database is installed, and reinstalled if it came up without sport types. The city's districts
 * are also stored where the list's area popup reads them. Screens are reached by following the
 * intents that clicks start. Because the list loads asynchronously, answered() watches the adapter
 * around an action, and searchFor() waits for rows or the empty panel; stadium names are then read
 * back from the visible rows.
 */
package com.privevel.mobile.hisports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.Gson;
import com.privevel.mobile.hisports.activity.BadMintonOrderDetailActivity;
import com.privevel.mobile.hisports.activity.GuideActivity;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.activity.OrderActivity;
import com.privevel.mobile.hisports.activity.SearchActivity;
import com.privevel.mobile.hisports.activity.StadiumPositionActivity;
import com.privevel.mobile.hisports.activity.Welcome;
import com.privevel.mobile.hisports.bean.HotDistrict;
import com.privevel.mobile.hisports.bean.SearchStadium;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.utils.DBManager;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hisports.view.RefreshableListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchTest extends AppTestBase {

	@Before
	public void behindMain() throws Exception {
		installDatabase();
		// Checked by querying, because the file can exist yet be empty; deleting it makes the
		// second install start from no file.
		if (AisportDao.getInstance().findSportTypeList().isEmpty()) {
			// an empty file left by a screen that opened the database before it was copied
			new File(DBManager.DB_PATH, DBManager.DB_NAME).delete();
			installDatabase();
		}
		// as MainActivity does on start: the city's districts for the list's area popup
		new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), "hisports").setObject("HotDistrict",
				new Gson().fromJson(call("api/Dict/GetDistrictListWithHotBD?cid=1").toString(), HotDistrict.class));
	}

	@Test
	public void searchShowsHotKeywordsAndOpensTheListWithTheTypedKeyword() {
		MainActivity main = main();
		main.findViewById(R.id.sousuo2).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		LinearLayout hot = (LinearLayout) search.findViewById(R.id.ll_hot_search);
		// Hot keywords arrive from the server; the layout fills once they do, and its texts must
		// then include the three seeded words.
		waitFor(() -> hot.getChildCount() > 0);
		assertTrue(texts(search).containsAll(Arrays.asList("羽毛球", "望京", "游泳")));

		search.findViewById(R.id.iv_search).performClick();
		// An empty field is refused with a toast and starts nothing.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		((EditText) search.findViewById(R.id.et_name_search)).setText("中心");
		search.findViewById(R.id.iv_search).performClick();
		Intent list = shadowOf(search).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("中心", list.getStringExtra("searchName"));
		// Starting the list also finishes the search screen.
		assertTrue(search.isFinishing());
	}

	@Test
	public void typedKeywordsAreKeptAsHistoryUntilCleared() {
		// searchFor() records the keyword, so a new search screen lists it as the only history
		// entry.
		searchFor("国贸");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView history = (ListView) search.findViewById(R.id.lv_search_history);
		assertEquals(1, history.getCount());
		// Tapping the entry starts the list with the entry as searchName.
		history.performItemClick(history.getChildAt(0), 0, 0);
		assertEquals("国贸", shadowOf(search).getNextStartedActivity().getStringExtra("searchName"));

		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search.findViewById(R.id.tv_clear_history).performClick();
		assertEquals(0, ((ListView) search.findViewById(R.id.lv_search_history)).getCount());
		// A screen built after clearing also lists nothing, so the history is gone from storage
		// and not just from the view.
		assertEquals(0, ((ListView) Robolectric.buildActivity(SearchActivity.class).setup().get()
				.findViewById(R.id.lv_search_history)).getCount());
	}

	@Test
	public void homeSportTileListsThatSportAndOpensItsDetail() {
		MainActivity main = main();
		// tile() finds the visible label and climbs up to the clickable view around it.
		View tile = tile(main.getWindow().getDecorView(), "乒乓球");
		tile.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The list is told it came from a sport type, and lists only the stadiums offering that
		// sport; here, one.
		assertEquals("comefrom_SportType", intent.getStringExtra("comefrom"));
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
		waitFor(() -> names(order).size() > 0);
		assertEquals(Arrays.asList("望京羽毛球馆"), names(order));
		assertEquals("乒乓球", ((TextView) order.findViewById(R.id.tv_type)).getText().toString());
		// the detail opens on the sport chosen, not the stadium's first one
		ListView lv = (ListView) order.findViewById(R.id.lv_order_list);
		// Row 1 is the first stadium below the list's header. Its detail must carry courttypeid 6,
		// the chosen sport, rather than the stadium's first sport.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals(6, shadowOf(order).getNextStartedActivity().getIntExtra("courttypeid", 0));
	}

	@Test
	public void listShowsOnlyTheStadiumsMatchingTheKeyword() throws Exception {
		OrderActivity order = searchFor("中心");
		// Compared as sets, because this test checks which stadiums are listed, not their order.
		assertEquals(set(Arrays.asList("国贸游泳健身中心", "中关村篮球中心")), set(names(order)));
	}

	@Test
	public void sortAndDistrictChangeTheList() {
		OrderActivity order = searchFor("中心");
		// 评价最高: the best rated first; tapped again, the other way round
		answered(order, () -> pick(order, R.id.tv_sequence, 2));
		assertEquals(Arrays.asList("国贸游泳健身中心", "中关村篮球中心"), names(order));
		answered(order, () -> pick(order, R.id.tv_sequence, 2));
		assertEquals(Arrays.asList("中关村篮球中心", "国贸游泳健身中心"), names(order));

		// 朝阳区 → 全部
		order.findViewById(R.id.tv_area).performClick();
		PopupWindow area = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Position 1 of the first list chooses a district; only the sub-item click below reloads
		// the list, so only that click is wrapped in answered().
		click((ListView) area.getContentView().findViewById(R.id.lv_items), 1);
		answered(order, () -> click((ListView) area.getContentView().findViewById(R.id.ll_shangquan), 0));
		assertEquals(Arrays.asList("国贸游泳健身中心"), names(order));
		// The area header then shows the chosen sub-item's text.
		assertEquals("全部", ((TextView) order.findViewById(R.id.tv_area)).getText().toString());
	}

	@Test
	public void pullUpAsksForTheNextPage() {
		OrderActivity order = searchFor("中心");
		RefreshableListView lv = (RefreshableListView) order.findViewById(R.id.lv_order_list);
		// Dragging up from y 300 to y 100 pulls the list up; the wait ends once the adapter
		// reports a change.
		answered(order, () -> drag(lv, 300, 100));
		// the server had no more than the first page
		assertEquals("已经全部加载完毕", ShadowToast.getTextOfLatestToast());
		// The same two stadiums stay listed.
		assertEquals(2, names(order).size());
	}

	@Test
	public void emptyResultShowsTheEmptyPanel() {
		OrderActivity order = searchFor("没有这个场馆");
		// With no match, the panel is visible and names() returns nothing because the list is
		// hidden.
		assertEquals(View.VISIBLE, order.findViewById(R.id.notfonddetail_view).getVisibility());
		assertTrue(shows(order, "抱歉！没有找到相关场馆"));
		assertTrue(names(order).isEmpty());
	}

	@Test
	public void rowOpensTheStadiumDetail() {
		OrderActivity order = searchFor("望京");
		ListView lv = (ListView) order.findViewById(R.id.lv_order_list);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent detail = shadowOf(order).getNextStartedActivity();
		assertEquals(BadMintonOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Row 1 is the first stadium below the header: stadium 1 with court type 1.
		assertEquals(1, detail.getIntExtra("stadiumid", 0));
		assertEquals(1, detail.getIntExtra("courttypeid", 0));

		BadMintonOrderDetailActivity screen = Robolectric.buildActivity(BadMintonOrderDetailActivity.class, detail).setup().get();
		// The detail screen loads the stadium itself and must show its name.
		waitFor(() -> shows(screen, "望京羽毛球馆"));
	}

	@Test
	public void mapIconShowsTheListedStadiumsOnTheMap() throws Exception {
		OrderActivity order = searchFor("中心");
		order.findViewById(R.id.top_head_location).performClick();
		Intent map = shadowOf(order).getNextStartedActivity();
		assertEquals(StadiumPositionActivity.class.getName(), map.getComponent().getClassName());
		// The map icon passes type list, so the map marks the stadiums the list holds.
		assertEquals("list", map.getStringExtra("type"));

		StadiumPositionActivity screen = Robolectric.buildActivity(StadiumPositionActivity.class, map).setup().get();
		List<String> marked = new ArrayList<String>();
		for (Object o : overlays(screen)) {
			// Each marker's extra info holds the listed Stadium under the key item; its name is
			// collected.
			marked.add(((SearchStadium.Stadium) ((Marker) o).getExtraInfo().get("item")).name);
		}
		assertEquals(set(Arrays.asList("国贸游泳健身中心", "中关村篮球中心")), set(marked));
	}

	/** The launcher followed to the main screen, as the host starts the app. */
	private static MainActivity main() {
		Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Welcome may start its next screen later, so the wait peeks without taking the intent.
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		// When Welcome chooses the guide, the guide's start button is clicked to get the main
		// screen's intent.
		if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
			Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
			guide.findViewById(R.id.bt_guide_start).performClick();
			next = shadowOf(guide).getNextStartedActivity();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle();
		return main;
	}

	/** The clickable view that holds the shown text. */
	private static View tile(View v, String text) {
		// Only a label that is shown and has the exact text matches; from it, the search climbs
		// parents to the nearest view with a click listener.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			while (!v.hasOnClickListeners()) {
				v = (View) v.getParent();
			}
			return v;
		}
		// Searches depth first, children in order, so the first match in layout order wins.
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = tile(((android.view.ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types the keyword in the search screen and opens the list it starts, once its answer is shown. */
	private OrderActivity searchFor(String keyword) {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_name_search)).setText(keyword);
		search.findViewById(R.id.iv_search).performClick();
		// The list is built from the intent the search started, so it carries the typed keyword.
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) order.findViewById(R.id.lv_order_list);
		View empty = order.findViewById(R.id.notfonddetail_view);
		// rows beyond the list's own header and footer, or the empty panel
		waitFor(() -> lv.getAdapter().getCount() > 2 || empty.getVisibility() == View.VISIBLE);
		settle();
		return order;
	}

	/** Runs the action and waits until the list has taken the server's answer. */
	private static void answered(OrderActivity order, Runnable action) {
		ListView lv = (ListView) order.findViewById(R.id.lv_order_list);
		// A one-element array lets the anonymous observer set a flag that the lambda below can
		// read.
		boolean[] changed = { false };
		DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}
		};
		// Registered before the action so a change fired during it is not missed, and removed
		// afterwards so it does not outlive this call.
		lv.getAdapter().registerDataSetObserver(observer);
		action.run();
		waitFor(() -> changed[0]);
		lv.getAdapter().unregisterDataSetObserver(observer);
		settle();
	}

	/** Opens the header's popup and picks the item. */
	private static void pick(OrderActivity order, int header, int position) {
		order.findViewById(header).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click((ListView) popup.getContentView().findViewById(R.id.lv_items), position);
	}

	private static void click(ListView lv, int position) {
		// The row view is built fresh from the adapter rather than taken from the list, so a
		// position that is not laid out can still be clicked; the position also serves as the id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Every event shares one down time and event time, all at x 100.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Moves run from fromY - 10 down to toY in 10-pixel steps. From 300 to 100 that is 290,
		// 280 and so on to 100: 20 moves before the up event.
		for (float y = fromY - 10; y >= toY; y -= 10) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** The stadium names the list shows, top down. */
	private static List<String> names(OrderActivity order) {
		ListView lv = (ListView) order.findViewById(R.id.lv_order_list);
		List<String> names = new ArrayList<String>();
		// A hidden list, as when the empty panel shows, gives no names.
		if (lv.getVisibility() != View.VISIBLE) {
			return names;
		}
		// Only laid-out children are read, and children without a tv_name view are skipped.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView name = (TextView) lv.getChildAt(i).findViewById(R.id.tv_name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	private static Set<String> set(List<String> l) {
		return new HashSet<String>(l);
	}

	/** The overlays on the map stand-in. */
	static List<?> overlays(StadiumPositionActivity screen) throws Exception {
		BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
		// Reads BaiduMap's private overlays field by reflection; the map test casts the elements
		// to Marker.
		Field f = BaiduMap.class.getDeclaredField("overlays");
		f.setAccessible(true);
		return (List<?>) f.get(map);
	}
}
