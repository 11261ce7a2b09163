/*
 * Binds the reset-password dialog's two input fields and confirm button to its fields, and sends
 * clicks on the confirm and close views to its onClick(View). findRequiredView throws if an id is
 * missing from source, so the layout must contain all four ids. Each click goes through a
 * DebouncingOnClickListener, which drops quick repeat taps.
 */
package com.ralrevio.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

public class XResetPwdDialog$$ViewBinder<T extends XResetPwdDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mmPassWord, "field 'mmPassWord'");
    target.mmPassWord = finder.castView(view, R.id.mmPassWord, "field 'mmPassWord'");
    view = finder.findRequiredView(source, R.id.mmReinput, "field 'mmReinput'");
    target.mmReinput = finder.castView(view, R.id.mmReinput, "field 'mmReinput'");
    view = finder.findRequiredView(source, R.id.mmOk, "field 'mmOk' and method 'onClick'");
    target.mmOk = finder.castView(view, R.id.mmOk, "field 'mmOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The close view only gets a listener and no field holds it, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.mmClose, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Drops the references to the bound views so the dialog stops holding them after teardown; the
   * listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mmPassWord = null;
    target.mmReinput = null;
    target.mmOk = null;
  }
}
