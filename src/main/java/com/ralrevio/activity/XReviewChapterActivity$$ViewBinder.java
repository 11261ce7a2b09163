/*
 * Binds the chapter review screen's title text and chapter list from the layout after the
 * superclass bindings, and clears both fields again on unbind. If either id is missing from the
 * layout, binding fails.
 */
package com.ralrevio.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeActivity$$ViewBinder;

public class XReviewChapterActivity$$ViewBinder<T extends com.ralrevio.activity.XReviewChapterActivity> extends XHggSwipeActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.mmBookName, "field 'mmBookName'");
        target.mmBookName = finder.castView(view, R.id.mmBookName, "field 'mmBookName'");
        view = finder.findRequiredView(source, R.id.mmRecyclerView, "field 'mmRecyclerView'");
        target.mmRecyclerView = finder.castView(view, R.id.mmRecyclerView, "field 'mmRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // The activity must not use these fields after unbind.
        target.mmBookName = null;
        target.mmRecyclerView = null;
    }
}
