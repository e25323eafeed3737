/*
 * Callback that an ItemAdapter uses to write one item into a new or reused row view.
 */
package com.lanvodor.app.adapter;

import android.view.View;

/**
 * Fills one row view of an ItemAdapter; position is the item's index in the data list.
 */
public interface ItemRenderer<T> {
	void renderItem(View convertView, int position, T item);
}
