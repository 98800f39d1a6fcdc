/*
 * Edits the current user's profile, starting from the UserInfo passed in the "userinfoedit" extra.
 * The user can replace the head image, add extra photos, edit the signature and pick favourite
 * sports. onClick opens pick dialogs or child activities, each with its own request code, and
 * onActivityResult routes each result by that code to a preview, an upload task or a field update.
 * Head and extra photos are sent at once by AsyncTasks doing multipart HttpClient POSTs, while the
 * text fields and sports are sent only when the save button runs saveUserInfo through the Volley
 * queue. The progressHud field is shared by the save request and both upload tasks.
 */
package com.privevel.mobile.hisports.activity.sportgroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.MyAccountChooseFavoriteSportActivity;
import com.privevel.mobile.hisports.activity.SubmitTextActivity;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.KDicVersion;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.tool.Options;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactInfoEditActivity extends BaseActivity implements OnClickListener {
	public final static String TAG = ContactInfoEditActivity.class.getSimpleName();

	/**
	 * Request codes tell onActivityResult which flow a result belongs to: codes 0 and 1 are
	 * head-image gallery and camera picks, 2 and 3 are extra-photo picks, 4 returns a signature
	 * text and 5 returns the chosen sports.
	 */
	private static final int USER_REQUEST_CODE_PICK_IMAGE = 0;
	private static final int USER_REQUEST_CODE_CAMERA_IMAGE = 1;
	private static final int BEHAVE_REQUEST_CODE_PICK_IMAGE = 2;
	private static final int BEHAVE_REQUEST_CODE_CAMERA_IMAGE = 3;
	private static final int SIGNATURE_REQUEST_CODE_CAMERA_IMAGE = 4;
	private static final int SPOORTS_REQUEST_CODE_CAMERA_IMAGE = 5;

	private RequestQueue mVolleyQueue;
	/**
	 * Holds the last save request; it is tagged with TAG so onDestroy can cancel it.
	 */
	private Request<JSONObject> jsonObjRequest;

	RelativeLayout rl_my_photo;

	private String sex = "0";

	private TextView tv_phone;
	private TextView et_age;
	private TextView et_like_sports;
	private TextView et_most_stadium;
	private TextView et_introduce;
	private ImageView iv_portrait;
	private TextView et_sign;

	private RelativeLayout rl_account_upload_pics;

	private String phone;
	private UserInfo userinfoSub;

	/**
	 * Screen size in pixels, filled by initScreenBounds before any pick can happen; bmpFromFile
	 * uses it as the bound when scaling the head-image preview.
	 */
	public int screenWidth;
	public int screenHeight;

	/**
	 * Starts empty and is replaced only by the sports-picker result; fillData does not load the
	 * user's existing sports into it, so saveUserInfo sends no sports list unless the user picked
	 * some in this session.
	 */
	List<KDicVersion> favrateSports = new ArrayList<KDicVersion>();
	/**
	 * One field shared by saveUserInfo and both upload tasks; each new show replaces the
	 * reference, so a later dismiss closes only the newest HUD.
	 */
	private ProgressHUD progressHud;
	TextView tv_head_text_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout must be set before initTitle and setupViews look up views,
		// and the views must exist before fillData writes into them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_accounts_edit);
		userinfoSub = (UserInfo) getIntent().getSerializableExtra("userinfoedit");

		mVolleyQueue = Volley.newRequestQueue(mContext);
		initTitle();
		initScreenBounds();
		setupViews();
		// With no extra passed, the fields stay blank; uploads and save then have no user id to
		// send.
		if (userinfoSub != null) {
			fillData();
		}
	}

	private void initScreenBounds() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}

	private void setupViews() {
		tv_head_text_right = (TextView) findViewById(R.id.tv_head_text_right);
		tv_head_text_right.setOnClickListener(this);
		tv_head_text_right.setText(getString(R.string.title_save));
		tv_head_text_right.setVisibility(View.VISIBLE);

		rl_my_photo = (RelativeLayout) findViewById(R.id.rl_my_photo);
		rl_my_photo.setOnClickListener(this);

		rl_account_upload_pics = (RelativeLayout) findViewById(R.id.rl_account_upload_pics);
		rl_account_upload_pics.setOnClickListener(this);

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_sign = (TextView) findViewById(R.id.tv_sign);
		et_sign.setOnClickListener(this);
		et_age = (TextView) findViewById(R.id.et_age);
		et_like_sports = (TextView) findViewById(R.id.et_like_sports);
		et_most_stadium = (TextView) findViewById(R.id.et_most_stadium);
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);

		et_introduce = (TextView) findViewById(R.id.tv_introduce);

		LinearLayout ll_sports = (LinearLayout) findViewById(R.id.ll_sports);

		ll_sports.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVolleyQueue != null) {
			// Only Volley requests carry TAG, so this cancels a pending save; the upload tasks run
			// on their own HttpClient and are not touched here.
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
	}

	private void fillData() {
		tv_phone.setText(userinfoSub.phone);
		et_sign.setText(userinfoSub.signature);
		// An age of -1 is shown as an empty field instead of "-1".
		et_age.setText(userinfoSub.age != -1 ? userinfoSub.age + "" : "");
		// Each court type id is resolved to a sport name through AisportDao, and each name is
		// appended on its own line after any text already in the view.
		if (userinfoSub.usercourts.size() > 0) {
			for (int i = 0; i < userinfoSub.usercourts.size(); i++) {
				KDicVersion kDicVersion = AisportDao.getInstance().findSportTypeById(userinfoSub.usercourts.get(i).courttypeid);
				et_like_sports.append(kDicVersion.name + "\n");
			}
		}
		if (userinfoSub.userstadiums.size() > 0) {
			for (int i = 0; i < userinfoSub.userstadiums.size(); i++) {
				et_most_stadium.append(userinfoSub.userstadiums.get(i).stadiumname + "\n");
			}
		}
		// Loads the current head image URL; UploadUserTask reloads the same URL to restore the
		// portrait after a failed upload.
		ImageLoader.getInstance().displayImage(userinfoSub.head, iv_portrait, Options.getHeadOptions());
		et_introduce.setText(userinfoSub.introduce);
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.title_myaccounts_edit));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_head_text_right:
			saveUserInfo();
			break;
		case R.id.rl_my_photo:
			// Head-image dialog; its choices use codes 0 and 1, so the result is previewed and
			// sent by UploadUserTask.
			uploadDialog((FragmentActivity) mContext);
			break;
		case R.id.tv_sign:
			startActivityForResult(new Intent(this, SubmitTextActivity.class), SIGNATURE_REQUEST_CODE_CAMERA_IMAGE);
			break;
		case R.id.ll_sports:
			enterChooseSports();
			break;
		case R.id.rl_account_upload_pics:
			// Extra-photo dialog; its choices use codes 2 and 3, so the result goes to
			// UploadBehaveTask without a preview.
			uploadHuoDDialog((FragmentActivity) mContext);
			break;
		}
	}

	private void enterChooseSports() {
		startActivityForResult(new Intent(this, MyAccountChooseFavoriteSportActivity.class), SPOORTS_REQUEST_CODE_CAMERA_IMAGE);
	}

	/**
	 * 上传照片等
	 * 
	 * @param context
	 */
	public void uploadHuoDDialog(final FragmentActivity context) {
		// Bottom-style dialog stretched to full width with zero decor padding; the gallery and
		// camera rows dismiss it before starting the pick, and confirm and cancel only dismiss it.
		final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
		Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.dialogWindowAnim);
		win.getDecorView().setPadding(0, 0, 0, 0);
		LayoutParams layoutParams = win.getAttributes();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		win.setAttributes(layoutParams);
		View v = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_huod_upload_pic, null);
		Button bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
		LinearLayout ll_choose_from_gallery = (LinearLayout) v.findViewById(R.id.ll_choose_from_gallery);
		ll_choose_from_gallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getImageFromAlbum(BEHAVE_REQUEST_CODE_PICK_IMAGE);
			}
		});
		LinearLayout ll_choose_from_camera = (LinearLayout) v.findViewById(R.id.ll_choose_from_camera);
		ll_choose_from_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getImageFromCamera(BEHAVE_REQUEST_CODE_CAMERA_IMAGE);
			}
		});
		bt_confirm.setOnClickListener(new OnClickListener() {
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
	 * 上传照片
	 * 
	 * @param context
	 */
	public void uploadDialog(final FragmentActivity context) {
		// Same dialog as uploadHuoDDialog but with the account layout and the head-image request
		// codes.
		final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
		Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.dialogWindowAnim);
		win.getDecorView().setPadding(0, 0, 0, 0);
		LayoutParams layoutParams = win.getAttributes();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		win.setAttributes(layoutParams);
		View v = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_account_upload_pic, null);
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
				getImageFromCamera(USER_REQUEST_CODE_CAMERA_IMAGE);
			}
		});
		bt_confirm.setOnClickListener(new OnClickListener() {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks fall through with no change; every handled branch assumes data is
		// non-null.
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == USER_REQUEST_CODE_PICK_IMAGE) {
				// Decodes a screen-bounded preview, shows it at once, then uploads the full file
				// by path. Any failure in resolving the path or decoding is caught and only
				// printed, so neither the preview nor the upload happens.
				try {
					Uri selectedImageUri = data.getData();
					String selectedImagePath = getPath(selectedImageUri);
					Log.d(TAG, "return image path:" + selectedImagePath);
					Bitmap bitmap = bmpFromFile(new File(selectedImagePath), screenWidth, screenHeight);
					iv_portrait.setImageBitmap(bitmap);
					new UploadUserTask().execute(selectedImagePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == USER_REQUEST_CODE_CAMERA_IMAGE) {
				try {
					Uri selectedImageUri = data.getData();
					String selectedImagePath = getPath(selectedImageUri);
					Log.d(TAG, "return image path:" + selectedImagePath);
					Bitmap bitmap = bmpFromFile(new File(selectedImagePath), screenWidth, screenHeight);
					iv_portrait.setImageBitmap(bitmap);
					new UploadUserTask().execute(selectedImagePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == BEHAVE_REQUEST_CODE_PICK_IMAGE) {
				try {
					Uri selectedImageUri = data.getData();
					String selectedImagePath = getPath(selectedImageUri);
					Log.d(TAG, "return image path:" + selectedImagePath);
					// no slim here
					new UploadBehaveTask().execute(selectedImagePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == BEHAVE_REQUEST_CODE_CAMERA_IMAGE) {
				try {
					Uri selectedImageUri = data.getData();
					String selectedImagePath = getPath(selectedImageUri);
					Log.d(TAG, "return image path:" + selectedImagePath);
					new UploadBehaveTask().execute(selectedImagePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == SIGNATURE_REQUEST_CODE_CAMERA_IMAGE) {
				String signature = data.getStringExtra("signature");
				et_sign.setText(signature);
			} else if (requestCode == SPOORTS_REQUEST_CODE_CAMERA_IMAGE) {
				// Replaces the whole selection, then joins the names with "、" and no trailing
				// separator; for example, three sports A, B and C show as "A、B、C".
				favrateSports = (List<KDicVersion>) data.getSerializableExtra("favrateSports");
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < favrateSports.size(); i++) {
					KDicVersion sport = favrateSports.get(i);
					sb.append(sport.name);
					if (i != favrateSports.size() - 1) {
						sb.append("、");
					}
				}
				et_like_sports.setText(sb.toString());
			}

		}
	}

	/**
	 * Any image type is accepted; the result URI is later resolved to a file path by getPath.
	 */
	protected void getImageFromAlbum(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	protected void getImageFromCamera(int requestCode) {
		String state = Environment.getExternalStorageState();
		// The camera is launched only while external storage is mounted; otherwise a toast asks
		// the user to insert an SD card and no result comes back.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(getImageByCamera, requestCode);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Resolves a content URI to a file path by reading the MediaStore DATA column of the first
	 * row. Any exception, such as a URI with no DATA row, propagates to the catch in
	 * onActivityResult.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Decodes an image no larger than needed for the given bounds, in two passes: the first pass
	 * with inJustDecodeBounds reads only the size, and the second pass decodes pixels with the
	 * chosen inSampleSize.
	 */
	protected Bitmap bmpFromFile(File imageFile, int maxWidth, int maxHeight) {
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmpFactoryOptions);

		// Ratios are rounded up. For a 4000x3000 file against a 1080x1920 screen, wratio is
		// ceil(3.70)=4 and hratio is ceil(1.56)=2, so inSampleSize becomes 4, which BitmapFactory
		// applies as a power of two.
		int wratio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) maxWidth);
		int hratio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) maxHeight);

		// Sampling applies only when both sides exceed the bounds. A 2000x1000 file against
		// 1080x1920 gives wratio 2 and hratio 1, so it is decoded at full size.
		if (wratio > 1 && hratio > 1) {
			if (wratio > hratio) {
				bmpFactoryOptions.inSampleSize = wratio;
			} else {
				bmpFactoryOptions.inSampleSize = hratio;
			}
		}

		bmpFactoryOptions.inJustDecodeBounds = false;

		Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmpFactoryOptions);
		// Files under ConstantsYpy.IMAGE_PATH are marked for deletion when the VM exits; other
		// picked files are left alone.
		if (imageFile.exists() && imageFile.getAbsolutePath().startsWith(ConstantsYpy.IMAGE_PATH)) {
			imageFile.deleteOnExit();
		}
		return bmp;
	}

	private void saveUserInfo() {
		progressHud = ProgressHUD.show(mContext, "", true, true, null);

		String url = String.format("http://webapi.example/%s", "api/User/UpdateUserInfo");
		Log.d(TAG, "saveUserInfo url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		JSONObject dataObj = null;
		try {
			String signature = et_sign.getText().toString();
			// Gender is always sent as "2"; the nickname and user id come unchanged from
			// userinfoSub.
			String gender = "2";
			String introduce = et_introduce.getText().toString();

			dataObj = new JSONObject();
			dataObj.put("userid", userinfoSub.userid);
			dataObj.put("nickname", userinfoSub.nickname);
			dataObj.put("gender", gender);
			dataObj.put("introduce", introduce);
			dataObj.put("signature", signature);

			// Each chosen sport becomes one entry in "userstadiums", with stadiumid taken from the
			// sport's dictid and stadiumname from its name; with no sports chosen the key is left
			// out.
			if (favrateSports != null && favrateSports.size() > 0) {
				JSONArray userstadiums = new JSONArray();
				for (int i = 0; i < favrateSports.size(); i++) {
					JSONObject userstadium = new JSONObject();
					userstadiums.put(userstadium);
					
					KDicVersion sport = favrateSports.get(i);
					userstadium.put("userid", userinfoSub.userid);
					userstadium.put("stadiumid", sport.dictid);
					userstadium.put("stadiumname", sport.name);
				}
				dataObj.put("userstadiums", userstadiums);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Without the user (or on a failed put) there is nothing whole to save.
			if (progressHud != null) {
				progressHud.dismiss();
			}
			Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		jsonObjRequest = new MyJsonRequest(Request.Method.POST, builder.toString(), dataObj,

		new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (progressHud != null) {
					progressHud.dismiss();
				}
				// A null or empty response just closes the HUD and keeps the screen open with no
				// toast.
				if (response == null || TextUtils.isEmpty(response.toString())) {
					return;
				}
				String json = response.toString();
				Log.d(TAG, "json:" + json);
				if (!"".equalsIgnoreCase(json)) {
					// Any non-empty JSON body counts as success, and the activity finishes.
					Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
				if (progressHud != null) {
					progressHud.dismiss();
				}
			}
		});
		// Uses a 5000 ms timeout with one retry and a backoff multiplier of 1.0, so the retry also
		// waits 5000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, /* max retry 1 */1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
	
	/**
	 * Uploads the head image. onPreExecute shows the shared HUD on the UI thread, doInBackground
	 * posts the file, and onPostExecute reports the result.
	 */
	private class UploadUserTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHud = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressHud != null) {
				progressHud.dismiss();
			}
			// On failure the optimistic preview set in onActivityResult is replaced by the stored
			// head image again.
			if (result) {
				Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
			} else {
				ImageLoader.getInstance().displayImage(userinfoSub.head, iv_portrait, Options.getHeadOptions());
				Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Sends the file as a multipart part named "image", with the user id in the query string;
		 * only an HTTP 200 counts as success, and any other status or exception returns false.
		 */
		protected Boolean doInBackground(String... params) {
			boolean success = false;
			try {
				String imagePath = params[0];
				HttpClient client = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost post = new HttpPost("http://webapi.example/api/User/UpdateHead?userid=" + userinfoSub.userid);

				MultipartEntity multiPart = new MultipartEntity();

				File file = new File(imagePath);
				FileBody fileBody = new FileBody(file);
				multiPart.addPart("image", fileBody); // 设置键值对.
				post.setEntity(multiPart); // 设置请求的数据.
				HttpResponse response = client.execute(post, localContext);
				Log.d(TAG, "response.getStatusLine().getStatusCode():" + response.getStatusLine().getStatusCode());

				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					// Both ImageLoader caches are cleared so that later loads of the head URL
					// fetch the new image instead of a cached copy.
					ImageLoader.getInstance().clearDiscCache();
					ImageLoader.getInstance().clearMemoryCache();
					// The body is read only to log it; its contents do not affect the result.
					String result = EntityUtils.toString(response.getEntity());
					Log.d(TAG, "result:" + result);
					success = true;
				} else {
					success = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
			return success;
		}
	}

	/**
	 * Uploads an extra user photo in the same way as UploadUserTask but to the AddUserImg
	 * endpoint, with no cache clearing and no preview to restore.
	 */
	private class UploadBehaveTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHud = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressHud != null) {
				progressHud.dismiss();
			}
			if (result) {
				Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
			}
		}

		protected Boolean doInBackground(String... params) {
			boolean success = false;
			try {
				String imagePath = params[0];
				HttpClient client = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost post = new HttpPost("http://webapi.example/api/User/AddUserImg?userid=" + userinfoSub.userid);

				MultipartEntity multiPart = new MultipartEntity();

				File file = new File(imagePath);
				FileBody fileBody = new FileBody(file);
				multiPart.addPart("image", fileBody); // 设置键值对.
				post.setEntity(multiPart); // 设置请求的数据.
				HttpResponse response = client.execute(post, localContext);
				Log.d(TAG, "response.getStatusLine().getStatusCode():" + response.getStatusLine().getStatusCode());
				// As with the head upload, only status 200 counts as success; the response body is
				// not read.
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					success = true;
				} else {
					success = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
			return success;
		}
	}
}
