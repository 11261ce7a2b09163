/*
 * Finds the required loop view and cancel card in the source, stores them in the dialog's fields,
 * and routes taps on the card through a debouncing listener to the dialog's onClick; unbind clears
 * both fields.
 */
package com.ralrevio.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("all")
public class XGradeDialog$$ViewBinder<T extends XGradeDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mmLoopView, "field 'mmLoopView'");
    target.mmLoopView = finder.castView(view, R.id.mmLoopView, "field 'mmLoopView'");
    view = finder.findRequiredView(source, R.id.mmCancel, "field 'mmCancel' and method 'onClick'");
    target.mmCancel = finder.castView(view, R.id.mmCancel, "field 'mmCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener attached in bind stays on the card view.
   */
  @Override public void unbind(T target) {
    target.mmLoopView = null;
    target.mmCancel = null;
  }
}
