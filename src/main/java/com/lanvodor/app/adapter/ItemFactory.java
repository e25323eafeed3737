/*
 * Keeps one ReflectHolderFactory per holder class, indexed by view type. createHolder(type)
 * delegates to the factory at that index, and getTypeCount is the number of classes given.
 */
package com.lanvodor.app.adapter;

/**
 * Builds holders of several classes by reflection, one class per item type: type i builds
 * holderClasses[i] as ReflectHolderFactory does (the outer object is the constructor's argument).
 * Subclasses choose the type of each item in getItemType; the default is 0.
 */
public class ItemFactory<T> implements HolderFactory<T> {
	private ReflectHolderFactory<T>[] factories;

	@SuppressWarnings("unchecked")
	public ItemFactory(Object outer, Class<? extends ListItemHolder>... holderClasses) {
		factories = new ReflectHolderFactory[holderClasses.length];
		for (int i = 0; i < holderClasses.length; i++) {
			factories[i] = new ReflectHolderFactory<T>(outer, holderClasses[i]);
		}
	}

	@Override
	public ListItemHolder<T> createHolder(int type) {
		// A type outside 0 to length - 1 throws ArrayIndexOutOfBoundsException.
		return factories[type].createHolder(type);
	}

	@Override
	public int getTypeCount() {
		return factories.length;
	}

	@Override
	public int getItemType(int position, T data) {
		// Always 0, so without an override only the first class is ever built.
		return 0;
	}
}
