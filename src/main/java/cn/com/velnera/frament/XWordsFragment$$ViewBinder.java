/*
 * Binds the fragment's list and button views from the layout into its fields after the parent
 * binder has bound its own, and nulls them again on unbind.
 */
package cn.com.velnera.frament;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeFragment$$ViewBinder;

public class XWordsFragment$$ViewBinder<T extends XWordsFragment>
    extends XHggSwipeFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // If the layout lacks this id, the finder throws with the quoted field description in its
    // message.
    view = finder.findRequiredView(source, R.id.list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.recyclerView = null;
    target.fab = null;
  }
}
