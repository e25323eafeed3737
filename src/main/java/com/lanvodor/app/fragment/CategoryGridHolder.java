/*
 * Renders a full-width feed card of categories in rows of five cells, each with a thumbnail, a
 * name and an optional mark label, and opens a web or brand page on click. When any category has a
 * mark flag, a repeating handler message toggles the labels' visibility. canBlink is false while
 * that loop runs and true once it is stopped. The holder registers itself with the section's
 * lifecycle items so the section can stop and restart the loop on pause and resume. releaseView
 * and each rerender halt the loop and unregister the holder.
 */
package com.lanvodor.app.fragment;

import android.os.Message;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.activity.BrandActivity;
import com.lanvodor.app.activity.MLWebActivity;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Tagged;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.model.HomeFeed.FeedItem;
import com.lanvodor.app.msg.GetHomeGoodsRes.AdditionCategory;
import com.lanvodor.app.utils.WeakHandler;
import com.lanvodor.app.utils.WeakHandler.WeakHandlerCallback;
import com.lanvodor.app.widgets.NetImageView;

@Controller(layout = R.layout.first_page_list_item_12)
public class CategoryGridHolder extends ListItemHolder<FeedItem> implements
		View.OnClickListener, WeakHandlerCallback<CategoryGridHolder> {
	/**
	 * Minimum gap between two label toggles; a tick that arrives sooner only reschedules itself.
	 */
	private static final int THROTTLE_MS = 500;
	/**
	 * Delay between handler ticks. With ticks every 300 ms and the 500 ms throttle, only every
	 * second tick toggles, so labels flip about every 600 ms.
	 */
	private static final int BLINK_DELAY_MS = 300;

	@Bind(values = R.id.splitter)
	private View splitter;

	@Bind(values = R.id.rowList)
	private ViewGroup rowList;

	CategoryGridHolder(FirstPageSection section) {
		this.section = section;
	}

	/**
	 * One category cell: image, mark label and name.
	 */
	@Controller(layout = R.layout.first_page_list_item_12_child)
	public static class CategoryCellHolder extends BaseItemHolder {
		@Bind(values = R.id.img)
		NetImageView image;

		@Bind(values = R.id.label)
		NetImageView label;

		@Bind(values = R.id.text)
		TextView textView;

		/**
		 * Set during refresh; onClick reads it, and the blink loop reads its mark flag.
		 */
		AdditionCategory category;
	}

	// a row of 5 cells.
	@Controller(layout = R.layout.first_page_list_item_12_row)
	public static class CategoryRowHolder extends BaseItemHolder {
		/**
		 * Five slots fixed by the row layout, which refresh fills from left to right.
		 */
		@Tagged(values = { R.id.i1, R.id.i2, R.id.i3, R.id.i4, R.id.i5 })
		CategoryCellHolder[] cells;
	}

	@Override
	protected void prepareView() {
		StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) getView()
				.getLayoutParams();
		layoutParams.setFullSpan(true);
	}

	@Override
	protected void refreshContent() {
		// Starts the loop when any category carries a mark flag; one match is enough, so the scan
		// stops there.
		for (AdditionCategory category : data.getAdditionCategories()) {
			if (!TextUtils.isEmpty(category.getCategory_mark_flag())) {
				scheduleBlink();
				break;
			}
		}
	}

	@Override
	protected void releaseView() {
		// Marking the loop stopped makes any tick still delivered do nothing and not repost
		// itself.
		canBlink = true;
		section.removeLifecycleItem(this);
		if (blinkHandler != null) {
			blinkHandler.removeMessages(0);
		}
	}

	@Override
	protected void refresh(boolean rerender) {
		CategoryRowHolder rowHolder = null;
		if (rerender) {
			// Stops and unregisters before rebuilding, so the old loop never walks rows that are
			// being replaced.
			stopBlink();
			section.removeLifecycleItem(this);
			if (blinkHandler != null) {
				blinkHandler.removeMessages(0);
			}
			// Hide the split line if the card is on the top.
			if (getPosition() == 0) {
				splitter.setVisibility(View.GONE);
			} else {
				splitter.setVisibility(View.VISIBLE);
			}
			rowList.removeAllViews();
			int index = 0;
			boolean markFlagExists = false;
			BasePage fragment = section.getFragment();
			for (AdditionCategory category : data
					.getAdditionCategories()) {
				// index % 5 picks the slot, and a new row is inflated at slot 0. For example, 7
				// categories give rows at indices 0 and 5, and the second row holds two cells.
				int cellIndex = index % 5;
				if (cellIndex == 0) {
					rowHolder = new CategoryRowHolder();
					View rowView = fragment.inflateView(rowList, rowHolder);
					rowList.addView(rowView);
				}

				CategoryCellHolder cell = rowHolder.cells[cellIndex];
				View cellView = cell.getView();
				cell.category = category;
				cell.textView.setText(category.getAddition_category_name());
				cell.image.loadImage(category.getCategory_thumb_image());
				// The cell holder becomes the view's tag so onClick can recover its category.
				cellView.setTag(cell);
				cellView.setVisibility(View.VISIBLE);
				cellView.setOnClickListener(this);

				String imgUrl = category.getCategory_mark_flag();
				if (!TextUtils.isEmpty(imgUrl)) {
					markFlagExists = true;
					cell.label.displayImage(imgUrl);
				}
				++index;
			}
			// Blinking is scheduled only after every row exists, because each tick walks all rows.
			if (markFlagExists) {
				scheduleBlink();
			}
		}
	}

	private WeakHandler blinkHandler;

	/**
	 * Creates the handler lazily, registers with the section and posts the first tick; setting
	 * canBlink to false marks the loop as active.
	 */
	private void scheduleBlink() {
		if (blinkHandler == null) {
			blinkHandler = new WeakHandler<>(this, this);
		}
		section.addLifecycleItem(this);
		canBlink = false;
		blinkHandler.sendEmptyMessageDelayed(0, BLINK_DELAY_MS);
	}

	/**
	 * Restarts only a loop that has a handler and was stopped, as after the section's pause. A
	 * running loop is left alone, so no second chain of ticks starts.
	 */
	public void startBlink() {
		if (blinkHandler != null && canBlink) {
			canBlink = false;
			blinkHandler.sendEmptyMessageDelayed(0, BLINK_DELAY_MS);
		}
	}

	/**
	 * Sets the flag and drops the tick already queued, which ends the loop.
	 */
	public void stopBlink() {
		canBlink = true;
		if (blinkHandler != null) {
			blinkHandler.removeMessages(0);
		}
	}

	private long lastBlinkTime = 0;
	private FirstPageSection section = null;
	private boolean canBlink = true;
	private boolean blinkOn = true;

	@Override
	public void onClick(View v) {
		// The tag was set to the cell holder during refresh.
		CategoryCellHolder viewHolder = (CategoryCellHolder) v.getTag();
		String url = viewHolder.category.getCategory_url();
		// A category URL takes precedence and opens the web page. Otherwise the brand page opens
		// with the category name, the id and type 9.
		if (!TextUtils.isEmpty(url)) {
			section.getFragment().startPage(MLWebActivity.class,
					new Param("mlUrl", url));
		} else {
			section.getFragment().startPage(
					BrandActivity.class,
					new Param("name", viewHolder.category
							.getAddition_category_name()),
					new Param("id",
							Integer.toString(viewHolder.category
									.getAddition_category_id())),
					new Param("type", Integer.valueOf(9)));
		}
	}

	@Override
	public void onMessage(Message msg, CategoryGridHolder object) {
		// Once canBlink is true, a tick is ignored and not reposted, which ends the loop.
		if (!canBlink) {
			long t = System.currentTimeMillis();
			// Example: ticks arriving 300, 600 and 900 ms after the start toggle at 300 and 900
			// only. At 600, only 300 ms have passed since the last toggle.
			if (t - lastBlinkTime >= THROTTLE_MS) {
				lastBlinkTime = t;
				int rowCount = rowList.getChildCount();
				for (int i = 0; i < rowCount; ++i) {
					CategoryRowHolder rowHolder = (CategoryRowHolder) rowList
							.getChildAt(i).getTag();
					for (int c = 0; c < 5; ++c) {
						CategoryCellHolder cell = rowHolder.cells[c];
						// refresh makes filled cells visible from the left, so the scan of a row
						// stops at the first cell that is not visible.
						if (cell.getView().getVisibility() != View.VISIBLE) {
							break;
						}
						String imgUrl = cell.category.getCategory_mark_flag();
						if (!TextUtils.isEmpty(imgUrl)) {
							// blinkOn true hides the labels and false shows them; the flag flips
							// once per toggle, not once per cell.
							if (blinkOn) {
								cell.label.setVisibility(View.INVISIBLE);
							} else {
								cell.label.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				blinkOn = !blinkOn;
			}
			// Reposts on every active tick, throttled or not, keeping the chain alive until
			// stopBlink or releaseView removes it.
			blinkHandler.sendEmptyMessageDelayed(0, BLINK_DELAY_MS);
		}
	}
}
