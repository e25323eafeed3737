/*
 * Specialises the generic object pool to hold Views under keys of type K, and hands out the pool's
 * own list of maps rather than a copy.
 */
package com.lanvodor.app.utils;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * View复用池
 */
public class ViewRecycler<K> extends ObjectPool<K, View> {
    public ViewRecycler() {
    }

    public ViewRecycler(int typeCount) {
        super(typeCount);
    }

    /**
     * Returns the inherited pools list itself, so changes made through it act on the recycler's
     * stored views.
     */
    public ArrayList<HashMap<K, View>> getScrapViews() {
        return pools;
    }
}
