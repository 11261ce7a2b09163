/*
 * Multiple-choice variant of RadioSubject. It reuses the same stem-and-options display and only
 * switches the option view out of single-select mode when answering begins.
 */
package com.velnera.langyinedu.module.tape;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.view.CountDownView;

public class CheckSubject extends RadioSubject {

    public CheckSubject(Context context, TextView tvTitle, LinearLayout subjectLayout, CountDownView countDownView, ChapterData.Tree _leaf) {
        super(context, tvTitle, subjectLayout, countDownView, _leaf);
    }

    @Override
    protected void onStartAnswer() {
        // Set before super enables checking. optionView must already exist from showLeaf.
        optionView.setIsSingle(false);
        super.onStartAnswer();
    }
}
