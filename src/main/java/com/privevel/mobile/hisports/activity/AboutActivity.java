/*
 * Shows the about screen: the installed version name, an article text fetched from the server, and
 * a badge when a cached update record says an update exists. Tapping the row rl_server_phone sends
 * a Volley check-update request; a positive reply is parsed into the updateInfo field and offered
 * in a two-button dialog, whose confirm button hands the package URL to DownloadManager. Both
 * network requests share one queue and the tag TAG, so onDestroy can cancel any outstanding one
 * before stopping the queue. The activity stays registered with the default EventBus from onCreate
 * until onDestroy.
 */
package com.privevel.mobile.hisports.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.UpdateInfo;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.view.DialogTwobuts;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.ypy.eventbus.EventBus;

import java.io.File;

import org.json.JSONObject;

/**
 * 关于界面
 */
@SuppressLint("NewApi")
public class AboutActivity extends BaseActivity {

    /**
     * 日志输出标志
     * **/
    protected static final String TAG = "AboutActivity";

    /**
     * 有新版本
     * **/
    protected static final int UPDATE = 1;

    /**
     * 无新版本
     * **/
    protected static final int NO_UPDATE = 2;

    /**
     * 请求出现异常
     * **/
    protected static final int ERROR = 3;

    /**
     * Badge set once in initTitle from the record cached under the key "updateInfo"; a later
     * update check does not change it.
     */
    private ImageView iv_msg_update;

    /**
     * Holds the most recent check-update request; each call to Update replaces it.
     */
    private Request<JSONObject> jsonObjRequest;
    /**
     * Created in onCreate and stopped in onDestroy, so requests can only be added between those
     * two calls.
     */
    private RequestQueue mVolleyQueue;

    /** 版本号 */
    private String version;
    /** 描述信息 */
    private String detail;
    /** 升级包下载地址 */
    private String updateUrl;
    /** 返回的Json */
    private UpdateInfo updateInfo;

    /** 用来接收Activity之间发送的消息 */
    private EventBus eventbus;

    /**
     * The queue must be created before initTitle, because initTitle at once calls getArticle,
     * which adds a request to mVolleyQueue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);

        // Registration here is paired with unregister in onDestroy.
        eventbus = EventBus.getDefault();
        eventbus.register(this);

        mVolleyQueue = Volley.newRequestQueue(getApplicationContext());
        initTitle();
    }

    /**
     * Receives EventAction posts on the main thread while registered; the body is empty, so posts
     * have no effect on this screen.
     */
    public void onEventMainThread(EventAction actiontag) {

    }

    /**
     * Runs once from onCreate and wires the back button, title, version label, article text,
     * update row and badge.
     */
    private void initTitle() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_left_menu_system_set_about_title));

        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        // getVersion returns "" when the package lookup throws, and the label then reads only
        // "版本V".
        tv_version.setText("版本V"+getVersion());

        TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
        // The TextView is handed to getArticle so the asynchronous reply can fill it; until then
        // it keeps its layout text.
        getArticle("http://webapi.appserver.example/api/" + "Article/GetArticle?articleid=1", tv_desc);

        RelativeLayout rl_server_phone = (RelativeLayout) findViewById(R.id.rl_server_phone);
        rl_server_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the view id, this row starts the update check.
                Update();
            }
        });

        iv_msg_update = (ImageView) findViewById(R.id.iv_msg_update);
        // This local shadows the updateInfo field, so the badge reflects only the cached record
        // and never a later Update result.
        UpdateInfo updateInfo = sps.getObject("updateInfo", UpdateInfo.class);
        // The comparison ignores case, so "True" also shows the badge; a null record or a result
        // other than "true" hides it.
        if (updateInfo != null && "true".equalsIgnoreCase(updateInfo.result)) {
            iv_msg_update.setVisibility(View.VISIBLE);
        } else {
            iv_msg_update.setVisibility(View.GONE);
        }
    }

    /*************************************************
     * 版本更新,使用volley 请求
     ************************************************************/
    public void Update() {

        // Example: with version name 1.2 the path becomes
        // api/Sys/CheckUpdate?appid=android&curversion=1.2&bsnsUserType=1; the version is inserted
        // without URL encoding.
        String url = String.format("http://webapi.appserver.example/%s", "api/Sys/CheckUpdate?appid=android" + "&curversion=" + getVersion() + "&bsnsUserType=" + "1");
        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && !TextUtils.isEmpty(response.toString())) {
                    String json = response.toString();
                    // optBoolean gives false when "result" is missing or not a boolean, which
                    // falls through to the "already latest" toast.
                    boolean result = response.optBoolean("result");
                    Log.d(TAG, "json:" + json);
                    if (result) {
                        // The field is filled here and read later by the dialog's confirm
                        // listener, so the dialog is only shown after this assignment.
                        updateInfo = DataLogic.parseUpdateInfoLogic(json);
                        // Unlike the badge check in initTitle, this test is case-sensitive: only
                        // exactly "true" opens the dialog.
                        if (updateInfo.result != null && "true".equals(updateInfo.result)) {
                            showUpdateDialog();
                        }
                    } else {
                        Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
            }
        });
        // Each attempt times out after 5 seconds, with Volley's default retry count and backoff
        // multiplier.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets onDestroy cancel this request with cancelAll(TAG).
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * 显示版本更新窗口
     **/
    public void showUpdateDialog() {
        // Cancel only dismisses; confirm downloads updateInfo.data.updatelocation and then
        // dismisses. updateInfo.data.detail is read while the dialog is built, so the field must
        // already hold a parsed reply.
        final DialogTwobuts dialutil = DialogTwobuts.newDialogPojo();
        dialutil.setViews1(this, new View.OnClickListener() {// 取消按钮
                    @Override
                    public void onClick(View v) {
                        dialutil.dismissmy();
                    }
                }, new View.OnClickListener() {// 确定按钮
                    @Override
                    public void onClick(View v) {
                        // The URL is read from the field at click time, so a newer check reply
                        // replacing updateInfo changes what is downloaded.
                        installUpdate(updateInfo.data.updatelocation);
                        dialutil.dismissmy();
                    }
                }, "已有新版本，是否立即更新？", updateInfo.data.detail);
    }

    /*************************************************
     * 下载新的版本
     ************************************************************/
    private void installUpdate(String url) {
        // A null URL and an empty URL end the same way: a network-failure toast and no download.
        if (url != null) {
            if (!"".equals(url)) {
                // 获取DownloadManager 服务
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // 解析绝对url
                Uri uri = Uri.parse(url);
                // 创建请求
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // 允许在移动网络和wifi下进行更新
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                // Hides this download from the system Downloads app.
                request.setVisibleInDownloadsUi(false);

                // 获取下载的文件名
                String[] split = url.split("/");
                // The saved file name is the last path segment; for example a URL ending in
                // /files/app-2.apk saves as app-2.apk.
                String tagFielName = split[split.length - 1];
                /** 首先判断是否有SD卡 **/
                boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
                // Without mounted external storage the method toasts and returns before
                // enqueueing, so no download ID is saved.
                if (sdCardExist) {
                    // Creates a "download" folder at the storage root if absent; the request
                    // itself writes to the public Downloads directory set on the next line.
                    File saveFile = new File(Environment.getExternalStorageDirectory(), "download");
                    if (!saveFile.exists()) {
                        saveFile.mkdirs();
                    }
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, tagFielName);

                } else {
                    Toast.makeText(mContext, "存储卡不可用，下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 开始下载，返回当前下载文件的ID
                long id = downloadManager.enqueue(request);
                // 再保存下载到的ID
                SharedPreferences sp = getSharedPreferences("hisports", Context.MODE_PRIVATE);
                // The ID from enqueue is saved under "downId" in the "hisports" preferences;
                // commit writes synchronously on the calling thread.
                sp.edit().putLong("downId", id).commit();
            } else {
                Toast.makeText(mContext, "网络异常下载失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "网络异常下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /*************************************************
     * 获取关于文章内容,使用volley 请求
     ************************************************************/
    private String article = "";

    /**
     * Fetches a JSON object and shows its "text" string in tv, using the shared queue and tag so
     * onDestroy can cancel it too.
     */
    public void getArticle(String url, final TextView tv) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        MyJsonRequest jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing "text" key or a non-string value throws inside the try; the exception
                // is only printed and tv keeps its previous text.
                try {
                    if (response != null && !TextUtils.isEmpty(response.toString())) {
                        article = (String) response.get("text");
                        tv.setText(article);
                        Log.e(TAG, response.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only toast; the TextView is left unchanged.
                Toast.makeText(mContext, "网络异常，请求失败", Toast.LENGTH_SHORT).show();
            }
        });
        // Same 5-second timeout and default retry settings as Update.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Dispatches on msg.what: UPDATE opens the update dialog, ERROR and NO_UPDATE show toasts, any
     * other code is ignored; it is bound to the looper of the thread that builds the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE:
                showUpdateDialog();
                break;
            case ERROR:
                Toast.makeText(mContext, "网络连接异常", Toast.LENGTH_SHORT).show();

                break;
            case NO_UPDATE:
                Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }

        }
    };

    /**
     * 获取当前版本
     * 
     * @return 当前应用的版本名称
     */
    public String getVersion() {
        // Returned unchanged when getPackageInfo throws.
        String versionName = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // Flag 0 asks for basic package info, which already includes versionName.
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by TAG drops both the update check and the article request, so their
        // listeners are not called after the activity is destroyed; stop then ends the queue's
        // threads.
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG);
            mVolleyQueue.stop();
        }
        // Pairs with the register call in onCreate.
        if (eventbus != null) {
            eventbus.unregister(this);
        }
    }

}
