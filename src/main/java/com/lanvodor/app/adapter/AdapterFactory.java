/*
 * Static helper that wraps the ItemAdapter constructor so the item type is inferred from the list
 * and the renderer; it adds no behaviour of its own.
 */
package com.lanvodor.app.adapter;

import android.content.Context;

import java.util.List;

/**
 * Builds an ItemAdapter whose rows are inflated from layoutRes and filled by the renderer.
 */
public class AdapterFactory {

	public static <T> ItemAdapter<T> create(Context context, int layoutRes, List<T> dataList,
			ItemRenderer<T> renderer) {
		return new ItemAdapter<T>(context, layoutRes, dataList, renderer);
	}
}
