/*
 * Shows a single tape leaf as a stem with its picture. showLeaf swaps whatever subjectLayout holds
 * for one TapeStemView, and recordAnswer reports true.
 */
package com.velnera.langyinedu.module.tape;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.HtmlUtils;
import com.velnera.langyinedu.module.tape.base.TapeSubject;
import com.velnera.langyinedu.view.CountDownView;
import com.velnera.langyinedu.view.TapeStemView;

public class BriefSubject extends TapeSubject {
    public BriefSubject(Context context, TextView tvTitle, LinearLayout subjectLayout, CountDownView countDownView, ChapterData.Tree tree) {
        super(context, tvTitle, subjectLayout, countDownView, tree);
    }

    @Override
    protected void showLeaf() {
        ChapterData.Tree leaf = _leaf;
        TapeStemView stemView = new TapeStemView(context);
        // Clearing before adding keeps exactly one stem view in subjectLayout per call. HTML tags
        // are stripped from the stem before it is displayed.
        subjectLayout.removeAllViews();
        subjectLayout.addView(stemView);
        stemView.setStem(HtmlUtils.stripTag(leaf.getStem()), leaf.getPic_path());
    }

    @Override
    protected boolean recordAnswer() {
        return true;
    }
}
