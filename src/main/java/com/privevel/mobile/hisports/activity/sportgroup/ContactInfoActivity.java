/*
 * Shows one user's profile, chosen by the shared ConstantsYpy.User_ID, and offers edit,
 * add-friend, call and chat actions depending on who is viewing. onCreate may set User_ID and
 * isself from a "userid" extra before setupViews reads isself and isrenshi to choose the visible
 * buttons, so that order must be kept. Each onResume shows a progress HUD and calls pullData,
 * whose Volley GET fills the text views, portrait and up to three highlight images and stores the
 * parsed UserInfo in userinfoSub for the button handlers. The add-friend path builds a VerifyInfo
 * and posts it through getNetTeamData; on success it posts an EventBus event and closes the page.
 * onDestroy cancels the profile request, stops the queue and clears isself.
 */
package com.privevel.mobile.hisports.activity.sportgroup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.MyAccountBehaveImageActivity;
import com.privevel.mobile.hisports.activity.MyAccountsEditActivity;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.KDicVersion;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hisports.bean.sportgroup.VerifyInfo;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.tool.Options;
import com.privevel.mobile.hisports.utils.PhoneDeviceData;
import com.privevel.mobile.hisports.utils.StringUtil;
import com.privevel.mobile.hisports.utils.ToastUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.TopToastView;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队成员（好友）详细信息页
 * 
 * @ClassName: ContactInfoActivity
 * @Description: TODO(团队成员（好友）详细信息页)
 */
public class ContactInfoActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Used both as the log tag and as the Volley request tag.
	 */
	private static final String TAG = "ContactInfoActivity";

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private RequestQueue mVolleyQueue;
	/**
	 * Holds the most recent profile request so onDestroy can cancel it.
	 */
	MyJsonRequest jsonObjRequest;
	private ProgressHUD _pdPUD;
	/**
	 * Parsed profile of the viewed user; stays null until a response parses, and the phone and
	 * edit handlers do nothing with it while it is null.
	 */
	private UserInfo userinfoSub = null;
	// 精彩瞬间图片列表
	private List<String> myBehaveImgs = new ArrayList<String>();
	/**
	 * Summary bean passed in by the caller; it is null when the page is opened with only "userid",
	 * and the chat button then does nothing.
	 */
	private ContactInfoBase infobase = null;
	Button btn_edit;
	Button btn_chat;
	Button btn_phone;
	private Context mContext;
	private EventBus eventbus;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_contactinfo_detailmain);
		initTitle();
		// 抽屉"我的账户"只传 userid：按它设置要查看的用户与是否本人
		if (getIntent().hasExtra("userid")) {
			ConstantsYpy.User_ID = getIntent().getIntExtra("userid", 0);
			// isself is true only when the logged-in userInfo inherited from BaseActivity exists
			// and its userid equals the requested id; without the extra, both globals keep
			// whatever the caller set.
			ConstantsYpy.isself = userInfo != null && userInfo.userid == ConstantsYpy.User_ID;
		}
		// Must run after the globals above are set, because it reads isself and isrenshi to pick
		// the buttons.
		setupViews();
		// Created in onCreate, so it exists before the first onResume calls pullData.
		mVolleyQueue = Volley.newRequestQueue(this);
		infobase = (ContactInfoBase) getIntent().getSerializableExtra("contactbeaninfo");
	}

	/**
	 * @Title: setupViews
	 * @Description: TODO(初始化界面控件、监听器)
	 */
	private void setupViews()
	{
		btn_edit = (Button) findViewById(R.id.btn_edit);
		btn_chat = (Button) findViewById(R.id.btn_chat);
		btn_phone = (Button) findViewById(R.id.btn_phone);
		btn_edit.setOnClickListener(this);
		btn_chat.setOnClickListener(this);
		btn_phone.setOnClickListener(this);
		gv_action_photo = (GridView) findViewById(R.id.gv_action_photo);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_signature = (TextView) findViewById(R.id.tv_signature);
		tv_userstadiums = (TextView) findViewById(R.id.tv_userstadiums);
		tv_usercourts = (TextView) findViewById(R.id.tv_usercourts);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
		RelativeLayout rl_show_all_behaves = (RelativeLayout) findViewById(R.id.rl_show_all_behaves);
		rl_show_all_behaves.setOnClickListener(this);
		
		iv_behave1 = (ImageView) findViewById(R.id.iv_behave1);
		iv_behave2 = (ImageView) findViewById(R.id.iv_behave2);
		iv_behave3 = (ImageView) findViewById(R.id.iv_behave3);
		// Own profile shows Edit, call and chat; team personnel (isrenshi) get only call and chat;
		// anyone else sees just the same button relabelled as add-friend.
		if(ConstantsYpy.isself)
		{//是否是本人
			btn_edit.setText("编辑");
			btn_edit.setVisibility(View.VISIBLE);
			btn_phone.setVisibility(View.VISIBLE);
			btn_chat.setVisibility(View.VISIBLE);
		}else if(ConstantsYpy.isrenshi)
		{//球队人事
			btn_edit.setVisibility(View.GONE);
			btn_phone.setVisibility(View.VISIBLE);
			btn_chat.setVisibility(View.VISIBLE);
		}else 
		{//非好友
			btn_edit.setVisibility(View.VISIBLE);
			btn_edit.setText("加为好友");
			btn_phone.setVisibility(View.GONE);
			btn_chat.setVisibility(View.GONE);
		}
		eventbus = EventBus.getDefault();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Shown on every resume, so returning from the edit screen reloads the profile; either
		// Volley listener dismisses it.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		pullData("http://api.service.example/api/User/GetUserInfo?", ConstantsYpy.User_ID + "");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the global so the next profile opened does not inherit own-profile mode.
		ConstantsYpy.isself=false;
		if (jsonObjRequest != null)
		{
			jsonObjRequest.cancel();
		}
		if (mVolleyQueue != null)
		{
			// Stopping the queue also drops the friend request if it is still pending.
			mVolleyQueue.stop();
		}
	}

	/**
	 * @Title: initTitle
	 * @Description: TODO(初始化标题控件)
	 */
	private void initTitle()
	{

		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		// 通过点击页眉左上角返回前一页
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactInfoActivity.this.finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.left_drawer_item_myaccounts));
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btn_phone:
			// Needs a loaded profile with a phone number.
			if(userinfoSub!=null&&userinfoSub.phone!=null)
			{
				String telnum=userinfoSub.phone.trim();
				// The trimmed number must pass StringUtil.mobileCheck, otherwise the tap is
				// silently ignored.
				if(StringUtil.mobileCheck(telnum))
				{
					// ACTION_CALL places the call directly instead of opening the dialer, which on
					// Android requires the CALL_PHONE permission.
					Intent intent =new Intent("android.intent.action.CALL", android.net.Uri.parse("tel:" + telnum));
					 startActivity(intent);  
				}
			}
			break;
		case R.id.btn_edit:
			// Opens the editor only for one's own loaded profile; any other case sends a friend
			// request to User_ID.
			if(ConstantsYpy.isself&&userinfoSub!=null)
			{
				Intent intent=new Intent(this, MyAccountsEditActivity.class);
				intent.putExtra("userinfoSub", userinfoSub);
				startActivity(intent);
			}
			else
			{
				VerifyInfo info=new VerifyInfo();
				// The ids and type are filled in only when a logged-in user exists; otherwise an
				// empty VerifyInfo is sent.
				if(userInfo!=null)
				{
					info.setFromuserid(userInfo.userid);//申请方
					info.setTouserid(ConstantsYpy.User_ID);//被申请方
					info.setApplytype(1);//申请加好友
				}
				
				// 网络连接正常
				if (PhoneDeviceData.isConnNET(this)) 
				{
					if(info!=null)
						getNetTeamData(info);// 请求数据
				}
			}
			break;
		case R.id.btn_chat:
			// The chat screen is fed from infobase, not from the profile loaded by pullData.
			if(infobase!=null)
			{
				Intent intent=new Intent(this,ChatActivity.class);
				intent.putExtra("logourl", infobase.getLogo());
				intent.putExtra("chatname", infobase.getName());
				intent.putExtra("userId", infobase.getHxuserid()+"");
				intent.putExtra("uId", infobase.getID());
				intent.putExtra("chatType", 1);
				startActivity(intent);
			}
			break;
		case R.id.rl_show_all_behaves:
			enterBehave();
			break;
		default:
			break;
		}
	}

	private void enterBehave()
	{
		// Needs at least one image from a previous pullData response.
		if(myBehaveImgs==null||myBehaveImgs.size()<=0)
			return;
		Intent intent=new Intent(this,MyAccountBehaveImageActivity.class);
		intent.putExtra("myBehaveImgs", (Serializable) myBehaveImgs);
		intent.putExtra("userId", ConstantsYpy.User_ID);
		startActivity(intent);
	}

	
	private TextView tv_usercourts;
	private TextView tv_introduce;
	private TextView tv_userstadiums;
	private ImageView iv_portrait;
	/**
	 * @Title: pullData
	 * @Description: TODO(请求网络数据)
	 * @param url
	 *            接口
	 * @param userId
	 *            用户Id
	 */
	
	private void pullData(String url,String userId)
	{
		// The id is appended to the base URL, which already ends in "?", giving a single
		// userid=<id> query parameter.
		Uri.Builder builder = Uri.parse(url+"userid="+userId).buildUpon();
		Log.d(TAG, "load userinfo data:" + builder.toString());
		jsonObjRequest = new MyJsonRequest(Method.GET, builder.toString(), null,
				new Response.Listener<JSONObject>() 
		{
			@Override
			public void onResponse(JSONObject response) 
			{
				// 将关闭消息框统一处理
				try {
					System.out.println("pullData:"+response.toString());
					if(response!=null&&!TextUtils.isEmpty(response.toString())){
						UserInfo result=null;
						// Own profile is parsed through DataLogic; other users are mapped straight
						// onto UserInfo with fastjson.
						if(ConstantsYpy.isself)
						{
							result = DataLogic.getUserInfoLogic(response.toString());
						}else{
							
						result=JSON.parseObject(response.toString(), UserInfo.class);
						}
						// Stored even when null, which disables the phone and edit actions until a
						// later reload succeeds.
						userinfoSub=result;
						if(result!=null)
						{
							tv_name.setText(result.username);
							tv_signature.setText(result.signature);
							// The text is cleared only when there are entries, so an empty list
							// leaves the view's previous text in place.
							if(result.usercourts.size()>0)
							{
								tv_usercourts.setText("");
								for(int i =0;i<result.usercourts.size();i++)
								{
									// Each court type id is resolved to a name through the local
									// AisportDao; an unknown id adds no name, but a line break is
									// still added.
									KDicVersion kDicVersion=AisportDao.getInstance().findSportTypeById(result.usercourts.get(i).courttypeid);
									if(kDicVersion!=null)
									   {
										tv_usercourts.append(kDicVersion.name);
									   }
									// Joins entries with line breaks: three courts give "A\nB\nC",
									// with no trailing break.
									if(i!=(result.usercourts.size()-1))
									{
										tv_usercourts.append("\n");
									}
									
								}
							}
							
							if(result.userstadiums.size()>0)
							{
								tv_userstadiums.setText("");
								for(int i =0;i<result.userstadiums.size();i++)
								{
									tv_userstadiums.append(result.userstadiums.get(i).stadiumname);
									if(i!=(result.userstadiums.size()-1))
									{
									tv_userstadiums.append("\n");
									}
								}
							}
							tv_introduce.setText(result.introduce);
							//显示头像
							imageLoader.displayImage(result.head, iv_portrait, Options.getHeadOptions());
							// At most the first three image URLs are shown, filling the slots in
							// order; for example, two URLs fill iv_behave1 and iv_behave2 and
							// leave iv_behave3 untouched. The full list is kept for enterBehave.
							if(result.userimg!=null&&result.userimg.size()>0)
							{
								
								myBehaveImgs=result.userimg;
								if(result.userimg.size()>2)
								{
									imageLoader.displayImage(result.userimg.get(0), iv_behave1, Options.getUserBehaveOptions());
									imageLoader.displayImage(result.userimg.get(1), iv_behave2, Options.getUserBehaveOptions());
									imageLoader.displayImage(result.userimg.get(2), iv_behave3, Options.getUserBehaveOptions());
								}else if(result.userimg.size()>1)
								{
									imageLoader.displayImage(result.userimg.get(0), iv_behave1, Options.getUserBehaveOptions());
									imageLoader.displayImage(result.userimg.get(1), iv_behave2, Options.getUserBehaveOptions());
								}else
								{
									imageLoader.displayImage(result.userimg.get(0), iv_behave1, Options.getUserBehaveOptions());
								}
							}
						}else
						{
							TopToastView.showToast(ContactInfoActivity.this, "获取失败");
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					TopToastView.showToast(ContactInfoActivity.this, "请求失败");
				}
				if (_pdPUD != null) 
				{
					_pdPUD.dismiss();
				}

			}

		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof NetworkError) {
				} else if (error instanceof ClientError) {
				} else if (error instanceof ServerError) {
				} else if (error instanceof AuthFailureError) {
				} else if (error instanceof ParseError) {
				} else if (error instanceof NoConnectionError) {
				} else if (error instanceof TimeoutError) {
				}
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				TopToastView.showToast(ContactInfoActivity.this, error.getMessage());
			}
		});
		// 5000 ms timeout with one retry; a backoff multiplier of 1.0 keeps the retry at 5000 ms,
		// so a dead server is reported after about ten seconds.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000,
				1,
				1.0F));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * @Title: getNetTeamData
	 * @Description: TODO(网络请求)
	 * @param verifyinfo
	 */
	private void getNetTeamData(VerifyInfo verifyinfo)
	{
		// Reuses the HUD inherited from BaseActivity when it is already showing, so repeated taps
		// do not stack dialogs.
		if (dialogPUD == null || !dialogPUD.isShowing())
		{
			dialogPUD = ProgressHUD.show(this, "", true, true, null);
		}
		dialogPUD.show();
		Uri.Builder builder = Uri.parse("http://api.service.example/api/User/ApplyToFriend").buildUpon();
		JSONObject jsonRequest = null;
		if (verifyinfo != null)
		{
			// With a null bean or a failed conversion, the POST is sent with no body.
			jsonRequest = requestBeanToJson(verifyinfo);
		}
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null)
				{
					boolean result = false;
					String msg = "";
					try {
						// result is read first, so if "rows" or "msg" is missing, result keeps the
						// value already read and msg stays empty.
						result = response.getBoolean("result");

						response.getString("rows");
						msg = response.getString("msg");
					} catch (Exception E)
					{
						if (dialogPUD != null)
						{
							dialogPUD.dismiss();
						}
					}
					if (result)
					{
						ToastUtils.getCenterDownToast(ContactInfoActivity.this, msg);
						// Tells listeners that verification data changed, then closes this page.
						eventbus.post(new EventAction(
								null,"system_verify_unread"));
						finish();
					
					} else
					{// 未成功，提示问题
						ToastUtils.getCenterDownToast(ContactInfoActivity.this, msg);
					}
				}
				// Dismisses the HUD on every response, including a null one.
				if (dialogPUD != null)
				{
					dialogPUD.dismiss();
				}
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Failures only close the HUD; no message is shown.
				if (dialogPUD != null)
				{
					dialogPUD.dismiss();
				}
			}
		};
		JsonObjectRequest jsonnet = new MyJsonRequest(Method.POST,
				builder.toString(), jsonRequest, requestlisten, errorlisten);
		mVolleyQueue.add(jsonnet);

	}

	private JSONObject requestBeanToJson(Object bean)
	{
		JSONObject jsonRequest = null;
		if (bean != null)
		{
			// fastjson serializes the bean, and the text is re-parsed into an org.json object
			// because the Volley request body uses org.json; a JSONException returns null.
			String rjson = JSON.toJSON(bean).toString();
			try
			{
				jsonRequest = new JSONObject(rjson);
			} catch (JSONException e) {
			}
		}
		return jsonRequest;
	}

	/**
	 * 精彩瞬间展示列表信息
	 */
	class MyPicAdapter extends BaseAdapter implements View.OnClickListener
	{
		List<String> list;
		public Context mContext;
		LayoutInflater inflater = null;

		/**
		 * Keeps the caller's list reference, so changes to that list show up after
		 * notifyDataSetChanged.
		 */
		public MyPicAdapter(List<String> listArr, Context contex)
		{
			list = listArr;
			mContext = contex;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			String item = list.get(position);
			if (convertView == null)
			{
				// Inflates a new cell only when there is no recycled view; the tags below are
				// reset on every call, so reused cells point at the current position's URL.
				convertView = inflater.inflate(R.layout.layout_action_gridview_item, null);
			}

			ImageView iv_intranet_image = (ImageView) convertView.findViewById(R.id.iv_intranet_image);
			iv_intranet_image.setTag(item);
			iv_intranet_image.setOnClickListener(this);

			convertView.setTag(item);
			return convertView;
		}

		@Override
		public void onClick(View v)
		{
			// Reads the URL stored in the tag by getView.
			String item = (String) v.getTag();
			System.out.println("item:" + item);

		}
	}
	private MyPicAdapter myAdapter;
	private GridView gv_action_photo;
	private ImageView iv_behave1;
	private ImageView iv_behave2;
	private ImageView iv_behave3;
	private TextView tv_signature;
	private TextView tv_name;
	
}
