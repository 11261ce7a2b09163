/*
 * Click handler that expands or collapses an answer label, swapping the arrow icon between right
 * (collapsed) and down (expanded). Expanding also schedules a ScrollToBottomTask so the revealed
 * answer comes into view.
 */
package com.velnera.langyinedu.module.written.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velnera.langyinedu.R;

class AnswerToggleListener implements View.OnClickListener {

    final ScrollView scrollView;
    final ImageView arrowIcon;
    final TextView answerLabel;
    final WrittenBaseFragment fragment;

    AnswerToggleListener(WrittenBaseFragment fragment,
                         TextView answerLabel, ImageView arrowIcon, ScrollView scrollView) {
        this.fragment = fragment;
        this.answerLabel = answerLabel;
        this.arrowIcon = arrowIcon;
        this.scrollView = scrollView;
    }

    @Override
    public void onClick(View v) {
        // Any state other than VISIBLE, including INVISIBLE, counts as collapsed and leads to
        // expanding.
        if (answerLabel.getVisibility() == View.VISIBLE) {
            answerLabel.setVisibility(View.GONE);
            arrowIcon.setImageResource(R.mipmap.icon_arrow_right);
        } else {
            answerLabel.setVisibility(View.VISIBLE);
            arrowIcon.setImageResource(R.mipmap.icon_arrow_down);
            if (scrollView != null) {
                // The 100 ms delay lets layout measure the newly shown label before fullScroll
                // runs; a null scrollView just skips scrolling.
                scrollView.postDelayed(new ScrollToBottomTask(this), 100);
            }
        }
    }
}
