/*
 * Binds six views of MyResultFragment through the ButterKnife Finder after the superclass bindings
 * run. Two of them, bt_week_month and tv_study_times, also get click listeners that forward to
 * target.onClick. unbind clears the same six fields after the superclass has unbound its own.
 * findRequiredView fails if any of these ids is missing from the layout in use.
 */
package cn.com.velnera.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeFragment$$ViewBinder;

public class MyResultFragment$$ViewBinder<T extends MyResultFragment> extends XHggSwipeFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.bt_week_month, "field 'bt_week_month' and method 'onClick'");
    target.bt_week_month = finder.castView(view, R.id.bt_week_month, "field 'bt_week_month'");
    // The debouncing listener drops rapid repeat clicks before calling onClick, so one tap cannot
    // toggle week/month twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_study_times, "field 'tv_study_times' and method 'onClick'");
    target.tv_study_times = finder.castView(view, R.id.tv_study_times, "field 'tv_study_times'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTabLayout = finder.castView(finder.findRequiredView(source, R.id.tablayout, "field 'mTabLayout'"), R.id.tablayout, "field 'mTabLayout'");
    target.mViewPager = finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'"), R.id.viewpager, "field 'mViewPager'");
    target.lineChartWeek = finder.castView(finder.findRequiredView(source, R.id.lineChartWeek, "field 'lineChartWeek'"), R.id.lineChartWeek, "field 'lineChartWeek'");
    target.lineChartMonth = finder.castView(finder.findRequiredView(source, R.id.lineChartMonth, "field 'lineChartMonth'"), R.id.lineChartMonth, "field 'lineChartMonth'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.bt_week_month = null;
    target.tv_study_times = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.lineChartWeek = null;
    target.lineChartMonth = null;
  }
}
