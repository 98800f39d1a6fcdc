/*
 * Handles password reset by phone number: the user first asks for an SMS verification code, then
 * submits the phone number, the new password and the code. Both steps are validated in onClick,
 * show a ProgressHUD and send a Volley GET request tagged with TAG. The requests go to a queue
 * this activity owns, and onStop and onDestroy cancel them. A successful reset response is parsed
 * like a login: the activity logs into the chat SDK with credentials hashed from the user id,
 * stores the session in preferences, broadcasts the auth change and finishes.
 */
package com.privevel.mobile.hisports.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.app.AppApplication;
import com.privevel.mobile.hisports.bean.ResultInfo;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.tool.Constants;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.privevel.mobile.hisports.utils.HttpRequestDialogUtils;
import com.privevel.mobile.hisports.utils.StringUtil;
import com.privevel.mobile.hisports.view.ClearEditText;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.TopToastView;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Used as the Volley request tag, so cancelAll(TAG) in onStop and onDestroy drops every
	 * request this activity queued.
	 */
	private static final String TAG = "ForgetPasswordActivity";
	private TextView tv_back;
	private ClearEditText et_username, et_password, et_verify, et_password_again;
	private Button btn_register;
	private Context mContext;
	private LinearLayout ll_get_verification;
	private TextView tv_verification;
	/**
	 * Holds the request most recently built by register or verification; each call overwrites it.
	 */
	JsonObjectRequest jsonObjRequest;
	private RequestQueue mVolleyQueue;
	private ViewPager mPager;
	/**
	 * Progress dialog shown before each request; every listener checks it for null before
	 * dismissing it.
	 */
	private ProgressHUD _pdPUD;
	public InputMethodManager manager;
	/**
	 * Read from the "isAuth" intent extra. When true, a successful reset does not open
	 * MainActivity and only returns RESULT_OK to the caller.
	 */
	private boolean isAuth = false;// 是否需要认证

	// 验证码倒计时
	private CountDownTimer countTimer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division turns milliseconds into whole seconds, e.g. 45500 ms left shows 45.
			// The button is disabled again on each tick.
			tv_verification.setText("剩余：" + millisUntilFinished / 1000 + "秒");
			ll_get_verification.setEnabled(false);
		}

		@Override
		public void onFinish() {
			// Runs after the full 60000 ms. It re-enables the button and restores the label and
			// the background that verification switched on success.
			ll_get_verification.setEnabled(true);
			tv_verification.setText("获取验证码");
			ll_get_verification.setBackgroundResource(R.drawable.shape_pink_corner);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView below, or Android throws at
		// runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		// Each instance gets its own queue, which onDestroy stops.
		mVolleyQueue = Volley.newRequestQueue(mContext);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.layout_forget_password);
		isAuth = getIntent().getBooleanExtra("isAuth", false);
		setupView();
		setTitle("找回密码");
	}

	/**
	 * Takes a String, so the String literal in onCreate binds to this overload rather than
	 * Activity.setTitle(CharSequence). It writes to the layout's tv_title view, not the window
	 * title.
	 */
	private void setTitle(String title) {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
	}

	private void setupView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		
		RelativeLayout rl_root = (RelativeLayout)findViewById(R.id.rl_root);
		rl_root.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching empty space on the root hides the soft keyboard on ACTION_DOWN.
				// Returning false leaves the event free for other handlers.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
						manager.hideSoftInputFromWindow(ForgetPasswordActivity.this.getCurrentFocus().getWindowToken(), manager.HIDE_NOT_ALWAYS);
					}
				}
				return false;
			}
		});

		et_username = (ClearEditText) findViewById(R.id.et_username);
		et_verify = (ClearEditText) findViewById(R.id.et_verify);
		et_password = (ClearEditText) findViewById(R.id.et_password);
		et_password_again = (ClearEditText) findViewById(R.id.et_password_again);

		ll_get_verification = (LinearLayout) findViewById(R.id.ll_get_verification);
		tv_verification = (TextView) findViewById(R.id.tv_verification);
		ll_get_verification.setOnClickListener(this);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_get_verification:// 获取验证码
			// The phone must match ^1\d{10}$: for example "13812345678" (eleven digits, leading 1)
			// passes, while "2381234567" fails and returns before any request.
			if ("".equals(et_username.getText().toString())) {
				TopToastView.showToast(this, "请输入手机号");
				return;
			} else {
				String regExp = "^1\\d{10}$";
				Pattern p = Pattern.compile(regExp);
				Matcher m = p.matcher(et_username.getText().toString());
				if (m.find()) {
				} else {
					TopToastView.showToast(this, "手机号格式错误，请重新输入");
					return;
				}
			}
			// The HUD is shown before the request is queued; the response or error listener
			// dismisses it.
			_pdPUD = ProgressHUD.show(mContext, "获取验证码...", true, true, null);
			verification("http://webapi.example/api/user/getvalidcode?",et_username.getText().toString());
			AppUtil.colseKeyboard(this, et_password);
			if(et_username.getText().toString().length()<11){
				TopToastView.showToast(this, "手机号格式错误，请重新输入");
			}
			break;
		case R.id.tv_back:
			this.finish();
			break;
		case R.id.btn_register:
			// Checks run in a fixed order: phone present, phone format, password present,
			// confirmation equal, code present, network available. The first failure shows a toast
			// and returns without a request.
			if (TextUtils.isEmpty(et_username.getText().toString())) {
				TopToastView.showToast(this, "请输入手机号码");
				btn_register.setEnabled(true);
				return;
			}else {
				String regExp = "^1\\d{10}$";
				Pattern p = Pattern.compile(regExp);
				Matcher m = p.matcher(et_username.getText().toString());
				if (m.find()) {
				} else {
					TopToastView.showToast(this, "手机号格式错误，请重新输入");
					return;
				}
			}
			if (TextUtils.isEmpty(et_password.getText().toString())) {
				TopToastView.showToast(this, "请输入密码");
				btn_register.setEnabled(true);
				return;
			}
			if (!et_password_again.getText().toString()
					.equals(et_password.getText().toString())) {
				TopToastView.showToast(this, "两次密码输入不一致");
				btn_register.setEnabled(true);
				return;
			}
			if (!et_password_again.getText().toString()
					.equals(et_password.getText().toString())) {
				TopToastView.showToast(this, "两次密码输入不一致");
				btn_register.setEnabled(true);
				return;
			}
			if (TextUtils.isEmpty(et_verify.getText().toString())) {
				TopToastView.showToast(this, "请输入验证码");
				btn_register.setEnabled(true);
				return;
			}
			// Network availability is checked only here, on submit, not before sending a code.
			if (AppUtil.isNetworkAvaiable(this)) {
				_pdPUD = ProgressHUD.show(mContext, "正在请求...", true, true, null);
				register("https://webapi.example/api/User/ResetPwd?", et_username.getText().toString(),et_password.getText().toString(),et_verify.getText().toString());
				AppUtil.colseKeyboard(this, et_password);
				return;
			} else {
				TopToastView.showToast(this, "网络不可用，请检查网络");
				btn_register.setEnabled(true);
				return;
			}
		}
	}

	/**
	 * Cancelling here stops Volley from delivering responses for in-flight requests, so their
	 * listeners don't run after the activity stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
		}
	}


	/**
	 * Builds the reset query: the phone is appended as typed, while the password and code go
	 * through Uri.encode, e.g. "a b&c" becomes "a%20b%26c" so it can't break the query string.
	 */
	private void register(String url, String username, String password, String et_verify) {
		Uri.Builder builder = Uri.parse(
				url + "phone=" + username + "&newpwd=" + Uri.encode(password) + "&validcode=" + Uri.encode(et_verify)).buildUpon();
		Log.d(TAG, "update pwd url:" + url);
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response != null && !TextUtils.isEmpty(response.toString())) {
								// Only a false result whose data is "relogin" goes to the conflict
								// dialog and returns. Any other false result still reaches
								// loginLogic below.
								if (!response.getBoolean("result")) {
									if ("relogin".equals(response.get("data"))) {
										HttpRequestDialogUtils
												.showConflictDialog(ForgetPasswordActivity.this);
										return;
									}
								}

								// The reset response is parsed with the login parser, so a success
								// carries the user id and access token used below.
								final UserInfo result = DataLogic
										.loginLogic(response.toString());
								Log.d(TAG,
										"forgot pwd json:"
												+ response.toString());
								Log.d(TAG, "isauth:" + isAuth);

								// Success requires errorCode to be the string "true"; a null
								// result or any other code takes the failure branch.
								if (result != null
										&& "true".equals(result.resultInfo.errorCode)) {
									// Chat credentials are derived from the user id: id = MD5("u"
									// + userid), e.g. userid 42 hashes "u42", and password = MD5
									// of that id.
									String emuserid = StringUtil.getMD5("u"
											+ result.userid);
									String emuserpass = StringUtil
											.getMD5(emuserid);

									// 调用sdk登陆
									EMChatManager.getInstance().login(emuserid,
											emuserpass, new EMCallBack() {
										@Override
										public void onSuccess() {
											// Sets the flag, then loads all conversations once the
											// chat login has succeeded.
											ConstantsYpy.IS_Contact_GetData= true;
											processContactsAndGroups();

											// Pushes the trimmed AppApplication.currentUserNick as
											// the chat nickname; a failure is only logged.
											boolean updatenick = EMChatManager.getInstance()
													.updateCurrentUserNick(
															AppApplication.currentUserNick.trim());
											if (!updatenick) {
												Log.e("LoginActivity",
														"update current user nick fail");
											}

											// runOnUiThread makes the dismissal run on the UI
											// thread whichever thread the SDK calls back on.
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													if (_pdPUD != null) {
														_pdPUD.dismiss();
													}
												}
											});
											// Persists the session: the user object, the access
											// token, the phone number and the new password.
											// AppUtil.tokenid is set to the same token.
											sps.setObject("userinfo", result);
											sps.saveStringPref("dongaccesstoken", result.dongaccesstoken);
											sps.saveStringPref("username", username);
											sps.saveStringPref("password", password);
											AppUtil.tokenid = result.dongaccesstoken;
											if (!isAuth) {
												Intent _intent = new Intent(
														mContext,
														MainActivity.class);
												_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(_intent);
											}
											
											// Three broadcasts announce the new auth state to
											// their receivers before the activity returns
											// RESULT_OK and finishes.
											Intent intent_guide = new Intent();
											intent_guide.setAction(Constants.GUIDE_CLOSE);
											sendBroadcast(intent_guide);
											
											Intent intent_user = new Intent();
											intent_user.setAction(Constants.USER_AUTH_ACTION);
											sendBroadcast(intent_user);
											
											Intent intent= new Intent(Constants.MAIN_USER_AUTH_ACTION); 
											sendBroadcast(intent);
											setResult(RESULT_OK);
											finish();
										}

										@Override
										public void onProgress(int arg0,
												String arg1) {
										}

										@Override
										public void onError(int arg0,
												String arg1) {
											// On chat login failure nothing is stored and the
											// activity stays open; the UI thread shows the toast.
											Log.e("LoginHX",
													"IM\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if (_pdPUD != null) {
														_pdPUD.dismiss();
													}
													TopToastView.showToast((Activity) mContext, "IM服务器连接失败!");
												}
											});
										}
									});
								} else {
									// Failure message: a generic one when parsing gave null or
									// errorMessge is empty, otherwise the server's errorMessge.
									if (_pdPUD != null) {
										_pdPUD.dismiss();
									}
									if (result == null) {
										TopToastView.showToast((Activity) mContext, "登录失败");
									} else if ("".equals(result.resultInfo.errorMessge)) {
										TopToastView.showToast((Activity) mContext, "登录失败");
									} else {
										TopToastView.showToast((Activity) mContext, result.resultInfo.errorMessge);
									}
								}
							}
						} catch (Exception e) {
							// Any exception, such as the JSONException getBoolean throws when
							// "result" is absent, ends in the generic "请求失败" toast.
							e.printStackTrace();
							TopToastView.showToast(ForgetPasswordActivity.this, "请求失败");
						}
						// Reached on every path that doesn't return early, including right after
						// the chat login is started. The dialog therefore closes without waiting
						// for the login callback.
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every VolleyError type ends the same way: the dialog is dismissed and
						// the error's message is shown as a toast.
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
						TopToastView.showToast(ForgetPasswordActivity.this, error.getMessage());

					}
				});
		// 5000 ms initial timeout, one retry, multiplier 1.0: the retry's timeout grows to 5000 +
		// 5000 × 1.0 = 10000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		// The tag lets onStop and onDestroy cancel this request.
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
	
	/**
	 * Requests a code of type ResetPwd for the phone. The number is appended raw; onClick has
	 * already limited it to eleven digits.
	 */
	private void verification(String url,String username) {
	
		Uri.Builder builder = Uri.parse(
				url + "phone=" + username + "&validCodeType=ResetPwd").buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response != null && !TextUtils.isEmpty(response.toString())) {
								// The response is parsed into a ResultInfo, whose errorCode "true"
								// marks success.
								final ResultInfo result = DataLogic.verificationLogic(response.toString());
								if (result != null
										&& "true".equals(result.errorCode)) {
									TopToastView.showToast(ForgetPasswordActivity.this, "验证码发送成功");
									// The countdown starts only when the server confirms the code
									// was sent, and the background switches to the "on" drawable
									// until onFinish restores it.
									countTimer.start();
									ll_get_verification.setBackgroundResource(R.drawable.shape_pink_corner_on);
								} else {
									if (result == null) {
										TopToastView.showToast(ForgetPasswordActivity.this, "请求失败");
									} else {
										// An empty errorCode gives the generic message; otherwise
										// the server's errorMessge is shown.
										if ("".equals(result.errorCode)) {
											TopToastView.showToast(ForgetPasswordActivity.this, "请求失败");
										} else {
											TopToastView.showToast(ForgetPasswordActivity.this, result.errorMessge);
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							TopToastView.showToast(ForgetPasswordActivity.this, "请求失败");
						}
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
						TopToastView.showToast(ForgetPasswordActivity.this, error.getMessage());

					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
	
	private String defaultArgs="default value";
	private String argsS;
	/**
	 * Called from the chat login success callback to load all conversations into the chat manager.
	 */
	private void processContactsAndGroups() {
		EMChatManager.getInstance().loadAllConversations();
	}

	@Override
	protected void onDestroy() {
		// After cancelAll, stop halts the queue's dispatchers; the queue is not used again once
		// the activity is destroyed.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		super.onDestroy();
	}
	}
