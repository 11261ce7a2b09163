/*
 * Connects four views of the fragment's layout to its fields, after the base binder's own
 * bindings. Two of them, the week/month button and the study-time label, also forward clicks to
 * the fragment's single onClick. unbind clears the same four fields once the base binder has
 * unbound its own.
 */
package cn.com.velnera.frament;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.velnera.R;

public class MyResultNewFragment$$ViewBinder<T extends cn.com.velnera.frament.MyResultNewFragment> extends com.ralrevio.base.XHggSwipeFragment$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first so inherited fields are bound before this fragment's own.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails instead of returning null when the id is absent from source, and the
    // quoted text names the field and method in that error.
    view = finder.findRequiredView(source, R.id.bt_week_month, "field 'bt_week_month' and method 'onClick'");
    target.bt_week_month = finder.castView(view, R.id.bt_week_month, "field 'bt_week_month'");
    // Both click listeners call the same target.onClick, which tells the views apart by id.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // The field mmRecyclerView is bound to the id mmRecyclerView_record; the names differ.
    target.mmRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.mmRecyclerView_record, "field 'mmRecyclerView'"), R.id.mmRecyclerView_record, "field 'mmRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_study_times, "field 'tv_study_times' and method 'onClick'");
    target.tv_study_times = finder.castView(view, R.id.tv_study_times, "field 'tv_study_times'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    target.fragment_chart = finder.castView((View) finder.findRequiredView(source, R.id.fragment_chart, "field 'fragment_chart'"), R.id.fragment_chart, "field 'fragment_chart'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Clearing the fields drops the fragment's references to the views once they are unbound.
    target.bt_week_month = null;
    target.mmRecyclerView = null;
    target.tv_study_times = null;
    target.fragment_chart = null;
  }
}
