/*
 * Binds the update dialog's text, layout and progress views to fields. It sends clicks on cancel,
 * update, close and confirm to the dialog's onClick(View), each through a debouncing listener that
 * drops quick repeat taps. Every id must exist in source, because findRequiredView throws on a
 * missing one. The progress views are bound here even though they are only made visible after the
 * user taps update.
 */
package com.ralrevio.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

public class XupdataVersionDialog$$ViewBinder<T extends XupdataVersionDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_update_content, "field 'tv_update_content'");
    target.tv_update_content = finder.castView(view, R.id.tv_update_content, "field 'tv_update_content'");
    view = finder.findRequiredView(source, R.id.rl_update_bt, "field 'rl_update_bt'");
    target.rl_update_bt = finder.castView(view, R.id.rl_update_bt, "field 'rl_update_bt'");
    view = finder.findRequiredView(source, R.id.bar_msg, "field 'bar_msg'");
    target.bar_msg = finder.castView(view, R.id.bar_msg, "field 'bar_msg'");
    view = finder.findRequiredView(source, R.id.bar_pro, "field 'bar_pro'");
    target.bar_pro = finder.castView(view, R.id.bar_pro, "field 'bar_pro'");
    // Cancel and update are the only two ids that the dialog's onClick switch has cases for.
    view = finder.findRequiredView(source, R.id.tv_cancle, "field 'tv_cancle' and method 'onClick'");
    target.tv_cancle = finder.castView(view, R.id.tv_cancle, "field 'tv_cancle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_update, "field 'tv_update' and method 'onClick'");
    target.tv_update = finder.castView(view, R.id.tv_update, "field 'tv_update'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar1'");
    target.progressBar1 = finder.castView(view, R.id.progressBar1, "field 'progressBar1'");
    // The close icon and the confirm button also call onClick, but neither id matches a case
    // there, so their clicks reach the method and match nothing.
    view = finder.findRequiredView(source, R.id.mmClose, "field 'mmClose' and method 'onClick'");
    target.mmClose = finder.castView(view, R.id.mmClose, "field 'mmClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field is named mmOK while the id is mmOk. The message string uses the field name.
    view = finder.findRequiredView(source, R.id.mmOk, "field 'mmOK' and method 'onClick'");
    target.mmOK = finder.castView(view, R.id.mmOk, "field 'mmOK'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_update_bar, "field 'll_update_bar'");
    target.ll_update_bar = finder.castView(view, R.id.ll_update_bar, "field 'll_update_bar'");
  }

  /**
   * Nulls all ten view fields. The dialog's download callbacks check bar_msg for null and so stop
   * touching views once this has run.
   */
  @Override public void unbind(T target) {
    target.tv_update_content = null;
    target.rl_update_bt = null;
    target.bar_msg = null;
    target.bar_pro = null;
    target.tv_cancle = null;
    target.tv_update = null;
    target.progressBar1 = null;
    target.mmClose = null;
    target.mmOK = null;
    target.ll_update_bar = null;
  }
}
