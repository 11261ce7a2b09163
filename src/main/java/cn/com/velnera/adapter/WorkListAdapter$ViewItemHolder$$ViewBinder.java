/*
 * Connects the eight views of a homework list row to a WorkListAdapter.ViewItemHolder and releases
 * them again. bind finds each view by its id in the source, casts it to the declared type of its
 * field and stores it there. unbind nulls the same eight fields. The cast type comes from the
 * field, so the views behind imgViewWorkListState and imgViewWorkListScore must be TextViews in
 * the layout, and the score background must be a RelativeLayout.
 */
package cn.com.velnera.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.velnera.R;

public class WorkListAdapter$ViewItemHolder$$ViewBinder<T extends WorkListAdapter.ViewItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgView_work_list_line, "field 'imgViewWorkListLine'");
    target.imgViewWorkListLine = finder.castView(view, R.id.imgView_work_list_line, "field 'imgViewWorkListLine'");
    view = finder.findRequiredView(source, R.id.txtView_work_list_release_time, "field 'txtViewWorkListReleaseTime'");
    target.txtViewWorkListReleaseTime = finder.castView(view, R.id.txtView_work_list_release_time, "field 'txtViewWorkListReleaseTime'");
    view = finder.findRequiredView(source, R.id.imgView_work_icon, "field 'imgViewWorkIcon'");
    target.imgViewWorkIcon = finder.castView(view, R.id.imgView_work_icon, "field 'imgViewWorkIcon'");
    view = finder.findRequiredView(source, R.id.txtView_work_list_work_name, "field 'txtViewWorkListWorkName'");
    target.txtViewWorkListWorkName = finder.castView(view, R.id.txtView_work_list_work_name, "field 'txtViewWorkListWorkName'");
    view = finder.findRequiredView(source, R.id.txtView_work_list_total_score, "field 'txtViewWorkListTotalScore'");
    target.txtViewWorkListTotalScore = finder.castView(view, R.id.txtView_work_list_total_score, "field 'txtViewWorkListTotalScore'");
    view = finder.findRequiredView(source, R.id.imgView_work_list_state, "field 'imgViewWorkListState'");
    target.imgViewWorkListState = finder.castView(view, R.id.imgView_work_list_state, "field 'imgViewWorkListState'");
    // The field named imgViewWorkListStateLayout is bound from the id layoutView_work_score_bg, so
    // the field name and the id name differ here. Renaming either one must keep this pairing
    // together with the @Bind annotation in WorkListAdapter.
    view = finder.findRequiredView(source, R.id.layoutView_work_score_bg, "field 'imgViewWorkListStateLayout'");
    target.imgViewWorkListStateLayout = finder.castView(view, R.id.layoutView_work_score_bg, "field 'imgViewWorkListStateLayout'");
    view = finder.findRequiredView(source, R.id.imgView_work_list_score, "field 'imgViewWorkListScore'");
    target.imgViewWorkListScore = finder.castView(view, R.id.imgView_work_list_score, "field 'imgViewWorkListScore'");
  }

  /**
   * After unbind the holder's view fields are null, so getItemData must not run on this holder
   * again unless it is bound anew.
   */
  @Override public void unbind(T target) {
    target.imgViewWorkListLine = null;
    target.txtViewWorkListReleaseTime = null;
    target.imgViewWorkIcon = null;
    target.txtViewWorkListWorkName = null;
    target.txtViewWorkListTotalScore = null;
    target.imgViewWorkListState = null;
    target.imgViewWorkListStateLayout = null;
    target.imgViewWorkListScore = null;
  }
}
