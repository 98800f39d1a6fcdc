/*
 * Shows one sports team's page and lets the viewer act on it. Each resume calls setupview, which
 * uses the shared ConstantsYpy.usertype_group value (1 for the team's manager, 2 for anyone else)
 * to pick which button row is shown. While ConstantsYpy.is_Update_Group is set and the device is
 * online, the resume also requests the team from GetTeam. A successful reply fills the detail
 * views, starts a background city lookup that reports back through an EventBus "groupmaincitydbok"
 * event, and requests the member list, which is bound to a GroupMemberAdapter with the manager
 * first. Buttons open chat, edit, transfer and add-member screens or send dissolve and
 * remove-member requests, and the team, dissolve and remove requests share the progress dialog
 * dialogPUD.
 */
package com.privevel.mobile.hisports.activity.sportgroup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.easemob.chat.EMChatManager;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.adapter.GroupMemberAdapter;
import com.privevel.mobile.hisports.bean.KCityDicVersion;
import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hisports.bean.sportgroup.GroupDetailInfo;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.engin.ContactTools;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.utils.PhoneDeviceData;
import com.privevel.mobile.hisports.utils.StringUtil;
import com.privevel.mobile.hisports.utils.ToastUtils;
import com.privevel.mobile.hisports.utils.alphasort.ListviewofHeight;
import com.privevel.mobile.hisports.view.DialogTwobuts;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * userInfo, appm, que, eventbus, dialogPUD, imageLoader and imageOptions are used below but not
 * declared in this class, so they come from BaseYpyActivity.
 */
public class GroupInfoMain extends BaseYpyActivity{
	
	 
	/**
	 * Reference to this activity, used wherever a Context, click listener or EventBus subscriber
	 * is needed, including inside the anonymous listeners, where plain this would mean the
	 * listener.
	 */
	GroupInfoMain CTGFM=this;
	
	private ScrollView groupmain_group_scroll;
	private ImageView groupmain_logo;
	private LinearLayout groupmain_group_detail_cotent, groupmain_buts_ll1,
			groupmain_buts_ll2,groupmain_group_member_list_ll;
	private ListView groupmain_group_member_list;
	private Button groupmain_butn_transfer, groupmain_butn_dissolve,
			groupmain_butn_chat,groupmain_butn_chat2,groupmain_butn_add,
			groupmain_butn_exercise, groupmain_butn_detail,
			groupmain_butn_member,groupmain_butn_exit;
	private TextView groupmain_group_name, groupmain_leader_name,
			groupmain_back, groupmain_title,groupmain_content_text_date,
			groupmain_content_text_membernum,groupmain_content_text_area,
			groupmain_content_text_order,groupmain_content_text_purpose,
			groupmain_content_text_introduce,groupmain_content_text_type,
			groupmain_content_text_address;
	/**
	 * Stays null until a GetTeam reply parses successfully, so the click cases that read it check
	 * for null first.
	 */
	private GroupDetailInfo groupinfo = null;
	/**
	 * Default area text until getDbData finds the city; it is written on a worker thread and read
	 * on the main thread after the event arrives.
	 */
	private String cityname = "北京市";
	private GroupMemberAdapter groupMemberAdapter;
	/**
	 * Null until the member list loads; after that the manager sits at index 0, and DelTeamMember
	 * removes entries from it in place.
	 */
	private ArrayList<ContactInfoBase> members;
	private ContactTools contacttool;
	private ArrayList<ContactInfoBase> contactlist = null;
	/**
	 * Shared dialog helper for the remove-member confirmation; showDialog creates its own local
	 * instance instead.
	 */
	private DialogTwobuts dialutil = DialogTwobuts.newDialogPojo();
	@Override
	protected void setConentView() {
		super.setConentView();
		this.setContentView(R.layout.activity_groupinfo_main);
	}
	@Override
	protected void init() {
		super.init();
		groupmain_group_scroll = (ScrollView) this
				.findViewById(R.id.groupmain_group_scroll);
		groupmain_logo = (ImageView) this.findViewById(R.id.groupmain_logo);
		groupmain_group_detail_cotent = (LinearLayout) this
				.findViewById(R.id.groupmain_group_detail_cotent);
		groupmain_buts_ll1 = (LinearLayout) this
				.findViewById(R.id.groupmain_buts_ll1);
		groupmain_buts_ll2 = (LinearLayout) this
				.findViewById(R.id.groupmain_buts_ll2);
		groupmain_group_member_list_ll = (LinearLayout) this
				.findViewById(R.id.groupmain_group_member_list_ll);
		groupmain_group_member_list = (ListView) this
				.findViewById(R.id.groupmain_group_member_list);
		groupmain_butn_transfer = (Button) this
				.findViewById(R.id.groupmain_butn_transfer);
		groupmain_butn_dissolve = (Button) this
				.findViewById(R.id.groupmain_butn_dissolve);
		groupmain_butn_chat = (Button) this
				.findViewById(R.id.groupmain_butn_chat);
		groupmain_butn_chat2 = (Button) this
				.findViewById(R.id.groupmain_butn_chat2);
		groupmain_butn_add = (Button) this
				.findViewById(R.id.groupmain_butn_add);
		groupmain_butn_exercise = (Button) this
				.findViewById(R.id.groupmain_butn_exercise);
		groupmain_butn_detail = (Button) this
				.findViewById(R.id.groupmain_butn_detail);
		groupmain_butn_member = (Button) this
				.findViewById(R.id.groupmain_butn_member);
		groupmain_butn_exit = (Button) this
				.findViewById(R.id.groupmain_butn_exit);
		groupmain_group_name = (TextView) this
				.findViewById(R.id.groupmain_group_name);
		groupmain_leader_name = (TextView) this
				.findViewById(R.id.groupmain_leader_name);
		groupmain_back = (TextView) this.findViewById(R.id.groupmain_back);
		groupmain_title = (TextView) this.findViewById(R.id.groupmain_title);
		groupmain_content_text_date= (TextView) this.findViewById(R.id.groupmain_content_text_date);
		groupmain_content_text_membernum = (TextView) this.findViewById(R.id.groupmain_content_text_membernum);
		groupmain_content_text_area= (TextView) this.findViewById(R.id.groupmain_content_text_area);
		groupmain_content_text_order= (TextView) this.findViewById(R.id.groupmain_content_text_order);
		groupmain_content_text_purpose= (TextView) this.findViewById(R.id.groupmain_content_text_purpose);
		groupmain_content_text_introduce= (TextView) this.findViewById(R.id.groupmain_content_text_introduce);
		groupmain_content_text_type= (TextView) this.findViewById(R.id.groupmain_content_text_type);
		groupmain_content_text_address= (TextView) this.findViewById(R.id.groupmain_content_text_address);
		// Starting state: the detail tab is selected and the member list is INVISIBLE, so it keeps
		// its layout space, unlike the GONE button row.
		groupmain_butn_detail.setSelected(true);
		groupmain_butn_member.setSelected(false);
		groupmain_group_detail_cotent.setVisibility(View.VISIBLE);
		groupmain_group_member_list_ll.setVisibility(View.INVISIBLE);
		groupmain_buts_ll1.setVisibility(View.VISIBLE);
		groupmain_buts_ll2.setVisibility(View.GONE);
	}
	@Override
	protected void setOnClickListener() {
		super.setOnClickListener();
		groupmain_back.setOnClickListener(CTGFM);
		groupmain_butn_transfer.setOnClickListener(CTGFM);
		groupmain_butn_dissolve.setOnClickListener(CTGFM);
		groupmain_butn_chat.setOnClickListener(CTGFM);
		groupmain_butn_chat2.setOnClickListener(CTGFM);
		groupmain_butn_add.setOnClickListener(CTGFM);
		groupmain_butn_exercise.setOnClickListener(CTGFM);
		groupmain_butn_detail.setOnClickListener(CTGFM);
		groupmain_butn_member.setOnClickListener(CTGFM);
		groupmain_butn_exit.setOnClickListener(CTGFM);
		groupmain_logo.setOnClickListener(CTGFM);
	}
	@Override
	protected void processLogic() {
		super.processLogic();
		eventbus=EventBus.getDefault();
		// The guard keeps the activity from being registered with the bus a second time.
		if(!eventbus.isRegistered(CTGFM)){eventbus.register(CTGFM);}
		// Setting the flag here makes the next onResume fetch the team.
		ConstantsYpy.is_Update_Group=true;
		contacttool = ContactTools.getContactToolsPojo();
		contacttool.setContexts(CTGFM, null);
		contacttool.getSigLruCache();
		// Reads the contact list that ContactTools keeps cached under the key "contactkey".
		contactlist = contacttool.getContactCache("contactkey");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume starts the page at the top of the scroll view.
		groupmain_group_scroll.scrollTo(0, 0);
		// On the first resume groupinfo is still null, so setupview leaves usertype_group at 2 and
		// shows the member row until initviews runs it again.
		setupview();
		// This class sets the flag true only in processLogic and false in onStop.
		if(ConstantsYpy.is_Update_Group){
			if(PhoneDeviceData.isConnNET(CTGFM)){
				// 获取Team信息
				getNetData(ConstantsYpy.Team_ID);
			}
			}
	}
	@Override
	protected void onStop() {
		super.onStop();
		ConstantsYpy.is_Update_Group=false;
	}
	/**
	 * Handlers named onEventMainThread receive posts on the main thread, which lets getDbData post
	 * from its worker thread and still update the view here.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if (actiontag.getMessageTag().equals("groupmaincitydbok")){
			groupmain_content_text_area.setText(cityname);
		} 
		else if(actiontag.getMessageTag().equals("group_member_long")){
	          showDelDialog(actiontag.getContact());
		 }
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.groupmain_back:
				appm.finishActivity();
			break;
		case R.id.groupmain_logo:
			// Only the manager (usertype 1) can open GroupEdit2Main, and only once a team with a
			// positive id has loaded.
			if (ConstantsYpy.usertype_group == 1 && groupinfo != null && groupinfo.getTeamid() > 0) {
				Intent intent44 = new Intent(CTGFM, GroupEdit2Main.class);
				Bundle b44 = new Bundle();
				b44.putSerializable("edit1info", groupinfo);
				intent44.putExtras(b44);
				startActivity(intent44);
			}
			break;
		case R.id.groupmain_butn_transfer:
			// members is only filled after groupinfo has loaded, so groupinfo is set whenever this
			// branch runs; the full list, manager included, goes to the transfer screen.
			if (members != null && members.size() > 0) {
				Intent intent = new Intent();
				intent.setClass(CTGFM, GroupTransferMain.class);
				Bundle b = new Bundle();
				b.putSerializable("member", members);
				b.putInt("leaderid", groupinfo.getManagerid());
				intent.putExtras(b);
				startActivity(intent);
			} else {
				ToastUtils.getNormalToast(CTGFM,"您还没有成员，暂不能进行转让！");
			}
			break;
		case R.id.groupmain_butn_dissolve:
			// The dissolve request is sent only after the user confirms in showDialog.
			showDialog();
			break;
		case R.id.groupmain_butn_chat:
			// Both chat buttons (one in each button row) open the same group chat: chatType 2, the
			// chat-service group id and the team id.
			if(groupinfo!=null){
				Intent intent = new Intent(CTGFM,ChatActivity.class);
	            intent.putExtra("logourl", groupinfo.getLogourl());  
	            intent.putExtra("chatname",groupinfo.getName());
				intent.putExtra("groupId",groupinfo.getHxgroupid());
				intent.putExtra("grouprealId",groupinfo.getTeamid());
				intent.putExtra("chatType",2); 
				startActivity(intent);
			}
			break;
		case R.id.groupmain_butn_add:
			if(groupinfo!=null){
				Intent intent43 = new Intent(CTGFM, GroupAddmemberMain.class);
				Bundle b43 = new Bundle();
				b43.putSerializable("memaddinfo", groupinfo);
				intent43.putExtras(b43);
				startActivity(intent43);
			}
			break;
		case R.id.groupmain_butn_exercise:
			// Passes the current groupinfo under "editinfo" without checking whether it has
			// loaded.
			Intent intent42 = new Intent(CTGFM, GroupEdit1Main.class);
			Bundle b42 = new Bundle();
			b42.putSerializable("editinfo", groupinfo);
			intent42.putExtras(b42);
			startActivity(intent42);
			break;
		case R.id.groupmain_butn_chat2:
			if(groupinfo!=null){
				Intent intent2 = new Intent(CTGFM,ChatActivity.class);
				intent2.putExtra("logourl", groupinfo.getLogourl());  
				intent2.putExtra("chatname",groupinfo.getName());
				intent2.putExtra("groupId",groupinfo.getHxgroupid());
				intent2.putExtra("grouprealId",groupinfo.getTeamid());
				intent2.putExtra("chatType",2); 
				startActivity(intent2);
			}
			break;
		// The user leaves by removing their own userid. The name is null because only the manager
		// branch of DelTeamMember's response puts it in a toast.
		case R.id.groupmain_butn_exit:
			if(PhoneDeviceData.isConnNET(CTGFM)){
				if(groupinfo!=null){
					if(userInfo!=null){
						DelTeamMember(groupinfo.getTeamid(), userInfo.userid, null);
					}
				}
			}
			break;
		// The detail and member tabs switch with INVISIBLE rather than GONE, so the hidden panel
		// keeps its space.
		case R.id.groupmain_butn_detail:
			groupmain_butn_detail.setSelected(true);
			groupmain_butn_member.setSelected(false);
			groupmain_group_detail_cotent.setVisibility(View.VISIBLE);
			groupmain_group_member_list_ll.setVisibility(View.INVISIBLE);
			break;
		case R.id.groupmain_butn_member:
			groupmain_butn_member.setSelected(true);
			groupmain_butn_detail.setSelected(false);
			groupmain_group_detail_cotent.setVisibility(View.INVISIBLE);
			groupmain_group_member_list_ll.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Shows the progress dialog and requests the team, for example teamid 42 gives
	 * GetTeam?teamid=42. On a true result it parses "data" into groupinfo, then fills the views,
	 * starts the city lookup and requests the members. Every path closes the dialog.
	 */
	private void getNetData(int teamid) {
		// Reuses the dialog if it is already showing, so overlapping requests share one indicator.
		if(dialogPUD==null||!dialogPUD.isShowing()){dialogPUD = ProgressHUD.show(CTGFM, "", true, true, null);}
		dialogPUD.show();
		Uri.Builder builder = Uri.parse(
				"http://api.sportsteam.example/api/Team/GetTeam?teamid="+teamid)
				.buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				if (response != null) {
					boolean result = false;
					String data = "";
					// A JSONException here is caught: the dialog is closed and processing goes on
					// with whatever was read before the failure.
					try {
						result = response.getBoolean("result");
						response.getString("rows");
						data = response.getString("data");
					} catch (Exception e) {
						if(dialogPUD!=null){dialogPUD.dismiss();}
					}
					if (result) {
						// fastjson maps the "data" string onto GroupDetailInfo.
						groupinfo = JSON.parseObject(data,
								GroupDetailInfo.class);
						if (groupinfo != null) {
							// initviews must run before getMemberData's reply arrives, because
							// that reply reads groupinfo.getManagerid().
							initviews();
								// The city id is converted to a String because the DAO lookup
								// takes one.
								getDbData(groupinfo.getCid() + "");
							getMemberData(teamid);
						}
					}
					if(dialogPUD!=null){dialogPUD.dismiss();}
				}else{
					if(dialogPUD!=null){dialogPUD.dismiss();}
				}
				if(dialogPUD!=null){dialogPUD.dismiss();}
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError arg0) {
				if(dialogPUD!=null){dialogPUD.dismiss();}
			}
		};
		JsonObjectRequest jsonnet = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null, requestlisten, errorlisten);
		// The request is queued through que, with this activity passed along.
		que.addTask(CTGFM,jsonnet);
	}
	/**
	 * Resets to member (2) and promotes to manager (1) only when the logged-in user id equals the
	 * team's manager id. For example, userid 7 with managerid 7 shows row ll1 and hides ll2. With
	 * no user or no team it stays 2.
	 */
	private void setupview() {
		ConstantsYpy.usertype_group = 2;
		if (userInfo != null) {
			if (groupinfo != null) {
				if (userInfo.userid == groupinfo.getManagerid()) {
					ConstantsYpy.usertype_group = 1;// 群主
				} else {
					ConstantsYpy.usertype_group = 2;// 群成员
				}
			}
		}
		switch (ConstantsYpy.usertype_group) {
		case 1:// 群主
			groupmain_buts_ll1.setVisibility(View.VISIBLE);
			groupmain_buts_ll2.setVisibility(View.GONE);
			break;
		case 2:// 群成员
			groupmain_buts_ll1.setVisibility(View.GONE);
			groupmain_buts_ll2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Uses no progress dialog of its own and ignores network errors; a true result with a
	 * non-empty list rebuilds members and the adapter.
	 */
	private void getMemberData(int teamid) {
		Uri.Builder builder = Uri.parse("http://api.sportsteam.example/api/Team/GetTeamMember?teamid="+teamid).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				if(response!=null){
				boolean result = false;
				String rows = "";
					try {
						result = response.getBoolean("result");
						rows = response.getString("rows");
					} catch (Exception e) {
						if(dialogPUD!=null){dialogPUD.dismiss();}
					}
					if(result){
						ArrayList<ContactInfoBase> membersnet = (ArrayList<ContactInfoBase>) JSON.parseArray(rows, ContactInfoBase.class);
						if(membersnet!=null&&membersnet.size()>0){
							members=new ArrayList<ContactInfoBase>();
							ContactInfoBase leader=new ContactInfoBase();
							// Pulls the manager's entry out of the list so it can be put back at
							// index 0. For example, ids [3,7,9] with manager 7 become [7,3,9].
							for (int i = 0; i < membersnet.size(); i++) {
								if(groupinfo.getManagerid()==membersnet.get(i).getID()){
									 leader=membersnet.get(i);
									membersnet.remove(i);
								}
							}
							for (int i = 0; i < membersnet.size(); i++) {members.add(membersnet.get(i));}
							members.add(0, leader);//群主置于首
							// Fills the leader label, which initviews leaves as the bare prefix
							// when members had not loaded yet.
							if (members != null && members.size() > 0) {
								for (int i = 0; i < members.size(); i++) {
									if (groupinfo.getManagerid() == members.get(i).getID()) {
										groupmain_leader_name.setText("队长：" + members.get(i).getName());
									}
								}
							}
							groupMemberAdapter = new GroupMemberAdapter(members,
									CTGFM, imageOptions, imageLoader, eventbus,groupinfo.getManagerid());
							groupmain_group_member_list
									.setAdapter(groupMemberAdapter);
							// Called after setAdapter so the helper works on the new rows of a
							// list that sits inside the ScrollView.
							ListviewofHeight.setListViewHeightBasedOnChildren2(groupmain_group_member_list);
							// Jumps back to the top after the list changes height.
							groupmain_group_scroll.scrollTo(0, 0);
						}
					}
				}
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError arg0) {
			}
		};
		JsonObjectRequest jsonnet = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null, requestlisten, errorlisten);
		que.addTask(CTGFM,jsonnet);
	}
	/**
	 * Runs setupview again now that groupinfo is known, so a manager gets row ll1. The leader
	 * label shows only the prefix until the member reply fills it, unless members is still left
	 * over from an earlier load.
	 */
	private void initviews() {
		setupview();
		// Fetches the ImageLoader singleton if the base has not set one.
		if (imageLoader == null) {imageLoader = ImageLoader.getInstance();}
		imageLoader.displayImage(groupinfo.getLogourl(), groupmain_logo, imageOptions);
		groupmain_title.setText(groupinfo.getName());
		groupmain_group_name.setText(groupinfo.getName());
		groupmain_leader_name.setText("队长：");
		if (members != null && members.size() > 0) {
			for (int i = 0; i < members.size(); i++) {
				if (groupinfo.getManagerid() == members.get(i).getID()) {
					groupmain_leader_name.setText("队长：" + members.get(i).getName());
				}
			}
		}
		groupmain_content_text_date.setText(StringUtil.getmytime(groupinfo.getCreatetime()));
		groupmain_content_text_membernum.setText(groupinfo.getMembercount()+"");
		// Shows the default or the previous lookup's city; the "groupmaincitydbok" event replaces
		// it once getDbData finishes.
		groupmain_content_text_area.setText(cityname);
		groupmain_content_text_order.setText(groupinfo.getJoinrule());
		groupmain_content_text_purpose.setText(groupinfo.getPurpose());
		groupmain_content_text_introduce.setText(groupinfo.getIntroduce());
		groupmain_content_text_address.setText(groupinfo.getStadiumname().trim());

			// The sport type name is looked up synchronously on the calling thread, using the
			// court type id as a String.
			AisportDao dao=AisportDao.getInstance();
			String courttypeid = groupinfo.getCourttypeid()+"";
			String sportTypeName = dao.findSportTypeNameById(courttypeid);
			groupmain_content_text_type.setText(sportTypeName);
	}
	/**
	 * Looks up the city on a new thread, stores its name in cityname if found, then always posts
	 * "groupmaincitydbok", so the area text is refreshed even when no city matches.
	 */
	private void getDbData(String cid) {
		// Copied into a final local so the anonymous Runnable can capture it.
		final String mccid=cid;
		new Thread(new Runnable() {
            public void run() {
				AisportDao dao=AisportDao.getInstance();
				KCityDicVersion kcidv =dao.findCityByCID(mccid);
				if(kcidv!=null){
					cityname = kcidv.name;
				}
				eventbus.post(new EventAction(null,"groupmaincitydbok"));
            }
        }).start();
	}
	/**
	 * Opened by the adapter's "group_member_long" event. Confirming removes that member by id and
	 * passes the name for the success toast; cancelling only closes the dialog.
	 */
	private void showDelDialog(final ContactInfoBase delinfo){
		dialutil.setViews2(CTGFM, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialutil.dismissmy();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DelTeamMember(groupinfo.getTeamid(),delinfo.getID(),delinfo.getName());
				dialutil.dismissmy();
			}
		}, "您确定要踢除成员：" + delinfo.getName() + "？");
	}
	/**
	 * Confirming dissolves the team, sending the manager's id as the userid.
	 */
	private void showDialog(){
		final DialogTwobuts dialutil = DialogTwobuts.newDialogPojo();
		dialutil.setViews2(CTGFM, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialutil.dismissmy();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dissolveNetData(groupinfo.getTeamid(),groupinfo.getManagerid());
				dialutil.dismissmy();
			}
		}, "您确定要解散该球队？");
	
	}
	/**
	 * Shows the progress dialog and sends DissolveTeam, for example teamid 42 and userid 7 give
	 * ?teamid=42&userid=7. A true result toasts, posts "system_verify_unread" and closes the
	 * activity; false asks the user to retry.
	 */
	private void dissolveNetData(int teamid,int userid) {
		if(dialogPUD==null||!dialogPUD.isShowing()){dialogPUD = ProgressHUD.show(CTGFM, "", true, true, null);}
		dialogPUD.show();
		Uri.Builder builder = Uri.parse(
				"http://api.sportsteam.example/api/Team/DissolveTeam?teamid="+teamid+"&userid="+userid)
				.buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				if(response!=null){
					// Writes the raw reply to standard output.
					System.out.println(response.toString());
					boolean result = false;
					try {
						result = response.getBoolean("result");
						response.getString("rows");
					} catch (Exception e) {
						if(dialogPUD!=null){dialogPUD.dismiss();}
					}
					if(result){
						if(dialogPUD!=null){dialogPUD.dismiss();}
						ToastUtils.getNormalToast(CTGFM, "您已成功解散该球队!");
						eventbus.post(new EventAction(null,"system_verify_unread"));
						appm.finishActivity();
					}else{
					if(dialogPUD!=null){dialogPUD.dismiss();}
					ToastUtils.getNormalToast(CTGFM, "请求失败，请重试!");
					}
				}else{
					if(dialogPUD!=null){dialogPUD.dismiss();}
				}
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError arg0) {
				if(dialogPUD!=null){dialogPUD.dismiss();}
			}
		};
		JsonObjectRequest jsonnet = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null, requestlisten, errorlisten);
		que.addTask(CTGFM,jsonnet);
	}
	
	
	/**
	 * Serves both the manager removing someone and a member leaving; usertype_group picks the
	 * branch. For the manager, the member is dropped from members and the count is redrawn. For
	 * example, [7,3,9] with memberid 3 becomes [7,9] and shows "2". A member's own exit deletes
	 * the chat conversation and closes the page.
	 */
	private void DelTeamMember(int teamid,int memberid,final String name){
		if(dialogPUD==null||!dialogPUD.isShowing()){dialogPUD = ProgressHUD.show(CTGFM, "", true, true, null);}
		dialogPUD.show();
		Uri.Builder builder = Uri.parse(
				"http://api.sportsteam.example/api/Team/DelTeamMember?teamid="+teamid+"&memberid="+memberid)
				.buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				if(response!=null){
					boolean result = false;
					String msg="";
					try {
						result = response.getBoolean("result");
						// msg is read after result, so a reply without "msg" keeps the empty
						// string for the failure toast.
						msg = response.getString("msg");
					} catch (Exception e) {
						if(dialogPUD!=null){dialogPUD.dismiss();}
					}
					if(result){
					if(dialogPUD!=null){dialogPUD.dismiss();}
						switch (ConstantsYpy.usertype_group) {
						case 1://群主
							ToastUtils.getNormalToast(CTGFM, "成功将" + name + "移除球队！");
							// Matches by id against the list the adapter shows, then hands the
							// same list back to the adapter before the redraw.
							for (int i = 0; i < members.size(); i++) {
								if(memberid==members.get(i).getID()){
									members.remove(i);
								}
							}
							groupMemberAdapter.setList(members);
							groupMemberAdapter.notifyDataSetChanged();
							// The count shown is the list size, which includes the manager entry
							// at index 0.
							groupmain_content_text_membernum.setText(members.size()+"");
							break;
						case 2://群成员
							ToastUtils.getNormalToast(CTGFM, "成功退出球队！");
							EMChatManager.getInstance().deleteConversation(groupinfo.getHxgroupid());
							eventbus.post(new EventAction(null,"system_verify_unread"));
							appm.finishActivity();//群成员退出
							break;
						default:break;
						}
					}else{
						ToastUtils.getNormalToast(CTGFM, msg);
					}
				}
				// A final dismiss also covers a null response, which skips every branch above.
				if(dialogPUD!=null){dialogPUD.dismiss();}
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError arg0) {
				if(dialogPUD!=null){dialogPUD.dismiss();}
			}
		};
		JsonObjectRequest jsonnet = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null, requestlisten, errorlisten);
		que.addTask(CTGFM,jsonnet);
	}
	
	/**
	 * Converts a bean to a String with fastjson and re-parses it as an org.json JSONObject; a null
	 * bean or a parse failure gives null.
	 */
	private JSONObject requestBeanToJson(Object bean) {
	        JSONObject jsonRequest = null;
	        if (bean != null) {
	            try {
	                jsonRequest = new JSONObject(JSON.toJSON(bean).toString());
	            } catch (JSONException e) {
	            }
	        }
	        return jsonRequest;
	}
	
	/**
	 * Plain holder pairing a team id with a user id, both set once in the constructor.
	 */
	private class JiesanGroup{
		public int teamid;
		public int userid;
		public JiesanGroup(int teamid,int userid){
			this.teamid=teamid;
			this.userid=userid;
		}
	}
	
}
