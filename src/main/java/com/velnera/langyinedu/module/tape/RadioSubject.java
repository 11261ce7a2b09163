/*
 * Shows one choice leaf as a stem with options and keeps the option view for later. showLeaf
 * builds the view with checking disabled, and onStartAnswer enables it, so selection is possible
 * only once answering starts. CheckSubject overrides onStartAnswer to leave single-select mode.
 */
package com.velnera.langyinedu.module.tape;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velnera.view.ChoiceQuestionView;

import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.HtmlUtils;
import com.velnera.langyinedu.module.tape.base.TapeSubject;
import com.velnera.langyinedu.view.CountDownView;
import com.velnera.langyinedu.view.TapeStemRadioView;

/** 单选、多选、判断 */
public class RadioSubject extends TapeSubject{
    /**
     * Set by showLeaf. onStartAnswer dereferences it, so showLeaf must have run first.
     */
    protected ChoiceQuestionView optionView;
    public RadioSubject(Context context, TextView tvTitle, LinearLayout subjectLayout, CountDownView countDownView, ChapterData.Tree _leaf) {
        super(context, tvTitle, subjectLayout, countDownView, _leaf);
    }

    @Override
    protected void showLeaf() {
        TapeStemRadioView stemRadioView = new TapeStemRadioView(context);
        subjectLayout.removeAllViews();
        subjectLayout.addView(stemRadioView);

        ChoiceQuestionView  optionView = stemRadioView
                .setStemOptions(HtmlUtils.stripTag(_leaf.getStem())
                        , HtmlUtils.toRadioOption(_leaf.getOptions()));
        // This subject receives the option view's callbacks. The local is copied to the field only
        // after it is configured.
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
