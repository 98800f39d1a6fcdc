/*
 * Shows every sport from the local dictionary in a grid of checkboxes and returns the ones the
 * user ticks. Ids to pre-tick come from the "favrateSports" extra, or from the courttypeid of each
 * court in the passed user info when that extra is missing or empty. The adapter turns those ids
 * into a map from grid position to checked state, checkbox clicks update that map, and the confirm
 * button reads it back into a list of sports. The id list must be filled before the adapter is
 * built, because the adapter's constructor reads it.
 */
package com.privevel.mobile.hisports.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.KDicVersion;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.dao.AisportDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAccountChooseFavoriteSportActivity extends BaseActivity{
	private UserInfo userinfoSub;
	MySportAdapter mySportAdapter;
	/**
	 * Dictionary ids of the sports to show as ticked; read only by the adapter constructor.
	 */
	ArrayList<Integer> kDicVersionIndexs= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_account_choose_sport);
		
		userinfoSub = (UserInfo) getIntent().getSerializableExtra("userinfoSub");
		//获取到点击前是哪些运动项目
		kDicVersionIndexs = new ArrayList<Integer>();
		kDicVersionIndexs  =getIntent().getIntegerArrayListExtra("favrateSports");
		
		//如果值没有传过来，就直接从userinfo里取值
		if (null == kDicVersionIndexs || kDicVersionIndexs.size() <= 0) {
			kDicVersionIndexs = new ArrayList<Integer>();
			if (userinfoSub.usercourts.size() > 0){
				for (int i = 0; i < userinfoSub.usercourts.size(); i++){
					kDicVersionIndexs.add(userinfoSub.usercourts.get(i).courttypeid);
				}
			}
		}
		initTitle();
		// The order of this list fixes the grid positions used as keys in the adapter's statu map.
		List<KDicVersion> sports = AisportDao.getInstance().findEventTypes();
		GridView gv_sports = (GridView) findViewById(R.id.gv_sports);
		gv_sports.setAdapter(mySportAdapter = new MySportAdapter(sports, mContext));
		
		Button bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getSelectSports rebuilds the list from statu on each call, so at least one box
				// must be ticked before a result is returned.
				if(mySportAdapter!=null&&mySportAdapter.getSelectSports().size()>0){
					Intent intent = new Intent();
					// The result goes back under the same "favrateSports" key, but as sport
					// objects rather than ids; the cast works because getSelectSports returns an
					// ArrayList.
					intent.putExtra("favrateSports", (Serializable)mySportAdapter.getSelectSports());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else{
					Toast.makeText(mContext, "请选择运动项目", Toast.LENGTH_SHORT).show();
				}				
			}
		});
	}
	private void initTitle(){
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_myaccount_choose_sport_title));
	}
	
	class MySportAdapter extends BaseAdapter implements View.OnClickListener{
		public Context mContext;
		List<KDicVersion> sports;
		LayoutInflater inflater = null;
		/**
		 * Grid position to checked state. The constructor adds an entry for every position, so
		 * getView can unbox statu.get(position) without a null check.
		 */
		Map<Integer,Boolean> statu = new HashMap<Integer, Boolean> ();
		List<KDicVersion> selectPosrt = new ArrayList<KDicVersion>();
		public MySportAdapter(List<KDicVersion> sports,Context contex) {
			super();
			this.sports = sports;
			mContext = contex;
			//如果服务器传输的值里有已选的运动项目，需要赋值判断
			for (int i = 0; i < sports.size(); i++) {
				if (kDicVersionIndexs.contains(((KDicVersion)sports.get(i)).dictid)) {
					statu.put(i, true);
				}
				else {
					statu.put(i, false);
				}
			}
			inflater = LayoutInflater.from(mContext);
		}
		public List<KDicVersion> getSelectSports(){
			List<KDicVersion> selectPosrt = new ArrayList<KDicVersion>();
			// HashMap iteration order is unspecified, so the returned sports may not follow grid
			// order.
			for(Map.Entry<Integer,Boolean> entry:statu.entrySet()){
				if(entry.getValue()){
					
					selectPosrt.add(sports.get(entry.getKey()));
				}
			}				
			
			return selectPosrt;
		}
		@Override
		public int getCount() {
			return sports.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Row views are recycled, so the listener and checked state below are set again on
			// every call from statu; otherwise a reused checkbox would show another row's state.
			if (convertView == null) {   
                convertView = inflater.inflate(R.layout.layout_account_sport_item,
                        null);   
            } 
			final KDicVersion sport = sports.get(position);
			final CheckBox cb_sport = (CheckBox) convertView.findViewById(R.id.cb_sport);
			// The listener captures this call's position, so a click writes to the row currently
			// bound to the view.
			cb_sport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(cb_sport.isChecked()){
						statu.put(position, true);
					}else{
						statu.put(position, false);
					}						
				}
			});
			cb_sport.setText(sport.name);
			if (statu.get(position)) {
				cb_sport.setChecked(true);
			}
			else {
				cb_sport.setChecked(false);
			}
			return convertView;
		}
		@Override
		public void onClick(View v) {
			String item = (String) v.getTag();
			System.out.println("item:"+item);
		}
	}
}
