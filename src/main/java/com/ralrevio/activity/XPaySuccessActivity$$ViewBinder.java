/*
 * Binds the payment result screen's OK button to mmOk and forwards its debounced taps to the
 * activity's onClick, after the parent binder has run. unbind clears mmOk after the parent's
 * unbind.
 */
package com.ralrevio.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

public class XPaySuccessActivity$$ViewBinder<T extends com.ralrevio.activity.XPaySuccessActivity> extends com.ralrevio.base.XHggSwipeActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.mmOk, "field 'mmOk' and method 'onClick'");
    target.mmOk = finder.castView(view, R.id.mmOk, "field 'mmOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mmOk = null;
  }
}
