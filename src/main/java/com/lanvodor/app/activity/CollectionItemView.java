/*
 * Binds one collection entry to its list row: thumbnail, name and two prices, with refresh reading
 * the current item from getItem. Tapping the row opens the goods URL in MLWebActivity, using the
 * goods name as the page name. Tapping the select toggle passes the item to the listener.
 */
package com.lanvodor.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.msg.GetCollectionRes;
import com.lanvodor.app.widgets.NetImageView;

/**
 * 收藏项显示
 */
@Controller(layout = R.layout.collection_item)
public class CollectionItemView extends ListItemHolder<GetCollectionRes.Collection>
{
	/**
	 * Used without a null check when the row is tapped, so it must be set before then.
	 */
	BaseActivity activity;
	OnItemClickListener listener;
	
	@Bind(values=R.id.goodsImg)
	private NetImageView goodsImage;
	@Bind(values=R.id.outPromotePrice)
	private TextView outPromotePrice;
	@Bind(values=R.id.promotePrice)
	private TextView promotePrice;
	@Bind(values=R.id.goodsName)
	private TextView goodsName;
	
	public interface OnItemClickListener {
		void onItemClick(GetCollectionRes.Collection data);
	}
	
	/**
	 * Does nothing when the item has no goods URL.
	 */
	@Ids(ids=View.NO_ID)
	private void openGoodsUrl() {
		String url = getItem().getGoods_url();
		if (!TextUtils.isEmpty(url)) {
			activity.startActivityWith(MLWebActivity.class,
					new Param[]{new Param("name", getItem().getGoods_name()),
					new Param("mlUrl", url)});
		}
	}
	
	@Ids(ids=R.id.toggleSelect)
	private void notifyListener() {
		if (listener != null) {
			listener.onItemClick(getItem());
		}
	}
	
	/**
	 * Hides the view for a null or empty price; otherwise shows it prefixed with ¥, so "12.5"
	 * becomes "¥12.5".
	 */
	private void bindPrice(TextView view, String priceString)
	{
		if (TextUtils.isEmpty(priceString)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setText("¥" + priceString);
		}
	}
	
	@Override
	protected void refresh(boolean adapter) {
		GetCollectionRes.Collection collection = getItem();
		goodsImage.loadImage(collection.getGoods_thumb());
		goodsName.setText(collection.getGoods_name());
		bindPrice(outPromotePrice, collection.getTarget_promote_price());
		bindPrice(promotePrice, collection.getTarget_market_price());
	}
}
