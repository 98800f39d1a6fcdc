package com.privevel.mobile.hisports.view.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privevel.mobile.hisports.R;

/**
 * 6 位数字密码输入框：每个格子以圆点显示一位已输入的数字
 */
public class GridPasswordView extends FrameLayout {
	private static final int PASSWORD_LENGTH = 6;

	private EditText et_input;
	private TextView[] tv_cells = new TextView[PASSWORD_LENGTH];
	private OnPasswordChangedListener listener;

	public interface OnPasswordChangedListener {
		/** 每次输入或删除后回调 */
		void onChanged(String psw);

		/** 输满 6 位时回调 */
		void onMaxLength(String psw);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int line = Math.max(1, (int) getResources().getDisplayMetrics().density);

		LinearLayout ll_grid = new LinearLayout(context);
		ll_grid.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			TextView tv_cell = new TextView(context);
			tv_cell.setGravity(Gravity.CENTER);
			tv_cell.setTextSize(20);
			tv_cell.setTextColor(getResources().getColor(R.color.black));
			GradientDrawable border = new GradientDrawable();
			border.setColor(getResources().getColor(R.color.white));
			border.setStroke(line, getResources().getColor(R.color.gray));
			tv_cell.setBackgroundDrawable(border);
			ll_grid.addView(tv_cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			tv_cells[i] = tv_cell;
		}
		addView(ll_grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 透明的输入框盖在格子上，接收点击与键盘输入
		et_input = new EditText(context);
		et_input.setBackgroundColor(Color.TRANSPARENT);
		et_input.setTextColor(Color.TRANSPARENT);
		et_input.setCursorVisible(false);
		et_input.setLongClickable(false);
		et_input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		et_input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String psw = s.toString();
				for (int i = 0; i < PASSWORD_LENGTH; i++) {
					tv_cells[i].setText(i < psw.length() ? "●" : "");
				}
				if (listener != null) {
					listener.onChanged(psw);
					if (psw.length() == PASSWORD_LENGTH) {
						listener.onMaxLength(psw);
					}
				}
			}
		});
		addView(et_input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	public String getPassWord() {
		return et_input.getText().toString();
	}

	public void clearPassword() {
		et_input.setText("");
	}
}
