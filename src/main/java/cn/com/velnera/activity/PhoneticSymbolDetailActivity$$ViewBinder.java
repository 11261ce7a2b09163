/*
 * Binds the pager and tab strip of PhoneticSymbolDetailActivity by id after the superclass
 * bindings, and unbind clears both fields after the superclass unbinds. findRequiredView fails if
 * either id is missing from the layout.
 */
package cn.com.velnera.activity;

import butterknife.ButterKnife;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeActivity$$ViewBinder;

public class PhoneticSymbolDetailActivity$$ViewBinder<T extends PhoneticSymbolDetailActivity> extends XHggSwipeActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    target.mViewPager = finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'"), R.id.viewpager, "field 'mViewPager'");
    target.mTabLayout = finder.castView(finder.findRequiredView(source, R.id.tablayout, "field 'mTabLayout'"), R.id.tablayout, "field 'mTabLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
