package com.privevel.mobile.hisports.utils.alphasort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 按关键字分组的列表：每个关键字一组，组的顺序由关键字排序决定
 */
public class HashList<K, V> {
	private KeySort<K, V> keySort;
	private List<K> keyArr = new ArrayList<K>();
	private HashMap<K, List<V>> map = new HashMap<K, List<V>>();

	public HashList(KeySort<K, V> keySort) {
		this.keySort = keySort;
	}

	/** 按关键字放入所在的组，没有该组时新建 */
	public void add(V v) {
		K key = keySort.getKey(v);
		if (!map.containsKey(key)) {
			keyArr.add(key);
			map.put(key, new ArrayList<V>());
		}
		map.get(key).add(v);
	}

	/** 组数 */
	public int size() {
		return keyArr.size();
	}

	public void sortKeyComparator(Comparator<K> comparator) {
		Collections.sort(keyArr, comparator);
	}

	public List<V> getValueListIndex(int index) {
		return map.get(keyArr.get(index));
	}

	public V getValueIndex(int index, int childIndex) {
		return getValueListIndex(index).get(childIndex);
	}

	/** 关键字所在组的位置，没有时为-1 */
	public int indexOfKey(K key) {
		return keyArr.indexOf(key);
	}
}
