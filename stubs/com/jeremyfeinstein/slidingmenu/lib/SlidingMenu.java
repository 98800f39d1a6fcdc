// Stands in for jfeinstein's SlidingMenu library: a left menu behind the activity's content; the content
// slides aside (by the menu width, i.e. all but the behind offset) to show it, by call or by dragging.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	public static final int SLIDING_CONTENT = 1;
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private float mFadeDegree;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mMenuShowing;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;

	private final int mTouchSlop;
	private final int mTouchMargin;
	private float mDownX;
	private float mDownOffset;
	private boolean mTracking;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind);
		addView(mAbove);
		mBehind.setVisibility(View.INVISIBLE);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTouchMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	public void setMode(int mode) {
		// The library also takes RIGHT and LEFT_RIGHT, with a second menu on the right. This stub
		// has only the left menu and rejects every other mode.
		if (mode != LEFT) {
			throw new IllegalArgumentException("only the LEFT mode is supported");
		}
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** Moves the activity's content view into this menu's content place and puts the menu in its stead. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// The library also takes SLIDING_WINDOW, which slides the whole window décor. This stub
		// only wraps the content view and rejects any other style.
		if (slideStyle != SLIDING_CONTENT) {
			throw new IllegalArgumentException("only SLIDING_CONTENT is supported");
		}
		if (getParent() != null) {
			throw new IllegalStateException("This SlidingMenu appears to already be attached");
		}
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		if (content != null) {
			contentParent.removeView(content);
			mAbove.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			if (content.getBackground() == null) {
				// The content must hide the menu behind it.
				TypedArray a = activity.getTheme().obtainStyledAttributes(
						new int[] { android.R.attr.windowBackground });
				int background = a.getResourceId(0, 0);
				a.recycle();
				if (background != 0) {
					content.setBackgroundResource(background);
				}
			}
		}
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mBehind, true);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/** There is no right-hand (secondary) menu. */
	public boolean isSecondaryMenuShowing() {
		return false;
	}

	public void showMenu() {
		setShowing(true);
	}

	public void showContent() {
		setShowing(false);
	}

	private void setShowing(boolean showing) {
		boolean changed = mMenuShowing != showing;
		mMenuShowing = showing;
		// The content jumps straight to its new place, and the opened or closed listener runs at
		// once, on the caller's stack. The library instead scrolls the content smoothly and calls
		// these listeners only when the scroll has finished.
		setOffset(showing ? menuWidth() : 0);
		if (changed) {
			if (showing && mOpenedListener != null) {
				mOpenedListener.onOpened();
			} else if (!showing && mClosedListener != null) {
				mClosedListener.onClosed();
			}
		}
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void setOffset(float offset) {
		mAbove.setTranslationX(offset);
		mBehind.setVisibility(offset > 0 || mMenuShowing ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mBehind.layout(0, 0, Math.max(0, width - mBehindOffset), height);
		mAbove.layout(0, 0, width, height);
		if (!mDragging) {
			setOffset(mMenuShowing ? menuWidth() : 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float offset = mAbove.getTranslationX();
		int menuWidth = menuWidth();
		if (offset <= 0 || menuWidth == 0) {
			return;
		}
		if (mFadeDegree > 0) {
			int alpha = (int) (255 * mFadeDegree * (1 - offset / menuWidth));
			canvas.save();
			canvas.clipRect(0, 0, offset, getHeight());
			canvas.drawColor(Color.argb(alpha, 0, 0, 0));
			canvas.restore();
		}
		if (mShadowDrawable != null && mShadowWidth > 0) {
			mShadowDrawable.setBounds((int) offset - mShadowWidth, 0, (int) offset, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownOffset = mAbove.getTranslationX();
			mDragging = false;
			if (mMenuShowing) {
				// A touch on the shifted content closes the menu; the content itself gets none.
				mTracking = mDownX >= mDownOffset;
				return mTracking;
			}
			mTracking = mTouchModeAbove == TOUCHMODE_FULLSCREEN
					|| (mTouchModeAbove == TOUCHMODE_MARGIN && mDownX <= mTouchMargin);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mTracking && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				float offset = mDownOffset + ev.getX() - mDownX;
				setOffset(Math.max(0, Math.min(menuWidth(), offset)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			if (mDragging) {
				mDragging = false;
				// Here the result depends only on whether the drag ended past half the menu width.
				// The library also weighs the fling velocity, so a quick short flick that opens or
				// closes the menu there snaps back here.
				setShowing(mAbove.getTranslationX() > menuWidth() / 2f);
			} else if (mMenuShowing) {
				showContent();
			}
			return true;
		default:
			return true;
		}
	}
}
