/*
 * Looks up the cover image and book name views of a book row by resource id, casts them into a
 * BookBoxListAdapter.ViewItemHolder, and on unbind sets both fields back to null. Each lookup
 * carries a field description, so a layout lacking the id produces an error naming that field.
 */
package cn.com.velnera.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.velnera.R;

public class BookBoxListAdapter$ViewItemHolder$$ViewBinder<T extends BookBoxListAdapter.ViewItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgView_book_logo, "field 'imgViewBookLogo'");
    target.imgViewBookLogo = finder.castView(view, R.id.imgView_book_logo, "field 'imgViewBookLogo'");
    view = finder.findRequiredView(source, R.id.txtView_book_name, "field 'txtViewBookName'");
    target.txtViewBookName = finder.castView(view, R.id.txtView_book_name, "field 'txtViewBookName'");
  }

  @Override public void unbind(T target) {
    target.imgViewBookLogo = null;
    target.txtViewBookName = null;
  }
}
