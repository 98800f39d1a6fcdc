package com.privevel.mobile.hisports.utils.alphasort;

import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 联系人按名字拼音首字母分组（A-Z，其余归入#）
 */
public class AssortPinyinList {

	private HashList<String, ContactInfoBase> hashList = new HashList<String, ContactInfoBase>(
			new KeySort<String, ContactInfoBase>() {
				@Override
				public String getKey(ContactInfoBase value) {
					return getFirstChar(value);
				}
			});

	/**
	 * 名字第一个字的拼音首字母（大写）；英文字母取其大写，其他字符为#
	 */
	public String getFirstChar(ContactInfoBase value) {
		String name = value.getName();
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		char first = name.trim().charAt(0);
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
		if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
			first = pinyin[0].charAt(0);
		}
		first = Character.toUpperCase(first);
		if (first >= 'A' && first <= 'Z') {
			return String.valueOf(first);
		}
		return "#";
	}

	public HashList<String, ContactInfoBase> getHashList() {
		return hashList;
	}
}
