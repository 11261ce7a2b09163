/*
 * Binds the recycler view and the scroll view of XWorkListFragment after the parent swipe-fragment
 * binder has run, and nulls them on unbind after the parent releases its own fields. A layout
 * missing either id fails binding with an exception that names the field.
 */
package com.ralrevio.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeFragment$$ViewBinder;

public class XWorkListFragment$$ViewBinder<T extends XWorkListFragment>
extends XHggSwipeFragment$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T t, Object object) {
        super.bind(finder, t, object);
        t.mmRecyclerView = (RecyclerView)finder.castView((View)finder.findRequiredView(object, R.id.mmRecyclerView, "field 'mmRecyclerView'"), R.id.mmRecyclerView, "field 'mmRecyclerView'");
        t.mmScroll = (NestedScrollView)finder.castView((View)finder.findRequiredView(object, R.id.mmScroll, "field 'mmScroll'"), R.id.mmScroll, "field 'mmScroll'");
    }

    @Override
    public void unbind(T t) {
        super.unbind(t);
        t.mmRecyclerView = null;
        t.mmScroll = null;
    }
}
