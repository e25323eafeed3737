/*
 * Supplies a holder for each view type, the number of types, and each row's type from its position
 * and data.
 */
package com.lanvodor.app.adapter;

public interface HolderFactory<DATA_TYPE> {
	ListItemHolder<DATA_TYPE> createHolder(int type);
	int getTypeCount();
	int getItemType(int position, DATA_TYPE data);
}
