/*
 * Renders the stored result of a written exercise: initVariables sets up the header (scrolling
 * notice, redo buttons) from the inherited chapterData and bookOrWork, and loadData then lays out
 * the question tree held in trees. setDataView fills in the total scores and time, writes order
 * prefixes into every stem, and hands each top-level tree to initSections. initSections picks
 * fill-blank, brief or choice rendering for each section; each section view is appended to
 * contentLayout, and its items and answer blocks go into that section's preview. The showAnswer
 * flag, set once in initVariables, decides everywhere whether reference answers and explanations
 * appear.
 */
package com.velnera.langyinedu.activity.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.view.ChoiceQuestionView;
import cn.com.velnera.xutils.DateUtil;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.HtmlUtils;
import com.velnera.langyinedu.view.DelayClickDelegate;
import com.velnera.langyinedu.view.TapeStemRadioView;
import com.velnera.langyinedu.view.UIWebView;
import com.garvira.lib.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写作答历史记录
 *
 */
public class WrittenHistoryActivity extends SubjectHistoryActivity {
    /**
     * Holds every section view; sections are appended in the order initSections visits trees and
     * their children.
     */
    private LinearLayout contentLayout;
    /**
     * True only when chapterData.deadline is 0; while false, setAnswerExplanation adds nothing, so
     * reference answers and explanations stay hidden.
     */
    private boolean showAnswer;

    @Override
    protected void initVariables(@Nullable Bundle savedInstanceState) {
        // chapterData and bookOrWork read below are not declared here; they come from
        // SubjectHistoryActivity.
        super.initVariables(savedInstanceState);
        setContentView(R.layout.activity_subject_history, "听说模拟历史");
        contentLayout = findViewById(R.id.subject_layout);
        contentLayout.setBackgroundResource(R.drawable.rounded_corners);
        showAnswer = chapterData.deadline==0;

        TextView labelMsg = findViewById(R.id.label_msg);
        // The notice appears only while answers are hidden, so it never shows together with the
        // answer blocks.
        if (!showAnswer && !TextUtils.isEmpty(chapterData.notice)) {
            labelMsg.setText(chapterData.notice);
            labelMsg.setVisibility(View.VISIBLE);
            labelMsg.setSelected(true);//滚动
        }

        // The redo bar needs bookOrWork 2 plus either more than one redo or a deadline; e.g.
        // redo_total 3 with deadline 0 shows the history button but hides the redo button.
        if (bookOrWork == 2 && (chapterData.redo_total > 1 || chapterData.deadline != 0)) {
            findViewById(R.id.history_redo).setVisibility(View.VISIBLE);
            TextView btnRedoTotal = findViewById(R.id.btn_redo_total);
            if (chapterData.redo_total > 1) {
                btnRedoTotal.setText(getString(R.string.redo_history, chapterData.redo_total));
                // The history button uses DelayClickDelegate's default arguments, while the redo
                // button below passes 1500 explicitly.
                btnRedoTotal.setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoRedoHistory();
                    }
                }));
            } else {
                btnRedoTotal.setVisibility(View.GONE);
            }
            View btnRedo = findViewById(R.id.btn_redo);
            // A zero deadline is also what turns showAnswer on, so the redo button is hidden
            // exactly when answers are shown.
            if (chapterData.deadline == 0) {
                btnRedo.setVisibility(View.GONE);
            } else {
                btnRedo.setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoRedoExam();
                    }
                }, 1500));
            }
        }
    }

    @Override
    protected void loadData() {
        setDataView();
    }

    private void setDataView() {
        // With no trees, only a toast appears and the score, time and section views stay unset.
        if (DataUtils.isEmpty(trees)) {
            ToastUtil.shortToast(R.string.recycler_swipe_data_empty);
            return;
        }

        TextView myScoreTv = findViewById(R.id.my_answer_score);
        myScoreTv.setText(String.valueOf(chapterData.score));

        TextView refScoreTv = findViewById(R.id.subject_score);
        refScoreTv.setText(String.valueOf(chapterData.total_score));

        TextView answerTimeTv = findViewById(R.id.answer_time);
        // cost_time is multiplied by 1000 before formatting, so it is read as seconds; e.g. 90
        // becomes 90000 ms.
        answerTimeTv.setText(DateUtil.formatTime(chapterData.cost_time * 1000));//毫秒

        // Numbering must run before initSections, because the sections display the stems it
        // rewrites; the prefixes are written into the tree objects themselves.
        setSubjectTitleOrder();
        initSections();
    }

    /**
     * 设置题目的序号
     */
    private void setSubjectTitleOrder() {
        // Top-level stems get HtmlUtils.toChineNo(n) plus "、", their children "1.", "2." and so
        // on, and only children of types 6 or 9 number their own children "(1)", "(2)".
        int pos = 0;
        for (ChapterData.Tree tree : trees) {
            String pre = HtmlUtils.toChineNo(++pos);
            tree.stem = pre + "、" + tree.stem;
            // The child counter restarts for each top-level tree, so every section's children
            // begin again at 1.
            int order = 0;
            for (ChapterData.Tree tree1 : tree.getChilds()) {
                tree1.stem = (++order) + "." + tree1.stem;
                if (tree1.subject_type == 6 || tree1.subject_type == 9) {//复合题
                    int order2 = 0;
                    for (ChapterData.Tree tree2 : tree1.getChilds()) {
                        tree2.stem = "(" + (++order2) + ")" + tree2.stem;
                    }
                }
            }
        }
    }

    /**
     * 子题中没有类型 6 或 9 时返回 true
     */
    private static boolean isFullLeafType(ChapterData.Tree dataf) {
        // Only direct children are checked; a type 6 or 9 deeper in the tree does not change the
        // result.
        for (ChapterData.Tree second : dataf.getChilds()) {
            switch (second.subject_type) {
                case 6:
                case 9:
                    return false;
                default:
            }
        }
        return true;
    }

    private void initSections() {
        for (ChapterData.Tree tree : trees) {
            // A top-level tree without children shows a toast and ends the whole loop, so no later
            // tree is rendered.
            if (DataUtils.isEmpty(tree.getChilds())) {
                ToastUtil.longToast(R.string.empty_subject);
                return;
            }
            // In a tree that contains a type 6 or 9 child, each child becomes its own section, and
            // only the first child's section carries the top-level stem as its heading.
            if (!isFullLeafType(tree)) {
                boolean first = true;
                for (ChapterData.Tree leaf : tree.getChilds()) {
                    // A child without children is wrapped in a new Tree whose only child is
                    // itself, because the section methods render each entry of getChilds() as one
                    // item.
                    if (DataUtils.isEmpty(leaf.getChilds())) {//是空集合
                        int type = leaf.subject_type;
                        ChapterData.Tree newTree = new ChapterData.Tree();
                        newTree.childs = new ArrayList<>(1);
                        newTree.childs.add(leaf);

                        if (type == 4) {
                            addFillBlankSection(newTree, first ? tree.getStem() : null);
                        } else if (type == 5) {
                            addBriefSection(newTree, first ? tree.getStem() : null);
                        } else if (type == 1 || type == 2 || type == 3) {
                            addRadioSection(newTree, first ? tree.getStem() : null);
                        }
                    } else {
                        // A child that has children takes its rendering from the type of its first
                        // child; types outside 1 to 5 add no section.
                        int type = leaf.getChilds().get(0).getSubject_type();
                        if (type == 4) {
                            addFillBlankSection(leaf, first ? tree.getStem() : null);
                        } else if (type == 5) {
                            addBriefSection(leaf, first ? tree.getStem() : null);
                        } else if (type == 1 || type == 2 || type == 3) {
                            addRadioSection(leaf, first ? tree.getStem() : null);
                        }
                    }
                    // The flag is cleared after the first child whether or not a section was added
                    // for it.
                    first = false;
                }
            } else {//大题
                // With no type 6 or 9 among the children, the first child's type decides one
                // section for the whole tree, which is drawn without a big stem; 5 and 7 both give
                // a brief section.
                ChapterData.Tree firstChild = tree.getChilds().get(0);
                int subject_type = firstChild.getSubject_type();
                if (subject_type == 4) {
                    addFillBlankSection(tree, null);
                } else if (subject_type == 5
                        || subject_type == 7) {
                    addBriefSection(tree, null);
                } else if (subject_type == 1
                        || subject_type == 2
                        || subject_type == 3) {
                    addRadioSection(tree, null);
                }
            }
        }
    }

    //答案解析，如果有解析 标题也一定有
    private void setAnswerExplanation(LinearLayout preview, String answer, String explanation) {
        // This check hides every answer and explanation block in the activity while showAnswer is
        // false.
        if (!showAnswer) {
            return;
        }
        if (TextUtils.isEmpty(answer) && TextUtils.isEmpty(explanation)) {
            return;
        }

        View v = View.inflate(this, R.layout.history_item_answer, null);
        preview.addView(v);
        if (!TextUtils.isEmpty(answer)) {
            v.findViewById(R.id.answer_name).setVisibility(View.VISIBLE);
            TextView tvAnswer = v.findViewById(R.id.answer);
            tvAnswer.setVisibility(View.VISIBLE);
            HtmlUtils.formatHtmlText(tvAnswer, answer);
        }
        if (!TextUtils.isEmpty(explanation)) {
            v.findViewById(R.id.explanation_name).setVisibility(View.VISIBLE);
            TextView tvExplanation = v.findViewById(R.id.explanation);
            tvExplanation.setVisibility(View.VISIBLE);
            HtmlUtils.formatHtmlText(tvExplanation, explanation);
        }
    }

    private void setFillBlankAnswerText(LinearLayout preview, ChapterData.Tree data) {
        // An empty reference list ends the method, so blanks without a reference answer get no
        // score rows.
        List<String> refAnswer = HtmlUtils.toFillBlankAnswerList(data.answer);
        if (refAnswer.isEmpty()) {
            return;
        }
        // A learner list shorter than the reference list is allowed: the missing blanks score 0
        // and show an empty answer.
        List<String> myAnswer = HtmlUtils.toFillBlankAnswerList(data.getAnswered().answer);
        int myAnswerSize = myAnswer.size();
        int fillCount = refAnswer.size();
        // The points are split evenly across the blanks; e.g. a score of 6 over 3 blanks gives 2.0
        // per blank, and a blank earns all or none of it.
        float score = data.score / fillCount;
        for (int i = 0; i < fillCount; i++) {
            View v = View.inflate(this, R.layout.history_item_fill_answer, null);
            preview.addView(v);
            TextView tvScore = v.findViewById(R.id.my_score);
            float my_score = 0f;
            if (myAnswerSize > i) {
                // Blanks are matched by index, so learner entries past the last reference blank
                // are ignored.
                boolean isFillRight = HtmlUtils.isFillRight(refAnswer.get(i), myAnswer.get(i));
                if (isFillRight) {
                    my_score = score;
                }
            }
            tvScore.setText(my_score + "分");
            TextView pTvScore = v.findViewById(R.id.ref_score);
            pTvScore.setText("/" + score + "分");

            TextView orderTv = v.findViewById(R.id.order);
            orderTv.setText(i + 1 + ".");

            TextView myAnswerTv = v.findViewById(R.id.my_answer);
            String my_answer = "";
            if (myAnswerSize > i) {
                my_answer = myAnswer.get(i);
            }
            myAnswerTv.setText(my_answer);

            // Each blank's reference answer is added right after its row, only when showAnswer is
            // true.
            setAnswerExplanation(preview, refAnswer.get(i), null);
        }
    }

    private void addFillBlankSection(ChapterData.Tree data, String bigStem) {
        // Fill-blank, brief and choice sections all inflate the same section layout and differ
        // only in the items they add to preview.
        View v = View.inflate(this, R.layout.written_history_section_radio, null);
        contentLayout.addView(v);
        if (!DataUtils.isEmptyTrim(bigStem)) {
            TextView bigStemTv = v.findViewById(R.id.big_stem);
            bigStemTv.setVisibility(View.VISIBLE);
            // The heading is shown as plain text with tags removed, whereas the item stem below
            // goes through UIWebView.
            bigStemTv.setText(HtmlUtils.stripTag(bigStem));
        }

        if (data.stem != null) {
            UIWebView stemView = v.findViewById(R.id.complex_stem);
            stemView.setData(UIWebView.buildFillStemHtml(data.stem, data.subject_type));
        }

        LinearLayout preview = v.findViewById(R.id.preview);

        for (ChapterData.Tree leaf : data.getChilds()) {
            addFillBlankItem(leaf, preview);
        }

        // The section-level answer comes after all items; for a wrapped single leaf the wrapper's
        // answer and explanation are used here, not the leaf's.
        setAnswerExplanation(preview, data.answer, data.explanation);
    }

    private void addFillBlankItem(ChapterData.Tree data, LinearLayout preview) {
        View v = View.inflate(this, R.layout.written_history_item_fill, null);
        preview.addView(v);

        UIWebView fillQuestion = v.findViewById(R.id.question);
        fillQuestion.setData(UIWebView.buildFillStemHtml(data.stem, data.subject_type));

        // The score rows go into the section's preview after this item's question view, not inside
        // the item view.
        setFillBlankAnswerText(preview, data);
    }

    private void addBriefSection(ChapterData.Tree data, String bigStem) {
        View v = View.inflate(this, R.layout.written_history_section_radio, null);
        contentLayout.addView(v);
        if (!DataUtils.isEmptyTrim(bigStem)) {
            TextView bigStemTv = v.findViewById(R.id.big_stem);
            bigStemTv.setVisibility(View.VISIBLE);
            bigStemTv.setText(HtmlUtils.stripTag(bigStem));
        }

        if (data.stem != null) {
            UIWebView stemView = v.findViewById(R.id.complex_stem);
            stemView.setData(UIWebView.buildFillStemHtml(data.stem, data.subject_type));
        }

        LinearLayout preview = v.findViewById(R.id.preview);

        for (ChapterData.Tree leaf : data.getChilds()) {
            addBriefItem(leaf, preview);
        }

        setAnswerExplanation(preview, data.answer, data.explanation);
    }

    private void addBriefItem(ChapterData.Tree data, LinearLayout preview) {
        View v = View.inflate(this, R.layout.written_history_item_brief, null);
        preview.addView(v);

        // The learner's text field stays hidden when their answer is blank or whitespace only.
        if (!DataUtils.isEmptyTrim(data.getAnswered().answer)) {
            TextView width_answer = v.findViewById(R.id.my_answer);
            width_answer.setText(data.getAnswered().answer);
            width_answer.setVisibility(View.VISIBLE);
        }

        UIWebView question = v.findViewById(R.id.question);
        question.setData(UIWebView.buildFillStemHtml(data.stem, data.subject_type));

        TextView pScore = v.findViewById(R.id.my_score);
        // The learner's score comes from getAnswered(), while the maximum after the slash is the
        // item's own score.
        pScore.setText(data.getAnswered().score + "分");
        TextView refScore = v.findViewById(R.id.ref_score);
        refScore.setText("/" + data.score + "分");

        setAnswerExplanation(preview, data.answer, data.explanation);
    }

    private void addRadioSection(ChapterData.Tree data, String bigStem) {
        View v = View.inflate(this, R.layout.written_history_section_radio, null);
        contentLayout.addView(v);
        if (!DataUtils.isEmptyTrim(bigStem)) {
            TextView bigStemTv = v.findViewById(R.id.big_stem);
            bigStemTv.setVisibility(View.VISIBLE);
            bigStemTv.setText(HtmlUtils.stripTag(bigStem));
        }
        if (data.stem != null) {
            UIWebView stemView = v.findViewById(R.id.complex_stem);
            stemView.setData(UIWebView.buildFillStemHtml(data.stem, data.subject_type));
        }

        LinearLayout preview = v.findViewById(R.id.preview);

        for (ChapterData.Tree leaf : data.getChilds()) {
            addRadioItem(leaf, preview);
        }

        setAnswerExplanation(preview, data.answer, data.explanation);
    }

    private void addRadioItem(ChapterData.Tree data, LinearLayout preview) {
        View itemView = View.inflate(this, R.layout.history_item_radio, null);
        preview.addView(itemView);
        TapeStemRadioView question = itemView.findViewById(R.id.question);
        // setStemOptions returns the ChoiceQuestionView that is then used to mark the learner's
        // chosen options.
        ChoiceQuestionView radioView = question.setStemOptions(HtmlUtils.stripTag(data.getStem()),
                HtmlUtils.toRadioOption(data.getOptions()));
        // Options are marked only when the learner gave a non-blank answer; otherwise all appear
        // unselected.
        if (!DataUtils.isEmptyTrim(data.getAnswered().answer)) {
            radioView.refreshData(HtmlUtils.toRaidoAnswerList(data.getAnswered().answer));
        }

        TextView pScore = itemView.findViewById(R.id.my_score);
        pScore.setText(data.getAnswered().score + "分");

        TextView refScore = itemView.findViewById(R.id.ref_score);
        refScore.setText("/" + data.score + "分");

        String answer = data.answer;
        // For type 3 the reference answer is turned into display text through
        // HtmlUtils.toJudgeShowText; the other choice types show it unchanged.
        if (data.subject_type == 3 && !TextUtils.isEmpty(data.answer)) {
            answer = HtmlUtils.toJudgeShowText(data.answer);
        }
        setAnswerExplanation(preview, answer, data.explanation);
    }
}
