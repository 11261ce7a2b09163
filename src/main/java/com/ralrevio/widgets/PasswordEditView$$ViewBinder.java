/*
 * Connects a PasswordEditView to the views in its inflated layout. bind finds each required child
 * by id, stores it in the target's fields, and attaches listeners that forward focus, text, click
 * and check events to the target's handler methods. It then reads two colours into the target.
 * unbind clears the three stored view fields, while the colours and listeners stay as they are.
 */
package com.ralrevio.widgets;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

public class PasswordEditView$$ViewBinder<T extends PasswordEditView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and methods that need this view, and it appears in
    // the error raised when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.m_pass_word_edit, "field 'mPassWordEdit', method 'onFocusChanged', and method 'onTextChanged2'");
    target.mPassWordEdit = finder.<EditText>castView(view, R.id.m_pass_word_edit, "field 'mPassWordEdit'");
    ((View) view).setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override public void onFocusChange(View v, boolean hasFocus) {
          target.onFocusChanged(hasFocus
          );
        }
      });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only this callback forwards, passing the whole current text, so the target sees every
      // change, including programmatic ones such as clearing.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged2(s
        );
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.m_clear_pwd, "field 'mClearPwd' and method 'onClick'");
    target.mClearPwd = finder.<FrameLayout>castView(view, R.id.m_clear_pwd, "field 'mClearPwd'");
    // The debouncing listener drops a click that follows closely after one it has just handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.m_line, "field 'mLine'");
    target.mLine = finder.<ImageView>castView(view, R.id.m_line, "field 'mLine'");
    // The show-password toggle is looked up only to attach its listener and is not kept in a
    // field.
    view = finder.findRequiredView(source, R.id.m_show_pwd, "method 'onChecked'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          target.onChecked(isChecked
          );
        }
      });
    // The colours are resolved once at bind time from the resources of the source's context.
    Resources res = finder.getContext(source).getResources();
    target.editLineColor = res.getColor(R.color.books_edit_text_line);
    target.editLineColor2 = res.getColor(R.color.books_color_theme);
  }

  @Override public void unbind(T target) {
    target.mPassWordEdit = null;
    target.mClearPwd = null;
    target.mLine = null;
  }
}
