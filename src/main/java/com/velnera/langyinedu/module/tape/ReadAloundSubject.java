/*
 * Runs a read-aloud section one leaf at a time. onPreInit moves to the next leaf and shows its
 * stem and picture greyed out. onInit restores the colours and plays the leaf's question audio.
 * Because recordAnswer returns true, the base class then records and evaluates the reading.
 * nextSubject chains the two calls for each later leaf, and once the leaves run out the section
 * sends the next-subject notification.
 */
package com.velnera.langyinedu.module.tape;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.HtmlUtils;
import com.velnera.langyinedu.module.tape.base.TapeSubject;
import com.velnera.langyinedu.view.CountDownView;
import com.velnera.langyinedu.view.TapeStemView;
import com.garvira.lib.utils.notification.Notification;

public class ReadAloundSubject extends TapeSubject {

    public ReadAloundSubject(Context context, TextView bigStemLabel, LinearLayout subjectLayout, CountDownView countDownView, ChapterData.Tree _tree) {
        super(context, bigStemLabel, subjectLayout, countDownView, _tree);
    }

    @Override
    protected void showLeaf() {
    }

    @Override
    protected void onPreInit() {
        // The index starts at -1, so the first call selects leaf 0; init makes that call before
        // the stem is spoken. Past the last leaf, the method only sends the notification and shows
        // nothing.
        _leafIndex++;
        if (_leafIndex >= _tree.getChilds().size()) {
            Notification.sendNotification("next_tape_subject");
            return;
        }
        _leaf = (ChapterData.Tree) _tree.getChilds().get(_leafIndex);
        TapeStemView tapeStemView = new TapeStemView(context);
        subjectLayout.removeAllViews();
        subjectLayout.addView(tapeStemView);
        tapeStemView.setStem(HtmlUtils.stripTag(_leaf.getStem()), _leaf.getPic_path());
        tapeStemView.grayTextColor();
        subjectLayout.setBackgroundColor(context.getResources().getColor(R.color.gray_2));
    }

    @Override
    protected void onInit() {
        // Relies on onPreInit having placed the TapeStemView at child index 0 of subjectLayout.
        TapeStemView tapeStemView = (TapeStemView) subjectLayout.getChildAt(0);
        tapeStemView.resumeTextColor();
        subjectLayout.setBackgroundColor(0x00ffffff);
        playQuestion();
    }

    @Override
    protected void nextSubject() {
        onPreInit();
        // Stops here when onPreInit ran past the last leaf, so onInit never looks for a view that
        // was not added.
        if (_leafIndex >= _tree.getChilds().size()) {
            return;
        }
        onInit();
    }

    @Override
    protected boolean recordAnswer() {
        return true;
    }
}
