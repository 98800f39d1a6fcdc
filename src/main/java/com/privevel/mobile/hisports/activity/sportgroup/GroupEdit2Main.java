/*
 * Lets the user replace a team's logo. The team object comes from the previous screen, and the new
 * image comes from the camera or gallery. Either source leaves the image in one fixed file,
 * groupcreate_logo.jpg under ConstantsYpy.IMAGE_PATH, and the finish button uploads that file as a
 * multipart POST in an AsyncTask. Picker results are decoded on worker threads into newPicBitmap,
 * and an EventBus post then shows the preview on the main thread. getPostData separately sends the
 * whole team bean as JSON through the request queue.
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

//编辑球队：修改球队标志
public class GroupEdit2Main extends BaseYpyActivity {

	/**
	 * Keeps a reference to the activity so anonymous listeners, threads and the inner task can use
	 * it as Context, click listener and EventBus subscriber, where plain this would mean the inner
	 * object.
	 */
	GroupEdit2Main activity = this;// 获取上下文
	
	/**
	 * The team passed in under "edit1info". Its logo URL gives the first preview and its teamid
	 * goes into the upload URL. When it is null, both the preview and the upload are skipped.
	 */
	private GroupDetailInfo createInfo;
	
	
	/**
	 * Progress dialog owned by UploadUserTask, kept apart from the dialogPUD that getPostData
	 * uses.
	 */
	private ProgressHUD _pdPUD;
	private TextView group_create_back,group_create_title;
	private ImageView group_create_logo;
	private Button group_create_album, group_create_camera,
			group_create_finish;
	/**
	 * Written by the worker threads in onActivityResult and read on the main thread only after
	 * their EventBus post.
	 */
	private Bitmap newPicBitmap;
	private Uri mImageCaptureUri;
	/**
	 * Either the camera's target file or the gallery's source file, depending on which picker ran
	 * last.
	 */
	private File tmpFile;
	
	@Override
	protected void setConentView() {
		super.setConentView();
		setContentView(R.layout.activity_groupcreate2_main);
	}

	@Override
	protected void init() {
		super.init();
		
		//绑定资源
		group_create_logo = (ImageView) findViewById(R.id.group_create_logo);
		
		group_create_album = (Button) findViewById(R.id.group_create_album);
		group_create_camera = (Button) findViewById(R.id.group_create_camera);
		group_create_finish = (Button) findViewById(R.id.group_create_finish);

		//back && title
		group_create_back = (TextView) findViewById(R.id.group_create_back);
		
		group_create_title = (TextView) findViewById(R.id.group_create_title);
		group_create_title.setText(R.string.sport_group_text27);
	}

	@Override
	protected void setOnClickListener() {
		super.setOnClickListener();
		
		// All buttons share the activity's onClick, which dispatches on the view id.
		group_create_back.setOnClickListener(activity);
		group_create_album.setOnClickListener(activity);
		group_create_camera.setOnClickListener(activity);
		group_create_finish.setOnClickListener(activity);
	}

	@Override
	protected void processLogic() {
		super.processLogic();
		
		//接受上一步传递的球队对象
		Intent intent = getIntent();
		// Assumes the starting intent carries extras. A missing key gives a null team, not a
		// crash.
		createInfo = (GroupDetailInfo)intent.getExtras().getSerializable("edit1info");
		
		//注册EventBus
		eventbus = EventBus.getDefault();
		// Registering here is what lets onEventMainThread receive the posts from the picker
		// threads.
		eventbus.register(activity);
		// Deleting the shared logo file means finish uploads nothing until the camera or gallery
		// writes a fresh file in this session.
		new File(ConstantsYpy.IMAGE_PATH + "/" + "groupcreate_logo.jpg").delete();
		
		//网络判断
		if(PhoneDeviceData.isConnNET(activity) && createInfo != null){
			//显示球队标志
			ImageLoader.getInstance().displayImage(createInfo.getLogourl(),
					group_create_logo, imageOptions);       
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	//接收EventBus的消息
	public void onEventMainThread(EventAction actiontag){
		// Both tags come from the picker threads after decoding. They are handled the same way,
		// and a failed decode leaves the current image in place.
		if(actiontag.getMessageTag().equals("takephoto")){
			if(newPicBitmap != null){
				group_create_logo.setImageBitmap(newPicBitmap);
			}
		}
		else if(actiontag.getMessageTag().equals("takealbum")){
			if(newPicBitmap != null){
				group_create_logo.setImageBitmap(newPicBitmap);
			}
		}
	}
	
	@Override	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.group_create_back:
			// 自定义返回图标
			appm.finishActivity();
			break;
		case R.id.group_create_album://相册
			takeAlbum();
			break;
		case R.id.group_create_camera://相机
			takeCamera();
			break;
		case R.id.group_create_finish://完成
			// Finish does nothing at all when offline, when the team is missing or when no image
			// was picked.
			if(PhoneDeviceData.isConnNET(activity) && createInfo != null){
				File img1 = new File(ConstantsYpy.IMAGE_PATH + "/" + "groupcreate_logo.jpg");
				if(img1.exists()){
					 new UploadUserTask().execute(ConstantsYpy.IMAGE_PATH + "/" + "groupcreate_logo.jpg");
				}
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
		// The camera writes its full image straight into the fixed logo file. Request code 1
		// matches case 1 in onActivityResult.
		tmpFile = new File(ConstantsYpy.IMAGE_PATH, "groupcreate_logo.jpg"); 
		mImageCaptureUri = Uri.fromFile(tmpFile); 
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri); 
		try {
			intent.putExtra("return-data", true); 
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			// With no camera app installed, the exception is only printed and the screen stays as
			// it was.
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
		// Request code 2 routes the chosen content URI to the gallery case.
		startActivityForResult(Intent.createChooser(intent, "Complete action using"), 2);  
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the file and the preview untouched.
		if(resultCode != RESULT_OK) return;
		switch (requestCode) {
		case 1://相机
			new Thread(new Runnable() {
				public void run() {
					// Decodes the captured file with the 100 and 100 size arguments and then
					// overwrites the same file, so the upload sends the reduced image rather than
					// the camera original.
					newPicBitmap = ImgUtil.filePathToBitmap(ConstantsYpy.IMAGE_PATH + "/" + "groupcreate_logo.jpg", 100, 100, activity);
					ImgUtil.storeBitmapToFile(newPicBitmap, ConstantsYpy.IMAGE_PATH + "/" + "groupcreate_logo.jpg");
					eventbus.post(new EventAction(null, "takephoto"));
				}
			}).start();
			break;
		case 2://相册
			new Thread(new Runnable() {
				public void run() {
					// The content URI is resolved to a real file path. The preview is decoded from
					// it, but the source file itself is copied under the fixed name, so unlike the
					// camera case the upload sends the unscaled picture.
					mImageCaptureUri = data.getData();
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
	 * Posts the whole team bean as JSON. Success depends only on the boolean "result" field of the
	 * reply.
	 */
	private void getPostData(GroupDetailInfo info){
		
		// Reuses a dialog that is already showing instead of stacking a second one.
		if (dialogPUD == null || !dialogPUD.isShowing()) {
			dialogPUD = ProgressHUD.show(activity, "", true, true, null);
		}
		dialogPUD.show();
		
		//获取地址
		Uri.Builder builder = Uri.parse("http://webapi.example/api/Team/UpdateTeam").buildUpon();
		
		//获取请求主体
		JSONObject jsonRequest = null;
		// A null team gives a null request body.
		if(info != null){
			jsonRequest = requestBeanToJson(info);
		}
		
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				
				if(response != null){
					//接收基础数据
					boolean result = false;
					// A missing or non-boolean "result" leaves result false, so the failure toast
					// shows. If "result" is true but "rows" is missing, the success branch still
					// runs.
					try {
						result = response.getBoolean("result");
						response.getString("rows");
					} catch (Exception e) {
						if (dialogPUD != null)
							dialogPUD.dismiss();
					}
					
					if(result == true){
						if (dialogPUD != null)
							dialogPUD.dismiss();
						ToastUtils.getCenterDownToast(activity, "球队修改成功！");
						appm.getTopWith(SportSearchMain.class);
						
					}else{
						if (dialogPUD != null)
							dialogPUD.dismiss();
						ToastUtils.getCenterDownToast(activity, "请求失败！");
					}
				}
				else{
					if (dialogPUD != null)
						dialogPUD.dismiss();
				}
				
			}
		};

		// Network errors only close the dialog, with no message to the user.
		Response.ErrorListener errorlisten = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (dialogPUD != null)
					dialogPUD.dismiss();
			}
		};

		JsonObjectRequest jsonnet = new MyJsonRequest(Method.POST,
				builder.toString(), jsonRequest,
				requestlisten, errorlisten);
		// 将创建好的request对象添加到request请求队列
		que.addTask(activity, jsonnet);
	}
	
	/**
	 * Round-trips the bean through fastjson's string form into an org.json object. A parse failure
	 * is swallowed and returns null.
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
	
	
	//上传球队标志
	@SuppressWarnings("deprecation")
	private class UploadUserTask extends AsyncTask<String, Void, Boolean> {
		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog opens before the background work and closes in onPostExecute whatever the
			// outcome.
			_pdPUD = ProgressHUD.show(activity, "", true, true, null);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (_pdPUD != null)
				_pdPUD.dismiss();
			// On success the screen posts a refresh event, sets the shared static update flag and
			// closes itself.
			if (result) {
				Toast.makeText(activity, "修改标志成功！", Toast.LENGTH_SHORT).show();
				//发送消息刷新列表
				eventbus.post(new EventAction(null, "system_verify_unread"));
				ConstantsYpy.is_Update_Group = true;
				
				appm.finishActivity();
			} else {
				Toast.makeText(activity, "修改标志失败！", Toast.LENGTH_SHORT).show();
			}
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String imagePath = params[0];
				// A new client and context are built for each upload.
				HttpClient client = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();

				// teamid goes in the query string. createInfo was already checked for null before
				// the task started.
				HttpPost post = new HttpPost("http://webapi.example/api/Team/UpdateTeamLogo?teamid=" + createInfo.getTeamid());

				MultipartEntity multiPart = new MultipartEntity();
				// The file is sent as the multipart part named "image".
				multiPart.addPart("image", new FileBody(new File(imagePath)));
				post.setEntity(multiPart);

				HttpResponse response = client.execute(post, localContext);
				// Only HTTP 200 counts as success. The response body is read and printed but not
				// examined.
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					
					// Clears both ImageLoader caches so later displays load images again rather
					// than from cache.
					ImageLoader.getInstance().clearDiscCache();
					ImageLoader.getInstance().clearMemoryCache();
					
					String result = EntityUtils.toString(response.getEntity());
					System.out.println(result);
					return true;
				}

			} catch (Exception e) {
				// Any exception, including a missing file or a network failure, ends in false and
				// shows the failure toast.
				e.printStackTrace();
			}
			return false;
		}
	}
	
}
