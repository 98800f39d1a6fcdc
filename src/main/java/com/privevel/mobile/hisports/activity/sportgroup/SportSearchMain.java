/*
 * Screen for searching people and teams through a web API and sending a friend request or a
 * team-join request from a result row. The base activity's hooks lay out the views, wire the
 * listeners and then run processLogic, which loads cached contacts and the sport list and starts
 * one search of each kind when the device is online. Each search response is parsed with fastjson
 * into ContactInfoBase rows, which become a new adapter and the perlist or grouplist field read by
 * the row click handlers. A successful request clears that tab's search box and reruns its search
 * with an empty query. All requests share one progress dialog, which is shown before the request
 * and dismissed on response or error.
 */
package com.privevel.mobile.hisports.activity.sportgroup;

import android.content.Intent;
import android.net.Uri;
import android.net.Uri.Builder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.adapter.GroupSearchAdapter;
import com.privevel.mobile.hisports.bean.KDicVersion;
import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hisports.bean.sportgroup.GroupDetailInfo;
import com.privevel.mobile.hisports.bean.sportgroup.VerifyInfo;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.engin.ContactTools;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.utils.PhoneDeviceData;
import com.privevel.mobile.hisports.utils.ToastUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.popuwindow.PopuItem;
import com.privevel.mobile.hisports.view.popuwindow.PopuJar;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.ypy.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SportSearchMain extends BaseYpyActivity
{
	/**
	 * Alias for the activity, used both as the Context for tools and requests and as the click
	 * listener for every button.
	 */
	SportSearchMain context = this;
	private Button groupmain_butn_person,groupmain_butn_group,group_search_butn,group_search_butn2,groupsearch_create_butn;
	private LinearLayout group_search_person_ll,group_search_group_ll;
	private ListView groupsearch_person_list,groupsearch_group_list;
	private EditText group_search_content,group_search_content2;
	private GroupSearchAdapter searchperson,searchgroup;
	private TextView groupmain_back,groupmain_title;
	/**
	 * Latest search results; row click handlers index these by position, so each is replaced only
	 * together with the adapter built from the same list.
	 */
	private ArrayList<ContactInfoBase> grouplist,perlist;
	private PopuJar mPoputype;
	/**
	 * Public and static so other code can set it; processLogic resets it, and onResume closes this
	 * screen through appm when it is true.
	 */
	public static boolean isfinish = false;
	private List<KDicVersion> sports;
	private ContactTools contacttool;
	/**
	 * -1 marks no id. persocid is set only by the search box watcher; groupcid comes from the city
	 * dictionary and is sent with every team search.
	 */
	private int persocid = -1,groupcid = -1;
	private GroupDetailInfo groupinfo = null;
	/**
	 * Cached contact lists; contactlist is handed to both search adapters.
	 */
	private ArrayList<ContactInfoBase> qiuduilist = null,contactlist = null;
	
	@Override
	protected void setConentView()
	{
		super.setConentView();
		setContentView(R.layout.activity_sportsearch_main);
	}

	@Override
	protected void init()
	{
		super.init();
		groupmain_butn_person = (Button) findViewById(R.id.groupmain_butn_person);
		groupmain_butn_group = (Button) findViewById(R.id.groupmain_butn_group);
		group_search_butn = (Button)findViewById(R.id.group_search_butn);
		group_search_butn2 = (Button)findViewById(R.id.group_search_butn2);
		groupsearch_create_butn = (Button)findViewById(R.id.groupsearch_create_butn);
		group_search_person_ll = (LinearLayout)findViewById(R.id.group_search_person_ll);
		group_search_group_ll = (LinearLayout)findViewById(R.id.group_search_group_ll);
		groupsearch_person_list = (ListView)findViewById(R.id.groupsearch_person_list);
		groupsearch_group_list = (ListView)findViewById(R.id.groupsearch_group_list);
		group_search_content = (EditText)findViewById(R.id.group_search_content);
		group_search_content2 = (EditText)findViewById(R.id.group_search_content2);
		groupmain_back = (TextView) findViewById(R.id.groupmain_back);
		groupmain_title = (TextView) findViewById(R.id.groupmain_title);
		// The screen opens on the people tab, matching the selection state the tab buttons set in
		// onClick.
		groupmain_title.setText("添加人员");
		groupmain_butn_person.setSelected(true);
		groupmain_butn_group.setSelected(false);
		group_search_person_ll.setVisibility(View.VISIBLE);
		group_search_group_ll.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void setOnClickListener()
	{
		super.setOnClickListener();
		groupmain_back.setOnClickListener(context);
		groupmain_butn_person.setOnClickListener(context);
		groupmain_butn_group.setOnClickListener(context);
		group_search_butn.setOnClickListener(context);
		group_search_butn2.setOnClickListener(context);
		groupsearch_create_butn.setOnClickListener(context);
		group_search_content.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Looks for a sport whose name equals the whole text exactly; the first match
				// wins. With no match persocid keeps its previous value rather than going back to
				// -1. Example: typing a name listed with cid 5 sets persocid to 5.
				if(null != sports && sports.size() > 0)
				{
					for(int i = 0; i < sports.size(); i++)
					{
						if(s.toString().equals(sports.get(i).name))
						{
							persocid = sports.get(i).cid;
							break;
						}
					}
				}
			}
		});
		groupsearch_person_list.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
			{
				// Friend request, applytype 1, addressed to the clicked row's user id; the fields
				// stay unset when userInfo is null.
				VerifyInfo info = new VerifyInfo();
				if(null != userInfo)
				{
					info.setFromuserid(userInfo.userid);
					info.setTouserid(perlist.get(position).getID());
					info.setApplytype(1);
				}
				if(PhoneDeviceData.isConnNET(SportSearchMain.this.context) && null != info)
				{
					// Blocks a request to one's own account by comparing the row id with the
					// signed-in user id.
					if(perlist.get(position).getID() == userInfo.userid)
						ToastUtils.getCenterDownToast(SportSearchMain.this.context, "不能添加自己为好友!");
					else
						getApplyToFriend(info, 1);
				}
			}
		});
		groupsearch_group_list.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
			{
				if(PhoneDeviceData.isConnNET(context))
				{
					// Team request, applytype 2: it goes to the team's manager and carries the
					// team id. It is sent only when the device is online and userInfo is set.
					VerifyInfo info = new VerifyInfo();
					if(null != userInfo)
					{
						info.setFromuserid(userInfo.userid);
						info.setTouserid(grouplist.get(position).getManagerid());
						info.setTeamid(grouplist.get(position).getID());
						info.setApplytype(2);
						getApplyToFriend(info, 2);
					}
				}
			}
		});
	}

	@Override
	protected void processLogic()
	{
		super.processLogic();
		eventbus = EventBus.getDefault();
		isfinish = false;
		// The contact caches must be loaded before any search response arrives, because both
		// adapters receive contactlist.
		setContactData();
		sports = AisportDao.getInstance().findSportTypeList();
		groupcid = sps.getCityDic().cid;
		if(PhoneDeviceData.isConnNET(context))
		{
			// Starts both tabs with an empty query: teams without coordinates, people with them.
			getNetTeamData("",false);
			getNetData("",true);
		}
	}

	private void setContactData()
	{
		// The tool gets its context and its LRU cache before any read; the two lists are then read
		// under the keys "contactkey" and "groupkey".
		contacttool = ContactTools.getContactToolsPojo();
		contacttool.setContexts(context, null);
		contacttool.getSigLruCache();
		contactlist = contacttool.getContactCache("contactkey");
		qiuduilist = contacttool.getContactCache("groupkey");
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(isfinish)
			appm.finishActivity();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.groupmain_back:
			appm.finishActivity();
			break;
		case R.id.groupmain_butn_person:
			groupmain_butn_person.setSelected(true);
			groupmain_butn_group.setSelected(false);
			group_search_person_ll.setVisibility(View.VISIBLE);
			group_search_group_ll.setVisibility(View.INVISIBLE);
			break;
		case R.id.groupmain_butn_group:
			groupmain_butn_person.setSelected(false);
			groupmain_butn_group.setSelected(true);
			group_search_person_ll.setVisibility(View.INVISIBLE);
			group_search_group_ll.setVisibility(View.VISIBLE);
			break;
		case R.id.group_search_butn:
			// An empty box runs a location-based search without checking connectivity. Text is
			// searched by name only, without coordinates, and only when online.
			if("".equals(group_search_content.getText().toString()))
				getNetData(group_search_content.getText().toString(),true);
			else if(PhoneDeviceData.isConnNET(context))
				getNetData(group_search_content.getText().toString(),false);
			break;
		case R.id.groupsearch_create_butn:
			startActivity(new Intent(context, GroupCreate1Main.class));
			break;
		case R.id.group_search_butn2:
			// The city id is read again on each click, so a city changed elsewhere applies to the
			// next team search.
			groupcid = sps.getCityDic().cid;
			// With no city (-1) and an empty box the search runs without coordinates and without a
			// connectivity check. Otherwise it runs with coordinates, but only when online.
			if(-1 == groupcid && "".equals(group_search_content2.getText().toString()))
				getNetTeamData(group_search_content2.getText().toString(),false);
			else if(PhoneDeviceData.isConnNET(context))
				getNetTeamData(group_search_content2.getText().toString(),true);
			break;
		default:
			break;
		}
	}
	
	/*
	 * 获取搜索人员数据
	 */
	private void getNetData(String name,boolean islocation)
	{
		// Reuses a dialog that is already showing, so overlapping requests share one dialog
		// instead of stacking several.
		if(null == dialogPUD || !dialogPUD.isShowing())
			dialogPUD = ProgressHUD.show(context, "", true, true, null);
		dialogPUD.show();
		// Only non-empty names are encoded. If UTF-8 encoding fails the name becomes empty, which
		// turns the request into an unfiltered search.
		if(name != null && !"".equals(name))
		{
			try
			{
				name = URLEncoder.encode(name,"UTF-8");
			} catch (UnsupportedEncodingException e)
			{
				name = "";
			}
		}
		Builder builder = null;
		// Coordinates come from the static ConstantsYpy fields when the search is location-based.
		if(islocation)
			builder = Uri.parse("http://webapi.example/api/User/SearchUser?nickname="+name+"&latitude="+ConstantsYpy.Latitude+"&longitude="+ConstantsYpy.Longitude).buildUpon();
		else
			builder = Uri.parse("http://webapi.example/api/User/SearchUser?nickname="+name).buildUpon();
		Listener<JSONObject> requestlisten = new Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				if(null != response)
				{
					boolean result = false;
					String rows = "";
					try
					{
						// Each key is read in turn and "msg" is read but discarded. If a key is
						// missing, getBoolean or getString throws and the catch dismisses the
						// dialog. Whatever was read before the failure is kept.
						result = response.getBoolean("result");
						response.getString("msg");
						rows = response.getString("rows");
					} catch (Exception e)
					{
						if(dialogPUD != null)
							dialogPUD.dismiss();
					}
					// The list and its adapter change only on a true result with non-empty rows. A
					// failed or empty reply leaves the earlier results on screen.
					if(result && rows != null && !"".equals(rows))
					{
						ArrayList<ContactInfoBase> list = (ArrayList<ContactInfoBase>)JSON.parseArray(rows, ContactInfoBase.class);
						if(null != list)
						{
							// Mode 1 tells the adapter these rows are people.
							searchperson = new GroupSearchAdapter(context,eventbus,list,1,imageOptions,userInfo,contactlist);
							groupsearch_person_list.setAdapter(searchperson);
							perlist = list;
						}
					}
				}
				if(dialogPUD != null)
					dialogPUD.dismiss();
			}
		};
		ErrorListener errorlisten = new ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if(dialogPUD != null)
					dialogPUD.dismiss();
			}
		};
		// GET with no body; que.addTask queues the request against this activity.
		JsonObjectRequest jsonnet = new MyJsonRequest(Method.GET,builder.toString(),null,requestlisten,errorlisten);
		que.addTask(context, jsonnet);
	}
	
	/*
	 * 获取搜索团队数据
	 */
	private void getNetTeamData(String name,boolean islocation)
	{
		if(null == dialogPUD || !dialogPUD.isShowing())
			dialogPUD = ProgressHUD.show(context, "", true, true, null);
		dialogPUD.show();
		if(name != null && !"".equals(name))
		{
			try
			{
				name = URLEncoder.encode(name,"UTF-8");
			} catch (UnsupportedEncodingException e)
			{
				name = "";
			}
		}
		Builder builder = null;
		// The city id is always in the query, even when it is -1.
		if(islocation)
			builder = Uri.parse("http://webapi.example/api/Team/SearchTeam?cid="+groupcid+"&latitude="+ConstantsYpy.Latitude+"&longitude="+ConstantsYpy.Longitude+"&teamname="+name).buildUpon();
		else
			builder = Uri.parse("http://webapi.example/api/Team/SearchTeam?cid="+groupcid+"&teamname="+name).buildUpon();
		Listener<JSONObject> requestlisten = new Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				if(null != response)
				{
					boolean result = false;
					String rows = "";
					try
					{
						result = response.getBoolean("result");
						rows = response.getString("rows");
					} catch (Exception e)
					{
						if(dialogPUD != null)
							dialogPUD.dismiss();
					}
					if(result && rows != null && !"".equals(rows))
					{
						ArrayList<ContactInfoBase> list = (ArrayList<ContactInfoBase>)JSON.parseArray(rows, ContactInfoBase.class);
						if(null != list)
						{
							// Mode 2 marks team rows; the adapter still gets contactlist.
							searchgroup = new GroupSearchAdapter(context,eventbus,list,2,imageOptions,userInfo,contactlist);
							groupsearch_group_list.setAdapter(searchgroup);
							grouplist = list;
						}
					}
				}
				if(dialogPUD != null)
					dialogPUD.dismiss();
			}
		};
		ErrorListener errorlisten = new ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if(dialogPUD != null)
					dialogPUD.dismiss();
			}
		};
		JsonObjectRequest jsonnet = new MyJsonRequest(Method.GET,builder.toString(),null,requestlisten,errorlisten);
		que.addTask(context, jsonnet);
	}
	
	/**
	 * @Description:提交加好友申请
	 * @return void
	 */
	private void getApplyToFriend(VerifyInfo verifyinfo,final int flag)
	{
		if(null == dialogPUD || !dialogPUD.isShowing())
			dialogPUD = ProgressHUD.show(context, "", true, true, null);
		dialogPUD.show();
		// POST to the friend-application endpoint; the body is the VerifyInfo converted to
		// org.json, or null when no info is given.
		Builder builder = Uri.parse("http://webapi.example/api/User/ApplyToFriend").buildUpon();
		JSONObject jsonRequest = null;
		if(null != verifyinfo)
			jsonRequest = requestBeanToJson(verifyinfo);
		Listener<JSONObject> requestlisten = new Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				if(null != response)
				{
					boolean result = false;
					String msg = "";
					try
					{
						result = response.getBoolean("result");
						// "rows" must be present even though its value is unused. "result" is read
						// first, so a later missing key can leave result true and msg empty.
						response.getString("rows");
						msg = response.getString("msg");
					} catch (Exception e)
					{
						if(dialogPUD != null)
							dialogPUD.dismiss();
					}
					// On success the server message is shown and a "system_verify_unread" event is
					// posted on the event bus. The tab named by flag is then cleared and searched
					// again: people with coordinates, teams without.
					if(result)
					{
						ToastUtils.getCenterDownToast(context, msg);
						eventbus.post(new EventAction(null,"system_verify_unread"));
						switch (flag)
						{
						case 1:
							group_search_content.setText("");
							getNetData("", true);
							break;
						case 2:
							group_search_content2.setText("");
							getNetTeamData("",false);
							break;
						default:
							break;
						}
					}else
						ToastUtils.getCenterDownToast(context, msg);
				}
				if(dialogPUD != null)
					dialogPUD.dismiss();
			}
		};
		ErrorListener errorlisten = new ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if(dialogPUD != null)
					dialogPUD.dismiss();
			}
		};
		JsonObjectRequest jsonnet = new MyJsonRequest(Method.POST,builder.toString(),jsonRequest,requestlisten,errorlisten);
		que.addTask(context, jsonnet);
	}

	/**
	 * @Description:将ui层请求的javabean转为json对象
	 * @return JSONObject
	 */
	private JSONObject requestBeanToJson(Object bean)
	{
		JSONObject jsonRequest = null;
		if(null != bean)
		{
			try
			{
				jsonRequest = new JSONObject(JSON.toJSON(bean).toString());
			} catch (JSONException e)
			{
				
			}
		}
		return jsonRequest;
	}
	
	/*
	 * 设置搜索类型弹出框
	 */
	private void setTypePopu(List<KDicVersion> showtypelist)
	{
		// Builds a type popup with one item per entry. The click and dismiss handlers do nothing,
		// and the popup is not shown here.
		mPoputype = new PopuJar(SportSearchMain.this,1);
		if(null != showtypelist && showtypelist.size() > 0)
		{
			for(int i = 0; i < showtypelist.size(); i++)
				mPoputype.addPopuItem(new PopuItem(showtypelist.get(i),null));
		}
		mPoputype.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener()
		{
			@Override
			public void onItemClick(PopuJar source, int pos)
			{}
		});
		mPoputype.setOnDismissListener(new PopuJar.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
			}
		});
	}
}
