/*
 * Renders a full-width feed card of activity items laid out two per row, each cell showing a
 * thumbnail and a name. refresh(true) clears the container and inflates one row per pair of items,
 * storing each item in its cell for the click handler. refresh(false) and refreshContent only
 * reload thumbnails into the rows already built, so they depend on an earlier rerender.
 * releaseView clears every thumbnail by loading null. The cells are inner classes, so they reach
 * the section through the enclosing holder's owner field.
 */
package com.lanvodor.app.fragment;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.lanvodor.app.R;
import com.lanvodor.app.activity.BrandActivity;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.Tagged;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.model.HomeFeed.FeedItem;
import com.lanvodor.app.msg.GetHomeGoodsRes.ActivityItem;
import com.lanvodor.app.widgets.MyTextView;
import com.lanvodor.app.widgets.NetImageView;

import java.util.List;

@Controller(layout = R.layout.first_page_list_item_10)
public class ActivityGridHolder extends ListItemHolder<FeedItem> {
	@Bind(values = R.id.splitter)
	private View splitter;

	@Bind(values = R.id.list)
	private ViewGroup container;

	/**
	 * The section supplies the fragment that inflates rows and starts pages, so it must be
	 * non-null before refresh or a click.
	 */
	ActivityGridHolder(FirstPageSection section) {
		this.owner = section;
	}

	private FirstPageSection owner = null;

	@Override
	protected void prepareView() {
		StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) getView()
				.getLayoutParams();
		// Full span makes the card stretch across every column of the staggered grid instead of
		// filling a single column.
		layoutParams.setFullSpan(true);
	}

	/**
	 * One activity cell: image and name; a click opens the brand page.
	 */
	@Controller(layout = R.layout.first_page_list_item_10_child)
	public class ActivityCellHolder extends BaseItemHolder {
		@Bind(values = R.id.img)
		NetImageView image;

		@Bind(values = R.id.text)
		MyTextView nameView;

		/**
		 * Set by refresh for each cell and read by openBrand, so a cell must be bound before it is
		 * clicked.
		 */
		ActivityItem item;

		/**
		 * Uses the item stored by refresh. Opens the brand page with type 6.
		 */
		@Ids(ids = -1)
		void openBrand() {
			owner.getFragment().startPage(
					BrandActivity.class,
					new Param("name", item.getAct_name()),
					new Param("id", Integer.toString(item.getAct_id())),
					new Param("type", Integer.valueOf(6)));
		}
	}

	// a row of 2 cells.
	@Controller(layout = R.layout.first_page_list_item_10_row)
	public class ActivityRowHolder extends BaseItemHolder {
		/**
		 * Both cell holders exist as soon as the row holder is constructed, and refresh reads
		 * their views right after inflateView.
		 */
		@Tagged(values = { R.id.item1 })
		ActivityCellHolder leftCell = new ActivityCellHolder();

		@Tagged(values = { R.id.item2 })
		ActivityCellHolder rightCell = new ActivityCellHolder();
	}

	@Override
	protected void releaseView() {
		int count = container.getChildCount();
		// The cast assumes each child's tag is its ActivityRowHolder; a child added any other way
		// would fail here.
		for (int i = 0; i < count; ++i) {
			ActivityRowHolder rowHolder = (ActivityRowHolder) container
					.getChildAt(i).getTag();
			rowHolder.leftCell.image.loadImage(null);
			rowHolder.rightCell.image.loadImage(null);
		}
	}

	/**
	 * Reloads images into rows built by refresh. There must already be rowCount child rows, or
	 * getChildAt returns null.
	 */
	private void loadActivityImages() {
		List<ActivityItem> entries = data.getActivityItems();
		int count = entries.size();
		// Integer division pairs the items: 5 items give 2 rows and the fifth is not loaded, while
		// 0 or 1 item gives no rows.
		int rowCount = count / 2;
		if (rowCount == 0) {
			return;
		}
		int rowIndex = 0;
		int cellIndex = 0;
		// Walks the items two per row in the same order refresh used to build the rows.
		for (; rowIndex < rowCount; ++rowIndex) {
			ActivityRowHolder rowHolder = (ActivityRowHolder) container
					.getChildAt(rowIndex).getTag();
			ActivityItem item = entries.get(cellIndex++);
			rowHolder.leftCell.image.loadImage(item.getActivity_thumb_image());
			item = entries.get(cellIndex++);
			rowHolder.rightCell.image.loadImage(item.getActivity_thumb_image());
		}
	}

	@Override
	protected void refreshContent() {
		loadActivityImages();
	}

	@Override
	protected void refresh(boolean rerender) {
		if (rerender) {
			// Hide the split line if the card is on the top.
			if (getPosition() == 0) {
				splitter.setVisibility(View.GONE);
			} else {
				splitter.setVisibility(View.VISIBLE);
			}
			// Removing the old rows first keeps a recycled holder from stacking rows from earlier
			// bindings.
			container.removeAllViews();
			List<ActivityItem> entries = data.getActivityItems();
			int count = entries.size();
			int rowCount = count / 2;
			// With fewer than two items there is nothing to show, so the card collapses to zero
			// height; otherwise it wraps its rows.
			if (rowCount == 0) {
				getView().getLayoutParams().height = 0;
			} else {
				getView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			int rowIndex = 0;
			int cellIndex = 0;
			for (; rowIndex < rowCount; ++rowIndex) {
				ActivityRowHolder rowHolder = new ActivityRowHolder();
				View rowView = owner.getFragment().inflateView(container,
						rowHolder);
				container.addView(rowView);
				ActivityItem item = entries.get(cellIndex++);
				// Storing the item lets openBrand read it on click without going back to the
				// adapter data.
				rowHolder.leftCell.item = item;
				rowHolder.leftCell.nameView.setText(item.getAct_name());
				rowHolder.leftCell.image.loadImage(item
						.getActivity_thumb_image());
				item = entries.get(cellIndex++);
				rowHolder.rightCell.item = item;
				rowHolder.rightCell.nameView.setText(item.getAct_name());
				rowHolder.rightCell.image.loadImage(item
						.getActivity_thumb_image());
			}
		} else {
			// Without rerender only the thumbnails are reloaded; the names and the stored items
			// stay as they were last rendered.
			loadActivityImages();
		}
	}
}
