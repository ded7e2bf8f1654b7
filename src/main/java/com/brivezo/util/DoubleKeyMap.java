/*
 * Stores values under a pair of keys as a map of ConcurrentHashMap instances, with one inner map
 * per first key, created by the first put for that key. Lookups go through the outer map and then
 * the inner one. The inner map from get(k1) and the key set from getFirstKeys are the stored
 * objects and views themselves, so changes through them affect this map.
 */
package com.brivezo.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DoubleKeyMap<K1, K2, V> {

    private ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> nestedMap;

    public DoubleKeyMap() {
        this.nestedMap = new ConcurrentHashMap<>();
    }

    public void put(K1 k1, K2 k2, V value) {
        if (nestedMap.containsKey(k1)) {
            nestedMap.get(k1).put(k2, value);
        } else {
            ConcurrentHashMap<K2, V> map = new ConcurrentHashMap<>();
            map.put(k2, value);
            nestedMap.put(k1, map);
        }
    }

    public Set<K1> getFirstKeys() {
        return nestedMap.keySet();
    }

    public ConcurrentHashMap<K2, V> get(K1 k1) {
        return nestedMap.get(k1);
    }

    /**
     * Null keys return null here instead of reaching ConcurrentHashMap, which throws on null keys.
     */
    public V get(K1 k1, K2 k2) {
        V v = null;
        if (k1 != null && k2 != null) {
            ConcurrentHashMap<K2, V> v2 = nestedMap.get(k1);
            v = v2 != null ? v2.get(k2) : null;
        }

        return v;
    }

    public boolean containsKey(K1 k1) {
        return nestedMap.containsKey(k1);
    }

    public boolean containsKey(K1 k1, K2 k2) {
        return nestedMap.containsKey(k1) && nestedMap.get(k1).containsKey(k2);
    }

    /**
     * The inner map is emptied before it is detached, so a caller still holding it from get(k1)
     * sees it empty.
     */
    public void remove(K1 k1) {
        if (k1 != null && nestedMap.size() > 0) {
            ConcurrentHashMap<K2, V> map = nestedMap.get(k1);
            if (map != null) {
                map.clear();
            }
            nestedMap.remove(k1);
        }
    }

    /**
     * An inner map left empty by this removal stays under k1, so containsKey(k1) still returns
     * true afterwards.
     */
    public void remove(K1 k1, K2 k2) {
        if (k1 != null && k2 != null && nestedMap.containsKey(k1)) {
            ConcurrentHashMap<K2, V> map = nestedMap.get(k1);
            if (map != null) {
                map.remove(k2);
            }
        }

    }

    public void clear() {
        if (nestedMap.size() > 0) {
            for (ConcurrentHashMap map : nestedMap.values()) {
                map.clear();
            }
            nestedMap.clear();
        }

    }
}
