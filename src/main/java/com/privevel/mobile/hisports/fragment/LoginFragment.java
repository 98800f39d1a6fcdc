/*
 * Signs a user in with a phone number and password from a fragment, then signs the same account in
 * to a chat service before closing the host activity. onClick checks the input and calls login,
 * which sends a GET request through the Volley queue made in onActivityCreated. A successful reply
 * saves the token and credentials to preferences, derives chat credentials from the returned user
 * id and starts the chat login; only that callback's success path stores the user object, jumps
 * screens, broadcasts and finishes. The progress HUD opened in onClick is dismissed on every
 * reply, error and exception path. The queue is cancelled and released in onDestroyView, and the
 * pending request is cancelled in onStop.
 */
package com.privevel.mobile.hisports.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.BadMintonOrderScreeningActivity;
import com.privevel.mobile.hisports.activity.ForgetPasswordActivity;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.activity.base.BaseFragment;
import com.privevel.mobile.hisports.app.AppApplication;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.tool.Constants;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.privevel.mobile.hisports.utils.StringUtil;
import com.privevel.mobile.hisports.view.ClearEditText;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.TopToastView;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Login screen fragment; it handles clicks on the login button and the forgot-password link
 * itself.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener{
	private final static String TAG = "LoginFragment";

	/**
	 * Holds the "hello" argument, or defaultArgs when the fragment was created without arguments.
	 */
	private String argsS;
	private String defaultArgs = "default value";
    private EditText et_username, et_password;
    private Button btn_login;
    private TextView tv_forget_password;
    private UserInfo userInfo = null;
    private Context mContext;
	 /**
	  * Created in onActivityCreated and nulled in onDestroyView, so login only works between those
	  * two callbacks.
	  */
	 private RequestQueue mVolleyQueue;
	 /**
	  * Kept so that onStop can cancel the login request that is still in flight.
	  */
	 JsonObjectRequest jsonObjRequest;
     public boolean isAuth = false;     // 标识是否是认证接口
	/**
	 * Factory that puts both values into the arguments Bundle under "hello" and "auth", which
	 * onCreate reads back, so they survive the fragment being recreated.
	 */
	public static LoginFragment newInstance(String hello,boolean isAuth) {
		LoginFragment newFragment = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		bundle.putBoolean("auth",isAuth);
		newFragment.setArguments(bundle);
		return newFragment;
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// With no arguments, argsS falls back to defaultArgs and isAuth keeps its false default.
		argsS = args != null ? args.getString("hello") : defaultArgs;
		if(args != null){
			isAuth = args.getBoolean("auth", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_fragment_login, container, false);
		setupView(view);
		return view;
	}

	public void setupView(View view){
		RelativeLayout rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
		// A touch on the root layout hides the soft keyboard on ACTION_DOWN, but only if some view
		// has focus and a window token. Returning false leaves the event unconsumed, so normal
		// touch handling goes on.
		rl_root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 if (event.getAction() == MotionEvent.ACTION_DOWN) {  
		                if (getActivity().getCurrentFocus() != null  
		                        && getActivity().getCurrentFocus().getWindowToken() != null) {  
		                	manager.hideSoftInputFromWindow(getActivity()  
		                            .getCurrentFocus().getWindowToken(),  
		                            InputMethodManager.HIDE_NOT_ALWAYS);  
		                }  
		            }  
				return false;
			}
		});
		et_username = (ClearEditText) view.findViewById(R.id.et_username);
		// Restores the saved user object and prefills the phone field with the last saved
		// username; null or empty leaves the field blank.
		userInfo = sps.getObject("userinfo", UserInfo.class);
		String username = sps.getStringPref("username");
		if(username!=null&&!username.equals("")){
			et_username.setText(username);
		}
		et_password = (ClearEditText) view.findViewById(R.id.et_password);
		btn_login = (Button) view.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		tv_forget_password = (TextView) view.findViewById(R.id.tv_forget_password);
		tv_forget_password.setOnClickListener(this);
	}
	 @Override public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState); 
		 mContext = getActivity();
		 // login adds its request to this queue, so it must run after this callback.
		 mVolleyQueue = Volley.newRequestQueue(getActivity());
		 
		  }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used to open the forgot-password screen; if that screen
		// returns RESULT_OK, the host activity closes too.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			getActivity().finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// cancelAll(TAG) matches the tag that login sets on its request, so any pending login is
		// dropped before the queue stops.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
			mVolleyQueue = null;
		}
		System.out.println("onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("onDetach");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("onStop");
		// A cancelled Volley request delivers no response, so the login callbacks will not run
		// after the fragment stops.
		if(jsonObjRequest != null){
			jsonObjRequest.cancel();
		}
		AppUtil.colseKeyboard(getActivity(), et_password);
	}

	@Override
	protected void lazyLoad() {
	}
	private ProgressHUD _pdPUD;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_login:
		        // Checks run in this order: empty phone, phone format, empty password, password
		        // with a space. The first failure shows a toast and returns before any network
		        // call.
		        if (TextUtils.isEmpty(et_username.getText().toString())) {
		            TopToastView.showToast(getActivity(), "请输入手机号码");
		            btn_login.setEnabled(true);
		            return;
		        }
		        // 判断手机号是否合法
		        String regExp = "^1\\d{10}$";
		        // The phone number must be exactly 11 digits starting with 1: "13812345678"
		        // passes, while "2381234567" and a 10-digit number fail.
		        Pattern pattern = Pattern.compile(regExp);
		        Matcher matcher = pattern.matcher(et_username.getText().toString());
		        if(!matcher.find()){
		        	TopToastView.showToast(getActivity(), "手机号格式有误，请重新输入");
		        	return;
		        }
		        if (TextUtils.isEmpty(et_password.getText().toString())) {
		            TopToastView.showToast(getActivity(), "请输入密码");
		            btn_login.setEnabled(true);
		            return;
		        }
		        // Any space anywhere in the password rejects it, so the later trim() can only
		        // strip other whitespace, such as tabs.
		        if(et_password.getText().toString().contains(" ")){
		        	TopToastView.showToast(getActivity(), "你输入的密码有误");
		        	btn_login.setEnabled(true);
		            return;
		        }
		        // The HUD is shown before the request is sent, and every response, error or
		        // exception path below dismisses it.
		        if (AppUtil.isNetworkAvaiable(getActivity())) {
		        	_pdPUD = ProgressHUD.show(mContext,
		        			"登录中...", true, true, null);
		        	login("https://webapi.sportsapp.example/api/user/login?", et_username.getText().toString(),et_password.getText().toString().trim());
		        	AppUtil.colseKeyboard(getActivity(), et_password);
		          }else{
		        	  TopToastView.showToast(getActivity(), "网络不可用，请检查网络");
			            btn_login.setEnabled(true);
			        }
		        break;
			case R.id.tv_forget_password:
				// Passes isAuth on and waits for a result with request code 1, which
				// onActivityResult handles.
				Intent intent = new Intent(new Intent(getActivity(), ForgetPasswordActivity.class));
				intent.putExtra("isAuth", isAuth);
				startActivityForResult(intent, 1);
				break;
		}
	}

	/**
	 * Only the password is URL-encoded. The phone number is safe without it because it already
	 * matched the digits-only pattern. Parsing and rebuilding through Uri.Builder gives back the
	 * same string.
	 */
	private void login(String userloginurl, final String userphone,final String userpwd) {
		  String loginurl = userloginurl + "phone="
	                + userphone + "&pwd=" + Uri.encode(userpwd);
		  Uri.Builder b = null;
		    b = Uri.parse(loginurl).buildUpon();

		  // GET request with no body; the same listener handles both the app login and the chat
		  // login.
		  jsonObjRequest = new MyJsonRequest(Method.GET, b.toString(), null,
		            new Response.Listener<JSONObject>() {
		                @Override
		                public void onResponse(JSONObject response) {
		                	try {
		   
		                		System.out.println("login:" + response.toString());
		                		if (response != null&&! TextUtils.isEmpty(response.toString())) {
		                			final UserInfo result = DataLogic.loginLogic(response.toString());
		                			// Success is marked by errorCode holding the string "true";
		                			// any other value, or a null parse result, goes to the error
		                			// branch.
		                			if (result != null && "true".equals(result.resultInfo.errorCode)) {
		                				sps.saveStringPref("dongaccesstoken",
		                						result.dongaccesstoken);
		                				sps.saveStringPref("username", userphone);
		                				sps.saveStringPref("password", userpwd);
		                				// The global token is read back from preferences, so it
		                				// matches exactly what was just saved.
		                				AppUtil.tokenid = sps.getStringPref("dongaccesstoken");

		                				// 登录环信
		                				final String emuserid = StringUtil.getMD5("u"
		                						+ result.userid);
		                				// Both chat credentials come from the user id alone. User
		                				// id 42 signs in as MD5("u42"), with the MD5 of that hash
		                				// as the password.
		                				String emuserpass = StringUtil.getMD5(emuserid);
		                				System.out.println(emuserid + ".......");
		                				// 调用sdk登陆方法登陆聊天服务器
		                				EMChatManager.getInstance().login(emuserid,
		                						emuserpass, new EMCallBack() {

		                							@Override
		                							public void onSuccess() {
		                								// Sets the contacts flag and loads the stored
		                								// conversations before updating the nickname; a
		                								// failed nickname update is only logged and does not
		                								// stop the login.
		                								ConstantsYpy.IS_Contact_GetData = true;
		                								processContactsAndGroups();
		                								boolean updatenick = EMChatManager
		                										.getInstance()
		                										.updateCurrentUserNick(
		                												AppApplication.currentUserNick
		                												.trim());
		                								if (!updatenick) {
		                									Log.e("LoginActivity",
		                											"update current user nick fail");
		                								}
		                								// The HUD is dismissed through runOnUiThread, so the
		                								// view is touched on the UI thread whichever thread
		                								// the SDK calls back on.
		                								getActivity().runOnUiThread(new Runnable() {
		                						            @Override
		                						            public void run() {
		                						            	if (_pdPUD != null) {
		                	                 						_pdPUD.dismiss();
		                	                 					}
		                						            }
		                						        });
		                								
		                								// The user object is saved only after the chat login
		                								// succeeds, unlike the token and credentials saved
		                								// earlier.
		                								sps.setObject("userinfo", result);
		                								String intent_from = getActivity().getIntent().getStringExtra("fromActivity");
		                								// When the host activity was started from the
		                								// badminton order screen, its static loadFlag is set
		                								// so that screen can act on it.
		                								if(intent_from != null && BadMintonOrderScreeningActivity.class.getSimpleName().equals(intent_from)){
		                									BadMintonOrderScreeningActivity.loadFlag = true;
		                								}
		                								
		                								// Opens MainActivity unless the caller passed
		                								// "no_jump_main" or this is an auth login. For
		                								// example, isAuth true skips the jump whatever the
		                								// extra says.
		                								if((intent_from == null || !"no_jump_main".equals(intent_from)) && !isAuth){
		                									Intent _intent = new Intent(getActivity(),
		                											MainActivity.class);
			                                            _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                                            startActivity(_intent);
		                								}
		                								// Three broadcasts (guide close, user auth, main
		                								// user auth) tell other screens that the login
		                								// completed, before the host activity finishes.
		                								Intent intent = new Intent();
		                		                        intent.setAction(Constants.GUIDE_CLOSE);
		                		                        getActivity().sendBroadcast(intent);
		                		                        Intent intent2 = new Intent();
				                		                intent2.setAction(Constants.USER_AUTH_ACTION);
				                		                getActivity().sendBroadcast(intent2);
		                		                        getActivity().sendBroadcast(new Intent(Constants.MAIN_USER_AUTH_ACTION));
				                						getActivity().finish();
				                						
		                							}
		                							@Override
		                							public void onProgress(int progress,
		                									String status) {
		                							}
		                							@Override
		                							public void onError(int code, String message) {
		                								Log.e("LoginHX",
		                										"IM服务器连接失败");

		                								getActivity().runOnUiThread(
		                										new Runnable() {
		                				                            @Override
		                				                            public void run() {
		                		                								if (_pdPUD != null) {
		                		                									_pdPUD.dismiss();
		                		                								}
		                		                								TopToastView.showToast(getActivity(), "IM服务器连接失败!");
		                				                            }
		                										});

		                							}
		                						});
		                			}else{
		                				
		                				// Shows the server's error message, or a generic failure
		                				// text when the result is null or the message is empty.
		                				if(_pdPUD != null){
		                					_pdPUD.dismiss();
		                				}
		                				if(result == null)
		                				 TopToastView.showToast(getActivity(), "登录失败");
		                				else if("".equals(result.resultInfo.errorMessge))
		                					 TopToastView.showToast(getActivity(), "登录失败");
		                				 else
				                				 TopToastView.showToast(getActivity(), result.resultInfo.errorMessge);
			                				 
		                				
		                			}
		                		} else{
		                			// A null or empty response only dismisses the HUD, with no
		                			// toast.
		                			if(_pdPUD != null){
	                					_pdPUD.dismiss();
	                				}
		                		}
			
		                	} catch (Exception e) {
		                		// Any exception while parsing or saving shows a generic failure
		                		// toast and dismisses the HUD.
		                		e.printStackTrace();
		                		 TopToastView.showToast(getActivity(), "请求失败");
		                		 if(_pdPUD != null){
	                					_pdPUD.dismiss();
	                				}
		                	}
		                	
		                }
		            }, new Response.ErrorListener() {
		                @Override
		                public void onErrorResponse(VolleyError error) {
				                // Network or HTTP errors show Volley's error message as the toast.
				                if(_pdPUD != null){
	                 	              _pdPUD.dismiss();
	                        	}
				                TopToastView.showToast(getActivity(), error.getMessage());
		                }
		            });
		  // 5000 ms timeout with one retry; with multiplier 1 the retry's timeout grows to 5000 +
		  // 5000 = 10000 ms.
		  jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000,1,
				    1f));
		    // This tag lets onDestroyView cancel the request with cancelAll.
		    jsonObjRequest.setTag(TAG);
		    mVolleyQueue.add(jsonObjRequest);
		
		
		
	}

	/**
	 * Loads every stored chat conversation into memory; it is called only after the chat login
	 * succeeds.
	 */
	private void processContactsAndGroups() {
		EMChatManager.getInstance().loadAllConversations();
	}
}
