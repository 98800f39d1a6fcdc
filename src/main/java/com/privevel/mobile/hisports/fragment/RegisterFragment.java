/*
 * Runs the registration screen: phone number, SMS code, and a password typed twice. Tapping the
 * code button checks the phone format and sends a GET for a code; on success, a 60-second
 * countdown disables the button and shows the seconds left. The register button runs nested checks
 * in order (phone, password, match, code, network) before sending a GET with all values in the
 * query. A successful registration saves the user object and credentials to preferences, sets
 * AppUtil.tokenid, sends three broadcasts, opens MainActivity and finishes the host activity. The
 * Volley queue follows the same stop/destroy cancellation as the other screens.
 */
package com.privevel.mobile.hisports.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.BadMintonOrderHelpActivity;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.activity.base.BaseFragment;
import com.privevel.mobile.hisports.bean.ResultInfo;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.tool.Constants;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.privevel.mobile.hisports.view.ClearEditText;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.TopToastView;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 *
 *注册
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener{
	 /**
	  * Stores the argument under "hello"; onCreate reads it back, or uses "default value" when
	  * there is no bundle.
	  */
	 public static RegisterFragment newInstance(String str) {
		 RegisterFragment newFragment = new RegisterFragment();
	        Bundle bundle = new Bundle();
	        bundle.putString("hello", str);
	        newFragment.setArguments(bundle);
	        return newFragment;
	    }
	    private String argsS;
	    private String defaultArgs = "default value";
		/**
		 * Used as the Volley request tag, so cancelAll(TAG) only cancels this fragment's requests.
		 */
		private static final String TAG = "RegisterFragment";
		private ProgressHUD _pdPUD;
		private Context mContext;
		private ClearEditText et_username, et_verify, et_password, et_password_again;
		private LinearLayout ll_get_verification;
		private TextView tv_verification,tv_agree;
		private Button btn_register;
		@Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	    }
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        Bundle args = getArguments();
	        argsS = (args != null) ? args.getString("hello") : defaultArgs;
	    }
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // Inflate the layout for this fragment
	        View view = inflater.inflate(R.layout.layout_fragment_register, container, false);
	        setupView(view);
	        
	        return view;
	    }

		private void setupView(View view) {
			RelativeLayout rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
			// Touching empty space hides the soft keyboard; returning false leaves the touch
			// unconsumed, so normal handling continues.
			rl_root.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// Both the focused view and its window token must exist, because hiding
						// the keyboard is keyed by that token.
						if (getActivity().getCurrentFocus() != null
								&& getActivity().getCurrentFocus().getWindowToken() != null) {
							manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
									.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
					return false;
				}
			});
			
			et_username = (ClearEditText) view.findViewById(R.id.et_username);
			et_verify = (ClearEditText) view.findViewById(R.id.et_verify);
			et_password = (ClearEditText) view.findViewById(R.id.et_password);
			et_password_again = (ClearEditText) view.findViewById(R.id.et_password_again);
			
			ll_get_verification = (LinearLayout) view.findViewById(R.id.ll_get_verification);
			tv_verification = (TextView) view.findViewById(R.id.tv_verification);
			ll_get_verification.setOnClickListener(this);
			btn_register = (Button) view.findViewById(R.id.btn_register);
			btn_register.setOnClickListener(this);

			tv_agree = (TextView) view.findViewById(R.id.tv_agree);
			// Recolours part of the agreement text (see setReleaseText) before it becomes
			// clickable.
			setReleaseText(tv_agree);
			tv_agree.setOnClickListener(this);
		}
		
		@Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        mContext = getActivity();
			// Both request methods add to this queue, so no click can send a request until this
			// callback has run.
			mVolleyQueue = Volley.newRequestQueue(mContext);
	    }
		
	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	    }
	    
	    @Override
	    public void onDestroyView() {
	        super.onDestroyView();
	        if (mVolleyQueue != null) {
	        	// Cancel tagged requests, stop the queue, and null it so onStop's null check skips
	        	// the stopped queue.
	        	mVolleyQueue.cancelAll(TAG);
	        	mVolleyQueue.stop();
	        	mVolleyQueue = null;
	        }
	    }

	    @Override
	    public void onDetach() {
	        super.onDetach();
	    }
	    
	    JsonObjectRequest jsonObjRequest;
	    private RequestQueue mVolleyQueue;

		@Override
		public void onStop() {
			super.onStop();
			if (mVolleyQueue != null) {
				// Only in-flight requests are dropped; the queue is kept in case the fragment
				// restarts.
				mVolleyQueue.cancelAll(TAG);
			}
		}
		
		private void register(String url, String phone, String pwd, String validate) {
			// The base URL must end with "?". Only the password is encoded: pwd "a&b" becomes
			// "a%26b", while phone and code are appended as typed.
			Uri.Builder uriBuilder = Uri.parse(url + "phone=" + phone + "&pwd=" + Uri.encode(pwd) + "&validcode=" + validate).buildUpon();
			// Logs only the base URL, not the query that contains the password.
			Log.d(TAG, "url:" + url);
			jsonObjRequest = new MyJsonRequest(Method.GET, uriBuilder.toString(), null, new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject jObject) {
						try {
							if (jObject != null && !TextUtils.isEmpty(jObject.toString())) {
								// The registration response is parsed with the same logic as login
								// into a UserInfo carrying resultInfo and the access token.
								UserInfo result = DataLogic.loginLogic(jObject.toString());
								Log.d(TAG, "result:" + result);
								// Success is signalled by the string "true" in errorCode, not by
								// HTTP status.
								if (result != null && "true".equals(result.resultInfo.errorCode)) {
									TopToastView.showToast(getActivity(),"注册成功");
									// Persists the user object, token, phone and password, then
									// sets the in-memory token used by AppUtil.
									sps.setObject("userinfo",result);
									sps.saveStringPref("dongaccesstoken", result.dongaccesstoken);
									sps.saveStringPref("username", phone);
									sps.saveStringPref("password", pwd);
									AppUtil.tokenid = result.dongaccesstoken;
									
									// Three broadcasts go out in order (guide close, user auth,
									// main user auth) before MainActivity starts, so listeners
									// update before the screen changes.
									Intent intent_guide = new Intent();
									intent_guide.setAction(Constants.GUIDE_CLOSE);
									getActivity().sendBroadcast(intent_guide);
									
									Intent intent_user = new Intent();
									intent_user.setAction(Constants.USER_AUTH_ACTION);
									getActivity().sendBroadcast(intent_user);
									
									Intent intent_second = new Intent(Constants.MAIN_USER_AUTH_ACTION);
									getActivity().sendBroadcast(intent_second);
									
									Intent intent = new Intent(mContext, MainActivity.class);
									startActivity(intent);
									getActivity().finish();
								}else if(result == null){
									TopToastView.showToast(getActivity(),"注册失败");
								}else if("".equals(result.resultInfo.errorCode)){
									TopToastView.showToast(getActivity(),"注册失败");
								}else{
									TopToastView.showToast(getActivity(),result.resultInfo.errorMessge);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							TopToastView.showToast(getActivity(),"请求失败");
						}
						// Runs after both success and a caught exception, so the dialog closes
						// either way.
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
						// Whatever the error subtype, the dialog is dismissed and the error's
						// message is shown as a toast.
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						TopToastView.showToast(getActivity(),error.getMessage());
					}
				});
			// 5000 ms timeout with one retry; the multiplier 1.0 doubles the retry's timeout to
			// 10000 ms.
			jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			jsonObjRequest.setTag(TAG);
			mVolleyQueue.add(jsonObjRequest);
		}
		
		/**
		 * 60000 ms total with 1000 ms ticks. Integer division means 59400 ms left shows 59, so the
		 * label counts down roughly from 59.
		 */
		private CountDownTimer countTimer = new CountDownTimer(60000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// 每一次调用 onTick ，显示剩余秒数
				tv_verification.setText("剩余：" + millisUntilFinished/1000+ "秒");
				// 倒计时期间不能点击
				ll_get_verification.setEnabled(false);
				 
			}

			@Override
			public void onFinish() {
				// 计时器结束  恢复点击状态
				ll_get_verification.setEnabled(true);
				// Restores the button label and the inactive background that the code request
				// swapped out on success.
				tv_verification.setText("获取验证码");
				ll_get_verification.setBackgroundResource(R.drawable.shape_pink_corner);
			}
		};
		
		private void verification(String url,String phoneNum) {
			// validCodeType=Regist selects the registration code; the phone is appended without
			// encoding, which the 11-digit check before the call keeps to digits.
			Uri.Builder uriBuilder = Uri.parse(url + "phone=" + phoneNum + "&validCodeType=Regist").buildUpon();
			Log.d(TAG, "url:" + uriBuilder.toString());
			jsonObjRequest = new MyJsonRequest(Method.GET, uriBuilder.toString(), null, new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject jObject) {
						try {
							if (jObject != null && !TextUtils.isEmpty(jObject.toString())) {
								Log.d(TAG, "response:" + jObject.toString());
								ResultInfo result = DataLogic.verificationLogic(jObject.toString());
								// Only a "true" errorCode starts the countdown and switches to the
								// "on" background; onFinish switches it back.
								if (result != null && "true".equals(result.errorCode)) {
									TopToastView.showToast(getActivity(),"验证码发送成功");
									countTimer.start();// 开启计时器
									ll_get_verification.setBackgroundResource(R.drawable.shape_pink_corner_on);
								}else if(result == null){
									// The failure toasts reuse the registration failure text; any
									// other code shows errorMessge.
									TopToastView.showToast(getActivity(),"注册失败");
								}else if("".equals(result.errorCode)){
									TopToastView.showToast(getActivity(),"注册失败");
								}else{
									TopToastView.showToast(getActivity(),result.errorMessge);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							TopToastView.showToast(getActivity(),"请求失败");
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
						TopToastView.showToast(getActivity(),error.getMessage());
						
					}
				});
			jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			jsonObjRequest.setTag(TAG);
			mVolleyQueue.add(jsonObjRequest);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_agree:
                Intent intent = new Intent(mContext, BadMintonOrderHelpActivity.class);
				// type 6 and the title tell BadMintonOrderHelpActivity to show the user agreement.
				intent.putExtra("type", 6);
				intent.putExtra("title","用户协议内容");
				startActivity(intent);
				break;
			case R.id.ll_get_verification:
				if("".equals(et_username.getText().toString())){
					TopToastView.showToast(getActivity(),"请输入手机号");
				}else{
					 // Exactly 11 digits beginning with 1: 13812345678 passes, while 1381234567
					 // (10 digits) or 23812345678 fails.
					 String regex = "^1\\d{10}$";
					 Pattern p = Pattern.compile(regex);
					 Matcher m = p.matcher(et_username.getText().toString());
					if (! m.find()) {//不是手机号
						TopToastView.showToast(getActivity(),"手机号格式有误，请重新输入");
					}else{
						// The dialog is cancelable; whichever request callback fires later
						// dismisses it through _pdPUD.
						_pdPUD = ProgressHUD.show(mContext, "获取验证码...", true, true, null);
						verification("http://api.example/api/user/getvalidcode?",et_username.getText().toString());
						AppUtil.colseKeyboard(getActivity(), et_password);
						if (et_username.getText().toString().length() <11) {
							TopToastView.showToast(getActivity(),"手机号格式有误，请重新输入");
						}
					}
				}
				break;
			case R.id.btn_register:
				if(TextUtils.isEmpty(et_username.getText().toString()))
				{
					TopToastView.showToast(getActivity(),"请输入手机号码");
					btn_register.setEnabled(true);
				}else{
					// Also accepts "400" plus 7 digits, with an optional hyphen and an extension
					// of 1–5 digits not starting with 0. For example, 4001234567-88 passes.
					String regex = "^1[0-9]{10}$|^400[0-9]{7}-?([1-9]{1}[0-9]{0,4})?$";
					Pattern p = Pattern.compile(regex);
					Matcher m = p.matcher(et_username.getText().toString());
					if (!m.find()) {//不是手机号
						TopToastView.showToast(getActivity(),"手机号格式有误，请重新输入");
					}else{
						// The checks run in sequence, and each failing step shows its own toast
						// and re-enables the button.
						if(TextUtils.isEmpty(et_password.getText().toString()))
						{
							TopToastView.showToast(getActivity(),"请输入密码");
							btn_register.setEnabled(true);
						}else{
							// The confirmation must equal the password exactly, compared as
							// strings including spaces.
							if(!et_password_again.getText().toString().equals(et_password.getText().toString()))
							{
								TopToastView.showToast(getActivity(),"两次密码输入不一致");
								btn_register.setEnabled(true);
							}else{
								if(!et_password_again.getText().toString().equals(et_password.getText().toString()))
								{
									TopToastView.showToast(getActivity(),"两次密码输入不一致");
									btn_register.setEnabled(true);
								}else{
									// The code field only has to be non-empty; its value is
									// checked by the server.
									if(TextUtils.isEmpty(et_verify.getText().toString()))
									{
										TopToastView.showToast(getActivity(),"请输入验证码");
										btn_register.setEnabled(true);
									}else{
										// The network check runs before the dialog is shown, so
										// there is no request or spinner while offline.
										if (AppUtil.isNetworkAvaiable(getActivity())) {
											_pdPUD = ProgressHUD.show(mContext, "注册中...", true, true, null);
											// Registration uses an https endpoint, unlike the http
											// code request, since the password travels in the
											// query.
											register("https://api.example/api/user/regist?",et_username.getText().toString(), et_password.getText().toString(), et_verify.getText().toString());
											AppUtil.colseKeyboard(getActivity(), et_password);
										} else {
											TopToastView.showToast(getActivity(),"网络不可用，请检查网络");
											btn_register.setEnabled(true);
										}
									}
								}
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}

		
		@Override
		protected void lazyLoad() {
		}
		
		/**设置协议文字颜色*/
		public void setReleaseText(TextView textView) {
			// Colours from character index 14 to the end with title_text; the text must have at
			// least 14 characters, or setSpan throws IndexOutOfBoundsException.
			SpannableStringBuilder style = new SpannableStringBuilder(textView.getText().toString());
			ForegroundColorSpan greenFCS = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.title_text));
			style.setSpan(greenFCS, 14, textView.getText().toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(style);
		    
		}
}
