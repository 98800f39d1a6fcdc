package com.privevel.mobile.hisports.utils;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期、价格、尺寸的显示格式。服务器的日期为 "yyyy-MM-dd'T'HH:mm:ss"（可带小数秒和时区），
 * 也接受 "yyyy-MM-dd HH:mm:ss" 和 "yyyy-MM-dd"。无法解析时原样返回。
 */
public class TextUtils {

	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public static int Dp2Px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	private static Date parseDate(String date) {
		if (date == null)
			return null;
		String text = date.trim().replace('T', ' ');
		if (text.length() > 19)
			text = text.substring(0, 19);
		String pattern = text.length() > 10 ? (text.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm") : "yyyy-MM-dd";
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(String date, String pattern) {
		Date d = parseDate(date);
		if (d == null)
			return date == null ? "" : date;
		return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
	}

	private static String week(Date d) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 场地日期的星期："周三" */
	public static String parseMainStadiumListWeek(String courtdate) {
		Date d = parseDate(courtdate);
		if (d == null)
			return courtdate == null ? "" : courtdate;
		return week(d);
	}

	/** 场地日期的月日："6月10日" */
	public static String parseMainStadiumListMonth(String courtdate) {
		return format(courtdate, "M月d日");
	}

	/** "2015-06-10" */
	public static String parseYYYYMMDD2(String date) {
		return format(date, "yyyy-MM-dd");
	}

	/** 今天："2015-06-10" */
	public static String parseYYYYMMDD3() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** "2015-06-10" */
	public static String parseYYYYMMDD4(String date) {
		return format(date, "yyyy-MM-dd");
	}

	/** "2015-06-10 18:30" */
	public static String parseReviewDateFormat(String date) {
		return format(date, "yyyy-MM-dd HH:mm");
	}

	/** 会员卡日期："2015年6月10日" */
	public static String parseUserCardDate(String date) {
		return format(date, "yyyy年M月d日");
	}

	/** 订单日期带星期："2015-06-10 周三" */
	public static String calcuDateForOrderPayDetail(String date) {
		Date d = parseDate(date);
		if (d == null)
			return date == null ? "" : date;
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d) + " " + week(d);
	}

	/** 金额保留两位小数："120.00" */
	public static String parseOrderPrice(String price) {
		if (price == null)
			return "";
		try {
			return new DecimalFormat("0.00").format(Double.parseDouble(price.trim()));
		} catch (NumberFormatException e) {
			return price;
		}
	}
}
