/*
 * Binds the three views that XTaskFragment reads from its inflated layout onto its fields, after
 * the parent binder has bound the swipe-base fields, and clears them again on unbind. Each lookup
 * uses findRequiredView, so a layout without one of these ids fails binding with an exception that
 * names the field.
 */
package com.ralrevio.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeFragment$$ViewBinder;

public class XTaskFragment$$ViewBinder<T extends XTaskFragment>
extends XHggSwipeFragment$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T t, Object object) {
        super.bind(finder, t, object);
        t.mmRecyclerView = (RecyclerView)finder.castView((View)finder.findRequiredView(object, R.id.mmRecyclerView, "field 'mmRecyclerView'"), R.id.mmRecyclerView, "field 'mmRecyclerView'");
        t.mmTopMsg = (TextView)finder.castView((View)finder.findRequiredView(object, R.id.mmTopMsg, "field 'mmTopMsg'"), R.id.mmTopMsg, "field 'mmTopMsg'");
        t.mmScroll = (NestedScrollView)finder.castView((View)finder.findRequiredView(object, R.id.mmScroll, "field 'mmScroll'"), R.id.mmScroll, "field 'mmScroll'");
    }

    @Override
    public void unbind(T t) {
        // The parent's fields are released first, then this class's three.
        super.unbind(t);
        t.mmRecyclerView = null;
        t.mmTopMsg = null;
        t.mmScroll = null;
    }
}
