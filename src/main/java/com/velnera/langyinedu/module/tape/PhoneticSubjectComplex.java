/*
 * Shows a group of phonetic leaves. showAllLeaves appends a left-aligned label per child, and
 * showLeaf replaces them with one label for the current leaf, laid out as in PhoneticSubject.
 * recordAnswer reports true.
 */
package com.velnera.langyinedu.module.tape;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.module.tape.base.TapeSubjectComplex;
import com.velnera.langyinedu.view.CountDownView;
import com.garvira.lib.utils.DisplayUtils;
import com.garvira.lib.utils.LayoutParamsUtils;

import java.util.List;

public class PhoneticSubjectComplex extends TapeSubjectComplex {
    public PhoneticSubjectComplex(Context context, TextView tvTitle, LinearLayout subjectLayout, CountDownView countDownView, ChapterData.Tree tree) {
        super(context, tvTitle, subjectLayout, countDownView, tree);
    }

    @Override
    protected void showAllLeaves() {
        List<ChapterData.Tree> leafList = _tree.getChilds();
        // Labels are appended without clearing subjectLayout. Each uses l_WW params with top and
        // left margins of DisplayUtils.toPx(16), and an empty child list adds nothing.
        for (ChapterData.Tree leaf : leafList) {
            View view = View.inflate(context, R.layout.label_phonetic, null);
            TextView tvPhonetic = view.findViewById(R.id.label_phonetic);
            tvPhonetic.setText(leaf.stem);
            // Left gravity is set only in the list; the single-leaf label keeps the layout's own
            // gravity.
            tvPhonetic.setGravity(Gravity.LEFT);
            LinearLayout.LayoutParams params = LayoutParamsUtils.l_WW();
            params.topMargin = DisplayUtils.toPx(16);
            params.leftMargin = DisplayUtils.toPx(16);
            subjectLayout.addView(view, params);
        }
    }

    @Override
    protected void showLeaf() {
        ChapterData.Tree leaf = _leaf;
        View view = View.inflate(context, R.layout.label_phonetic, null);
        TextView tvPhonetic = view.findViewById(R.id.label_phonetic);
        tvPhonetic.setText(leaf.stem);
        // Clearing first discards the list from showAllLeaves before the single label is added
        // with a top margin of DisplayUtils.toPx(20).
        subjectLayout.removeAllViews();
        LinearLayout.LayoutParams params = LayoutParamsUtils.l_MM();
        params.topMargin = DisplayUtils.toPx(20);
        subjectLayout.addView(view, params);
    }

    @Override
    protected boolean recordAnswer() {
        return true;
    }
}
