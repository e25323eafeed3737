package com.lanvodor.app.adapter;

import java.util.List;

/**
 * Builds a MultiTypeAdapter; header and footer may be null.
 */
public class AdapterFactory2 {

	public static <T> MultiTypeAdapter<T> create(List<T> dataList, HolderFactory<T> factory) {
		return new MultiTypeAdapter<T>(factory, dataList);
	}

	public static <T> MultiTypeAdapter<T> create(List<T> dataList, ListItemHolder<?> header,
			ListItemHolder<?> footer, HolderFactory<T> factory) {
		return new MultiTypeAdapter<T>(factory, dataList, header, footer);
	}
}
