/*
 * Binds the two tab buttons and the pager of the practice fragment, and sends both buttons' clicks
 * to the fragment's onClick. This binder implements ViewBinder directly, so no base-class bindings
 * run before or after its own. unbind clears all three fields.
 */
package cn.com.velnera.frament;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

public class XPracticeFragment$$ViewBinder<T extends XPracticeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each button is looked up once and reused both for the field cast and for attaching the click
    // listener.
    view = finder.findRequiredView(source, R.id.mmWord, "field 'mmWord' and method 'onClick'");
    target.mmWord = finder.castView(view, R.id.mmWord, "field 'mmWord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mmWorks, "field 'mmWorks' and method 'onClick'");
    target.mmWorks = finder.castView(view, R.id.mmWorks, "field 'mmWorks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // The pager only gets a field; its page changes are handled inside the fragment.
    target.mmTabViewPager2 = finder.castView((View) finder.findRequiredView(source, R.id.mmTabViewPager2, "field 'mmTabViewPager2'"), R.id.mmTabViewPager2, "field 'mmTabViewPager2'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the views held by the fragment after unbinding.
    target.mmWord = null;
    target.mmWorks = null;
    target.mmTabViewPager2 = null;
  }
}
