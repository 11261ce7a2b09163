/*
 * Multiple-choice variant of RadioSubjectComplex, identical except that the current leaf's option
 * view leaves single-select mode at onStartAnswer.
 */
package com.velnera.langyinedu.module.tape;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.view.CountDownView;

public class CheckSubjectComplex extends RadioSubjectComplex {

    public CheckSubjectComplex(Context context, TextView tvTitle, LinearLayout subjectLayout, CountDownView countDownView, ChapterData.Tree tree) {
        super(context, tvTitle, subjectLayout, countDownView, tree);
    }

    @Override
    protected void onStartAnswer() {
        // The mode is switched before super.onStartAnswer enables checking. optionView is only set
        // by showLeaf.
        optionView.setIsSingle(false);
        super.onStartAnswer();
    }
}
