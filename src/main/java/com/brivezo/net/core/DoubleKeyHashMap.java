/*
 * Stores values under a pair of keys by nesting a ConcurrentHashMap keyed by the second key inside
 * an outer one keyed by the first. Writes create the inner map on demand. Reads and removals go
 * through the outer map first. Whole groups sharing a first key can be fetched or dropped at once.
 */
package com.brivezo.net.core;

import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个内部为{@link ConcurrentHashMap}的HashMap,用以实现同时拥有两个KEY.
 */
public class DoubleKeyHashMap<K1, K2, V> {

	/**
	 * Outer map whose values are the inner maps, one per first key; only put creates them.
	 */
	private ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> table;
	
	public DoubleKeyHashMap() {
		this.table = new ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>>();
	}

	public void clear() {
		if (table.size() > 0) {
			for (ConcurrentHashMap<K2, V> map : table.values()) {
				map.clear();
			}
			
			table.clear();
		}
	}

    public boolean containsKey(K1 firstKey) {
        return table.containsKey(firstKey);
    }

	public boolean containsKey(K1 firstKey, K2 secondKey) {
		return table.containsKey(firstKey) ? table.get(firstKey).containsKey(
				secondKey) : false;
	}

	/**
	 * A null key returns null here rather than reaching ConcurrentHashMap, which rejects null
	 * keys.
	 */
	public V get(K1 firstKey, K2 secondKey) {
		if (firstKey == null || secondKey == null)
			return null;

		ConcurrentHashMap<K2, V> map = table.get(firstKey);
		return map != null ? map.get(secondKey) : null;
	}

	public ConcurrentHashMap<K2, V> get(K1 firstKey) {
		return table.get(firstKey);
	}

	public Set<K1> getFirstKeys() {
		// 通过AbstractMap调用keySet, 避免依赖ConcurrentHashMap.KeySetView
		return ((AbstractMap<K1, ConcurrentHashMap<K2, V>>) table).keySet();
	}

	/**
	 * The inner map is created only the first time a first key is seen; later puts add to that
	 * map.
	 */
	public void put(K1 firstKey, K2 secondKey, V value) {
		if (table.containsKey(firstKey)) {
			table.get(firstKey).put(secondKey, value);
		} else {
			ConcurrentHashMap<K2, V> map = new ConcurrentHashMap<K2, V>();
			map.put(secondKey, value);
			table.put(firstKey, map);
		}
	}

	public void remove(K1 firstKey) {
		if (firstKey == null || table.size() <= 0)
			return;

		ConcurrentHashMap<K2, V> map = table.get(firstKey);
		if (map != null) {
			map.clear();
		}

		table.remove(firstKey);
	}

	/**
	 * The inner map stays in place even when it becomes empty, so containsKey(firstKey) still
	 * reports true afterwards.
	 */
	public void remove(K1 firstKey, K2 secondKey) {
		if (firstKey == null || secondKey == null)
			return;

		if (table.containsKey(firstKey)) {
			ConcurrentHashMap<K2, V> map = table.get(firstKey);
			if (map != null) {
				map.remove(secondKey);
			}
		}
	}
}
