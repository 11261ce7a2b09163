/*
 * Binds the teacher-message dialog's text view and confirm view to fields. Confirm clicks go
 * through a debouncing listener to the dialog's no-argument onClick, which closes it.
 */
package com.ralrevio.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

public class XTeacherMsgDialog$$ViewBinder<T extends XTeacherMsgDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mmMsg, "field 'mmMsg'");
    target.mmMsg = finder.castView(view, R.id.mmMsg, "field 'mmMsg'");
    view = finder.findRequiredView(source, R.id.mmOk, "field 'mmOk' and method 'onClick'");
    target.mmOk = finder.castView(view, R.id.mmOk, "field 'mmOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // onClick takes no View here, so the clicked view is not passed on.
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mmMsg = null;
    target.mmOk = null;
  }
}
