package com.privevel.mobile.hisports.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮，点击切换选中状态
 */
public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.checkboxStyle);
	}
}
