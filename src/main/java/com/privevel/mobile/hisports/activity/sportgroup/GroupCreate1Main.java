/*
 * Collects the first step of creating a sports team: text fields edited in SubmitTextActivity, a
 * sport type and a home stadium chosen from popups, a founding date chosen on year/month/day
 * wheels, and two visibility checkboxes. processLogic registers on the event bus and loads sport
 * types from the local database on a background thread. It builds the type popup when the "dbok"
 * event arrives on the main thread. Picking a type starts an HTTP request for that type's
 * stadiums, and the response builds the stadium popup. Pressing Next copies every field into one
 * GroupDetailInfo and passes it, serialized, to GroupCreate2Main, but only if the trimmed name
 * isn't empty.
 */
package com.privevel.mobile.hisports.activity.sportgroup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.SubmitTextActivity;
import com.privevel.mobile.hisports.adapter.GroupMemberAdapter;
import com.privevel.mobile.hisports.bean.KDicVersion;
import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hisports.bean.sportgroup.GroupDetailInfo;
import com.privevel.mobile.hisports.bean.sportgroup.StadiumInfoSelect;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.utils.PhoneDeviceData;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.popuwindow.PopuItem;
import com.privevel.mobile.hisports.view.popuwindow.PopuJar;
import com.privevel.mobile.hisports.view.wheel.NumericWheelAdapter;
import com.privevel.mobile.hisports.view.wheel.OnWheelChangedListener;
import com.privevel.mobile.hisports.view.wheel.OnWheelScrollListener;
import com.privevel.mobile.hisports.view.wheel.WheelView;
import com.landenix.framework.util.DateUtil;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：球队创建--Step1
 */
public class GroupCreate1Main extends BaseYpyActivity implements
		OnWheelChangedListener, OnWheelScrollListener {
	/**
	 * Assigned on the loader thread in getDbData and used there to read the sport type list.
	 */
	private AisportDao dbdao;

	/**
	 * Sport types read from the database; replaced by the loader thread, then turned into popup
	 * items by setTypePopu once "dbok" arrives. The type row only opens its popup while this list
	 * is non-empty.
	 */
	private List<KDicVersion> typelist;
	/**
	 * Stadiums for the selected sport type, mapped to KDicVersion so both popups use the same item
	 * type; recreated empty on each getNetData call, so an empty or failed fetch leaves the
	 * stadium row doing nothing when tapped.
	 */
	private List<KDicVersion> stadiumlist;
	/**
	 * Raw stadium rows parsed from the server response, used only as the source for stadiumlist.
	 */
	private List<StadiumInfoSelect> stadinumNetlist;

	private WheelView wheel_year, wheel_month, wheel_day, wheel_hour,
			wheel_minite;
	/**
	 * ll_wheel holds the date wheels and the close/confirm buttons; it is hidden in init and shown
	 * by tapping the date row.
	 */
	private LinearLayout ll_wheel, ll_time;
	private TextView tv_wheeldate_close, tv_wheeldate_true;

	/**
	 * Built in setStadiumPopu after a successful stadium fetch; null until then, which is why the
	 * click handler checks stadiumlist first.
	 */
	private PopuJar mPopustadium;
	/**
	 * Built in setTypePopu when the database load finishes; null before that.
	 */
	private PopuJar mPoputype;

	private TextView group_create_back, group_create_type,
			group_create_qiuchang, group_create_date, group_create_name,
			group_create_jieshao, group_create_zongzhi, group_create_zhidu,
			group_create_username, group_create_fuinfo, group_create_title;
	private ImageView group_create_type_icon, group_create_qiuchang_icon;
	private Button group_create_butnnext;
	private CheckBox group_create_check_allowfind, group_create_check_allowapply;
	private ScrollView group_create_detail_cotent;
	private RelativeLayout group_create_type_ll, group_create_qiuchang_ll,
			group_create_date_ll;
	private LinearLayout group_create_name_ll, group_create_jieshao_ll,
			group_create_zongzhi_ll, group_create_zhidu_ll,
			group_create_username_ll, group_create_fuinfo_ll;

	private GroupMemberAdapter groupMemberAdapter;

	private ArrayList<ContactInfoBase> members; // 管理员+成员

	/**
	 * -1 means no type chosen, and it is sent to the next step unchanged if the user never picks
	 * one.
	 */
	private int courttypeid = -1;//运动类型ID
	/**
	 * Reset to -1 whenever a new sport type is picked, so a stadium from the previous type can't
	 * be submitted.
	 */
	private int stadinumid = -1;//球场ID
	/**
	 * The committed date: shown in the date row and copied into createInfo. Its format is
	 * year-month-day without zero padding, so month 3 and day 5 give "-3-5" at the end.
	 */
	private String ceateDate = "";//创建时间
	/**
	 * The date the wheels currently point at; it becomes ceateDate only when the confirm button is
	 * pressed.
	 */
	private String selectDate = "";//选择的时间
	/**
	 * Wheel item indexes rather than calendar values: monthValue 0 is month 1, dayValue 0 is day
	 * 1, and yearValue indexes DateUtil.getYears(). days holds the length of the selected month.
	 */
	private int yearValue, monthValue, dayValue, hourValue, miniteValue, days;
	private boolean allowapply = false;//是否允许申请
	private boolean isgongkai = false; //是否对所有人可见
	/**
	 * Default city id; processLogic replaces it with the cid of the stored city dictionary.
	 */
	private int groupcid = 1;
	/**
	 * True while any wheel is being dragged, set by the scroll callbacks below.
	 */
	boolean isScroll = false;
	/**
	 * A single instance created in processLogic and overwritten by every Next press before it is
	 * serialized.
	 */
	private GroupDetailInfo createInfo;
	/**
	 * Alias of this activity, used as the click listener, event subscriber and context.
	 */
	GroupCreate1Main CTGFM = this;

	private GroupDetailInfo groupinfo = null;

	@Override
	protected void setConentView() {
		super.setConentView();
		setContentView(R.layout.activity_groupcreate1_main);
	}

	@Override
	protected void init() {
		super.init();

		group_create_name_ll = (LinearLayout) findViewById(R.id.group_create_name_ll);//球队名称
		group_create_jieshao_ll = (LinearLayout) findViewById(R.id.group_create_jieshao_ll);//球队介绍
		group_create_zongzhi_ll = (LinearLayout) findViewById(R.id.group_create_zongzhi_ll);//球队宗旨
		group_create_zhidu_ll = (LinearLayout) findViewById(R.id.group_create_zhidu_ll);//加入制度
		group_create_username_ll = (LinearLayout) findViewById(R.id.group_create_username_ll);//队长
		group_create_fuinfo_ll = (LinearLayout) findViewById(R.id.group_create_fuinfo_ll);//备注

		group_create_type_icon = (ImageView) findViewById(R.id.group_create_type_icon);
		group_create_qiuchang_icon = (ImageView) findViewById(R.id.group_create_qiuchang_icon);

		group_create_butnnext = (Button) findViewById(R.id.group_create_butnnext);//下一步
		group_create_check_allowfind = (CheckBox) findViewById(R.id.group_create_check1);//是否允许搜索
		group_create_check_allowapply = (CheckBox) findViewById(R.id.group_create_check2);//是否允许申请加入
		group_create_detail_cotent = (ScrollView) findViewById(R.id.group_create_detail_cotent);
		group_create_type_ll = (RelativeLayout) findViewById(R.id.group_create_type_ll);//运动类型
		group_create_qiuchang_ll = (RelativeLayout) findViewById(R.id.group_create_qiuchang_ll);//主场球场
		group_create_date_ll = (RelativeLayout) findViewById(R.id.group_create_date_ll);//球队成立时间
		group_create_back = (TextView) findViewById(R.id.group_create_back);//返回
		group_create_title = (TextView) findViewById(R.id.group_create_title);//标题
		group_create_type = (TextView) findViewById(R.id.group_create_type);//运动类型
		group_create_qiuchang = (TextView) findViewById(R.id.group_create_qiuchang);//主场球场
		group_create_date = (TextView) findViewById(R.id.group_create_date);//球队成立时间
		group_create_name = (TextView) findViewById(R.id.group_create_name);//球队名称
		group_create_jieshao = (TextView) findViewById(R.id.group_create_jieshao);//球队介绍
		group_create_zongzhi = (TextView) findViewById(R.id.group_create_zongzhi);//球队宗旨
		group_create_zhidu = (TextView) findViewById(R.id.group_create_zhidu);//加入制度
		group_create_username = (TextView) findViewById(R.id.group_create_username);//队长
		group_create_fuinfo = (TextView) findViewById(R.id.group_create_fuinfo);//备注

		wheel_year = (WheelView) findViewById(R.id.wheel_year);
		wheel_month = (WheelView) findViewById(R.id.wheel_month);
		wheel_day = (WheelView) findViewById(R.id.wheel_day);
		wheel_hour = (WheelView) findViewById(R.id.wheel_hour);
		wheel_minite = (WheelView) findViewById(R.id.wheel_minite);
		ll_wheel = (LinearLayout) findViewById(R.id.ll_wheel);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		tv_wheeldate_close = (TextView) findViewById(R.id.tv_wheeldate_close);
		tv_wheeldate_true = (TextView) findViewById(R.id.tv_wheeldate_true);
		// The wheel panel starts hidden; only the date row reveals it.
		ll_wheel.setVisibility(View.GONE);
		group_create_title.setText("创建球队");
		// Both boxes start checked, so a team allows search and join requests unless the user
		// unticks them.
		group_create_check_allowfind.setChecked(true);
		group_create_check_allowapply.setChecked(true);
	}

	@Override
	protected void setOnClickListener() {
		super.setOnClickListener();

		// Every clickable view routes to this activity's onClick, which dispatches on the view id.
		group_create_back.setOnClickListener(CTGFM);
		group_create_butnnext.setOnClickListener(CTGFM);
		group_create_type_ll.setOnClickListener(CTGFM);
		group_create_qiuchang_ll.setOnClickListener(CTGFM);
		group_create_date_ll.setOnClickListener(CTGFM);
		tv_wheeldate_close.setOnClickListener(CTGFM);
		tv_wheeldate_true.setOnClickListener(CTGFM);

		group_create_name_ll.setOnClickListener(CTGFM);
		group_create_jieshao_ll.setOnClickListener(CTGFM);
		group_create_zongzhi_ll.setOnClickListener(CTGFM);
		group_create_zhidu_ll.setOnClickListener(CTGFM);
		group_create_username_ll.setOnClickListener(CTGFM);
		group_create_fuinfo_ll.setOnClickListener(CTGFM);

		// Each wheel reports value changes to onChanged and drags to the scrolling callbacks.
		wheel_year.addChangingListener(this);
		wheel_year.addScrollingListener(this);
		wheel_month.addChangingListener(this);
		wheel_month.addScrollingListener(this);
		wheel_day.addChangingListener(this);
		wheel_day.addScrollingListener(this);
		wheel_hour.addChangingListener(this);
		wheel_hour.addScrollingListener(this);
		wheel_minite.addChangingListener(this);
		wheel_minite.addScrollingListener(this);

		// What is submitted does not come from the flags set in these listeners: the Next button
		// reads isChecked() from both boxes directly.
		group_create_check_allowfind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked) {
					allowapply = true;
				}
				else {
					allowapply = false;
				}
			}
		});
		group_create_check_allowapply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked) {
					isgongkai = true;
				}
				else {
					isgongkai = false;
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		super.processLogic();
		// The order matters: the subscriber must be registered before getDbData starts, because
		// the loader thread posts "dbok" and an unregistered activity would never build the type
		// popup.
		createInfo = new GroupDetailInfo();
		eventbus = EventBus.getDefault();
		eventbus.register(CTGFM);
		typelist = new ArrayList<KDicVersion>();
		// The team's city is the one stored in preferences at the time the screen opens.
		groupcid = sps.getCityDic().cid;
		getDbData();
		// initWheel sets the wheels, selectDate and ceateDate to today and shows that date in the
		// date row.
		initWheel();
		PhoneDeviceData.isConnNET(CTGFM);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Called on the main thread for each posted EventAction, so building popup views here is
	 * allowed; tags other than "dbok" are ignored.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if (actiontag.getMessageTag().equals("dbok")) {
			setTypePopu(typelist);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Prepared for every click although only the six text rows launch it; each uses its own
		// request code (0 to 5), which onActivityResult maps back to a field.
		Intent intent = new Intent();
		intent.setClass(CTGFM, SubmitTextActivity.class);

		switch (v.getId()) {

		case R.id.group_create_back:
			appm.finishActivity();
			break;
		case R.id.group_create_name_ll://球队名称
			intent.putExtra("text", group_create_name.getText().toString());
			intent.putExtra("title", getString(R.string.sport_group_text19));
			startActivityForResult(intent, 0);
			break;
		case R.id.group_create_type_ll:
			// The list check also guards against mPoputype still being null before the database
			// load has finished.
			if (typelist != null && typelist.size() > 0) {
				mPoputype.show(v);
				mPoputype.setAnimStyle(4);
			}
			break;
		case R.id.group_create_qiuchang_ll:
			if (stadiumlist != null && stadiumlist.size() > 0) {
				mPopustadium.show(v);
				mPopustadium.setAnimStyle(4);
			}
			break;
		case R.id.group_create_zongzhi_ll:
			intent.putExtra("text", group_create_zongzhi.getText().toString());
			intent.putExtra("title", getString(R.string.sport_group_text5));
			startActivityForResult(intent, 2);
			break;
		case R.id.group_create_jieshao_ll:
			intent.putExtra("text", group_create_jieshao.getText().toString());
			intent.putExtra("title", getString(R.string.sport_group_text6));
			startActivityForResult(intent, 1);
			break;
		case R.id.group_create_zhidu_ll:
			intent.putExtra("text", group_create_zhidu.getText().toString());
			intent.putExtra("title", getString(R.string.sport_group_text4));
			startActivityForResult(intent, 3);
			break;
		case R.id.group_create_date_ll:
			// Only shows the wheels; the chosen date is committed by tv_wheeldate_true.
			ll_wheel.setVisibility(View.VISIBLE);
			break;
		case R.id.group_create_username_ll:
			intent.putExtra("text", group_create_username.getText().toString());
			intent.putExtra("title", getString(R.string.sport_group_text11));
			startActivityForResult(intent, 4);
			break;
		case R.id.group_create_fuinfo_ll:
			intent.putExtra("text", group_create_fuinfo.getText().toString());
			intent.putExtra("title", getString(R.string.sport_group_text12));
			startActivityForResult(intent, 5);
			break;
		case R.id.group_create_butnnext:
			String name = group_create_name.getText().toString();
			String jieshao = group_create_jieshao.getText().toString();
			String zongzhi = group_create_zongzhi.getText().toString();
			String zhidu = group_create_zhidu.getText().toString();
			String username = group_create_username.getText().toString();
			String fuinfo = group_create_fuinfo.getText().toString();
			createInfo.setName(name);
			createInfo.setPurpose(zongzhi);
			createInfo.setIntroduce(jieshao);
			createInfo.setJoinrule(zhidu);
			createInfo.setCreatorname(username);//队长名称
			createInfo.setRemark(fuinfo);
			createInfo.setCourttypeid(courttypeid);//运动类型
			createInfo.setHomestadiumid(stadinumid);//主场球馆
			createInfo.setAllowfind(group_create_check_allowfind.isChecked());//是否允许搜索
			createInfo.setAllowapply(group_create_check_allowapply.isChecked());//是否允许申请
			// ceateDate is the date shown (today until the wheel is confirmed), and courttypeid
			// and stadinumid stay -1 if nothing was picked.
			createInfo.setCreatetime(ceateDate);//创建时间
			createInfo.setManagerid(userInfo.userid);//经理ID
			createInfo.setCreatorid(userInfo.userid);//创建者ID
			createInfo.setCid(groupcid);//当前城市ID
			// Trimming means a name of only spaces such as "   " counts as empty: a toast is shown
			// and no navigation happens, though createInfo has already been updated.
			if("".equals(createInfo.getName().trim())){
				Toast.makeText(this, "球队的名称不能为空格！", Toast.LENGTH_SHORT).show();
			}
			else{
				Intent intent2 = new Intent(CTGFM, GroupCreate2Main.class);
				Bundle putb = new Bundle();
				// GroupCreate2Main reads the whole step-1 data from the "createinfo" extra.
				putb.putSerializable("createinfo", createInfo);
				intent2.putExtras(putb);
				startActivity(intent2);
			}
			break;
		// Closing hides the wheel and shows ceateDate again, unchanged; only the confirm button
		// commits the wheel's selection.
		case R.id.tv_wheeldate_close:
			ll_wheel.setVisibility(View.GONE);
			group_create_date.setText(ceateDate);
			break;
		case R.id.tv_wheeldate_true:
			ll_wheel.setVisibility(View.GONE);
			ceateDate = selectDate;
			group_create_date.setText(ceateDate);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit leaves the field as it was. The request
		// code picks the field: 0 name, 1 jieshao, 2 zongzhi, 3 zhidu, 4 username, 5 fuinfo.
		if (RESULT_OK == resultCode) {
			// SubmitTextActivity returns the edited text under the "signature" key, whichever
			// field was being edited.
			String mytext = data.getStringExtra("signature");

			switch (requestCode) {

			case 0:
				group_create_name.setText(mytext);
				break;
			case 1:
				group_create_jieshao.setText(mytext);
				break;
			case 2:
				group_create_zongzhi.setText(mytext);
				break;
			case 3:
				group_create_zhidu.setText(mytext);
				break;
			case 4:
				group_create_username.setText(mytext);
				break;
			case 5:
				group_create_fuinfo.setText(mytext);
				break;
			}
		}

	}

	/**
	 * 查询运动类型
	 * */
	private void getDbData() {
		// The database read runs off the main thread; the result reaches the UI only through the
		// "dbok" event.
		new Thread(new Runnable() {

			@Override
			public void run() {
				dbdao = AisportDao.getInstance();
				typelist = dbdao.findSportTypeList();
				// Posted after typelist is assigned, so the handler sees the loaded list.
				eventbus.post(new EventAction(null, "dbok"));
			}
		}).start();
	}

	/**
	 * 运动类型POPU
	 * */
	private void setTypePopu(List<KDicVersion> showtypelist) {
		// A new popup is built on each call and replaces any earlier one.
		mPoputype = new PopuJar(this, 1);
		if (showtypelist != null && showtypelist.size() > 0) {
			for (int i = 0; i < showtypelist.size(); i++) {
				// Create popup item and set its data
				mPoputype.addPopuItem(new PopuItem(showtypelist.get(i), null));
			}
		}
		// 功能：设置popu item的监听
		mPoputype.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {

			@Override
			public void onItemClick(PopuJar source, int pos) {
				// The item's dictid becomes courttypeid, the id sent both to the stadium request
				// and to the next step.
				int cid = mPoputype.getPopuItem(pos).getItem().dictid;
				courttypeid = cid;
				group_create_type.setText(mPoputype.getPopuItem(pos).getItem().name);
				// Changing the type clears the stadium text and id before the stadiums of the new
				// type are fetched.
				group_create_qiuchang.setText("");
				stadinumid = -1;
				getNetData();
			}
		});
		mPoputype.setOnDismissListener(new PopuJar.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * 获得服务器数据
	 * */
	private void getNetData() {
		// Fresh lists on each call drop the stadiums of the previously chosen type before the
		// response arrives.
		stadinumNetlist = new ArrayList<StadiumInfoSelect>();
		stadiumlist = new ArrayList<KDicVersion>();
		// A dialog that is already showing is reused rather than a second one being created;
		// either way it is shown until the response or error callback dismisses it.
		if (dialogPUD == null || !dialogPUD.isShowing()) {
			dialogPUD = ProgressHUD.show(CTGFM, "", true, true, null);
		}
		dialogPUD.show();
		// 球场类型ID
		Uri.Builder b = Uri.parse(
				"http://webapi.example/api/Stadium/GetStadiumList"
						+ "?courttypeid=" + courttypeid).buildUpon();
		// The response is expected to carry a boolean "result" and a "rows" JSON array string;
		// every path through this listener dismisses the progress dialog.
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				boolean issuceed = false;
				String rows = "";
				if (response != null) {
					try {
						// If "result" is missing or not a boolean, the JSONException leaves
						// issuceed false and only the dialog is dismissed.
						issuceed = response.getBoolean("result");
						rows = response.getString("rows");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (issuceed) {
						// Each server row is copied into a KDicVersion (stadiumid as dictid, plus
						// name) so the stadium popup can use the same item type as the type popup.
						stadinumNetlist = JSON.parseArray(rows,
								StadiumInfoSelect.class);
						if (stadinumNetlist != null
								&& stadinumNetlist.size() > 0) {
							for (int i = 0; i < stadinumNetlist.size(); i++) {
								KDicVersion bean = new KDicVersion();
								bean.dictid = stadinumNetlist.get(i)
										.getStadiumid();
								bean.name = stadinumNetlist.get(i).getName();
								stadiumlist.add(bean);
							}
							// The popup is rebuilt only when at least one stadium came back;
							// otherwise stadiumlist stays empty and the stadium row ignores taps.
							setStadiumPopu(stadiumlist);
						}
						if (dialogPUD != null)
							dialogPUD.dismiss();
					} else {
						if (dialogPUD != null)
							dialogPUD.dismiss();
					}
				} else {
					if (dialogPUD != null)
						dialogPUD.dismiss();
				}
			}
		};
		// On a network error the lists stay empty, so the stadium row stays inert until another
		// type is picked.
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (dialogPUD != null)
					dialogPUD.dismiss();
			}
		};
		JsonObjectRequest jsonnet = new MyJsonRequest(Request.Method.GET,
				b.toString(), null, requestlisten, errorlisten);
		que.addTask(CTGFM, jsonnet);
	}

	/**
	 * 球场POPU
	 * */
	private void setStadiumPopu(List<KDicVersion> showtypelist) {
		mPopustadium = new PopuJar(this, 1);
		if (showtypelist != null && showtypelist.size() > 0) {
			for (int i = 0; i < showtypelist.size(); i++) {
				// Create popup item and set its data
				mPopustadium.addPopuItem(new PopuItem(showtypelist.get(i), null));
			}
		}
		// 功能：设置popu item的监听
		mPopustadium.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {

			@Override
			public void onItemClick(PopuJar source, int pos) {
				int cid = mPopustadium.getPopuItem(pos).getItem().dictid;
				stadinumid = cid;
				group_create_qiuchang.setText(mPopustadium.getPopuItem(pos).getItem().name);
			}
		});
		mPopustadium.setOnDismissListener(new PopuJar.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * 功能：创建滚轮
	 * */
	private void initWheel() {
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		// The year wheel spans 55 years on each side of the current year, and item 55 is the
		// current year.
		wheel_year.setAdapter(new NumericWheelAdapter(curYear - 55, curYear + 55));
		wheel_year.setLabel("年");
		wheel_year.setCyclic(true);
		wheel_year.setCurrentItem(55);
		yearValue = 55;

		int curMonth = Calendar.getInstance().get(Calendar.MONTH);
		wheel_month.setAdapter(new NumericWheelAdapter(1, 12));
		wheel_month.setLabel("月");
		wheel_month.setCyclic(true);
		// Calendar.MONTH counts from 0, matching the index of the 1 to 12 wheel directly.
		wheel_month.setCurrentItem(curMonth);
		monthValue = curMonth;

		int curDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Uses the 1-based month (curMonth + 1) to size the day wheel for the current month.
		days = DateUtil.calDayByYearAndMonth(curYear + "", (curMonth + 1) + "");
		wheel_day.setAdapter(new NumericWheelAdapter(1, days));
		wheel_day.setLabel("日");
		wheel_day.setCyclic(true);
		// Day numbers start at 1, so today's item index is curDay - 1.
		wheel_day.setCurrentItem(curDay - 1);
		dayValue = curDay - 1;

		int curHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		wheel_hour.setAdapter(new NumericWheelAdapter(0, 23));
		wheel_hour.setLabel("点");
		wheel_hour.setCyclic(true);
		wheel_hour.setCurrentItem(curHour);
		hourValue = curHour;

		int curMinite = Calendar.getInstance().get(Calendar.MINUTE);
		wheel_minite.setAdapter(new NumericWheelAdapter(0, 59));
		wheel_minite.setLabel("分");
		wheel_minite.setCyclic(true);
		wheel_minite.setCurrentItem(curMinite);
		miniteValue = curMinite;
		// Only year, month and day go into the string; the hour and minute wheels are tracked but
		// never appear in selectDate.
		selectDate = DateUtil.getYears()[yearValue] + "-" + (monthValue + 1)
				+ "-" + (dayValue + 1);
		ceateDate = selectDate;
		group_create_date.setText(selectDate);
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		// Both callbacks only toggle isScroll; the values are handled in onChanged.
		isScroll = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		isScroll = false;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the index of the wheel that moved is updated; the date is then rebuilt from all
		// stored indexes.
		if (wheel.equals(wheel_year)) {
			yearValue = newValue;
		} else if (wheel.equals(wheel_month)) {
			monthValue = newValue;
		} else if (wheel.equals(wheel_day)) {
			dayValue = newValue;
		} else if (wheel.equals(wheel_hour)) {
			hourValue = newValue;
		} else if (wheel.equals(wheel_minite)) {
			miniteValue = newValue;
		}

		int curYear = DateUtil.getYears()[yearValue];
		int curMonth = monthValue + 1;

		days = DateUtil.calDayByYearAndMonth(curYear + "", curMonth + "");
		// Clamps the day when the month shrinks: with day 31 selected (dayValue 30) and a switch
		// to a 28-day February, days is 28, so dayValue becomes 27 and selectDate ends in "-2-28".
		if (dayValue >= days) {
			dayValue = days - 1;
		}
		selectDate = curYear + "-" + (curMonth) + "-" + (dayValue + 1);
		// days is recomputed on every change, and the day wheel's range is replaced when the
		// year or month wheel moves.
		if (wheel.equals(wheel_month) || wheel.equals(wheel_year)) {
			wheel_day.setAdapter(new NumericWheelAdapter(1, days));
			// Uses the clamped index so the new, shorter day wheel never points past the end of
			// the month.
			wheel_day.setCurrentItem(dayValue);
		}
	}
}
