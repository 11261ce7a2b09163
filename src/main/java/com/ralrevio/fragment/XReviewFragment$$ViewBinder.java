/*
 * Binds the review fragment's list, top message text and scroll view after the parent binder's
 * fields, failing with the field name if a view is missing; unbind nulls the same three fields
 * after the parent unbinds.
 */
package com.ralrevio.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeFragment$$ViewBinder;

public class XReviewFragment$$ViewBinder<T extends XReviewFragment> extends XHggSwipeFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.mmRecyclerView, "field 'mmRecyclerView'");
    target.mmRecyclerView = finder.castView(view, R.id.mmRecyclerView, "field 'mmRecyclerView'");
    view = finder.findRequiredView(source, R.id.mmTopMsg, "field 'mmTopMsg'");
    target.mmTopMsg = finder.castView(view, R.id.mmTopMsg, "field 'mmTopMsg'");
    view = finder.findRequiredView(source, R.id.mmScroll, "field 'mmScroll'");
    target.mmScroll = finder.castView(view, R.id.mmScroll, "field 'mmScroll'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mmRecyclerView = null;
    target.mmTopMsg = null;
    target.mmScroll = null;
  }
}
