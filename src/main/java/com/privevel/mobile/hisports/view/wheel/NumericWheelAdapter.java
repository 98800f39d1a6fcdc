package com.privevel.mobile.hisports.view.wheel;

/**
 * 数字滚轮的数据：从 minValue 到 maxValue 的整数
 */
public class NumericWheelAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	int getItemsCount() {
		return maxValue - minValue + 1;
	}

	String getItem(int index) {
		return Integer.toString(minValue + index);
	}
}
