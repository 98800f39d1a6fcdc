/*
 * Shows the signed-in user's coupon orders in a pull-to-refresh list and loads them a page at a
 * time from a web API. orderList is shared by the adapter and loadOrders. The offset sent to the
 * server is the list's current size, so a full reload (onResume, onRefresh) clears the list first,
 * and paging appends to it. Every request goes through one Volley queue and is tagged with the
 * class name, so onDestroy can cancel it. When the network is down, or the server returns no rows
 * at all, a placeholder layout takes the list's place.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.google.gson.Gson;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.adapter.MyOrderCouponAdapter;
import com.privevel.mobile.hisports.bean.GroupOrder;
import com.privevel.mobile.hisports.bean.GroupOrderList;
import com.privevel.mobile.hisports.utils.ConnectionManager;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.XListView;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyOrderCouponActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView lv_coupon_orders;
    /**
     * Backing list for the adapter. Its size is also the paging offset in loadOrders, so every
     * change to it is followed by notifyDataSetChanged.
     */
    private List<GroupOrder> orderList = new ArrayList<GroupOrder>();
    private MyOrderCouponAdapter adapter;
    private MyJsonRequest jsonObjRequest;
    private RequestQueue mVolleyQueue;
    /**
     * Loading indicator created in onResume. Both request handlers dismiss it when it is set, even
     * if it was already dismissed by an earlier request.
     */
    private ProgressHUD _pdPUD;
    private static final String TAG = MyOrderCouponActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coupon_order);
        // The queue belongs to this activity and is stopped in onDestroy.
        mVolleyQueue = Volley.newRequestQueue(mContext);
        initTitle();
        initView();
    }

    private View connition_layout;
    private RelativeLayout wangluotishi;
    private TextView textView1;
    private ImageView refresh_icon_layout;
    private void initView() {
        lv_coupon_orders = (XListView) findViewById(R.id.lv_coupon_orders);
        lv_coupon_orders.setXListViewListener(this);
        adapter = new MyOrderCouponAdapter(mContext,orderList);
        lv_coupon_orders.setAdapter(adapter);
        // Load-more starts off. It is switched on only after a page arrives with at least 10 rows,
        // which matches pagesize=10.
        lv_coupon_orders.setPullLoadEnable(false);

        connition_layout =  findViewById(R.id.connition_layout);
        refresh_icon_layout =(ImageView) findViewById(R.id.refresh_icon_layout);
        refresh_icon_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is not cleared here, so the retry request uses the current list size as
                // its offset.
                if(ConnectionManager.isNetworkAvailable(MyOrderCouponActivity.this)){
                    loadOrders();
                    connition_layout.setVisibility(View.GONE);
                    lv_coupon_orders.setVisibility(View.VISIBLE);
                }else{
                    connition_layout.setVisibility(View.VISIBLE);
                    lv_coupon_orders.setVisibility(View.GONE);
                }
            }
        });


        wangluotishi = (RelativeLayout)findViewById(R.id.wangluotishi);

        textView1 = (TextView)findViewById(R.id.textView1);

        // Tapping the network hint bar opens ConnectionErrorActivity.
        wangluotishi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(mContext,ConnectionErrorActivity.class);
                startActivity(i);
            }
        });


    }

    private void initTitle() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("卡券订单");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first display and on every return to the screen. Clearing the list
        // resets the offset to 0, so the first page is fetched again instead of being appended
        // after stale rows.
        if(ConnectionManager.isNetworkAvailable(this)){
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
            orderList.clear();
            adapter.notifyDataSetChanged();
            loadOrders();
        }else{
            connition_layout.setVisibility(View.VISIBLE);
            lv_coupon_orders.setVisibility(View.GONE);
        }
    }

    private void loadOrders() {
        // Paging is offset-based. For example, with 20 orders already loaded the URL carries
        // offset=20&pagesize=10, which asks for the third page.
        String url = String.format( "http://webapi.example/%s","api/Stadium/GetGroupOrderList?userid="+userInfo.userid+"&offset="+orderList.size()+"&pagesize=10");

        Log.i("urlpp",url);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest  = new MyJsonRequest(Request.Method.GET,builder.toString(),
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        // stopLoadMore runs on every response, so the footer's loading state ends
                        // whether or not rows arrived.
                        lv_coupon_orders.stopLoadMore();
                        if (null != _pdPUD) {
                            _pdPUD.dismiss();
                        }

                        if(result != null && !TextUtils.isEmpty(result.toString())){
                            String groupOrderStr = result.toString();
                            Gson gson = new Gson();
                            GroupOrderList groupOrderList = gson.fromJson(groupOrderStr,GroupOrderList.class);
                            if(groupOrderList.result){
                                if(groupOrderList.rows != null && groupOrderList.rows.size() != 0){
                                    // Only a page of 10 or more rows enables load-more. A shorter
                                    // page leaves the current setting unchanged.
                                    if(groupOrderList.rows.size() >= 10){
                                        lv_coupon_orders.setPullLoadEnable(true);
                                    }
                                    orderList.addAll(groupOrderList.rows);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    // The no-data placeholder appears only when nothing has been
                                    // loaded yet. An empty later page leaves the existing rows on
                                    // screen. The placeholder hides the network hint and the retry
                                    // icon and shows a no-data message.
                                    if(orderList.size() == 0){
                                        connition_layout.setVisibility(View.VISIBLE);
                                        lv_coupon_orders.setVisibility(View.GONE);
                                        wangluotishi.setVisibility(View.GONE);
                                        refresh_icon_layout.setVisibility(View.GONE);
                                        textView1.setText("抱歉！没有相关信息！");
                                    }
                                }
                            }else{
                                // The server answered but reported failure, so its own msg text is
                                // shown.
                                Toast.makeText(mContext, groupOrderList.msg,
                                        Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            Toast.makeText(mContext, getString(R.string.st_message_data_error),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parse error ends the load-more state and hides the indicator. The
                // rows already loaded stay as they are.
                lv_coupon_orders.stopLoadMore();
                Toast.makeText(mContext, "很抱歉，没有获取到数据",
                        Toast.LENGTH_SHORT).show();
                if (null != _pdPUD) {
                    _pdPUD.dismiss();
                }
            }
        });

        // Sets a 5000 ms timeout, with Volley's default retry count and backoff multiplier.
        jsonObjRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        5000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The tag lets onDestroy cancel this request if it is still pending.
        jsonObjRequest.setTag(TAG);

        mVolleyQueue.add(jsonObjRequest);
    }

    @Override
    public void onRefresh() {
        // The pull indicator is stopped at once, before the request is sent. The list is then
        // cleared so the reload starts at offset 0.
        lv_coupon_orders.stopRefresh();
        orderList.clear();
        adapter.notifyDataSetChanged();
        loadOrders();
    }

    @Override
    public void onLoadMore() {
        // Fetches the next page. The offset is the number of rows already in orderList.
        loadOrders();

    }

    @Override
    protected void onDestroy() {
        if (mVolleyQueue != null) {
            // Pending requests are cancelled before the queue stops, so their callbacks are not
            // delivered to a destroyed activity.
            mVolleyQueue.cancelAll(TAG);
            mVolleyQueue.stop();
        }
        super.onDestroy();
    }
}
