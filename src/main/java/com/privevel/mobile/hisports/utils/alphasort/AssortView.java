package com.privevel.mobile.hisports.utils.alphasort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privevel.mobile.hisports.R;

/**
 * 右侧字母索引条：竖排显示字母，按下或滑动时告知所指的字母
 */
public class AssortView extends View {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String letter);

		void onTouchAssortUP();
	}

	private String[] assort = new String[0];
	private Paint paint = new Paint();
	private int selectIndex = -1;
	private OnTouchAssortListener onTouch;

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAssort(String[] assort) {
		this.assort = assort == null ? new String[0] : assort;
		selectIndex = -1;
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
		this.onTouch = onTouch;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (assort.length == 0) {
			return;
		}
		int height = getHeight();
		int width = getWidth();
		float interval = (float) height / assort.length;
		paint.setAntiAlias(true);
		paint.setTextSize(Math.min(interval * 0.7f, width * 0.8f));
		for (int i = 0; i < assort.length; i++) {
			paint.setColor(getResources().getColor(i == selectIndex ? R.color.title_text : R.color.tab_text_dark));
			paint.setFakeBoldText(i == selectIndex);
			float x = (width - paint.measureText(assort[i])) / 2;
			float y = interval * i + interval * 0.75f;
			canvas.drawText(assort[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (assort.length == 0) {
			return super.onTouchEvent(event);
		}
		int index = (int) (event.getY() / getHeight() * assort.length);
		if (index < 0) {
			index = 0;
		} else if (index >= assort.length) {
			index = assort.length - 1;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (event.getAction() == MotionEvent.ACTION_DOWN || index != selectIndex) {
				selectIndex = index;
				if (onTouch != null) {
					onTouch.onTouchAssortListener(assort[index]);
				}
				invalidate();
			}
			break;
		default:
			selectIndex = -1;
			if (onTouch != null) {
				onTouch.onTouchAssortUP();
			}
			invalidate();
			break;
		}
		return true;
	}
}
