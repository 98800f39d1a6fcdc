/*
 * Lets the user pick friends from a lettered, expandable contact list, either to invite them into
 * a team or, in share mode, to choose one friend or group to send a message to. init reads the
 * "isshare" and "msg" extras and finds the views. processLogic fills the lists from the
 * ContactTools cache under the keys "contactkey" and "groupkey", or calls getContacts when the
 * cache is empty and a network is up. getContacts then builds the adapters and writes the cache.
 * The adapters collect picks into the shared isAddlist and into ConstantsYpy.sharemap. The confirm
 * button either posts an ApplyToFriend request or opens ChatActivity with the chosen contact or
 * group.
 */
package com.privevel.mobile.hisports.activity.sportgroup;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.adapter.AddGroupAdapter;
import com.privevel.mobile.hisports.adapter.AddMemberAdapter;
import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hisports.bean.sportgroup.ContactSportAllPojo;
import com.privevel.mobile.hisports.bean.sportgroup.GroupDetailInfo;
import com.privevel.mobile.hisports.bean.sportgroup.VerifyInfo;
import com.privevel.mobile.hisports.engin.ContactTools;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.utils.HttpRequestDialogUtils;
import com.privevel.mobile.hisports.utils.PhoneDeviceData;
import com.privevel.mobile.hisports.utils.StringUtil;
import com.privevel.mobile.hisports.utils.ToastUtils;
import com.privevel.mobile.hisports.utils.alphasort.AssortView;
import com.privevel.mobile.hisports.utils.alphasort.ListviewofHeight;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupAddmemberMain extends BaseYpyActivity{

	/**
	 * group_fragmain_title1 and group_fragmain_title2 are section titles that init shows only in
	 * share mode.
	 */
	private TextView group_transfer_main_back,group_transfer_main_title,group_transfer_main_srue,group_fragmain_title1,group_fragmain_title2;
	
	private AssortView assortView;
	private ExpandableListView group_transfer_main_list;
	/**
	 * Handed to AddGroupAdapter, which keeps the check state of each group row in it.
	 */
	private HashMap<Integer, Boolean> isSelect;
	private AddMemberAdapter memberadapter; 
	/**
	 * Self reference used as the Context, click listener and EventBus subscriber across the class.
	 */
	GroupAddmemberMain CTGFM=this;
	private String[] assorts;
	private GroupDetailInfo groupInfo;
	private ArrayList<ContactInfoBase> contacts;//联系人信息
	private ArrayList<ContactInfoBase> groups;//组
	private AddGroupAdapter groupAdapter;
	/**
	 * Starts at 5 and is replaced by the cached group count in share mode when the cache holds
	 * groups.
	 */
	private int groupsize=5;
	
	private ListView group_transfer_group_list;
	/**
	 * The same list object is passed to both adapters, which add the picked entries; addMembers
	 * reads the IDs from it, so it must not be replaced after the adapters are built.
	 */
	private ArrayList<ContactInfoBase> isAddlist;//要分享的人和组
	private HashMap<Integer, HashMap<Integer, Boolean>> isSelectMember;
	/**
	 * Read from the "isshare" intent extra; it picks the sort routine, the adapter mode and what
	 * the confirm button does.
	 */
	private boolean isshare=false;//是否分享
	/**
	 * Passed unchanged to ChatActivity as its "msg" extra in share mode.
	 */
	private String msg;
	@Override
	protected void setConentView() {
		super.setConentView();
		setContentView(R.layout.activity_group_transfer_main);
	}
	
	@Override
	protected void init() {
		super.init();
		isshare=getIntent().getBooleanExtra("isshare", false);
		msg=getIntent().getStringExtra("msg");
		
		assortView=(AssortView)findViewById(R.id.group_transfer_main_assort);
		group_transfer_main_list=(ExpandableListView)findViewById(R.id.group_transfer_main_list);
		group_transfer_group_list=(ListView)findViewById(R.id.group_transfer_group_list);
		group_transfer_main_back=(TextView)findViewById(R.id.group_transfer_main_back);
		group_transfer_main_title=(TextView)findViewById(R.id.group_transfer_main_title);
		group_transfer_main_srue=(TextView)findViewById(R.id.group_transfer_main_srue);
		group_fragmain_title1=(TextView)findViewById(R.id.group_fragmain_title1);
		group_fragmain_title2=(TextView)findViewById(R.id.group_fragmain_title2);
		
		// The group list and its titles matter only when sharing, so the titles are hidden for
		// team invites.
		if(isshare){
			group_fragmain_title1.setVisibility(View.VISIBLE);
			group_fragmain_title2.setVisibility(View.VISIBLE);
		}else{
			group_fragmain_title1.setVisibility(View.GONE);
			group_fragmain_title2.setVisibility(View.GONE);
		}
		
		assortView.setBackgroundColor(getResources().getColor(R.color.transparent));
		group_transfer_main_title.setText("选择好友");
	}

	@Override
	protected void setOnClickListener() {
		super.setOnClickListener();
		group_transfer_main_back.setOnClickListener(CTGFM);
		group_transfer_main_srue.setOnClickListener(CTGFM);	
		
		setAssortViewOnTouch();
	}

	@Override
	protected void processLogic() {
		super.processLogic();
		
		eventbus=EventBus.getDefault();
		// Registering this activity lets EventBus deliver EventAction events to onEventMainThread.
		eventbus.register(CTGFM);
		isSelect=new HashMap<Integer, Boolean>();
		isAddlist=new ArrayList<ContactInfoBase>();
		isSelectMember=new HashMap<Integer, HashMap<Integer,Boolean>>();
		// Cleared so checks left from an earlier use of the shared map do not count toward this
		// screen's confirm.
		ConstantsYpy.sharemap.clear();
		
		ContactTools contacttool = ContactTools.getContactToolsPojo();
		contacttool.setContexts(CTGFM, null);
		// getSigLruCache is called before every cache read or write in this class, so the same
		// order is kept here.
		contacttool.getSigLruCache();

		contacts=(ArrayList<ContactInfoBase>)contacttool.getContactCache("contactkey");
    	groups=(ArrayList<ContactInfoBase>)contacttool.getContactCache("groupkey");
    	// The launching intent must carry extras holding a GroupDetailInfo under "memaddinfo",
    	// because getExtras() is dereferenced directly.
    	groupInfo=(GroupDetailInfo)getIntent().getExtras().getSerializable("memaddinfo");
    	// Groups are shown only in share mode. With no cached groups, a network fetch fills them
    	// in from its grouptype 1 entry.
    	if(isshare){
        	if(groups!=null&&groups.size()>0){
        		groupsize=groups.size();
        		groupAdapter=new AddGroupAdapter(CTGFM, groups, imageOptions,eventbus,isAddlist,isSelect);
        		group_transfer_group_list.setAdapter(groupAdapter);
        		ListviewofHeight.setListViewHeightBasedOnChildren2(group_transfer_group_list);
        	}else if(PhoneDeviceData.isConnNET(CTGFM)){
    			getContacts(userInfo.userid);
    		}
    	}
		
    	if(contacts!=null&&contacts.size()>0){
    		assorts =null;
    		// Share mode and invite mode build the index letters with different StringUtil
    		// routines, sortrims and sortrims1.
    		if(isshare){
    			assorts = StringUtil.sortrims(contacts);
    		}else{
    			assorts = StringUtil.sortrims1(contacts);
    		}
    		
    		memberadapter = new AddMemberAdapter(CTGFM, contacts, imageOptions,eventbus,isAddlist,isshare);
    		group_transfer_main_list.setAdapter(memberadapter);
    		
    		// Every letter section is expanded so the list shows all contacts at once.
    		int length = memberadapter.getGroupCount();
    		for(int t =0;t<length;t++){
    			group_transfer_main_list.expandGroup(t);
    		}
    		assortView.setAssort(assorts);
			assortView.invalidate();	
			
			// The list height is set from the contact count, so the list lays out at full size
			// instead of scrolling on its own.
			ListviewofHeight.setListViewHeightBasedOnChildren(group_transfer_main_list, contacts.size());
			
    	}else if(PhoneDeviceData.isConnNET(CTGFM)){
			getContacts(userInfo.userid);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.group_transfer_main_back:
				appm.finishActivity();
			break;
			case R.id.group_transfer_main_srue:
				if(isshare){
					// The last checked entry the loop reaches wins, so only one target is ever
					// used. If none is checked, tempInfo stays freshly built and an ID of 0 ends
					// the click.
					int size=ConstantsYpy.sharemap.size();
					if(size>0){
						ContactInfoBase tempInfo=new ContactInfoBase();
						for(int t:ConstantsYpy.sharemap.keySet()){
							if(ConstantsYpy.sharemap.get(t).isChecked()){
								tempInfo=(ContactInfoBase)ConstantsYpy.sharemap.get(t).getTag();
							}
						}
						if(tempInfo.getID()==0) break;
						
						// A non-empty hxgroupid marks a group, which opens a group chat (chatType
						// 2). Otherwise a one-to-one chat (chatType 1) opens with the contact's
						// hxuserid as a string.
						if(tempInfo.getHxgroupid()!=null&&!"".equals(tempInfo.getHxgroupid())){
							Intent intent = new Intent(CTGFM, ChatActivity.class);
							intent.putExtra("msg", msg);
							intent.putExtra("logourl", tempInfo.getLogo());
							intent.putExtra("chatname", tempInfo.getName());
							intent.putExtra("groupId", tempInfo.getHxgroupid());
							intent.putExtra("grouprealId", tempInfo.getID());
							intent.putExtra("chatType", 2);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							finish();
						}else{
							Intent intent = new Intent(CTGFM, ChatActivity.class);
							intent.putExtra("msg", msg);
							intent.putExtra("logourl", tempInfo.getLogo());
							intent.putExtra("chatname", tempInfo.getName());
							intent.putExtra("userId", tempInfo.getHxuserid()+"");
							intent.putExtra("uId", tempInfo.getID());
							intent.putExtra("chatType", 1);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							finish();
						}
					}
					
				}else{
					addMembers();//添加好友
				}
			break;
		}
	}
	
	/**
	 * EventBus 事件回调
	 */
	public void onEventMainThread(EventAction actiontag){
	}
	
	/**
	 * Joins the picked IDs with commas, so IDs 12, 7 and 30 become "12,7,30". With nothing picked,
	 * or with no network, no request is sent.
	 */
	private void addMembers(){
		
		int userid=0;
		if(userInfo!=null){
			userid=userInfo.userid;
		}
		StringBuilder tousersid=new StringBuilder();
		if(isAddlist!=null&&isAddlist.size()>0){
			for(int t=0;t<isAddlist.size();t++){
				if(t==0){
					tousersid.append(""+isAddlist.get(t).getID());
				}else{
					tousersid.append(","+isAddlist.get(t).getID());
				}
			}
			
			if(PhoneDeviceData.isConnNET(CTGFM)&&tousersid!=null){
				//post
				VerifyInfo verifyinfo = new VerifyInfo();
				// Application type 3. The team manager is the sender, the signed-in user is the
				// target user, and the picked friends go in tousersid; userInfo must be non-null
				// here.
				verifyinfo.setApplytype(3);
				verifyinfo.setFromuserid(groupInfo.getManagerid());
				verifyinfo.setTousersid(tousersid.toString());
				verifyinfo.setTouserid(userInfo.userid);
				verifyinfo.setTeamid(groupInfo.getTeamid());
								
				getNetTeamData2(verifyinfo);
			}
		}		
	}
	
	/**
	 * Shows the progress HUD, reusing it if already showing, and POSTs the VerifyInfo as JSON to
	 * ApplyToFriend. On success it shows a toast, raises the group-update flag and closes the
	 * screen.
	 */
	private void getNetTeamData2(final VerifyInfo verifyinfo){
		if (dialogPUD == null || !dialogPUD.isShowing()) {
			dialogPUD =  ProgressHUD.show(CTGFM, "", true, true, null);
		}
		dialogPUD.show();
		
		Uri.Builder builder = Uri.parse("http://webapi.example/api/User/ApplyToFriend").buildUpon();
		JSONObject jsonRequest=null;
		if(verifyinfo!=null){
			jsonRequest=requestBeanToJson(verifyinfo);
		}
		Response.Listener<JSONObject> requestlisten=new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if(response!=null){
					// result is read before "rows" and "msg". If "result" is true but "rows" is
					// missing, the exception leaves result true, and the reply still counts as
					// success.
					boolean result=false;
					try {
						 result=response.getBoolean("result");
						 String rows=response.getString("rows");
						 String msg=response.getString("msg");
					} catch (Exception e) {
						if(dialogPUD!=null){
							dialogPUD.dismiss();
						}
					}
					if(result){
						ToastUtils.getCenterDownToast(CTGFM, "邀请成功！");
						// Sets the shared ConstantsYpy.is_Update_Group flag after a successful
						// invite, before the screen closes.
						ConstantsYpy.is_Update_Group=true;
						appm.finishActivity();
					}else{
						ToastUtils.getCenterDownToast(CTGFM, "请求失败！");
					}
				}
				if(dialogPUD!=null){
					dialogPUD.dismiss();
				}
			}
		};
		Response.ErrorListener errorlisten=new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(dialogPUD!=null){
					dialogPUD.dismiss();
				}
			}
		};
		JsonObjectRequest jsonnet=new MyJsonRequest(Method.POST,builder.toString(), jsonRequest, requestlisten, errorlisten);
		que.addTask(CTGFM, jsonnet);
	}
	
	/**
	 * Same request as getNetTeamData2, meant for one item of a numbered series. Only the call
	 * whose index equals size closes the HUD, shows a toast and finishes. For example, with size
	 * 3, calls 1 and 2 stay silent and call 3 reports.
	 */
	private void getNetTeamData(final VerifyInfo verifyinfo,final int index,final int size){
		if (dialogPUD == null || !dialogPUD.isShowing()) {
			dialogPUD =  ProgressHUD.show(CTGFM, "", true, true, null);
		}
		dialogPUD.show();
		
		Uri.Builder builder = Uri.parse("http://webapi.example/api/User/ApplyToFriend").buildUpon();
		JSONObject jsonRequest=null;
		if(verifyinfo!=null){
			jsonRequest=requestBeanToJson(verifyinfo);
		}
		Response.Listener<JSONObject> requestlisten=new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if(response!=null){
					boolean result=false;
					try {
						 result=response.getBoolean("result");
						 String rows=response.getString("rows");
					} catch (Exception e) {
						if(dialogPUD!=null){
							dialogPUD.dismiss();
						}
					}
					if(result){
						if(index==size){
							if(dialogPUD!=null){
								dialogPUD.dismiss();
							}
							ToastUtils.getCenterDownToast(CTGFM, "邀请成功！");
							appm.finishActivity();
						}
					}else{
						if(index==size){
							if(dialogPUD!=null){
								dialogPUD.dismiss();
							}
							ToastUtils.getCenterDownToast(CTGFM, "请求失败！");
						}
					}
				}else{
					if(index==size){
						if(dialogPUD!=null){
							dialogPUD.dismiss();
						}
					}
				}
			}
		};
		Response.ErrorListener errorlisten=new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(index==size){
					if(dialogPUD!=null){
						dialogPUD.dismiss();
					}
				}
			}
		};
		JsonObjectRequest jsonnet=new MyJsonRequest(Method.POST,builder.toString(), jsonRequest, requestlisten, errorlisten);
		que.addTask(CTGFM, jsonnet);
	}
	
	
	/**
	 * Fastjson turns the bean into a JSON tree, and its text is reparsed into an org.json
	 * JSONObject for Volley. A null bean or a JSONException yields null, and the request is then
	 * built with a null body.
	 */
	private JSONObject requestBeanToJson(Object bean) {
		JSONObject jsonRequest =null;
		if (bean != null) {
			try {
				jsonRequest = new JSONObject(JSON.toJSON(bean).toString());
			} catch (JSONException e) {
			}
		}
		return jsonRequest;
	} 
	
	/** 
	 * 从网络获取群组数据,没有下拉刷新功能
	 */
	private void getContacts(int userid) {
		if (dialogPUD == null || !dialogPUD.isShowing()) {
			dialogPUD =  ProgressHUD.show(CTGFM, "", true, true, null);
		}
		dialogPUD.show();
		
		Uri.Builder builder = Uri.parse("http://webapi.example/api/User/GetFriendGroupList?userid="+userid).buildUpon();
		
		Response.Listener<JSONObject> requestlisten=new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// rows starts empty so the parse below still runs when reading the reply fails
				// part way.
				String rows="";
				if(response!=null){
					try {
						 boolean result=response.getBoolean("result");
						 // A false result whose "data" is "relogin" shows the login-conflict
						 // dialog and stops handling this reply.
						 if(!result){
							if(("relogin").equals(response.get("data"))){
								HttpRequestDialogUtils.showConflictDialog(GroupAddmemberMain.this);
								return;
							}
						 }
						 result=response.getBoolean("result");
						 String msg=response.getString("msg");
						 rows=response.getString("rows");
					} catch (Exception e) {
						if(dialogPUD!=null){
							dialogPUD.dismiss();
						}
					}
					 // Each entry carries a grouptype: 1 holds the group list, used only in share
					 // mode, and 2 holds the friend list.
					 ArrayList<ContactSportAllPojo> contactlist = (ArrayList<ContactSportAllPojo>) JSON.parseArray(rows, ContactSportAllPojo.class); 
					 if(contactlist!=null&&contactlist.size()>0){
						 for(int t=0;t<contactlist.size();t++){
							 if(isshare){
								 if(1==contactlist.get(t).getGrouptype()){
										groups=contactlist.get(t).getFriendlist();
										groupAdapter=new AddGroupAdapter(CTGFM, groups, imageOptions,eventbus,isAddlist,isSelect);
										group_transfer_group_list.setAdapter(groupAdapter);
										ContactTools contacttool = ContactTools.getContactToolsPojo();
										contacttool.setContexts(CTGFM, null);
										contacttool.getSigLruCache();
										contacttool.setSigLruCache("groupkey", groups);
										ListviewofHeight.setListViewHeightBasedOnChildren2(group_transfer_group_list);
								 }
							 }
							 
								if(2==contactlist.get(t).getGrouptype()){
									contacts=contactlist.get(t).getFriendlist();
									
									String[] assort=null;
									if(isshare){
										assort = StringUtil.sortrims(contacts);
							    	}else{
							    		assort = StringUtil.sortrims1(contacts);
							    	}
									
									memberadapter = new AddMemberAdapter(CTGFM, contacts, imageOptions,eventbus,isAddlist,isshare);
									group_transfer_main_list.setAdapter(memberadapter);
									
									int length = memberadapter.getGroupCount();
						    		for(int t1 =0;t1<length;t1++){
						    			group_transfer_main_list.expandGroup(t1);
						    		}
						    		
						    		// Sets each contact's hxuserid to the MD5 of "u" plus its ID,
						    		// so ID 42 gets the MD5 of "u42". These are the same objects
						    		// the adapter holds and the cache stores below.
						    		for(int r=0;r<contacts.size();r++){
										//hxuserid 取 "u"+ID 的MD5值
										contacts.get(r).setHxuserid(StringUtil.getMD5("u"+contacts.get(r).getID()));
									}
						    		assortView.setAssort(assort);
									assortView.invalidate();
									// Caches the friends under "contactkey", the key processLogic
									// reads, so the next open can skip the fetch.
									ContactTools contacttool = ContactTools.getContactToolsPojo();
									contacttool.setContexts(CTGFM, null);
									contacttool.getSigLruCache();
									contacttool.setSigLruCache("contactkey", contacts);
									
									ListviewofHeight.setListViewHeightBasedOnChildren(group_transfer_main_list, contacts.size());
								}
						 }
						 
							if(dialogPUD!=null){
								dialogPUD.dismiss();
							}
					 }else{
						 if(dialogPUD!=null){
								dialogPUD.dismiss();
							}
					 }
				}else{
					if(dialogPUD!=null){
						dialogPUD.dismiss();
					}
				}
			}
		};
		Response.ErrorListener errorlisten=new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if(dialogPUD!=null){
					dialogPUD.dismiss();
				}
			}
		};
		JsonObjectRequest jsonobj=new MyJsonRequest(Method.GET,builder.toString(), null, requestlisten, errorlisten);
		que.addTask(CTGFM, jsonobj);
	}
	
	
	/**
	 * Jumps the contact list to the touched index letter and shows that letter in a popup. The
	 * popup is created on the first touch, its text is updated while the finger moves, and it is
	 * dismissed on release.
	 */
	private void setAssortViewOnTouch() {
		assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
			PopupWindow popupWindow;
			View dialogView = LayoutInflater.from(CTGFM).inflate(R.layout.dialog_contact_search_main, null);
			TextView text = (TextView) dialogView.findViewById(R.id.dialog_contact_text);
			
			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				popupWindow = null;
			}
			
			@Override
			public void onTouchAssortListener(String str) {
				// Looks the letter up in the adapter's letter table. -1 means no contacts start
				// with it, and the list stays where it is.
				int index=memberadapter.getAssort().getHashList().indexOfKey(str);
				if (index != -1) {
					group_transfer_main_list.setSelectedGroup(index);
				}
				if (popupWindow != null) {
					text.setText(str);
				} else {
					// An 85 by 95 pixel popup, not focusable, centred over the window's decor
					// view.
					popupWindow = new PopupWindow(dialogView, 85, 95, false);
					popupWindow.showAtLocation(CTGFM.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
				text.setText(str);
			}
		});
		
	}
}
