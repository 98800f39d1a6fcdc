/*
 * Shows a help article chosen by article type. The type comes from the launching intent's "type"
 * extra, or -1 if it is absent. One GET request puts the first returned row's title and text into
 * the title bar and body. A progress HUD covers the request and is dismissed by either callback,
 * and onDestroy cancels the tagged request and stops the queue.
 */
package com.privevel.mobile.hisports.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import org.json.JSONObject;

public class BadMintonOrderHelpActivity extends BaseActivity {
	public static final String TAG = BadMintonOrderHelpActivity.class.getSimpleName();

    private RequestQueue mVolleyQueue;
    private Request<JSONObject> jsonObjRequest;
    private ProgressHUD _pdPUD;
	private TextView tv_help;
	TextView tv_title;
	/**
	 * Article type id put into the query string; -1 when the intent has no extra, and that value
	 * is still sent.
	 */
	private int type=-1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bad_min_order_help);
		type = getIntent().getIntExtra("type",-1);
		initTitle();
        initViews();
        loadHelp();
    }

	private void initViews() {
		tv_help = (TextView) findViewById(R.id.tv_help);
	}
	
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Left without text here; loadHelp sets it from the article title when that is non-blank.
		tv_title = (TextView) findViewById(R.id.tv_title);
	}
	
    private void loadHelp() {
        // A new queue is created on each call; only onCreate calls this method.
        mVolleyQueue = Volley.newRequestQueue(mContext);
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);

        String url = String.format("http://api.venue-booking.example/%s", "api/Article/GetArticleByType"+"?articleTypeID="+type);
        Log.d(TAG, "loadHelp url:" + url);
        Uri.Builder builder = Uri.parse(url).buildUpon();

        jsonObjRequest = new MyJsonRequest(Request.Method.GET
                , builder.toString(), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
                // The body is used only when result is true; rows[0] supplies title and text. A
                // missing or empty rows array throws inside the try and leaves both views
                // unchanged.
                if (response != null && !TextUtils.isEmpty(response.toString())) {
                    String json = response.toString();
                    Log.d(TAG, "json: " + json);
                      try{
                    	  JSONObject jsonObject =new JSONObject(json);
                    	  boolean result = jsonObject.optBoolean("result");
                    	  if(result){
                    		  JSONObject object = (JSONObject) jsonObject.optJSONArray("rows").get(0);
                    		  String text = object.optString("text");
                    		  String title = object.optString("title");
                    		  if (title != null
  									&& !"".equalsIgnoreCase(title.trim())) {
								tv_title.setText(title);
                    		  }
                    		  if (text!= null
  									&& !"".equalsIgnoreCase(text.trim())) {
                    			  tv_help.setText(text);
                    		  }
                    	  }
                      }catch (Exception e) {
                    	  e.printStackTrace();
                      }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
            }
        });
        // 5000 ms timeout, one retry, backoff multiplier 1.0; the tag lets onDestroy cancel this
        // request.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag before stopping keeps the listeners from running against a destroyed
        // activity.
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG);
            mVolleyQueue.stop();
        }
        super.onDestroy();
    }
    
}
