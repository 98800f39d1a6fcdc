/*
 * Shows a grid of image URLs passed in as "myBehaveImgs" and opens a pager at the tapped photo.
 * The owner of the photos can also upload a new one. The header's right label opens a chooser
 * dialog, which launches the gallery or the camera. onActivityResult then resolves a file path,
 * downsampling and recompressing camera shots first, and hands it to UploadBehaveTask. On success
 * the task replaces the list with the server's list, rebuilds the adapter and sets isUpload, so
 * onBackPressed returns RESULT_OK with "isRefresh". cameraFile is saved in the instance state so a
 * camera result can still be found after the activity is recreated.
 */
package com.privevel.mobile.hisports.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.tool.Options;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.velbetix.demo.image.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class MyAccountBehaveImageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Log tag for the upload response.
	 */
	public static final String TAG = MyAccountBehaveImageActivity.class
			.getSimpleName();
	private GridView gv_action_photo;

	/** 从相机获取图片 */
	private static final int BEHAVE_REQUEST_CODE_CAMERA_IMAGE = 3;
	/** 从相册获取图片 */
	private static final int BEHAVE_REQUEST_CODE_PICK_IMAGE = 2;

	/**
	 * URLs shown in the grid. After a successful upload the whole list is replaced by the one the
	 * server returns.
	 */
	private List<String> myBehaveImgs;
	private int screenWidth;
	private int screenHeigh;
	private ProgressHUD _pdPUD;
	private int userId;
	/**
	 * Comes from the "isup" extra and defaults to true. initTitle applies it first, but the owner
	 * check that follows has the final say.
	 */
	private boolean isUp = true;
	/**
	 * Set only after a successful upload; onBackPressed uses it to ask the caller to refresh.
	 */
	private boolean isUpload = false;
	/**
	 * Target file chosen before the camera launches and read back in onActivityResult; it is kept
	 * across recreation through onSaveInstanceState.
	 */
	private File cameraFile;

	TextView tv_head_text_right;
	private TextView tv_title;

	@Override
	public void onBackPressed() {
		if (isUpload) {
			Intent intent = new Intent();
			intent.putExtra("isRefresh", true);
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera file path so that onCreate can rebuild cameraFile if the
		// activity is recreated while the camera is open.
		if (cameraFile != null) {
			outState.putString("cameraFile", cameraFile.getAbsolutePath());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.getString("cameraFile") != null) {
			cameraFile = new File(savedInstanceState.getString("cameraFile"));
		}
		setContentView(R.layout.layout_my_account_behave);
		myBehaveImgs = (List<String>) getIntent().getSerializableExtra(
				"myBehaveImgs");
		// A missing extra gives an empty grid rather than a null list.
		if (myBehaveImgs == null) {
			myBehaveImgs = new ArrayList<String>();
		}
		// Defaults to -1 when the caller sends no id.
		userId = getIntent().getIntExtra("userId", -1);
		isUp = getIntent().getBooleanExtra("isup", true);
		initTitle();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		gv_action_photo = (GridView) findViewById(R.id.gv_action_photo);
		gv_action_photo.setOnItemClickListener(this);
		gv_action_photo.setAdapter(new MyPicAdapter(myBehaveImgs, mContext));
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the upload label before leaving the screen.
				tv_head_text_right.setVisibility(View.GONE);
				onBackPressed();
			}
		});
		tv_head_text_right = (TextView) findViewById(R.id.tv_head_text_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_head_text_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadHuoDDialog((FragmentActivity) mContext);
			}
		});
		if (isUp) {
			tv_head_text_right.setVisibility(View.VISIBLE);
		} else {
			tv_head_text_right.setVisibility(View.GONE);
		}
		// This branch always sets visibility, so the upload label is shown only when the logged-in
		// user's id equals userId. In every other case the fixed title is set and the label is
		// hidden, whatever isUp was.
		if (userInfo != null && userId == userInfo.userid) {
			tv_head_text_right.setVisibility(View.VISIBLE);
		} else {
			tv_title.setText("活动照片");
			tv_head_text_right.setVisibility(View.GONE);
		}

		tv_head_text_right.setText("上传");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The pager receives the full URL array plus the tapped position, so it opens on that
		// photo and can page through the others.
		String[] urls = myBehaveImgs.toArray(new String[myBehaveImgs.size()]);
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);

	}

	/**
	 * Grid adapter that reads the list it was given. Each getView builds a fresh square ImageView
	 * whose side is a third of the screen width minus 10 px, for example 1080 / 3 − 10 = 350 px.
	 */
	class MyPicAdapter extends BaseAdapter implements View.OnClickListener {

		LayoutInflater inflater = null;
		public Context mContext;
		List<String> list;

		public MyPicAdapter(List<String> listArr, Context contex) {
			list = listArr;
			mContext = contex;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(screenWidth / 3 - 10,
					screenWidth / 3 - 10);
			ImageView imageView = new ImageView(mContext);
			imageView.setPadding(10, 10, 10, 10);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(params);
			// Loading is handed to the shared ImageLoader with the behave-image display options.
			ImageLoader.getInstance().displayImage((String) list.get(position),
					imageView, Options.getUserBehaveOptions());
			return imageView;
		}

		@Override
		public void onClick(View v) {
			String item = (String) v.getTag();
			System.out.println("item:" + item);
		}
	}

	/**
	 * Full-width, wrap-height chooser. Both source options dismiss the dialog before launching the
	 * picker, and confirm and cancel only dismiss it.
	 */
	public void uploadHuoDDialog(FragmentActivity context) {
		final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
		Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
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
		bt_cacel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * 从相册获取
	 * 
	 * @param pickImage
	 */
	protected void getImageFromAlbum(int pickImage) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, pickImage);

	}

	/**
	 * 从相机获取
	 * 
	 * @param cameraImage
	 */
	protected void getImageFromCamera(int cameraImage) {
		// Creates the camera folder if it is missing. The photo is named after the current time in
		// milliseconds, so each shot gets a new file.
		File file = new File(ConstantsYpy.IMAGE_PATH + "/Camera");
		if (!file.exists()) {
			file.mkdirs();
		}
		cameraFile = new File(file, System.currentTimeMillis() + ".jpg");
		Uri uri = Uri.fromFile(cameraFile);
		Intent getImageByCamera = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 设置系统相机拍摄照片完成后图片文件的存放地址
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(getImageByCamera, cameraImage);
	}

	/**
	 * Maps a content URI to a filesystem path through MediaStore's DATA column. It returns null
	 * when the query gives no cursor or the cursor has no rows.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		if (!cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(column_index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so a cancelled pick or shot does nothing.
		if (RESULT_OK == resultCode) {
			if (requestCode == BEHAVE_REQUEST_CODE_PICK_IMAGE) {
				Uri uri = data.getData();
				String selectedImagePath = getPath(uri);
				// With no resolvable path the failure toast is shown and no upload starts.
				if (selectedImagePath == null) {
					Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					new UploadBehaveTask().execute(selectedImagePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == BEHAVE_REQUEST_CODE_CAMERA_IMAGE) {

				String selectedImagePath = cameraFile.getAbsolutePath();
				// 必須在這裡設定Options.inSampleSize
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// Decoding with a sample size of 5 shrinks each side by about four to five times.
				// A 4000×3000 shot decodes to roughly 1000×750 or smaller, which keeps memory use
				// low.
				options.inSampleSize = 5;

				Bitmap imgBitmap = BitmapFactory.decodeFile(selectedImagePath,
						options);
				try {
					// The downsampled image is written at JPEG quality 50 to the fixed
					// camera_compress.jpg. Each camera upload overwrites that file, and that file,
					// not the original shot, is the one sent.
					FileOutputStream outputStream = new FileOutputStream(
							new File(ConstantsYpy.IMAGE_PATH
									+ "/camera_compress.jpg"));
					imgBitmap.compress(Bitmap.CompressFormat.JPEG, 50,
							outputStream);
					new UploadBehaveTask().execute(ConstantsYpy.IMAGE_PATH
							+ "/camera_compress.jpg");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Uploads one image path off the main thread. onPreExecute and onPostExecute show and hide the
	 * progress HUD and update the grid on the main thread, and newImgs carries the server's list
	 * from the background step to onPostExecute.
	 */
	private class UploadBehaveTask extends AsyncTask<String, Void, Boolean> {

		public String imagePath;
		private List<String> newImgs;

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
			// On success a returned list replaces myBehaveImgs. The adapter is rebuilt with it,
			// and isUpload is set so that leaving reports a refresh.
			if (result) {
				if (newImgs != null) {
					myBehaveImgs = newImgs;
				}
				Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
				gv_action_photo.setAdapter(new MyPicAdapter(myBehaveImgs, mContext));
				isUpload = true;
			} else {
				Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// addUserImg
			try {
				imagePath = params[0];
				HttpClient client = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				// Sends the file as the multipart "image" part for the saved user's id, with the
				// user's access token in the Authorization header.
				HttpPost post = new HttpPost("http://api.example/api/User/AddUserImg?userid="
						+ userInfo.userid);
				MultipartEntity multiPart = new MultipartEntity();
				multiPart.addPart("image", new FileBody(new File(imagePath)));
				post.setEntity(multiPart);
				post.setHeader("Authorization", userInfo.dongaccesstoken);
				HttpResponse response = client.execute(post, localContext);
				// Only status 200 is parsed; any other status counts as a failure.
				if (200 == response.getStatusLine().getStatusCode()) {
					String result = EntityUtils.toString(response.getEntity());
					Log.d(TAG, "result:" + result);
					boolean success = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						String re = jsonObject.optString("result");
						// Success requires the "result" string to equal "true", ignoring case.
						// newImgs is set only when data.userimg is a non-empty array; otherwise
						// the upload still counts as a success and the list stays as it was.
						if ("true".equalsIgnoreCase(re)) {
							success = true;
							JSONArray jArray = jsonObject.optJSONObject("data")
									.optJSONArray("userimg");
							if (jArray != null && jArray.length() > 0) {
								List<String> imgs = new ArrayList<String>();
								for (int i = 0; i < jArray.length(); i++) {
									imgs.add(jArray.optString(i));
								}
								newImgs = imgs;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return success;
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
