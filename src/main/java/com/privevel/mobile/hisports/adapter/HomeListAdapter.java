/*
 * Binds a list of HomeInfo.Stadium entries to list rows, filling each row with the stadium's logo,
 * star rating, prices, distance and name. getView reuses a recycled row when one is given and tags
 * the row container with its stadium. Clicks on that container go to this adapter's onClick, which
 * opens BadMintonOrderDetailActivity. A separate reserve button opens
 * BadMintonOrderScreeningActivity and also passes the first idle court date and the stadium
 * itself. Distance text depends on the shared static MainActivity.MyLocation.
 */
package com.privevel.mobile.hisports.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.BadMintonOrderDetailActivity;
import com.privevel.mobile.hisports.activity.BadMintonOrderScreeningActivity;
import com.privevel.mobile.hisports.activity.MainActivity;
import com.privevel.mobile.hisports.bean.HomeInfo;
import com.privevel.mobile.hisports.tool.Options;
import com.privevel.mobile.hisports.utils.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *<pre>
 * @DESC : 首页球场列表适配器
 *</pre>
 */
public class HomeListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;

    /**
     * The constructor replaces this initial list with the caller's list reference, so later
     * changes to that list show only after the caller notifies the adapter.
     */
    private List<HomeInfo.Stadium> stadiumlist = new ArrayList<HomeInfo.Stadium>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public HomeListAdapter(Context context, List<HomeInfo.Stadium> list) {
        this.mContext = context;
        this.stadiumlist = list;
    }

    @Override
    public int getCount() {
        return stadiumlist.size();
    }

    @Override
    public Object getItem(int position) {
        return stadiumlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HomeInfo.Stadium stadium = stadiumlist.get(position);
        // A recycled row is reused as is, so every view in it is rebound below, and any state left
        // from its previous stadium is overwritten.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_home_item, null);
        }
        ImageView iv_intranet_image = (ImageView) convertView.findViewById(R.id.iv_intranet_image);
        imageLoader.displayImage(stadium.logo, iv_intranet_image, Options.getStatiumListLogoOptions());
        LinearLayout rl_layout = (LinearLayout) convertView.findViewById(R.id.rl_layout);
        // The tag carries the stadium to the shared onClick; it is reset on each bind because rows
        // are recycled across positions.
        rl_layout.setTag(stadium);
        rl_layout.setOnClickListener(this);

        RatingBar rb_star = (RatingBar) convertView.findViewById(R.id.rb_star);
        rb_star.setRating(stadium.star);

        TextView tv_price2 = (TextView) convertView.findViewById(R.id.tv_price2);

        // Only partner stadiums (partnerlevel > 0) show lowprice struck through beside the
        // lelowprice shown in tv_price; other stadiums hide it.
        if (stadium.partnerlevel > 0) {
            tv_price2.setVisibility(View.VISIBLE);
            tv_price2.setText("￥" + stadium.lowprice + "元");
            tv_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tv_price2.setVisibility(View.GONE);
        }

        TextView tv_subject_title = (TextView) convertView.findViewById(R.id.tv_subject_pending_item);//名称
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_time_pending_item);
        TextView tv_name_pending_item = (TextView) convertView.findViewById(R.id.tv_name_pending_item);//距离
        TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);//价格
        tv_price.setText("￥" + stadium.lelowprice + "元  ");
        tv_price.getPaint().setFakeBoldText(true);


        // Distance is shown only when a location with a non-empty city exists. The getDistance
        // result is divided by 1000.0 before the KM suffix, so 2500 prints as "2.5KM / " plus the
        // district. A non-numeric stadium longitude or latitude makes Double.parseDouble throw
        // NumberFormatException.
        if (MainActivity.MyLocation != null && MainActivity.MyLocation.getCity() != null && !"".equals(MainActivity.MyLocation.getCity())) {
            tv_name_pending_item.setText(AppUtil.getDistance(MainActivity.MyLocation.getLongitude(), MainActivity.MyLocation.getLatitude(), Double.parseDouble(stadium.longitude), Double.parseDouble(stadium.latitude)) / 1000.0 + "KM" + " / " + stadium.district);
        } else {
            tv_name_pending_item.setText("");
        }

        tv_subject_title.setText(stadium.name);

        TextView tv_reserve = (TextView) convertView.findViewById(R.id.tv_reserve);
        // The reserve button is visible only when dailyidlecourt has entries, and a view that is
        // GONE gets no clicks. This keeps the click handler's get(0) from reaching an empty list.
        if (stadium.dailyidlecourt.size() > 0) {
            tv_reserve.setVisibility(View.VISIBLE);
        } else {
            tv_reserve.setVisibility(View.GONE);
        }

        tv_reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(mContext, BadMintonOrderScreeningActivity.class);//羽毛球订单筛选
                // stadiumid must be a decimal integer string; otherwise Integer.parseInt throws
                // and the activity is not started.
                mIntent.putExtra("stadiumid", Integer.parseInt(stadium.stadiumid));
                // As in onClick, a missing or empty first id falls back to -1.
                String[] ids = stadium.courttypeids.split(",");
                mIntent.putExtra("courttypeid", ids.length > 0 && !"".equals(ids[0]) ? Integer.parseInt(ids[0]) : -1);
                // The screening screen starts on the first idle court's date.
                mIntent.putExtra("date", stadium.dailyidlecourt.get(0).courtdate);
                mIntent.putExtra("stadium", stadium);
                mContext.startActivity(mIntent);
            }
        });

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The tag was set in getView, so the view must be a row container bound there.
        HomeInfo.Stadium stadium = (HomeInfo.Stadium) view.getTag();
        Intent intent = new Intent(mContext, BadMintonOrderDetailActivity.class);//预定页面
        intent.putExtra("stadiumid", Integer.parseInt(stadium.stadiumid));
        // split drops trailing empty strings: "3,5" gives 3, "" gives [""] (the empty-string
        // branch yields -1), and "," gives a zero-length array (the outer else yields -1).
        String[] ids = stadium.courttypeids.split(",");
        if (ids.length > 0) {
            if (!"".equals(ids[0])) {
                intent.putExtra("courttypeid", Integer.parseInt(ids[0]));//场地
            } else {
                intent.putExtra("courttypeid", -1);//场地
            }
        } else {
            intent.putExtra("courttypeid", -1);//场地
        }

        mContext.startActivity(intent);
    }
}
