/*
 * Calendar helpers for date pickers: a year range around the current year and the day count of one
 * month.
 */
package com.landenix.framework.util;

import java.util.Calendar;

public class DateUtil {

	/** 年份滚轮的年份：下标 i 为 今年-55+i，共 111 年 */
	public static int[] getYears() {
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		int[] years = new int[111];
		for (int i = 0; i < years.length; i++) {
			// Index 55 holds the current year; index 0 is 55 years before it and index 110 is 55
			// years after.
			years[i] = curYear - 55 + i;
		}
		return years;
	}

	/** 某年某月的天数 */
	public static int calDayByYearAndMonth(String year, String month) {
		Calendar calendar = Calendar.getInstance();
		// Clearing drops today's day of month, so setting a short month cannot roll over into the
		// next one.
		calendar.clear();
		calendar.set(Calendar.YEAR, Integer.parseInt(year.trim()));
		// Month text is 1-based while Calendar.MONTH is 0-based: "2" becomes 1 (February), giving
		// 28 or 29.
		calendar.set(Calendar.MONTH, Integer.parseInt(month.trim()) - 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
