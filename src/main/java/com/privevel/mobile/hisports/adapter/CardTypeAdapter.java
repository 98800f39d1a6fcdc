/*
 * Lists the card types open to a user. Each row shows a card's name, how it is consumed, its
 * validity, sale price and price description. Taps on the row's order area go to the
 * IOnCardTypeItemClick callback from UserCardTypeActivity, with only the row position. The
 * caller's list is kept by reference and read only in getCount and getView.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.UserCardTypeActivity;
import com.privevel.mobile.hisports.bean.CardTypeItem;
import com.privevel.mobile.hisports.utils.TextUtils;

import java.util.List;

/**
 * 用户名下卡列表的适配器
 *
 */
public class CardTypeAdapter extends BaseAdapter {
    private static final String TAG = CardTypeAdapter.class.getSimpleName();
    LayoutInflater layoutInflater;
    List<CardTypeItem> cardTypeItems;
    Context mContext;
    UserCardTypeActivity.IOnCardTypeItemClick cardTypeItemClick;

    public CardTypeAdapter(Context context, List<CardTypeItem> cardTypeItems
            , UserCardTypeActivity.IOnCardTypeItemClick cardTypeItemClick) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.cardTypeItems = cardTypeItems;
        this.cardTypeItemClick = cardTypeItemClick;
    }

    @Override
    public int getCount() {
        return cardTypeItems.size();
    }

    /**
     * Items and IDs are not exposed (null and 0). Rows are identified only by the position handed
     * to the click callback.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_card_type, null);
        }

        CardTypeItem cardTypeItem = cardTypeItems.get(position);
        TextView tv_card_type_name = (TextView) v.findViewById(R.id.tv_card_type_name);
        TextView tv_consume_type = (TextView) v.findViewById(R.id.tv_consume_type);

        TextView tv_show_times = (TextView) v.findViewById(R.id.tv_show_times);
        TextView tv_valid_time = (TextView) v.findViewById(R.id.tv_valid_time);
        TextView tv_cost_money = (TextView) v.findViewById(R.id.tv_cost_money);
        TextView tv_times = (TextView) v.findViewById(R.id.tv_times);
        TextView tv_price_desc = (TextView) v.findViewById(R.id.tv_price_desc);
        tv_card_type_name.setText(cardTypeItem.Name);
        // ConsumeType is compared as a string with the literal first, so a null value falls to the
        // else branch without a NullPointerException. 1 shows a duration from Count, 2 a use count
        // from Count, and 3 a face value from CardPrice. Any other value blanks only tv_times; the
        // two labels keep what a recycled row last showed.
        if ("1".equals(cardTypeItem.ConsumeType)) {//计时消费
            tv_consume_type.setText("计时消费");
            tv_show_times.setText("时长");
            tv_times.setText(cardTypeItem.Count);

        } else if ("2".equals(cardTypeItem.ConsumeType)) {//计次消费
            tv_consume_type.setText("计次消费");
            tv_show_times.setText("次数");
            tv_times.setText(cardTypeItem.Count);
        } else if ("3".equals(cardTypeItem.ConsumeType)) {//计价消费
            tv_consume_type.setText("计价消费");
            tv_show_times.setText("卡面金额");
            // Prices go through TextUtils.parseOrderPrice before the yuan sign is prefixed.
            // SalePrice below is converted the same way.
            tv_times.setText("¥" + TextUtils.parseOrderPrice(cardTypeItem.CardPrice));
        } else {
            tv_times.setText("");
        }
        tv_valid_time.setText(cardTypeItem.DurationDay);

        tv_cost_money.setText("¥" + TextUtils.parseOrderPrice(cardTypeItem.SalePrice));
        tv_price_desc.setText(cardTypeItem.PriceIntro);
        LinearLayout ll_order = (LinearLayout) v.findViewById(R.id.ll_order);
        // A fresh listener is set on every bind, so a recycled row reports the position it is
        // bound to now.
        ll_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardTypeItemClick.click(position);
            }
        });
        return v;
    }
}
