/*
 * Collects a venue review (six star ratings, text and up to four photos) and submits it in two
 * stages. onCreate reads the venue and court-type ids from the intent and wires the views. Each
 * photo picked from the gallery or taken with the camera is decoded, shown as a thumbnail and
 * written as a JPEG whose path goes into pathList. Submitting posts the ratings and text as JSON
 * through Volley. When the server accepts the review, each stored path is uploaded by its own
 * UploadUserCardTask, and the activity finishes with RESULT_OK once imagecount reaches
 * pathList.size(). The progress HUD in _pdPUD stays up across both stages, and whichever branch
 * ends the flow dismisses it.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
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
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
import org.json.JSONException;
import org.json.JSONObject;

public class BadMintonUserReviewActivity extends BaseActivity implements OnClickListener {
	/**
	 * Also used as the Volley request tag, so onDestroy can cancel a review post that is still
	 * pending.
	 */
	private static final String TAG = BadMintonUserReviewActivity.class.getSimpleName();
	private ProgressHUD _pdPUD;
	private RequestQueue mVolleyQueue;
	private Request<JSONObject> jsonObjRequest;
	private int courttypeid;
	private int stadiumid;

	private RatingBar rb_pz, rb_jt, rb_nd, rb_ss, rb_fw, rb_xjb;
	private EditText et_review;
	private ImageView iv_add;

	/**
	 * These request codes route results in onActivityResult and must stay distinct.
	 */
	private static final int USER_REQUEST_CODE_PICK_IMAGE = 0;
	private static final int USER_REQUEST_CODE_CAMERA_IMAGE = 2;
	/**
	 * Set once in initScreenBounds; bmpFromFile uses them as the target size when it subsamples
	 * large photos.
	 */
	private int screenWidth, screenHeight;

	private LinearLayout ll_add_img;
	/**
	 * Holds one compressed JPEG path per attached photo, in the order they were added. Its size
	 * enforces the four-photo limit in onClick and sets how many uploads must complete before the
	 * activity finishes.
	 */
	private List<String> pathList = new ArrayList<String>();
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Numeric suffix for compressed file names; it rises on every compressBitmap call, even when
	 * the write fails.
	 */
	private int count = 0;
	/**
	 * Counts finished uploads, successful or not; it is compared with pathList.size() in
	 * onPostExecute.
	 */
	private int imagecount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_badmin_user_review);
		mVolleyQueue = Volley.newRequestQueue(mContext);
		// Without extras, stadiumid defaults to 0 and courttypeid to 1.
		stadiumid = getIntent().getIntExtra("stadiumid", 0);
		courttypeid = getIntent().getIntExtra("courttypeid", 1);

		// Must run before any photo is picked, because bmpFromFile divides by these values.
		initScreenBounds();
		initTitle();
		initViews();
	}

	private void initScreenBounds() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	private void sendReviews() {
		// This HUD stays up until the review is rejected, the post errors, the review succeeds
		// with no photos, or the last photo upload returns.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String url = String.format("https://reviews-api.example/%s", "api/Stadium/AddReview");
		Log.d(TAG, "sendReviews url:" + url);

		// No query parameters are added, so builder.toString() is the same as url.
		Uri.Builder builder = Uri.parse(url).buildUpon();
		JSONObject jsonPostData = null;
		// Any exception from put is only printed, and the request goes out with the fields added
		// so far.
		try {
			jsonPostData = new JSONObject();
			jsonPostData.put("stadiumid", stadiumid);
			jsonPostData.put("courttypeid", courttypeid);
			jsonPostData.put("userid", userInfo.userid);
			jsonPostData.put("text", et_review.getText().toString());
			// Ratings are truncated to int, so a 3.5-star rating is sent as 3.
			jsonPostData.put("qualitystar", (int) rb_pz.getRating());
			jsonPostData.put("hardstar", (int) rb_nd.getRating());
			jsonPostData.put("svcstar", (int) rb_fw.getRating());
			jsonPostData.put("devicestar", (int) rb_ss.getRating());
			jsonPostData.put("trafficstar", (int) rb_jt.getRating());
			jsonPostData.put("coststar", (int) rb_xjb.getRating());

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// On success, upload the attached images against the returned review id
		jsonObjRequest = new MyJsonRequest(Request.Method.POST, builder.toString(), jsonPostData, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					if (TextUtils.isEmpty(response.toString()))
						return;
					String json = response.toString();
					Log.d(TAG, "json:" + json);
					try {
						JSONObject jo = new JSONObject(json);
						String result = jo.optString("result");
						// Only a result of "true", in any case, moves on. Any other result closes
						// the progress HUD and keeps the screen open.
						if ("true".equalsIgnoreCase(result)) {
							// The "data" field carries the new review id; it is passed to every
							// upload task as params[0].
							String reviewid = jo.optString("data");
							if (pathList.size() > 0) {
								for (int i = 0; i < pathList.size(); i++) {
									String path = pathList.get(i);
									// The tasks run independently. Finishing the screen is left to
									// onPostExecute of whichever task completes last.
									new UploadUserCardTask().execute(reviewid, path);
								}
								// Resetting count makes later compressed files start again at
								// review_compress0.jpg.
								count = 0;
							} else {
								if (_pdPUD != null) _pdPUD.dismiss();

								setResult(RESULT_OK, null);
								finish();
							}
						} else {
							if (_pdPUD != null) _pdPUD.dismiss();
							Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Reached on network failure, on a non-2xx status, or when the single retry also
				// times out.
				Toast.makeText(mContext, "评论失败", Toast.LENGTH_SHORT).show();
				if (_pdPUD != null) _pdPUD.dismiss();
			}
		});

		// The first attempt times out after 5000 ms. The one retry has its timeout grown by 5000 ×
		// 1.0 to 10000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
		jsonObjRequest.setTag(TAG);
		// 将请求加入全局队列中
		mVolleyQueue.add(jsonObjRequest);
	}

	private void initViews() {
		// sendReviews reads all six bars and maps each to its own JSON star key.
		rb_pz = (RatingBar) findViewById(R.id.rb_pz);
		rb_fw = (RatingBar) findViewById(R.id.rb_fw);
		rb_jt = (RatingBar) findViewById(R.id.rb_jt);
		rb_nd = (RatingBar) findViewById(R.id.rb_nd);
		rb_ss = (RatingBar) findViewById(R.id.rb_ss);
		rb_xjb = (RatingBar) findViewById(R.id.rb_xjb);

		et_review = (EditText) findViewById(R.id.et_review);
		Button bt_apply_review = (Button) findViewById(R.id.bt_apply_review);
		bt_apply_review.setOnClickListener(this);

		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);

		ll_add_img = (LinearLayout) findViewById(R.id.ll_add_img);
	}

	private void initTitle() {
		final TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_order_pay_my_review_detail_title));
		final TextView tv_rightview = (TextView) findViewById(R.id.tv_right_item1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:
			// The dialog opens only while fewer than four paths are stored. A photo whose JPEG
			// write failed adds no path, so it does not count toward the limit.
			if (pathList.size() < 4) {
				uploadDialog(mContext);
			} else {
				Toast.makeText(mContext, "您已添加四张图片", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.bt_apply_review:
			String comment = et_review.getText().toString().trim();
			// The text is trimmed before the check, so whitespace-only input is rejected.
			// sendReviews still sends the untrimmed text.
			if (comment.equalsIgnoreCase("")) {
				Toast.makeText(mContext, "请输入点评内容", Toast.LENGTH_SHORT).show();
				return;
			} else {
				sendReviews();
			}
			break;
		default:
			break;
		}

	}

	public void uploadDialog(Context context) {
		// The window is made full width with wrap-content height and zero decor padding, so the
		// sheet spans the screen edge to edge.
		final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);// 创建自定义样式dialog
		Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.dialogWindowAnim);

		win.getDecorView().setPadding(0, 0, 0, 0); // 消除边距
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT; // 设置宽度full
		lp.height = LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		View v = View.inflate(context, R.layout.layout_account_upload_pic, null);

		Button bt_confirm = (Button) v.findViewById(R.id.bt_confirm);

		LinearLayout ll_choose_from_gallery = (LinearLayout) v.findViewById(R.id.ll_choose_from_gallery);
		ll_choose_from_gallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before launching the picker, so it is gone when the
				// result comes back.
				dialog.dismiss();
				getImageFromAlbum(USER_REQUEST_CODE_PICK_IMAGE);
			}
		});

		LinearLayout ll_choose_from_camera = (LinearLayout) v.findViewById(R.id.ll_choose_from_camera);
		ll_choose_from_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getImageFromCamera(USER_REQUEST_CODE_CAMERA_IMAGE, "user_card.jpg");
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

	protected void getImageFromAlbum(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	protected void getImageFromCamera(int requestCode, String imageName) {
		Intent getImageByCamera = null;
		String state = Environment.getExternalStorageState();
		// The camera is offered only while external storage is mounted, because a camera bitmap is
		// saved there by saveImage.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// No output file is given, so a camera may return only a small bitmap in the "data"
			// extra; onActivityResult handles that case.
			getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(getImageByCamera, requestCode);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored, and no thumbnail or path is added.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case USER_REQUEST_CODE_PICK_IMAGE:
				if (null != data) {
					Uri uri = data.getData();
					// Resolves the content Uri to a file path through MediaStore; a null result
					// skips the photo.
					String selectedImagePath = getPath(uri);
					if (selectedImagePath != null) {
						File PickFile = new File(selectedImagePath);
						// Decodes the photo scaled toward screen size before it is displayed and
						// re-encoded.
						Bitmap PickPetIcon = bmpFromFile(PickFile, screenWidth, screenHeight);
						if (PickPetIcon != null) {
							addImageView(PickPetIcon);
							// The thumbnail is added before compression, so if the write fails the
							// photo is shown but not uploaded.
							compressBitmap(PickPetIcon);
						}
					}
				}
				break;
			case USER_REQUEST_CODE_CAMERA_IMAGE:
				if (null != data) {
					// When no Uri is returned, the camera delivered its bitmap in extras. It is
					// saved to external storage, then displayed and compressed like a gallery
					// pick.
					if (null == data.getData()) {
						Bitmap bitmap1 = (Bitmap) data.getExtras().get("data");
						File file1 = saveImage(bitmap1);
						String selectedImagePath = file1.getAbsolutePath();
						addImageView(bitmap1);
						compressBitmap(bitmap1);
					} else {
						Uri uri = data.getData();
						String selectedImagePath = getPath(uri);
						if (selectedImagePath != null) {
							File PickFile = new File(selectedImagePath);
							Bitmap PickPetIcon = bmpFromFile(PickFile, screenWidth, screenHeight);
							if (PickPetIcon != null) {
								addImageView(PickPetIcon);
								compressBitmap(PickPetIcon);
							}
						}
					}
				}
				break;

			}
		}
	}

	private void compressBitmap(Bitmap pickPetIcon) {
		try {
			// Files are named review_compress0.jpg, review_compress1.jpg and so on under
			// ConstantsYpy.IMAGE_PATH. A reused number overwrites the earlier file.
			String pathString = ConstantsYpy.IMAGE_PATH + "/review_compress" + count + ".jpg";
			FileOutputStream fileOutputStream = new FileOutputStream(new File(pathString));
			// Re-encodes at JPEG quality 100; the upload sends this file, not the source image.
			pickPetIcon.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.close();
			pathList.add(pathString);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		count++;
	}

	private void addImageView(Bitmap bitmap) {
		// Thumbnails are 60 dp squares with a 5 dp left margin, center-cropped to fill the square.
		LinearLayout.LayoutParams layoutParams = new LayoutParams(com.privevel.mobile.hisports.utils.TextUtils.Dp2Px(mContext, 60),
				com.privevel.mobile.hisports.utils.TextUtils.Dp2Px(mContext, 60));
		layoutParams.leftMargin = com.privevel.mobile.hisports.utils.TextUtils.Dp2Px(mContext, 5);
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setImageBitmap(bitmap);
		ll_add_img.addView(imageView, layoutParams);
	}

	// 保存图片
	public static File saveImage(Bitmap bmp) {
		// mkdir creates only this one folder in the external storage root, not any missing
		// parents.
		File appDir = new File(Environment.getExternalStorageDirectory(), "ttyd");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// The name comes from the current time in milliseconds, so two saves in the same
		// millisecond share a file.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The File is returned even when writing threw, so it may not exist.
		return file;
	}

	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		// Returns null when the query yields no row; callers then skip the photo.
		if (cursor == null || !cursor.moveToFirst()) {
			return null;
		}
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		return cursor.getString(column_index);
	}

	protected Bitmap bmpFromFile(File tfile, int lwidth, int lheight) {
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// Bounds-only decoding reads the image size without allocating pixels.
		bmpFactoryOptions.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(tfile.getAbsolutePath(), bmpFactoryOptions);
		int heightRatio = (int) Math.ceil((float) bmpFactoryOptions.outHeight / (float) lheight);
		int widthRatio = (int) Math.ceil((float) bmpFactoryOptions.outWidth / (float) lwidth);

		// Subsampling happens only when both sides exceed the screen. For a 4000x3000 photo on a
		// 1080x1920 screen, the ratios are 4 and 2, so inSampleSize is 4 and the result is
		// 1000x750. For a 1000x2500 photo, the width ratio is 1, so it decodes at full size.
		if (heightRatio > 1 && widthRatio > 1) {
			if (heightRatio > widthRatio) {
				bmpFactoryOptions.inSampleSize = heightRatio;
			} else {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}
		}
		bmpFactoryOptions.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(tfile.getAbsolutePath(), bmpFactoryOptions);

		// Files under IMAGE_PATH are only marked for deletion when the VM exits, so they remain
		// available to later steps.
		if (tfile.exists() && tfile.getAbsolutePath().startsWith(ConstantsYpy.IMAGE_PATH)) {
			tfile.deleteOnExit();
		}
		return bmp;
	}

	/**
	 * params[0] is the review id and params[1] is the file path. The task returns true only when
	 * the server answers HTTP 200.
	 */
	private class UploadUserCardTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);

			if (null != dialogPUD)
				dialogPUD.dismiss();

			// Success and failure both count the upload, so one failed photo does not stop the
			// screen from finishing with RESULT_OK.
			if (result) {
				imagecount++;
				if (imagecount == pathList.size()) {
					if (_pdPUD != null) _pdPUD.dismiss();

					((Activity) mContext).setResult(RESULT_OK, null);
					finish();
				}
			} else {
				imagecount++;
				if (imagecount == pathList.size()) {
					if (_pdPUD != null) _pdPUD.dismiss();

					((Activity) mContext).setResult(RESULT_OK, null);
					finish();
				}
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean b;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost("https://reviews-api.example/api/Stadium/AddReviewImg?reviewid=" + params[0] + "&userid="
						+ userInfo.userid);
				MultipartEntity multiPart = new MultipartEntity();
				multiPart.addPart("image", new FileBody(new File(params[1])));
				httpPost.setEntity(multiPart);
				// The access token from userInfo is sent in the Authorization header.
				httpPost.setHeader("Authorization", userInfo.dongaccesstoken);
				HttpResponse response = httpClient.execute(httpPost, localContext);

				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					// Clears both ImageLoader caches after a successful upload, so previously
					// cached images are fetched again.
					ImageLoader.getInstance().clearDiscCache();
					ImageLoader.getInstance().clearMemoryCache();
					String sResponse = EntityUtils.toString(response.getEntity());
					System.out.println(sResponse);
					b = true;
				} else {
					b = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}
			return b;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels review posts tagged with TAG so their listeners do not run after destruction,
		// then stops the queue's threads.
		if (mVolleyQueue != null) {
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		super.onDestroy();
	}
}
