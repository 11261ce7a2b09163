/*
 * Binds the study-record RecyclerView, whose id is mmRecyclerView_record, after the base binder's
 * own bindings.
 */
package cn.com.velnera.frament;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeFragment$$ViewBinder;

public class XStudyReviewFragment$$ViewBinder<T extends XStudyReviewFragment> extends XHggSwipeFragment$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    target.mmRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.mmRecyclerView_record, "field 'mmRecyclerView'"), R.id.mmRecyclerView_record, "field 'mmRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Cleared after the base binder has unbound its own fields.
    target.mmRecyclerView = null;
  }
}
