/*
 * Backs a ListView-style list. getCount and getItem put the header views first and shift item
 * positions by the header count. getView returns header views unchanged; for items it inflates or
 * reuses a row and lets the renderer fill it with the item's list index. Header views are typed
 * IGNORE_ITEM_VIEW_TYPE, so the list never hands them back as convertView.
 */
package com.lanvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are the added header views followed by one row per item. Item rows are
 * inflated from one layout and filled by an ItemRenderer; header rows are never recycled.
 */
public class ItemAdapter<T> extends BaseAdapter {
	private LayoutInflater inflater;
	private int layoutRes;
	/**
	 * Held by reference, not copied; null counts as no items in getCount.
	 */
	private List<T> dataList;
	private ItemRenderer<T> renderer;
	private List<View> headerViews = new ArrayList<View>();

	public ItemAdapter(Context context, int layoutRes, List<T> dataList, ItemRenderer<T> renderer) {
		this.inflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;
		this.dataList = dataList;
		this.renderer = renderer;
	}

	/**
	 * Does not notify the list; call setItems or notifyDataSetChanged afterwards.
	 */
	public void setData(List<T> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Replaces the items and refreshes the list.
	 */
	public void setItems(List<T> dataList) {
		setData(dataList);
		notifyDataSetChanged();
	}

	public void addHeaderView(View view) {
		headerViews.add(view);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return headerViews.size() + (dataList != null ? dataList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		int headers = headerViews.size();
		// With two headers, position 3 returns dataList.get(1).
		return position < headers ? headerViews.get(position) : dataList.get(position - headers);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position < headerViews.size() ? IGNORE_ITEM_VIEW_TYPE : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int headers = headerViews.size();
		if (position < headers) {
			return headerViews.get(position);
		}
		if (convertView == null) {
			convertView = inflater.inflate(layoutRes, parent, false);
		}
		// Every item row comes from the one layout and is reused through convertView, so the
		// renderer must set every part of the row it uses, not only the parts that differ from the
		// default.
		renderer.renderItem(convertView, position - headers, dataList.get(position - headers));
		return convertView;
	}
}
