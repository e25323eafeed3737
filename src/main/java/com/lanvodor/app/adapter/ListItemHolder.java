/*
 * Adds a position and a data item to BaseItemHolder and maps the adapters' package-private
 * lifecycle calls onto overridable hooks: onInit to prepareView, setChanged to refresh, onAttach
 * to refreshContent and onDetach to releaseView.
 */
package com.lanvodor.app.adapter;

/**
 * One row of a MultiTypeAdapter list or one page of an ItemProvider. The view comes from the
 * holder class's @Controller layout; the adapter sets it, injects the fields and then calls the
 * hooks below: prepareView once the view is built, refresh(changed) on every bind (changed is false
 * only when the same data object is bound again), refreshContent when the row is attached to the
 * window and releaseView when it is detached. The defaults do nothing.
 */
public class ListItemHolder<T> extends BaseItemHolder {
	/**
	 * Set directly by adapters in this package before each bind, as ItemProvider.createView does.
	 */
	protected int position;
	protected T data;

	public int getPosition() {
		return position;
	}

	public T getItem() {
		return data;
	}

	@Override
	protected void onInit() {
		prepareView();
	}

	void setChanged(boolean changed) {
		refresh(changed);
	}

	void onAttach() {
		refreshContent();
	}

	void onDetach() {
		releaseView();
	}

	protected void prepareView() {}

	protected void refresh(boolean changed) {}

	protected void refreshContent() {}

	protected void releaseView() {}
}
