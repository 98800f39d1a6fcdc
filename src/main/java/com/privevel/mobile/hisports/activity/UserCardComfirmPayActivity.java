/*
 * Confirms a membership-card purchase and starts the payment. onCreate reads the form values
 * ("params") and the chosen CardTypeItem from the intent and shows a summary. Pressing pay POSTs a
 * create-card request. On success it posts an event, uploads the card photo in the background if
 * needed, and sends a WeChat PayReq built from the returned package. The payment outcome then
 * arrives as an EventAction in onEventMainThread. The success dialog calls back showOrderDetail,
 * which closes the purchase screens and returns to UserCardActivity. cardPrePayOrderEntry, set by
 * the create-card response, is shared with the event handler.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.CardPrePayOrderEntry;
import com.privevel.mobile.hisports.bean.CardTypeItem;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.listener.IOrderResultListener;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.logic.UserCardActivityManager;
import com.privevel.mobile.hisports.utils.TextUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.wxapi.WXCardPayEntryActivity;
import com.landenix.framework.event.EventBus;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认购买会员卡：生成会员卡（未支付），再调起微信支付，结果由 WXPayEntryActivity 通过 EventBus 返回
 */
public class UserCardComfirmPayActivity extends BaseActivity implements View.OnClickListener,
		IOrderResultListener {
	private static final String TAG = UserCardComfirmPayActivity.class.getSimpleName();
	/**
	 * The form values passed in; the keys used are stTime, edTime, name, sex, tel, remark and
	 * photoPath.
	 */
	private Map<String, String> params;
	private CardTypeItem cardTypeItem;
	private RequestQueue mVolleyQueue;
	private MyJsonRequest jsonObjRequest;
	/**
	 * The progress HUD is reassigned by both createCard and sendPayReq. Each dismiss path acts on
	 * whichever HUD was shown last.
	 */
	private ProgressHUD _pdPUD;
	private CardPrePayOrderEntry cardPrePayOrderEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_card_comfirm_pay);
		// Registers this screen with UserCardActivityManager so that showOrderDetail can close the
		// whole purchase flow later.
		UserCardActivityManager.getInstance().pushActivity(this);
		// Registration with this bus is what delivers EventAction objects to onEventMainThread. It
		// is undone in onDestroy.
		EventBus.getDefault().register(this);
		// Each screen creates its own Volley queue, which is why onDestroy stops it as well as
		// cancelling requests.
		mVolleyQueue = Volley.newRequestQueue(mContext);
		params = (Map<String, String>) getIntent().getSerializableExtra("params");
		cardTypeItem = (CardTypeItem) getIntent().getSerializableExtra("cardTypeItem");
		initTitle();
		initViews();
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("确认支付");
	}

	private void initViews() {
		TextView tv_card_type_name = (TextView) findViewById(R.id.tv_card_type_name);
		TextView tv_show_times = (TextView) findViewById(R.id.tv_show_times);
		TextView tv_card_price = (TextView) findViewById(R.id.tv_card_price);
		TextView tv_valid_time = (TextView) findViewById(R.id.tv_valid_time);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_sex = (TextView) findViewById(R.id.tv_sex);
		TextView tv_tel = (TextView) findViewById(R.id.tv_tel);
		TextView tv_remark = (TextView) findViewById(R.id.tv_remark);
		TextView tv_real_cost = (TextView) findViewById(R.id.tv_real_cost);
		Button bt_pay = (Button) findViewById(R.id.bt_pay);
		bt_pay.setOnClickListener(this);

		tv_card_type_name.setText(cardTypeItem.Name);
		// The first label depends on the consume type. Type "1" shows Count in hours, "2" shows
		// Count in uses, and "3" shows the formatted face value. Any other type leaves both fields
		// unset.
		if ("1".equals(cardTypeItem.ConsumeType)) {
			tv_card_price.setText(cardTypeItem.Count + "小时");
			tv_show_times.setText("时长");
		} else if ("2".equals(cardTypeItem.ConsumeType)) {
			tv_card_price.setText(cardTypeItem.Count + "次");
			tv_show_times.setText("次数");
		} else if ("3".equals(cardTypeItem.ConsumeType)) {
			tv_card_price.setText("¥" + TextUtils.parseOrderPrice(cardTypeItem.CardPrice) + "元");
			tv_show_times.setText("卡面金额");
		}
		tv_valid_time.setText(params.get("stTime") + " 至 " + params.get("edTime"));
		tv_name.setText(params.get("name"));
		// Only "1" maps to male. Any other value, including a missing key, shows female.
		tv_sex.setText("1".equals(params.get("sex")) ? "男" : "女");
		tv_tel.setText(params.get("tel"));
		tv_remark.setText(params.get("remark"));
		// The amount actually charged comes from SalePrice, not CardPrice.
		tv_real_cost.setText("¥" + TextUtils.parseOrderPrice(cardTypeItem.SalePrice) + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_pay:
			createCard();
			break;
		default:
			break;
		}
	}

	private void createCard() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("http://webapi.cardshop.example/%s", "api/Card/CreateCard");
		Log.d(TAG, "createCard url:" + url);
		JSONObject pObj = new JSONObject();
		try {
			// If put throws, the exception is only printed, and the request is still sent with the
			// fields added before the failure.
			pObj.put("UserID", String.valueOf(userInfo.userid));
			pObj.put("StadiumID", cardTypeItem.StadiumID);
			pObj.put("CardTypeID", cardTypeItem.CardTypeID);
			pObj.put("Name", params.get("name"));
			pObj.put("Gender", params.get("sex"));
			pObj.put("Phone", params.get("tel"));
			pObj.put("Remark", params.get("remark"));
			pObj.put("StartDate", params.get("stTime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonObjRequest = new MyJsonRequest(Request.Method.POST, Uri.parse(url).buildUpon().toString(), pObj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						// A response with result false shows the server's msg and stops here, so
						// no card entry is stored and no payment starts.
						if (!response.optBoolean("result")) {
							Toast.makeText(mContext, response.optString("msg"), Toast.LENGTH_SHORT).show();
							return;
						}
						cardPrePayOrderEntry = DataLogic.parseCardPreOrderLogic(response.toString());
						if (cardPrePayOrderEntry == null) {
							Toast.makeText(mContext, getString(R.string.st_message_data_error),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// 我的会员卡中显示新卡（未支付）
						com.ypy.eventbus.EventBus.getDefault().post(new EventAction(null, "add_usercard_succes"));
						String photoPath = params.get("photoPath");
						// Only a local path is uploaded. An empty value or one starting with
						// "http" is skipped, because that photo is already remote.
						if (photoPath != null && !"".equals(photoPath) && !photoPath.startsWith("http")) {
							new UploadCardPhotoTask().execute(photoPath, cardPrePayOrderEntry.cardItem.cardid);
						}
						// ispayable must be exactly the string "true" to start payment. Otherwise
						// the server's payablemsg is shown and the card stays unpaid.
						if ("true".equals(cardPrePayOrderEntry.ispayable)) {
							sendPayReq(cardPrePayOrderEntry.wPackage);
						} else {
							Toast.makeText(mContext, cardPrePayOrderEntry.payablemsg, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (_pdPUD != null)
							_pdPUD.dismiss();
						Toast.makeText(mContext, getString(R.string.st_message_data_error),
								Toast.LENGTH_SHORT).show();
					}
				});
		// 5000 ms timeout with one retry. With multiplier 1.0, Volley raises the timeout for the
		// retry to 10000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	/** 调起微信支付，结果由 WXPayEntryActivity 通过 EventBus 返回 */
	private void sendPayReq(CardPrePayOrderEntry.WXPackage wPackage) {
		// Every PayReq field is copied unchanged from the server package, including the sign, so
		// none of them may be changed on the client.
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, wPackage.appid);
		api.registerApp(wPackage.appid);
		PayReq req = new PayReq();
		req.appId = wPackage.appid;
		req.partnerId = wPackage.partnerid;
		req.prepayId = wPackage.prepayid;
		req.packageValue = wPackage.p_package;
		req.nonceStr = wPackage.noncestr;
		req.timeStamp = wPackage.timestamp;
		req.sign = wPackage.sign;
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		// When sendReq returns false, the HUD is dismissed and the user is asked to install
		// WeChat. When it returns true, the HUD stays up until a pay event arrives.
		if (!api.sendReq(req)) {
			_pdPUD.dismiss();
			Toast.makeText(mContext, "请先安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Acts on the "pay_wx_success" and "pay_wx_error" tags and ignores any other tag. Success
	 * reads cardPrePayOrderEntry, so it depends on createCard's response having stored it.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if ("pay_wx_success".equals(actiontag.getMessageTag())) {
			if (_pdPUD != null)
				_pdPUD.dismiss();
			// This activity is passed both as context and as the IOrderResultListener, so the
			// dialog's action comes back to showOrderDetail.
			new WXCardPayEntryActivity().showPayCardSuccessDialog(this, this,
					cardPrePayOrderEntry.cardItem.cardno);
		} else if ("pay_wx_error".equals(actiontag.getMessageTag())) {
			if (_pdPUD != null)
				_pdPUD.dismiss();
		}
	}

	/** 购卡成功：关闭购卡流程，回到我的会员卡 */
	@Override
	public void showOrderDetail() {
		// Asks the manager to pop the flow's activities while keeping UserCardActivity. CLEAR_TOP
		// then brings that screen forward and finishes anything above it.
		UserCardActivityManager.getInstance().popAllActivityExceptOne(UserCardActivity.class);
		Intent intent = new Intent(mContext, UserCardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void sendMessageToFriends() {
	}

	@Override
	public void backOrder() {
	}

	@Override
	public void cancelOrder() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops events from reaching a destroyed activity. cancelAll(TAG) drops
		// pending requests so their callbacks don't touch dead views.
		EventBus.getDefault().unregister(this);
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
	}

	/**
	 * 上传会员卡照片
	 */
	private class UploadCardPhotoTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!result) {
				Toast.makeText(mContext, "照片上传失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("http://webapi.cardshop.example/api/Card/UpdateCardPhoto"
						+ "?CardID=" + params[1] + "&phototype=1");
				MultipartEntity multiPart = new MultipartEntity();
				multiPart.addPart("image", new FileBody(new File(params[0])));
				httpPost.setEntity(multiPart);
				HttpResponse response = httpClient.execute(httpPost);
				// Counts as success only on HTTP 200. Any exception returns false, and
				// onPostExecute then shows the upload-failed toast on the UI thread.
				return 200 == response.getStatusLine().getStatusCode();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}
}
