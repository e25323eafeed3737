/*
 * Each overload treats null like empty, so a field that Gson left null needs no separate check;
 * primitive arrays have no overload here.
 */
package com.lanvodor.app.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-or-empty checks for lists, maps and arrays.
 */
public class EmptyUtils {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}
}
