/*
 * Rebuilds a container with one attr_item view per attribute, each showing that attribute's value,
 * and hides the container when the list is empty.
 */
package com.lanvodor.app.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.msg.Attr;
import com.lanvodor.app.utils.EmptyUtils;

import java.util.List;

public class AttrViewBinder {
    public static void fillAttrs(LayoutInflater inflater, ViewGroup flowLayout,
                                 List<Attr> attrs) {
        // Cleared first, even for an empty list, so repeated calls on the same container never
        // stack old entries.
        flowLayout.removeAllViews();

        if (!EmptyUtils.isEmpty(attrs)) {
            for (Attr attr : attrs) {
                // Inflated with attachToRoot false, so the parent's layout params apply while
                // addView does the single attach.
                View view = inflater.inflate(R.layout.attr_item, flowLayout, false);
                TextView textView = (TextView) view.findViewById(R.id.text);
                textView.setText(attr.getAttr_value());
                flowLayout.addView(view);
            }
            flowLayout.setVisibility(View.VISIBLE);
        } else {
            flowLayout.setVisibility(View.GONE);
        }
    }
}
