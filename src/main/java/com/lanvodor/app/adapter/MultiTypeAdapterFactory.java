/*
 * Static helpers that build a MultiTypeAdapter. The four-argument form returns a subclass that
 * builds the header's view holder early and hands it out on the first request for the header's
 * view type.
 */
package com.lanvodor.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Builds a MultiTypeAdapter; header and footer may be null.
 */
public class MultiTypeAdapterFactory {

	public static <T> MultiTypeAdapter<T> create(List<T> dataList, HolderFactory<T> factory) {
		return new MultiTypeAdapter<T>(factory, dataList);
	}

	/**
	 * The header's holder is built, and its views bound, as soon as a list takes the adapter; the
	 * list's first layout then shows that holder, so its owner may write to the views before it.
	 */
	public static <T> MultiTypeAdapter<T> create(List<T> dataList, final ListItemHolder<?> header,
			ListItemHolder<?> footer, HolderFactory<T> factory) {
		return new MultiTypeAdapter<T>(factory, dataList, header, footer) {
			private RecyclerView.ViewHolder headerHolder = null;

			@Override
			public void onAttachedToRecyclerView(RecyclerView list) {
				// Built only once, so attaching the adapter to another list does not build a
				// second header holder.
				if (header != null && headerHolder == null) {
					headerHolder = buildViewHolder(list, getItemViewType(0));
				}
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				RecyclerView.ViewHolder holder = headerHolder;
				if (holder == null || viewType != getItemViewType(0)) {
					return super.onCreateViewHolder(parent, viewType);
				}
				// Handed out only once; later requests for that type go through the normal path.
				headerHolder = null;
				return holder;
			}
		};
	}
}
