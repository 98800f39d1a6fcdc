/*
 * Handles the second entry of a six-character pay password and submits it when it matches the
 * first entry. The first entry arrives in the "firstpassword" extra, and intenttype only chooses
 * the title. The GridPasswordView sets issame when a full entry matches, and the confirm button
 * checks the match again before calling commitPassword. commitPassword sends a Volley GET to
 * UpdatePayPwd. On success it marks the user as having a pay password and pops back to
 * UserCardActivity; on failure a dialog posts "pay_password_fail" on the EventBus and closes the
 * screen. Bus registration and the request queue both start in onCreate and are released in
 * onDestroy.
 */
package com.privevel.mobile.hisports.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.privevel.mobile.hisports.logic.AisportActivityManager;
import com.privevel.mobile.hisports.view.DialogTwobuts;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.TopToastView;
import com.privevel.mobile.hisports.view.gridpasswordview.GridPasswordView;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.ypy.eventbus.EventBus;

import org.json.JSONObject;

/**
 * 
 * 再次输入密码
 * 
 * 参数：intenttype：forget "忘记密码",set"设置密码",alter"修改密码” 
 */
public class Edit2PasswordActivity  extends BaseActivity implements OnClickListener {
	/**
	 * TAG also tags requests so that onDestroy can cancel them by it.
	 */
	public static final String TAG = Edit2PasswordActivity.class.getSimpleName();
	
	private TextView tv_tishi;
	private GridPasswordView gpv_normal;
	
	/**传参intenttype："forget"、"alter"或"set"**/
	private String intenttype;
	
	/**
	 * The previous step's entry; the re-entered code must equal it.
	 */
	private String firstPassword;
	
	private final static String FORGET_TYPE_STRING="forget";
	private final static String ALTER_TYPE_STRING="alter";
	private final static String SET_TYPE_STRING="set";
	
	private JsonObjectRequest jsonObjRequest;
	private ProgressHUD _pdPUD;
	private RequestQueue mVolleyQueue;
	
	/**
	 * Refers to this activity from inside anonymous listeners, where this would mean the listener
	 * itself.
	 */
	Edit2PasswordActivity EPWATO=Edit2PasswordActivity.this;
	
	/**
	 * Becomes true once a full six-character entry equals firstPassword, and nothing resets it,
	 * which is why onClick compares again.
	 */
	boolean issame=false;
	
	private EventBus eventbus;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
        eventbus=EventBus.getDefault();
        // The activity is registered here and unregistered in onDestroy; onEventMainThread below
        // is its handler.
        eventbus.register(EPWATO);
        mVolleyQueue = Volley.newRequestQueue(mContext);
        // intenttype only picks the title text; the submission is the same for "forget", "alter"
        // and "set".
        intenttype=getIntent().getStringExtra("intenttype");
        firstPassword=getIntent().getStringExtra("firstpassword");
        initTitle();
        initViews();
    }

	private void initTitle() {
        TextView tv_back = (TextView) (findViewById(R.id.tv_back));
        tv_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        TextView tv_title =(TextView)findViewById(R.id.tv_title);
        // A null or unknown intenttype leaves the title as the layout set it.
        if(intenttype!=null && intenttype.equals(ALTER_TYPE_STRING)){
        	tv_title.setText("密码修改");
        }else if(intenttype!=null && intenttype.equals(SET_TYPE_STRING)){
        	tv_title.setText("设置密码");
        }else if(intenttype!=null && intenttype.equals(FORGET_TYPE_STRING)){
        	tv_title.setText("忘记密码");
        }
	}
	
	private void initViews() {
		tv_tishi = (TextView)Edit2PasswordActivity.this.findViewById(R.id.tv_tishi);
		tv_tishi.setText("请再次填写以确认：");
		gpv_normal = (GridPasswordView) this.findViewById(R.id.gpv_normal);
     	gpv_normal.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onMaxLength(String psw) {
            	// Compares the grid's current value, not psw; a mismatch leaves issame unchanged,
            	// so a later correct entry can still set it.
            	if(psw.length()==6){
            		if(firstPassword.equals(gpv_normal.getPassWord())){
            			issame=true;
            		}
            	}
            	
        	}
        	@Override
        	public void onChanged(String psw) {
        		
        	}
        });
     	((LinearLayout)Edit2PasswordActivity.this.findViewById(R.id.ll_enter)).setVisibility(View.VISIBLE);
     	// The enter row is made visible above so that this confirm button is shown.
     	Button bt_enter = (Button) Edit2PasswordActivity.this.findViewById(R.id.bt_enter);
     	bt_enter.setOnClickListener(Edit2PasswordActivity.this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_enter:
			// the entry may have been edited after it once matched
			if(issame && firstPassword.equals(gpv_normal.getPassWord())){
				commitPassword();
        	}else{
        		//提醒输入密码
        		Toast.makeText(mContext, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
        	}
			break;
		}
	}

	
	/** 
	 * 提交消费密码
	 * */
	private void commitPassword() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		// userid and the entered code are inserted into the query string as they are and sent with
		// GET.
		Uri.Builder builder = Uri.parse("https://api.sportsvenue.example/api/User/UpdatePayPwd?userid="+userInfo.userid+"&newpwd="+gpv_normal.getPassWord().toString()).buildUpon();
		// Only the path is logged, without the query parameters.
		Log.d(TAG, "url:" + builder.build().getPath());
		jsonObjRequest= new MyJsonRequest(Request.Method.GET, builder.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try{
							String str=response.toString();
							// An empty reply counts as a failed update and opens the fail dialog.
							if(response !=null && !TextUtils.isEmpty(response.toString()))
							{
								if(_pdPUD!=null)_pdPUD.dismiss();
								// optBoolean gives false when "result" is missing or not a
								// boolean, so such replies also show the fail dialog.
								boolean result=response.optBoolean("result");
								if(result){
									// Marks the inherited userInfo as having a pay password, then
									// asks AisportActivityManager to pop all activities except
									// UserCardActivity.
									userInfo.issetpaypwd=true;
									AisportActivityManager.getInstance().popAllActivityExceptOne(UserCardActivity.class);
								}else{
									showFailDialog();
								}
							}else{
								showFailDialog();
							}
						} catch (Exception e) {
							// Any exception while reading the reply ends in a network-failure top
							// toast instead of the dialog.
							e.printStackTrace();
							TopToastView.showToast(EPWATO, "请求网络失败");
						}finally{
							// Dismisses the HUD on every path, including the fail-dialog paths
							// that skip the earlier dismiss.
							if(_pdPUD!=null)_pdPUD.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(_pdPUD!=null)_pdPUD.dismiss();
						if (error instanceof TimeoutError) {
							
						} else if(error instanceof NoConnectionError){
							
						} else if (error instanceof AuthFailureError) {
							
						} else if (error instanceof ServerError) {
							
						} else if (error instanceof NetworkError) {
							
						} else if (error instanceof ParseError) {
							
						}else if (error instanceof ClientError) {
							
						}
						// Every error type falls through to a single top toast that shows the
						// error's message.
						TopToastView.showToast(EPWATO, error.getMessage());
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
	
	/**
	 * The dialog button posts a "pay_password_fail" EventAction with a null first argument to
	 * every subscriber on the default bus, this activity included. It then closes the screen
	 * without setting a result.
	 */
	private void showFailDialog() {
		DialogTwobuts dialutil = DialogTwobuts.newDialogPojo();
		dialutil.setViewsFailPassword(EPWATO,new OnClickListener(){
			@Override
			public void onClick(View v) {
				eventbus.post(new EventAction(null,"pay_password_fail"));
				finish();
			}
		},"消费密码设置失败");
	}
	
	/**
	 * Receives EventAction posts on the main thread, including this screen's own
	 * "pay_password_fail", and takes no action.
	 */
	public void onEventMainThread(EventAction actiontag){
	}
	
	 @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by TAG keeps response listeners from running after destruction, and
        // unregistering lets the bus drop its reference to this activity.
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG);
            mVolleyQueue.stop();
        }
        if(eventbus!=null){
        	eventbus.unregister(EPWATO);
        }
    }

}
