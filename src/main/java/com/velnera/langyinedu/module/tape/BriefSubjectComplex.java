/*
 * Shows a group of stem-and-picture leaves under one tree. onPreInit decides whether the whole
 * group is listed up front, and showAllLeaves appends one TapeStemView per child. showLeaf later
 * replaces everything with the single current leaf. As in BriefSubject, recordAnswer reports true.
 */
package com.velnera.langyinedu.module.tape;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.HtmlUtils;
import com.velnera.langyinedu.module.tape.base.TapeSubjectComplex;
import com.velnera.langyinedu.view.CountDownView;
import com.velnera.langyinedu.view.TapeStemView;
import com.garvira.lib.utils.DisplayUtils;
import com.garvira.lib.utils.LayoutParamsUtils;

import java.util.List;

public class BriefSubjectComplex extends TapeSubjectComplex {
    public BriefSubjectComplex(Context context, TextView tvTitle, LinearLayout subjectLayout, CountDownView countDownView, ChapterData.Tree tree) {
        super(context, tvTitle, subjectLayout, countDownView, tree);
    }

    @Override
    protected void onPreInit() {
        int rec_sec = _tree.getRead_sec();
        // Only a read-sec value of exactly 0 lists all leaves at pre-init; any other value leaves
        // subjectLayout untouched here.
        if (rec_sec == 0) {
            showAllLeaves();
        }
    }

    @Override
    protected void showAllLeaves() {
        List<ChapterData.Tree> leafList = _tree.getChilds();
        // Views are appended without clearing first, each with a bottom margin of
        // DisplayUtils.toPx(10). An empty child list adds nothing.
        for (ChapterData.Tree leaf : leafList) {
            TapeStemView stemView = new TapeStemView(context);
            LinearLayout.LayoutParams params = LayoutParamsUtils.l_MW();
            params.bottomMargin = DisplayUtils.toPx(10);
            subjectLayout.addView(stemView, params);
            stemView.setStem(HtmlUtils.stripTag(leaf.getStem()), leaf.getPic_path());
        }
    }

    @Override
    protected void showLeaf() {
        ChapterData.Tree leaf = _leaf;
        TapeStemView stemView = new TapeStemView(context);
        // Removing all views first means the full list from showAllLeaves is dropped once a single
        // leaf is shown.
        subjectLayout.removeAllViews();
        subjectLayout.addView(stemView);
        stemView.setStem(HtmlUtils.stripTag(leaf.getStem()), leaf.getPic_path());
    }

    @Override
    protected boolean recordAnswer() {
        return true;
    }
}
