/*
 * Binds LoginActivity's annotated views and handlers through ButterKnife: bind looks up each
 * required view by id, stores it in the target's field and attaches listeners that forward to the
 * target's methods. Text changes in the username field go to onTextChanged1 and in the password
 * field to onTextChanged. Clicks on login, find-password, the two clear icons and help all go to
 * onViewClicked through DebouncingOnClickListener. unbind nulls the stored fields.
 */
package cn.com.velnera.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

public class LoginActivity$$ViewBinder<T extends cn.com.velnera.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method and is used in the error raised when the
    // id is not found in the layout.
    view = finder.findRequiredView(source, R.id.editView_username, "field 'editViewUsername' and method 'onTextChanged1'");
    target.editViewUsername = finder.castView(view, R.id.editView_username, "field 'editViewUsername'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged1(p0);
      }
      // Only the text itself matters, so the before and after callbacks are left empty.
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.editView_pwd, "field 'editViewPwd' and method 'onTextChanged'");
    target.editViewPwd = finder.castView(view, R.id.editView_pwd, "field 'editViewPwd'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.btnView_login, "field 'btnViewLogin' and method 'onViewClicked'");
    target.btnViewLogin = finder.castView(view, R.id.btnView_login, "field 'btnViewLogin'");
    // The debouncing listener ignores a second click arriving in quick succession, which blunts
    // double taps on the login button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txtView_find_pwd, "field 'txtViewFindPwd' and method 'onViewClicked'");
    target.txtViewFindPwd = finder.castView(view, R.id.txtView_find_pwd, "field 'txtViewFindPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mmClearName, "field 'mmClearName' and method 'onViewClicked'");
    target.mmClearName = finder.castView(view, R.id.mmClearName, "field 'mmClearName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mmClearPwd, "field 'mmClearPwd' and method 'onViewClicked'");
    target.mmClearPwd = finder.castView(view, R.id.mmClearPwd, "field 'mmClearPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'iv_logo'");
    target.iv_logo = finder.castView(view, R.id.iv_logo, "field 'iv_logo'");
    // help is bound only for its click handler, so it has no field and nothing to clear in unbind.
    view = finder.findRequiredView(source, R.id.help, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the field references are dropped here; the listeners attached in bind stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.editViewUsername = null;
    target.editViewPwd = null;
    target.btnViewLogin = null;
    target.txtViewFindPwd = null;
    target.mmClearName = null;
    target.mmClearPwd = null;
    target.iv_logo = null;
  }
}
