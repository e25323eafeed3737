/*
 * A RecyclerView without overscroll effect or scrollbars that pauses the shared ImageLoader while
 * the user drags and reports a downward swipe as a close request. dispatchTouchEvent notes where a
 * gesture starts and, when it ends more than CLOSE_SWIPE_DISTANCE px lower without the list having
 * scrolled, calls the listener's onClose. onScrolled sets the flag that blocks the close. Every
 * touch event is still passed on to RecyclerView.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MyRecyclerView extends RecyclerView {
  /**
   * Pixels, compared with MotionEvent y coordinates; only a downward drag counts because the
   * difference is end minus start.
   */
  private static final float CLOSE_SWIPE_DISTANCE = 100;

  public static class PauseOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * The singleton loader from ImageLoader.getInstance(), so pausing here pauses it for all its
     * uses.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    public PauseOnScrollListener() {
      super();
    }

    /**
     * For the idle state it calls resume(), for dragging pause(), and settling leaves the loader untouched.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      switch (newState) {
        case RecyclerView.SCROLL_STATE_IDLE:
          imageLoader.resume();
          break;
        case RecyclerView.SCROLL_STATE_DRAGGING:
          imageLoader.pause();
          break;
        case RecyclerView.SCROLL_STATE_SETTLING:
          break;
      }
    }
  }

  private OnCloseListener listener = null;
  private float touchDownY = 0;
  /**
   * Set by onScrolled during a gesture and cleared on ACTION_DOWN; a swipe that moved the list is
   * not treated as a close.
   */
  private boolean hasScrolled = false;

  public MyRecyclerView(Context context) {
    super(context);
    init(context, null);
  }

  public MyRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  public void setListener(OnCloseListener listener) {
    this.listener = listener;
  }

  /**
   * Scrolls the content so that it is offset px up from the top (0: the top), after the pending
   * layout.
   */
  public void setScrollOffset(final int offset) {
    post(new Runnable() {
      @Override
      public void run() {
        // Scrolls by the difference to the target: at offset 300 with a target of 100 it calls
        // scrollBy(0, -200).
        scrollBy(0, offset - computeVerticalScrollOffset());
      }
    });
  }

  private void init(Context context, AttributeSet attrs) {
    this.setOverScrollMode(View.OVER_SCROLL_NEVER);

    this.setVerticalScrollBarEnabled(false);
    this.setHorizontalScrollBarEnabled(false);

    this.addOnScrollListener(new PauseOnScrollListener());
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent e) {
    // ACTION_MASK strips the pointer index, so multi-touch actions map to their base action.
    switch (e.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        hasScrolled = false;
        touchDownY = e.getY();
        break;
      case MotionEvent.ACTION_UP:
      // CANCEL is handled like UP, so a cancelled gesture that moved far enough down also triggers
      // a close.
      case MotionEvent.ACTION_CANCEL:
        if (((e.getY() - touchDownY) > CLOSE_SWIPE_DISTANCE) && !hasScrolled && (listener != null)) {
          listener.onClose(this);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        break;
    }
    return super.dispatchTouchEvent(e);
  }

  @Override
  public void onScrolled(int dx, int dy) {
    super.onScrolled(dx, dy);
    // Only vertical movement counts as scrolling for the close check.
    if (dy != 0) {
      hasScrolled = true;
    }
  }
}
