/*
 * Wires the four views of a chapter row into a BookBoxInfoAdapter.ViewItemHolder and releases them
 * again. bind looks up each view by its resource id in the source and casts it to the type of the
 * holder field it fills. unbind sets the same four fields back to null, so the holder stops
 * referencing the row's views.
 */
package cn.com.velnera.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.velnera.R;

public class BookBoxInfoAdapter$ViewItemHolder$$ViewBinder<T extends BookBoxInfoAdapter.ViewItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description of the field, so a layout that lacks the id fails with an
    // error naming that field.
    view = finder.findRequiredView(source, R.id.txtView_chapter_name, "field 'txtViewChapterName'");
    target.txtViewChapterName = finder.castView(view, R.id.txtView_chapter_name, "field 'txtViewChapterName'");
    view = finder.findRequiredView(source, R.id.imgView_icon_xx, "field 'imgViewIconXx'");
    target.imgViewIconXx = finder.castView(view, R.id.imgView_icon_xx, "field 'imgViewIconXx'");
    view = finder.findRequiredView(source, R.id.imgView_icon_more, "field 'imgViewIconMore'");
    target.imgViewIconMore = finder.castView(view, R.id.imgView_icon_more, "field 'imgViewIconMore'");
    view = finder.findRequiredView(source, R.id.imgView_icon_xt, "field 'imgViewIconXt'");
    target.imgViewIconXt = finder.castView(view, R.id.imgView_icon_xt, "field 'imgViewIconXt'");
  }

  @Override public void unbind(T target) {
    target.txtViewChapterName = null;
    target.imgViewIconXx = null;
    target.imgViewIconMore = null;
    target.imgViewIconXt = null;
  }
}
