/*
 * Wraps ViewPager so that pages come from a PageProvider and, in infinite mode, repeat endlessly.
 * The inner adapter reports Integer.MAX_VALUE positions and maps each one to a real page by
 * modulo. A wrapper listener remaps selection and scroll callbacks the same way before passing
 * them on to the caller's listener. Through reflection, the pager's scroller is swapped for one
 * whose animation durations are multiplied by scrollFactor. Touch dispatch asks ancestor
 * ViewPagers not to intercept once a drag starts.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 无限循环图片分页视图
 */
public class LoopViewPager extends ViewPager {
	private FactorScroller mScroller = null; // 正在滑动时的定位点

	private double scrollFactor = 1.0; // 滑动因子

	private LoopPagerAdapter pagerAdapter = null; // 无限循环布局管理器

	private PageProvider pageProvider = null;

	private OnPageChangeListener pageChangeListener = null; // 分页改变时的监听

	private int currentPosition = 0;
	private boolean hasOffset = false;
	/**
	 * Fixed at construction; it selects between plain indices and modulo mapping in every method
	 * below.
	 */
	private final boolean infinite;

	private boolean intercepting = false;
	private float totalDx, totalDy;
	private float lastX, lastY;

	public boolean isInfinite() {
		return infinite;
	}

	protected LoopViewPager(Context context) {
		super(context);
		this.infinite = false;
		init(context, true);
	}

	public LoopViewPager(Context context, boolean infinite) {
		super(context);
		this.infinite = infinite;
		init(context, true);
	}

	public LoopViewPager(Context context, boolean infinite, boolean scrollable) {
		super(context);
		this.infinite = infinite;
		init(context, scrollable);
	}

	private void init(Context context, boolean scrollable) {
		try {
			// 设置定位点信息
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class
					.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);

			mScroller = new FactorScroller(getContext(),
					(Interpolator) interpolatorField.get(null));
			scrollerField.set(this, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter is set before any provider exists, so it reports 0 pages until
		// setPageDataProvider or resetWithProvider supplies one.
		pagerAdapter = new LoopPagerAdapter();
		setAdapter(pagerAdapter);

		// Calls super directly, because this class's setOnPageChangeListener only stores the
		// caller's listener, which this internal listener forwards to.
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				if (pageChangeListener != null) {
					pageChangeListener.onPageScrollStateChanged(state);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// 分页改变时，记录当前所选中的分页下标
				currentPosition = position;
				if (pageChangeListener != null) {
					if (!infinite) {
						pageChangeListener.onPageSelected(position);
					} else if (pageProvider.getPageCount() > 0) {
						// With 3 pages, virtual position 50000 is reported as page 2.
						pageChangeListener.onPageSelected(position
								% pageProvider.getPageCount());
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Records whether the pager rests between two pages. hasOffset reads this flag and
				// clearOffset resets it.
				hasOffset = positionOffsetPixels > 0;
				if (pageChangeListener != null) {
					if (!infinite) {
						pageChangeListener.onPageScrolled(position, positionOffset,
								positionOffsetPixels);
					} else if (pageProvider.getPageCount() > 0) {
						// Maps the virtual position back to a real page. With 3 pages, position
						// 49998 is page 0. With no pages there is none, and nothing is reported.
						int currentPage = currentPosition
								% pageProvider.getPageCount();
						// While dragging, the page before is reported 0.99 of the way on, which keeps
						// an indicator on this page. Page 0 has none before it and is reported at rest.
						if (positionOffsetPixels == 0 || currentPage == 0) {
							pageChangeListener.onPageScrolled(currentPage, 0, 0);
						} else {
							pageChangeListener.onPageScrolled(currentPage - 1, 0.99f, 0);
						}
					}
				}
			}
		});

		setOverScrollMode(OVER_SCROLL_NEVER);// 禁用越界滚动效果
	}

	/**
	 * 设计滑动因子
	 * 
	 * @param factor
	 */
	public void setScrollDurationFactor(double factor) {
		// Applies from the next animation the pager starts. It has no effect if the scroller could
		// not be installed.
		scrollFactor = factor;
	}

	/**
	 * 设置分页提供
	 * 
	 * @param provider
	 */
	public void setPageDataProvider(PageProvider provider) {
		pageProvider = provider;
		// Since getItemPosition returns POSITION_NONE, every page view is rebuilt from the new
		// provider.
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * 分页提供改变时的通知
	 */
	public void notifyPagesChanged() {
		if (pagerAdapter != null && pageProvider != null) {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 使用新的数据提供对象重置控件 <br/>
	 * <b>提示：</b>方法会重置控件及其子控件
	 * 
	 * @param provider 分页数据提供接口
	 */
	public void resetWithProvider(PageProvider provider) {
		// With the provider cleared, the adapter counts 0 pages, and destroyItem removes the
		// current views without handing them to any provider.
		pageProvider = null;
		pagerAdapter.notifyDataSetChanged();
		setAdapter(null);
		removeAllViews();

		if (provider != null) {
			pageProvider = provider;
			setAdapter(pagerAdapter);
			// With no pages, setCurrentItem is skipped.
			int pageCount = provider.getPageCount();
			if (pageCount > 0) {
				// Infinite mode starts at a multiple of pageCount near the middle of the range, so
				// page 0 shows with room to swipe both ways. With 3 pages this is 3 * 16666 = 49998.
				// Otherwise page 0 is position 0.
				currentPosition = infinite ? pageCount * (50000 / pageCount) : 0;
				setCurrentItem(currentPosition, false);
			}
		}
	}

	public int getPageCount() {
		// Requires a provider. In infinite mode this returns the real page count, not the virtual
		// one.
		return pageProvider.getPageCount();
	}

	/**
	 * Outside callers (the banner's CirclePageIndicator counts its dots here) see the real pages in
	 * infinite mode, not Integer.MAX_VALUE; ViewPager itself keeps using the looping adapter.
	 */
	@Override
	public PagerAdapter getAdapter() {
		PagerAdapter adapter = super.getAdapter();
		// Each call builds a new adapter that reports the provider's count, or 0 when none is set.
		return !infinite || adapter == null ? adapter : new PagerAdapter() {
			@Override
			public int getCount() {
				return pageProvider != null ? pageProvider.getPageCount() : 0;
			}

			@Override
			public boolean isViewFromObject(View v, Object obj) {
				return v == obj;
			}
		};
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Does not call super: the listener installed in init stays attached and forwards to this
		// one after remapping positions.
		pageChangeListener = listener;
	}

	/**
	 * 是否存在偏移
	 */
	public boolean hasOffset() {
		return hasOffset;
	}

	/**
	 * 清理偏移
	 */
	public void clearOffset() {
		hasOffset = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// The action is masked so pointer bits in multi-touch events don't hide DOWN and MOVE.
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			totalDx = totalDy = 0;
			lastX = e.getX();
			lastY = e.getY();
			intercepting = false;
			break;

		case MotionEvent.ACTION_MOVE:
			float x = e.getX();
			float y = e.getY();
			// Absolute distances accumulate, so back-and-forth motion still adds to both totals.
			totalDx += Math.abs(x - lastX);
			totalDy += Math.abs(y - lastY);
			lastX = x;
			lastY = y;

			// Runs once per gesture, on the first MOVE after DOWN.
			if (!intercepting) {
				intercepting = true;
				ViewParent parent = getParent();
				while (parent != null) {
					if (ViewPager.class.isAssignableFrom(parent.getClass())) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
					parent = parent.getParent();
				}
				// Judged on the first move alone. If it was more horizontal than vertical, the
				// direct parent is also asked not to intercept, even when it is not a ViewPager.
				if (totalDx > totalDy) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(e);
	}

	private class LoopPagerAdapter extends PagerAdapter {

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			if (pageProvider != null) {
				return infinite ? Integer.MAX_VALUE : pageProvider
						.getPageCount();
			}
			return 0;
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View pageView = null;
			if (pageProvider != null) {
				int pageCount = pageProvider.getPageCount();
				// With zero pages, nothing is added and null is returned, and destroyItem skips
				// null objects.
				if (pageCount == 0) {
					pageView = null;
				} else {
					int index = infinite ? (position % pageCount) : position;
					pageView = pageProvider.getPageView(index);
					if (pageView != null) {
						// The page view itself is the key object that isViewFromObject compares
						// against.
						container.addView(pageView, 0);
					}
				}
			}
			return pageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null) {
				View view = (View) object;
				container.removeView(view);
				if (pageProvider != null) {
					int pageCount = pageProvider.getPageCount();

					// Uses the same mapping as instantiateItem, so the provider gets back the
					// index it created the view for. For example, with 3 pages, position 49999
					// recycles index 1. The pageCount check avoids modulo by zero.
					int index = infinite && pageCount > 0 ? (position % pageCount)
							: position;
					pageProvider.recyclePageView(index, view);
				}
			}
		}
	}

	/**
	 * 分页数据提供接口
	 */
	public interface PageProvider {
		/**
		 * 获得分页视图个数
		 * 
		 * @return 视图个数
		 */
		public abstract int getPageCount();

		/**
		 * 获得分页视图
		 * 
		 * @param position
		 *            视图项下标
		 * @return 分页视图
		 */
		public abstract View getPageView(int position);

		/**
		 * 销毁或回收分页项
		 * 
		 * @param position
		 *            项目下标
		 * @param view
		 *            分页视图
		 */
		public abstract void recyclePageView(int position, View view);
	}

	/**
	 * 滑动定位点
	 * 
	 */
	private class FactorScroller extends Scroller {

		public FactorScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// The cast truncates, so 333 ms at factor 1.5 becomes 499 ms.
			super.startScroll(startX, startY, dx, dy,
					(int) (duration * scrollFactor));
		}
	}
}
