/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiTypeDelegate (com.chad.library), which no
 * registry serves: maps each item to a view type and each view type to the layout it inflates.
 */
package com.chad.library.adapter.base.util;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;

import java.util.List;

public abstract class MultiTypeDelegate<T> {

    private static final int DEFAULT_VIEW_TYPE = -0xff;

    private SparseIntArray layouts = new SparseIntArray();

    public MultiTypeDelegate() {
    }

    /**
     * The view type of the item at position; a null item gets a type of its own.
     */
    public final int getDefItemViewType(List<T> data, int position) {
        T item = data.get(position);
        return item != null ? getItemType(item) : DEFAULT_VIEW_TYPE;
    }

    protected abstract int getItemType(T t);

    /**
     * The layout registered for viewType; a type never registered throws, as inflating 0 would.
     */
    public final int getLayoutId(int viewType) {
        int layoutId = layouts.get(viewType, -404);
        if (layoutId == -404) {
            throw new IllegalArgumentException("no layout registered for view type " + viewType);
        }
        return layoutId;
    }

    /**
     * Registering a type again replaces its layout.
     */
    public MultiTypeDelegate<T> registerItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }
}
