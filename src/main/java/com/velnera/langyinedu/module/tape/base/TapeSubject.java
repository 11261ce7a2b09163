/*
 * Previews leaves one by one. Both the first entry after the spoken stem and every later advance
 * go through previewLeaf, which selects the next leaf, shows it and starts its read countdown.
 */
package com.velnera.langyinedu.module.tape.base;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.view.CountDownView;

public abstract class TapeSubject extends BaseTapeSubject {

    protected TapeSubject(Context context, TextView bigStemLabel, LinearLayout subjectLayout, CountDownView countDownView, ChapterData.Tree _tree) {
        super(context, bigStemLabel, subjectLayout, countDownView, _tree);
    }

    @Override
    protected void onInit() {
        previewLeaf();
    }

    @Override
    protected void nextSubject() {
        previewLeaf();
    }
}
