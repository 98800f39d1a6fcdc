package com.privevel.mobile.hisports.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的 ListView。
 */
public class XListView extends ListView {

	private static final float OFFSET_RADIO = 1.8f;

	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private View mHeaderView;
	private View mHeaderContent;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHint;
	private int mFooterPull;
	private boolean mIsFooterReady = false;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.layout_xlistview_header, this, false);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderHeight(0);
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.layout_xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在所有调用方的 footer 之后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/** 是否可加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(false);
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderTime.setText("最近更新：" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
			mHeaderTime.setVisibility(View.VISIBLE);
		}
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		if (height < 0)
			height = 0;
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
		if (mPullRefreshing) {
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHint.setText("正在刷新...");
		} else {
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderHint.setText(height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void setFooterState(boolean ready) {
		if (mPullLoading) {
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterHint.setText("正在加载...");
		} else {
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHint.setText(ready ? "松开载入更多" : "查看更多");
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderHeight(mHeaderHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mPullLoading || !mEnablePullLoad)
			return;
		mPullLoading = true;
		setFooterState(false);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private boolean atBottom() {
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1)
				mLastY = ev.getRawY();
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && atBottom() && deltaY < 0) {
				mFooterPull -= deltaY;
				setFooterState(mFooterPull > mHeaderHeight);
			}
			break;
		default:
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mEnablePullLoad && !mPullLoading && mFooterPull > mHeaderHeight && atBottom()) {
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
