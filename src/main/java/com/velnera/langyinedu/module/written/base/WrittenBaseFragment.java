/*
 * Base fragment for written-exercise pages. The host injects the chapter tree node, this page's
 * progress number and its index through setters, and subclasses call setProgress to render current
 * against total progress taken from the WrittenActivity.
 */
package com.velnera.langyinedu.module.written.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.activity.WrittenActivity;
import com.velnera.langyinedu.entity.response.ChapterData;

public class WrittenBaseFragment extends Fragment{

	protected ChapterData.Tree tree;
	protected int currProgress;
	protected int _indexOfFragments;

	private WrittenActivity activity;

	public void setCurrProgress(int currProgress) {
		this.currProgress = currProgress;
	}

	public void setIndexOfFragments(int indexOfFragments) {
		this._indexOfFragments = indexOfFragments;
	}

	public void setTree(ChapterData.Tree tree) {
		this.tree = tree;
	}

	public void setActivity(WrittenActivity activity) {
		this.activity = activity;
	}

	public WrittenActivity getWrittenActivity() {
		// Prefers the activity given to setActivity; otherwise casts the host, which then must be
		// a WrittenActivity or this throws ClassCastException.
		return activity != null ? activity : (WrittenActivity) getActivity();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 總進度（fragments） & 當前進度
	 * @param parentView
     */
	protected void setProgress(View parentView) {
		// currProgress must already be set through setCurrProgress. For example, currProgress 3
		// and total 10 show "3" and "10", with the bar at 3 of a maximum of 10.
		int totalProgress = getWrittenActivity().getTotalProgress();
		TextView tvCurrProgress = parentView.findViewById(R.id.curr_progress_label);
		TextView tvTotalProgress = parentView.findViewById(R.id.total_progress_label);
		tvCurrProgress.setText(String.valueOf(currProgress));
		tvTotalProgress.setText(String.valueOf(totalProgress));
		ProgressBar prgsBarTotal = parentView.findViewById(R.id.progress_total);
		prgsBarTotal.setMax(totalProgress);
		prgsBarTotal.setProgress(currProgress);
	}

	/**
	 * Bind answer label
	 * @param parentView
	 * @param answerStr
     */
	protected void bindAnswer(View parentView, String answerStr) {
		// answerStr is not read here; the base version only hides the answer container.
		parentView.findViewById(R.id.answer_layout).setVisibility(View.GONE);
	}
}
