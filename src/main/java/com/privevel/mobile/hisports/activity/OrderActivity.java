/*
 * Shows a pull-to-refresh list of stadiums in one city, filtered by sport type, district or nearby
 * radius, and sort order, and opens a stadium's detail screen or a map of the current results.
 * initTypes loads sport types, sort options and the city from the local dictionary store, and hot
 * districts from shared preferences. It has to run before any request, because the URL builders
 * read the arrays, maps and cityDic it fills. Each filter popup writes its choice into shared
 * fields, and connmitData then rebuilds the whole query and replaces stadiumList, which the
 * OrderAdapter renders. searchStatiumData and loadOrderData instead parse results into orderEntry
 * and install a new adapter.
 */
package com.privevel.mobile.hisports.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.privevel.mobile.hisports.adapter.HotSQAdapter;
import com.privevel.mobile.hisports.adapter.HotSquarePopListAdapter;
import com.privevel.mobile.hisports.adapter.OrderAdapter;
import com.privevel.mobile.hisports.adapter.SquarePopListAdapter;
import com.privevel.mobile.hisports.bean.HotDistrict;
import com.privevel.mobile.hisports.bean.KCityDicVersion;
import com.privevel.mobile.hisports.bean.KDicVersion;
import com.privevel.mobile.hisports.bean.OrderEntry;
import com.privevel.mobile.hisports.bean.OrderType;
import com.privevel.mobile.hisports.bean.SearchStadium;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.dao.OrderDao;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.utils.ConnectionManager;
import com.privevel.mobile.hisports.utils.SharedPreferencesUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.RefreshableListView;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * @Description:订单列表
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Also used as the Volley request tag, so onDestroy can cancel every request this screen has
     * queued.
     */
    private static final String TAG = OrderActivity.class.getSimpleName();
    /**
     * Matched in onActivityResult to recognise the result of the stadium search screen that
     * startSearchStatiums launches.
     */
    private static final int REQUEST_CODE_CHOOSE_SEARCH = 10;
    /**
     * 运动类型
     */
    private int listDictId = 0;
    private TextView tv_title;
    /**
     * 标题 搜索
     */
    private TextView sousuo2;
    /**
     * Read from the "bsnstype" extra (default 0) and passed unchanged as the bsnstype query
     * parameter of connmitData.
     */
    private int bsnstype;

    private Context mContext;

    private LinearLayout ll_header;
    private TextView tv_type;
    private TextView tv_area;
    private TextView tv_sequence;

    /**
     * No-network panel, shown in place of the list whenever ConnectionManager reports no network;
     * notfonddetail_view below is the empty-result view shown instead when the network is up but
     * nothing came back.
     */
    View connition_layout;
    View notfonddetail_view;
    RelativeLayout wangluotishi_layout;
    RelativeLayout wangluotishi;
    ImageView refresh_icon_layout;
    private RelativeLayout rl_head_order;
    private RefreshableListView lv_order_list;
    private OrderAdapter orderAdapter;
    private LinearLayout ll_list;
    /**
     * Height of ll_list, captured once after the first layout pass. Every popup is sized to this
     * height minus the filter header, so it covers the list area under the filter bar.
     */
    int height;
    /**
     * 商圈显示商场list
     */
    private ListView ll_shangquan;
    /**
     * Wraps the shared bsnsDistricts list, so clearing and refilling that list and then notifying
     * is how the right-hand pane of the area popup changes its rows.
     */
    private HotSQAdapter hotSQAdapter;
    private Request<JSONObject> jsonObjRequest;
    private RequestQueue mVolleyQueue;
    SharedPreferences mySharedPreferences;

    private KCityDicVersion cityDic;
    /**
     * Read from the "linktype" extra with default 3; sent with every connmitData request,
     * forwarded to the detail screen, and the only parameter of the ads URL in loadOrderData.
     */
    private int linktype;
    private ProgressHUD _pdPUD;
    /**
     * Sort direction sent as the asc parameter, "1" or "0"; choosing the already selected sort
     * option again flips it, and choosing a different one resets it to "1".
     */
    private String asc = "1";
    /**
     * Only loadOrderData and searchStatiumData send this value; connmitData computes its own page
     * size from index.
     */
    private String pagesize = "10";
    private int selection = 0;
    private int did = 0;//行政区代码 
    private List<HotDistrict.Districts> districts;
    /**
     * Rows of the right-hand pane in the area popup. It is only cleared and refilled, never
     * replaced, because hotSQAdapter keeps a reference to this exact list.
     */
    private List<HotDistrict.BsnsDistricts> bsnsDistricts = new ArrayList<>();
    private int bdid = 0;//商圈ID
    private int distance = 0;// (distance=0:不设定范围，即区域弹窗默认选中的“全城”)
    /**
     * Page multiplier for connmitData, which requests index * 10 rows from the start rather than
     * an offset page, so index 3 fetches 30 rows in one response. Opening the type or area popup
     * resets it to 1; opening the sort popup does not.
     */
    private int index = 1;
    private HotDistrict hotDistrict;
    private SharedPreferencesUtils spsutil;
    private String comefrom;
    /**
     * Result holder for the loadOrderData and searchStatiumData path; loadOrderData uses its item
     * count as the offset when appending.
     */
    OrderEntry orderEntry;
    /**
     * Backing list of the OrderAdapter created in onCreate; connmitData replaces its contents, and
     * onItemClick and startSearchPosition read from it.
     */
    List<SearchStadium.Stadium> stadiumList = new ArrayList<>();
    public List<OrderEntry> sportEntries = new ArrayList<>();
    List<KDicVersion> sportTypeslist;
    private String pricefrom = "0";// 和priceto联合使用 ,设置 范围 0~100 pricefrom=0,priceto=100
    private String priceto = "99999";
    /**
     * Taken from the "searchName" extra; when non-null it is shown in the search bar and sent
     * URL-encoded as the keyword parameter.
     */
    private String searchName;
    private String timefrom = "";// 选择的时间段

    /**
     * District name to did, filled in initTypes, with the "不限" entry mapped to -1.
     */
    Map<String, Integer> map = new HashMap<>();
    private String date;// 场地查询的日期

    /**
     * Sort value to sort option name. initTypes reads it in ascending key order to build
     * sequenceStrs, and the request builders search it in reverse to turn the displayed option
     * name back into an orderby dictid.
     */
    Map<Integer, String> sequencemap = new HashMap<>();
    Map<Integer, String> sportTypemap = new HashMap<>();
    List<KCityDicVersion> cityDicVersions;
    /**
     * 运动
     */
    List<KDicVersion> sportTypes;
    OrderDao orderDao;
    OrderType sType;
    OrderType sArea;
    OrderType sSequence;
    PopupWindow sequeWindow;
    PopupWindow typeWindow;
    PopupWindow areaWindow;
    /**
     * Index into sportTypeslist and typeStrs of the current sport; stays -1 until initTypes finds
     * the entry whose dictid equals listDictId.
     */
    int typeIndex = -1;
    /**
     * Left-pane row chosen in the area popup; -1 until the first tap, and 0 is the nearby entry
     * that initTypes inserts at the front of districts.
     */
    int areaIndex = -1;
    int sequenceIndex = 0;
    /**
     * Highlighted row in the right pane, -1 meaning none. The start value 4 is the fifth nearby
     * option "全城" (district 0), which matches the default distance of 0.
     */
    int hotIndex = 4;

    public String[] typeStrs = null;
    public String[] areaStrs = null;
    public String[] sequenceStrs = null;
    /**
     * Sort options from the dictionary store; their sort values key sequencemap and their dictid
     * becomes the orderby parameter.
     */
    List<KDicVersion> sortDicVersions;
    /**
     * 第一个listView
     */
    private HotSquarePopListAdapter leftAdapter;

    /**
     * Wires the views and reads the launch extras. When online it also fills the filters and fires
     * the first request behind a progress HUD, which the request's listeners dismiss. initTitle
     * must come before sousuo2 is used, and initTypes before connmitData, because connmitData
     * reads cityDic, sequenceStrs and sortDicVersions. When offline, initTypes still runs so the
     * filter labels get their text, and the no-network panel is shown instead of the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_stadium_order);
        mContext = this;
        // Request queue owned by this activity; onDestroy cancels its tagged requests and stops
        // it.
        mVolleyQueue = Volley.newRequestQueue(mContext);
        mySharedPreferences = getSharedPreferences("test", Activity.MODE_PRIVATE);
        // The sport type to preselect; initTypes must find this dictid among the sport types,
        // because typeIndex is derived from it.
        listDictId = getIntent().getIntExtra("dictid", 0);
        initTitle();
        comefrom = getIntent().getStringExtra("comefrom");
        searchName = getIntent().getStringExtra("searchName");
        // The two leading spaces only pad the text inside the search bar.
        if (null != searchName) {
            sousuo2.setText("  " + searchName);
        }
        linktype = getIntent().getIntExtra("linktype", 3);
        bsnstype = getIntent().getIntExtra("bsnstype", 0);
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        Drawable drawable = getResources().getDrawable(R.drawable.btn_back_detail);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; a drawable with empty bounds would draw nothing.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_back.setCompoundDrawables(drawable, null, null, null);
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        connition_layout = findViewById(R.id.connition_layout);
        notfonddetail_view = findViewById(R.id.notfonddetail_view);
        wangluotishi_layout = (RelativeLayout) findViewById(R.id.wangluotishi_layout);
        wangluotishi = (RelativeLayout) findViewById(R.id.wangluotishi);
        refresh_icon_layout = (ImageView) findViewById(R.id.refresh_icon_layout);
        // Retry control on the no-network panel. When the network is back it calls loadData, which
        // rebuilds the filter data and shows the list but does not queue a request itself.
        refresh_icon_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
                    lv_order_list.setVisibility(View.VISIBLE);
                    connition_layout.setVisibility(View.GONE);
                    loadData();
                } else {
                    lv_order_list.setVisibility(View.GONE);
                    connition_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        wangluotishi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ConnectionErrorActivity.class);
                OrderActivity.this.startActivity(intent);

            }
        });
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        ViewTreeObserver vto = ll_list.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself after the first call, so height keeps the value from
                // the first layout pass and later layout changes do not update it.
                height = ll_list.getHeight(); // 获取root在窗体的可视区域
                ll_list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        rl_head_order = (RelativeLayout) findViewById(R.id.rl_head_order);
        rl_head_order.setVisibility(View.VISIBLE);
        lv_order_list = (RefreshableListView) findViewById(R.id.lv_order_list);
        orderAdapter = new OrderAdapter(mContext, stadiumList);
        lv_order_list.setAdapter(orderAdapter);
        lv_order_list.setOnItemClickListener(this);
        // Pull-down refresh. Both callbacks refetch with the current filters and the current
        // index; offline, they empty the list and swap the empty-result view for the no-network
        // panel.
        lv_order_list.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {

            @Override
            public void updateUI() {
                if (ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
                    connmitData();
                } else {
                    stadiumList.clear();
                    orderAdapter.notifyDataSetChanged();
                    notfonddetail_view.setVisibility(View.GONE);
                    connition_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void updateBackground() {
                if (ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
                    connmitData();
                } else {
                    stadiumList.clear();
                    orderAdapter.notifyDataSetChanged();
                    notfonddetail_view.setVisibility(View.GONE);
                    connition_layout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onUpdateStart() {
            }
        });
        lv_order_list.setOnPullUpUpdateTask(new RefreshableListView.OnPullUpUpdateTask() {

            @Override
            public void updateUI() {
            }

            @Override
            public void updateBackground() {
                // Incrementing first makes the next request ask for ten more rows than the last
                // one. The request is queued even when offline, and in that case the list is
                // cleared and the no-network panel shown.
                index++;
                connmitData();
                if (!ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
                    stadiumList.clear();
                    orderAdapter.notifyDataSetChanged();
                    notfonddetail_view.setVisibility(View.GONE);
                    connition_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onUpdateStart() {

            }
        });
        ll_header = (LinearLayout) findViewById(R.id.ll_header);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_area.setOnClickListener(this);
        tv_sequence = (TextView) findViewById(R.id.tv_sequence);
        tv_sequence.setOnClickListener(this);
        if (ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
            lv_order_list.setVisibility(View.VISIBLE);
            connition_layout.setVisibility(View.GONE);
            initTypes();
            // Created only on this path; later fetches either create it when it is still null or
            // show the existing instance again.
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
            connmitData();
        } else {
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            initTypes();
            lv_order_list.setVisibility(View.GONE);
            connition_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fetches with the fields that the filter popups keep current; every filter change and refresh
     * goes through this overload.
     */
    private void connmitData() {
        //获取场地列表数据
        connmitData(listDictId, searchName, linktype, bsnstype);
    }

    private void connmitData(final int dictId, String keyword, int linkType, int bsnsType) {
        // orderby defaults to 2. Otherwise it finds the sort value whose name equals the displayed
        // sort option, then takes the dictid of the sortDicVersions entry with that sort value;
        // when several entries match, the last one wins.
        int orderby = 2;
        for (Integer integer : sequencemap.keySet()) {
            if (sequencemap.get(integer).equals(sequenceStrs[sequenceIndex])) {
                for (int i = 0; i < sortDicVersions.size(); i++) {
                    if (sortDicVersions.get(i).sort == integer.intValue()) {
                        orderby = sortDicVersions.get(i).dictid;
                    }
                }
            }
        }
        // did and bdid come from the area popup, cityDic.cid from initTypes, and the coordinates
        // from ConstantsYpy; the keyword, distance and page size are appended below.
        String url = "http://webapi.stadiumservice.example/api/Stadium/GetStadiumList" + "?linktype=" + linkType + "&longitude=" + ConstantsYpy.Longitude + "&latitude=" + ConstantsYpy.Latitude + "&courttypeid=" + dictId + "&cid=" + cityDic.cid + "&did=" + did + "&bdid=" + bdid + "&orderby=" + orderby + "&asc=" + asc + "&bsnstype=" + bsnsType;
        if (null != keyword) {
            String s = "";
            try {
                // URL-encoded as UTF-8; if encoding throws, the parameter is still appended but
                // with an empty value.
                s = URLEncoder.encode(keyword, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            url += ("&keyword=" + s);
        }
        // distance 0 is the "全城" choice and omits the parameter, so no radius is applied; a radius
        // choice such as "5KM" appends distance=5000.
        if (distance != 0) {
            url += ("&distance=" + distance);
        }
        // Paging by growth: the first load asks for 10 rows, and after two pull-ups index is 3 and
        // the request asks for 30.
        url += ("&pagesize=" + (index * 10));
        Log.i("urlpp", url);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
                // A null or empty response only dismisses the HUD; the list keeps its previous
                // rows.
                if (null == response || TextUtils.isEmpty(response.toString())) {

                    return;
                } else {
                    Gson gson = new Gson();
                    SearchStadium searchStadium = gson.fromJson(response.toString(), SearchStadium.class);
                    List<SearchStadium.Stadium> rows = searchStadium.rows;
                    if (rows.size() > 0) {
                        // End of data is detected by a count that did not grow. With 15 stadiums
                        // in total, index 2 asks for 20 and gets 15 (previous list 10, no toast);
                        // index 3 asks for 30, gets 15 again, equals the list size and shows the
                        // toast.
                        if (index > 1&& rows.size() == stadiumList.size()) {
                            Toast.makeText(mContext, "已经全部加载完毕",
                                    Toast.LENGTH_SHORT).show();
                        }
                        notfonddetail_view.setVisibility(View.GONE);
                        // Clearing and refilling, rather than assigning a new list, keeps the same
                        // list object that the OrderAdapter from onCreate renders.
                        stadiumList.clear();
                        stadiumList.addAll(rows);
                        orderAdapter.notifyDataSetChanged();
                    } else {
                        // Zero rows empties the list and shows the empty-result view.
                        stadiumList.clear();
                        orderAdapter.notifyDataSetChanged();
                        notfonddetail_view.setVisibility(View.VISIBLE);
                    }

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Online, a failure is shown as an empty result; offline, it is shown as the
                // no-network panel. The HUD is dismissed in both cases.
                if (ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
                    connition_layout.setVisibility(View.GONE);
                    stadiumList.clear();
                    orderAdapter.notifyDataSetChanged();
                    notfonddetail_view.setVisibility(View.VISIBLE);
                } else {
                    stadiumList.clear();
                    orderAdapter.notifyDataSetChanged();
                    notfonddetail_view.setVisibility(View.GONE);
                    connition_layout.setVisibility(View.VISIBLE);

                }
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }

            }
        });

        // Volley's DefaultRetryPolicy with a 5000 ms initial timeout, one retry and a backoff
        // multiplier of 1.0; the tag lets onDestroy cancel the request.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Hides the plain title in favour of the search field. The search field and the location icon
     * both route to onClick; the search icon is hidden but still gets the listener.
     */
    private void initTitle() {
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setVisibility(View.GONE);
        sousuo2 = (TextView) findViewById(R.id.sousuo2);
        sousuo2.setVisibility(View.VISIBLE);
        sousuo2.setOnClickListener(this);
        ImageView top_head_location = (ImageView) findViewById(R.id.top_head_location);
        top_head_location.setOnClickListener(this);
        ImageView iv_top_head_search = (ImageView) findViewById(R.id.iv_top_head_search);
        iv_top_head_search.setVisibility(View.GONE);
        iv_top_head_search.setOnClickListener(this);
    }

    /**
     * Two-pane area popup. The left pane lists districts, with the nearby entry first, and the
     * right pane lists the business districts of the chosen one. Left taps, handled by the
     * caller's listener, only swap the right pane; a right tap sets bdid and distance, fetches and
     * closes the popup.
     */
    public PopupWindow showSquarePopWindowList(final Context mContext,
                                               List<HotDistrict.Districts> districts,
                                               View dependView,
                                               AdapterView.OnItemClickListener onitemClickListener,
                                               PopupWindow.OnDismissListener onDismissListener,
                                               int pressedId,
                                               boolean bool) {
        LayoutInflater layoutInflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = layoutInflater.inflate(R.layout.layout_pop_window_hot_square, null, true);
        final PopupWindow pw = new PopupWindow(menuView, WindowManager.LayoutParams.MATCH_PARENT, height - ll_header.getHeight(), true);
        ListView lv_items = (ListView) menuView.findViewById(R.id.lv_items);
        // Reassigned each time the popup is built, and its adapter is wired to the shared
        // bsnsDistricts list.
        ll_shangquan = (ListView) menuView.findViewById(R.id.ll_shangquan);
        ll_shangquan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Log.i("haopos", "点击  右   边之前  listview  areaIndex:" + areaIndex + " hotIndex:" + hotIndex);
                // position indexes the shared bsnsDistricts list, which holds the right-pane rows
                // of the left district chosen last.
                HotDistrict.BsnsDistricts bsnsDistricts1 = bsnsDistricts.get(position);
                hotIndex = position;
                tv_area.setText(bsnsDistricts1.name);
                if (ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
                    lv_order_list.setVisibility(View.VISIBLE);
                    connition_layout.setVisibility(View.GONE);
                    // Every "全部" and nearby entry has bdid 0, and distance comes from the entry's
                    // district field: "5KM" gives 5000, "全城" gives 0 (omitted from the URL), "全部"
                    // gives 3000. did is not changed here; it was set by the last left-pane tap.
                    bdid = bsnsDistricts1.bdid;
                    distance = bsnsDistricts1.district;
                    if (_pdPUD == null) {
                        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
                    } else {
                        _pdPUD.show();
                    }
                    connmitData();
                } else {
                    lv_order_list.setVisibility(View.GONE);
                    connition_layout.setVisibility(View.VISIBLE);
                }
                if (areaWindow != null && areaWindow.isShowing()) {
                    areaWindow.dismiss();
                }
                Log.i("haopos", "点击  右边边之前  listview  areaIndex:" + areaIndex + " hotIndex:" + hotIndex);
            }
        });
        Log.i("haopos", "ppppppwindwon  areaIndex:" + areaIndex + " hotIndex:" + hotIndex);
        hotSQAdapter = new HotSQAdapter(mContext, bsnsDistricts);
        ll_shangquan.setAdapter(hotSQAdapter);

        // With no district tapped yet, or the nearby entry tapped (areaIndex -1 or 0), the right
        // pane shows districts[0], the nearby radii; otherwise it shows the chosen district's
        // entries. Either way hotIndex is highlighted, which is 4 ("全城") on first open.
        if (areaIndex <= 0) {
            List<HotDistrict.BsnsDistricts> bsnsDistricts2 = districts.get(0).bsnsDistricts;
            bsnsDistricts.clear();
            bsnsDistricts.addAll(bsnsDistricts2);
            if (areaIndex == 0 || areaIndex == -1) {
                hotSQAdapter.setPosition(hotIndex);
            }
            hotSQAdapter.notifyDataSetChanged();
        } else {
            List<HotDistrict.BsnsDistricts> bsnsDistricts2 = districts.get(areaIndex).bsnsDistricts;
            bsnsDistricts.clear();
            bsnsDistricts.addAll(bsnsDistricts2);
            hotSQAdapter.setPosition(hotIndex);
        }


        // The left pane receives areaIndex as its pressed row, and for -1 or 0 its highlight is
        // forced to row 0, the nearby entry.
        leftAdapter = new HotSquarePopListAdapter(mContext, districts, pressedId, bool);
        if (areaIndex == 0 || areaIndex == -1) {
            leftAdapter.setPosition(0);
        }


        lv_items.setAdapter(leftAdapter);
        lv_items.setOnItemClickListener(onitemClickListener);
        pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9f757575")));
        pw.setFocusable(true);
        pw.setOnDismissListener(onDismissListener);
        pw.setOutsideTouchable(true);
        // Drops the popup just below the tapped filter label, offset by one pixel.
        pw.showAsDropDown(dependView, 0, 1);
        return pw;
    }

    /**
     * Single-list popup for string options, used for sport types; pressedId is the row passed to
     * SquarePopListAdapter as the current choice.
     */
    public PopupWindow showSquarePopWindowList(Context mContext, String[] datas, View dependView, AdapterView.OnItemClickListener onitemClickListener,
                                               PopupWindow.OnDismissListener onDismissListener, int pressedId, boolean bool) {
        LayoutInflater layoutInflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = layoutInflater.inflate(R.layout.layout_pop_window_square, null, true);
        final PopupWindow pw = new PopupWindow(menuView, WindowManager.LayoutParams.MATCH_PARENT, height - ll_header.getHeight(), true);
        ListView lv_items = (ListView) menuView.findViewById(R.id.lv_items);

        lv_items.setAdapter(new SquarePopListAdapter(mContext, datas, pressedId, bool));
        lv_items.setOnItemClickListener(onitemClickListener);
        pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9f757575")));
        pw.setFocusable(true);
        pw.setOnDismissListener(onDismissListener);
        pw.setOutsideTouchable(true);
        pw.showAsDropDown(dependView, 0, 1);

        return pw;
    }

    /**
     * Same single-list popup, but asc is also handed to SquarePopListAdapter; the sort filter uses
     * this overload.
     */
    public PopupWindow showSquarePopWindowList(Context mContext, String[] datas, View dependView, AdapterView.OnItemClickListener onitemClickListener,
                                               PopupWindow.OnDismissListener onDismissListener, int pressedId, boolean bool, String asc) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = layoutInflater.inflate(R.layout.layout_pop_window_square, null, true);
        final PopupWindow pw = new PopupWindow(menuView, WindowManager.LayoutParams.MATCH_PARENT, height - ll_header.getHeight(), true);
        ListView lv_items = (ListView) menuView.findViewById(R.id.lv_items);

        lv_items.setAdapter(new SquarePopListAdapter(mContext, datas, pressedId, bool, asc));
        lv_items.setOnItemClickListener(onitemClickListener);
        pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9f757575")));
        pw.setOnDismissListener(onDismissListener);
        pw.setOutsideTouchable(true);
        pw.showAsDropDown(dependView, 0, 1);
        return pw;
    }

    /**
     * Rebuilds the filter data and toggles between the list and the no-network panel; it queues no
     * request.
     */
    public void loadData() {
        initTypes();
        if (ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
            lv_order_list.setVisibility(View.VISIBLE);
            connition_layout.setVisibility(View.GONE);
        } else {
            lv_order_list.setVisibility(View.GONE);
            connition_layout.setVisibility(View.VISIBLE);
        }
    }

    private void loadOrderData(boolean reSet) {
        // -1 makes the URL omit the did parameter.
        loadOrderData(reSet, -1);
    }

    /**
     * @param reSet 是否重新加载列表
     * @param did   行政区代码,-1 时不传
     */
    @SuppressLint("NewApi")
    private void loadOrderData(final boolean reSet, int did) {
        // The date is taken fresh on every call, and courttypeid comes from sportTypes at
        // typeIndex.
        date = com.privevel.mobile.hisports.utils.TextUtils.parseYYYYMMDD3();
        String url = null;
        int courttypeid = sportTypes.get(typeIndex).dictid;
        int cid = cityDic.cid;
        int did1 = did;
        int orderby = 2;
        for (Integer integer : sequencemap.keySet()) {
            if (sequencemap.get(integer).equals(sequenceStrs[sequenceIndex])) {
                for (int i = 0; i < sortDicVersions.size(); i++) {
                    if (sortDicVersions.get(i).sort == integer.intValue()) {
                        orderby = sortDicVersions.get(i).dictid;
                    }
                }
            }
        }

        // reSet requests from the start; otherwise the request also carries offset equal to the
        // number of items already in orderEntry, so only new items come back.
        if (reSet) {
            url = String.format("http://webapi.stadiumservice.example/%s",
                    "api/Stadium/GetStadiumList" + "?courttypeid=" + courttypeid + "&cid=" + cid + "&orderby=" + orderby + (did1 == -1 ? "" :
                            "&did=" + did1) + "&priceto=" + priceto + "&pricefrom=" + pricefrom + "&date=" + date + "&asc=" + asc + "&longitude="
                            + ConstantsYpy.Longitude + "&latitude=" + ConstantsYpy.Latitude + "&page=" + 0 + "&rows=" + 2000 +
                            "&pagesize=" + pagesize + "&timefrom=" + timefrom);
        } else {
            url = String.format("http://webapi.stadiumservice.example/%s",
                    "api/Stadium/GetStadiumList" + "?courttypeid=" + courttypeid + "&cid=" + cid + "&orderby=" + orderby + (did1 == -1 ? "" :
                            "&did=" + did1) + "&priceto=" + priceto + "&pricefrom=" + pricefrom + "&date=" + date + "&asc=" + asc + "&longitude="
                            + ConstantsYpy.Longitude + "&latitude=" + ConstantsYpy.Latitude + "&page=" + 0 + "&rows=" + 2000 + "&pagesize=" +
                            pagesize +
                            "&offset=" + orderEntry.orderItems.size() + "&timefrom=" + timefrom);
            if (orderEntry.orderItems.size() > 0) {
                // Scroll target after appending, from the item count and the visible span: with 20
                // items and rows 12 to 19 visible, 20 - (19 - 12 - 1) = 14.
                selection = orderEntry.orderItems.size()
                        - (lv_order_list.getLastVisiblePosition() - lv_order_list.getFirstVisiblePosition() - 1);
            }
        }
        Log.d(TAG, "loadOrderData url:" + url);
        // The ads entry point replaces the whole URL with one that carries only linktype,
        // discarding every filter built above.
        if (comefrom != null && ("comefrom_ads".equals(comefrom))) {
            url = "http://webapi.stadiumservice.example/api/Stadium/GetStadiumList" + "?linktype=" + linktype;
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();

        jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                        if (null == response || TextUtils.isEmpty(response.toString())) {

                            return;
                        } else {
                            String json = response.toString();
                            Log.d(TAG, "json:" + json);

                            OrderEntry parseData = DataLogic.parseOrderListLogic(json);
                            if (parseData.orderItems.size() > 0) {
                                // Appending adds the new items to orderEntry, installs a fresh
                                // adapter over it and scrolls to the precomputed selection; a
                                // reset replaces orderEntry and passes comefrom to the new
                                // adapter.
                                if (!reSet) {
                                    for (int i = 0; i < parseData.orderItems.size(); i++) {
                                        orderEntry.orderItems.add(parseData.orderItems.get(i));
                                    }
                                    lv_order_list.setAdapter(new OrderAdapter(mContext, orderEntry));

                                    lv_order_list.setSelection(selection);
                                } else {
                                    orderEntry = parseData;
                                    lv_order_list.setAdapter(new OrderAdapter(mContext, orderEntry, comefrom));
                                }

                            } else {
                                // An empty reset shows the empty-result view online or the
                                // no-network panel offline; an empty append only shows a toast and
                                // keeps the current list.
                                if (reSet) {
                                    if (ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
                                        lv_order_list.setVisibility(View.GONE);
                                        connition_layout.setVisibility(View.GONE);
                                        notfonddetail_view.setVisibility(View.VISIBLE);
                                        orderEntry = new OrderEntry();
                                        lv_order_list.setAdapter(new OrderAdapter(mContext, orderEntry));
                                    } else {
                                        lv_order_list.setVisibility(View.GONE);
                                        notfonddetail_view.setVisibility(View.GONE);
                                        connition_layout.setVisibility(View.VISIBLE);

                                    }

                                } else {
                                    Toast.makeText(mContext, getString(R.string.st_message_data_error2), Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list is given an empty OrderEntry, so earlier results disappear.
                orderEntry = new OrderEntry();
                lv_order_list.setAdapter(new OrderAdapter(mContext, orderEntry));
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
            }
        });

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Fills every filter source: the sport names and typeIndex, cityDic, the two-pane district
     * data, the flat area names with their did map, and the sort names. The request builders
     * depend on these fields, so it must run before the first fetch.
     */
    private void initTypes() {
        sportTypeslist = AisportDao.getInstance().findSportTypeList();
        Collections.sort(sportTypeslist, new Comparator<KDicVersion>() {
            @Override
            public int compare(KDicVersion o1, KDicVersion o2) {
                // Orders by ascending sort value; only the sign of the result matters to
                // Collections.sort.
                return o1.sort > o2.sort ? 10 : (o1.sort < o2.sort ? -1 : 0);
            }
        });
        // 排序后最后一项移到最前面
        KDicVersion def = sportTypeslist.get(sportTypeslist.size() - 1);
        // The highest-sorted entry moves to the front, e.g. sort values [1, 2, 3] become [3, 1,
        // 2]; the list must be non-empty.
        sportTypeslist.remove(sportTypeslist.size() - 1);
        sportTypeslist.add(0, def);

        typeStrs = new String[sportTypeslist.size()];
        for (int i = 0; i < sportTypeslist.size(); i++) {
            typeStrs[i] = sportTypeslist.get(i).name;
        }
        // typeIndex becomes the first entry whose dictid equals listDictId. With no match it keeps
        // its earlier value, so listDictId must be one of these dictids.
        for (int i = 0; i < sportTypeslist.size(); i++) {
            if (sportTypeslist.get(i).dictid == listDictId) {
                typeIndex = i;
                break;
            }
        }
        tv_type.setText(typeStrs[typeIndex]);

        // When sps.getCityDic() yields null, the city is looked up in the dictionary store by the
        // name "北京市".
        cityDic = sps.getCityDic();

        if (cityDic == null) {
            cityDic = AisportDao.getInstance().findCityDicVersionByName("北京市");
        }
        spsutil = new SharedPreferencesUtils(mContext, "hisports");
        // Read from the "hisports" preferences under the key "HotDistrict" and must be present,
        // since its district list is used directly.
        hotDistrict = (HotDistrict) spsutil.getObject("HotDistrict",HotDistrict.class);
        districts = hotDistrict.data.districts;
        // Each real district gets a leading "全部" option with bdid 0 and district 3000, so choosing
        // it sends distance=3000 and no business district.
        for (int i = 0; i < districts.size(); i++) {
            HotDistrict.Districts districts1 = districts.get(i);
            HotDistrict.BsnsDistricts bsnsDistricts1 = hotDistrict.new BsnsDistricts();
            bsnsDistricts1.bdid = 0;
            bsnsDistricts1.name = "全部";
            bsnsDistricts1.district = 3000;
            districts1.bsnsDistricts.add(0, bsnsDistricts1);
        }
        // A nearby pseudo-district with did 0 and five radius options in the order 1KM, 2KM, 5KM,
        // 10KM, 全城; that order is why the default hotIndex 4 points at "全城".
        HotDistrict hotDistrict = new HotDistrict();
        HotDistrict.Districts districts1 = hotDistrict.new Districts();
        districts1.cid = cityDic.cid;
        districts1.name = "附近";
        districts1.did = 0;
        districts1.sort = -1;
        HotDistrict.BsnsDistricts bsnsDistricts1 = hotDistrict.new BsnsDistricts();
        bsnsDistricts1.bdid = 0;
        bsnsDistricts1.name = "1KM";
        bsnsDistricts1.district = 1000;
        districts1.bsnsDistricts.add(bsnsDistricts1);
        HotDistrict.BsnsDistricts bsnsDistricts2 = hotDistrict.new BsnsDistricts();
        bsnsDistricts2.bdid = 0;
        bsnsDistricts2.name = "2KM";
        bsnsDistricts2.district = 2000;
        districts1.bsnsDistricts.add(bsnsDistricts2);
        HotDistrict.BsnsDistricts bsnsDistricts3 = hotDistrict.new BsnsDistricts();
        bsnsDistricts3.bdid = 0;
        bsnsDistricts3.name = "5KM";
        bsnsDistricts3.district = 5000;
        districts1.bsnsDistricts.add(bsnsDistricts3);
        HotDistrict.BsnsDistricts bsnsDistricts4 = hotDistrict.new BsnsDistricts();
        bsnsDistricts4.bdid = 0;
        bsnsDistricts4.name = "10KM";
        bsnsDistricts4.district = 10000;
        districts1.bsnsDistricts.add(bsnsDistricts4);
        HotDistrict.BsnsDistricts bsnsDistricts5 = hotDistrict.new BsnsDistricts();
        bsnsDistricts5.bdid = 0;
        bsnsDistricts5.name = "全城";
        bsnsDistricts5.district = 0;
        districts1.bsnsDistricts.add(bsnsDistricts5);

        // Inserting it at index 0 makes areaIndex 0 mean nearby, which showSquarePopWindowList
        // relies on.
        districts.add(0, districts1);
        cityDicVersions = AisportDao.getInstance().findCityAreaDicVersionByCid(String.valueOf(cityDic.cid));

        // One slot larger than the city areas, for the leading "不限" option, which the map pairs
        // with -1.
        areaStrs = new String[cityDicVersions.size() + 1];
        areaStrs[0] = "不限";
        map.put("不限", -1);
        for (int i = 0; i < cityDicVersions.size(); i++) {
            areaStrs[i + 1] = cityDicVersions.get(i).district;
            map.put(cityDicVersions.get(i).district, cityDicVersions.get(i).did);
        }

        // sequenceStrs holds the option names in ascending sort order and assumes distinct sort
        // values, since sequencemap keeps one name per value.
        sortDicVersions = AisportDao.getInstance().findSortList();
        sequenceStrs = new String[sortDicVersions.size()];
        for (int i = 0; i < sortDicVersions.size(); i++) {
            sequencemap.put(sortDicVersions.get(i).sort, sortDicVersions.get(i).name);
        }
        Object[] key = new ArrayList(sequencemap.keySet()).toArray();
        // Sorting the keys fixes the display order: sequencemap {3: "A", 1: "B"} yields
        // sequenceStrs ["B", "A"].
        Arrays.sort(key);
        List list = Arrays.asList(key);
        int index = 0;
        for (Object o : list) {
            System.out.println(sequencemap.get(o));
            sequenceStrs[index] = sequencemap.get(o);
            index++;
        }

        // sequenceIndex 0, the option with the lowest sort value, is shown first.
        tv_sequence.setText(sequenceStrs[sequenceIndex]);
    }

    /**
     * Each filter label highlights itself, resets the other two labels' arrows and colours, and
     * opens its popup; dismissing the popup restores its arrow and sets the label colour. The type
     * and area labels reset index to 1 before opening, the sort label keeps it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type:
                index = 1;
                setRightDrawable(tv_type, getResources().getDrawable(R.drawable.arrow_down_gray), mContext.getResources().getColor(R.color.title_text));
                setRightDrawable(tv_area, getResources().getDrawable(R.drawable.arrow_top_gray), mContext.getResources().getColor(R.color.black));
                setRightDrawable(tv_sequence, getResources().getDrawable(R.drawable.arrow_top_gray), mContext.getResources().getColor(R.color.black));
                typeWindow = showSquarePopWindowList(mContext, typeStrs, v, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // position indexes sportTypeslist directly, which works because typeStrs
                        // was built from that list in the same order.
                        KDicVersion kDicVersion = sportTypeslist.get(position);
                        listDictId = kDicVersion.dictid;
                        typeIndex = position;
                        tv_type.setText(typeStrs[position]);
                        if (ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
                            lv_order_list.setVisibility(View.VISIBLE);
                            connition_layout.setVisibility(View.GONE);
                            if (_pdPUD == null) {
                                _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
                            } else {
                                _pdPUD.show();
                            }
                            connmitData();
                        } else {
                            lv_order_list.setVisibility(View.GONE);
                            connition_layout.setVisibility(View.VISIBLE);
                        }
                        if (typeWindow != null && typeWindow.isShowing()) {
                            typeWindow.dismiss();
                        }

                    }
                }, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setRightDrawable(tv_type, getResources().getDrawable(R.drawable.arrow_top_gray), Color.parseColor("#EDA15C"));
                    }
                }, typeIndex, false);
                break;
            case R.id.tv_area:  //商圈  行政区号
                index = 1;
                setRightDrawable(tv_area, getResources().getDrawable(R.drawable.arrow_down_gray), mContext.getResources().getColor(R.color.title_text));
                setRightDrawable(tv_type, getResources().getDrawable(R.drawable.arrow_top_gray), mContext.getResources().getColor(R.color.black));
                setRightDrawable(tv_sequence, getResources().getDrawable(R.drawable.arrow_top_gray), mContext.getResources().getColor(R.color.black));
                areaWindow = showSquarePopWindowList(mContext, districts, v, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.i("haopos", "点击  左边之前  listview  areaIndex:" + areaIndex + " hotIndex:" + hotIndex);
                        // Tapping the same district again keeps the current right-pane highlight;
                        // a different district clears it (hotIndex -1), because the old row number
                        // belongs to another district's list.
                        if (areaIndex == position) {
                            hotSQAdapter.setPosition(hotIndex);
                        } else {
                            hotIndex = -1;
                            hotSQAdapter.setPosition(hotIndex);
                            areaIndex = position;
                            leftAdapter.setPosition(areaIndex);
                            leftAdapter.notifyDataSetChanged();
                        }
                        // Only stores the district and swaps the right pane; no request is sent
                        // until a right-pane row is tapped.
                        did = districts.get(position).did;
                        List<HotDistrict.BsnsDistricts> bsnsDistricts2 = districts.get(position).bsnsDistricts;
                        bsnsDistricts.clear();
                        if (bsnsDistricts2.size() > 0) {
                            bsnsDistricts.addAll(bsnsDistricts2);
                        }
                        hotSQAdapter.notifyDataSetChanged();
                        Log.i("haopos", "点击  左边之后  listview  areaIndex:" + areaIndex + " hotIndex:" + hotIndex);

                    }
                }, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setRightDrawable(tv_area, getResources().getDrawable(R.drawable.arrow_top_gray), Color.parseColor("#EDA15C"));
                    }
                }, areaIndex, false);
                break;
            case R.id.tv_sequence:
                setRightDrawable(tv_sequence, getResources().getDrawable(R.drawable.arrow_down_gray), mContext.getResources().getColor(R.color.title_text));
                setRightDrawable(tv_type, getResources().getDrawable(R.drawable.arrow_top_gray), mContext.getResources().getColor(R.color.black));
                setRightDrawable(tv_area, getResources().getDrawable(R.drawable.arrow_top_gray), mContext.getResources().getColor(R.color.black));
                sequeWindow = showSquarePopWindowList(mContext, sequenceStrs, v, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking the current sort option flips asc between "1" and "0"; picking
                        // another one resets it to "1". Either way the list refetches with the new
                        // order.
                        if (sequenceIndex == position) {
                            // 相反的排序
                            if (asc.equals("1")) {
                                asc = "0";
                            } else
                                asc = "1";
                        } else {
                            asc = "1";
                        }
                        sequenceIndex = position;
                        tv_sequence.setText(sequenceStrs[position]);
                        if (ConnectionManager.isNetworkAvailable(OrderActivity.this)) {
                            lv_order_list.setVisibility(View.VISIBLE);
                            connition_layout.setVisibility(View.GONE);
                            if (_pdPUD == null) {
                                _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
                            } else {
                                _pdPUD.show();
                            }
                            connmitData();

                        } else {
                            lv_order_list.setVisibility(View.GONE);
                            connition_layout.setVisibility(View.VISIBLE);
                        }
                        if (sequeWindow != null && sequeWindow.isShowing()) {
                            sequeWindow.dismiss();
                        }
                    }
                }, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setRightDrawable(tv_sequence, getResources().getDrawable(R.drawable.arrow_top_gray), Color.parseColor("#EDA15C"));
                    }
                }, sequenceIndex, true, asc);
                break;
            case R.id.sousuo2:
                //sousuo2跳转到搜索界面
                startActivity(new Intent(mContext, SearchActivity.class));
                finish();
                break;
            case R.id.top_head_location:
                //地图显示场馆列表
                startSearchPosition();
                break;
            case R.id.iv_top_head_search:
                //跳转到场馆搜索界面
                startSearchStatiums();
                break;

            default:
                break;
        }

    }

    /**
     * Bounds are set before setCompoundDrawables for the same reason as the back button; the left,
     * top and bottom drawables are cleared.
     */
    private void setRightDrawable(TextView tv, Drawable rightDrawable, int color) {
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, rightDrawable, null);
        tv.setTextColor(color);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cancels every request tagged with TAG, then stops the queue before the activity is torn
        // down.
        mVolleyQueue.cancelAll(TAG);
        mVolleyQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 地图显示查询结果列表
     */
    public void startSearchPosition() {
        // The stadium list goes to the map screen as a Serializable extra with type "list"; an
        // empty list shows a toast instead.
        if (stadiumList.size() > 0) {
            Intent intent = new Intent(mContext, StadiumPositionActivity.class);
            intent.putExtra("listEntry", (Serializable) stadiumList);
            intent.putExtra("type", "list");
            startActivity(intent);
        } else {
            Toast.makeText(mContext, "当前地区没有场馆", Toast.LENGTH_SHORT).show();
        }
    }

    public void startSearchStatiums() {
        Intent intent = new Intent(mContext, SearchStatiumActivity.class);
        // The current area label is committed synchronously to the "test" preferences under
        // "tv_city_name" before the search screen opens, and this screen then finishes.
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("tv_city_name", tv_area.getText().toString());
        editor.commit();
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_SEARCH);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_CODE_CHOOSE_SEARCH is handled, and data must then
        // be non-null.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_CHOOSE_SEARCH == requestCode) {

            String gxj = data.getStringExtra("gxj");
            int cid = data.getIntExtra("cid", 0);
            int did = data.getIntExtra("did", 0);
            String date = data.getStringExtra("date");
            String time = data.getStringExtra("time");
            String city_name = data.getStringExtra("city_name");
            String priceArea = data.getStringExtra("priceArea");

            // The area label shows the chosen city name before the search runs.
            tv_area.setText(city_name);

            searchStatiumData(gxj, cid, date, time, priceArea, did);

        }

    }

    /**
     * @param gxj 关键字查询
     * @param cid
     * @param dateParam
     * @param time
     * @param priceArea
     * @param did
     */
    private void searchStatiumData(String gxj, int cid, String dateParam, String time, String priceArea, final int did) {
        // An empty priceArea sends no price parameters, "不限" sets the range 0 to 1000, and
        // otherwise the value splits on "-", so "100-200" gives pricefrom 100 and priceto 200.
        // priceArea must be non-null, since it is trimmed.
        if (!"".equalsIgnoreCase(priceArea.trim())) {
            if ("不限".equals(priceArea.trim())) {
                pricefrom = "0";
                priceto = "1000";
            } else {
                String[] pris = priceArea.split("-");
                pricefrom = pris[0];
                priceto = pris[1];
            }
        }
        int orderby = 2;
        for (Integer integer : sequencemap.keySet()) {
            if (sequencemap.get(integer).equals(sequenceStrs[sequenceIndex])) {
                for (int i = 0; i < sortDicVersions.size(); i++) {
                    if (sortDicVersions.get(i).sort == integer.intValue()) {
                        orderby = sortDicVersions.get(i).dictid;
                    }
                }
            }
        }

        // "不限" for the date or the time becomes an empty parameter value; any other value is sent
        // as given and also stored in the date and timefrom fields.
        if ("不限".equals(dateParam)) {
            date = "";
        } else {
            date = dateParam;
        }
        if ("不限".equals(time)) {
            timefrom = "";
        } else {
            timefrom = time;
        }

        String s = "";
        try {
            s = URLEncoder.encode(gxj, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // The sport comes from sportTypes at typeIndex; did -1 omits the did parameter from the
        // URL below.
        int courttypeid = sportTypes.get(typeIndex).dictid;
        String url = String.format("http://webapi.stadiumservice.example/%s",
                "api/Stadium/GetStadiumList" + "?" + "cid=" + cid + "&date=" + date + "&orderby=" + orderby + ("".equalsIgnoreCase(priceArea
                        .trim()) ? "" : ("&pricefrom=" + pricefrom + "&priceto=" + priceto)) + "&name=" + s + "&courttypeid=" + courttypeid +
                        (did == -1 ? "" : "&did=" + did) + "&timefrom=" + timefrom + "&longitude=" + ConstantsYpy.Longitude + "&latitude=" +
                        ConstantsYpy.Latitude + "&pagesize=" + pagesize + "&asc=" + asc);
        Log.d(TAG, "searchStatiumData url:" + url);
        Uri.Builder builder = Uri.parse(url).buildUpon();

        jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                        if (null == response || TextUtils.isEmpty(response.toString())) {

                            return;
                        } else {
                            String json = response.toString();
                            Log.d(TAG, "json:" + json);

                            // The parsed result replaces orderEntry; with no items the list is
                            // hidden, the empty-result view is shown and an empty adapter is
                            // installed.
                            orderEntry = DataLogic.parseOrderListLogic(json);
                            if (orderEntry.orderItems.size() > 0) {

                                lv_order_list.setAdapter(new OrderAdapter(mContext, orderEntry));
                                notfonddetail_view.setVisibility(View.GONE);
                                lv_order_list.setVisibility(View.VISIBLE);
                            } else {
                                notfonddetail_view.setVisibility(View.VISIBLE);
                                lv_order_list.setVisibility(View.GONE);
                                orderEntry = new OrderEntry();
                                lv_order_list.setAdapter(new OrderAdapter(mContext, orderEntry));
                            }

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                orderEntry = new OrderEntry();
                lv_order_list.setAdapter(new OrderAdapter(mContext, orderEntry));
                if (_pdPUD != null) {
                    _pdPUD.dismiss();
                }
            }
        });

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is reduced by one before indexing stadiumList, so the first list row
        // maps to no stadium.
        SearchStadium.Stadium stadium = stadiumList.get(position - 1);
        if (stadium != null) {
            Intent intent = new Intent(mContext, BadMintonOrderDetailActivity.class);
            intent.putExtra("stadiumid", stadium.stadiumid);
            // When launched from the sport type entry, the selected sport is forwarded. Otherwise
            // an empty courttypeids sends 1, and a list such as "3,7" sends its first id, 3.
            if (comefrom != null && comefrom.equals("comefrom_SportType")) {
                intent.putExtra("courttypeid", listDictId);
            } else {
                if ("".equals(stadium.courttypeids)) {
                    intent.putExtra("courttypeid", 1);
                } else {
                    intent.putExtra("courttypeid", Integer.parseInt(stadium.courttypeids.split(",")[0]));
                }
            }
            intent.putExtra("linktype", linktype);
            startActivity(intent);
        }
    }

    /**
     * Only sets the title text; unlike initTitle() it leaves the view's visibility unchanged.
     */
    private void initTitle(String title) {
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText(title);
    }

    public enum SportType {
        GOLF, BADMINTON
    }
}
