/*
 * Collects an existing membership card's stadium, card type, number, holder name, phone and
 * balance, plus optional front and back photos, and submits them. Picking a stadium in
 * ChooseStadium returns its card types, which fill the type popup and preselect the first one.
 * Tapping a photo row sets userCardFlag before the gallery or camera opens, so onActivityResult
 * knows which slot gets the path and thumbnail. Submitting posts the form as JSON through Volley.
 * On success it posts an EventBus event, then either uploads both photos in background tasks using
 * the returned card id or closes the screen.
 */
package com.privevel.mobile.hisports.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.AddExistCardRsp;
import com.privevel.mobile.hisports.bean.GetStadiumsWithCardType;
import com.privevel.mobile.hisports.bean.GetStadiumsWithCardType.CardType;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.popuwindow.PopuItem;
import com.privevel.mobile.hisports.view.popuwindow.PopuJar;
import com.privevel.mobile.hisports.view.popuwindow.PopuJar.OnDismissListener;
import com.privevel.mobile.hisports.view.popuwindow.PopuJar.OnPopuItemClickListener;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUserCardActivity extends BaseActivity implements OnClickListener {
	
	private static final String TAG = AddUserCardActivity.class.getSimpleName();
	private EventBus eventbus;
	private TextView stadium_name_tv;
	private TextView card_type;
	private EditText card_number;
	private EditText user_name;
	private EditText telephone;
	private EditText card_balance;
	private TextView vip_card_submit;
	/**
	 * Card type id sent as CardTypeID; set to the first type when a stadium is chosen and replaced
	 * when a popup item is picked, so it stays null until a stadium with types comes back.
	 */
	private String cardCode;
	/**
	 * Request codes shared by the picker launches and onActivityResult; CHOOSE_STADIUM is the
	 * third code that method checks.
	 */
	private static final int USER_REQUEST_CODE_PICK_IMAGE = 0;
	private static final int USER_REQUEST_CODE_CAMERA_IMAGE = 2;
	/**
	 * Photo slot the next image result fills: 1 for the front, 2 for the back. Any other value
	 * leaves both slots unchanged.
	 */
	private int userCardFlag;
	/**
	 * File paths of the chosen front and back photos; uploadData only starts photo uploads when
	 * both are non-empty.
	 */
	private String userCardUp;
	private String userCardDown;
	/**
	 * Target file handed to the camera app as EXTRA_OUTPUT; saved in onSaveInstanceState and
	 * restored in onCreate so a camera result can still be read after the activity is recreated.
	 */
	private File cameraFile;
	private ImageView user_card_up;
	private ImageView user_card_down;
	/**
	 * Display size in pixels, used as the maximum bounds when photos are decoded in bmpFromFile.
	 */
	private int screenWidth;
	private int screenHeight;
	private PopuJar mPoputype;
	private List<CardType> cardtypelist;
	private static final int CHOOSE_STADIUM = 100;
	/**
	 * Stadium returned by ChooseStadium; uploadData reads its stadiumid. The submit click only
	 * reaches uploadData once the stadium name text is non-empty, and only onActivityResult sets
	 * that text from this object.
	 */
	private GetStadiumsWithCardType.StadiumsWithCardType stadiumsWithCardType;
	private ProgressHUD _pdPUD;
	private RequestQueue mVolleyQueue;
	private MyJsonRequest jsonObjRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_user_card);
		// Restores the camera target path under the same key that onSaveInstanceState writes.
		if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
			cameraFile = new File(savedInstanceState.getString("cameraFile"));
		}
		mVolleyQueue = Volley.newRequestQueue(mContext);
		
		eventbus = EventBus.getDefault();
		// onEventMainThread below is this subscriber's handler; registration is undone in
		// onDestroy.
		eventbus.register(this);
		
		initTitle();
		
		initView();
		
		// Screen bounds must be known before any photo result is decoded.
		initScreenBounds();
	}

	/**
	 * Builds a new vertical PopuJar with one item per card type, replacing any popup from an
	 * earlier stadium choice. Picking an item stores its cardtypeid in cardCode and shows its
	 * name; the dismiss listener does nothing.
	 */
	private void setTypePopu(List<CardType> cardtypelist2) {

		mPoputype = new PopuJar(this, 1);// 竖直的
		if(cardtypelist2 != null && cardtypelist2.size()>0){
			for (int i = 0; i <cardtypelist2.size() ; i++) {
				mPoputype.addPopuItem(new PopuItem(cardtypelist2.get(i)));
			}
		}

		mPoputype.setOnPopuItemClickListener(new OnPopuItemClickListener() {

			@Override
			public void onItemClick(PopuJar source, int pos) {
				CardType cardItem = mPoputype.getPopuItem(pos).getCardItem();
				cardCode = cardItem.cardtypeid;
				card_type.setText(cardItem.name);
			}
		});

		mPoputype.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

	}
	
	/**
	 * Stops the Volley queue created in onCreate and unregisters from EventBus to balance the
	 * registration there.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVolleyQueue != null) {
			mVolleyQueue.stop();
		}
		if (eventbus != null) {
			eventbus.unregister(this);
		}
	}
	
	/**
	 * Receives EventAction posts on the main thread; the body is empty, so every event, including
	 * the one this screen posts after a successful submit, is ignored here.
	 */
	public void onEventMainThread(EventAction actiontag) {
	}
	
	private void initScreenBounds() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * Routes the stadium, card type and both photo rows to onClick, and prefills the phone field
	 * from userInfo when it is set. The card number field hides its cursor until it is tapped.
	 */
	private void initView() {
		
		TextView stadium_name = (TextView) findViewById(R.id.stadium_name);
		findViewById(R.id.ll_stadium_name).setOnClickListener(this);
		findViewById(R.id.ll_usercard_type).setOnClickListener(this);
		findViewById(R.id.ll_user_card_down).setOnClickListener(this);
		findViewById(R.id.ll_user_card_up).setOnClickListener(this);
		
		stadium_name_tv = (TextView) findViewById(R.id.stadium_name_tv);
		card_type = (TextView) findViewById(R.id.card_type);
		card_number = (EditText) findViewById(R.id.card_number);
		card_number.setCursorVisible(false);
		card_number.setOnClickListener(this);
		
		user_name = (EditText) findViewById(R.id.user_name);
		telephone = (EditText) findViewById(R.id.telephone);
		if(userInfo != null){
			telephone.setText(userInfo.phone);
		}
		
		card_balance = (EditText) findViewById(R.id.card_balance);
		user_card_up = (ImageView) findViewById(R.id.user_card_up);
		user_card_down = (ImageView) findViewById(R.id.user_card_down);
	}

	/**
	 * Back goes through onBackPressed; the submit button sits in the title bar, is made visible
	 * here and is handled in onClick.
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
		tv_title.setText(getString(R.string.add_user_card));
		
		vip_card_submit = (TextView) findViewById(R.id.vip_card_submit);
		vip_card_submit.setVisibility(View.VISIBLE);
		vip_card_submit.setOnClickListener(this);
	}

	/**
	 * Dispatches taps by view id.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_stadium_name://场馆
			intent = new Intent(mContext, ChooseStadium.class);
			startActivityForResult(intent, CHOOSE_STADIUM);
			break;
			
		case R.id.ll_usercard_type://卡类型
			// The popup only exists after a stadium with at least one card type was chosen, so
			// this check also keeps mPoputype from being used while null.
			if (cardtypelist != null && cardtypelist.size() > 0) {
				mPoputype.show(v);
				mPoputype.setAnimStyle(4);
			}
			break;
			
		case R.id.card_number:
			card_number.setCursorVisible(true);
			break;
			
		case R.id.ll_user_card_up://卡正面上传
			// The flag is set before the dialog opens because the image arrives later in
			// onActivityResult, which reads it to pick the slot.
			userCardFlag = 1;
			uploadDialog(mContext);
			break;
			
		case R.id.ll_user_card_down://卡背面上传
			userCardFlag = 2;
			uploadDialog(mContext);
			break;
			
		case R.id.vip_card_submit:
			// Only the stadium name is checked; every other field is sent as typed, even if empty.
			if(stadium_name_tv.getText().toString() != null && !"".equals(stadium_name_tv.getText().toString())){
				uploadData();
			}else{
				Toast.makeText(mContext, "请填写场馆名称", Toast.LENGTH_SHORT).show();
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Opens the progress HUD, builds the JSON body from the form and posts it. The HUD is
	 * dismissed by a Volley callback, or by an upload task when photos follow.
	 */
	private void uploadData() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);

		String url = String.format("http://api.venue-booking.example/%s", "api/Card/AddExistCardForAudit");
		Log.d(TAG, "loadOrderScreening url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		JSONObject pObj = new JSONObject();
		
		try {
			// Every form value, including the balance, is sent as a string; CardTypeID is cardCode
			// and StadiumID comes from the chosen stadium.
			pObj.put("CardNo", card_number.getText().toString());
			pObj.put("CardTypeID", cardCode);
			pObj.put("accountbalance", card_balance.getText().toString());
			pObj.put("Name", user_name.getText().toString());
			pObj.put("Phone", telephone.getText().toString());
			pObj.put("StadiumID", stadiumsWithCardType.stadiumid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		jsonObjRequest = new MyJsonRequest(Request.Method.POST, builder.toString(), pObj, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The response is mapped onto AddExistCardRsp with Gson; its data field is the new
				// card id that the photo uploads send.
				if (response != null && !TextUtils.isEmpty(response.toString())) {
					Gson gson = new Gson();
					AddExistCardRsp addExistCardRsp = gson.fromJson(response.toString(), AddExistCardRsp.class);
					if(addExistCardRsp.result){
						
						eventbus.post(new EventAction(null, "add_usercard_succes"));//通知我的页面更新我的会员卡
						
						// Uploads run only when both photos were chosen; each task gets the path,
						// the card id and photo type 2 for the front or 3 for the back. With one
						// photo or none, nothing is uploaded and the screen closes at once.
						if(userCardUp != null && !"".equals(userCardUp) && userCardDown != null && !"".equals(userCardDown)){
							new UploadUserCardTask().execute(userCardUp,addExistCardRsp.data,"2");
							new UploadUserCardTask().execute(userCardDown,addExistCardRsp.data,"3");
						}else {
							if(!"".equals(addExistCardRsp.msg)){
								Toast.makeText(mContext, addExistCardRsp.msg, Toast.LENGTH_SHORT).show();
							}
							if (null != _pdPUD) {
								_pdPUD.dismiss();
							}
							finish();
						}
					}else{
						// On a false result the screen stays open with the form intact and the
						// server message shown when it is non-empty.
						if(!"".equals(addExistCardRsp.msg)){
							Toast.makeText(mContext, addExistCardRsp.msg, Toast.LENGTH_SHORT).show();
						}
						if (null != _pdPUD) {
							_pdPUD.dismiss();
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or parse failures show a fixed error string and keep the form open.
				Toast.makeText(mContext, getString(R.string.add_usercard_error), Toast.LENGTH_SHORT).show();
				if (null != _pdPUD) {
					_pdPUD.dismiss();
				}
			}
		});

		mVolleyQueue.add(jsonObjRequest);
	}
	
	/**
	 * Saves the camera target path under the key onCreate reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (cameraFile != null) {
			outState.putString("cameraFile", cameraFile.getAbsolutePath());
		}
	}

	/**
	 * Handles three results: a chosen stadium, a camera capture and a gallery pick. For images,
	 * userCardFlag decides whether the path goes to userCardUp or userCardDown and which ImageView
	 * gets the downscaled bitmap.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == CHOOSE_STADIUM && resultCode == Activity.RESULT_OK){//场馆
			stadiumsWithCardType = (GetStadiumsWithCardType.StadiumsWithCardType) data.getSerializableExtra("stadiumsWithCardType");
			if(stadiumsWithCardType != null){
				stadium_name_tv.setText(stadiumsWithCardType.stadiumname);
				
				// The first type is preselected so cardCode has a value without opening the popup;
				// a stadium with no types keeps the previous type text, cardCode and popup.
				cardtypelist = stadiumsWithCardType.cardtypelist;
				
				if(cardtypelist != null && cardtypelist.size()>0){
					card_type.setText(cardtypelist.get(0).name);
					cardCode = cardtypelist.get(0).cardtypeid;
					setTypePopu(cardtypelist);//设置卡类型选择popu
				}
			}
		}else if (requestCode == USER_REQUEST_CODE_CAMERA_IMAGE) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri;
				File tfile;
				Bitmap bitmap;
				String selectedImagePath;
				if (data == null || data.getData() == null) {
					// The camera wrote the full photo to cameraFile (EXTRA_OUTPUT).
					tfile = cameraFile;
					selectedImagePath = tfile.getAbsolutePath();
					bitmap = bmpFromFile(tfile, screenWidth, screenHeight);
				} else {
					uri = data.getData();
					// 获取图片路径
					selectedImagePath = getPath(uri);
					// A URI the media store cannot resolve to a file path ends handling without
					// changing either slot.
					if (selectedImagePath == null) {
						return;
					}
					tfile = new File(selectedImagePath);
					bitmap = bmpFromFile(tfile, screenWidth, screenHeight);
				}
				
				switch (userCardFlag) {//图片路径赋值
				case 1:
					userCardUp = selectedImagePath;
					break;
				case 2:
					userCardDown = selectedImagePath;
					break;
				default:
					break;
				}

				switch (userCardFlag) {//图片设置
				case 1:
					user_card_up.setImageBitmap(bitmap);
					break;
				case 2:
					user_card_down.setImageBitmap(bitmap);
					break;
				default:
					break;
				}
			}
		} else if (requestCode == USER_REQUEST_CODE_PICK_IMAGE) {
			// Gallery results are handled whenever data is present, whatever the result code.
			if (data != null) {
				Uri uri = data.getData();
				String selectedImagePath = getPath(uri);
				if (selectedImagePath == null) {
					return;
				}

				switch (userCardFlag) {//图片路径赋值
				case 1:
					userCardUp = selectedImagePath;
					break;
				case 2:
					userCardDown = selectedImagePath;
					break;
				default:
					break;
				}

				File tfile = new File(selectedImagePath);
				Bitmap bitmap = bmpFromFile(tfile, screenWidth, screenHeight);

				switch (userCardFlag) {//图片设置
				case 1:
					user_card_up.setImageBitmap(bitmap);
					break;
				case 2:
					user_card_down.setImageBitmap(bitmap);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * @ClassName: UploadUserCardTask
	 * @Description: 上传用户VIP卡
	 */
	private class UploadUserCardTask extends AsyncTask<String, Void, Boolean> {

		private String imagePath = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Each of the two tasks runs this separately: the first to finish dismisses the HUD and,
		 * on success, finishes the activity; the other then shows its own toast.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// 去除进度条
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if (result) {
				Toast.makeText(mContext, "添加成功!", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(mContext, "添加失败!", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Params are image path, card id and photo type. The file is posted as the multipart part
		 * "image", with card id and type in the query string. Only HTTP 200 counts as success, and
		 * any exception, such as a missing file, returns false.
		 */
		@Override
		protected Boolean doInBackground(String... params) {

			try {
				imagePath = params[0];
				String cardId = params[1];
				String photoType = params[2];
				
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost("http://api.venue-booking.example/api/Card/UpdateCardPhoto" + "?CardID=" + cardId + "&&" + "phototype=" + photoType);

				MultipartEntity multiPart = new MultipartEntity();
				multiPart.addPart("image", new FileBody(new File(imagePath)));

				httpPost.setEntity(multiPart);
				HttpResponse response = httpClient.execute(httpPost, localContext);
				if (200 == response.getStatusLine().getStatusCode()) {
					// Disk and memory image caches are cleared after a successful upload so cached
					// images are fetched again.
					ImageLoader.getInstance().clearDiscCache();
					ImageLoader.getInstance().clearMemoryCache();
					String result = EntityUtils.toString(response.getEntity());
					System.out.println(result);
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * 文件bitmap生成
	 * @param tfile 文件
	 * @param lwidth 最大可接受图片宽度
	 * @param lheight 最大可接受图片高度
	 * @return bitmap
	 */
	protected Bitmap bmpFromFile(File tfile, int lwidth, int lheight) {
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// First pass reads only the dimensions; the bitmap returned in this mode is null.
		bmpFactoryOptions.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(tfile.getAbsolutePath(), bmpFactoryOptions);

		// Example: a 4000x3000 photo on a 1080x1920 screen gives wratio ceil(3.70)=4 and hratio
		// ceil(1.56)=2, so inSampleSize is 4, which the decoder may round down to a power of two.
		// If either ratio is 1 or less, the image is decoded at full size.
		int wratio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) lwidth);
		int hratio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) lheight);
		if (wratio > 1 && hratio > 1) {
			if (wratio > hratio) {
				bmpFactoryOptions.inSampleSize = wratio;
			} else {
				bmpFactoryOptions.inSampleSize = hratio;
			}
		}

		bmpFactoryOptions.inJustDecodeBounds = false;
		// Second pass decodes the pixels with that sample size. Afterwards, files under
		// ConstantsYpy.IMAGE_PATH, where camera shots are saved, are only marked with
		// deleteOnExit, so the path kept for upload stays readable.
		bitmap = BitmapFactory.decodeFile(tfile.getAbsolutePath(), bmpFactoryOptions);

		// 删除图片
		if (tfile.exists() && tfile.getAbsolutePath().startsWith(ConstantsYpy.IMAGE_PATH)) {
			// 删除文件
			tfile.deleteOnExit();
		}

		return bitmap;
	}

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column and returns null
	 * when the query yields no cursor or no rows. managedQuery ties the cursor to this activity's
	 * lifecycle.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor == null || !cursor.moveToFirst()) {
			return null;
		}
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		return cursor.getString(column_index);
	}

	// 隐藏键盘
	public void hideSoftInput(View view) {
		// Hides the keyboard for the window holding the given view.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 设置选择图片方式弹出框
	 */
	public void uploadDialog(Context context) {
		// Full-width dialog offering gallery or camera; each choice dismisses it before launching
		// the picker, while confirm and cancel only dismiss it.
		final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
		Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.dialogWindowAnim);
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		View v = View.inflate(context, R.layout.layout_account_upload_pic, null);
		Button bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
		LinearLayout ll_choose_from_gallery = (LinearLayout) v.findViewById(R.id.ll_choose_from_gallery);
		ll_choose_from_gallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getImageFromAlbum(USER_REQUEST_CODE_PICK_IMAGE);
			}
		});
		LinearLayout ll_choose_from_camera = (LinearLayout) v.findViewById(R.id.ll_choose_from_camera);
		ll_choose_from_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The name includes userCardFlag, so front and back captures go to separate files:
				// user_card1.jpg and user_card2.jpg.
				getImageFromCamera(USER_REQUEST_CODE_CAMERA_IMAGE, "user_card" + userCardFlag + ".jpg");
			}
		});

		// 确定
		bt_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 取消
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
	 * 从相册获取图片
	 */
	protected void getImageFromAlbum(int requestCode) {
		// Starts a generic image pick whose result returns to onActivityResult under the given
		// request code.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 从相机获取图片
	 * @param requestCode 请求code
	 * @param imageName 图片名称
	 */
	protected void getImageFromCamera(int requestCode, String imageName) {
		// Capture needs mounted external storage; otherwise only a toast is shown and no activity
		// starts.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(ConstantsYpy.IMAGE_PATH + "/Camera");
			file.mkdirs();
			// cameraFile must be set before launching, because the camera branch of
			// onActivityResult reads the photo from it when no data URI comes back.
			cameraFile = new File(file, imageName);
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(getImageByCamera, requestCode);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}
	
}
