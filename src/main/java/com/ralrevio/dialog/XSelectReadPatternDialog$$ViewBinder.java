/*
 * Binds the reading-mode dialog's outer container, its two mode buttons and its close icon to
 * fields. Clicks on all four go to the dialog's onClick(View), each through a debouncing listener
 * that ignores quick repeat taps.
 */
package com.ralrevio.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

public class XSelectReadPatternDialog$$ViewBinder<T extends XSelectReadPatternDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from source, so the layout must contain all four
   * views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The outer container is clickable as well. onClick treats a tap on it like the close icon:
    // selectNo becomes 0 and the dialog closes.
    view = finder.findRequiredView(source, R.id.ll_read_pattern, "field 'll_read_pattern' and method 'onClick'");
    target.ll_read_pattern = finder.castView(view, R.id.ll_read_pattern, "field 'll_read_pattern'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_all_read, "field 'bt_all_read' and method 'onClick'");
    target.bt_all_read = finder.castView(view, R.id.bt_all_read, "field 'bt_all_read'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_part_read, "field 'bt_part_read' and method 'onClick'");
    target.bt_part_read = finder.castView(view, R.id.bt_part_read, "field 'bt_part_read'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The close icon is both stored in a field and given a listener, unlike the close view in the
    // reset-password binder.
    view = finder.findRequiredView(source, R.id.mmClose, "field 'mmClose' and method 'onClick'");
    target.mmClose = finder.castView(view, R.id.mmClose, "field 'mmClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears all four view fields; the listeners set in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.ll_read_pattern = null;
    target.bt_all_read = null;
    target.bt_part_read = null;
    target.mmClose = null;
  }
}
