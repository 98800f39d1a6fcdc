/*
 * Shows the signed-in user's membership cards in a list and lets the user pay for or delete cards
 * and manage a payment password. onCreate registers with EventBus and builds a Volley queue, then
 * initViews loads the cards through loadUserCardData when the network is available, and an
 * "add_usercard_succes" event reloads them. Each UserCardAdapter gets userCardCallBack: pay opens
 * the confirm-pay screen, while cancel and denyCancel send delete requests that reload the list on
 * success. The title menu opens a full-width dialog whose buttons go through onClick, and the
 * password items first refetch user info, falling back to the handler when that fails.
 */
package com.privevel.mobile.hisports.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.adapter.UserCardAdapter;
import com.privevel.mobile.hisports.bean.CardTypeItem;
import com.privevel.mobile.hisports.bean.UserCardItem;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.logic.UserCardActivityManager;
import com.privevel.mobile.hisports.utils.ConnectionManager;
import com.privevel.mobile.hisports.utils.HttpRequestDialogUtils;
import com.privevel.mobile.hisports.utils.TextUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.ypy.eventbus.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员卡
 * 
 */
public class UserCardActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used both as the log tag and as the Volley request tag, so onDestroy can cancel every
	 * request this screen queued with one call.
	 */
	public static final String TAG = UserCardActivity.class.getSimpleName();
	/**
	 * Holds only the most recently built request, because each loader overwrites it before adding
	 * it to the queue.
	 */
	private Request<JSONObject> jsonObjRequest;
	private RequestQueue mVolleyQueue;
	private ListView lv_cards;
	private LinearLayout vip_card_dialog;
	private Dialog dialog;
	/**
	 * One HUD reference shared by every loader; each new show replaces it, and each callback
	 * dismisses whatever HUD the field holds when the callback runs.
	 */
	private ProgressHUD _pdPUD;//数据加载
	private TextView textView1;
	/**
	 * Placeholder panel shown instead of lv_cards when there are no cards, loading fails or there
	 * is no network; textView1, wangluotishi and refresh_icon_layout are toggled with it.
	 */
	View connition_layout;
	RelativeLayout wangluotishi;
	RelativeLayout wangluotishi_layout;
	ImageView refresh_icon_layout;
	
	private EventBus eventBus;
	/**
	 * Same strings as the intenttype extras passed as literals to the password screens in
	 * getUserInfo and the handler.
	 */
	private static final String FORGET_TYPE_STRING = "forget";
	private static final String ALTER_TYPE_STRING = "alter";
	private static final String SET_TYPE_STRING = "set";	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserCardActivityManager.getInstance().pushActivity(UserCardActivity.this);
		setContentView(R.layout.layout_user_card);
		eventBus = EventBus.getDefault();
		// Registration must happen before any add-card event can be posted so onEventMainThread
		// receives it; onDestroy unregisters.
		eventBus.register(this);
		// Queue is owned by this activity and is stopped in onDestroy.
		mVolleyQueue = Volley.newRequestQueue(mContext);
		initTitle();
		// Needs the layout set above, because it looks up views and may start the first load right
		// away.
		initViews();
	}
	/**
	 * EventBus delivers this on the main thread, so the views can be touched directly; tags other
	 * than "add_usercard_succes" are ignored.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if (actiontag.getMessageTag().equals("add_usercard_succes")) {
			loadUserCardData();
		}
	}
	
	/**
	 * Fetches the cards of the inherited userInfo.userid and switches between the list and the
	 * placeholder depending on the outcome.
	 */
	private void loadUserCardData() {
		// 显示进度条
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("http://api.example/%s",
				"api/Card/GetUserCard?userID=" + userInfo.userid);
		Log.d(TAG, "loadUserCardData url:" + url);
		// The builder adds no parameters, so builder.toString() returns the same URL.
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						 if (_pdPUD != null ) {
				             _pdPUD.dismiss();
				         }
						if (response != null&& !android.text.TextUtils.isEmpty(response.toString())) {
							try {
								// A false result with data "relogin" shows the conflict dialog and
								// stops; if "result" is missing, getBoolean throws, the catch logs
								// it, and parsing continues below.
								if (!response.getBoolean("result")) {
									if ("relogin".equals(response.get("data"))) {
										HttpRequestDialogUtils.showConflictDialog(UserCardActivity.this);
										return;
									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							String json = response.toString();
							Log.d(TAG, "json:" + json);
							// A non-empty list replaces the adapter with a fresh one; a null or
							// empty list shows the "no information" text and hides the network
							// hint and refresh icon.
							List<UserCardItem> cardItems = DataLogic
									.parseUserCardLogic(json);
							if (cardItems != null && cardItems.size() > 0) {
								lv_cards.setVisibility(View.VISIBLE);
								connition_layout.setVisibility(View.GONE);
								lv_cards.setAdapter(new UserCardAdapter(
										mContext, cardItems, userCardCallBack));
							} else {
								lv_cards.setVisibility(View.GONE);
								connition_layout.setVisibility(View.VISIBLE);
								textView1.setVisibility(View.VISIBLE);
								textView1.setText("抱歉！没有相关信息！");
								wangluotishi.setVisibility(View.GONE);
								refresh_icon_layout.setVisibility(View.GONE);
							}
						} else {
							// A null or empty response is treated like a network failure, showing
							// the failure text together with the network hint and the refresh
							// icon.
							lv_cards.setVisibility(View.GONE);
							connition_layout.setVisibility(View.VISIBLE);
							textView1.setVisibility(View.VISIBLE);
							textView1.setText("哦！数据加载失败了！");
							wangluotishi.setVisibility(View.VISIBLE);
							refresh_icon_layout.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
							// Volley errors get a toast plus the same failure layout as an empty
							// response, so the user can retry with the refresh icon.
							Toast.makeText(
									mContext,
									getString(R.string.st_message_data_error),
									Toast.LENGTH_SHORT).show();
							if (_pdPUD != null) {
								_pdPUD.dismiss();
							}
							lv_cards.setVisibility(View.GONE);
							connition_layout.setVisibility(View.VISIBLE);
							textView1.setVisibility(View.VISIBLE);
							textView1.setText("哦！数据加载失败了！");
							wangluotishi.setVisibility(View.VISIBLE);
							refresh_icon_layout.setVisibility(View.VISIBLE);
					}
				});
		// Volley adds timeout times multiplier on each retry, so the first attempt waits 5000 ms
		// and the single retry waits 5000 + 5000 × 1.0 = 10000 ms before the error listener runs.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));// 设置超时，重连
		// The tag lets onDestroy's cancelAll drop this request so its callbacks do not run after
		// the screen is gone.
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
	private void initViews() {
		connition_layout = (View) findViewById(R.id.connition_layout);
		wangluotishi_layout = (RelativeLayout) findViewById(R.id.wangluotishi_layout);
		textView1 = (TextView) findViewById(R.id.textView1);
		wangluotishi = (RelativeLayout) findViewById(R.id.wangluotishi);
		refresh_icon_layout = (ImageView) findViewById(R.id.refresh_icon_layout);
		// Checks the network again on each tap, reloading when it is up and otherwise leaving the
		// placeholder in place.
		refresh_icon_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ConnectionManager.isNetworkAvailable(UserCardActivity.this)) {
					lv_cards.setVisibility(View.VISIBLE);
					connition_layout.setVisibility(View.GONE);
					loadUserCardData();
				}else{
					lv_cards.setVisibility(View.GONE);
					connition_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		// Network hint opens ConnectionErrorActivity.
		wangluotishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ConnectionErrorActivity.class);
				startActivity(intent);
			}
		});
		// lv_cards must be looked up before the check below and before any refresh tap, since both
		// change its visibility.
		lv_cards = (ListView) findViewById(R.id.lv_cards);
		// With no network no request is sent; the placeholder keeps whatever text textView1
		// already has.
		if (ConnectionManager.isNetworkAvailable(UserCardActivity.this)) {
			lv_cards.setVisibility(View.VISIBLE);
			connition_layout.setVisibility(View.GONE);
			loadUserCardData();
		}else{
			lv_cards.setVisibility(View.GONE);
			connition_layout.setVisibility(View.VISIBLE);
		}

	}
	// 删除支付被拒绝的会员卡
	private void deleteDenyCardPhtoto(String cardId) {

			// 显示进度条
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
			// Deletes a card whose payment was denied; cardId is appended to the query string
			// unencoded.
			String url = String.format("http://api.example/%s",
					"api/Card/DeleteDenyCard?CardID=" + cardId);
			Log.d(TAG, "deleteCardPhtoto url:" + url);
			Uri.Builder builder = Uri.parse(url).buildUpon();
			jsonObjRequest = new MyJsonRequest(Request.Method.GET,
					builder.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if (_pdPUD != null ) {
					             _pdPUD.dismiss();
					         }		
							if (response != null
									&& !android.text.TextUtils.isEmpty(response.toString())) {
								String json = response.toString();
								Log.d(TAG, "json:" + json);
								try {
									// Also requires data to be present; a missing "data" key makes
									// get throw, which is caught so processing continues.
									if (!response.getBoolean("result")&&response.get("data")!=null) {
										if ("relogin".equals(response.get("data"))) {
											HttpRequestDialogUtils.showConflictDialog(UserCardActivity.this);
											return;
										}
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								JSONObject jsonObj;
								try {
									// Reparses the response text so optString turns a boolean true
									// into "true"; only success reloads the list, and a failure
									// shows nothing.
									jsonObj = new JSONObject(json);
									String result = jsonObj.optString("result");
									if ("true".equalsIgnoreCase(result)) {
										loadUserCardData();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On error the list is left as it was, and only the toast and HUD
							// dismissal happen.
							Toast.makeText(
									mContext,
									getString(R.string.st_message_data_error),
									Toast.LENGTH_SHORT).show();
							if (_pdPUD != null) {
								_pdPUD.dismiss();
							}
						}
					});
			jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));// 设置超时，重连
			jsonObjRequest.setTag(TAG);
			mVolleyQueue.add(jsonObjRequest);

	}
	// 删除未支付的会员卡
		private void deleteCardPhtoto(String cardId) {

				// 显示进度条
				_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
				// Deletes an unpaid card through DeleteNonPayCard, with the same response handling
				// as the denied-card delete except for the failure toast.
				String url = String.format("http://api.example/%s",
						"api/Card/DeleteNonPayCard?CardID=" + cardId);
				Log.d(TAG, "deleteCardPhtoto url:" + url);
				Uri.Builder builder = Uri.parse(url).buildUpon();
				jsonObjRequest = new MyJsonRequest(Request.Method.GET,
						builder.toString(), null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								if (_pdPUD != null ) {
						             _pdPUD.dismiss();
						         }		
								if (response != null
										&& !android.text.TextUtils.isEmpty(response.toString())) {
									String json = response.toString();
									Log.d(TAG, "json:" + json);
									try {
										if (!response.getBoolean("result")) {
											if ("relogin".equals(response.get("data"))) {
												HttpRequestDialogUtils.showConflictDialog(UserCardActivity.this);
												return;
											}
										}
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									JSONObject jsonObj;
									try {
										jsonObj = new JSONObject(json);
										String result = jsonObj.optString("result");
										if ("true".equalsIgnoreCase(result)) {
											loadUserCardData();
										}else{
											// Failure shows the server's msg text; optString gives
											// an empty string when msg is missing.
											Toast.makeText(mContext, response.optString("msg"), Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(
										mContext,
										getString(R.string.st_message_data_error),
										Toast.LENGTH_SHORT).show();
								if (_pdPUD != null) {
									_pdPUD.dismiss();
								}
							}
						});
				jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));// 设置超时，重连
				jsonObjRequest.setTag(TAG);
				mVolleyQueue.add(jsonObjRequest);

		}
	/**
	 * Handed to each UserCardAdapter; its three methods run when the user triggers pay, cancel or
	 * deny-cancel on a card row.
	 */
	IUserCardCallBack userCardCallBack = new IUserCardCallBack() {
		@Override
		public void pay(UserCardItem cardItem) {
			// The HashMap is Serializable, so the cast lets the whole map travel as one intent
			// extra; start and end dates are reformatted by TextUtils.parseUserCardDate.
			Map<String, String> parmas = new HashMap<String, String>(10);
			parmas.put("name", cardItem.name);
			parmas.put("sex", cardItem.gender);
			parmas.put("tel", ((cardItem.phone)));
			parmas.put("remark", cardItem.remark);
			parmas.put("stTime", TextUtils.parseUserCardDate(cardItem.startdate));
			parmas.put("edTime", TextUtils.parseUserCardDate(cardItem.enddate));
			parmas.put("photoPath", cardItem.photourl);
			// Rebuilds the card's type and pricing as a CardTypeItem so the confirm screen gets
			// them alongside the personal fields in the map.
			CardTypeItem cardTypeItem = new CardTypeItem();
			cardTypeItem.CardPrice = cardItem.cardprice;
			cardTypeItem.Name = cardItem.cardtypename;
			cardTypeItem.Detail = cardItem.cardtypedetail ;
			cardTypeItem.CardTypeID = cardItem.cardtypeid ;
			cardTypeItem.ConsumeType = cardItem.consumetype ;
			cardTypeItem.SalePrice = cardItem.saleprice ;
			cardTypeItem.Count = cardItem.count ;
			cardTypeItem.PriceIntro = cardItem.cardtypepriceintro ;
			cardTypeItem.StadiumID = cardItem.stadiumid ;
			cardTypeItem.Recharge = cardItem.recharge;
			cardTypeItem.StadiumID = cardItem.stadiumid;
			Intent intent = new Intent(mContext,
					UserCardComfirmPayActivity.class);
			intent.putExtra("params", (Serializable) parmas);
			intent.putExtra("cardTypeItem", cardTypeItem);
			startActivity(intent);
		}

		@Override
		public void cancel(UserCardItem cardItem) {
			// Unpaid cards go to the DeleteNonPayCard request; denied cards go to DeleteDenyCard
			// below.
			deleteCardPhtoto(cardItem.cardid);
		}

		@Override
		public void denyCancel(UserCardItem cardItem) {
			deleteDenyCardPhtoto(cardItem.cardid);
		}
	};

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		// The back text behaves like the system back button.
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_left_menu_user_card_title));
		vip_card_dialog = (LinearLayout) findViewById(R.id.vip_card_dialog);
		// Makes the menu entry visible and sends its taps to this activity's onClick, which opens
		// the dialog.
		vip_card_dialog.setVisibility(View.VISIBLE);
		vip_card_dialog.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Handles both the title menu entry and the six dialog buttons, since showDialog sets this
		// activity as each button's listener; dialog is non-null in the button cases because those
		// buttons exist only after showDialog creates it.
		switch (v.getId()) {
		case R.id.vip_card_dialog:
			showDialog();
			break;
		case R.id.btn_dialog1:
			startActivity(new Intent(mContext, AddUserCardActivity.class));
			dialog.dismiss();
			break;
		case R.id.btn_dialog2:
			// Buttons 2–4 pass their own id as the type, and getUserInfo or the handler uses it to
			// choose set, alter or forget.
			getUserInfo(R.id.btn_dialog2);
			dialog.dismiss();
			break;
		case R.id.btn_dialog3:
			getUserInfo(R.id.btn_dialog3);
			dialog.dismiss();
			break;
		case R.id.btn_dialog4:
			getUserInfo(R.id.btn_dialog4);
			dialog.dismiss();
			break;
		case R.id.btn_dialog5:
			// Opens the help screen with a type extra of 9 and a title extra.
			Intent intent = new Intent(mContext,BadMintonOrderHelpActivity.class);
			intent.putExtra("type",9);
			intent.putExtra("title","帮助");
			startActivity(intent);
			dialog.dismiss();
			break;
		case R.id.btn_dialog6:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Refreshes the user's info so the password choice uses the server's current issetpaypwd, then
	 * saves it to the field and to sps under "userinfo".
	 */
	private void getUserInfo(final int type) {
		// 显示进度条
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		Uri.Builder builder = Uri.parse("http://api.example/api/User/GetUserInfo?userid=" + userInfo.userid).buildUpon();
		Log.d(TAG, "load userinfo data:" +builder.toString());
		jsonObjRequest = new MyJsonRequest(Request.Method.GET,
				builder.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Runs before the null check, so a null response throws here and goes
							// to the catch below, which uses the handler fallback.
							System.out.println("pullData:"+response.toString());
							if (response!=null&&!android.text.TextUtils.isEmpty(response.toString())) {
								UserInfo userInfo = DataLogic.getUserInfoLogic(response.toString());
								// The string errorCode "true" marks success; for example, for
								// btn_dialog3 with issetpaypwd false the user only gets the "set a
								// password first" toast.
								if ("true".equals(userInfo.resultInfo.errorCode)) {
									UserCardActivity.this.userInfo = userInfo;
									sps.setObject("userinfo", userInfo);
									if (type== R.id.btn_dialog2) {
										if (UserCardActivity.this.userInfo.issetpaypwd) {
											Toast.makeText(mContext, "您已设置消费密码", Toast.LENGTH_SHORT).show();
										}else{
											Intent editIntent = new Intent(mContext,SetPasswordActivity.class);
											editIntent.putExtra("intenttype", "set");
											startActivity(editIntent);
										}
									}else if (type==R.id.btn_dialog3) {
										if (UserCardActivity.this.userInfo.issetpaypwd) {
											Intent editIntent = new Intent(mContext,EditPasswordActivity.class);
											editIntent.putExtra("intenttype", "alter");
											startActivity(editIntent);
										}else{
											Toast.makeText(mContext, "您还未设置消费密码，请先设置", Toast.LENGTH_SHORT).show();
										}
									}else if (type==R.id.btn_dialog4) {
										if (UserCardActivity.this.userInfo.issetpaypwd) {
											Intent forgetIntent = new Intent(mContext,SetPasswordActivity.class);
											forgetIntent.putExtra("intenttype", "forget");
											startActivity(forgetIntent);
										}else{
											Toast.makeText(mContext, "您还未设置消费密码，请先设置", Toast.LENGTH_SHORT).show();
										}
									}
								}else{
									// On a non-success code the choice is made by the handler from
									// the userInfo already held, not from this response.
									Message msg = new Message();
									msg.what = type;
									handler.sendMessage(msg);
								}	
							}
						} catch (Exception e) {
							// Any exception, including parse failures or a missing resultInfo,
							// also falls back to the handler.
							e.printStackTrace();
							Message msg = new Message();
							msg.what = type;
							handler.sendMessage(msg);
						}
						// Dismissed after both the success and exception paths, so the HUD closes
						// however parsing ends.
						if (_pdPUD != null ) {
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
						if (_pdPUD != null ) {
				             _pdPUD.dismiss();
				        }
						// Every Volley error ends in the same fallback, using the button id as
						// msg.what.
						Message msg = new Message();
						msg.what = type;
						handler.sendMessage(msg);
					}
				});
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));// 设置超时，重连
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
	// 用于处理没有选择支付密码问题
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.what carries the button id; the rules match getUserInfo, but they read
				// issetpaypwd from the userInfo field as it was before the failed refresh.
				switch (msg.what) {
				case R.id.btn_dialog2:
					if (userInfo.issetpaypwd) {
						Toast.makeText(mContext, "您已设置消费密码", Toast.LENGTH_SHORT).show();
					}else{
						Intent editIntent = new Intent(mContext,SetPasswordActivity.class);
						editIntent.putExtra("intenttype", "set");
						startActivity(editIntent);
					}
					break;
				case R.id.btn_dialog3:
					if (userInfo.issetpaypwd) {
						Intent editIntent = new Intent(mContext,EditPasswordActivity.class);
						editIntent.putExtra("intenttype", "alter");
						startActivity(editIntent);
					}else{
						Toast.makeText(mContext, "您还未设置消费密码，请先设置", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.btn_dialog4:
					if (userInfo.issetpaypwd) {
						Intent forgetIntent = new Intent(mContext,SetPasswordActivity.class);
						forgetIntent.putExtra("intenttype", "forget");
						startActivity(forgetIntent);
					}else{
						Toast.makeText(mContext, "您还未设置消费密码，请先设置", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			};
		};	

	/**
	 * Builds a new Dialog on every call and replaces the dialog field, so onClick always dismisses
	 * the latest one.
	 */
	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_view, null);
		Button btn1 = (Button) view.findViewById(R.id.btn_dialog1);
		Button btn2 = (Button) view.findViewById(R.id.btn_dialog2);
		Button btn3 = (Button) view.findViewById(R.id.btn_dialog3);
		Button btn4 = (Button) view.findViewById(R.id.btn_dialog4);
		Button btn5 = (Button) view.findViewById(R.id.btn_dialog5);
		Button btn6 = (Button) view.findViewById(R.id.btn_dialog6);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);

		// Creates the dialog with a transparent frame style, and the next line sets its slide-in
		// animation.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// 以下这两句是为了保证按钮可以水平满屏
		window.getDecorView().setPadding(0, 0, 0, 0);

		wl.x = -1;
		wl.y = -1;

		// 设置显示位置
		window.setAttributes(wl);
		// Width equals the display width in pixels, and height wraps the buttons.
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				getWindowManager().getDefaultDisplay().getWidth(),
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// Tapping outside dismisses the dialog without running any button action.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Implemented by userCardCallBack and passed to UserCardAdapter so row actions come back to
	 * this activity.
	 */
	public interface IUserCardCallBack {
		void pay(UserCardItem cardItem);

		void cancel(UserCardItem cardItem);
		
		void denyCancel(UserCardItem cardItem);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (eventBus!=null) {
			// Unregistering stops EventBus from delivering add-card events to a destroyed
			// activity.
			eventBus.unregister(this);
		}
		if (mVolleyQueue != null) {
			// Cancelled requests never deliver callbacks, so no listener touches this screen's
			// views after destroy; stop then halts the queue's dispatchers.
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
	}
}
