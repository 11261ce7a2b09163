/*
 * Binds the essay follow-reading screen's views into the activity's fields. bind looks up each
 * required view by its layout id in the given source and casts it to the field's type, and unbind
 * sets the same seven fields back to null. bind has to run before any of those fields are read.
 */
package com.velnera.langyinedu.activity.follow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.view.FollowCountDownView;

public class FollowReadEssayPartActivity$$ViewBinder<T extends FollowReadEssayPartActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the quoted field
    // description is the text its error message names.
    view = finder.findRequiredView(source, R.id.count_down, "field 'countDownView'");
    target.countDownView = finder.castView(view, R.id.count_down, "field 'countDownView'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'progressLayout'");
    // progressLayout is declared as a plain View, so no cast is needed.
    target.progressLayout = view;
    view = finder.findRequiredView(source, R.id.total_progress_label, "field 'totalLabel'");
    target.totalLabel = finder.castView(view, R.id.total_progress_label, "field 'totalLabel'");
    view = finder.findRequiredView(source, R.id.curr_progress_label, "field 'currIndexLabel'");
    target.currIndexLabel = finder.castView(view, R.id.curr_progress_label, "field 'currIndexLabel'");
    view = finder.findRequiredView(source, R.id.progress_total, "field 'totalProgressBar'");
    target.totalProgressBar = finder.castView(view, R.id.progress_total, "field 'totalProgressBar'");
    view = finder.findRequiredView(source, R.id.score, "field 'scoreLabel'");
    target.scoreLabel = finder.castView(view, R.id.score, "field 'scoreLabel'");
    view = finder.findRequiredView(source, R.id.rv_rssay, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rv_rssay, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    // After this the activity's view fields are null, which its late callbacks check for.
    target.countDownView = null;
    target.progressLayout = null;
    target.totalLabel = null;
    target.currIndexLabel = null;
    target.totalProgressBar = null;
    target.scoreLabel = null;
    target.recyclerView = null;
  }
}
