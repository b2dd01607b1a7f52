/*
 * Subclasses supply only getView. instantiateItem, destroyItem and isViewFromObject share one
 * pool, so a view taken out of the container can be refilled for any later position. The object
 * the pager tracks for each page is the view itself, which is why the identity check works.
 */
package com.fenvotix.personalassistant.util;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * PagerAdapter that keeps the views of destroyed pages and hands them back to getView as
 * convertView, as a ListView adapter does.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    /**
     * Last in, first out. Views are added on every destroy and removed only when reused, so the
     * pool holds every destroyed view not yet handed back.
     */
    private final ArrayList<View> recycledViews = new ArrayList<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = null;
        if (!recycledViews.isEmpty()) {
            convertView = recycledViews.remove(recycledViews.size() - 1);
        }
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);
}
