/*
 * Lets a user edit an existing sports team and send the changes to the server. The team arrives as
 * a GroupDetailInfo in the "editinfo" extra and fills the text rows, check boxes, type id, home
 * stadium id and date. Sport types load from the local database on a worker thread; a "dbok" event
 * then builds the type menu, shows the current type and asks the server for that type's stadiums
 * to show the home stadium's name. Text rows are edited in SubmitTextActivity and come back by
 * request code, the date comes from a five-wheel panel, and picking a new type clears the stadium
 * and fetches that type's stadium menu. Save copies every field back into the same GroupDetailInfo
 * and posts it as JSON to the team update endpoint, closing the screen on success.
 */
package com.privevel.mobile.hisports.activity.sportgroup;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.utils.PhoneDeviceData;
import com.privevel.mobile.hisports.utils.StringUtil;
import com.privevel.mobile.hisports.utils.ToastUtils;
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

public class GroupEdit1Main extends BaseYpyActivity implements OnWheelChangedListener, OnWheelScrollListener {
	/**
	 * Self reference used as click listener, context, EventBus subscriber and request tag, so the
	 * anonymous listeners below can pass the activity without writing the outer class name.
	 */
	GroupEdit1Main CTGFM = this;
	private LinearLayout group_create_name_ll;
	private LinearLayout group_create_jieshao_ll;
	private LinearLayout group_create_zongzhi_ll;
	private LinearLayout group_create_zhidu_ll;
	private LinearLayout group_create_username_ll;
	private LinearLayout group_create_fuinfo_ll;
	private ImageView group_create_type_icon;
	private ImageView group_create_qiuchang_icon;
	private Button group_create_butnnext;
	private CheckBox group_create_check_allowfind;
	private CheckBox group_create_check_allowapply;
	private ScrollView group_create_detail_cotent;
	private RelativeLayout group_create_type_ll;
	private RelativeLayout group_create_qiuchang_ll;
	private RelativeLayout group_create_date_ll;
	
	private TextView group_create_back;
	private TextView group_create_title;
	private TextView group_create_type;
	private TextView group_create_qiuchang;
	private TextView group_create_date;
	
	private TextView group_create_name;
	private TextView group_create_jieshao;
	private TextView group_create_zongzhi;
	private TextView group_create_zhidu;
	private TextView group_create_username;
	private TextView group_create_fuinfo;
	/**
	 * The team being edited; Save writes the edited values into this same object and sends it.
	 */
	private GroupDetailInfo createInfo;
	//菜单信息
	private PopuJar mPoputype;
	
	//用户信息
	private GroupDetailInfo groupinfo = null;
	//数据库
	private AisportDao dbdao;
	/**
	 * Replaced from the worker thread in getDbData and read on the main thread only after the
	 * "dbok" event.
	 */
	private List<KDicVersion> typelist;
	/**
	 * Sport type id of the team; -1 until the extra or the type menu sets it, and the key for both
	 * stadium requests.
	 */
	private int courttypeid = -1;
	/**
	 * Home stadium id; set to -1 whenever a new type is picked, because the old stadium belongs to
	 * the old type.
	 */
	private int stadinumid = -1;
	/**
	 * Date string sent as createtime on save; starts as the team's value and changes only on wheel
	 * confirm.
	 */
	private String ceateDate = "";
	/**
	 * Date built from the wheels, as year-month-day with no zero padding, for example 7 March
	 * gives "-3-7" after the year.
	 */
	private String selectDate = "";
	/**
	 * Stadiums of the chosen type converted to KDicVersion so PopuJar can show them like types;
	 * null until getNetData runs.
	 */
	private List<KDicVersion> stadiumlist;
	private List<StadiumInfoSelect> stadinumNetlist;
	/**
	 * Filled by getNetData1 only to look up the home stadium's name for the label.
	 */
	private ArrayList<StadiumInfoSelect> stadinumNetlist1;
	private PopuJar mPopustadium;
	private boolean allowapply = false;
	private boolean isgongkai = false;
	private LinearLayout ll_wheel;
	private LinearLayout ll_time;
	boolean isScroll=false;
	/**
	 * The five wheel values are item indexes, not calendar values: month and day are zero based
	 * and the year index is looked up in DateUtil.getYears().
	 */
	private int yearValue;
	private int monthValue;
	private int dayValue;
	private int hourValue;
	private int miniteValue;
	private WheelView wheel_year;
	private WheelView wheel_month;
	private WheelView wheel_day;
	private WheelView wheel_hour;
	private WheelView wheel_minite;
	private TextView tv_wheeldate_close;
	private TextView tv_wheeldate_true;
	/**
	 * Number of days in the month the wheels show, and so the size of the day wheel.
	 */
	private int days;
	private GroupMemberAdapter groupMemberAdapter;
	private ArrayList<ContactInfoBase> members;
	
	
	
	@Override
	protected void setConentView() {
		super.setConentView();
		setContentView(R.layout.activity_groupcreate1_main);
	}

	@Override
	protected void init() {
		super.init();
		group_create_name_ll = (LinearLayout) findViewById(R.id.group_create_name_ll);
		group_create_jieshao_ll = (LinearLayout) findViewById(R.id.group_create_jieshao_ll);
		group_create_zongzhi_ll = (LinearLayout) findViewById(R.id.group_create_zongzhi_ll);
		group_create_zhidu_ll = (LinearLayout) findViewById(R.id.group_create_zhidu_ll);
		group_create_username_ll = (LinearLayout) findViewById(R.id.group_create_username_ll);
		group_create_fuinfo_ll = (LinearLayout) findViewById(R.id.group_create_fuinfo_ll);
		group_create_type_icon = (ImageView) findViewById(R.id.group_create_type_icon);
		group_create_qiuchang_icon = (ImageView) findViewById(R.id.group_create_qiuchang_icon);
		group_create_butnnext = (Button) findViewById(R.id.group_create_butnnext);
		group_create_check_allowfind = (CheckBox) findViewById(R.id.group_create_check1);
		group_create_check_allowapply = (CheckBox) findViewById(R.id.group_create_check2);
		group_create_detail_cotent = (ScrollView) findViewById(R.id.group_create_detail_cotent);
		group_create_type_ll = (RelativeLayout) findViewById(R.id.group_create_type_ll);
		group_create_qiuchang_ll = (RelativeLayout) findViewById(R.id.group_create_qiuchang_ll);
		group_create_date_ll = (RelativeLayout) findViewById(R.id.group_create_date_ll);
		
		group_create_back = (TextView) findViewById(R.id.group_create_back);
		group_create_title = (TextView) findViewById(R.id.group_create_title);
		group_create_type = (TextView) findViewById(R.id.group_create_type);
		group_create_qiuchang = (TextView) findViewById(R.id.group_create_qiuchang);
		group_create_date = (TextView) findViewById(R.id.group_create_date);
		
		group_create_name = (TextView) findViewById(R.id.group_create_name);
		group_create_jieshao = (TextView) findViewById(R.id.group_create_jieshao);
		group_create_zongzhi = (TextView) findViewById(R.id.group_create_zongzhi);
		group_create_zhidu = (TextView) findViewById(R.id.group_create_zhidu);
		group_create_username = (TextView) findViewById(R.id.group_create_username);
		group_create_fuinfo = (TextView) findViewById(R.id.group_create_fuinfo);
		wheel_year = (WheelView) findViewById(R.id.wheel_year);
		wheel_month = (WheelView) findViewById(R.id.wheel_month);
		wheel_day = (WheelView) findViewById(R.id.wheel_day);
		wheel_hour = (WheelView) findViewById(R.id.wheel_hour);
		wheel_minite = (WheelView) findViewById(R.id.wheel_minite);
		ll_wheel = (LinearLayout) findViewById(R.id.ll_wheel);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		tv_wheeldate_close = (TextView) findViewById(R.id.tv_wheeldate_close);
		tv_wheeldate_true = (TextView) findViewById(R.id.tv_wheeldate_true);
		// The date wheels stay hidden until the date row is tapped.
		ll_wheel.setVisibility(View.GONE);
		group_create_title.setText("编辑球队");
		group_create_butnnext.setText("保存");
		

	}

	@Override
	protected void setOnClickListener() {
		super.setOnClickListener();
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
		// Each wheel reports value changes to onChanged and scroll start and end to the two
		// scrolling callbacks.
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
		// Save reads isChecked() from both boxes directly, so these flags only mirror the boxes
		// and are not what gets sent.
		group_create_check_allowfind
				.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							allowapply = true;
						} else {
							allowapply = false;
						}
					}
				});
		group_create_check_allowapply
				.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							isgongkai = true;
						} else {
							isgongkai = false;
						}
					}
				});
	}

	@Override
	protected void processLogic() {
		super.processLogic();
		// Registration must happen before getDbData starts, otherwise the "dbok" posted from the
		// worker thread could be delivered before this activity listens for it.
		eventbus = EventBus.getDefault();
		eventbus.register(CTGFM);
		
		// An empty list makes the type row inert until the database load finishes, since mPoputype
		// does not exist before then.
		typelist = new ArrayList<KDicVersion>();
		// When the team is present every row, both boxes, the type id, stadium id and date are
		// prefilled from it.
		createInfo = (GroupDetailInfo) getIntent().getExtras().getSerializable("editinfo");
		if (createInfo != null) {
			group_create_name.setText(createInfo.getName());
			group_create_jieshao.setText(createInfo.getIntroduce());
			group_create_zongzhi.setText(createInfo.getPurpose());
			group_create_zhidu.setText(createInfo.getJoinrule());
			group_create_username.setText(createInfo.getCreatorname());
			group_create_fuinfo.setText(createInfo.getRemark());
			group_create_check_allowfind.setChecked(createInfo.isAllowfind());
			group_create_check_allowapply.setChecked(createInfo.isAllowapply());
			courttypeid = createInfo.getCourttypeid();
			stadinumid = createInfo.getHomestadiumid();
			ceateDate = createInfo.getCreatetime();

		}
		getDbData();
		// initWheel writes the wheel's own date into the label, so the next line must run after it
		// to show the team's date instead.
		initWheel();
		group_create_date.setText(StringUtil.getmytime(ceateDate));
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
	 * 接收事件
	 * 
	 * @param actiontag
	 */
	public void onEventMainThread(EventAction actiontag) {
		// EventBus calls this on the main thread for every EventAction posted, including the one
		// getPostData sends; only "dbok" is handled, and by then typelist holds the database
		// result.
		if (actiontag.getMessageTag().equals("dbok")) {
			setTypePopu(typelist);
			setTypeView(typelist);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Built on every click but only launched by the text rows; each row passes its current
		// text, a title and its own request code from 0 to 5.
		Intent intent1 = new Intent();
		intent1.setClass(CTGFM, SubmitTextActivity.class);
		switch (v.getId()) {
		case R.id.group_create_back:
			// Back closes the screen through the app manager without saving anything.
			appm.finishActivity();
			break;
		case R.id.group_create_name_ll:
			intent1.putExtra("text", group_create_name.getText().toString());
			intent1.putExtra("title", getString(R.string.sport_group_text19));
			startActivityForResult(intent1, 0);
			break;
		case R.id.group_create_type_ll:
			// mPoputype is created only after the type list loads, so the size check also keeps
			// the menu from being used before it exists.
			if (typelist != null && typelist.size() > 0) {
				mPoputype.show(v);
				mPoputype.setAnimStyle(4);
			}
			break;
		case R.id.group_create_qiuchang_ll:
			// stadiumlist is filled only by getNetData, which runs after a type is picked, so the
			// stadium row does nothing until then or when the type has no stadiums.
			if (stadiumlist != null && stadiumlist.size() > 0) {
				mPopustadium.show(v);
				mPopustadium.setAnimStyle(4);
			}
			break;
		case R.id.group_create_zongzhi_ll:
			intent1.putExtra("text", group_create_zongzhi.getText().toString());
			intent1.putExtra("title", getString(R.string.sport_group_text5));
			startActivityForResult(intent1, 2);
			break;
		case R.id.group_create_jieshao_ll:
			intent1.putExtra("text", group_create_jieshao.getText().toString());
			intent1.putExtra("title", getString(R.string.sport_group_text6));
			startActivityForResult(intent1, 1);
			break;
		case R.id.group_create_zhidu_ll:
			intent1.putExtra("text", group_create_zhidu.getText().toString());
			intent1.putExtra("title", getString(R.string.sport_group_text4));
			startActivityForResult(intent1, 3);
			break;
		case R.id.group_create_date_ll:
			// The wheel panel keeps its last position between openings because only initWheel and
			// onChanged move it.
			ll_wheel.setVisibility(View.VISIBLE);
			break;
		case R.id.group_create_username_ll:
			intent1.putExtra("text", group_create_username.getText().toString());
			intent1.putExtra("title", getString(R.string.sport_group_text11));
			startActivityForResult(intent1, 4);
			break;
		case R.id.group_create_fuinfo_ll:
			intent1.putExtra("text", group_create_fuinfo.getText().toString());
			intent1.putExtra("title", getString(R.string.sport_group_text12));
			startActivityForResult(intent1, 5);
			break;
		// Closing does not change ceateDate, and the label shows it again.
		case R.id.tv_wheeldate_close:
			ll_wheel.setVisibility(View.GONE);
			group_create_date.setText(StringUtil.getmytime(ceateDate));
			break;
		// Only confirm copies the wheel value into ceateDate. Save sends ceateDate as createtime,
		// so it keeps the team's date unless confirm was tapped.
		case R.id.tv_wheeldate_true:
			ll_wheel.setVisibility(View.GONE);
			ceateDate=selectDate;
			group_create_date.setText(ceateDate);
			break;
		
		// Every field is copied into createInfo before the network check, so the object holds the
		// edits even when nothing is sent.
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
			createInfo.setCreatorname(username);
			createInfo.setRemark(fuinfo);
			createInfo.setCourttypeid(courttypeid);
			createInfo.setHomestadiumid(stadinumid);
			createInfo.setAllowfind(group_create_check_allowfind.isChecked());
			createInfo.setAllowapply(group_create_check_allowapply.isChecked());
			createInfo.setCreatetime(ceateDate);
			// With no connection no request is made and the screen stays open.
			if (!PhoneDeviceData.isConnNET(CTGFM)) {
			} else {
				if (createInfo != null) {
					getPostData(createInfo);
				}
			}
			break;
		}
	}

	/**
	 * The edited text comes back under "signature", and the request code
	 * picks the field. Codes 0 to 5 match the startActivityForResult calls in onClick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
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

	/**显示当前运动类型
	 * @param showtypelist
	 */
	private void setTypeView(List<KDicVersion> showtypelist) {
		// Each item whose dictid equals courttypeid sets the label, so with duplicates the last
		// one wins and with no match, for example -1, the label is left as it was.
		for (int i = 0; i < showtypelist.size(); i++) {
			if (courttypeid == showtypelist.get(i).dictid) {
				group_create_type.setText(showtypelist.get(i).name);
			}
		}
		// The stadium lookup runs whether or not a type matched.
		getNetData1();
	}

	/*** 查询运动类型 */
	private void getDbData() {
		// The database read runs off the main thread; the result reaches the UI only through the
		// "dbok" event handled in onEventMainThread.
		new Thread(new Runnable() {
			public void run() {
				dbdao = AisportDao.getInstance();
				typelist = dbdao.findSportTypeList();
				eventbus.post(new EventAction(null, "dbok"));
			}
		}).start();
	}
	private void getNetData1() {
		// Fetches the stadiums of the current type only to show the home stadium's name; unlike
		// getNetData it shows no progress dialog and builds no menu.
		Uri.Builder builder = Uri.parse("http://webapi.teamapp.example/api/Stadium/GetStadiumList?courttypeid="
				+ courttypeid).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					boolean issuceed = false;
					String rows = "";
					try {
						// The server reply carries a boolean "result" and a "rows" string holding
						// a JSON array; if either read throws, issuceed keeps the value read so
						// far.
						issuceed = response.getBoolean("result");
						rows = response.getString("rows");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (issuceed) {
						// fastjson parses the rows string into StadiumInfoSelect objects and the
						// result is cast to ArrayList.
						stadinumNetlist1 = (ArrayList<StadiumInfoSelect>) JSON.parseArray(rows, StadiumInfoSelect.class);
						if (stadinumNetlist1 != null && stadinumNetlist1.size() > 0) {
							for (int i = 0; i < stadinumNetlist1.size(); i++) {
								// The first stadium whose id equals stadinumid sets the label;
								// with no match the label stays unchanged.
								if (stadinumid == stadinumNetlist1.get(i).getStadiumid()) {
									group_create_qiuchang.setText(stadinumNetlist1.get(i).getName());
									return;
								}
							}
							return;

						}
					}
				}
				
			}
		};

		// Errors are ignored here, leaving the stadium label as it was.
		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		};

		// Method code 0 is Volley's GET; the request is queued with this activity as its tag.
		JsonObjectRequest jsonnet = new MyJsonRequest(0, builder.toString(), null, requestlisten, errorlisten);
		que.addTask(CTGFM, jsonnet);
	}

	/**
	 * 菜单填充
	 * 
	 * @param showtypelist
	 */
	private void setTypePopu(List<KDicVersion> showtypelist) {
		// A new PopuJar is built on each call, holding one item per sport type in list order, so
		// pos in the click handler indexes this list.
		mPoputype = new PopuJar(this, 1);
		if (showtypelist != null && showtypelist.size() > 0) {
			for (int i = 0; i < showtypelist.size(); i++) {
				mPoputype.addPopuItem(new PopuItem(showtypelist.get(i), null));
			}
		}
		mPoputype.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
			@Override
			public void onItemClick(PopuJar source, int pos) {
				// Picking a type stores its id and name, then clears the stadium label and id and
				// loads that type's stadiums to rebuild the stadium menu.
				courttypeid = mPoputype.getPopuItem(pos).getItem().dictid;
				group_create_type.setText(mPoputype.getPopuItem(pos).getItem().name);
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

	private void getNetData() {
		// Both lists are reset before the request so a failed or empty reply leaves the stadium
		// row with nothing to show.
		stadinumNetlist = new ArrayList<StadiumInfoSelect>();
		stadiumlist = new ArrayList<KDicVersion>();
		// A new progress dialog is made only when none is showing, so repeated requests reuse the
		// visible one.
		if (dialogPUD == null || !dialogPUD.isShowing()) {
			dialogPUD = ProgressHUD.show(CTGFM, "", true, true, null);
		}
		dialogPUD.show();
		Uri.Builder builder = Uri.parse("http://webapi.teamapp.example/api/Stadium/GetStadiumList?courttypeid="
				+ courttypeid).buildUpon();
		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					boolean issuceed = false;
					String rows = "";
					try {
						issuceed = response.getBoolean("result");
						rows = response.getString("rows");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (issuceed) {
						// Each stadium becomes a KDicVersion with its stadium id as dictid and its
						// name, which is the shape setStadiumPopu and its click handler expect.
						stadinumNetlist = JSON.parseArray(rows, StadiumInfoSelect.class);
						if (stadinumNetlist != null && stadinumNetlist.size() > 0) {
							for (int i = 0; i < stadinumNetlist.size(); i++) {
								KDicVersion bean = new KDicVersion();
								bean.dictid = stadinumNetlist.get(i).getStadiumid();
								bean.name = stadinumNetlist.get(i).getName();
								stadiumlist.add(bean);
							}
							// The menu is rebuilt only for a non-empty list; an empty reply leaves
							// stadiumlist empty, so the row stays inert.
							setStadiumPopu(stadiumlist);
						}
						// Every path of this listener and the error listener dismisses the dialog,
						// so it never stays on screen after a reply.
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

		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (dialogPUD != null)
					dialogPUD.dismiss();
			}
		};

		JsonObjectRequest jsonnet = new MyJsonRequest(0, builder.toString(), null, requestlisten, errorlisten);
		que.addTask(CTGFM, jsonnet);
	}

	/**
	 * 菜单填充
	 * 
	 * @param showtypelist
	 */
	private void setStadiumPopu(List<KDicVersion> showtypelist) {
		// Rebuilt from scratch on each new type; picking an item sets stadinumid from the item's
		// dictid, which holds the stadium id.
		mPopustadium = new PopuJar(this, 1);
		if (showtypelist != null && showtypelist.size() > 0) {
			for (int i = 0; i < showtypelist.size(); i++) {
				mPopustadium.addPopuItem(new PopuItem(showtypelist.get(i), null));
			}
		}
		mPopustadium.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
			@Override
			public void onItemClick(PopuJar source, int pos) {
				stadinumid = mPopustadium.getPopuItem(pos).getItem().dictid;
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
	 * 时间控件
	 */
	private void initWheel() {
		
		
		Calendar calendar = Calendar.getInstance();

		// The year wheel spans 111 years from 55 before to 55 after the current year, so index 55
		// is the current year.
		wheel_year.setAdapter(new NumericWheelAdapter(calendar.get(Calendar.YEAR) - 55, calendar.get(Calendar.YEAR) + 55));
		wheel_year.setLabel("年");// 添加文字
		wheel_year.setCyclic(true);// 可循环滚动
		wheel_year.setCurrentItem(55);// 初始化时显示的数据
		yearValue=55;
		
		

		// Calendar.MONTH is zero based while the wheel shows 1 to 12, so index curMonth displays
		// the current month; for example MONTH 2 selects item 2, shown as 3.
		int curMonth = calendar.get(Calendar.MONTH);
		wheel_month.setAdapter(new NumericWheelAdapter(1, 12));
		wheel_month.setLabel("月");
		wheel_month.setCyclic(true);
		wheel_month.setCurrentItem(curMonth);// 初始化时显示的数据
		monthValue=curMonth;

		int curDate = calendar.get(Calendar.DATE);
		
		// The day count uses the one-based month, so for a 30-day month the day wheel runs from 1
		// to 30.
		days = DateUtil.calDayByYearAndMonth((calendar.get(Calendar.YEAR)+""), ((curMonth+1)+""));
		wheel_day.setAdapter(new NumericWheelAdapter(1, days));
		wheel_day.setLabel("日");
		wheel_day.setCyclic(true);
		// Calendar.DATE is one based and the day wheel index is zero based, so day 7 is item 6.
		wheel_day.setCurrentItem(curDate-1);
		dayValue=curDate-1;

		int curHour = calendar.get(Calendar.HOUR_OF_DAY);
		wheel_hour.setAdapter(new NumericWheelAdapter(0, 23));
		wheel_hour.setLabel("点");
		wheel_hour.setCyclic(true);
		wheel_hour.setCurrentItem(curHour);
		hourValue=curHour;

		int curMinute = calendar.get(Calendar.MINUTE);
		wheel_minite.setAdapter(new NumericWheelAdapter(0, 59));
		wheel_minite.setLabel("分");
		wheel_minite.setCyclic(true);
		wheel_minite.setCurrentItem(curMinute);// 初始化时显示的数据
		miniteValue=curMinute;
		
		// The year value is read from DateUtil.getYears() at the wheel index, and month and day
		// indexes get 1 added to form the date text.
		int yy=DateUtil.getYears()[yearValue];
		int mm=monthValue+1;
		selectDate=yy+"-"+mm+"-"+(dayValue+1);
		group_create_date.setText(selectDate);
	}

	

	@Override
	public void onScrollingStarted(WheelView wheel) {
		// isScroll is true while any wheel is being dragged or flung and false once it settles.
		isScroll = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		isScroll = false;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the moved wheel's index is stored; the date is then rebuilt from all stored
		// indexes.
		if (wheel.equals(wheel_year)) {
			yearValue=newValue;
		}else if(wheel.equals(wheel_month)){
			monthValue=newValue;
		}else if(wheel.equals(wheel_day)){
			dayValue=newValue;
		}else if(wheel.equals(wheel_hour)){
			hourValue=newValue;
		}else if(wheel.equals(wheel_minite)){
			miniteValue=newValue;
		}
		int y=DateUtil.getYears()[yearValue];
		int m=monthValue+1;
		// days is recalculated for every wheel, but the day wheel's range is replaced only when
		// the month or year wheel moves.
		int d=DateUtil.calDayByYearAndMonth((y+""), (m+""));
		days=d;
		// The day is clamped to the month's last day; for example day index 30, the 31st, in a
		// month that now has 30 days becomes index 29, the 30th.
		if(dayValue>days-1){
			dayValue=days-1;
		}
		// Hour and minute indexes are tracked but selectDate holds only year, month and day, so
		// only those reach ceateDate on confirm.
		selectDate=y+"-"+m+"-"+(dayValue+1);
		if(wheel.equals(wheel_month)||wheel.equals(wheel_year)){
			wheel_day.setAdapter(new NumericWheelAdapter(1, days));
			wheel_day.setCurrentItem(dayValue);
		}
	}
	
	
	/**
	 * 提交球队修改
	 */
	private void getPostData(GroupDetailInfo info) {
		// Shows one progress dialog for the save; every listener path below dismisses it.
		if (dialogPUD == null || !dialogPUD.isShowing()) {
			dialogPUD = ProgressHUD.show(CTGFM, "", true, true, null);
		}
		dialogPUD.show();
		Uri.Builder builder = Uri.parse("http://webapi.teamapp.example/api/Team/UpdateTeam").buildUpon();
		JSONObject jsonRequest = null;
		// info is serialized here; if conversion fails the request goes out with a null body.
		if (info!=null) {
			jsonRequest = requestBeanToJson(info);
		}

		Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					boolean result = false;
					try {
						result = response.getBoolean("result");
						// "rows" is read only so a reply without it throws; the catch dismisses
						// the dialog, but result keeps the value already read and still decides
						// the outcome.
						response.getString("rows");
					} catch (Exception e) {
						if (dialogPUD != null) {
							dialogPUD.dismiss();
						}
					}

					if (result) {
						if (dialogPUD != null) {
							dialogPUD.dismiss();
						}
						ToastUtils.getCenterDownToast(CTGFM, "球队修改成功！");
						// The global flag and the "system_verify_unread" event let other screens
						// notice that a team changed before this screen closes.
						ConstantsYpy.is_Update_Group=true;
						eventbus.post(new EventAction(null, "system_verify_unread"));
						appm.finishActivity();
					} else {
						if (dialogPUD != null) {
							dialogPUD.dismiss();
						}
						// A reply with result false keeps the screen open so the user can try
						// again.
						ToastUtils.getCenterDownToast(CTGFM, "请求失败！");
					}
				} else {
					if (dialogPUD != null) {
						dialogPUD.dismiss();
					}
				}

			}
		};

		Response.ErrorListener errorlisten = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (dialogPUD != null) {
					dialogPUD.dismiss();
				}
			}
		};

		// Method code 1 is Volley's POST, and the JSON body is the whole edited GroupDetailInfo.
		JsonObjectRequest jsonnet = new MyJsonRequest(1, builder.toString(), jsonRequest, requestlisten,
				errorlisten);
		que.addTask(CTGFM, jsonnet);
	}
	private JSONObject requestBeanToJson(Object bean) {
		JSONObject jsonRequest = null;
		if (bean != null) {
			try {
				// fastjson turns the bean into JSON text, which is parsed again into an org.json
				// JSONObject because that is the body type Volley's JsonObjectRequest takes; a
				// null bean or a parse error gives null.
				jsonRequest = new JSONObject(JSON.toJSON(bean).toString());
			} catch (JSONException e) {
			}
		}
		return jsonRequest;
	}
	}
