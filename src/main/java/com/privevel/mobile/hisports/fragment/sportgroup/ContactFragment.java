/*
 * Shows the signed-in user's teams and friends in one pull-to-refresh scroll view, with a letter
 * bar for jumping through the friend list. Both lists come first from the shared ContactTools LRU
 * cache. When both are missing and the device is online, getNetData fetches one combined list,
 * splits it by grouptype, rebuilds each adapter, resizes the lists and refills the cache. Adapters
 * post EventAction messages on the EventBus, and onEventMainThread turns them into chat, profile
 * or team screens or into confirmation dialogs. Confirming a dialog leads to DelFriendRel or
 * quitGroup, which edit the lists and cache and drop the related chat conversation. onResume reads
 * contacttool, so it relies on processLogic having assigned it first.
 */
package com.privevel.mobile.hisports.fragment.sportgroup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.easemob.chat.EMChatManager;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.sportgroup.ContactInfoActivity;
import com.privevel.mobile.hisports.activity.sportgroup.ChatActivity;
import com.privevel.mobile.hisports.activity.sportgroup.GroupInfoMain;
import com.privevel.mobile.hisports.adapter.ContactGroupAdapter;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hisports.bean.sportgroup.ContactSportAllPojo;
import com.privevel.mobile.hisports.engin.ContactTools;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.utils.HttpRequestDialogUtils;
import com.privevel.mobile.hisports.utils.PhoneDeviceData;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hisports.utils.StringUtil;
import com.privevel.mobile.hisports.utils.ToastUtils;
import com.privevel.mobile.hisports.utils.alphasort.AssortView;
import com.privevel.mobile.hisports.utils.alphasort.ListviewofHeight;
import com.privevel.mobile.hisports.utils.alphasort.PinyinAdapter;
import com.privevel.mobile.hisports.view.DialogTwobuts;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.widget.pulltorefresh.PullToRefreshBase;
import com.privevel.mobile.hisports.widget.pulltorefresh.PullToRefreshScrollView;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 功能描述：联系人模块，分两部分：群、联系人
 * 
 */
public class ContactFragment extends BaseypyFragment {
	protected static final String TAG = "ContactFragment";
	public View viewLayout;
	/**
	 * Reference to this fragment, used as the EventBus subscriber in onCreate.
	 */
	ContactFragment self = this;
	Uri.Builder builder;
	
	// 小组列表
	private ListView contact_fragmain_grouplist;
	// 分组头部--名称
	private TextView contact_fragmain_title1;
	// 分组头部--名称
	private TextView contact_fragmain_title2;
	// -- 图片工具集合
	private DisplayImageOptions imageOptions;
	// 联系人列表
	private ExpandableListView contact_fragmain_list;
	// -- 群组适配器
	private ContactGroupAdapter groupdapter;
	// -- 联系人适配器
	private PinyinAdapter pinyinadapter;
	/**
	 * Letter bar whose letters come from StringUtil.sortrims over the current friend list;
	 * setAssortViewOnTouch gives it its touch handling.
	 */
	private AssortView assortView;
	/**
	 * Stays -1 unless init finds a logged-in user whose id is neither 0 nor -1; the value is sent
	 * as-is as the userid and memberid query parameters.
	 */
	private int userid = -1;
	// 群个数
	private int groupsize = 7;
	// -- 联系人目录
	private ArrayList<ContactInfoBase> contactlist = null;
	// -- 组目录
	private ArrayList<ContactInfoBase> grouplist = null;
	private PullToRefreshScrollView frag_contact_scroll;
	private ContactTools contacttool;
	/**
	 * One progress HUD shared by getNetData and DelFriendRel; response and error listeners dismiss
	 * whatever this field holds when they run.
	 */
	private ProgressHUD dialogPUD;
	private EventBus eventbus;
	// 长按好友弹出框
	private DialogTwobuts dialutil = null;
	
	/**
	 * The dialog is created once per fragment instance, before any view exists.
	 */
	public ContactFragment() {
		// 新建出长按好友时的Dialog
		dialutil = DialogTwobuts.newDialogPojo();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册为EventBus订阅者
		eventbus = EventBus.getDefault();
		// The check avoids registering the same instance a second time if onCreate runs again.
		if (!eventbus.isRegistered(self)) {
			eventbus.register(self);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so widgets and adapters survive view recreation;
		// a view can have only one parent, so it is detached from the old one before being
		// returned.
		if (null == viewLayout) {
			viewLayout = inflater.inflate(
					R.layout.layout_frag_contact_main, null);
		}
		// 缓存的View需要判断它是否已经被加过parent，如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) viewLayout.getParent();
		// 如果有parent需要从parent删除
		if (parent != null) {
			parent.removeView(viewLayout);
		}
		return viewLayout;
	}

	@Override
	protected void init() {
		super.init();
		// Cleared here and in onResume; set only when a profile event targets the user's own id.
		ConstantsYpy.isself = false;
		
		// Avatars show the default logo while loading and on failure, are cached in memory and on
		// disk, and are decoded as RGB_565, which uses two bytes per pixel instead of four.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.contact_default_logo)
		.showImageOnFail(R.drawable.contact_default_logo)
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Preferences file "hisports" is read only when the user is missing or has id 0 or -1;
		// userid is then taken only from a valid id, else it keeps -1.
		if (null == userInfo || userInfo.userid == 0
				|| userInfo.userid == -1) {
			sps = new SharedPreferencesUtils(getActivity(), "hisports");
			userInfo = (UserInfo) sps.getObject("userinfo", UserInfo.class);
		}
		if (null != userInfo && userInfo.userid != 0
				&& userInfo.userid != -1) {
			userid = userInfo.userid;
		}
		// These lookups need viewLayout, so they depend on onCreateView having run.
		frag_contact_scroll = (PullToRefreshScrollView) viewLayout
				.findViewById(R.id.frag_contact_scroll);
		contact_fragmain_title1 = (TextView) viewLayout
				.findViewById(R.id.contact_fragmain_title1);
		
		contact_fragmain_grouplist = (ListView) viewLayout
				.findViewById(R.id.contact_fragmain_grouplist);
		
		contact_fragmain_title2 = (TextView) viewLayout
				.findViewById(R.id.contact_fragmain_title2);
		contact_fragmain_list = (ExpandableListView) viewLayout
				.findViewById(R.id.contact_fragmain_list);
		assortView = (AssortView) viewLayout.findViewById(R.id.contact_fragmain_assort);
		
		contact_fragmain_title1.setText("  我的球队");
		contact_fragmain_title2.setText("  我的球友");
		
		// 群聊的队列长按
		contact_fragmain_grouplist
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					// A long press on a team row shows its position as a toast; returning false
					// leaves the long press unconsumed.
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						Toast.makeText(mContext, arg2 + "", Toast.LENGTH_LONG).show();
						return false;
					}
				});
	}

	@Override
	protected void processLogic() {
		super.processLogic();
		assortView.setBackgroundColor(getResources().getColor(R.color.transparent));
		// ContactTools is obtained from its own static accessor and given the activity before the
		// cache is touched.
		contacttool = ContactTools.getContactToolsPojo();
		contacttool.setContexts(CTACTIVITY,null);
		// 初始化联系人缓存
		contacttool.getSigLruCache();
		// Fills both lists from cache, or fetches when both are absent.
		refreshMyData();
	}

	@Override
	public void onResume() {
		super.onResume();
		ConstantsYpy.isself = false;
		// Reads the raw cache entries, so a fetch with the HUD happens only when both keys are
		// missing; empty cached lists count as present here, unlike in refreshMyData.
		grouplist = (ArrayList<ContactInfoBase>) contacttool
				.getSigLruCache().get("groupkey");
		contactlist = (ArrayList<ContactInfoBase>) contacttool
				.getSigLruCache().get("contactkey");
		// 加载好友和群组时,要有网络
		if (null == grouplist && null == contactlist
				&& PhoneDeviceData.isConnNET(CTACTIVITY)) {
			getNetData(userid, true);
		}
	}

	@Override
	protected void setOnClickListener() {
		super.setOnClickListener();
		
		// 下拉刷新
		frag_contact_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// A pull refresh fetches without the HUD; when offline, no request is made.
				if (PhoneDeviceData.isConnNET(CTACTIVITY)) {
				getNetData(userid, false);}
			}
		});
		
		setAssortViewOnTouch();
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * 功能描述：根据标签处理联系人和群组的点击、长按及刷新事件
	 * 
	 * @param actiontag
	 *            在联系人或群组的：点击、长按、申请列表均会更改
	 */
	public void onEventMainThread(EventAction actiontag) {
		// 过来 刷新联系人
		if ("system_verify_unread".equals(actiontag.getMessageTag())) {
			// A verification notice and a group member removal both trigger a silent reload of
			// teams and friends.
			if (PhoneDeviceData.isConnNET(CTACTIVITY)) {
				getNetData(userid, false);
			}
		}// 来自于群成员删除
		else if (actiontag.getMessageTag().equals(
				"group_del_contact")) {
			if (PhoneDeviceData.isConnNET(CTACTIVITY)) {
				getNetData(userid, false);
			}
		} else if("start_cantactsLogo".equals(actiontag.getMessageTag())||"start_groupdetailLogo".equals(actiontag.getMessageTag())){
			// 跳转到个人详细信息界面
			com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase contactInfoBase = actiontag.getContact();
			if(null == sps)  sps = new SharedPreferencesUtils(CTACTIVITY.getApplicationContext(),"hisports");
			sps.setObject("contactInfoBase", contactInfoBase);
			if(null != userInfo && userInfo.userid == actiontag.getContact().getID()){
				ConstantsYpy.isself = true;
			}else{
				ConstantsYpy.isself = false;
			}
			ConstantsYpy.User_ID = actiontag.getContact().getID();
			ConstantsYpy.isrenshi = true;
			Intent intent = new Intent(CTACTIVITY,ContactInfoActivity.class);
			intent.putExtra("contactbeaninfo", actiontag.getContact());
			intent.putExtra("userid", ConstantsYpy.User_ID);
			CTACTIVITY.startActivity(intent);
		} // 点击联系人时触发，跳转到聊天界面（联系人群组分开了）
			 else if ("start_cantactsItem".equals(actiontag.getMessageTag())) {
			// A one-to-one chat is addressed by the contact's chat user id, which getNetData
			// derives; chatType 1 means single chat.
			Intent intent = new Intent(CTACTIVITY, ChatActivity.class);
			intent.putExtra("logourl", actiontag.getContact().getLogo());
			intent.putExtra("chatname", actiontag.getContact().getName());
			intent.putExtra("userId", actiontag.getContact().getHxuserid()+"");
			intent.putExtra("uId", actiontag.getContact().getID());
			// 1聊天 2群聊
			intent.putExtra("chatType", 1);
			CTACTIVITY.startActivity(intent);
		}
		else if("start_cantactsLongItem".equals(actiontag.getMessageTag())){
			// A long press on a friend asks before deleting.
			showDelDialog(actiontag.getContact());
		}
		else if("start_group_speak".equals(actiontag.getMessageTag())){
			showSpeakDialog(actiontag.getContact());
		}
		else if("quit_group".equals(actiontag.getMessageTag())){
			showQuitDialog(actiontag.getContact());
		}
		else if("start_groupLogo".equals(actiontag.getMessageTag())){
			// GroupInfoMain opens only when a Team_ID is set; 0 and -1 both mean none.
			if(0 == ConstantsYpy.Team_ID || -1 == ConstantsYpy.Team_ID){
				return;
			}
			// 点击自己所在组时
			Intent intent = new Intent(CTACTIVITY,GroupInfoMain.class);
			CTACTIVITY.startActivity(intent);
		}
		// 点击组群时跳转到聊天界面并告知--组群
		else if ("start_groupItem".equals(actiontag.getMessageTag())) {
			// A group chat needs a non-empty chat group id; grouprealId carries the server-side
			// team id, and chatType 2 means group chat.
			if (null == actiontag.getContact().getHxgroupid() || "".equals(actiontag.getContact().getHxgroupid())) {
				return;
			}
			Intent intent = new Intent(CTACTIVITY, ChatActivity.class);
			// 存储对方的logo,用户名
			intent.putExtra("logourl", actiontag.getContact().getLogo());
			intent.putExtra("chatname", actiontag.getContact().getName());
			intent.putExtra("groupId", actiontag.getContact().getHxgroupid());
			intent.putExtra("grouprealId", actiontag.getContact().getID());
			intent.putExtra("chatType", 2);
			CTACTIVITY.startActivity(intent);
		}
	}

	/**
	 * Builds both sections from cache. A fetch with the HUD happens only when both lists are
	 * missing or empty. For example, cached teams with no cached friends show the teams, leave the
	 * friend section untouched and make no request.
	 */
	public void refreshMyData() {
		boolean isNeedgroup = false;
		boolean isNeedcontact = false;
		contactlist = null;
		// 取得缓存的联系人和群目录
		contactlist = contacttool.getContactCache("contactkey");
		// Same cache keys that getNetData, quitGroup and DelFriendRel write.
		grouplist = contacttool.getContactCache("groupkey");
		if (null != grouplist && grouplist.size() > 0) {
			// 取出群个数
			groupsize = grouplist.size();
			contact_fragmain_title1.setText("  我的球队");
			groupdapter = new ContactGroupAdapter(grouplist, CTACTIVITY,imageOptions, eventbus,userid);
			contact_fragmain_grouplist.setAdapter(groupdapter);
			ListviewofHeight.setListViewHeightBasedOnChildren2(contact_fragmain_grouplist);
		} else {
			isNeedgroup = true;
		}

		if (null != contactlist && contactlist.size() > 0) {
			// 只有有联系人的情况下才会显示联系人
			contact_fragmain_title2.setText("  我的球友");
			// 根据联系人生成字母索引
			if (null != contactlist && contactlist.size() > 0) {
				// Letters for the index bar are rebuilt only when friends exist, so an empty list
				// keeps the previous letters.
				String[] assort = StringUtil.sortrims(contactlist);
				assortView.setAssort(assort);
				assortView.invalidate();
			}
			pinyinadapter = new PinyinAdapter(CTACTIVITY, contactlist,imageOptions, eventbus);
			contact_fragmain_list.setAdapter(pinyinadapter);
			// Every letter group is expanded, then the list height is set from the friend count
			// through ListviewofHeight.
			int length = pinyinadapter.getGroupCount();
			for (int t = 0; t < length; t++) {
				contact_fragmain_list.expandGroup(t);
			}
			ListviewofHeight.setListViewHeightBasedOnChildren(contact_fragmain_list,contactlist.size());
		} else {
			isNeedcontact = true;
		}
		
		// Needs both flags and a network connection.
		if (isNeedcontact && isNeedgroup && PhoneDeviceData.isConnNET(CTACTIVITY)) {
			getNetData(userid, true);
		}
		
	}

	/**
	 * 功能描述：获得好友列表和群列表
	 * 
	 * @param userid
	 * @param isshow
	 *            是否显示加载环
	 */
	private void getNetData(int userid, boolean isshow) {
		// 显示进度条
		if (isshow) {
			// With isshow true, a HUD that is already showing is reused; otherwise a new one is
			// created. With isshow false, the field is cleared, so this call's listeners find
			// nothing to dismiss.
			if (dialogPUD == null || !dialogPUD.isShowing()) {
				dialogPUD = ProgressHUD.show(mContext, "", true, true,null);
			}
			dialogPUD.show();
		} else {
			dialogPUD = null;
		}
		// 获取好友和群列表
		Uri.Builder builder = Uri.parse(
				"http://api.sportapp.example/api/User/GetFriendGroupList?userid="
						+ userid).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// 获取到服务端json数据
				if (null != response) {
					String rows = "";
					try {
						// 相同账号在别处登录时服务端返回 data 为 relogin，显示对话框
						if(!response.getBoolean("result") && "relogin".equals(response.get("data"))){
							HttpRequestDialogUtils.showConflictDialog(getActivity());
							return;
						}
						String msg = response.getString("msg");
						// rows holds a JSON array as text. If any read fails, rows stays empty and
						// the HUD is dismissed, but parsing still goes on below.
						rows = response.getString("rows");
					} catch (Exception e) {
						// 解析错误后关闭请求 -关闭等待
						if (ContactFragment.this.dialogPUD != null) {
							ContactFragment.this.dialogPUD.dismiss();
						}
					}
					// JSON字符串转换成List
					ArrayList<ContactSportAllPojo> contactlistAll = (ArrayList<ContactSportAllPojo>) JSON.parseArray(rows,ContactSportAllPojo.class);
					// 当前有好友和群
					if (null != contactlistAll && contactlistAll.size() > 0) {
						// 将存储联系人的缓存清空，从服务端获取最新的数据
						contacttool.clearContactCache();
						// The cache is cleared only when at least one entry came back. Entries
						// with grouptype 1 replace the teams and 2 the friends; other types are
						// skipped. For example, a reply with only a type 2 entry leaves the
						// grouplist field as it was, but the cache no longer holds "groupkey".
						for (int i = 0; i < contactlistAll.size(); i++) {
							if (1 == contactlistAll.get(i).getGrouptype()) {
								grouplist = contactlistAll.get(i).getFriendlist();
								groupsize = grouplist.size();
								groupdapter = new ContactGroupAdapter(grouplist,CTACTIVITY, imageOptions, eventbus,userid);
								contact_fragmain_grouplist.setAdapter(groupdapter);
								ListviewofHeight.setListViewHeightBasedOnChildren2(contact_fragmain_grouplist);
								
								contacttool.setSigLruCache("groupkey",	grouplist);
							} else if (2 == contactlistAll.get(i).getGrouptype()) {
								// A missing friend list becomes an empty one, so the loops and the
								// adapter below still run.
								contactlist = contactlistAll.get(i).getFriendlist();
								if (null == contactlist) {
									contactlist = new ArrayList<ContactInfoBase>();
								}
								// 根据联系人生成字母索引
								if (null != contactlist && contactlist.size() > 0) {
									String[] assort = StringUtil.sortrims(contactlist);
									assortView.setAssort(assort);
									assortView.invalidate();
								}
								// 环信用户名为 "u"+ID 的MD5
								for(int j=0;j<contactlist.size();j++){
									// The chat user id is the MD5 of "u" plus the contact id, for
									// example MD5 of "u42" for id 42. It is set before caching, so
									// cached entries keep it for chats and deletions.
									contactlist.get(j).setHxuserid(StringUtil.getMD5("u"+contactlist.get(j).getID()));
								}
								
								pinyinadapter = new PinyinAdapter(CTACTIVITY,contactlist, imageOptions, eventbus);
								pinyinadapter.setStrList(contactlist);
								contact_fragmain_list.setAdapter(pinyinadapter);
								int length = pinyinadapter.getGroupCount();
								for (int t = 0; t < length; t++) {
									contact_fragmain_list.expandGroup(t);
								}
								ListviewofHeight.setListViewHeightBasedOnChildren(
												contact_fragmain_list,
												contactlist.size());
								// The cache is filled only after the index, the ids and the
								// adapter are in place.
								contacttool.setSigLruCache("contactkey",contactlist);
							}
						}
					}
				}
				// Runs for a null response too, so a pull refresh ends even when nothing was
				// parsed.
				frag_contact_scroll.onRefreshComplete();
				if (null != dialogPUD) {
					dialogPUD.dismiss();
				}
			}
		};
		// A network failure only dismisses the HUD, if one is held.
		Response.ErrorListener errorlisten = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (null != dialogPUD) {
					dialogPUD.dismiss();
				}
			}
		};
		JsonObjectRequest jsonobj = new MyJsonRequest(
				Request.Method.GET, builder.toString(), null, requestlisten,
				errorlisten);
		// The request goes through the base class's que, together with the activity.
		que.addTask(CTACTIVITY, jsonobj);
	}

	/**
	 * 功能描述：字母定位监听
	 */
	private void setAssortViewOnTouch() {
		assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
			
			// Created on the first touch of a drag and dropped when the finger lifts, so each drag
			// starts a fresh popup.
			private PopupWindow popupWindow;
			// The letter popup's view is inflated once per listener and reused by every popup it
			// shows.
			View dialogView = LayoutInflater.from(CTACTIVITY).inflate(R.layout.dialog_contact_search_main, null);
			TextView text = (TextView) dialogView.findViewById(R.id.dialog_contact_text);
			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				popupWindow = null;
			}
			
			@Override
			public void onTouchAssortListener(String letter) {
				
				// Stays -1 when there is no friend adapter or the letter is not a key in its
				// assort hash list.
				int index = -1;
				
				if (null != pinyinadapter) {
					index = pinyinadapter.getAssort().getHashList().indexOfKey(letter);
				}
				
				// The team mark scrolls back to the top, where the team list sits.
				if (letter.equals("群")){
					frag_contact_scroll.scrollTo(0, 0);
				}
				// The offset adds, for each letter group before the target, its child count times
				// contactitemheight plus 100 per group header, then the team list height. For
				// example, at index 2 with groups of 3 and 1 friends and an item height of 120,
				// the offset is 480 + 200 = 680 plus the team list height.
				if (index != -1) {
					int height = 0;
					for (int i = 0; i < index; i++) {
						height += (pinyinadapter.getChildrenCount(i)
								* ConstantsYpy.contactitemheight);
					}
					height = height + (index *  100);
						// 加上群列表（我的球队）的高度
						frag_contact_scroll.scrollTo(0, contact_fragmain_grouplist.getHeight() + height);
					}
				
			// The first touch shows an 85 by 95 popup centred on the window; later touches only
			// change its letter.
			if (popupWindow != null) {
				text.setText(letter);
				} else {
					popupWindow = new PopupWindow(dialogView, 85, 95, false);
					popupWindow.showAtLocation(CTACTIVITY.getWindow().getDecorView(), Gravity.CENTER,0,0);
				}
				text.setText(letter);
			}
		});
	}
	
	/**
	 * 功能描述：删除好友对话框
	 * @param delinfo 要删除的好友实例
	 */
	private void showDelDialog(final ContactInfoBase delinfo){
		// The first listener cancels; the second deletes using userInfo.userid rather than the
		// userid field, then closes the dialog.
		dialutil.setViews2(CTACTIVITY, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialutil.dismissmy();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 取消关注 即删除关系
				DelFriendRel(userInfo.userid, delinfo);
				dialutil.dismissmy();
			}
		}, "您确定要删除好友："+delinfo.getName()+"？");
	}

	/**
	 * 功能描述：进入群聊天对话框
	 * @param delinfo
	 */
	private void showSpeakDialog(final ContactInfoBase delinfo){
		// Confirming posts start_groupItem back onto the bus, so onEventMainThread opens the group
		// chat through its usual checks.
		dialutil.setViews2(CTACTIVITY, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialutil.dismissmy();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 发起群聊天
				eventbus.post(new EventAction("start_groupItem",delinfo));
				dialutil.dismissmy();
			}
		}, "您确定进入："+delinfo.getName() + "聊天群？");
	}

	private void showQuitDialog(final ContactInfoBase delinfo){
		// Confirming calls quitGroup for this team and closes the dialog.
		dialutil.setViews2(CTACTIVITY, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialutil.dismissmy();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 发起退群操作
				quitGroup(delinfo);
				dialutil.dismissmy();
			}
		}, "您确定退出该群？");
	}
	
	/**
	 * 功能描述：退群操作
	 * @param delinfo 当前这个群的实例
	 */
	private void quitGroup(final ContactInfoBase delinfo){
		// Removes the current user, taken from the userid field, from the given team.
		Uri.Builder builder = Uri.parse(
				"http://api.sportapp.example/api/Team/DelTeamMember?"
						+ "teamid=" + delinfo.getID() + "&memberid="+ userid).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// 获取到服务端json数据
				if (null != response) {
					boolean result = false;
					try {
						// A missing or unreadable result counts as failure, so the lists stay
						// unchanged.
						result = response.getBoolean("result");
					} catch (Exception e) {
						result = false ;
					}
					
					if(result){
						// 移除当前列表中的这个组项目并刷新适配器
						grouplist.remove(delinfo);
						groupdapter.notifyDataSetChanged();
						contacttool.setSigLruCache("groupkey", grouplist);
						// 删除群所在的对话
						EMChatManager.getInstance().deleteConversation(delinfo.getHxgroupid());
					}
				}
			}
		};
		// No error listener and no HUD are used for this request.
		JsonObjectRequest jsonnet = new MyJsonRequest(Request.Method.GET, builder.toString(),
				null, requestlisten, null);
		que.addTask(CTACTIVITY, jsonnet);
	}
	
	/**
	 * 功能描述：关系删除
	 */
	private void DelFriendRel(final int userid,final ContactInfoBase friendinfo) {
		// The HUD is always shown here, either reusing one that is already showing or creating
		// one.
		if (dialogPUD == null || !dialogPUD.isShowing()) {
			dialogPUD = ProgressHUD.show(CTACTIVITY, "", true, true,
					null);
		}
		dialogPUD.show();
		Uri.Builder builder = Uri.parse(
				"http://api.sportapp.example/api/User/DelFriendRel?userid="
						+ userid + "&friendid="+friendinfo.getID()).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// 获取到服务端json数据
				if (null != response) {
					boolean result = false;
					String msg = "" ;
					try {
						// If reading fails, the HUD is dismissed early and result stays false, so
						// the else branch shows whatever msg holds.
						result = response.getBoolean("result");
						msg = response.getString("msg");
					} catch (Exception e) {
						// 解析错误后关闭请求 -关闭等待
						if (ContactFragment.this.dialogPUD != null) {
							ContactFragment.this.dialogPUD.dismiss();
						}
					}
					if(result){
						ToastUtils.getNormalToast(CTACTIVITY, msg);
						// 删除成功删除好友所在列表集合中的实例对象
						contactlist.remove(friendinfo);
						contacttool.setSigLruCache("contactkey", contactlist);
						// 重新设置适配器
						if (null != contactlist && contactlist.size() > 0) {
							// 可能会因为当前好友减少导致PINYIN变化
							String[] assort = StringUtil
									.sortrims(contactlist);
							assortView.setAssort(assort);
							assortView.invalidate();
						}
						pinyinadapter = new PinyinAdapter(CTACTIVITY, contactlist, imageOptions,eventbus);
						pinyinadapter.setStrList(contactlist);
						contact_fragmain_list.setAdapter(pinyinadapter);
						int length = pinyinadapter.getGroupCount();
						for (int t = 0; t < length; t++) {
							contact_fragmain_list.expandGroup(t);
						}
						ListviewofHeight.setListViewHeightBasedOnChildren(
								contact_fragmain_list, contactlist.size());
						// 删除好友则对应删除和该好友的会话
						EMChatManager.getInstance().deleteConversation(friendinfo.getHxuserid());
					}else{
						ToastUtils.getNormalToast(CTACTIVITY, msg);
					}
				}
				// Runs for any response, including null.
				if (ContactFragment.this.dialogPUD != null) {
					ContactFragment.this.dialogPUD.dismiss();
				}
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only dismisses the HUD; the list and cache stay unchanged.
				if (ContactFragment.this.dialogPUD != null) {
					ContactFragment.this.dialogPUD.dismiss();
				}
			}
		};
		JsonObjectRequest jsonnet = new MyJsonRequest(Request.Method.GET, builder.toString(),
				null, requestlisten, errorlisten);
		que.addTask(CTACTIVITY, jsonnet);
	}
}
