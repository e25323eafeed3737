/*
 * Full-width loading row for the list; each time its content is refreshed it calls its listener's
 * reload.
 */
package com.lanvodor.app.fragment;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import com.lanvodor.app.R;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.annotation.Controller;

/**
 * 列表加载单元
 */

@Controller(layout = R.layout.listview_progress)
public class ProgressSection extends ListItemHolder<Object> {
    public interface ProgressCallback {
        void reload();
    }

    private ProgressCallback listener = null;

    ProgressSection(ProgressCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void prepareView() {
        ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
        // Full span is set only inside a staggered grid; layout params from any other layout are
        // left unchanged.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }

    @Override
    protected void refreshContent() {
        // Uses the listener from the constructor, which must be non-null by this point.
        listener.reload();
    }
}
