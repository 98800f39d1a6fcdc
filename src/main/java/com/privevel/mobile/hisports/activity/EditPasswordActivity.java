/*
 * Drives the six-digit payment-password screen, whose behaviour depends on the "intenttype" extra
 * read in onCreate. In "alter" mode the field count tracks the stage. The first complete entry is
 * sent to the server by verificationOld. After a true result, the next complete entry is forwarded
 * to Edit2PasswordActivity as "firstpassword". In every other mode, the first complete entry is
 * forwarded at once. A "pay_password_fail" EventBus event jumps alter mode straight to the
 * new-password stage. onDestroy undoes the EventBus registration and cancels the queued request
 * made in onCreate.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.view.DialogTwobuts;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.TopToastView;
import com.privevel.mobile.hisports.view.gridpasswordview.GridPasswordView;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.ypy.eventbus.EventBus;

import org.json.JSONObject;

/**
 * 支付密码页面
 *
 */
public class EditPasswordActivity extends BaseActivity implements OnClickListener {
	private static final String SET_TYPE_STRING = "set";//设置密码
	private static final String ALTER_TYPE_STRING = "alter";//修改密码
	private static final String FORGET_TYPE_STRING = "forget";//忘记密码
	/** 页面类型*/
	private String intenttype;
	/**
	 * Used both as the log tag and as the Volley request tag, so onDestroy can cancel exactly this
	 * screen's requests.
	 */
	public static final String TAG = EditPasswordActivity.class.getSimpleName();
	/**
	 * Lets the anonymous listeners reach the activity as EventBus subscriber, toast host and
	 * dialog owner.
	 */
	EditPasswordActivity activity = this;
	private RequestQueue mVolleyQueue;
	private ProgressHUD _pdPUD;
	private JsonObjectRequest jsonObjRequest;
	private TextView tv_tishi;
	private GridPasswordView gpv_normal;
	/**
	 * bus事件
	 */
	private EventBus eventbus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_password);
		eventbus = EventBus.getDefault();
		// Must be paired with the unregister in onDestroy, otherwise events keep arriving at a
		// destroyed activity.
		eventbus.register(activity);
		intenttype = getIntent().getStringExtra("intenttype");
		mVolleyQueue = Volley.newRequestQueue(mContext);
		gpv_normal =  (GridPasswordView) findViewById(R.id.gpv_normal);
		initTitle();
		initViews();
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the grid each time the screen returns to the foreground, for example after coming
		// back from Edit2PasswordActivity, so a stale entry is never resent.
		gpv_normal.clearPassword();
	}
	
	/** 修改密码时的输入次数：1 为旧密码，2 为新密码 */
	private int count =0;
	/**
	 * bus订阅，post事件通知此方法
	 * EventAction actiontag:post事件对象
	 */
	public void onEventMainThread(EventAction actiontag){
		// Only this tag is handled. Setting count to 1 means the next complete entry increments it
		// to 2 and is forwarded as the new password, without re-verifying.
		if(actiontag.getMessageTag().equals("pay_password_fail")){
			if(intenttype!=null && ALTER_TYPE_STRING.equals(intenttype)){
				count=1;
				tv_tishi.setText("请设置天天运动支付密码，用于会员卡消费验证：");
			}
		}
	}
	/** 初始化标题*/
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if(intenttype != null && intenttype.equals(ALTER_TYPE_STRING)){
			tv_title.setText("密码修改");
		}else if(intenttype != null && intenttype.equals(SET_TYPE_STRING)){
			tv_title.setText("设置密码");
		}else if(intenttype != null && intenttype.equals(FORGET_TYPE_STRING)){
			tv_title.setText("忘记密码");
		}
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		if(intenttype != null &&intenttype.equals(ALTER_TYPE_STRING)){
			tv_tishi.setText("请输入旧的支付密码：");
		}else{
			tv_tishi.setText("请设置天天运动支付密码，用于会员卡消费验证：");
		}
		gpv_normal.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onMaxLength(String psw) {
				// Acts only when exactly six characters are entered.
				if(psw.length()==6){
					if(intenttype != null && intenttype.equals(ALTER_TYPE_STRING)){//修改密码
						count++;
						// A successful verification leaves count at 1, so the next entry reaches
						// the count == 2 branch. Every failure path resets count to 0, so the next
						// entry is treated as the old password again.
						if(count == 1){
							String oldPassword = gpv_normal.getPassWord();
							verificationOld(oldPassword);
						}else if(count == 2){
							Intent intent = new Intent(mContext, Edit2PasswordActivity.class);
							intent.putExtra("intenttype", intenttype);
							intent.putExtra("firstpassword",  gpv_normal.getPassWord());
							startActivity(intent);
							
							// Resets the stage so that re-entering this screen starts with
							// old-password verification again.
							count =0;
						}
					}else{
					// Reached for "set", "forget", a null extra or any unknown value.
					Toast.makeText(mContext, "进入确认密码页面", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mContext, Edit2PasswordActivity.class);
					intent.putExtra("intenttype", intenttype);
					intent.putExtra("firstpassword",  gpv_normal.getPassWord());
					startActivity(intent);
					}
				}
			}
			@Override
			public void onChanged(String psw) {
			}
		});
	}
	/**
	 * 修改密码验证旧密码
	 */
	public void verificationOld(final String oldPassword){
		// The HUD is dismissed by both the success and the error listener.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		
		// Builds a GET URL carrying the user id and the entered old password as query parameters.
		Uri.Builder builder = (Uri.parse("https://api.service.example/api/User/CheckPayPwd"+
				"?userid="+ userInfo.userid + "&pwd="+oldPassword)).buildUpon();
		Log.d(TAG,"url:"+builder.build().getPath());
		jsonObjRequest = new MyJsonRequest(Request.Method.GET,builder.toString(),null,
				new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							 try {
						      if (response != null && !TextUtils.isEmpty(response.toString())) {
								 // optBoolean yields false when "result" is missing or not
								 // boolean, so such a reply takes the wrong-password branch.
								 boolean result = response.optBoolean("result");
							      if(result){
							    	  tv_tishi.setText("请设置天天运动支付密码，用于会员卡消费验证：");
							    	  gpv_normal.clearPassword();
							      }else{
							    	  showMissPasswordDialog();
							    	  count = 0;
							    	  gpv_normal.clearPassword();
							      }
							     
							      }else{
									  Toast.makeText(mContext, "请求失败",Toast.LENGTH_SHORT).show();
									  count = 0;
									  gpv_normal.clearPassword();
							      }
							  }catch (Exception e) {
								  e.printStackTrace();
							      Toast.makeText(mContext, "请求失败",Toast.LENGTH_SHORT).show();
							      count = 0;
							      gpv_normal.clearPassword();
							  }
							// Clears the grid on every response path, including the exception
							// path.
							gpv_normal.clearPassword();
							  if (_pdPUD != null) {
								  _pdPUD.dismiss();
							  }
					}
					}, new Response.ErrorListener() {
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
					  // Any Volley error shows its message, resets the stage and clears the grid,
					  // whatever its type.
					  TopToastView.showToast(activity, error.getMessage());
					  count = 0;
					  gpv_normal.clearPassword();
				}
			});
				// 5000 ms initial timeout with one retry. With multiplier 1.0 the retry waits 5000
				// + 5000 × 1.0 = 10000 ms.
				jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
				jsonObjRequest.setTag(TAG);
				// Adds the JSON object request "jsonObjRequest" to the request queue
				mVolleyQueue.add(jsonObjRequest);
	}
	/*
	 * 密码错误提示框
	 */
	private void showMissPasswordDialog() {
		DialogTwobuts dialutil = DialogTwobuts.newDialogPojo();
		// The first button only closes the dialog. The second opens SetPasswordActivity in
		// "forget" mode, then closes the dialog.
		dialutil.setMissPasswordViews(activity,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 取消，关闭对话框
						dialutil.dismissmy();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, SetPasswordActivity.class);
						intent.putExtra("intenttype", FORGET_TYPE_STRING);
						startActivity(intent);
						dialutil.dismissmy();
					}
				}, "消费密码输入错误");
	}
	
	@Override
	public void onClick(View v) {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVolleyQueue != null) {
			// Cancelling by TAG before stopping keeps listeners of pending requests from touching
			// this activity's views after it is destroyed.
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		if(eventbus!=null){
			eventbus.unregister(activity);
		}
	}

	
}
