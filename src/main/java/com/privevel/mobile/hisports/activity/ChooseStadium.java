/*
 * Lets the user search stadiums by name and pick one to hand back to the calling activity. The
 * search button triggers loadData, which sends the URL-encoded keyword to GetStadiumsWithCardType
 * with Volley; Gson then parses the reply into GetStadiumsWithCardType. Its rows replace the
 * contents of stadiumsWithTypeList, which is the same list object ChooseAdapter renders, so one
 * notify redraws the ListView. Tapping a row returns that entry with RESULT_OK and closes the
 * screen. Requests carry TAG so that onDestroy can cancel them.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.GetStadiumsWithCardType;
import com.privevel.mobile.hisports.bean.GetStadiumsWithCardType.StadiumsWithCardType;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**选择场馆**/
public class ChooseStadium extends BaseActivity implements OnClickListener{

	private static final String TAG = ChooseStadium.class.getSimpleName();
	
	private EditText stadium_key_word;
	
	private ListView lv_choose_stadium;
	
	/**
	 * Shared by reference with ChooseAdapter, so it must only be changed in place; a new list
	 * assigned here would never reach the adapter.
	 */
	public List<StadiumsWithCardType>  stadiumsWithTypeList = new ArrayList<StadiumsWithCardType>();
	private ChooseAdapter chooseAdapter;
	
	private MyJsonRequest jsonObjRequest;
	private ProgressHUD _pdPUD;
	private RequestQueue mVolleyQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_stadium);
		// Each activity gets its own queue, and onDestroy stops it again.
		mVolleyQueue = Volley.newRequestQueue(mContext);
		initTitle();
		initView();
	}
	

	private void initView() {
		findViewById(R.id.search_stadium).setOnClickListener(this);
		stadium_key_word = (EditText) findViewById(R.id.stadium_key_word);
		
		 lv_choose_stadium = (ListView) findViewById(R.id.lv_choose_stadium);
		 chooseAdapter = new ChooseAdapter(mContext, stadiumsWithTypeList);
		 lv_choose_stadium.setAdapter(chooseAdapter);
		 lv_choose_stadium.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes this list directly because the adapter renders the same
				// list.
				StadiumsWithCardType stadiumsWithCardType = stadiumsWithTypeList.get(position);
				Intent intent = new Intent();
				intent.putExtra("stadiumsWithCardType", stadiumsWithCardType);
				// Only a row tap returns RESULT_OK; leaving through the back label finishes
				// without setting a result.
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}
	
	private void initTitle() {
		TextView tv_back = (TextView)findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.choose_stadium));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_stadium:
			String key_word=stadium_key_word.getText().toString();
			// An empty field sends nothing, but text made only of spaces passes and is searched.
			if(key_word!=null && !"".equals(key_word)){
				loadData(key_word);
			}
			break;
		}
	}

	
	//api/Stadium/GetStadiumsWithCardType?stadiumname=UTF8编码
	private void loadData(String key_word) {
		String gxj="";
		try {
			// Spaces become "+" and non-ASCII characters become %XX escapes of their UTF-8 bytes,
			// so "A B" is sent as "A+B"; if encoding fails, gxj stays empty.
			gxj = URLEncoder.encode(key_word, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		
		// The HUD is kept in a field so that both the success and the error callback can dismiss
		// it.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		// %s receives the relative path plus query, which is appended after the host root.
		String url = String.format("http://api.sportsvenue.example/%s", "api/Stadium/GetStadiumsWithCardType?stadiumname="+gxj);
		Log.d(TAG, "loadOrderScreening url:" + url);
		Uri.Builder builder = Uri.parse(url).buildUpon();
		jsonObjRequest= new MyJsonRequest(Request.Method.GET, builder.toString(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if(_pdPUD!=null)_pdPUD.dismiss();
						// A null or empty reply leaves the previous results on screen and only
						// dismisses the HUD.
						if (response != null && !TextUtils.isEmpty(response.toString())) {
							String json = response.toString();
							Gson gson = new Gson();
							GetStadiumsWithCardType getSWCY = gson.fromJson(json, GetStadiumsWithCardType.class);
							// Clearing and then refilling in place means a second search shows
							// only its own rows.
							stadiumsWithTypeList.clear();
							stadiumsWithTypeList.addAll(getSWCY.rows);
							chooseAdapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every Volley failure gets the same toast and leaves the current list as
						// it was.
						Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
						if(_pdPUD!=null)_pdPUD.dismiss();
					}
				});
		// Sets a 5000 ms first timeout and keeps Volley's default retry count and backoff
		// multiplier.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
	
	/**
	 * Closes the keyboard attached to the window of the given view; flag 0 asks for no extra
	 * behaviour.
	 */
	public void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * Draws one row per stadium showing only stadiumname. It holds the activity's list rather than
	 * a copy, so getCount follows every clear and addAll once notifyDataSetChanged runs.
	 */
	class ChooseAdapter extends BaseAdapter {
		private Context mContext;
		private List<GetStadiumsWithCardType.StadiumsWithCardType> stadiumsWithTypeList = new ArrayList<StadiumsWithCardType>();

		public ChooseAdapter(Context mContext, List<GetStadiumsWithCardType.StadiumsWithCardType> stadiumsWithTypeList) {
			this.mContext = mContext;
			this.stadiumsWithTypeList = stadiumsWithTypeList;
		}

		@Override
		public int getCount() {
			return stadiumsWithTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return stadiumsWithTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just row positions, so they change whenever the list is refilled.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StadiumsWithCardType stadiumsWithCardType = stadiumsWithTypeList.get(position);
			if (convertView == null) {
				// A layout is inflated only when no recycled row is offered; a recycled row keeps
				// its view and has its name text overwritten.
				convertView = View.inflate(mContext, R.layout.item_choose_staduim, null);
			}
			TextView staduim_name = (TextView) convertView.findViewById(R.id.staduim_name);
			staduim_name.setText(stadiumsWithCardType.stadiumname);
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		if (mVolleyQueue != null) {
			// Cancelled requests skip their listeners, so no callback runs against this finished
			// activity; stop then ends the queue's threads.
			mVolleyQueue.cancelAll(TAG);
			mVolleyQueue.stop();
		}
		super.onDestroy();
	}
}
