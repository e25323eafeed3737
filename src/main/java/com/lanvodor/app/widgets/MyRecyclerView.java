package com.lanvodor.app.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.b.a.b.d_2;

/**
 * Calls the listener's onClose when a gesture ends more than 100 px below its touch-down point and
 * no vertical scroll happened during it.
 */
public class MyRecyclerView extends RecyclerView {
  private static final float CLOSE_SWIPE_DISTANCE = 100;

  public static class PauseOnScrollListener extends RecyclerView.k {
    d_2 imageLoader = d_2.a();

    public PauseOnScrollListener() {
      super();
    }

    /**
     * For the idle state it calls j(), for dragging i(), and settling leaves the loader untouched.
     */
    @Override
    public void a(RecyclerView recyclerView, int newState) {
      switch (newState) {
        case RecyclerView.SCROLL_STATE_IDLE:
          imageLoader.j();
          break;
        case RecyclerView.SCROLL_STATE_DRAGGING:
          imageLoader.i();
          break;
        case RecyclerView.SCROLL_STATE_SETTLING:
          break;
      }
    }
  }

  private OnCloseListener listener = null;
  private float touchDownY = 0;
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

  private void init(Context context, AttributeSet attrs) {
    this.setOverScrollMode(View.OVER_SCROLL_NEVER);

    this.setVerticalScrollBarEnabled(false);
    this.setHorizontalScrollBarEnabled(false);

    this.a(new PauseOnScrollListener());
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent e) {
    // The event always reaches RecyclerView afterwards, so the close check never blocks normal
    // handling.
    switch (e.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        // Reset at the start of every gesture.
        hasScrolled = false;
        touchDownY = e.getY();
        break;
      case MotionEvent.ACTION_UP:
      // A cancelled gesture is judged the same as a release.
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
  public void g(int dx, int dy) {
    super.g(dx, dy);
    // Any nonzero vertical delta blocks onClose for this gesture; horizontal-only deltas do not.
    if (dy != 0) {
      hasScrolled = true;
    }
  }
}
