/*
 * Binds the views of FollowReadEssayActivity. bind finds each required view by its resource id in
 * the given source and assigns it to the matching field of the target, cast to that field's type.
 * unbind clears the same fields.
 */
package com.velnera.langyinedu.activity.follow;

import android.view.View;

import butterknife.ButterKnife;

import com.velnera.langyinedu.R;

public class FollowReadEssayActivity$$ViewBinder<T extends com.velnera.langyinedu.activity.follow.FollowReadEssayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout missing any of these ids makes binding fail instead of
   * leaving a field null. The quoted descriptions go to the finder for its error messages.
   * progressLayout is kept as a plain View and needs no cast.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.count_down, "field 'countDownView'");
    target.countDownView = finder.castView(view, R.id.count_down, "field 'countDownView'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'progressLayout'");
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

  /**
   * Nulls each bound field so the activity holds no views after unbinding. Code that can run
   * later, such as the UI runnable in onEvalComplete, checks for these nulls.
   */
  @Override
  public void unbind(T target) {
    target.countDownView = null;
    target.progressLayout = null;
    target.totalLabel = null;
    target.currIndexLabel = null;
    target.totalProgressBar = null;
    target.scoreLabel = null;
    target.recyclerView = null;
  }
}
