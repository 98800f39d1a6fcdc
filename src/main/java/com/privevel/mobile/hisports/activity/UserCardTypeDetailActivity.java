/*
 * Displays one membership card type and leads toward buying it. onCreate takes the full list of
 * card types and an index from the intent and picks that entry. Once the views are bound, fillData
 * copies the entry's fields into the labels. The agreement text opens the stadium's agreement
 * page. The buy button is visible only when the card is sold in the app; it checks login and
 * agreement state before opening UserCardInfoAdditionActivity with the same list and index. The
 * title bar offers back and a home shortcut to MainActivity.
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.CardTypeItem;
import com.privevel.mobile.hisports.logic.UserCardActivityManager;
import com.privevel.mobile.hisports.utils.AlertUtils;
import com.privevel.mobile.hisports.utils.TextUtils;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class UserCardTypeDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = UserCardTypeDetailActivity.class
            .getSimpleName();
    /**
     * Position of the shown card in cardTypeItems; it is forwarded unchanged so the next screen
     * can pick the same entry.
     */
    private int index;
    private CardTypeItem cardTypeItem;
    private TextView tv_card_type_name;
    private TextView tv_consume_type;
    private TextView tv_duration_day;
    private TextView tv_cost_money;
    private TextView tv_card_price;
    private TextView tv_times;
    private TextView tv_show_times;
    private TextView tv_is_renewals;
    private TextView tv_price_desc;
    private TextView tv_use_info;
    private TextView tv_agreement;
    private TextView bt_buy;
    private List<CardTypeItem> cardTypeItems;
    private String stadiumName;
    private CheckBox cb_agreement;

    private Request<JSONObject> jsonObjRequest;
    private RequestQueue mVolleyQueue;
    private ProgressHUD _pdPUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_card_type_detail);

        UserCardActivityManager.getInstance().pushActivity(this);
        // Requires the "cardTypeItems" extra to hold a list with more than index entries. The cast
        // is unchecked, so the element type is not verified here.
        cardTypeItems = (List<CardTypeItem>) getIntent().getSerializableExtra(
                "cardTypeItems");
        // Index defaults to 0 when the extra is missing, which selects the first card type.
        index = getIntent().getIntExtra("index", 0);
        cardTypeItem = cardTypeItems.get(index);
        stadiumName = getIntent().getStringExtra("stadiumName");
        initTitle();
        // initViews must run before fillData, which writes into the fields initViews assigns.
        initViews();
        // A null entry in the list leaves every label at its layout default.
        if (cardTypeItem != null) {
            fillData();
        }
    }

    private void fillData() {
        tv_card_type_name.setText(cardTypeItem.Name);
        tv_duration_day.setText(cardTypeItem.DurationDay);
        // ConsumeType sets how the amount row reads. "1" is a timed card showing Count under 时长
        // (duration). "2" is a per-use card showing Count under 次数 (times). "3" is a stored-value
        // card showing CardPrice as ¥…元 under 卡面金额 (face value). Any other value leaves these
        // three views untouched.
        if ("1".equals(cardTypeItem.ConsumeType)) {
            tv_consume_type.setText("计时卡");
            tv_times.setText(cardTypeItem.Count);
            tv_show_times.setText("时长");
        } else if ("2".equals(cardTypeItem.ConsumeType)) {
            tv_consume_type.setText("计次卡");
            tv_times.setText(cardTypeItem.Count);
            tv_show_times.setText("次数");
        } else if ("3".equals(cardTypeItem.ConsumeType)) {
            tv_consume_type.setText("计价卡");
            tv_times.setText("\u00A5"
                    + TextUtils.parseOrderPrice(cardTypeItem.CardPrice) + "元");
            tv_show_times.setText("卡面金额");
        }
        // The sale price is formatted by the project's TextUtils.parseOrderPrice, not
        // android.text.TextUtils, and wrapped as ¥…元.
        tv_cost_money.setText("\u00A5"
                + TextUtils.parseOrderPrice(cardTypeItem.SalePrice) + "元");
        // The raw CardPrice string is shown here without price formatting.
        tv_card_price.setText(cardTypeItem.CardPrice);

        // Recharge is compared case-insensitively with "true": a match shows 是 (yes), while null
        // or any other value shows 否 (no).
        if ("true".equalsIgnoreCase(cardTypeItem.Recharge)) {
            tv_is_renewals.setText("是");
        } else {
            tv_is_renewals.setText("否");
        }

        tv_price_desc.setText(cardTypeItem.PriceIntro);
        tv_use_info.setText(cardTypeItem.Detail);
        // The link text is the stadium name followed by 会员卡售卖协议 (membership card sales agreement).
        // A missing stadiumName extra would put "null" in front of it.
        tv_agreement.setText(stadiumName + "会员卡售卖协议");

        // SaleInApp alone decides whether the buy button is reachable; GONE also removes the
        // button's space from the layout.
        if ("true".equalsIgnoreCase(cardTypeItem.SaleInApp)) {
            bt_buy.setVisibility(View.VISIBLE);
        } else {
            bt_buy.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        tv_card_type_name = (TextView) findViewById(R.id.tv_card_type_name);
        tv_consume_type = (TextView) findViewById(R.id.tv_consume_type);
        tv_duration_day = (TextView) findViewById(R.id.tv_duration_day);
        tv_cost_money = (TextView) findViewById(R.id.tv_cost_money);
        tv_card_price = (TextView) findViewById(R.id.tv_card_price);
        tv_times = (TextView) findViewById(R.id.tv_times);
        tv_is_renewals = (TextView) findViewById(R.id.tv_is_renewals);
        tv_price_desc = (TextView) findViewById(R.id.tv_price_desc);
        tv_use_info = (TextView) findViewById(R.id.tv_use_info);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        tv_show_times = (TextView) findViewById(R.id.tv_show_times);
        bt_buy = (TextView) findViewById(R.id.bt_buy);
        // Both clickable views share this activity's onClick, which dispatches on view id.
        bt_buy.setOnClickListener(this);
        cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
    }

    private void buyCardReq() {
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        String _api_uri_str = "api/Card/GetCardType?stadiumID=";
        String url = String
                .format("http://webapi.cardshop.example/%s", _api_uri_str);
        Log.d(TAG, "loadCardTypeInfo url:" + url);
        Uri.Builder b = Uri.parse(url).buildUpon();
        jsonObjRequest = new MyJsonRequest(Request.Method.GET, b.toString(), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }

                        if (response != null
                                && !android.text.TextUtils.isEmpty(response.toString())) {
                            String json = response.toString();
                            Log.d(TAG, "json:" + json);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mContext,
                                getString(R.string.st_message_data_error),
                                Toast.LENGTH_SHORT).show();
                        if (_pdPUD != null) {
                            _pdPUD.dismiss();
                        }
                    }
                });

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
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
        tv_title.setText("会员卡详情");
        // The right header item is made visible here and labelled 首页 (home).
        TextView tv_head_text_right = (TextView) findViewById(R.id.tv_head_text_right);
        tv_head_text_right.setVisibility(View.VISIBLE);
        tv_head_text_right.setText("首页");
        tv_head_text_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens MainActivity and finishes only this activity.
                Intent i = new Intent(mContext, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Callbacks from the agreement dialog. In the listener built by preBuyUserCard, aggre
     * continues to the card info screen and lookLater does nothing.
     */
    public static interface IOnCardAgreementListener {

        public void lookLater();

        public void aggre();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agreement:
                enterAgreementPage();
                break;
            case R.id.bt_buy:
                preBuyUserCard();
                break;
            default:
                break;
        }
    }

    /**
     * The agreement page is keyed by the StadiumID of the shown card type.
     */
    private void enterAgreementPage() {
        Intent i = new Intent(mContext, UserCardPayAggrementActivity.class);
        i.putExtra("stadiumid", cardTypeItem.StadiumID);
        startActivity(i);
    }

    /**
     * Three outcomes. With no logged-in user (userInfo null), the login screen opens with
     * auth=true and the purchase stops. With a user but the agreement box unchecked, the agreement
     * dialog is shown and only its aggre callback moves on. With the box checked, the card info
     * screen opens at once.
     */
    private void preBuyUserCard() {
        if (userInfo == null) {
            Intent i1 = new Intent(mContext, LoginActivity.class);
            i1.putExtra("auth", true);
            startActivity(i1);
        } else {
            if (!cb_agreement.isChecked()) {
                // The cast requires mContext to be a FragmentActivity instance, since the dialog
                // helper takes that type.
                AlertUtils.showUserCardAggrementDialog(
                        (FragmentActivity) mContext,
                        new IOnCardAgreementListener() {
                            @Override
                            public void lookLater() {

                            }

                            @Override
                            public void aggre() {
                                enterUserCardInfoAdditional();
                            }
                        });
            } else {
                enterUserCardInfoAdditional();
            }
        }
    }

    /**
     * Forwards the index and the whole list rather than the single CardTypeItem, so the next
     * screen must select the entry again; stadiumName is not passed on.
     */
    protected void enterUserCardInfoAdditional() {
        Intent i = new Intent(mContext, UserCardInfoAdditionActivity.class);
        i.putExtra("index", index);
        i.putExtra("cardTypeItems",
                (Serializable) UserCardTypeDetailActivity.this.cardTypeItems);
        startActivity(i);
    }
}
