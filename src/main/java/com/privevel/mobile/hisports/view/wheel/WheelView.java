package com.privevel.mobile.hisports.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privevel.mobile.hisports.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动逐项滚动，中间一行为当前项（后跟标签）
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private String label;
	private boolean isCyclic = false;
	private int currentItem = 0;
	private int itemHeight;
	private float lastY;
	private float scrollingOffset;
	private boolean isScrolling = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		itemHeight = (int) (36 * context.getResources().getDisplayMetrics().density);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count > 0 && currentItem >= count) {
			int old = currentItem;
			currentItem = count - 1;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else {
				index = Math.max(0, Math.min(index, count - 1));
			}
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float centerY = getHeight() / 2f;
		paint.setTextSize(itemHeight * 0.5f);
		paint.setColor(getResources().getColor(R.color.line));
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text = text + label;
			}
			paint.setColor(getResources().getColor(i == 0 ? R.color.black : R.color.gray));
			float y = centerY + i * itemHeight - scrollingOffset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			scrollingOffset += lastY - event.getY();
			lastY = event.getY();
			int steps = (int) (scrollingOffset / itemHeight);
			if (steps != 0) {
				int count = adapter.getItemsCount();
				int target = currentItem + steps;
				if (!isCyclic && (target < 0 || target >= count)) {
					target = Math.max(0, Math.min(target, count - 1));
					scrollingOffset = 0;
				} else {
					scrollingOffset -= steps * itemHeight;
				}
				setCurrentItem(target);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (Math.abs(scrollingOffset) > itemHeight / 2f) {
				setCurrentItem(currentItem + (scrollingOffset > 0 ? 1 : -1));
			}
			scrollingOffset = 0;
			invalidate();
			if (isScrolling) {
				isScrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}
}
