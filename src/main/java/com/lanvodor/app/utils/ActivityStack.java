package com.lanvodor.app.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Activities in the order they were created, held weakly: get returns null for one that has been
 * collected.
 */
public class ActivityStack<T> {

	private final ArrayList<WeakReference<T>> items = new ArrayList<>();

	public void add(T item) {
		items.add(new WeakReference<>(item));
	}

	public T get(int index) {
		return items.get(index).get();
	}

	public int size() {
		return items.size();
	}

	public void clear() {
		items.clear();
	}
}
