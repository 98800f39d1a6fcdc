/*
 * Collects the details for a new membership card (name, sex, phone, remark, photo, card type and
 * validity dates) and forwards them to UserCardComfirmPayActivity. The card-type list and starting
 * index arrive in the launching intent. The selected CardTypeItem drives the price labels and the
 * end date, which is the start date plus its DurationDay days. Remark text and photos come back
 * through startActivityForResult. The camera target file is kept across recreation through the
 * saved instance state, and a per-activity Volley queue is cancelled by TAG and stopped in
 * onDestroy.
 */
package com.privevel.mobile.hisports.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.privevel.mobile.hisports.bean.CardTypeItem;
import com.privevel.mobile.hisports.logic.UserCardActivityManager;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.utils.TextUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新增会籍卡信息
 * 
 */
public class UserCardInfoAdditionActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request codes for the two photo sources; the remark editor uses the literal 1, so these
	 * values must stay distinct from 1 and from each other for onActivityResult to route results.
	 */
	private static final int BEHAVE_REQUEST_CODE_PICK_IMAGE = 2;
	private static final int BEHAVE_REQUEST_CODE_CAMERA_IMAGE = 3;
	/**
	 * Serves both as the log tag and as the Volley request tag, which is what lets onDestroy
	 * cancel this screen's pending requests with cancelAll(TAG).
	 */
	private static final String TAG = UserCardInfoAdditionActivity.class
			.getSimpleName();
	/**
	 * Filled by initScreenBounds in onCreate and passed to bmpFromFile as the target bounds when
	 * scaling a picked or captured photo.
	 */
	public int screenWidth;
	public int screenHeight;
	private ImageView iv_photo;
	/**
	 * Stays empty until a photo is chosen; validateParams sends it under "photoPath" either way.
	 */
	private String photoPath = "";
	private TextView tv_remark;
	private EditText et_name;
	/**
	 * Declared as a TextView despite its prefix; its text is set only by the two choices in
	 * pickSexDialog.
	 */
	private TextView et_sex;
	private EditText et_tel;
	private TextView tv_card_type_name;
	private TextView tv_begin_time;
	private TextView tv_end_time;
	/**
	 * The full list passed in by the caller; the card-type dialog offers only the entries whose
	 * SaleInApp is "true".
	 */
	private List<CardTypeItem> cardTypeItems;
	/**
	 * The current selection, first taken from cardTypeItems at index and later replaced by a pick
	 * in the card-type dialog; every price and end-date computation reads it.
	 */
	private CardTypeItem cardTypeItem;
	private RequestQueue mVolleyQueue;
	private Request<JSONObject> jsonObjRequest;
	private int index;
	private TextView tv_card_price;
	private TextView tv_real_cost;
	private ProgressHUD _pdPUD;
	/**
	 * Set just before the camera is launched and read when its result returns, so it must survive
	 * process death in between; onSaveInstanceState and onCreate carry its path under
	 * "cameraFile".
	 */
	private File cameraFile;
	private TextView tv_show_times;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_card_info_addition);
		// Restores the camera target if the activity was recreated while the camera app was in
		// front; without it the camera branch of onActivityResult would find cameraFile null.
		if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
			cameraFile = new File(savedInstanceState.getString("cameraFile"));
		}
		UserCardActivityManager.getInstance().pushActivity(this);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		// Unchecked cast of the list the caller put under "cardTypeItems"; the list must be
		// present and index (default 0) must be within its bounds, or get throws before any view
		// is set up.
		cardTypeItems = (List<CardTypeItem>) getIntent().getSerializableExtra(
				"cardTypeItems");
		index = getIntent().getIntExtra("index", 0);
		cardTypeItem = cardTypeItems.get(index);
		// initViews has to run before fillData because fillData writes into the views it looks up.
		initTitle();
		initViews();
		initScreenBounds();
		if (cardTypeItem!=null) {
			fillData();
		}
	}

	/**
	 * Fills the card name and price labels from cardTypeItem. ConsumeType "1" shows Count as
	 * hours, "2" as a number of uses and "3" as the face amount in yuan. Any other value leaves
	 * the raw CardPrice and the previous tv_show_times label. For example, ConsumeType "2" with
	 * Count 10 shows "10次" under "次数". The real-cost line always shows the formatted SalePrice.
	 */
	private void dealWithCardType() {
		tv_card_type_name.setText(cardTypeItem.Name);
		tv_card_price.setText(cardTypeItem.CardPrice);
		if ("1".equals(cardTypeItem.ConsumeType)) {
			tv_card_price.setText(cardTypeItem.Count+"小时");
			tv_show_times.setText("时长");
		}else if ("2".equals(cardTypeItem.ConsumeType)) {
			tv_card_price.setText(cardTypeItem.Count+"次");
			tv_show_times.setText("次数");
		}else if ("3".equals(cardTypeItem.ConsumeType)) {
			tv_card_price.setText("¥"+TextUtils.parseOrderPrice(cardTypeItem.CardPrice)+"元");
			tv_show_times.setText("卡面金额");
		}
		tv_real_cost.setText("¥"+TextUtils.parseOrderPrice(cardTypeItem.SalePrice)+"元");
	}

	/**
	 * Prefills the phone from BaseActivity's userInfo, sets the start date to today and derives
	 * the end date from DurationDay.
	 */
	private void fillData() {
		et_tel.setText(userInfo.phone);
		dealWithCardType();
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence +1; the unpadded 年/月/日 text must stay parseable by
		// the "yyyy年M月d日" pattern that the card-type dialog applies to this label.
		tv_begin_time.setText(c.get(Calendar.YEAR) + "年"
				+ (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH)
				+ "日");
		try {
			// Adds DurationDay whole days in milliseconds to the current instant; "30" gives 30 ×
			// 86,400,000 = 2,592,000,000 ms. A null or non-numeric DurationDay throws here, and
			// the catch leaves the end label unset.
			long totalTime = new Date().getTime()
					+ Long.parseLong(cardTypeItem.DurationDay)* 24l * 3600l * 1000l;
			Date d = new Date(totalTime);
			Calendar cd = Calendar.getInstance();
			cd.setTime(d);
			String endString = cd.get(Calendar.YEAR) + "年"
					+ (cd.get(Calendar.MONTH) + 1) + "月"
					+ cd.get(Calendar.DAY_OF_MONTH) + "日";
			tv_end_time.setText(endString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the form views and routes the tappable rows and the confirm button to this
	 * activity's onClick, which dispatches on view id.
	 */
	private void initViews() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_sex = (TextView) findViewById(R.id.et_sex);
		et_tel = (EditText) findViewById(R.id.et_tel);
		LinearLayout ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
		ll_remark.setOnClickListener(this);
		LinearLayout ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_photo.setOnClickListener(this);
		tv_card_type_name = (TextView) findViewById(R.id.tv_card_type_name);
		LinearLayout ll_card_type = (LinearLayout) findViewById(R.id.ll_card_type);
		ll_card_type.setOnClickListener(this);
		LinearLayout ll_begin_time = (LinearLayout) findViewById(R.id.ll_begin_time);
		ll_begin_time.setOnClickListener(this);
		tv_begin_time = (TextView) findViewById(R.id.tv_begin_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		Button bt_confirm_order = (Button) findViewById(R.id.bt_confirm_order);
		bt_confirm_order.setOnClickListener(this);
		tv_card_price = (TextView) findViewById(R.id.tv_card_price);
		tv_real_cost = (TextView) findViewById(R.id.tv_real_cost);
		LinearLayout ll_choose_sex = (LinearLayout) findViewById(R.id.ll_choose_sex);
		ll_choose_sex.setOnClickListener(this);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_show_times = (TextView) findViewById(R.id.tv_show_times);
		
		iv_photo=  (ImageView) findViewById(R.id.iv_photo);
	}

	/**
	 * Stores the display's pixel size for use as the decode bounds in bmpFromFile.
	 */
	private void initScreenBounds() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}

	/**
	 * Title bar: back behaves like the system back key, while the right-hand "首页" link opens
	 * MainActivity and finishes this screen.
	 */
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("会员信息补充");
		TextView tv_head_text_right = (TextView) findViewById(R.id.tv_head_text_right);
		tv_head_text_right.setVisibility(View.VISIBLE);
		tv_head_text_right.setText("首页");
		tv_head_text_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Reuses the photo-source layout as a full-width sex picker by relabelling its rows: the
	 * camera row sets "男" and the gallery row sets "女". Confirm and cancel only dismiss, leaving
	 * et_sex unchanged.
	 */
	public void pickSexDialog(FragmentActivity context) {

		final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);

		Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.dialogWindowAnim);
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		View v = context.getLayoutInflater().inflate(
				R.layout.layout_account_upload_pic, null);

		Button bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
		TextView tv_take = (TextView) v.findViewById(R.id.tv_take);
		tv_take.setText("男");
		TextView tv_gallery = (TextView) v.findViewById(R.id.tv_gallery);
		tv_gallery.setText("女");
		
		LinearLayout ll_choose_from_gallery = (LinearLayout) v
				.findViewById(R.id.ll_choose_from_gallery);
		ll_choose_from_gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				et_sex.setText("女");
			}
		});

		LinearLayout ll_choose_from_camera = (LinearLayout) v
				.findViewById(R.id.ll_choose_from_camera);
		ll_choose_from_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				et_sex.setText("男");
			}
		});
		bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button bt_cacel = (Button) v.findViewById(R.id.bt_cacel);
		bt_cacel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();

	}

	/**
	 * The FragmentActivity casts assume mContext refers to a FragmentActivity; the card-type
	 * dialog is given this activity directly.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_remark:
			enterRemark();
			break;
		case R.id.ll_photo:
			uploadHuoDDialog((FragmentActivity)mContext);
			break;
		case R.id.ll_card_type:
			showSetDistanceDialog(this);
			break;
		case R.id.ll_choose_sex:
			pickSexDialog((FragmentActivity) mContext);
			break;
		case R.id.ll_begin_time:
			showDateDialog();
			break;
		case R.id.bt_confirm_order:
			validateParams();
			break;
		default:
			break;
		}

	}

	/**
	 * Two-pass decode: the first pass only reads outWidth and outHeight, and the second decodes
	 * with a sample size. The ratios round up; for example, 4000×3000 into 1080×1920 gives wratio
	 * ceil(3.70)=4 and hratio ceil(1.56)=2, so inSampleSize becomes 4. If either ratio is 1 or
	 * less, the preset 5 is kept for the real decode.
	 */
	protected Bitmap bmpFromFile(File tfile,int lwidth,int lheight) {
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		bmpFactoryOptions.inSampleSize = 5;
		BitmapFactory.decodeFile(tfile.getAbsolutePath(),
				bmpFactoryOptions);

		int wratio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) lwidth);
		int hratio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) lheight);

		if (wratio > 1 && hratio > 1) {
			if (wratio > hratio) {
				bmpFactoryOptions.inSampleSize = wratio;
			} else {
				bmpFactoryOptions.inSampleSize = hratio;
			}
		}

		// Must be reset to false, or the second decode would again return only bounds and a null
		// bitmap.
		bmpFactoryOptions.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(tfile.getAbsolutePath(),
				bmpFactoryOptions);

		// A camera shot the app wrote under IMAGE_PATH is scheduled for deletion at VM exit; a
		// gallery photo is the user's own and stays.
		if (tfile.exists() && tfile.getAbsolutePath().startsWith(ConstantsYpy.IMAGE_PATH)) {
			tfile.deleteOnExit();
		}
		return bmp;

	}

	/**
	 * Sends a GET carrying CardTypeID as the CardID query parameter while a ProgressHUD is
	 * showing. Both listeners dismiss the HUD; a success only logs the body, and a failure shows
	 * the "发送失败" toast.
	 */
	private void updateCardPhoto() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("http://webapi.example/%s",
				"api/Card/UpdateCardPhoto?CardID="+cardTypeItem.CardTypeID);
		Log.d(TAG, "updateCardPhoto url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(),
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						if (response == null
								|| android.text.TextUtils.isEmpty(response.toString())) {
						} else {
							String json = response.toString();
							Log.d(TAG, "result:" + json);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT).show();
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}

					}
				});
		// 5-second timeout, one retry, and a backoff multiplier of 1.0, so the retry keeps the
		// same timeout.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Counterpart of the restore in onCreate; only a non-null camera target is written.
		super.onSaveInstanceState(outState);
		if (cameraFile != null) {
			outState.putString("cameraFile", cameraFile.getAbsolutePath());
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels this screen's tagged requests and then stops the queue that onCreate created for
		// it.
		super.onDestroy();
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
	}

	/**
	 * Passes the current remark so the editor can start from it; the edited text returns under
	 * request code 1.
	 */
	private void enterRemark() {
		Intent intent = new Intent(mContext, UserCardRemarkActivity.class);
		intent.putExtra("remark", tv_remark.getText().toString());
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled pick or capture leaves photoPath and
		// the preview as they were.
		if (Activity.RESULT_OK == resultCode) {
			if (1 == requestCode) {
				String remark = data.getStringExtra("remark");
				tv_remark.setText(remark);
			}
			if (requestCode==BEHAVE_REQUEST_CODE_PICK_IMAGE) {
				// Gallery results carry a content Uri, which getPath resolves to a file path
				// before decoding. If getPath throws, photoPath is unchanged; if decoding throws,
				// photoPath is already updated.
				Uri uri = data.getData();
				try {
					String selectedImagePath2 = getPath(uri);
					Log.d(TAG, "return image path:"+selectedImagePath2);
					photoPath = selectedImagePath2;
					Bitmap bitmap = bmpFromFile(new File(photoPath),screenWidth,screenHeight);
					iv_photo.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (requestCode==BEHAVE_REQUEST_CODE_CAMERA_IMAGE) {
				// The camera was told to write to cameraFile through EXTRA_OUTPUT, so the path
				// comes from that field rather than from data.
				String selectedImagePath2 = cameraFile.getAbsolutePath();
				try {
					photoPath = selectedImagePath2;
					Log.d(TAG, "return image path:"+selectedImagePath2);
					Bitmap bitmap = bmpFromFile(new File(photoPath),screenWidth,screenHeight);
					iv_photo.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Opens on today's date. On selection it shows the start label in 年/月/日 form, rebuilds the
	 * date as unpadded "y-M-d" text and parses it with "yyyy-MM-dd", which yields midnight of that
	 * day. The end label is then that midnight plus DurationDay days; a parse or number failure is
	 * caught and leaves the previous end date.
	 */
	private void showDateDialog() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, final int year,
							final int monthOfYear, int dayOfMonth) {
						final String daString = year
								+ "年"
								+ (monthOfYear + 1)
								+ "月"
								+ dayOfMonth
								+ "日";
						final String ds1 = new StringBuilder().append(year)
								.append("-").append(monthOfYear + 1).append("-")
								.append(dayOfMonth).toString();

						tv_begin_time.setText(daString);
						try {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							Date sd = sdf.parse(ds1);
							long totalTime = sd.getTime()
									+ Long.parseLong(cardTypeItem.DurationDay)* 24l
									* 3600l * 1000l;
							Date d = new Date(totalTime);
							Calendar cd = Calendar.getInstance();
							cd.setTime(d);
							String endString = cd.get(Calendar.YEAR) + "年"
									+ (cd.get(Calendar.MONTH) + 1) + "月"
									+ cd.get(Calendar.DAY_OF_MONTH) + "日";
							tv_end_time.setText(endString);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	/**
	 * Lists only the card types sold in the app. Positions in the dialog refer to the filtered cts
	 * list, not to cardTypeItems, so index no longer matches the selection afterwards. If no type
	 * qualifies, the dialog opens with an empty list.
	 */
	private void showSetDistanceDialog(FragmentActivity context) {
		if (this.cardTypeItems != null) {
			final List<CardTypeItem> cts = new ArrayList<CardTypeItem>();
			for (int j = 0; j < cardTypeItems.size(); j++) {
				if ("true".equalsIgnoreCase(cardTypeItems.get(j).SaleInApp)) {
					cts.add(cardTypeItems.get(j));
				} else {
					continue;
				}
			}

			String[] types = new String[cts.size()];

			for (int i = 0; i < cts.size(); i++) {
				types[i] = cts.get(i).Name;

			}

			final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);

			Window win = dialog.getWindow();
			win.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);

			View v = context.getLayoutInflater().inflate(
					R.layout.layout_card_choose_type, null);

			ListView lv_distances = (ListView) v
					.findViewById(R.id.lv_distances);
			lv_distances.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Swaps the selection and refreshes the price labels first, then recomputes
					// the end date by parsing the current start label; if that fails, the prices
					// change but the old end date stays.
					cardTypeItem = cts.get(position);
					dealWithCardType();
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
						tv_end_time.setText(sdf.format(new Date(sdf.parse(tv_begin_time.getText().toString()).getTime()
								+ Long.parseLong(cardTypeItem.DurationDay) * 24l * 3600l * 1000l)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}
			});
			lv_distances.setAdapter(new ArrayAdapter<String>(mContext,
					R.layout.item_card_type_text, types));

			dialog.setContentView(v);
			dialog.show();
		}

	}

	/**
	 * Checks name, sex and phone for blank text in that order; the first gap shows a toast and
	 * stops. Otherwise it packs the form into a map for UserCardComfirmPayActivity.
	 */
	private void validateParams() {
		String name = et_name.getText().toString();
		String sex = et_sex.getText().toString();
		String tel = et_tel.getText().toString();
		String remark = tv_remark.getText().toString();
		if ("".equals(name.trim())) {
			Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
		} else if ("".equals(sex.trim())) {
			Toast.makeText(mContext, "请选择性别", Toast.LENGTH_SHORT).show();
		} else if ("".equals(tel.trim())) {
			Toast.makeText(mContext, "请输入电话号码", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> parmas = new HashMap<String, String>(10);
			parmas.put("name", name);
			// Any text other than "男" maps to "0"; validation above already ensures a sex was
			// picked.
			if (sex.equals("男")) {
				parmas.put("sex", "1");
			}else {
				parmas.put("sex", "0");
			}
			parmas.put("tel", tel);
			parmas.put("remark", remark);
			// Both dates are sent as the displayed 年/月/日 text, not as a machine format.
			parmas.put("stTime", tv_begin_time.getText().toString());
			parmas.put("edTime", tv_end_time.getText().toString());
			parmas.put("photoPath", photoPath);
			Intent intent = new Intent(mContext, UserCardComfirmPayActivity.class);
			// The cast selects the Serializable overload of putExtra; HashMap implements
			// Serializable.
			intent.putExtra("params", (Serializable)parmas);
			intent.putExtra("cardTypeItem", cardTypeItem);
			startActivity(intent);

		}

	}

	
	/**
	 * Photo-source sheet: the gallery row starts the image picker and the camera row starts a
	 * capture, each with its own request code, and both results come back in onActivityResult.
	 * Confirm and cancel only dismiss.
	 */
	public void uploadHuoDDialog(FragmentActivity context) {

		final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);

		Window win = dialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		View v = context.getLayoutInflater().inflate(
				R.layout.layout_huod_upload_pic, null);

		Button bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
		LinearLayout ll_choose_from_gallery = (LinearLayout) v
				.findViewById(R.id.ll_choose_from_gallery);
		ll_choose_from_gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getImageFromAlbum(BEHAVE_REQUEST_CODE_PICK_IMAGE);
			}
		});

		LinearLayout ll_choose_from_camera = (LinearLayout) v
				.findViewById(R.id.ll_choose_from_camera);
		ll_choose_from_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getImageFromCamera(BEHAVE_REQUEST_CODE_CAMERA_IMAGE);
			}
		});
		bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button bt_cacel = (Button) v.findViewById(R.id.bt_cacel);
		bt_cacel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();

	}

	protected void getImageFromAlbum(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);

	}

	/**
	 * Creates IMAGE_PATH/Camera if needed and names the output with the current time in
	 * milliseconds. That location falls under IMAGE_PATH, which is the prefix bmpFromFile checks
	 * before scheduling the file for deletion.
	 */
	protected void getImageFromCamera(int requestCode) {
		File file;
		file = new File(ConstantsYpy.IMAGE_PATH+"/"+"Camera");
		if (!file.exists()) {
			file.mkdirs();
		}
		// Has to be assigned before the camera starts, because the result handler and
		// onSaveInstanceState both read it.
		cameraFile = new File(file,System.currentTimeMillis()+".jpg");
		Uri uri = Uri.fromFile(cameraFile);
		Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(getImageByCamera, requestCode);

	}

	/**
	 * Resolves a MediaStore Uri to a file path by reading the DATA column of the first row;
	 * managedQuery ties the cursor to this activity's lifecycle. An empty cursor makes getString
	 * throw, which onActivityResult catches.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

}
