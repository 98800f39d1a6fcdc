package com.privevel.mobile.hisports.utils.alphasort;

/**
 * 用于分组的关键字排序
 * 
 *
 * @param <K>
 * @param <V>
 */
public interface KeySort<K, V> {

	/**
	 * Returns the key that decides which group o is placed in.
	 */
	public K getKey(V o);
	
	
}
