/*
 * Shows a choice question through TapeStemRadioView and records the picked options as the local
 * answer. onCreateView builds the options from tree.options, restores any saved selection and
 * registers itself as the ChoiceQuestionView callback; onChoiceQuestionData then stores each new
 * selection on tree.localAnswerDetail and, for anything other than subject_type 2, calls
 * lastOrNextSubject after a short delay.
 */
package com.velnera.langyinedu.module.written;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.velnera.view.ChoiceQuestionView;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.HtmlUtils;
import com.velnera.langyinedu.module.written.base.WrittenBaseFragment;
import com.velnera.langyinedu.view.TapeStemRadioView;
import com.garvira.lib.utils.DataUtils;

import java.util.List;

public class RadioFragment extends WrittenBaseFragment implements ChoiceQuestionView.ChoiceQuestionCallBack {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_written_radio, container, false);
        if (tree == null) {
            getWrittenActivity().finish();
            return view;
        }
        TapeStemRadioView radioView = view.findViewById(R.id.radio_view);
        ChoiceQuestionView choiceQuestionView = radioView.setStemOptions(tree.stem, HtmlUtils.toRadioOption(tree.options));
        choiceQuestionView.setEnableChecked(true);
        choiceQuestionView.setCallBack(this);
        // A saved answer that is null or blank leaves every option unchecked.
        if (tree.localAnswerDetail != null && !DataUtils.isEmptyTrim(tree.localAnswerDetail.getAnswer())) {
            choiceQuestionView.refreshData(HtmlUtils.toRaidoAnswerList(tree.localAnswerDetail.getAnswer()));
        }
        setProgress(view);
        if (tree.answer != null) {
            bindAnswer(view, tree.answer);
        }
        // subject_type 2 switches the view to multiple selection.
        if (this.tree.subject_type == 2) choiceQuestionView.setIsSingle(false);
        return view;
    }

    @Override
    public void onChoiceQuestionData(List<String> checkedList) {
        final ChapterData.Tree tree = this.tree;
        MyWorkAnswerDetail answerDetail;
        if (tree.localAnswerDetail != null) {
            answerDetail = tree.localAnswerDetail.clone();
        } else {
            answerDetail = new MyWorkAnswerDetail(tree.id);
        }
        // The copy is stored on the tree before setAnswer, so the answer lands on the object the
        // tree now holds.
        tree.localAnswerDetail = answerDetail;
        answerDetail.setAnswer(HtmlUtils.toRaidoAnswer(checkedList));
        getWrittenActivity().setAnswerChanged(true);
        getWrittenActivity().setLastFragmentIndex(_indexOfFragments);
        // subject_type 2 stays on this question; other types call lastOrNextSubject(true) 300 ms
        // later.
        if (tree.subject_type == 2) return;
        getWrittenActivity().postDelay(new Runnable() {
            @Override
            public void run() {
                getWrittenActivity().lastOrNextSubject(true);
            }
        }, 300L);
    }
}
