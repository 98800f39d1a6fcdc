/*
 * Shows one membership card's details, taken from the intent's "CardDetail" extra, and lets the
 * user go on to get that card. onCreate must read the extra before initTitle and initView run,
 * because initView fills every text view from it. The buy button sends a user who is not signed in
 * to the login screen. A signed-in user is sent to the claim screen with the same card and the
 * type "iscard".
 */
package com.privevel.mobile.hisports.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.bean.BadMintonOrderDetailEntry;

public class StaduimCardDetailActivity extends BaseActivity implements View.OnClickListener{


    private BadMintonOrderDetailEntry.CardDetail detail ;
    private TextView youxiao_time;
    private TextView charge_mode;
    private TextView card_price;
    private TextView tv_card_name;
    private TextView card_validity;
    private TextView price1;
    private TextView price2;
    private TextView bt_buy;
    private ImageView card_fenxiang;
    private ImageView card_shoucang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_staduimcard_detail);



      // The caller must supply a CardDetail under this key, because initView reads its fields
      // without a null check.
      detail= (BadMintonOrderDetailEntry.CardDetail) getIntent().getSerializableExtra("CardDetail");
        initTitle();
        initView();
    }

    private void initView() {
        tv_card_name = (TextView) findViewById(R.id.tv_card_name);
        tv_card_name.setText(detail.name);
        price1 = (TextView) findViewById(R.id.price1);
        // The presale price is shown as the price to pay, and the card price below it is the
        // crossed-out reference price.
        price1.setText("¥"+detail.presaleprice+"元");
        price2 = (TextView) findViewById(R.id.price2);
        price2.setText("¥"+detail.cardprice+"元");
        price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        bt_buy = (TextView) findViewById(R.id.bt_buy);
        bt_buy.setOnClickListener(this);
        card_validity = (TextView) findViewById(R.id.card_validity);
        card_validity.setText(detail.consumedesc);
        charge_mode = (TextView) findViewById(R.id.charge_mode);
        // Consume type codes 1, 2 and 3 map to timed, per-visit and value-based consumption
        // labels. Any other code leaves the layout's default text in place.
        if("1".equals(detail.consumetype)){
            charge_mode.setText("计时消费");
        }else if("2".equals(detail.consumetype)){
            charge_mode.setText("计次消费");
        }else if("3".equals(detail.consumetype)){
            charge_mode.setText("计价消费");
        }
        youxiao_time = (TextView) findViewById(R.id.youxiao_time);
        // Duration is shown in days, for example 30 becomes "30天".
        youxiao_time.setText(detail.durationday+"天");
        card_price = (TextView) findViewById(R.id.card_price);
        card_price.setText("¥"+detail.cardprice+"元");
        TextView tv_tequan = (TextView) findViewById(R.id.tv_tequan);
        tv_tequan.setText(detail.specright);
        TextView tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
        tv_shuoming.setText(detail.cardintro);

    }

    private void initTitle() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back label behaves the same as the system back key.
                onBackPressed();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("会员卡详情");
        card_fenxiang = (ImageView) findViewById(R.id.card_fenxiang);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_buy:
                // A null userInfo, inherited from BaseActivity, means no one is signed in, so the
                // card is not passed on.
                if(userInfo==null){
                    startActivity(new Intent(this, LoginActivity.class));
                }else{
                    Intent intent = new Intent(mContext, StaduimCardLingQuActivity.class);
                    intent.putExtra("type","iscard");
                    // The same card object is forwarded under the same key, so the next screen can
                    // read it the way this one does.
                    intent.putExtra("CardDetail",detail);
                    startActivity(intent);
                }
                break;
        }

    }
}
