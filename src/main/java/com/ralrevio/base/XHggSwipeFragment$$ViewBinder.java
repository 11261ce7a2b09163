/*
 * Looks up the required title view in the given source, casts it and stores it in the fragment's
 * mmToolbarTitle field; unbind sets that field back to null so the fragment stops referencing the
 * view.
 */
package com.ralrevio.base;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.velnera.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("all")
public class XHggSwipeFragment$$ViewBinder<T extends XHggSwipeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mmToolbarTitle, "field 'mmToolbarTitle'");
    target.mmToolbarTitle = finder.castView(view, R.id.mmToolbarTitle, "field 'mmToolbarTitle'");
  }

  @Override public void unbind(T target) {
    target.mmToolbarTitle = null;
  }
}
