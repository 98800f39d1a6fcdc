/*
 * Shows the details of one coupon order, fetched by the id passed in the "groupcardorderid" extra.
 * From here the user can open the related court page, view the stadium location or return the
 * order. onCreate binds the views before conmmit starts the fetch, because fillData writes into
 * them. The parsed GroupOrder is kept in groupOrder and reused by the click handlers. The detail
 * request and the return request share one queue, one tag and the jsonObjRequest field, so
 * onDestroy cancels both by tag.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.privevel.mobile.hisports.bean.CreatOrderCourt;
import com.privevel.mobile.hisports.bean.GroupOrder;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.util.List;

import org.json.JSONObject;

public class MyOrderCouponDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_name;
    private TextView tv_desc;
    private TextView tv_order_type;
    private TextView tv_price;
    private TextView tv_number;
    private TextView tv_preferential_price;
    private TextView tv_pay_price;
    private TextView tv_verify_code;
    private TextView tv_order_id;
    private TextView tv_order_time;
    private TextView tv_order_statu;
    private TextView tv_pay_type;
    private TextView tv_sport_type;
    private LinearLayout ll_cancel_pay;
    private Button bt_cancel;
    /**
     * Id from the launching intent, or -1 when the extra is missing. Both requests put it into
     * their URLs as it stands.
     */
    private int groupcardorderid;
    private RequestQueue mVolleyQueue;
    private ProgressHUD _pdPUD;
    /**
     * Holds whichever request was built last. It is only used to set the retry policy and tag
     * before the request is queued.
     */
    private Request<JSONObject> jsonObjRequest;
    /**
     * Stays null until the detail response has been parsed. The click handlers read it.
     */
    private GroupOrder groupOrder;
    private List<CreatOrderCourt.Orderitemsgroupbycourt> orderitemsgroupbycourts;

    private static final String TAG = MyOrderCouponDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_coupon_order_detail);
        mVolleyQueue = Volley.newRequestQueue(mContext);
        groupcardorderid = getIntent().getIntExtra("groupcardorderid",-1);
        initTitle();
        // initViews must run before conmmit so that the response handler finds the TextViews
        // already bound.
        initViews();
        conmmit();
    }

    private void conmmit() {
        // The indicator is shown before the request and dismissed by either handler.
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);

        String url = String.format( "http://webapi.example/%s","api/Stadium/GetGroupOrderDetail?grouporderid="+groupcardorderid);

        Log.i("urlpp",url);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest  = new MyJsonRequest(Request.Method.GET,builder.toString(),
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        if (null != _pdPUD) {
                            _pdPUD.dismiss();
                        }
                        // A null or empty result leaves the views blank and shows no message. Only
                        // a request error produces a toast.
                        if(result != null && !TextUtils.isEmpty(result.toString())){
                            String groupOrderSerStr = result.toString();
                           Gson gson = new Gson();
                            // The whole response is parsed directly as one GroupOrder. It is
                            // stored in the field so the click handlers can use it later.
                            groupOrder = gson.fromJson(groupOrderSerStr,GroupOrder.class);

                            fillData(groupOrder);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, getString(R.string.st_message_data_error),
                        Toast.LENGTH_SHORT).show();
                if (null != _pdPUD) {
                    _pdPUD.dismiss();
                }
            }
        });

        jsonObjRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        5000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjRequest.setTag(TAG);

        mVolleyQueue.add(jsonObjRequest);


    }


    private void initViews() {
        findViewById(R.id.ll_order).setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        findViewById(R.id.ll_stadium_location).setOnClickListener(this);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_preferential_price = (TextView) findViewById(R.id.tv_preferential_price);
        tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
        tv_verify_code = (TextView) findViewById(R.id.tv_verify_code);
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_order_statu = (TextView) findViewById(R.id.tv_order_statu);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_sport_type = (TextView) findViewById(R.id.tv_sport_type);
        ll_cancel_pay = (LinearLayout) findViewById(R.id.ll_cancel_pay);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(this);
    }

    /**
     * Copies the order's fields into the views. A null order leaves every view as it was.
     */
    protected void fillData(GroupOrder groupOrderSer) {
        if(groupOrderSer != null){
            tv_name.setText(groupOrderSer.StadiumName);
            tv_desc.setText(groupOrderSer.StadiumAddr);
            tv_sport_type.setText(groupOrderSer.CourtTypeName);
            tv_price.setText("¥"+groupOrderSer.GroupCardPrice);
            tv_number.setText(groupOrderSer.soldnum);
            // Hour-based discounts take priority over amount discounts, and both values are
            // compared as strings with "0". For example, couponhourcount "2" shows "2小时" whatever
            // couponamount holds. "0" and "15" show "15元". When both are "0", "无" is shown.
            if(!groupOrderSer.couponhourcount.equals("0")){
                tv_preferential_price.setText(groupOrderSer.couponhourcount+"小时");
            }else if(!groupOrderSer.couponamount.equals("0")){
                tv_preferential_price.setText(groupOrderSer.couponamount+"元");
            }else{
                tv_preferential_price.setText("无");
            }
            tv_pay_price.setText(groupOrderSer.payamount+"元");
            tv_verify_code.setText(groupOrderSer.paiedcode);
            // Appending "" turns the id into text, so setText receives a string.
            tv_order_id.setText(groupOrderSer.groupcardorderid+"");
            tv_order_time.setText(groupOrderSer.paytime);
            tv_order_statu.setText(groupOrderSer.statestr);
            tv_pay_type.setText(groupOrderSer.paytypestr);
            // The return panel is shown only when the server allows a return. This method only
            // ever makes it visible.
            if(groupOrderSer.appenablereturnorder){
                ll_cancel_pay.setVisibility(View.VISIBLE);
            }

        }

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
        tv_title.setText(getString(R.string.st_left_menu_my_order_detail_title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_order:
                // Taps that come before the detail response has loaded are ignored.
                if (groupOrder == null) {
                    break;
                }
                Intent intent = new Intent(mContext,BadMintonOrderDetailActivity.class);
                intent.putExtra("stadiumid",groupOrder.stadiumid);
                // CourtTypeID is parsed as an int, so a non-numeric value throws
                // NumberFormatException here.
                intent.putExtra("courttypeid",Integer.parseInt(groupOrder.CourtTypeID));
                startActivity(intent);
                break;
            case R.id.bt_cancel:
                cancelGroupOrder(groupcardorderid);

                break;
            case R.id.ll_stadium_location:
                enterStatiumLocation();

                break;
            default:
                break;
        }
    }

    /**
     * Sends the return request for the order shown. On a reply, the server's msg is toasted, and
     * the activity finishes only when result is true. On a failed reply the user stays on this
     * screen.
     */
    private void cancelGroupOrder(int groupCardOrderId) {
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);

        // The URL is built from the groupcardorderid field.
        String url = String.format( "http://webapi.example/%s","api/Stadium/ReturnGroupOrder?grouporderid="+groupcardorderid);

        Log.i("urlpp",url);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest  = new MyJsonRequest(Request.Method.GET,builder.toString(),
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        if (null != _pdPUD) {
                            _pdPUD.dismiss();
                        }
                        if(result != null && !TextUtils.isEmpty(result.toString())){
                            // optBoolean gives false when "result" is missing, so a reply without
                            // it counts as a failure. optString gives an empty message in the same
                            // case.
                            boolean isSuccess = result.optBoolean("result");
                            String msg = result.optString("msg");
                            Toast.makeText(mContext, msg,
                                    Toast.LENGTH_SHORT).show();
                            if(isSuccess){
                                // Closing the screen after a successful return takes the user back
                                // to the previous screen.
                                finish();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, getString(R.string.st_message_data_error),
                        Toast.LENGTH_SHORT).show();
                if (null != _pdPUD) {
                    _pdPUD.dismiss();
                }
            }
        });

        jsonObjRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        5000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjRequest.setTag(TAG);

        mVolleyQueue.add(jsonObjRequest);
    }

    private void enterStatiumLocation() {
        Intent intent = new Intent(mContext,StadiumPositionActivity.class);
        // groupOrder goes in as an extra and is still null if the user taps before the details
        // load. The "type" extra tells the target screen where it was opened from.
        intent.putExtra("groupOrder", groupOrder);
        intent.putExtra("type","ticketdetail");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (mVolleyQueue != null) {
            // Cancels the detail request or the return request if one is still pending, then stops
            // this activity's queue.
            mVolleyQueue.cancelAll(TAG);
            mVolleyQueue.stop();
        }
        super.onDestroy();
    }
}
