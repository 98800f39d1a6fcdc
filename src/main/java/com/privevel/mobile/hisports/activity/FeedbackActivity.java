/*
 * Sends the user's feedback text to the server and closes the screen once the server confirms it.
 * The confirm button and the title bar's right-hand item both call sendFeedback. sendFeedback
 * rejects blank input, shows a progress HUD, URL-encodes the text into a GET request with the user
 * id, and queues it on this activity's Volley queue. The response is handled in three ways: a
 * "relogin" reply opens the conflict dialog, a true result finishes the activity, and parse
 * problems show a failure toast. Requests carry TAG so onDestroy can cancel them.
 */
package com.privevel.mobile.hisports.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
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
import com.privevel.mobile.hisports.utils.HttpRequestDialogUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    private static final String TAG = FeedbackActivity.class.getSimpleName();
    private EditText et_feed_text;
    private RequestQueue mVolleyQueue;
    /**
     * Holds the most recent request. Each tap replaces it, and earlier ones stay queued until they
     * finish or onDestroy cancels them by tag.
     */
    private Request<JSONObject> jsonObjRequest;
    /**
     * Shared between sendFeedback and both listeners, which dismiss it.
     */
    private ProgressHUD _pdPUD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feed_back);
        mVolleyQueue = Volley.newRequestQueue(mContext);
        initTitle();
        et_feed_text = (EditText) findViewById(R.id.et_feed_text);
        Button bt_confirm = (Button) findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });

    }

    private void sendFeedback() {
        // Trimming makes whitespace-only input count as empty. Empty input triggers the toast and
        // sends nothing.
        String feedBack = et_feed_text.getText().toString().trim();
        if ("".equalsIgnoreCase(feedBack)) {
            Toast.makeText(mContext, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
            // The one-argument URLEncoder.encode uses the platform default charset and turns
            // spaces into "+".
            String url = String.format("http://api.service.example/%s", "api/Sys/AddFeedback?userid=" + userInfo.userid + "&detail="+ URLEncoder.encode(feedBack));
            Log.d(TAG,"sendFeedback url:"+url);
            Uri.Builder builder = Uri.parse(url).buildUpon();
            jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    if (_pdPUD != null) {
                        _pdPUD.dismiss();
                    }
                    if (response != null && !TextUtils.isEmpty(response.toString())) {
                        String json = response.toString();
                        try {
                            // getBoolean throws if "result" is absent or not boolean-like. The
                            // catch below then shows the failure toast.
                            boolean result = response.getBoolean("result");
                            // A false result whose "data" is "relogin" shows the conflict dialog.
                            // Any other false result only dismisses the HUD, with no message.
                            if (!result && "relogin".equals(response.get("data"))) {
                                HttpRequestDialogUtils.showConflictDialog(FeedbackActivity.this);
                            }else{
                                // Re-parses the reply and reads "result" as text. A boolean true
                                // becomes "true", which is the only value that shows the success
                                // toast and finishes the activity.
                                String resultCode = new JSONObject(json).optString("result");
                                if("true".equalsIgnoreCase(resultCode)){
                                	Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                	 // Every network or server error ends here with the same failure toast,
                	 // whatever its type.
                	 Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT).show();
                    if (_pdPUD != null) {
                        _pdPUD.dismiss();
                    }
                }
            });

            // 5000 ms initial timeout and one retry. The retry timeout grows to 5000 + 5000 × 1.0
            // = 10000 ms.
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            jsonObjRequest.setTag(TAG);
            mVolleyQueue.add(jsonObjRequest);
        }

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
        tv_title.setText(getString(R.string.st_left_menu_system_set_feedback_title));

        TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
        tv_right_item1.setText("提交");
        tv_right_item1.setVisibility(View.VISIBLE);
        // Submits through the same path as the confirm button, so both share the empty-text check.
        tv_right_item1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling by TAG stops pending feedback requests from delivering callbacks to a
        // finished activity. Stopping then ends this activity's own queue threads.
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG);
            mVolleyQueue.stop();
        }
        super.onDestroy();
    }
}
