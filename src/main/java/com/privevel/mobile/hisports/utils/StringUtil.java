package com.privevel.mobile.hisports.utils;

import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hisports.utils.alphasort.AssortPinyinList;
import com.privevel.mobile.hisports.utils.alphasort.LanguageComparator_EN;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {

	/** 32 位小写十六进制 MD5 */
	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				int v = b & 0xff;
				if (v < 16)
					sb.append('0');
				sb.append(Integer.toHexString(v));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** 手机号：1 开头的 11 位数字 */
	public static boolean mobileCheck(String mobile) {
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile.trim());
	}

	private static Date parseTime(String time) {
		if (time == null)
			return null;
		String text = time.trim().replace('T', ' ');
		if (text.length() > 19)
			text = text.substring(0, 19);
		String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 日期："2015-06-10" */
	public static String getmytime(String time) {
		Date date = parseTime(time);
		if (date == null)
			return time == null ? "" : time;
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** 距今的时间："刚刚"、"5分钟前"、"3小时前"、"2天前"，更早显示日期 */
	public static String friendly_time(String time) {
		Date date = parseTime(time);
		if (date == null)
			return time == null ? "" : time;
		long diff = System.currentTimeMillis() - date.getTime();
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		long day = 24 * hour;
		if (diff < minute)
			return "刚刚";
		if (diff < hour)
			return diff / minute + "分钟前";
		if (diff < day)
			return diff / hour + "小时前";
		if (diff < 3 * day)
			return diff / day + "天前";
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** 索引栏字母：首位为"群"（我的球队），后接好友的首字母 */
	public static String[] sortrims(List<ContactInfoBase> contacts) {
		List<String> letters = letters(contacts);
		letters.add(0, "群");
		return letters.toArray(new String[letters.size()]);
	}

	/** 索引栏字母：好友的首字母 */
	public static String[] sortrims1(List<ContactInfoBase> contacts) {
		List<String> letters = letters(contacts);
		return letters.toArray(new String[letters.size()]);
	}

	private static List<String> letters(List<ContactInfoBase> contacts) {
		AssortPinyinList assort = new AssortPinyinList();
		List<String> letters = new ArrayList<String>();
		if (contacts != null) {
			for (ContactInfoBase contact : contacts) {
				String letter = assort.getFirstChar(contact);
				if (!letters.contains(letter))
					letters.add(letter);
			}
		}
		Collections.sort(letters, new LanguageComparator_EN());
		return letters;
	}
}
