/*
 * Shows a group of choice leaves. showAllLeaves lists every child's stem and options with checking
 * disabled. showLeaf replaces that list with the current leaf's options, which onStartAnswer later
 * enables. Only the current leaf's option view is stored and registered for callbacks, and
 * recordAnswer reports false.
 */
package com.velnera.langyinedu.module.tape;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velnera.view.ChoiceQuestionView;

import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.HtmlUtils;
import com.velnera.langyinedu.module.tape.base.TapeSubjectComplex;
import com.velnera.langyinedu.view.CountDownView;
import com.velnera.langyinedu.view.TapeStemRadioView;
import com.garvira.lib.utils.DisplayUtils;
import com.garvira.lib.utils.LayoutParamsUtils;

import java.util.List;

/** 单选、多选、判断 */
public class RadioSubjectComplex extends TapeSubjectComplex {
    /**
     * Refers only to the view made by the latest showLeaf; the list views from showAllLeaves are
     * never stored here. onStartAnswer needs showLeaf to have run.
     */
    protected ChoiceQuestionView optionView;

    public RadioSubjectComplex(Context context, TextView tvTitle, LinearLayout subjectLayout, CountDownView countDownView, ChapterData.Tree new_tree) {
        super(context, tvTitle, subjectLayout, countDownView, new_tree);
    }

    @Override
    protected void showAllLeaves() {
        List<ChapterData.Tree> leafList = _tree.getChilds();
        // Views are appended without clearing, each with a bottom margin of DisplayUtils.toPx(16).
        // Their option views get no callback and stay disabled.
        for (ChapterData.Tree leaf : leafList) {
            TapeStemRadioView stemRadioView = new TapeStemRadioView(context);
            LinearLayout.LayoutParams params = LayoutParamsUtils.l_MW();
            params.bottomMargin = DisplayUtils.toPx(16);
            subjectLayout.addView(stemRadioView, params);
            ChoiceQuestionView optionView = stemRadioView.setStemOptions(HtmlUtils.stripTag(leaf.getStem())
                    , HtmlUtils.toRadioOption(leaf.getOptions()));
            optionView.setEnableChecked(false);
        }
    }

    @Override
    protected void showLeaf() {
        TapeStemRadioView stemRadioView = new TapeStemRadioView(context);
        // Clearing first drops the listed leaves so only the current leaf is shown.
        subjectLayout.removeAllViews();
        subjectLayout.addView(stemRadioView);

        ChoiceQuestionView optionView = stemRadioView.setStemOptions(HtmlUtils.stripTag(_leaf.getStem())
                , HtmlUtils.toRadioOption(_leaf.getOptions()));
        optionView.setCallBack(this);
        optionView.setEnableChecked(false);
        this.optionView = optionView;
    }

    @Override
    protected void onStartAnswer() {
        optionView.setEnableChecked(true);
    }

    @Override
    protected boolean recordAnswer() {
        return false;
    }
}
