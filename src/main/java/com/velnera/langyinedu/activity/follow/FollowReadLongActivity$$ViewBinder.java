/*
 * Binds the views of FollowReadLongActivity's layout into its fields, and clears them again. bind
 * looks up each id under the given source through the finder and casts the view to the field's
 * type. unbind sets the same eight fields back to null.
 */
package com.velnera.langyinedu.activity.follow;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.view.FollowCountDownView;

//Generated code from Butter Knife. Do not modify!
public class FollowReadLongActivity$$ViewBinder<T extends FollowReadLongActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, which does not accept an absent view, so a layout
   * missing one of these ids fails here rather than leaving a null field. The quoted field name
   * labels that failure. progressLayout is the one field stored as a plain View without a cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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
    view = finder.findRequiredView(source, R.id.content, "field 'contentLabel'");
    target.contentLabel = finder.castView(view, R.id.content, "field 'contentLabel'");
    view = finder.findRequiredView(source, R.id.interpretation, "field 'interpretationLabel'");
    target.interpretationLabel = finder.castView(view, R.id.interpretation, "field 'interpretationLabel'");
  }

  /**
   * Releases the activity's hold on its views. FollowReadLongActivity reaches this through
   * ButterKnife.unbind in onDestroy, after which its callbacks null-check scoreLabel and
   * countDownView.
   */
  @Override public void unbind(T target) {
    target.countDownView = null;
    target.progressLayout = null;
    target.totalLabel = null;
    target.currIndexLabel = null;
    target.totalProgressBar = null;
    target.scoreLabel = null;
    target.contentLabel = null;
    target.interpretationLabel = null;
  }
}
