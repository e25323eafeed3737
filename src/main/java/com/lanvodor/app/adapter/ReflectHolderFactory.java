/*
 * Builds every holder by reflection from one class and reports a single view type, 0. With no
 * outer object it calls the public no-argument constructor. With one, it calls the first declared
 * constructor with that object, making the constructor accessible only for the call. Reflection
 * failures are printed and give null, which MultiTypeAdapter shows as an empty row.
 */
package com.lanvodor.app.adapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import lombok.NonNull;

public class ReflectHolderFactory<DATA_TYPE> implements HolderFactory<DATA_TYPE>{
	private Class<? extends ListItemHolder> viewHolderClass;
	/**
	 * Null selects the no-argument path in createHolder.
	 */
	private Object outerObj;

	public ReflectHolderFactory(@NonNull Class<? extends ListItemHolder> viewHolderClz) {
		if (viewHolderClz == null) {
			throw new NullPointerException("viewHolderClass");
		}
		viewHolderClass = viewHolderClz;
		outerObj = null;
	}

	public ReflectHolderFactory(@NonNull Object obj, @NonNull Class<? extends ListItemHolder> viewHolderClz) {
		if (obj == null) {
			throw new NullPointerException("outerObj");
		}
		if (viewHolderClz == null) {
			throw new NullPointerException("viewHolderClass");
		}
		viewHolderClass = viewHolderClz;
		outerObj = obj;
	}

	@Override
	public ListItemHolder<DATA_TYPE> createHolder(int type) {
		try {
			if (outerObj == null) {
				return (ListItemHolder<DATA_TYPE>)viewHolderClass.newInstance();
			} else {
				// cons[0] must take exactly one parameter that accepts outerObj.
				Constructor[] cons = viewHolderClass.getDeclaredConstructors();
				boolean access = cons[0].isAccessible();
				if (access == false) {
					cons[0].setAccessible(true);
				}
				ListItemHolder<DATA_TYPE> holder = (ListItemHolder<DATA_TYPE>)cons[0].newInstance(outerObj);
				// Restores the accessibility flag so the constructor is left as it was found.
				if (access == false) {
					cons[0].setAccessible(false);
				}
				return holder;
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int getTypeCount() {
		// One type only, so getItemType returns 0 for every position and data item.
		return 1;
	}

	@Override
	public int getItemType(int position, DATA_TYPE data) {
		return 0;
	}
}
