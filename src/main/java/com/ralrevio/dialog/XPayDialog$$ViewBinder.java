/*
 * Wires the payment dialog's nine views: each is looked up as a required view in the source, cast
 * to its field type and stored on the dialog. Seven of them get a debouncing listener that passes
 * the tapped view to onClick(View): the three price items, the confirm button, the two payment
 * rows and the close icon. onClick then switches on the view's ID. The two radio buttons get no
 * listener, so their state changes only when their rows are tapped. unbind nulls all nine fields.
 */
package com.ralrevio.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("all")
public class XPayDialog$$ViewBinder<T extends XPayDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mmItem1, "field 'mmItem1' and method 'onClick'");
    target.mmItem1 = finder.castView(view, R.id.mmItem1, "field 'mmItem1'");
    // All seven listeners call the same onClick(View p0) with the tapped view, so adding a
    // clickable view also needs a matching case in the dialog's switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mmItem2, "field 'mmItem2' and method 'onClick'");
    target.mmItem2 = finder.castView(view, R.id.mmItem2, "field 'mmItem2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mmItem3, "field 'mmItem3' and method 'onClick'");
    target.mmItem3 = finder.castView(view, R.id.mmItem3, "field 'mmItem3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mmOk, "field 'mmOk' and method 'onClick'");
    target.mmOk = finder.castView(view, R.id.mmOk, "field 'mmOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The WeChat radio button gets no listener; onClick sets its checked state when the
    // mmPayWechat row is tapped.
    view = finder.findRequiredView(source, R.id.mmRadioWechat, "field 'mmRadioWechat'");
    target.mmRadioWechat = finder.castView(view, R.id.mmRadioWechat, "field 'mmRadioWechat'");
    view = finder.findRequiredView(source, R.id.mmPayWechat, "field 'mmPayWechat' and method 'onClick'");
    target.mmPayWechat = finder.castView(view, R.id.mmPayWechat, "field 'mmPayWechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The Alipay radio button likewise has no listener and is toggled from the mmPayAli row case
    // in onClick.
    view = finder.findRequiredView(source, R.id.mmRadioAli, "field 'mmRadioAli'");
    target.mmRadioAli = finder.castView(view, R.id.mmRadioAli, "field 'mmRadioAli'");
    view = finder.findRequiredView(source, R.id.mmPayAli, "field 'mmPayAli' and method 'onClick'");
    target.mmPayAli = finder.castView(view, R.id.mmPayAli, "field 'mmPayAli'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mmClose, "field 'mmClose' and method 'onClick'");
    target.mmClose = finder.castView(view, R.id.mmClose, "field 'mmClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears only the fields; the listeners attached in bind remain on their views.
   */
  @Override public void unbind(T target) {
    target.mmItem1 = null;
    target.mmItem2 = null;
    target.mmItem3 = null;
    target.mmOk = null;
    target.mmRadioWechat = null;
    target.mmPayWechat = null;
    target.mmRadioAli = null;
    target.mmPayAli = null;
    target.mmClose = null;
  }
}
