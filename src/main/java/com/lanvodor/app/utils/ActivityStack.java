/*
 * Holds activities in creation order behind weak references, so the list never keeps one alive;
 * indexes are insertion positions and shift down when clear removes entries.
 */
package com.lanvodor.app.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Activities in the order they were created, held weakly: get returns null for one that has been
 * collected.
 */
public class ActivityStack<T extends Activity> {

	private final ArrayList<WeakReference<T>> items = new ArrayList<>();

	public void add(T item) {
		items.add(new WeakReference<>(item));
	}

	/**
	 * Throws IndexOutOfBoundsException outside 0 to size()-1, and returns null for an entry that
	 * has been collected.
	 */
	public T get(int index) {
		return items.get(index).get();
	}

	/**
	 * Counts collected entries too, until clear drops them.
	 */
	public int size() {
		return items.size();
	}

	/**
	 * Drops the activities that are collected or finishing; the running ones, such as the main
	 * screen, stay.
	 */
	public void clear() {
		// Walking from the end means remove(i) shifts only entries that were already visited.
		for (int i = items.size() - 1; i >= 0; i--) {
			T item = items.get(i).get();
			if (item == null || item.isFinishing()) {
				items.remove(i);
			}
		}
	}
}
