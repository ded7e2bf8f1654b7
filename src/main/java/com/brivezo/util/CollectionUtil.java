/*
 * Null-tolerant helpers for collections and maps: each treats a null argument as empty and returns
 * a neutral result rather than throwing. The add and dedupe methods compare elements with equals
 * through contains, so their cost grows with the size of both collections.
 */
package com.brivezo.util;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 集合的相关操作，null 集合都按空集合处理
 */
public final class CollectionUtil {

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static int size(@Nullable Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * 两者都不为 null 时把 list 全部加入 c，返回 c 是否发生了变化
     */
    public static <T> boolean addAll(@Nullable Collection<T> c, @Nullable Collection<? extends T> list) {
        // If either side is null nothing is added and false is returned, the same as adding an
        // empty list.
        if (c != null && list != null) {
            return c.addAll(list);
        }
        return false;
    }

    /**
     * 只加入 c 中还没有的元素（按 equals 判断）
     */
    public static <T> boolean addAllIgnoreContains(@Nullable Collection<T> c, @Nullable Collection<? extends T> list) {
        boolean changed = false;
        if (c != null && list != null) {
            for (T item : list) {
                // Once an item is added it is in c, so a repeat later in list is skipped as well:
                // c=[a] with list=[a,b,b] gives c=[a,b] and returns true.
                if (!c.contains(item)) {
                    changed |= c.add(item);
                }
            }
        }
        return changed;
    }

    /**
     * 下标越界或列表为 null 时返回 null
     */
    public static <T> T get(@Nullable List<T> list, int index) {
        // A stored null element and a bad index both return null, so callers cannot tell them
        // apart.
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static <T> void sort(@Nullable List<T> list, Comparator<? super T> comparator) {
        // Lists of zero or one element are left as they are, so the comparator is never called for
        // them.
        if (list != null && list.size() > 1) {
            Collections.sort(list, comparator);
        }
    }

    /**
     * 返回 newData 中 origin 还没有的元素（按 equals 判断），origin 不变
     */
    public static <T> List<T> removeRepeatData(@Nullable Collection<T> origin, @Nullable Collection<T> newData) {
        List<T> result = new ArrayList<>();
        if (newData != null) {
            for (T item : newData) {
                // Also drops repeats within newData itself: origin=[1,2] with newData=[2,3,3]
                // gives [3]. A null origin keeps every distinct element of newData.
                if ((origin == null || !origin.contains(item)) && !result.contains(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
