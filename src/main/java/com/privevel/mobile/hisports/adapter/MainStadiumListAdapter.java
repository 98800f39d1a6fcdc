/*
 * Fills one ListView row per StadiumInfo with its name, notice, distance and district text, logo,
 * a row of sport-type tabs, and a row of daily idle-court ovals for the selected tab. Idle-court
 * lists live in dailyIdleCourtCache, keyed by stadium id and then by court-type id string. The
 * constructor seeds that cache with each stadium's first type. Switching tabs either reuses a
 * cached list or fetches one through the Volley queue and caches it. Each item's tranceIndex
 * records its selected tab and lives on the data object, so getView redraws that same tab after
 * recycling. Tapping a row opens the stadium detail screen; tapping an oval fetches detail data
 * and opens the screening screen for that date.
 */
package com.privevel.mobile.hisports.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.BadMintonOrderDetailActivity;
import com.privevel.mobile.hisports.activity.BadMintonOrderScreeningActivity;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;
import com.privevel.mobile.hisports.bean.KDicVersion;
import com.privevel.mobile.hisports.bean.StadiumInfo;
import com.privevel.mobile.hisports.dao.AisportDao;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.tool.Options;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.privevel.mobile.hisports.utils.TextUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.mani.volleydemo.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click listener for the whole-row container only; tab and oval clicks use anonymous
 * listeners created in the helper methods.
 */
public class MainStadiumListAdapter extends BaseAdapter implements View.OnClickListener {

    LayoutInflater inflater = null;
    // ListView 集合数据
    List<StadiumInfo> list;
    /**
     * Must be an Activity at runtime, because addStadiumTypes casts it to Activity to get its
     * inflater; it is also used to start activities and show toasts and the progress HUD.
     */
    public Context mContext;
    DisplayImageOptions options;
    private static final String TAG = MainStadiumListAdapter.class.getSimpleName();
    /**
     * Created once per adapter in the constructor; both network loads add their requests to this
     * queue.
     */
    private RequestQueue mVolleyQueue;
    /**
     * Holds only the latest request built by either load method; each call overwrites it before
     * queuing.
     */
    private Request<JSONObject> jsonObjRequest;
    /**
     * Shared by both load methods: each load replaces it with a new HUD, and every success or
     * error callback dismisses whichever HUD it currently holds.
     */
    private ProgressHUD _pdPUD = null;
    // 按场馆、运动类型缓存每日空闲场地
    private Map<Integer, Map<String, List<String[]>>> dailyIdleCourtCache =
            new HashMap<Integer, Map<String, List<String[]>>>();
    public OnClickListener onClickListener;

    // MainStadiumListAdapter构造函数
    public MainStadiumListAdapter(List<StadiumInfo> mlist, Context mContext) {
        list = mlist;
        this.mContext = mContext;
        inflater = LayoutInflater.from(this.mContext);
        options = Options.getListOptions();
        mVolleyQueue = Volley.newRequestQueue(mContext);
        // Must run after list is assigned, since it iterates the list to seed the cache.
        initdailyIdleCourtCacheMap();
    }

    /**
     * Seeds one cache entry per stadium, filing the list that arrived with the StadiumInfo under
     * the first id in courttypeids. For example, courttypeids "3,7" stores dailyidlecourt under
     * "3" and leaves "7" to be fetched when its tab is chosen. A later stadium with the same
     * stadiumid replaces the earlier entry.
     */
    private void initdailyIdleCourtCacheMap() {
        for (int i = 0; i < list.size(); i++) {
            StadiumInfo bean = list.get(i);
            Map<String, List<String[]>> courtTypeMap = new HashMap<String, List<String[]>>();
            dailyIdleCourtCache.put(bean.stadiumid, courtTypeMap);
            List<String[]> dailyidlecourt = bean.dailyidlecourt;
            // split never returns null, and on an empty courttypeids it yields a single empty
            // string, so the list is then stored under the key "".
            String[] typesList = bean.courttypeids.split("\\,");
            if (typesList != null && typesList.length > 0) {
                courtTypeMap.put(typesList[0], dailyidlecourt);
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 引入布局
        final StadiumInfo item = list.get(position);
        // Recycled rows are reused as they are, so every item-dependent child is reset below; the
        // helpers clear their containers for the same reason.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_stadium, null);
        }

        LinearLayout ll_stadium = (LinearLayout) convertView.findViewById(R.id.ll_stadium);
        // The row container carries its StadiumInfo as a tag so the shared onClick can read it
        // without a position lookup.
        ll_stadium.setTag(item);
        ll_stadium.setOnClickListener(this);

        final LinearLayout ll_release_orders = (LinearLayout) convertView.findViewById(R.id.ll_release_orders);
        final LinearLayout ll_sport_types = (LinearLayout) convertView.findViewById(R.id.ll_sport_types);
        LinearLayout tv_notice_layout = (LinearLayout) convertView.findViewById(R.id.tv_notice_layout);

        // 相关资讯文本
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
        TextView tv_notice = (TextView) convertView.findViewById(R.id.tv_notice);
        View ll_tv_notice = (View) convertView.findViewById(R.id.ll_tv_notice);

        // 判断是否显示公告
        if ("".equalsIgnoreCase(item.notice)) {
            tv_notice_layout.setVisibility(View.GONE);
            ll_tv_notice.setVisibility(View.GONE);

        } else {
            tv_notice.setText(item.notice);
            tv_notice_layout.setVisibility(View.VISIBLE);
            ll_tv_notice.setVisibility(View.VISIBLE);
        }

        tv_name.setText(item.name.trim());
        // 有定位时显示距离和区域
        if (MainActivity.MyLocation != null && MainActivity.MyLocation.getCity() != null
                        && !"".equals(MainActivity.MyLocation.getCity())) {
            // 计算
            tv_address.setText(AppUtil.getDistance(MainActivity.MyLocation.getLongitude(),
                            MainActivity.MyLocation.getLatitude(), Double.parseDouble(item.longitude),
                            Double.parseDouble(item.latitude)) / 1000.0 + "KM" + " / " + item.district + "/"
                            + item.bsnsdistrict);
        } else {
            // The branch above divides AppUtil.getDistance by 1000.0 and appends "KM", so a return
            // of 1500 shows "1.5KM / district/bsnsdistrict". Without a located city, the text is
            // cleared rather than left showing a recycled row's address.
            tv_address.setText("");
        }
        // 加载图片
        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        // The logo loads asynchronously with the list display options taken from
        // Options.getListOptions.
        ImageLoader.getInstance().displayImage(item.logo, iv_icon, options);

        // 处理动态添加运动类型
        final String[] typesList;
        // An empty courttypeids gives a null typesList; addStadiumTypes then clears the tabs, and
        // the idle-court step below is skipped.
        String types = item.courttypeids;
        if (!"".equals(types)) {
            typesList = types.split("\\,");
        } else {
            typesList = null;
        }
        // Tabs are rebuilt on every bind from item.tranceIndex, so the highlighted tab follows the
        // item rather than the recycled view.
        addStadiumTypes(typesList, ll_sport_types, item.tranceIndex, position, ll_release_orders, item);

        // 添加每日剩余可选场地
        List<String[]> dailyidlecourt = item.dailyidlecourt;
        if (typesList != null && typesList.length > 0) {
            // Tab 0 uses the list carried on the StadiumInfo itself; any other tab reads the
            // cache. For example, tranceIndex 1 with courttypeids "3,7" looks up the cache for the
            // stadium under "7", and a miss gives null, which just leaves the oval row empty.
            if (item.tranceIndex != 0) {
                Map<String, List<String[]>> cachedMap = dailyIdleCourtCache.get(item.stadiumid);
                dailyidlecourt = cachedMap != null ? cachedMap.get(typesList[item.tranceIndex]) : null;
            }
            addDailyidlecourt(dailyidlecourt, ll_release_orders, item, typesList[item.tranceIndex]);
        }
        return convertView;
    }

    /**
     * 添加每日剩余可选场地
     * 
     * @param dailyidlecourt
     * @param ll_release_orders
     * @param item
     * @param courttypeid
     */
    private void addDailyidlecourt(List<String[]> dailyidlecourt, LinearLayout ll_release_orders,
                    final StadiumInfo item, final String courttypeid) {
        // 初始化移除所有子View,以免复用
        ll_release_orders.removeAllViews();
        // A null or empty list leaves the container with no ovals.
        if (dailyidlecourt == null || dailyidlecourt.size() <= 0) {
            return;
        }
        // 每日剩余场地前包围间距
        ll_release_orders.setPadding(0, DensityUtil.dip2px(mContext, 5), 0, DensityUtil.dip2px(mContext, 5));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // In each entry, index 1 holds the date text passed to the week and month formatters. The
        // first entry is labelled as today instead of with its weekday.
        for (int i = 0; i < dailyidlecourt.size(); i++) {
            final String[] idle = dailyidlecourt.get(i);
            // 每日剩余场地的椭圆View
            View view = inflater.inflate(R.layout.item_dailyidlecourt_oval, null);
            // 距离下个View需间隔距离
            if (i != 0) {
                params.leftMargin =
                                DensityUtil.dip2px(mContext, 10);
            }
            TextView tv_topText = (TextView) view.findViewById(R.id.tv_topText);
            TextView tv_bottom_text = (TextView) view.findViewById(R.id.tv_bottom_text);
            TextView tv_top_date = (TextView) view.findViewById(R.id.tv_top_date);
            if (i == 0) {
                tv_topText.setText("今天");
            } else {
                tv_topText.setText(TextUtils.parseMainStadiumListWeek(idle[1]));
            }
            tv_bottom_text.setText(TextUtils.parseMainStadiumListMonth(idle[1]));
            ll_release_orders.addView(view, params);

            /**
             * 加载订单详情
             */
            LinearLayout ll_stadium_order = (LinearLayout) view.findViewById(R.id.ll_idle);
            // The tag is the oval's position in the list and becomes the dateIndex sent to the
            // screening screen; for example, the third oval sends dateIndex 2.
            ll_stadium_order.setTag(i);

            ll_stadium_order.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 获取dateIndex
                    int dateIndex = (int) v.getTag();
                    // A click does not reuse the cached list; it sends a fresh request for this
                    // stadium and type.
                    loadOrderDetail(item.stadiumid, courttypeid, item, dateIndex);
                }
            });
        }
    }

    /**
     * 将文本从第三个字符起标为绿色
     * 
     * @param fulltext textview
     */
    public void setReleaseText(TextView fulltext) {
        // Colors the text from index 2 to its end, so a 6-character text gets characters 2 to 5
        // colored. A text shorter than 2 characters makes setSpan throw, because the start would
        // exceed the end.
        SpannableStringBuilder stadiumreleaseInfo = new SpannableStringBuilder(fulltext.getText().toString());
        ForegroundColorSpan inf =
                        new ForegroundColorSpan(mContext.getResources().getColor(R.color.green_little));
        stadiumreleaseInfo.setSpan(inf, 2, fulltext.getText().toString().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fulltext.setText(stadiumreleaseInfo);
    }

    /**
     * 添加场馆的运动类型
     * 
     * @param typesList 运动类型id列表
     * @param ll_sport_types 运动类型的父容器
     * @param tranceIndex 当前选中项
     * @param item
     */
    private void addStadiumTypes(final String[] typesList, final LinearLayout ll_sport_types, int tranceIndex,
                    final int position, final LinearLayout ll_release_orders, final StadiumInfo item) {
        // 初始化移除所有子View,以免复用
        ll_sport_types.removeAllViews();
        // A null or empty list leaves the tab container cleared.
        if (typesList == null || typesList.length <= 0) {
            return;
        }
        for (int i = 0; i < typesList.length; i++) {
            // parseInt throws on a non-numeric id, such as an empty segment from "3,,7". Types
            // missing from the local dictionary are skipped, but the loop index still advances, so
            // every tag keeps its typesList position.
            KDicVersion kDicVersion = AisportDao.getInstance().findSportTypeById(Integer.parseInt(typesList[i]));
            if (kDicVersion == null) {
                continue;
            }
            // 初始化运动类型
            LinearLayout ll_type =
                            (LinearLayout) ((Activity) mContext).getLayoutInflater().inflate(
                                            R.layout.item_sport_type, null);
            // 选中时的追踪View
            View v_trace = ll_type.findViewById(R.id.v_trace);
            TextView tv_syn_text = (TextView) ll_type.findViewById(R.id.tv_syn_text);
            // 是否有追踪View
            if (tranceIndex == i) {
                v_trace.setVisibility(View.VISIBLE);
                tv_syn_text.setTextColor(Color.parseColor("#EE7800"));
            } else {
                v_trace.setVisibility(View.INVISIBLE);
                // 初始化颜色灰色
                tv_syn_text.setTextColor(Color.parseColor("#777777"));
            }
            tv_syn_text.setText(kDicVersion.name);
            // The tag holds the id's position in typesList, because the click handler finds tabs
            // with findViewWithTag(typesList index).
            ll_sport_types.addView(ll_type);
            ll_type.setTag(i);

            ll_type.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 返回所指定标签
                    int idleIndex = (int) v.getTag();
                    // Tapping the already selected tab does nothing, so no redundant fetch starts.
                    if (idleIndex != item.tranceIndex) {
                        // 选中项追踪下划线
                        ll_sport_types.findViewWithTag(idleIndex).findViewById(R.id.v_trace)
                                        .setVisibility(View.VISIBLE);
                        // 选中项字体颜色
                        TextView n_text =
                                        (TextView) ll_sport_types.findViewWithTag(idleIndex).findViewById(
                                                        R.id.tv_syn_text);
                        n_text.setTextColor(Color.parseColor("#EE7800"));

                        // The previous tab may be absent, for example when its type was skipped
                        // for lack of a dictionary entry, in which case findViewWithTag returns
                        // null.
                        View p_type = ll_sport_types.findViewWithTag(item.tranceIndex);
                        if (p_type != null) {
                            // 前选中项追踪下划线
                            p_type.findViewById(R.id.v_trace).setVisibility(View.INVISIBLE);
                            // 前选中项字体颜色
                            TextView p_text = (TextView) p_type.findViewById(R.id.tv_syn_text);
                            p_text.setTextColor(Color.parseColor("#777777"));
                        }
                        // 记录新选中项
                        item.tranceIndex = idleIndex;

                        // 处理每日剩余场地
                        Map<String, List<String[]>> dailyIdleCourtMap = dailyIdleCourtCache.get(item.stadiumid);
                        // The cache key is the type id string at the tapped position, the same key
                        // the constructor and loadDailyIdleCourt use.
                        List<String[]> dailyIdleCourt = dailyIdleCourtMap.get(typesList[idleIndex]);
                        if (dailyIdleCourt == null || dailyIdleCourt.size() == 0) {// 查看本地缓存是否有该场馆的该运动类型
                            // The old ovals are removed at once, so the row does not show the
                            // previous type's dates while the request runs.
                            ll_release_orders.removeAllViews();
                            // Re-splitting courttypeids gives the same array as typesList, so
                            // typesList1[idleIndex] is the same id.
                            String[] typesList1 = item.courttypeids.split("\\,");
                            loadDailyIdleCourt(item.stadiumid, typesList1[idleIndex],
                                            ll_release_orders, item);
                        } else {
                            addDailyidlecourt(dailyIdleCourt, ll_release_orders, item, typesList[idleIndex]);
                        }
                    }
                }
            });
        }
    }

    /**
     * 从网络接口加载来自每日剩余场地
     * 
     * @param stadiumid 场馆id
     * @param courttypeid 场馆中运动类型id
     * @param ll_release_orders 父容器
     * @param item
     */
    private void loadDailyIdleCourt(int stadiumid, final String courttypeid, final LinearLayout ll_release_orders,
                    final StadiumInfo item) {
        // The HUD is shown before the request is queued and is dismissed by whichever callback
        // fires.
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        // The query is built by plain concatenation; for example, stadium 12 and type "3" give
        // stadiumID=12&courtType=3.
        String url =
                        String.format("http://webapi.example/%s",
                                        "api/Stadium/GetStadium?stadiumID=" + stadiumid + "&courtType=" + courttypeid);
        Log.d(TAG, "loadDailyIdleCourt url:" + url);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // 请求
        jsonObjRequest =
                        new MyJsonRequest(Request.Method.GET, builder.toString(), null,
                                        new Response.Listener<JSONObject>() {

                                            @Override
                                            public void onResponse(JSONObject jsonObject) {
                                                if (_pdPUD != null) {
                                                    _pdPUD.dismiss();
                                                }
                                                if (jsonObject == null
                                                                || android.text.TextUtils.isEmpty(jsonObject.toString())) {
                                                    return;
                                                }

                                                String jsonstring = jsonObject.toString();
                                                Log.d(TAG, "json:" + jsonstring);
                                                // 解析body
                                                BadMintonOrderDetailEntry detailEntry =
                                                                DataLogic.parseBadMintonOrderDetailLogic(jsonstring);

                                                // A response with no idle-court entries is neither
                                                // cached nor drawn, so the next switch to this tab
                                                // requests again.
                                                if (detailEntry == null
                                                                || detailEntry.idlecourtcount.size() <= 0) {
                                                    return;
                                                }
                                                // 缓存每日空闲场馆
                                                Map<String, List<String[]>> courtTypeMap =
                                                                dailyIdleCourtCache.get(item.stadiumid);
                                                // Creating the map when it is missing covers a
                                                // stadium that the constructor did not seed.
                                                if (courtTypeMap == null) {
                                                    courtTypeMap = new HashMap<String, List<String[]>>();
                                                }
                                                dailyIdleCourtCache.put(item.stadiumid, courtTypeMap);
                                                courtTypeMap.put(courttypeid, detailEntry.idlecourtcount);
                                                // Stores the list under the requested type id
                                                // string, the key addStadiumTypes looks up, then
                                                // draws the ovals into the captured container.
                                                addDailyidlecourt(detailEntry.idlecourtcount,
                                                                ll_release_orders, item, courttypeid);

                                            }
                                        }, new Response.ErrorListener() {
                                            // 错误捕获
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // On failure, only a toast is shown and the HUD is
                                                // closed; nothing is cached and the oval row stays
                                                // cleared.
                                                Toast.makeText(mContext,
                                                                mContext.getString(R.string.st_message_data_error),
                                                                Toast.LENGTH_SHORT).show();
                                                if (_pdPUD != null) {
                                                    _pdPUD.dismiss();
                                                }
                                            }
                                        });
        // 设置超时时间
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // 设置TAG
        jsonObjRequest.setTag(TAG);
        // 把此次请求加入到请求队例执行
        mVolleyQueue.add(jsonObjRequest);
    }

    /*
     * 从网络接口加载订单信息
     * @param stadiumid 场馆ID
     * @param courttypeid 运动类型ID
     */
    private void loadOrderDetail(int stadiumid, final String courttypeid, StadiumInfo item, final int dateIndex) {
        // Sends the same stadium and type request as loadDailyIdleCourt, but instead of caching
        // the result it opens the screening screen with the parsed entry.
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        String url =
                        String.format("http://webapi.example/%s",
                                        "api/Stadium/GetStadium?stadiumID=" + stadiumid + "&courtType=" + courttypeid);
        Log.d(TAG, "loadDailyIdleCourt url:" + url);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // A final reference so the anonymous listener can read the item.
        final StadiumInfo mitem = item;
        // 请求
        jsonObjRequest =
                        new MyJsonRequest(Request.Method.GET, builder.toString(), null,
                                        new Response.Listener<JSONObject>() {

                                            @Override
                                            public void onResponse(JSONObject jsonObject) {
                                                if (_pdPUD != null) {
                                                    _pdPUD.dismiss();
                                                }
                                                if (jsonObject == null
                                                                || android.text.TextUtils.isEmpty(jsonObject.toString())) {
                                                    return;
                                                }

                                                String jsonstring = jsonObject.toString();
                                                Log.d(TAG, "json:" + jsonstring);
                                                // 解析body
                                                BadMintonOrderDetailEntry detailEntry =
                                                                DataLogic.parseBadMintonOrderDetailLogic(jsonstring);
                                                // Unlike the idle-court load, an entry without idle
                                                // courts still opens the screen.
                                                if (detailEntry == null) {
                                                    return;
                                                }

                                                Intent intent =
                                                                new Intent(mContext,
                                                                                BadMintonOrderScreeningActivity.class);
                                                intent.putExtra("detailEntry", detailEntry);
                                                intent.putExtra("stadiumid", mitem.stadiumid);
                                                // courttypeid comes from the same split list whose
                                                // entries addStadiumTypes already parsed as
                                                // integers.
                                                intent.putExtra("courttypeid", Integer.parseInt(courttypeid));
                                                intent.putExtra("dateIndex", dateIndex);
                                                mContext.startActivity(intent);
                                            }
                                        }, new Response.ErrorListener() {
                                            // 错误捕获
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Toast.makeText(mContext,
                                                                mContext.getString(R.string.st_message_data_error),
                                                                Toast.LENGTH_SHORT).show();
                                                if (_pdPUD != null) {
                                                    _pdPUD.dismiss();
                                                }
                                            }
                                        });
        // 设置超时时间
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // 设置TAG
        jsonObjRequest.setTag(TAG);
        // 把此次请求加入到请求队例执行
        mVolleyQueue.add(jsonObjRequest);
    }

    @Override
    public void onClick(View v) {
        // 点击任一Item跳往场馆
        if (v instanceof LinearLayout) {
            StadiumInfo item = (StadiumInfo) v.getTag();
            String[] typesList = item.courttypeids.split("\\,");
            Intent intent = new Intent(mContext, BadMintonOrderDetailActivity.class);
            intent.putExtra("stadiumid", item.stadiumid);
            // The detail screen opens on the first listed court type, whatever tab is selected; an
            // empty courttypeids makes parseInt throw here.
            intent.putExtra("courttypeid", Integer.parseInt(typesList[0]));
            mContext.startActivity(intent);
        }
    }

    /**
     * 点击订场时接口回调Activity
     */
    public interface OnClickListener {
        // item点击
        public void onClick(View v, StadiumInfo item);
    }
}
