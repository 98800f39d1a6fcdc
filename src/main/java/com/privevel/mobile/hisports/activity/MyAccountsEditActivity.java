/*
 * Lets the signed-in user edit their profile and upload a new head image or extra profile
 * pictures. onCreate reads the profile passed in the "userinfoSub" extra and fills the fields from
 * it. Taps open pickers, text editors or choice dialogs, and each one reports back through
 * onActivityResult under its own request code. Image results are uploaded at once by background
 * tasks that share one progress HUD field. The save button posts every field in one form request.
 * The activity then finishes with an isRefresh flag so the caller knows whether to reload.
 */
package com.privevel.mobile.hisports.activity;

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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.KDicVersion;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.tool.Options;
import com.privevel.mobile.hisports.utils.ConnectionManager;
import com.privevel.mobile.hisports.utils.CustomRequest;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class MyAccountsEditActivity extends BaseActivity implements OnClickListener {
	public static final String TAG = MyAccountsEditActivity.class.getSimpleName();
	private CustomRequest jsonObjRequest;
	TextView tv_head_text_right;
	private ProgressHUD _pdPUD;

	RelativeLayout rl_my_photo;
	private RelativeLayout rl_account_upload_pics;
	private LinearLayout ll_gender;
	private LinearLayout ll_introduce;
	private LinearLayout ll_sign;
	private LinearLayout ll_stadiums;

	private EditText et_nickname;
	private EditText et_gender;
	private TextView tv_phone;
	private EditText et_age;

	private TextView et_like_sports;
	private TextView et_most_stadium;
	private ImageView iv_portrait;
	private TextView tv_sign;
	private TextView tv_introduce;

	/**
	 * These request codes route each startActivityForResult call back to its branch in
	 * onActivityResult. Codes 4 to 6 are for text and sport editors, not the camera.
	 */
	private static final int USER_REQUEST_CODE_PICK_IMAGE = 0;
	private static final int USER_REQUEST_CODE_CAMERA_IMAGE = 1;
	private static final int BEHAVE_REQUEST_CODE_PICK_IMAGE = 2;
	private static final int BEHAVE_REQUEST_CODE_CAMERA_IMAGE = 3;
	private static final int SIGNATURE_REQUEST_CODE_CAMERA_IMAGE = 4;
	private static final int SPOORTS_REQUEST_CODE_CAMERA_IMAGE = 5;
	private static final int INTRODUCE_REQUEST_CODE_CAMERA_IMAGE = 6;

	/**
	 * Filled once by initScreenBounds and used as the target size when bmpFromFile downsamples a
	 * chosen portrait.
	 */
	public int screenWidth;
	public int screenHeight;
	private String sex = "0"; // 0 女 ， 1 男
	private String phone;

	private boolean isEdit = false;

	private UserInfo userinfoSub;
	/**
	 * The file the camera app is told to write into. It is kept in the saved state, so the camera
	 * branches of onActivityResult can still find it if the activity was recreated while the
	 * camera was open.
	 */
	private File cameraFile;

	/**
	 * Comma-joined dictids of the chosen sports, such as "3,7", sent as updateusercourttypes. It
	 * stays null until fillData finds saved courts or the sport picker returns, and saveUserInfo
	 * then sends an empty string.
	 */
	StringBuffer sbId = null;
	
	private RequestQueue mVolleyQueue;

	/**
	 * The sport list returned by the picker. enterChooseSports sends its ids back to the picker,
	 * so the picker opens with the last choice.
	 */
	List<KDicVersion> favrateSports = new ArrayList<KDicVersion>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_accounts_edit);

		// The profile to edit comes only from this extra. Every field fill and editor launch below
		// reads userinfoSub.
		userinfoSub = (UserInfo) getIntent().getSerializableExtra("userinfoSub");
		// Restores the pending camera target saved by onSaveInstanceState before any result can be
		// delivered.
		if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
			cameraFile = new File(savedInstanceState.getString("cameraFile"));
		}
		// The queue is stopped in onDestroy. The uploads and the save below use their own HTTP
		// clients, not this queue.
		mVolleyQueue = Volley.newRequestQueue(mContext);
		initTitle();
		initScreenBounds();
		setupViews();
		// userInfo is the inherited signed-in user, while fillData reads userinfoSub. Both are
		// needed later: userInfo supplies the id and token for the requests.
		if (userInfo != null) {
			fillData();
		}

	}

	private void initScreenBounds() {
		// Reads the real display size in pixels, for example 1080x1920, for portrait decoding.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	private void setupViews() {
		// The right-hand header text becomes the Save button. onClick sends it to saveUserInfo.
		tv_head_text_right = (TextView) findViewById(R.id.tv_head_text_right);
		tv_head_text_right.setOnClickListener(this);
		tv_head_text_right.setText(getString(R.string.title_save));
		tv_head_text_right.setVisibility(View.VISIBLE);

		rl_my_photo = (RelativeLayout) findViewById(R.id.rl_my_photo);
		rl_my_photo.setOnClickListener(this);

		rl_account_upload_pics = (RelativeLayout) findViewById(R.id.rl_account_upload_pics);
		rl_account_upload_pics.setOnClickListener(this);

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		et_age = (EditText) findViewById(R.id.et_age);
		et_like_sports = (TextView) findViewById(R.id.et_like_sports);
		et_most_stadium = (TextView) findViewById(R.id.et_most_stadium);
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);

		tv_introduce = (TextView) findViewById(R.id.tv_introduce);

		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_gender = (EditText) findViewById(R.id.et_gender);
		et_gender.setOnClickListener(this);

		ll_gender = (LinearLayout) findViewById(R.id.ll_gender);
		ll_gender.setOnClickListener(this);

		ll_introduce = (LinearLayout) findViewById(R.id.ll_introduce);
		ll_introduce.setOnClickListener(this);

		ll_sign = (LinearLayout) findViewById(R.id.ll_sign);
		ll_sign.setOnClickListener(this);

		ll_stadiums = (LinearLayout) findViewById(R.id.ll_stadiums);
		ll_stadiums.setOnClickListener(this);

		// The sports row is a local view because only its click, which leads to enterChooseSports,
		// is needed.
		LinearLayout ll_sports = (LinearLayout) findViewById(R.id.ll_sports);
		ll_sports.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (cameraFile != null) {
			// Only the absolute path is saved. onCreate rebuilds the File from this "cameraFile"
			// key.
			outState.putString("cameraFile", cameraFile.getAbsolutePath());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVolleyQueue != null) {
			mVolleyQueue.stop();
		}
	}

	private void fillData() {
		// Null strings are shown as empty text, so a missing nickname, phone, signature or
		// introduction leaves a blank field.
		et_nickname.setText(userinfoSub.nickname == null ? "" : userinfoSub.nickname);
		tv_phone.setText(userinfoSub.phone == null ? "" : userinfoSub.phone);
		tv_sign.setText(userinfoSub.signature == null ? "" : userinfoSub.signature);
		// An age of -1 means no age is set and shows as empty. Any other value is shown as its
		// number.
		et_age.setText(userinfoSub.age != -1 ? userinfoSub.age + "" : "");
		// 0 shows as 女 and anything else as 男.
		et_gender.setText(userinfoSub.gender == 0 ? "女" : "男");
		// Builds the display names and the id string side by side. For courts whose dictids are 3
		// and 7, the field shows "A,B" and sbId becomes "3,7", with commas only between items.
		if (userinfoSub.usercourts.size() > 0) {
			StringBuffer sb = new StringBuffer();
			sbId = new StringBuffer();
			for (int i = 0; i < userinfoSub.usercourts.size(); i++) {
				// Each saved court type is looked up by its id in the local dictionary, and the
				// returned record supplies both the name and the dictid.
				KDicVersion kDicVersion = AisportDao.getInstance().findEventTypeById(userinfoSub.usercourts.get(i).courttypeid);
				sb.append(kDicVersion.name);
				sbId.append(kDicVersion.dictid + "");
				if (i != userinfoSub.usercourts.size() - 1) {
					sb.append(",");
					sbId.append(",");
				}
			}
			et_like_sports.setText(sb.toString());
		}
		// Each stadium name is appended with a comma after it, so two stadiums show as "X,Y,". The
		// text is only shown and is not sent when saving.
		if (userinfoSub.userstadiums.size() > 0) {
			for (int i = 0; i < userinfoSub.userstadiums.size(); i++) {
				et_most_stadium.append(userinfoSub.userstadiums.get(i).stadiumname + ",");
			}
		}
		// Loads the current head image with the shared head display options. A new upload later
		// replaces it in the view.
		ImageLoader.getInstance().displayImage(userinfoSub.head, iv_portrait, Options.getHeadOptions());
		tv_introduce.setText(userinfoSub.introduce == null ? "" : userinfoSub.introduce);
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back in the title bar does not leave at once. It asks whether to drop the edits.
				alertDialog((FragmentActivity) mContext);
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.title_myaccounts_edit));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The sign and introduce rows both open SubmitTextActivity with the current text and a
		// title. Their results come back under different request codes, so the same "signature"
		// extra fills different fields.
		case R.id.tv_head_text_right:
			saveUserInfo();
			break;
		case R.id.rl_my_photo:
			uploadDialog((FragmentActivity) mContext);
			break;
		case R.id.ll_sign:
			Intent intent = new Intent();
			intent.setClass(this, SubmitTextActivity.class);
			intent.putExtra("text", userinfoSub.signature);
			intent.putExtra("title", "个人签名");
			startActivityForResult(intent, SIGNATURE_REQUEST_CODE_CAMERA_IMAGE);
			break;
		case R.id.ll_gender:
		// Both the gender row and its text field open the same chooser, so the field never takes
		// typed input.
		case R.id.et_gender:
			pickSexDialog((FragmentActivity) mContext);
			break;
		case R.id.ll_sports:
			enterChooseSports();
			break;
		case R.id.ll_introduce:
			Intent intent1 = new Intent();
			intent1.setClass(this, SubmitTextActivity.class);
			intent1.putExtra("text", userinfoSub.introduce);
			intent1.putExtra("title", "个人简介");
			startActivityForResult(intent1, INTRODUCE_REQUEST_CODE_CAMERA_IMAGE);
			break;
		case R.id.rl_account_upload_pics:
			uploadHuoDDialog((FragmentActivity) mContext);
			break;
		default:
			break;
		}
	}

	private void enterChooseSports() {
		// If sports were already picked in this session, their dictids are sent as
		// "favrateSports". Otherwise the whole profile is sent, so the picker can start from the
		// saved courts.
		Intent intent = new Intent(this, MyAccountChooseFavoriteSportActivity.class);
		if (favrateSports != null && favrateSports.size() > 0) {
			ArrayList<Integer> integers = new ArrayList<Integer>();
			for (int i = 0; i < favrateSports.size(); i++) {
				KDicVersion sport = favrateSports.get(i);
				integers.add(sport.dictid);
			}
			intent.putIntegerArrayListExtra("favrateSports", integers);
		} else {
			intent.putExtra("userinfoSub", userinfoSub);
		}
		startActivityForResult(intent, SPOORTS_REQUEST_CODE_CAMERA_IMAGE);
	}

	/**
	 * 上传活动图片对话框
	 */
	public void uploadHuoDDialog(FragmentActivity context) {
		// The dialog spans the full width with no padding. It offers album or camera for a profile
		// picture, and both choices feed UploadBehaveTask through codes 2 and 3.
		final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		// The confirm and cancel buttons only close the dialog. A picture is chosen and uploaded
		// only through the two choice rows.
		View v = context.getLayoutInflater().inflate(R.layout.layout_huod_upload_pic, null);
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
	 * 上传头像对话框
	 */
	public void uploadDialog(FragmentActivity context) {
		// Built the same way as the picture dialog but with the account layout. Its album and
		// camera choices use codes 0 and 1, which lead to a portrait preview and UploadUserTask.
		final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		View v = context.getLayoutInflater().inflate(R.layout.layout_account_upload_pic, null);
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

	/**
	 * 性别选择对话框
	 */
	public void pickSexDialog(FragmentActivity context) {
		// Reuses the upload layout and relabels its two rows. The camera row sets 男 and the
		// gallery row sets 女, and saveUserInfo later turns that text into the gender code.
		final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
		Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.dialogWindowAnim);
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		View v = context.getLayoutInflater().inflate(R.layout.layout_account_upload_pic, null);
		Button bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
		TextView tv_take = (TextView) v.findViewById(R.id.tv_take);
		tv_take.setText("男");
		TextView tv_gallery = (TextView) v.findViewById(R.id.tv_gallery);
		tv_gallery.setText("女");
		LinearLayout ll_choose_from_gallery = (LinearLayout) v.findViewById(R.id.ll_choose_from_gallery);
		ll_choose_from_gallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only the text field changes here. The choice reaches the server only when the
				// user presses Save.
				et_gender.setText("女");
			}
		});
		LinearLayout ll_choose_from_camera = (LinearLayout) v.findViewById(R.id.ll_choose_from_camera);
		ll_choose_from_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				et_gender.setText("男");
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

		// Cancelled pickers and editors leave every field unchanged.
		if (RESULT_OK == resultCode) {
			// Album result: the content Uri is turned into a file path, the image is downsampled
			// for the preview, and the path is uploaded as the new head. A failure at any step is
			// logged, and nothing else happens.
			if (requestCode == USER_REQUEST_CODE_PICK_IMAGE) {// 用户相册上传头像

				Uri uri = data.getData();

				try {
					String selectedImagePath = getPath(uri);
					Log.d(TAG, "return image path:" + selectedImagePath);
					Bitmap bitmap = bmpFromFile(new File(selectedImagePath), screenWidth, screenHeight);
					iv_portrait.setImageBitmap(bitmap);
					new UploadUserTask() {
					}.execute(selectedImagePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == USER_REQUEST_CODE_CAMERA_IMAGE) {// 用户相机上传头像
				// Camera result: the photo is read from cameraFile, which getImageFromCamera set
				// or onCreate restored, and is not taken from the returned Intent.
				String selectedImagePath = cameraFile.getAbsolutePath();

				try {
					Log.d(TAG, "return image path:" + selectedImagePath);
					Bitmap bitmap = bmpFromFile(new File(selectedImagePath), screenWidth, screenHeight);
					iv_portrait.setImageBitmap(bitmap);
					new UploadUserTask() {
					}.execute(selectedImagePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == BEHAVE_REQUEST_CODE_PICK_IMAGE) {// 活动相册上传图片

				// Profile pictures are uploaded without any preview. Only the path goes to
				// UploadBehaveTask.
				Uri uri = data.getData();

				try {
					String selectedImagePath = getPath(uri);
					Log.d(TAG, "return image path:" + selectedImagePath);
					new UploadBehaveTask() {
					}.execute(selectedImagePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == BEHAVE_REQUEST_CODE_CAMERA_IMAGE) {// 活动相机上传图片
				String selectedImagePath = cameraFile.getAbsolutePath();

				try {
					Log.d(TAG, "return image path:" + selectedImagePath);
					new UploadBehaveTask() {
					}.execute(selectedImagePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == SIGNATURE_REQUEST_CODE_CAMERA_IMAGE) {// 签名返回
				// SubmitTextActivity returns its text under "signature" for both editors, so this
				// branch and the introduce branch read the same key.
				String signature = data.getStringExtra("signature");
				tv_sign.setText(signature);
			} else if (requestCode == INTRODUCE_REQUEST_CODE_CAMERA_IMAGE) {// 简介
				String signature = data.getStringExtra("signature");
				tv_introduce.setText(signature);
			} else if (requestCode == SPOORTS_REQUEST_CODE_CAMERA_IMAGE) {// 运动项目
				// The returned list replaces the old selection. The names and ids are then rebuilt
				// in the same comma-joined form as in fillData, so the next save sends this
				// selection.
				favrateSports.clear();
				favrateSports = (List<KDicVersion>) data.getSerializableExtra("favrateSports");
				StringBuffer sb = new StringBuffer();
				sbId = new StringBuffer();
				for (int i = 0; i < favrateSports.size(); i++) {
					KDicVersion sport = favrateSports.get(i);
					sb.append(sport.name);
					sbId.append(sport.dictid + "");
					if (i != favrateSports.size() - 1) {
						sb.append(",");
						sbId.append(",");
					}
				}
				et_like_sports.setText(sb.toString());
			}
		}

	}

	protected void getImageFromAlbum(int requestCode) {
		// Any image type is accepted. The result comes back under the given code as a content Uri.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");// 相片类型
		startActivityForResult(intent, requestCode);
	}

	protected void getImageFromCamera(int requestCode) {
		String state = Environment.getExternalStorageState();
		// The camera is launched only when external storage is mounted. It writes the photo to
		// cameraFile, which onActivityResult uploads.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// The file name is the current time in milliseconds with ".jpg", under the Camera
			// folder of the app's image path. mkdirs makes sure the folder exists first.
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			File file = new File(ConstantsYpy.IMAGE_PATH + "/Camera");
			file.mkdirs();
			cameraFile = new File(file, System.currentTimeMillis() + ".jpg");
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(getImageByCamera, requestCode);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取SD卡上图像路径
	 */
	public String getPath(Uri uri) {
		// Asks the media provider for the file path column of the picked image and reads the first
		// row. The returned path is what gets decoded and uploaded.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	/**
	 * 加载存放SD卡中的图片
	 * @param tfile 路径 
	 * @param lwidth 宽
	 * @param lheight 高
	 */

	protected Bitmap bmpFromFile(File tfile, int lwidth, int lheight) {
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// The first pass only reads the image size, so no pixel memory is used before the sample
		// size is chosen.
		bmpFactoryOptions.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(tfile.getAbsolutePath(), bmpFactoryOptions);
		// Each ratio is rounded up. A 3000x4000 photo on a 1080x1920 screen gives wratio 3 and
		// hratio 3. Both exceed 1, so inSampleSize becomes 3. A 2000x1000 image gives 2 and 1, so
		// it is decoded at full size.
		int wratio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) lwidth);
		int hratio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) lheight);

		// If both of the ratios are greater than 1,
		// one of the sides of the image is greater than the screen
		if (wratio > 1 && hratio > 1) {
			if (wratio > hratio) {
				// Width ratio is larger, scale according to it
				bmpFactoryOptions.inSampleSize = wratio;
			} else {
				// Height ratio is larger, scale according to it
				bmpFactoryOptions.inSampleSize = hratio;
			}
		}

		bmpFactoryOptions.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(tfile.getAbsolutePath(), bmpFactoryOptions);
		// Only files under the app's own image folder, such as camera shots, are marked for
		// deletion. Files picked from the album are left alone.
		if (tfile.exists() && tfile.getAbsolutePath().startsWith(ConstantsYpy.IMAGE_PATH)) {
			tfile.deleteOnExit();
		}
		return bmp;

	}

	/**
	 * 保存
	 */
	private void saveUserInfo() {
		// The form request runs off the UI thread. doInBackground returns the parsed profile, or
		// null when the entity is null or any exception is thrown.
		new AsyncTask<Void, Void, UserInfo>() {
			@Override
			protected UserInfo doInBackground(Void... params) {
				try {
					Map<String, String> param = new HashMap<String, String>();
					param.put("userid", userInfo.userid + "");
					param.put("nickname", et_nickname.getText().toString());
					// Any gender text other than 女 is sent as "1", which matches the mapping
					// fillData uses for display.
					param.put("gender", et_gender.getText().toString().trim().equals("女") ? "0" : "1");
					param.put("age", et_age.getText().toString());
					param.put("introduce", tv_introduce.getText().toString());
					param.put("signature", tv_sign.getText().toString());
					// An empty string is sent when no sport list was ever built.
					param.put("updateusercourttypes", sbId != null ? sbId.toString() : "");
					HttpEntity httpEntity = ConnectionManager._httpPost(
							"https://api.app.example/api/User/UpdateUserInfo", param);
					if (httpEntity != null) {
						String result = EntityUtils.toString(httpEntity);
						return DataLogic.getUserInfoLogic(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(UserInfo result) {
				super.onPostExecute(result);
				if (result != null) {
					// A null, "true" or empty error code counts as success. Any other code shows
					// the server's message and keeps the screen open.
					if (result.resultInfo.errorCode == null || "true".equals(result.resultInfo.errorCode)
							|| "".equals(result.resultInfo.errorCode)) {
						favrateSports.clear(); 
						Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("isRefresh", true);
						// -1 is RESULT_OK. The isRefresh flag set to true tells the caller to
						// reload the profile.
						setResult(-1, intent);
						finish();
					} else {
						Toast.makeText(mContext, "保存失败:" + result.resultInfo.errorMessge, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			};

		}.execute();
	}

	/**
	 * 放弃对用户资料的编辑
	 */
	public void alertDialog(FragmentActivity context) {
		final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
		Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.dialogWindowAnim);
		// The same layout is used as a confirm box. The gallery row is hidden, the camera row
		// shows the question, and the confirm button becomes the discard action.
		win.getDecorView().setPadding(10, 0, 10, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		View v = context.getLayoutInflater().inflate(R.layout.layout_account_upload_pic, null);
		Button bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
		bt_confirm.setVisibility(View.VISIBLE);
		bt_confirm.setText("放弃");
		TextView tv_take = (TextView) v.findViewById(R.id.tv_take);
		tv_take.setText("是否放弃对个人资料的修改？");
		LinearLayout ll_choose_from_gallery = (LinearLayout) v.findViewById(R.id.ll_choose_from_gallery);
		ll_choose_from_gallery.setVisibility(View.GONE);
		LinearLayout ll_choose_from_camera = (LinearLayout) v.findViewById(R.id.ll_choose_from_camera);
		ll_choose_from_camera.setOnClickListener(new OnClickListener() {

			// This listener has an empty body, so tapping the question text does nothing.
			@Override
			public void onClick(View v) {

			}
		});
		bt_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Discard closes the dialog, goes back, and sets RESULT_OK with isRefresh false,
				// so the caller knows nothing was saved.
				dialog.dismiss();
				onBackPressed();

				Intent intent = new Intent();
				intent.putExtra("isRefresh", false);
				setResult(-1, intent);
			}
		});
		Button bt_cacel = (Button) v.findViewById(R.id.bt_cacel);

		bt_cacel.setText("继续编辑");
		bt_cacel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel keeps the user on the edit screen with all edits unchanged.
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * 活动中的图片上传任务
	 */
	private class UploadBehaveTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both upload tasks write to the same _pdPUD field. onPostExecute dismisses whichever
			// HUD is stored there at that moment.
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			// The result is true only for an HTTP 200 reply. Any other status or any exception
			// gives false.
			if (result) {
				Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String imagePath = params[0];
				HttpClient client = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				// The user id goes in the query string and the access token goes in the
				// Authorization header. The file is sent as the multipart part named "image".
				HttpPost post = new HttpPost("https://api.app.example/api/User/AddUserImg?userid="
						+ userInfo.userid);
				MultipartEntity multiPart = new MultipartEntity();
				multiPart.addPart("image", new FileBody(new File(imagePath)));
				post.setEntity(multiPart);
				post.setHeader("Authorization", userInfo.dongaccesstoken);
				HttpResponse response = client.execute(post, localContext);
				Log.d(TAG, "response.getStatusLine().getStatusCode():" + response.getStatusLine().getStatusCode());
				if (200 == response.getStatusLine().getStatusCode()) {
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
	 * 用户头像中的图片上传任务
	 */
	private class UploadUserTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			// On failure the preview set in onActivityResult is undone by reloading the old head
			// from userInfo.
			if (result) {
				Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
			} else {
				ImageLoader.getInstance().displayImage(userInfo.head, iv_portrait, Options.getHeadOptions());
				Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String imagePath = params[0];
				HttpClient client = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				// The new head is sent to the head endpoint with the same multipart layout and
				// headers as the profile picture upload.
				HttpPost post = new HttpPost("https://api.app.example/api/User/UpdateHead?userid="
						+ userInfo.userid);
				MultipartEntity multiPart = new MultipartEntity();
				multiPart.addPart("image", new FileBody(new File(imagePath)));
				post.setEntity(multiPart);
				post.setHeader("Authorization", userInfo.dongaccesstoken);
				HttpResponse response = client.execute(post, localContext);
				Log.d(TAG, "response.getStatusLine().getStatusCode():" + response.getStatusLine().getStatusCode());
				if (200 == response.getStatusLine().getStatusCode()) {
					// On success both image caches are cleared, so the next load fetches the new
					// head image and not the cached old one.
					ImageLoader.getInstance().clearDiscCache();
					ImageLoader.getInstance().clearMemoryCache();
					String result = EntityUtils.toString(response.getEntity());
					Log.d(TAG, "result:" + result);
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

}
