/*
 * Ties a feed item to its layout only; the private constructor accepts the section but stores
 * nothing.
 */
package com.lanvodor.app.fragment;

import com.lanvodor.app.R;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.model.HomeFeed.FeedItem;

@Controller(layout = R.layout.first_page_list_item_1)
public class GoodsListHolder extends ListItemHolder<FeedItem> {
	private GoodsListHolder(FirstPageSection section) {
	}
}
