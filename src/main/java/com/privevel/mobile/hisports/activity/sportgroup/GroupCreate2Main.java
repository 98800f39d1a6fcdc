/*
 * Second step of creating a team. It takes the team details from the "createinfo" extra and lets
 * the user pick a logo from the camera or the gallery. It then posts the details to the server
 * and, when a team id comes back, uploads the logo. Both image sources leave a picture in
 * newPicBitmap and a file named groupcreate_logo.jpg under ConstantsYpy.IMAGE_PATH; that file is
 * what gets uploaded, and if it is missing, creation finishes with no logo. Picture work runs on
 * plain threads that post an EventAction, which the main-thread handler turns into the preview.
 */
package com.privevel.mobile.hisports.activity.sportgroup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.bean.sportgroup.GroupDetailInfo;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.utils.FileUtils;
import com.privevel.mobile.hisports.utils.ImgUtil;
import com.privevel.mobile.hisports.utils.PhoneDeviceData;
import com.privevel.mobile.hisports.utils.ToastUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.io.File;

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

//创建球队：Step2 选择球队标志并创建
public class GroupCreate2Main extends BaseYpyActivity {

	/**
	 * Self reference for listeners and anonymous classes, where this would mean the inner object.
	 */
	GroupCreate2Main activity = this;

	/**
	 * Step-one details; while null, the finish button does nothing.
	 */
	private GroupDetailInfo createInfo;

	/**
	 * Separate from BaseActivity's dialogPUD, which covers the create request; this one covers
	 * only the logo upload.
	 */
	private ProgressHUD _pdPUD;
	private TextView group_create_back, group_create_title;
	private ImageView group_create_logo;
	private Button group_create_album, group_create_camera, group_create_finish;
	private Bitmap newPicBitmap;
	private Uri mImageCaptureUri;
	private File tmpFile;

	@Override
	protected void setConentView() {
		super.setConentView();
		setContentView(R.layout.activity_groupcreate2_main);
	}

	@Override
	protected void init() {
		super.init();
		group_create_logo = (ImageView) findViewById(R.id.group_create_logo);
		group_create_album = (Button) findViewById(R.id.group_create_album);
		group_create_camera = (Button) findViewById(R.id.group_create_camera);
		group_create_finish = (Button) findViewById(R.id.group_create_finish);
		group_create_back = (TextView) findViewById(R.id.group_create_back);
		group_create_title = (TextView) findViewById(R.id.group_create_title);
		group_create_title.setText("创建球队");
	}

	@Override
	protected void setOnClickListener() {
		super.setOnClickListener();
		group_create_back.setOnClickListener(activity);
		group_create_album.setOnClickListener(activity);
		group_create_camera.setOnClickListener(activity);
		group_create_finish.setOnClickListener(activity);
	}

	@Override
	protected void processLogic() {
		super.processLogic();
		// 上一步填写的球队信息
		createInfo = (GroupDetailInfo) getIntent().getExtras().getSerializable("createinfo");
		// Storing the bus in the inherited field lets BaseYpyActivity unregister this screen in
		// onDestroy.
		eventbus = EventBus.getDefault();
		eventbus.register(activity);
		// 标志只用本次选取的图片
		new File(ConstantsYpy.IMAGE_PATH + "/" + "groupcreate_logo.jpg").delete();
	}

	public void onEventMainThread(EventAction actiontag) {
		// Both picture paths post one of these tags after setting newPicBitmap; a null bitmap
		// leaves the preview unchanged.
		if (actiontag.getMessageTag().equals("takephoto") || actiontag.getMessageTag().equals("takealbum")) {
			if (newPicBitmap != null) {
				group_create_logo.setImageBitmap(newPicBitmap);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.group_create_back:
			appm.finishActivity();
			break;
		case R.id.group_create_album:// 相册
			takeAlbum();
			break;
		case R.id.group_create_camera:// 相机
			takeCamera();
			break;
		case R.id.group_create_finish:// 完成
			// Creation needs a network connection and the step-one details; without either, the
			// tap does nothing.
			if (PhoneDeviceData.isConnNET(activity) && createInfo != null) {
				createTeam(createInfo);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 相机
	 */
	private void takeCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes straight into the fixed logo file, so on RESULT_OK that file already
		// holds the photo.
		tmpFile = new File(ConstantsYpy.IMAGE_PATH, "groupcreate_logo.jpg");
		mImageCaptureUri = Uri.fromFile(tmpFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		// Only startActivityForResult can throw here: with no camera app, the error is printed and
		// nothing else happens.
		try {
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 相册
	 */
	private void takeAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 2 marks the gallery in onActivityResult, as 1 marks the camera.
		startActivityForResult(Intent.createChooser(intent, "Complete action using"), 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker changes nothing, so an earlier logo choice is kept.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 1:// 相机
			new Thread(new Runnable() {
				public void run() {
					// The photo is decoded and the result written back over the same file, so the
					// upload sends what storeBitmapToFile produced rather than the raw capture.
					newPicBitmap = ImgUtil.filePathToBitmap(ConstantsYpy.IMAGE_PATH + "/" + "groupcreate_logo.jpg", 100, 100, activity);
					ImgUtil.storeBitmapToFile(newPicBitmap, ConstantsYpy.IMAGE_PATH + "/" + "groupcreate_logo.jpg");
					// Posted from the worker thread; onEventMainThread receives it on the UI
					// thread, where the ImageView can be touched.
					eventbus.post(new EventAction(null, "takephoto"));
				}
			}).start();
			break;
		case 2:// 相册
			new Thread(new Runnable() {
				public void run() {
					mImageCaptureUri = data.getData();
					// The gallery Uri is resolved to a file path, and the original file, not the
					// decoded bitmap, is copied into IMAGE_PATH under the logo file name.
					tmpFile = new File(FileUtils.getRealPath(activity, mImageCaptureUri));
					newPicBitmap = ImgUtil.filePathToBitmap(tmpFile.getAbsolutePath(), 100, 100, activity);
					FileUtils.copyFile(tmpFile, new File(ConstantsYpy.IMAGE_PATH + "/"), "groupcreate_logo.jpg");
					eventbus.post(new EventAction(null, "takealbum"));
				}
			}).start();
			break;
		default:
			break;
		}
	}

	/**
	 * 创建球队，成功后上传选取的标志
	 */
	private void createTeam(GroupDetailInfo info) {
		// An already visible dialog is reused, so repeated taps do not stack new dialogs.
		if (dialogPUD == null || !dialogPUD.isShowing()) {
			dialogPUD = ProgressHUD.show(activity, "", true, true, null);
		}
		dialogPUD.show();
		Uri.Builder builder = Uri.parse("http://webapi.example/api/Team/CreateTeam").buildUpon();
		JSONObject jsonRequest = requestBeanToJson(info);
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Fields are read in order and the catch swallows a missing one, so later fields
				// keep their defaults. For example, {"result":false} leaves msg as "" and shows
				// "创建球队失败！".
				boolean result = false;
				String msg = "";
				String data = "";
				try {
					result = response.getBoolean("result");
					msg = response.getString("msg");
					data = response.getString("data");
				} catch (Exception e) {
				}
				if (dialogPUD != null)
					dialogPUD.dismiss();
				GroupDetailInfo newInfo = result ? JSON.parseObject(data, GroupDetailInfo.class) : null;
				// A team id of 0 or less counts as failure even when result is true.
				if (newInfo != null && newInfo.getTeamid() > 0) {
					File img = new File(ConstantsYpy.IMAGE_PATH + "/" + "groupcreate_logo.jpg");
					// When no logo was picked, the file deleted in processLogic is still absent,
					// so creation finishes without an upload.
					if (img.exists()) {
						new UploadUserTask(newInfo.getTeamid()).execute(img.getAbsolutePath());
					} else {
						createFinish();
					}
				} else {
					ToastUtils.getCenterDownToast(activity, "".equals(msg) ? "创建球队失败！" : msg);
				}
			}
		};
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (dialogPUD != null)
					dialogPUD.dismiss();
				ToastUtils.getCenterDownToast(activity, "创建球队失败！");
			}
		};
		JsonObjectRequest jsonnet = new MyJsonRequest(Method.POST, builder.toString(), jsonRequest, requestlisten,
				errorlisten);
		// 5000 ms timeout with zero retries, so the create request is sent only once.
		jsonnet.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
		que.addTask(activity, jsonnet);
	}

	/**
	 * 创建完成：刷新球队列表，回到运动圈
	 */
	private void createFinish() {
		Toast.makeText(activity, "球队创建成功！", Toast.LENGTH_SHORT).show();
		eventbus.post(new EventAction(null, "system_verify_unread"));
		SportSearchMain.isfinish = true;
		appm.getTopWith(SportSearchMain.class);
	}

	/**
	 * Converts a bean to org.json through fastjson's JSON text. It returns null for a null bean or
	 * when the text does not parse as a JSON object.
	 */
	private JSONObject requestBeanToJson(Object bean) {
		JSONObject jsonRequest = null;
		if (bean != null) {
			try {
				jsonRequest = new JSONObject(JSON.toJSON(bean).toString());
			} catch (JSONException e) {
			}
		}
		return jsonRequest;
	}

	// 上传球队标志
	@SuppressWarnings("deprecation")
	private class UploadUserTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * The id returned by the create call, sent as the teamid query parameter of the upload.
		 */
		private int teamid;

		UploadUserTask(int teamid) {
			this.teamid = teamid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(activity, "", true, true, null);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (_pdPUD != null)
				_pdPUD.dismiss();
			// A failed upload only warns; the team already exists, so createFinish still runs.
			if (!result) {
				Toast.makeText(activity, "上传球队标志失败！", Toast.LENGTH_SHORT).show();
			}
			createFinish();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost post = new HttpPost("http://webapi.example/api/Team/UpdateTeamLogo?teamid=" + teamid);
				MultipartEntity multiPart = new MultipartEntity();
				multiPart.addPart("image", new FileBody(new File(params[0])));
				post.setEntity(multiPart);
				HttpResponse response = client.execute(post, localContext);
				// Only HTTP 200 counts as success. Both image caches are cleared so the new logo
				// is not served from an old cached copy, and the response body is read and
				// discarded; any exception returns false.
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					ImageLoader.getInstance().clearDiscCache();
					ImageLoader.getInstance().clearMemoryCache();
					EntityUtils.toString(response.getEntity());
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}
}
