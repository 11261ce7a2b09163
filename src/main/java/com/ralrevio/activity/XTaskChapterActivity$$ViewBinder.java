/*
 * Binds and releases the two views that XTaskChapterActivity injects, on top of the base
 * swipe-activity binder. bind first lets the parent bind its own fields, then looks up each
 * required view by resource id and casts it into the matching target field; unbind clears the
 * parent's fields, then nulls both.
 */
package com.ralrevio.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeActivity$$ViewBinder;

public class XTaskChapterActivity$$ViewBinder<T extends com.ralrevio.activity.XTaskChapterActivity> extends com.ralrevio.base.XHggSwipeActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.mmBookName, "field 'mmBookName'");
    target.mmBookName = finder.castView(view, R.id.mmBookName, "field 'mmBookName'");
    view = finder.findRequiredView(source, R.id.mmRecyclerView, "field 'mmRecyclerView'");
    target.mmRecyclerView = finder.castView(view, R.id.mmRecyclerView, "field 'mmRecyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mmBookName = null;
    target.mmRecyclerView = null;
  }
}
