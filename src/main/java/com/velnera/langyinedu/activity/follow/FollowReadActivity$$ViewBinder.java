/*
 * Connects the follow-read screen's views to its fields. bind looks up each view by resource id,
 * fails on any that is missing, and casts it to the field's type. unbind clears the same eleven
 * fields, so the screen keeps no views after it is torn down.
 */
package com.velnera.langyinedu.activity.follow;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.view.FollowCountDownView;

/**
 * The type bound on T lets the binder write the activity's fields directly, so those fields must
 * stay visible within this package.
 */
public class FollowReadActivity$$ViewBinder<T extends FollowReadActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The quoted text names the field in the error raised when the view is absent, because
		// findRequiredView fails rather than handing back null.
		view = finder.findRequiredView(source, R.id.count_down, "field 'countDownView'");
		target.countDownView = finder.castView(view, R.id.count_down, "field 'countDownView'");
		view = finder.findRequiredView(source, R.id.progress_layout, "field 'progressLayout'");
		// progressLayout is typed as a plain View, so unlike the other fields it needs no cast.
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
		view = finder.findRequiredView(source, R.id.text_phonetic, "field 'text_phonetic'");
		target.text_phonetic = finder.castView(view, R.id.text_phonetic, "field 'text_phonetic'");
		view = finder.findRequiredView(source, R.id.text_tips, "field 'text_tips'");
		target.text_tips = finder.castView(view, R.id.text_tips, "field 'text_tips'");
		view = finder.findRequiredView(source, R.id.text_example, "field 'text_example'");
		target.text_example = finder.castView(view, R.id.text_example, "field 'text_example'");
		view = finder.findRequiredView(source, R.id.interpretation, "field 'interpretationLabel'");
		target.interpretationLabel = finder.castView(view, R.id.interpretation, "field 'interpretationLabel'");
	}

	@Override
	public void unbind(final T target) {
		// Setting every field to null lets callers detect a screen that is no longer bound, as the
		// scoreLabel null check in onEvalComplete does.
		target.countDownView = null;
		target.progressLayout = null;
		target.totalLabel = null;
		target.currIndexLabel = null;
		target.totalProgressBar = null;
		target.scoreLabel = null;
		target.contentLabel = null;
		target.text_phonetic = null;
		target.text_tips = null;
		target.text_example = null;
		target.interpretationLabel = null;
	}

}
