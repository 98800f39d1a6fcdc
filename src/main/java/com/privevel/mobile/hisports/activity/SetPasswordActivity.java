/*
 * Verifies a phone number by SMS code before the user may set or reset a password. onCreate reads
 * the "intenttype" extra and creates a Volley queue. The get-code tap checks the phone format,
 * shows a progress HUD and requests a code; on success a 60-second countdown locks that button.
 * The confirm tap sends the typed code for checking, and a true result opens EditPasswordActivity
 * with the same intenttype and closes this screen. Both requests share one tag, one request field
 * and one HUD field, and the tag lets onStop and onDestroy cancel whatever is pending.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.ResultInfo;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.privevel.mobile.hisports.view.ClearEditText;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.TopToastView;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * @Description: 设置密码
 */
public class SetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Serves as both the log tag and the Volley request tag, so cancelAll(TAG) drops only this
	 * screen's requests.
	 */
	public static final String TAG = SetPasswordActivity.class.getSimpleName();
	/**
	 * Refers to this activity from inside the anonymous listeners, where this would mean the
	 * listener itself.
	 */
	SetPasswordActivity SPWA = this;
	private ClearEditText et_yanzhengma;
	private TextView tv_phone, tv_verification;
	private Button bt_enter;
	private LinearLayout ll_get_verification;
	/**
	 * Null if the extra is absent; the value is passed unchanged to EditPasswordActivity.
	 */
	private String intenttype;// set / forget / alter
	/**
	 * Holds only the most recently built request, because each call to CheckValidCode or
	 * verification overwrites it.
	 */
	private JsonObjectRequest jsonObjRequest;
	private RequestQueue mVolleyQueue;
	private static final String SET_TYPE_STRING = "set";// 设置密码
	private static final String FORGET_TYPE_STRING = "forget";// 忘记密码
	private static final String ALTER_TYPE_STRING = "alter";// 修改密码
	/**
	 * Both request flows share this HUD; a second show replaces the reference, and each callback
	 * dismisses whichever HUD is current.
	 */
	private ProgressHUD _pdPUD;
	/**
	 * Runs 60000 ms with 1000 ms ticks, and integer division sets the label, so 45300 ms left
	 * shows 45. onTick disables the button on every tick, and only onFinish enables it again and
	 * restores the normal background.
	 */
	private CountDownTimer countTimer = new CountDownTimer(60000, 1 * 1000) {
		// 计时完毕时触发
		@Override
		public void onFinish() {
			ll_get_verification.setEnabled(true);
			tv_verification.setText("获取验证码");
			ll_get_verification.setBackgroundResource(R.drawable.shape_pink_corner);
		}

		// 计时过程显示
		@Override
		public void onTick(long millisUntilFinished) {
			tv_verification.setText("剩余：" + millisUntilFinished / 1000 + "秒");
			ll_get_verification.setEnabled(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		// The queue belongs to this activity and is stopped in onDestroy.
		mVolleyQueue = Volley.newRequestQueue(mContext);
		intenttype = this.getIntent().getStringExtra("intenttype");
		initTitle();
		initViews();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
		}
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// Only set and forget get a title here; alter, any other value or null leaves the layout's
		// default title.
		if (intenttype != null && intenttype.equals(SET_TYPE_STRING)) {
			tv_title.setText("设置密码");
		} else if (intenttype != null && intenttype.equals(FORGET_TYPE_STRING)) {
			tv_title.setText("忘记密码");
		}
	}

	private void initViews() {
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		// Without a stored phone, the field keeps its layout text, and the format check on the
		// get-code tap then decides whether a request is sent.
		if (userInfo != null && userInfo.phone != null) {
			tv_phone.setText(userInfo.phone);
		}
		tv_verification = (TextView) findViewById(R.id.tv_verification);
		ll_get_verification = (LinearLayout) findViewById(R.id.ll_get_verification);
		ll_get_verification.setOnClickListener(this);
		bt_enter = (Button) findViewById(R.id.bt_enter);
		bt_enter.setOnClickListener(this);
		et_yanzhengma = (ClearEditText) findViewById(R.id.et_yanzhengma);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_enter:
			// 请输入验证码
			if (TextUtils.isEmpty(et_yanzhengma.getText().toString())) {
				TopToastView.showToast(SPWA, "请输入验证码");
				return;
			}
			_pdPUD = ProgressHUD.show(mContext, "验证中...", true, true, null);
			// Type "2" matches the validCodeType that verification sends when requesting the code.
			CheckValidCode(tv_phone.getText().toString(), et_yanzhengma
					.getText().toString(), "2");
			break;
		case R.id.ll_get_verification:
			// 获取验证码
			if ("".equals(tv_phone.getText().toString())) {
				TopToastView.showToast(this, "请输入手机号");
				return;
			}
			// Accepts exactly 11 digits starting with 1, for example a 1 followed by ten digits;
			// ten digits or a different first digit fails.
			String regExp = "^1\\d{10}$";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(tv_phone.getText().toString());
			if (!m.find()) {
				TopToastView.showToast(this, "手机号格式有误，请重新输入");
				return;
			}
			_pdPUD = ProgressHUD.show(mContext, "获取验证码...", true, true, null);
			verification("http://webapi.example/api/user/getvalidcode?", tv_phone.getText()
					.toString());
			// The keyboard is closed after the request has been queued.
			AppUtil.colseKeyboard(this, tv_phone);
			if (tv_phone.getText().toString().length() < 11) {
				TopToastView.showToast(this, "手机号格式有误，请重新输入");
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @Description: 触发验证码判断
	 * @param phone
	 * @param validcode
	 * @param validCodeType
	 */
	private void CheckValidCode(final String phone, final String validcode,
			final String validCodeType) {
		Uri.Builder builder = Uri.parse(
				"http://webapi.example/api/User/CheckValidCode?" + "phone=" + phone
						+ "&validcode=" + validcode + "&validCodeType="
						+ validCodeType).buildUpon();
		// the query carries the verification code, so only the path is logged
		Log.d(TAG, "url:" + builder.build().getPath());
		jsonObjRequest = new MyJsonRequest(Method.GET, builder.toString(),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

							if (response == null || TextUtils.isEmpty(response.toString())) {
								TopToastView.showToast(SPWA, "请求失败");
							}else {
								// optBoolean yields false when "result" is missing or not a
								// boolean, so such replies show the verification-failed toast.
								boolean result=response.optBoolean("result");
								if (result) {
									// On success the next screen inherits intenttype, and
									// finishing this one keeps it off the back stack.
									Intent intent = new Intent(SPWA,
											EditPasswordActivity.class);
									intent.putExtra("intenttype", intenttype);
									startActivity(intent);
									SPWA.finish();
								} else {
									TopToastView.showToast(SPWA, "验证失败，请重新验证");
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							TopToastView.showToast(SPWA, "请求失败");
						}
						// Dismissing after the try/catch closes the HUD on a pass, a fail or an
						// exception.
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
						// On any Volley error, the HUD is dismissed first and then Volley's error
						// message is shown.
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						TopToastView.showToast(SPWA, error.getMessage());
					}
				});
		// Uses a 5000 ms initial timeout with Volley's default retry count and backoff multiplier.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				5000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag is what lets cancelAll in onStop and onDestroy reach this request.
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * @Description: 验证码
	 * @param url
	 * @param username
	 */
	private void verification(String url, String username) {
		// The phone and a fixed validCodeType of 2 are appended to the given URL, which must
		// already end with "?".
		Uri.Builder builder = Uri.parse(
				url + "phone=" + username + "&validCodeType=" + 2).buildUpon();
		Log.d(TAG, "url:" + builder.toString());
		jsonObjRequest = new MyJsonRequest(Method.GET, builder.toString(),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

							// A null or empty reply shows no toast; only the HUD is dismissed
							// below.
							if (response == null
									|| TextUtils.isEmpty(response.toString())) {
							} else {
								// DataLogic turns the reply into a ResultInfo. An errorCode of
								// "true" means the code was sent, an empty errorCode gives a
								// generic failure toast, and any other code shows the server's
								// errorMessge.
								ResultInfo result = DataLogic
										.verificationLogic(response.toString());
								if (result == null) {
									TopToastView.showToast(SPWA, "验证码发送失败");
								} else if (result != null
										&& "true".equals(result.errorCode)) {
									TopToastView.showToast(SPWA, "验证码发送成功");
									// 开始计时
									countTimer.start();
									ll_get_verification
											.setBackgroundResource(R.drawable.shape_pink_corner_on);
								} else if ("".equals(result.errorCode)) {
									TopToastView.showToast(SPWA, "验证码发送失败");
								} else {
									TopToastView.showToast(SPWA,
											result.errorMessge);
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							TopToastView.showToast(SPWA, "请求失败");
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
						TopToastView.showToast(SPWA, error.getMessage());
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				5000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	@Override
	protected void onDestroy() {
		// Cancelling first keeps pending callbacks from reaching a dying activity, and stop then
		// ends the queue's dispatcher threads.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		super.onDestroy();
	}
}
