package com.ralrevio.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

/**
 * Binds the login screen's four views to the activity and wires their events. Text edits in the
 * name field go to onTextChanged1. Taps on the login button and on the clear icon both go, through
 * debounced listeners, to the same onClick, which tells them apart by the view it receives. The
 * parent binder runs first in bind and in unbind, and unbind then clears the four fields.
 */
public class XLoginActivity$$ViewBinder<T extends com.ralrevio.activity.XLoginActivity> extends com.ralrevio.base.XHggSwipeActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.mmLoginName, "field 'mmLoginName' and method 'onTextChanged1'");
    target.mmLoginName = finder.castView(view, R.id.mmLoginName, "field 'mmLoginName'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence text, int start, int count,
          int after) {
      }

      @Override public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextChanged1(text);
      }

      @Override public void afterTextChanged(Editable text) {
      }
    });
    view = finder.findRequiredView(source, R.id.mmPassWord, "field 'mmPassWord'");
    target.mmPassWord = finder.castView(view, R.id.mmPassWord, "field 'mmPassWord'");
    view = finder.findRequiredView(source, R.id.mmLogin, "field 'mmLogin' and method 'onClick'");
    target.mmLogin = finder.castView(view, R.id.mmLogin, "field 'mmLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        // The tapped view is passed on so onClick can switch on its id.
        target.onClick(p0);
      }
    });
    // Shares onClick with the login button rather than having its own handler.
    view = finder.findRequiredView(source, R.id.mmClear, "field 'mmClear' and method 'onClick'");
    target.mmClear = finder.castView(view, R.id.mmClear, "field 'mmClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mmLoginName = null;
    target.mmPassWord = null;
    target.mmLogin = null;
    target.mmClear = null;
  }
}
