/*
 * Butter Knife binder that fills the toolbar title and left-icon fields of XHggSwipeActivity from
 * the bound view tree and clears them on unbind.
 */
package com.ralrevio.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.velnera.R;

// Generated code from Butter Knife. Do not modify!
public class XHggSwipeActivity$$ViewBinder<T extends XHggSwipeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an ID is missing, so every layout returned by attachBaseLayout must
   * contain both views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mmToolbarTitle, "field 'mmToolbarTitle'");
    target.mmToolbarTitle = finder.castView(view, R.id.mmToolbarTitle, "field 'mmToolbarTitle'");
    view = finder.findRequiredView(source, R.id.mmToolbarLeft, "field 'mmToolbarLeft'");
    target.mmToolbarLeft = finder.castView(view, R.id.mmToolbarLeft, "field 'mmToolbarLeft'");
  }

  @Override public void unbind(T target) {
    target.mmToolbarTitle = null;
    target.mmToolbarLeft = null;
  }
}
