/*
 * Serves Banner pages from a list. createView takes a free holder or builds a new one from the
 * holder class's @Controller layout, binds the item at the index and records the holder as active.
 * destroyView finds the holder by its view, detaches it and moves it to the free list. Holders
 * therefore move back and forth between the two lists and are never dropped.
 */
package com.lanvodor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.utils.ViewUtils;
import com.lanvodor.app.widgets.Banner;
import com.lanvodor.app.widgets.LoopViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pages built from one ListItemHolder class (by reflection, the outer object being the
 * constructor's argument, as in ReflectHolderFactory), one page per list item. Holders of destroyed
 * pages are kept and reused for later pages; the same item may be shown by two pages at once.
 */
public class ItemProvider<T> implements Banner.BannerAdapter {
	private List<T> dataList;
	private ReflectHolderFactory<T> factory;
	private List<ListItemHolder<T>> activeHolders = new ArrayList<ListItemHolder<T>>();
	/**
	 * Detached holders kept for reuse; the most recently freed one is taken first.
	 */
	private List<ListItemHolder<T>> freeHolders = new ArrayList<ListItemHolder<T>>();

	public ItemProvider(List<T> dataList, Class<? extends ListItemHolder<T>> holderClass, Object outer) {
		this.dataList = dataList;
		this.factory = new ReflectHolderFactory<T>(outer, holderClass);
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public View createView(Banner banner, LoopViewPager pager, int index) {
		ListItemHolder<T> holder;
		int free = freeHolders.size();
		if (free > 0) {
			holder = freeHolders.remove(free - 1);
		} else {
			holder = factory.createHolder(0);
			// The holder class must carry @Controller, because its layout is read without a null
			// check.
			Controller controller = holder.getClass().getAnnotation(Controller.class);
			View view = LayoutInflater.from(pager.getContext()).inflate(controller.layout(), pager, false);
			holder.setView(view);
			ViewUtils.injectViews(holder, view);
			holder.onInit();
		}
		T data = dataList.get(index);
		// A reused holder bound again to the same object gets changed false and can skip
		// rebuilding; a new holder has null data and always gets true.
		boolean changed = data != holder.data || holder.data == null;
		holder.position = index;
		holder.data = data;
		holder.setChanged(changed);
		holder.onAttach();
		activeHolders.add(holder);
		return holder.getView();
	}

	@Override
	public void destroyView(Banner banner, int index, View view) {
		// Matched by view identity; a view that no active holder owns is ignored.
		for (int i = 0; i < activeHolders.size(); i++) {
			ListItemHolder<T> holder = activeHolders.get(i);
			if (holder.getView() == view) {
				activeHolders.remove(i);
				holder.onDetach();
				freeHolders.add(holder);
				return;
			}
		}
	}
}
