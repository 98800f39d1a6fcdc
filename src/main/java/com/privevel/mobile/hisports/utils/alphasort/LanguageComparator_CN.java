package com.privevel.mobile.hisports.utils.alphasort;

import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Comparator;

/**
 * 联系人按名字的拼音排序
 */
public class LanguageComparator_CN implements Comparator<ContactInfoBase> {

	@Override
	public int compare(ContactInfoBase lhs, ContactInfoBase rhs) {
		return toPinyin(lhs.getName()).compareTo(toPinyin(rhs.getName()));
	}

	private String toPinyin(String name) {
		StringBuilder sb = new StringBuilder();
		if (name != null) {
			for (char c : name.trim().toCharArray()) {
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
				if (pinyin != null && pinyin.length > 0) {
					sb.append(pinyin[0]);
				} else {
					sb.append(Character.toLowerCase(c));
				}
			}
		}
		return sb.toString();
	}
}
