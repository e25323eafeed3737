/*
 * Shows an optional header row, the data rows and an optional footer row in one RecyclerView list.
 * getItemViewType gives each position a type: header and footer types are flag bits plus a version
 * counter, and data rows take their type from the HolderFactory. buildViewHolder turns that type
 * into an ItemViewHolder whose view is inflated from the layout named by the holder class's
 * Controller annotation. bindHolder maps the adapter position to a data index and marks the item
 * changed when its data object differs. Attach and detach events are passed on to the item.
 */
package com.lanvodor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.utils.ViewUtils;

import java.util.List;

public class MultiTypeAdapter<DATA_TYPE> extends RecyclerView.Adapter {
	/**
	 * Each of these is a single bit; adding a small version keeps that bit set, so headerVersion 2
	 * gives 0x08000002, which still matches the header mask.
	 */
	private final static int HEADER_TYPE =       0x08000000;
	private final static int FOOTER_TYPE =       0x04000000;
	/**
	 * Used for positions that get no header, footer or data type; such rows show a zero-height
	 * view.
	 */
	private final static int EMPTY_TYPE  =       -3;
	private List<DATA_TYPE> dataList = null;
	private HolderFactory<DATA_TYPE> factory;
	private LayoutInflater inflater = null;
	private ListItemHolder<?> headerItem = null;
	private ListItemHolder<?> footerItem = null;
	/**
	 * The last holders built for the header and footer; bindHolder reads their items, and the
	 * setters clear them when the item is replaced.
	 */
	private ItemViewHolder headerHolder = null;
	private ItemViewHolder footerHolder = null;
	/**
	 * Bumped by the setters and added to the view type, so a replaced header or footer gets a new
	 * type and RecyclerView does not reuse a holder built for the old item.
	 */
	private int footerVersion = 0;
	private int headerVersion = 0;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return buildViewHolder(parent, viewType);
	}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((ItemViewHolder)holder, position);
    }

    @Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		attachHolder((ItemViewHolder)holder);
    }

    @Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		detachHolder((ItemViewHolder)holder);
    }

	public MultiTypeAdapter(HolderFactory<DATA_TYPE> factory, List<DATA_TYPE> dataList) {
		this.factory = factory;
		this.dataList = dataList;
		// Ids are stable but equal to the position (see getItemId), so an id follows the row slot,
		// not the data item.
		setHasStableIds(true);
	}

	public MultiTypeAdapter(HolderFactory<DATA_TYPE> factory, List<DATA_TYPE> dataList, ListItemHolder<?> headerItem, ListItemHolder<?> footerItem) {
		this.factory = factory;
		this.dataList = dataList;
		this.headerItem = headerItem;
		this.footerItem = footerItem;
		setHasStableIds(true);
	}

	public List<DATA_TYPE> getDataList() {
		return dataList;
	}

	private ItemViewHolder createItemHolder(ViewGroup parent, ListItemHolder<?> item) {
		Class clz = item.getClass();
		Controller vc = (Controller)clz.getAnnotation(Controller.class);
		View view = inflater.inflate(vc.layout(), parent, false);
		return new ItemViewHolder(view, item);
	}

	private ItemViewHolder createEmptyHolder(ViewGroup parent) {
		View view = new View(parent.getContext());
		// MATCH_PARENT width and height 0, so the row takes no space.
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		return new ItemViewHolder(view);
	}

    public ItemViewHolder buildViewHolder(ViewGroup parent, int viewType) {
		// Created once from the first parent's context and reused for every later holder.
		if (inflater == null) {
			inflater = (LayoutInflater)parent.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}
    	ItemViewHolder holder;
		// EMPTY_TYPE is tested before the flag bits because -3 has both of them set; versioned
		// types still carry those bits.
		if (viewType == EMPTY_TYPE) {
			holder = createEmptyHolder(parent);
		} else if ((viewType & HEADER_TYPE) == HEADER_TYPE) {
			headerHolder = createItemHolder(parent, headerItem);
			holder = headerHolder;
		} else if ((viewType & FOOTER_TYPE) == FOOTER_TYPE) {
			footerHolder = createItemHolder(parent, footerItem);
			holder = footerHolder;
		} else {
			// A null item, as ReflectHolderFactory returns when reflection fails, gives a
			// zero-height row that bindHolder then skips.
			ListItemHolder<DATA_TYPE> item = factory.createHolder(viewType);
			if (item == null) {
				holder = createEmptyHolder(parent);
			} else {
				Class clz = item.getClass();
				Controller vc = (Controller)clz.getAnnotation(Controller.class);
				View view = inflater.inflate(vc.layout(), parent, false);

				holder = new ItemViewHolder(view, item);
			}
		}
		return holder;
    }

	/**
	 * With a header and 3 items, position 0 is the header, positions 1 to 3 hold data indices 0 to
	 * 2, and position 4 is the footer; without a header the footer is at position 3. Header and
	 * footer rows only clear their changed flag.
	 */
	public void bindHolder(ItemViewHolder holder, int position) {
		ListItemHolder<DATA_TYPE> item = (ListItemHolder<DATA_TYPE>)holder.item;
		if (item == null) return;

		int dataCount = dataList != null ? dataList.size() : 0;

		if (headerItem != null) {
			if (position == 0) {
				headerHolder.item.setChanged(false);
				return;
			}
			if (position == (dataCount + 1)) {
				footerHolder.item.setChanged(false);
				return;
			}
			item.position = position - 1;
		} else {
			if (position == dataCount) {
				footerHolder.item.setChanged(false);
				return;
			}
			item.position = position;
		}

		DATA_TYPE data = dataList.get(item.position);

		boolean changed = false;
		// Compares references, so the same object with changed contents is not marked changed; a
		// first bind, where item.data is null, always is.
		if (data != item.data || item.data == null) {
			changed = true;
		}
		item.data = data;
		item.setChanged(changed);
	}

    @Override
    public int getItemViewType(int position) {
		int type = EMPTY_TYPE;
		int dataCount = dataList != null ? dataList.size() : 0;
		if (position == 0) {
			if (headerItem != null) {
				type = HEADER_TYPE + headerVersion;
			} else {
				if (dataCount == 0) {
					if (footerItem != null) {
						type = FOOTER_TYPE + footerVersion;
					}
				} else {
					DATA_TYPE data = dataList.get(position);
					type = factory.getItemType(position, data);
				}
			}
		} else {
			if (dataCount == 0) {
				if (headerItem != null && position == 1) {
					if (footerItem != null) {
						type = FOOTER_TYPE + footerVersion;
					}
				}
			} else if (headerItem != null) {
				if (position <= dataCount) {
					DATA_TYPE data = dataList.get(position - 1);
					type = factory.getItemType(position - 1, data);
				} else {
					if (position == dataCount + 1) {
						if (footerItem != null) {
							type = FOOTER_TYPE + footerVersion;
						}
					}
				}
			} else {
				if (position < dataCount) {
					DATA_TYPE data = dataList.get(position);
					type = factory.getItemType(position, data);
				} else {
					if (position == dataCount) {
						if (footerItem != null) {
							type = FOOTER_TYPE + footerVersion;
						}
					}
				}
			}
		}
		return type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
		// One extra row each for a header and a footer; a null list counts as empty.
		int count = 0;
		if (headerItem != null) {
			++count;
		}
		if (footerItem != null) {
			++count;
		}
		return dataList != null ? (count + dataList.size()) : count;
    }

	public class ItemViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Null for rows built by createEmptyHolder.
		 */
		ListItemHolder<?> item = null;

		public ItemViewHolder(View view) {
			super(view);
		}

        /**
         * onInit runs last, after setView and ViewUtils.injectViews have been called on the item.
         */
        public ItemViewHolder(View view, ListItemHolder<?> item) {
            super(view);
            this.item = item;
            this.item.setView(view);
            ViewUtils.injectViews(item, view);
            this.item.onInit();
        }
    }

	/**
	 * Rows without an item are skipped, so the zero-height rows receive no callbacks.
	 */
	public void attachHolder(ItemViewHolder holder) {
		if (holder.item != null) {
			holder.item.onAttach();
		}
	}

	public void detachHolder(ItemViewHolder holder) {
		if (holder.item != null) {
			holder.item.onDetach();
		}
	}

	public void setDataList(List<DATA_TYPE> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	/**
	 * The range runs from data index positionStart to the end of the new list, and is sent one row
	 * lower when a header is set. Start 10 with 15 items gives a count of 5. The list must be
	 * non-null.
	 */
	public void setDataListFrom(List<DATA_TYPE> dataList, int positionStart) {
		this.dataList = dataList;
		notifyItemRangeInserted(headerItem != null ? positionStart + 1 : positionStart, dataList.size() - positionStart);
	}

	/**
	 * Clearing headerHolder and bumping the version makes the next layout build a fresh holder
	 * under a new view type.
	 */
	public void setHeaderItem(ListItemHolder<?> item) {
		headerItem = item;
		headerHolder = null;
		++headerVersion;
		notifyDataSetChanged();
	}

	public void setFooterItem(ListItemHolder<?> item) {
		footerItem = item;
		footerHolder = null;
		++footerVersion;
		notifyDataSetChanged();
	}
}
