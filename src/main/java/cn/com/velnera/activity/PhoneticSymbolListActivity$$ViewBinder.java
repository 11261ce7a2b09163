/*
 * Binds the activity's views after the base binder has run. It stores the grid RecyclerView and
 * the tips image in the activity's fields, and sends clicks on the tips image and the toolbar back
 * view to the activity's single onClick, which tells them apart by view id.
 */
package cn.com.velnera.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeActivity$$ViewBinder;

public class PhoneticSymbolListActivity$$ViewBinder<T extends PhoneticSymbolListActivity> extends XHggSwipeActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the id is missing from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.mmRecyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.mmRecyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.iv2tips, "field 'iv2tips' and method 'onClick'");
    target.iv2tips = finder.castView(view, R.id.iv2tips, "field 'iv2tips'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // double tap acts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mmToolbarLeftRank, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the two stored fields are cleared, because the back view was never kept in a field.
    target.recyclerView = null;
    target.iv2tips = null;
  }
}
