package com.privevel.mobile.hisports.utils.alphasort;

import java.util.Comparator;

/**
 * 分组字母排序：A-Z，#排最后
 */
public class LanguageComparator_EN implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		if (lhs.equals(rhs)) {
			return 0;
		}
		if ("#".equals(lhs)) {
			return 1;
		}
		if ("#".equals(rhs)) {
			return -1;
		}
		return lhs.compareTo(rhs);
	}
}
