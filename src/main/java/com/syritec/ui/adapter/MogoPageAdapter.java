/*
 * Keeps the pager's page count equal to the size of mData and tells the pager after each add or
 * clear.
 */
package com.syritec.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter over a list of items; subclasses build each page from mData. Every change of
 * items rebuilds the pages.
 */
public abstract class MogoPageAdapter<T> extends PagerAdapter {

    /**
     * Changes made to this list directly reach the pager only after a notifyDataSetChanged call.
     */
    protected List<T> mData = new ArrayList<T>();

    public MogoPageAdapter(Context context) {
    }

    /**
     * Items go to the end of the list, and duplicates are kept as separate pages.
     */
    public void addItem(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages hold no key of their item, so every page is rebuilt after a change.
        return POSITION_NONE;
    }
}
