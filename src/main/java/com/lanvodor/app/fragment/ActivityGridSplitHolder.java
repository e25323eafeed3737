/*
 * Renders a full-width feed card of activity items two per row, each cell showing a thumbnail, a
 * title taken from the item name, and a subtitle. refresh(true) picks splitter visibility from the
 * card's position and the previous feed item's type, rebuilds the rows, and paints the cells in
 * alternating backgrounds. refresh(false) and refreshContent only reload thumbnails into rows that
 * already exist. releaseView clears each thumbnail by loading null. The cells open the brand page
 * through the enclosing holder's owner field.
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

@Controller(layout = R.layout.first_page_list_item_11)
public class ActivityGridSplitHolder extends ListItemHolder<FeedItem> {

	@Bind(values = R.id.splitter)
	private View splitter;

	@Bind(values = R.id.splitter2)
	private View splitter2;

	@Bind(values = R.id.list)
	private ViewGroup container;

	/**
	 * The section supplies the fragment for inflating and starting pages and the adapter whose
	 * data list refresh reads.
	 */
	ActivityGridSplitHolder(FirstPageSection section) {
		this.owner = section;
	}

	private FirstPageSection owner = null;

	@Override
	protected void prepareView() {
		StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) getView()
				.getLayoutParams();
		// Full span keeps the card across all columns of the staggered grid.
		layoutParams.setFullSpan(true);
	}

	/**
	 * One activity cell: image, title and subtitle; a click opens the brand
	 * page.
	 */
	@Controller(layout = R.layout.first_page_list_item_11_child)
	public class ActivityCellWithSubtitleHolder extends BaseItemHolder {
		@Bind(values = R.id.img)
		NetImageView image;

		@Bind(values = R.id.title)
		MyTextView titleView;

		@Bind(values = R.id.subTitle)
		MyTextView subTitleView;

		/**
		 * Filled by refresh and read by openBrand when the cell is clicked.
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
	@Controller(layout = R.layout.first_page_list_item_11_row)
	public class ActivityRowWithSplitHolder extends BaseItemHolder {
		@Tagged(values = { R.id.item1 })
		ActivityCellWithSubtitleHolder leftCell = new ActivityCellWithSubtitleHolder();

		@Tagged(values = { R.id.item2 })
		ActivityCellWithSubtitleHolder rightCell = new ActivityCellWithSubtitleHolder();
	}

	@Override
	protected void releaseView() {
		int count = container.getChildCount();
		for (int i = 0; i < count; ++i) {
			// The cast assumes each child's tag is its row holder.
			ActivityRowWithSplitHolder rowHolder = (ActivityRowWithSplitHolder) container
					.getChildAt(i).getTag();
			rowHolder.leftCell.image.loadImage(null);
			rowHolder.rightCell.image.loadImage(null);
		}
	}

	/**
	 * Expects the rows built by refresh: count / 2 rows, so an odd last item is skipped.
	 */
	private void loadActivityImages() {
		List<ActivityItem> entries = data.getActivityItems();
		int count = entries.size();
		int rowCount = count / 2;
		if (rowCount == 0) {
			return;
		}
		// In its rerender branch, refresh only ever sets the height to zero. This is the place
		// where a card collapsed on an earlier bind is set back to wrap content, once it has at
		// least one row.
		getView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		int rowIndex = 0;
		int cellIndex = 0;
		// Example: 4 items give rows 0 and 1, with row 0 holding items 0 and 1 and row 1 holding
		// items 2 and 3.
		for (; rowIndex < rowCount; ++rowIndex) {
			ActivityRowWithSplitHolder rowHolder = (ActivityRowWithSplitHolder) container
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
			// At position 0 only the top splitter is hidden. At any other position, both splitters
			// follow the type of the previous feed item.
			int index = getPosition();
			if (index == 0) {
				splitter.setVisibility(View.GONE);
				splitter2.setVisibility(View.VISIBLE);
			} else {
				// Reads the section's adapter directly. index - 1 is valid here because index is
				// at least 1 in this branch.
				List<FeedItem> items = owner.adapter.getDataList();
				if (items.get(index - 1).getType() == 10) {
					// no splitters right after an activity grid card
					splitter.setVisibility(View.GONE);
					splitter2.setVisibility(View.GONE);
				} else {
					splitter.setVisibility(View.VISIBLE);
					splitter2.setVisibility(View.VISIBLE);
				}
			}
			// Removing the old rows first keeps a recycled holder from stacking rows from earlier
			// bindings.
			container.removeAllViews();
			List<ActivityItem> entries = data.getActivityItems();
			int count = entries.size();
			int rowCount = count / 2;
			// Zero rows, meaning fewer than two items, collapses the card to no height.
			if (rowCount == 0) {
				getView().getLayoutParams().height = 0;
			} else {
				int rowIndex = 0;
				int cellIndex = 0;
				for (; rowIndex < rowCount; ++rowIndex) {
					ActivityRowWithSplitHolder rowHolder = new ActivityRowWithSplitHolder();
					View rowView = owner.getFragment().inflateView(container,
							rowHolder);
					container.addView(rowView);

					ActivityItem item = entries.get(cellIndex++);
					rowHolder.leftCell.item = item;
					rowHolder.leftCell.titleView.setText(item.getAct_name());
					rowHolder.leftCell.subTitleView.setText(item.getAct_title());
					rowHolder.leftCell.image.loadImage(item
							.getActivity_thumb_image());
					item = entries.get(cellIndex++);
					rowHolder.rightCell.item = item;
					rowHolder.rightCell.titleView.setText(item.getAct_name());
					rowHolder.rightCell.subTitleView.setText(item
							.getAct_title());
					rowHolder.rightCell.image.loadImage(item
							.getActivity_thumb_image());

					// Even rows put the first color on the left and the second on the right, and
					// odd rows swap them. Row 0 is first/second and row 1 is second/first, so the
					// colors alternate both across and down.
					if ((rowIndex & 1) == 0) {
						rowHolder.leftCell.getView().setBackgroundColor(
								0xfff5f5f5);
						rowHolder.rightCell.getView().setBackgroundColor(
								0xffffffff);
					} else {
						rowHolder.leftCell.getView().setBackgroundColor(
								0xffffffff);
						rowHolder.rightCell.getView().setBackgroundColor(
								0xfff5f5f5);
					}
				}
			}
		} else {
			// Without rerender only thumbnails change; titles, subtitles, colors and stored items
			// keep their last values.
			loadActivityImages();
		}
	}
}
