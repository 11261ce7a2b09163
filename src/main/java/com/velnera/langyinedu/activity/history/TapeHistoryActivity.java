/*
 * Renders the stored result of a listening-and-speaking test as one scrolling column of sections,
 * built at runtime inside contentLayout. initVariables sets up the header, the redo controls and
 * the showAnswer flag. loadData then walks the chapter trees and turns each group into a section
 * through addBigComplext, which sends every child by subject_type to the radio, fill-blank or
 * brief builder. Answers, explanations and audio transcripts are added only when showAnswer is
 * true. All audio bars share one listener so that only one plays at a time, and onPause stops the
 * one that started last.
 */
package com.velnera.langyinedu.activity.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.view.ChoiceQuestionView;
import cn.com.velnera.xutils.DateUtil;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.HtmlUtils;
import com.velnera.langyinedu.view.DelayClickDelegate;
import com.velnera.langyinedu.view.PlaySeekBar;
import com.velnera.langyinedu.view.TapeStemRadioView;
import com.velnera.langyinedu.view.TapeStemView;
import com.velnera.langyinedu.view.UIWebView;
import com.garvira.lib.utils.DataUtils;
import com.garvira.lib.utils.DisplayUtils;
import com.garvira.lib.utils.VariousParamsUtils;

import java.util.List;

public class TapeHistoryActivity extends SubjectHistoryActivity {
    private LinearLayout contentLayout;
    /**
     * Shared by every audio bar and transcript added in code, so they all get full width and the
     * same side margins of 15 converted by DisplayUtils.toPx in initVariables.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Decides whether reference answers, explanations and transcripts are added; it is set once
     * from the deadline in initVariables.
     */
    private boolean showAnswer;
    /**
     * Holds the choice view or brief item of each question under its tree id, with each view
     * tagged by its subject_type.
     */
    private LongSparseArray<View> answerViewMap = new LongSparseArray<>();

    /**
     * The bar that most recently reported starting playback; it is not cleared on pause, so
     * onPause can still reach it.
     */
    private PlaySeekBar currentPlaySeekBar;
    private PlaySeekBar.IPlayListener playListener = new PlaySeekBar.IPlayListener() {
        @Override
        public void onPlay(PlaySeekBar playSeekBar, boolean isPlay) {
            // Only start events matter here. A different bar that was current is paused first, so
            // starting one audio stops the previous one, while pause events leave the current bar
            // unchanged.
            if (isPlay) {
                if (currentPlaySeekBar != null && currentPlaySeekBar != playSeekBar) {
                    currentPlaySeekBar.pause();
                }
                currentPlaySeekBar = playSeekBar;
            }
        }
    };

    @Override
    protected void initVariables(@Nullable Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        setContentView(R.layout.activity_subject_history, "听说模拟历史");
        contentLayout = findViewById(R.id.subject_layout);
        contentLayout.setBackgroundResource(R.drawable.rounded_corners);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int px = DisplayUtils.toPx(15.0f);
        layoutParams.setMargins(px, 0, px, 0);
        // Answers are revealed only when deadline is 0; any other value hides them and lets the
        // notice below appear instead.
        showAnswer = chapterData.deadline == 0;
        TextView labelMsg = findViewById(R.id.label_msg);
        // The notice is shown only while answers are hidden and there is notice text to show.
        if (!showAnswer && !TextUtils.isEmpty(chapterData.notice)) {
            labelMsg.setText(chapterData.notice);
            labelMsg.setVisibility(View.VISIBLE);
            labelMsg.setSelected(true);
        }
        // The redo area appears only when bookOrWork is 2 and there is either more than one
        // attempt or a non-zero deadline. Inside it, the history button needs redo_total above 1
        // and the redo button needs a non-zero deadline, so redo_total 3 with deadline 0 shows
        // only the history button.
        if (bookOrWork == 2 && (chapterData.redo_total > 1 || chapterData.deadline != 0)) {
            findViewById(R.id.history_redo).setVisibility(View.VISIBLE);
            TextView btn_redo_total = findViewById(R.id.btn_redo_total);
            if (chapterData.redo_total > 1) {
                btn_redo_total.setText(getString(R.string.redo_history, chapterData.redo_total));
                btn_redo_total.setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoRedoHistory();
                    }
                }));
            } else {
                btn_redo_total.setVisibility(View.GONE);
            }

            View btn_redo = findViewById(R.id.btn_redo);
            if (chapterData.deadline == 0) {
                btn_redo.setVisibility(View.GONE);
            } else {
                btn_redo.setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoRedoExam();
                    }
                },1500));
            }
        }
    }

    @Override
    protected void loadData() {
        setDataView();
    }

    private void setDataView() {
        // With no trees, the score header is left unfilled and only a toast is shown.
        if (DataUtils.isEmpty(trees)) {
            ToastUtil.shortToast(R.string.recycler_swipe_data_empty);
            return;
        }
        ((TextView) findViewById(R.id.my_answer_score)).setText(String.valueOf(chapterData.score));
        ((TextView) findViewById(R.id.subject_score)).setText(String.valueOf(chapterData.total_score));
        ((TextView) findViewById(R.id.answer_time)).setText(DateUtil.formatTime(chapterData.cost_time * 1000));
        initSections();
    }

    private void initSections() {
        // Each top-level tree is classified by its first child's subject_type. A type 6 tree acts
        // as a container: every child becomes its own section, and the container's stem is passed
        // as the big stem only to the first of them. Any other tree becomes one section itself. An
        // empty child list at either level stops the whole loop with a toast and leaves the
        // sections added so far in place.
        for (ChapterData.Tree tree : trees) {
            if (DataUtils.isEmpty(tree.getChilds())) {
                ToastUtil.longToast(R.string.empty_subject);
                return;
            }
            int subject_type = tree.getChilds().get(0).getSubject_type();
            if (subject_type == 6) {
                int i = 0;
                for (ChapterData.Tree tree2 : tree.getChilds()) {
                    if (DataUtils.isEmpty(tree2.getChilds())) {
                        ToastUtil.longToast(R.string.empty_complex_subject);
                        return;
                    }
                    int subject_type2 = tree2.getChilds().get(0).getSubject_type();
                    addBigComplext(tree2, i == 0 ? tree.getStem() : null);
                    i++;
                }
            } else {
                int x = tree.getChilds().get(0).getSubject_type();
                addBigComplext(tree, null);
            }
        }
    }

    /**
     * Appends one answer/explanation block below the items already in layout and shows only the
     * halves that have text; nothing is added when answers are hidden or both texts are empty.
     */
    private void setAnswerExplanation(LinearLayout layout, String answer, String explanation) {
        if (!showAnswer)
            return;

        if (TextUtils.isEmpty(answer) && TextUtils.isEmpty(explanation))
            return;
        View childitem = View.inflate(this, R.layout.history_item_answer, null);
        layout.addView(childitem);
        if (!TextUtils.isEmpty(answer)) {
            childitem.findViewById(R.id.answer_name).setVisibility(View.VISIBLE);
            TextView tv = childitem.findViewById(R.id.answer);
            tv.setVisibility(View.VISIBLE);
            HtmlUtils.formatHtmlText(tv, answer);
        }
        if (!TextUtils.isEmpty(explanation)) {
            childitem.findViewById(R.id.explanation_name).setVisibility(View.VISIBLE);
            TextView tv = childitem.findViewById(R.id.explanation);
            tv.setVisibility(View.VISIBLE);
            HtmlUtils.formatHtmlText(tv, explanation);
        }
    }

    /**
     * Builds one row per blank of the reference answer and compares it, position by position, with
     * the student's split answer.
     */
    private void setFillBlankAnswerText(LinearLayout layout, ChapterData.Tree tree) {
        // 答案分割
        List<String> answers = HtmlUtils.toFillBlankAnswerList(tree.answer);
        if (answers.isEmpty())
            return;
        List<String> asks = HtmlUtils.toFillBlankAnswerList(tree.getAnswered().answer);
        int asksize = asks.size();
        // The question's score is split evenly across the blanks; for example, a score of 6 over 3
        // blanks gives 2.0 per blank.
        float score = tree.score / answers.size();
        // A blank earns its share only when the student supplied at least i+1 blanks and
        // HtmlUtils.isFillRight accepts the pair; otherwise it shows 0.0, and a missing answer
        // shows as empty text. Each row is followed by that blank's reference answer, which is
        // left out when answers are hidden.
        for (int i = 0; i < answers.size(); i++) {
            View v1 = View.inflate(this, R.layout.history_item_fill_answer, null);
            layout.addView(v1);
            ((TextView) v1.findViewById(R.id.my_score)).setText(
                    (asksize > i && HtmlUtils.isFillRight(answers.get(i), asks.get(i)) ? score : 0.0f) + "分");
            ((TextView) v1.findViewById(R.id.ref_score)).setText("/" + score + "分");
            ((TextView) v1.findViewById(R.id.order)).setText((i + 1) + ".");
            ((TextView) v1.findViewById(R.id.my_answer)).setText(asksize > i ? asks.get(i) : "");
            setAnswerExplanation(layout, answers.get(i), null);
        }
    }

    private void addFillBlankItem(ChapterData.Tree tree, LinearLayout parentLayout) {
        // The transcript is considered only when there is an audio address, so transcript text
        // without audio is not shown for fill-blank items.
        if (!DataUtils.isEmptyTrim(tree.getAudio().address)) {
            addPlaySeekbar(tree, parentLayout);
            if (!TextUtils.isEmpty(tree.getAudio().text)) {
                addTextView(tree.getAudio().text, parentLayout);
            }
        }
        // The stem goes into a web view built by buildFillStemHtml, and the per-blank rows follow
        // below it in the parent layout.
        View childitem = View.inflate(this, R.layout.written_history_item_fill, null);
        parentLayout.addView(childitem);
        UIWebView webView = childitem.findViewById(R.id.question);
        webView.setData(UIWebView.buildFillStemHtml(tree.stem, tree.subject_type));

        setFillBlankAnswerText(parentLayout, tree);
    }

    private void addDetailItem(ChapterData.Tree tree, LinearLayout parentLayout) {
        // Types 5, 7 and 8 use the brief layout, types 1 to 3 the choice layout and type 4 the
        // fill-blank layout; any other type adds nothing.
        if (tree.subject_type == 5
                || tree.subject_type == 7
                || tree.subject_type == 8) {
            addBriefItem(tree, parentLayout);
        } else if (VariousParamsUtils.inArray(tree.subject_type, 1, 2, 3)) {
            addRadioItem(tree, parentLayout);
        } else if (tree.subject_type == 4) {
            addFillBlankItem(tree, parentLayout);
        }
    }

    /**
     * Inflates one section and fills its optional big stem and its group stem, with tags stripped.
     * It then adds the group's own audio and transcript before the child questions and ends with
     * the group-level answer and explanation, so these sit after every child.
     */
    private void addBigComplext(ChapterData.Tree firstTree, String bigstem) {
        View bigitem = View.inflate(this, R.layout.history_section_radio, null);
        contentLayout.addView(bigitem);
        if (!DataUtils.isEmptyTrim(bigstem)) {
            TextView bigStem = bigitem.findViewById(R.id.big_stem);
            bigStem.setVisibility(View.VISIBLE);
            bigStem.setText(HtmlUtils.stripTag(bigstem));
        }
        TextView t1 = bigitem.findViewById(R.id.complex_stem);
        t1.setText(HtmlUtils.stripTag(firstTree.getStem()));
        LinearLayout parentLayout = bigitem.findViewById(R.id.preview);
        List<ChapterData.Tree> trees = firstTree.getChilds();
        if (!DataUtils.isEmptyTrim(firstTree.getAudio().address)) {
            addPlaySeekbar(firstTree, parentLayout);
            if (!TextUtils.isEmpty(firstTree.getAudio().text)) {
                addTextView(firstTree.getAudio().text, parentLayout);
            }
        }
        for (ChapterData.Tree tree : trees) {
            addDetailItem(tree, parentLayout);
        }
        setAnswerExplanation(parentLayout, firstTree.answer, firstTree.explanation);
    }

    private void addTextView(String text, LinearLayout parentLayout) {
        if (!showAnswer)
            return;
        // The label and text are joined with a <br> and rendered through Html.fromHtml, so markup
        // in the transcript is interpreted rather than shown literally.
        String description = "听力原文： <br>" + text;
        TextView mTv = new TextView(this);
        mTv.setBackgroundResource(R.drawable.corner_box8);
        // An alpha of 150 out of 255 makes the box background partly transparent.
        mTv.getBackground().setAlpha(150);
        mTv.setText(Html.fromHtml(description));
        // The scrolling movement method lets a long transcript scroll inside the text view.
        mTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTv.setPadding(15, 15, 15, 15);
        parentLayout.addView(mTv, layoutParams);
    }

    private void addBriefItem(ChapterData.Tree tree, LinearLayout parentLayout) {
        if (!DataUtils.isEmptyTrim(tree.getAudio().address)) {
            addPlaySeekbar(tree, parentLayout);
            if (!TextUtils.isEmpty(tree.getAudio().text)) {
                addTextView(tree.getAudio().text, parentLayout);
            }
        }
        View childitem = View.inflate(this, R.layout.history_item_brief, null);
        parentLayout.addView(childitem);

        // 参考音频
        if (tree.subject_type == 7 && !DataUtils.isEmptyTrim(tree.getRead_path())) {
            PlaySeekBar readSeekBar = childitem.findViewById(R.id.read_seekbar);
            readSeekBar.setVisibility(View.VISIBLE);
            readSeekBar.setPlayListener(playListener);
            readSeekBar.updateMp3Url(tree.getRead_path());
        }
        childitem.setTag(tree.subject_type);
        answerViewMap.put(tree.id, childitem);

        // 文字答案
        if (!DataUtils.isEmptyTrim(tree.getAnswered().answer)) {
            TextView tvAnswer = childitem.findViewById(R.id.my_answer);
            tvAnswer.setText(tree.getAnswered().answer);
            tvAnswer.setVisibility(View.VISIBLE);
        }

        // 录音答案
        if (!DataUtils.isEmptyTrim(tree.getAnswered().path)) {
            childitem.findViewById(R.id.myrecord).setVisibility(View.VISIBLE);
            PlaySeekBar recordSeekBar = childitem.findViewById(R.id.record_seekbar);
            recordSeekBar.setVisibility(View.VISIBLE);
            recordSeekBar.setPlayListener(playListener);
            recordSeekBar.updateMp3Url(tree.getAnswered().path);
        }

        if (tree.subject_type == 7 && !DataUtils.isEmptyTrim(tree.getAnswered().answer)) {
            ((TextView) childitem.findViewById(R.id.my_answer)).setText(Html.fromHtml(tree.getAnswered().answer));
        }
        // The stem is shown with tags stripped, next to the student's score, a slash and the full
        // mark.
        TapeStemView tapeStemView = ((TapeStemView) childitem.findViewById(R.id.question));
        tapeStemView.setStem(HtmlUtils.stripTag(tree.getStem()), tree.getPic_path());
        ((TextView) childitem.findViewById(R.id.my_score)).setText(tree.getAnswered().score + "分");
        ((TextView) childitem.findViewById(R.id.ref_score)).setText("/" + tree.score + "分");
        //解析
        setAnswerExplanation(parentLayout, tree.answer, tree.explanation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the bar that started last, so audio stops playing once the activity is paused.
        if (currentPlaySeekBar != null)
            currentPlaySeekBar.pause();
    }

    private void addPlaySeekbar(ChapterData.Tree tree, LinearLayout layout) {
        // Each audio bar is created in code, added with the shared layout params and attached to
        // playListener, so it follows the one-at-a-time rule.
        PlaySeekBar playSeekBar = new PlaySeekBar(this);
        layout.addView(playSeekBar, layoutParams);
        playSeekBar.updateMp3Url(tree.getAudio().address);
        playSeekBar.setPlayListener(playListener);
    }

    /**
     * 单选、多选、判断
     */
    private void addRadioItem(ChapterData.Tree tree, LinearLayout parentLayout) {
        // Unlike the other builders, the transcript check here does not depend on an audio
        // address, so a transcript without audio is still added when answers are shown.
        if (!DataUtils.isEmptyTrim(tree.getAudio().address)) {
            addPlaySeekbar(tree, parentLayout);
        }
        if (!TextUtils.isEmpty(tree.getAudio().text)) {
            addTextView(tree.getAudio().text, parentLayout);
        }
        View childitem = View.inflate(this, R.layout.history_item_radio, null);
        parentLayout.addView(childitem);
        TapeStemRadioView readStemRadioView = ((TapeStemRadioView) childitem.findViewById(R.id.question));
        // setStemOptions returns the choice view that holds the options; the student's stored
        // answer is parsed into a list and passed to refreshData to mark it.
        ChoiceQuestionView choiceQuestionView = readStemRadioView.setStemOptions(HtmlUtils.stripTag(tree.getStem()), HtmlUtils.toRadioOption(tree.getOptions()));
        choiceQuestionView.setTag(tree.subject_type);
        answerViewMap.put(tree.id, choiceQuestionView);
        if (!DataUtils.isEmptyTrim(tree.getAnswered().answer)) {
            choiceQuestionView.refreshData(HtmlUtils.toRaidoAnswerList(tree.getAnswered().answer));
        }
        ((TextView) childitem.findViewById(R.id.my_score)).setText(tree.getAnswered().score + "分");
        ((TextView) childitem.findViewById(R.id.ref_score)).setText("/" + tree.score + "分");
        // This local variable shadows the showAnswer field, and the field is still what
        // setAnswerExplanation checks. For type 3 the raw answer is converted with toJudgeShowText
        // before display.
        String showAnswer = tree.answer;
        if (tree.subject_type == 3 && !TextUtils.isEmpty(tree.answer)) {
            showAnswer = HtmlUtils.toJudgeShowText(tree.answer);
        }
        setAnswerExplanation(parentLayout, showAnswer, tree.explanation);
    }
}
