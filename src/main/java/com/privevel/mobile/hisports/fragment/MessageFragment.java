/*
 * Shows the verification messages the user has received, above a ContactFragment that it embeds in
 * its own layout. The list is fetched by getVerifyData() on every onResume() and on each
 * "system_verify_unread" or "huanxing_initHX" event, and the adapter is rebuilt each time. Agree
 * and refuse taps arrive as EventBus events that carry a list position. checkApply() sends the
 * decision and, on success, posts events that make this page reload. The fragment registers on the
 * default EventBus in onCreate() and unregisters in onDestroy(), so events still arrive while its
 * view is destroyed.
 */
package com.privevel.mobile.hisports.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.sportgroup.SportSearchMain;
import com.privevel.mobile.hisports.adapter.ChatVerifyAdapter;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.bean.sportgroup.VerifyInfo;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.fragment.sportgroup.BaseypyFragment;
import com.privevel.mobile.hisports.fragment.sportgroup.ContactFragment;
import com.privevel.mobile.hisports.utils.PhoneDeviceData;
import com.privevel.mobile.hisports.utils.ToastUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 运动圈：上方是收到的验证消息（好友申请、球队申请和邀请），下方是球队和球友（ContactFragment）
 */
public class MessageFragment extends BaseypyFragment {

	/**
	 * The same tag is used to look up the embedded ContactFragment and to add it, so a recreated
	 * view reuses the existing instance instead of stacking a second one.
	 */
	private static final String CONTACT_TAG = "ContactFragment";

	private View viewLayout;
	private LinearLayout message_verify_ll;
	private ListView message_verify_list;
	private ChatVerifyAdapter verifyAdapter;
	/**
	 * Backing list shared with ChatVerifyAdapter; positions in agree and refuse events index into
	 * it, so it must stay in the order shown on screen.
	 */
	private ArrayList<VerifyInfo> verifylist = new ArrayList<VerifyInfo>();
	private EventBus eventbus;
	private ProgressHUD dialogPUD;

	/**
	 * Stores sampleText under "bString" in the arguments; nothing in this class reads it back.
	 */
	public static MessageFragment newInstance(String sampleText) {
		MessageFragment f = new MessageFragment();
		Bundle b = new Bundle();
		b.putString("bString", sampleText);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventbus = EventBus.getDefault();
		// Registering only when not yet registered keeps a single subscription per instance.
		if (!eventbus.isRegistered(this)) {
			eventbus.register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout; the views are looked up later in init(), which the base class
		// calls from onActivityCreated().
		viewLayout = inflater.inflate(R.layout.layout_frag_message_main, container, false);
		return viewLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 球队和球友列表放在本页的容器中
		FragmentManager fm = getFragmentManager();
		// On a recreated view the fragment manager may still hold the ContactFragment that
		// onDestroyView() detached; reattaching it keeps its state and avoids a duplicate under
		// the same tag.
		Fragment contact = fm.findFragmentByTag(CONTACT_TAG);
		if (contact == null) {
			fm.beginTransaction().add(R.id.message_contact_content, new ContactFragment(), CONTACT_TAG).commit();
		} else if (contact.isDetached()) {
			fm.beginTransaction().attach(contact).commit();
		}
	}

	@Override
	protected void init() {
		super.init();
		// These lookups need viewLayout, so init() must run after onCreateView(); the base class
		// ensures this by calling it from onActivityCreated().
		message_verify_ll = (LinearLayout) viewLayout.findViewById(R.id.message_verify_ll);
		message_verify_list = (ListView) viewLayout.findViewById(R.id.message_verify_list);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the page returns to the foreground, so the list matches the server's
		// current state.
		getVerifyData();
	}

	@Override
	public void onDestroyView() {
		// 本页视图销毁时，其中的球队和球友列表一并卸下，重建视图时再装上
		Fragment contact = getFragmentManager().findFragmentByTag(CONTACT_TAG);
		if (contact != null && !contact.isDetached()) {
			// commitAllowingStateLoss is used because onDestroyView can run after the state has
			// been saved, and a plain commit() would throw there.
			getFragmentManager().beginTransaction().detach(contact).commitAllowingStateLoss();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Mirrors the guarded register in onCreate(); unregistering stops events from reaching a
		// destroyed fragment.
		if (eventbus.isRegistered(this)) {
			eventbus.unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * Dispatches on the message tag and ignores any other tag; EventBus delivers onEventMainThread
	 * on the main thread, so it can touch views and start activities directly.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if ("start_addcantacts".equals(actiontag.getMessageTag())) {
			// 标题栏的"+"：查找球友和球队
			startActivity(new Intent(CTACTIVITY, SportSearchMain.class));
		} else if ("applyagree".equals(actiontag.getMessageTag())) {
			// The position comes from the tapped row; checkApply() checks it against the bounds of
			// verifylist.
			checkApply(actiontag.getPosition(), true);
		} else if ("applyrefuse".equals(actiontag.getMessageTag())) {
			checkApply(actiontag.getPosition(), false);
		} else if ("system_verify_unread".equals(actiontag.getMessageTag())
				|| "huanxing_initHX".equals(actiontag.getMessageTag())) {
			getVerifyData();
		}
	}

	/**
	 * 获取验证消息
	 */
	private void getVerifyData() {
		// Re-reads the saved user on every call, so a login or logout since onCreate() is picked
		// up.
		userInfo = sps.getObject("userinfo", UserInfo.class);
		// Returns silently when there is no user, the user id is zero or below, no activity is
		// attached, or there is no network; the screen stays as it was.
		if (null == userInfo || userInfo.userid <= 0 || null == CTACTIVITY || !PhoneDeviceData.isConnNET(CTACTIVITY)) {
			return;
		}
		Uri.Builder builder = Uri.parse("http://webapi.example/api/User/GetApplyMsg?userid=" + userInfo.userid
				+ "&ApplyType=-1").buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				boolean result = false;
				String rows = "";
				// If "result" or "rows" is missing or has the wrong type, the exception is
				// swallowed and result stays false, so the reply is ignored.
				try {
					result = response.getBoolean("result");
					rows = response.getString("rows");
				} catch (Exception e) {
				}
				// message_verify_list stays null until init() has run, so a reply that arrives
				// before the view exists is dropped.
				if (result && message_verify_list != null) {
					// If parsing yields null, the list is only cleared, which hides the section
					// below.
					List<VerifyInfo> list = JSON.parseArray(rows, VerifyInfo.class);
					verifylist.clear();
					if (list != null) {
						verifylist.addAll(list);
					}
					// Each reply sets a fresh adapter over the shared verifylist instead of
					// notifying the previous adapter.
					verifyAdapter = new ChatVerifyAdapter(mContext, eventbus, verifylist, userInfo);
					message_verify_list.setAdapter(verifyAdapter);
					// The whole verification section is hidden when the list is empty; for
					// example, result true with rows "[]" gives size 0 and GONE.
					message_verify_ll.setVisibility(verifylist.size() > 0 ? View.VISIBLE : View.GONE);
				}
			}
		};
		// The error listener is null, so a failed load leaves the previous list on screen.
		JsonObjectRequest jsonnet = new MyJsonRequest(Request.Method.GET, builder.toString(), null, requestlisten,
				null);
		// 5000 ms timeout, one retry, backoff multiplier 1.0, so the retry waits up to 10000 ms
		// (5000 + 5000 × 1.0).
		jsonnet.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		que.addTask(CTACTIVITY, jsonnet);
	}

	/**
	 * 同意或拒绝一条申请
	 */
	private void checkApply(int position, boolean passed) {
		// An out-of-range position, such as a stale event after the list was reloaded shorter, or
		// a missing network returns before any dialog appears.
		if (position < 0 || position >= verifylist.size() || !PhoneDeviceData.isConnNET(CTACTIVITY)) {
			return;
		}
		// A spinner that is already showing is reused, so two quick taps do not stack dialogs.
		if (dialogPUD == null || !dialogPUD.isShowing()) {
			dialogPUD = ProgressHUD.show(CTACTIVITY, "", true, true, null);
		}
		// userInfo is whatever getVerifyData() last read, and position must still point at the
		// item verifylist held when the row was tapped.
		Uri.Builder builder = Uri.parse("http://webapi.example/api/User/CheckApply?applyfriendid="
				+ verifylist.get(position).getApplyfriendid() + "&passed=" + passed + "&userid="
				+ userInfo.userid).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				boolean result = false;
				String msg = "";
				// A malformed reply leaves result false and msg empty; the empty message is still
				// passed to the toast.
				try {
					result = response.getBoolean("result");
					msg = response.getString("msg");
				} catch (Exception e) {
				}
				// The spinner is dismissed on every reply, whether it succeeded or not, before the
				// toast is shown.
				if (dialogPUD != null) {
					dialogPUD.dismiss();
				}
				ToastUtils.getNormalToast(CTACTIVITY, msg);
				// "system_verify_unread" comes back to onEventMainThread() here and reloads the
				// verification list; "msg_unread" goes to other subscribers.
				if (result) {
					// 刷新验证消息和球队、球友列表，以及首页的消息计数
					eventbus.post(new EventAction(null, "system_verify_unread"));
					eventbus.post(new EventAction(null, "msg_unread"));
				}
			}
		};
		// Unlike in getVerifyData(), a network failure here is reported with a fixed error string.
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialogPUD != null) {
					dialogPUD.dismiss();
				}
				ToastUtils.getNormalToast(CTACTIVITY, CTACTIVITY.getString(R.string.st_message_data_error2));
			}
		};
		JsonObjectRequest jsonnet = new MyJsonRequest(Request.Method.GET, builder.toString(), null, requestlisten,
				errorlisten);
		jsonnet.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		que.addTask(CTACTIVITY, jsonnet);
	}
}
