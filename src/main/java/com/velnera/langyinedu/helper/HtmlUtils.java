/*
 * Converts question and answer data between the server's formats and the forms used for display
 * and storage. It parses option lists, splits and joins radio and fill-in answers, and checks
 * fill-in input. It also renders or strips HTML and finds a question by id in a tree. Finally, it
 * flattens the answered nodes of a tree into MyWorkAnswerDetail rows keyed by chapter id or works
 * chapter id.
 */
package com.velnera.langyinedu.helper;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import cn.com.velnera.util.StringUtil;

import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.garvira.lib.utils.DataUtils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 解析题目信息
 */

public class HtmlUtils {

    /**
     * Y and N are the stored and submitted values for true/false questions. The SHOW_ pair is only
     * for display.
     */
    public static final String TRUE = "Y";
    public static final String FALSE = "N";
    public static final String SHOW_TRUE = "√";
    public static final String SHOW_FALSE = "×";

    /**
     * 已废弃，内容原样返回，空白内容返回空串
     *
     * @param content
     * @return
     * @see #formatHtmlText(TextView, String)
     */
    @Deprecated
    public static String stripTag(String content) {
        if (DataUtils.isEmptyTrim(content)) {
            return "";
        }
        return content;
    }

    /**
     * 服务器选项格式示例："A.小猫"，第1个字符为ID，第3个字符起为文案
     *
     * @param optList
     * @return
     */
    public static LinkedHashMap<String, String> toRadioOption(List<String> optList) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        if (DataUtils.isEmpty(optList)) {
            map.put(TRUE, "");
            map.put(FALSE, "");
            return map;
        }

        for (String opt : optList) {
            map.put(opt.substring(0, 1), opt.substring(2));
        }
        return map;
    }

    /**
     * 分割单选题答案
     *
     * @param answer
     * @return
     */
    public static List<String> toRaidoAnswerList(String answer) {
        // The inverse of toRaidoAnswer, which joins with an empty separator.
        return StringUtil.str2List(answer, "");
    }

    /**
     * 分割填空题答案
     *
     * @param answer
     * @return
     */
    public static List<String> toFillBlankAnswerList(String answer) {
        // The pipe is escaped here but joined unescaped in toFillBlankAnswer.
        return StringUtil.str2List(answer, "\\|");
    }

    /**
     * Both sides are lower-cased, and the answer is split on "/" into accepted alternatives. For
     * example, "Color/Colour" against "colour" is true. Whitespace is not trimmed, and a null on
     * either side gives false.
     */
    public static boolean isFillRight(String answer, String input) {
        if (null == answer || null == input) {
            return false;
        }

        answer = answer.toLowerCase();
        input = input.toLowerCase();
        List<String> answerList = StringUtil.str2List(answer, "/");
        return answerList.contains(input);
    }

    /**
     * 整合单选题答案
     *
     * @param answers
     * @return
     */
    public static String toRaidoAnswer(List<String> answers) {
        return StringUtil.listToString(answers, "");
    }

    public static String toFillBlankAnswer(List<String> answers) {
        return StringUtil.listToString(answers, "|");
    }

    /**
     * 判断题答案显示，提交给服务器仍然为Y/N，不变
     *
     * @param answer
     * @return
     */
    public static String toJudgeShowText(String answer) {
        // Anything other than exactly "Y", including null or "y", shows ×.
        return TRUE.equals(answer) ? SHOW_TRUE : SHOW_FALSE;
    }

    /**
     * Valid only for 0 to 20, so 3 gives "三". Any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String toChineNo(int no) {
        String[] chineses = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十"};
        return chineses[no];
    }

    /**
     * 格式化HTML内容
     *
     * @param textView
     * @param text
     */
    public static void formatHtmlText(TextView textView, String text) {
        if (null == textView || TextUtils.isEmpty(text)) {
            return;
        }
        // API 24 and above use compact mode with line-broken list items. Older versions parse in
        // legacy mode, which can leave doubled newlines.
        if (Build.VERSION.SDK_INT >= 24) {
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM));
        } else {
            Spanned sp = Html.fromHtml(text);
            if (sp instanceof SpannableStringBuilder) {
                SpannableStringBuilder ssb = (SpannableStringBuilder) sp;
                int i = -1;
                // The search restarts from the beginning after each replacement, so runs collapse
                // fully: "\n\n\n" becomes "\n\n" and then "\n".
                while ((i = ssb.toString().indexOf("\n\n")) >= 0) {
                    ssb.replace(i, i + 2, "\n");
                }
                textView.setText(ssb);
            } else {
                textView.setText(Html.fromHtml(text));
            }
        }
    }

    /**
     * 在题目树中递归查找指定ID的题目
     *
     * @param subjectTrees
     * @param answerCardId
     * @return
     */
    public static ChapterData.Tree findSubjectById(List<ChapterData.Tree> subjectTrees, long answerCardId) {
        if (DataUtils.isEmpty(subjectTrees)) {
            return null;
        }
        for (ChapterData.Tree subject : subjectTrees) {
            if (answerCardId == subject.id) {
                return subject;
            }
            ChapterData.Tree sub = findSubjectById(subject.getChilds(), answerCardId);
            if (null != sub) {
                return sub;
            }
        }
        return null;
    }

    /**
     * 过滤HTML标签
     *
     * @param content
     * @return
     */
    public static String filterHtmlTag(String content) {
        if (DataUtils.isEmptyTrim(content)) {
            return "";
        }
        // Only these exact literal forms are replaced, in this order. "</p><p>" is handled before
        // the lone tags, so "<p>a</p><p>b</p>" becomes "<p>a\nb</p>" and then "a\nb". Tags
        // carrying attributes stay untouched.
        return content.replace("</p><p>", "\n")
                .replace("&mdash;", "-")
                .replace("&nbsp;", " ")
                .replace("&ldquo;", "“")
                .replace("&rdquo;", "”")
                .replace("&rsquo;", "'")
                .replace("&hellip;", "...")
                .replace("<p>", "")
                .replace("</p>", "")
                .replace("<em>", "")
                .replace("</em>", "")
                .replace("<sup>", "")
                .replace("</sup>", "")
                .replace("<br>", "\n");
    }

    /**
     * 获取子题目的答案
     *
     * @param subjectTrees
     * @param answerDetails
     * @param chapter_id
     * @param answerCardsType
     */
    public static void listSubjectAnswer(List<ChapterData.Tree> subjectTrees, List<MyWorkAnswerDetail> answerDetails, long chapter_id, int answerCardsType) {
        for (ChapterData.Tree subject : subjectTrees) {
            ChapterData.Answered answered = subject.getAnswered();
            if (null != answered && answered.subject_id > 0) {
                MyWorkAnswerDetail detail = new MyWorkAnswerDetail(answered.subject_id);
                if (!TextUtils.isEmpty(answered.answer)) {
                    detail.setAnswer(answered.answer);
                }
                if (!TextUtils.isEmpty(answered.path)) {
                    detail.setLocal_path(answered.path);
                    detail.setPath(answered.path);
                }
                detail.setScore(answered.score);
                detail.setRecord_duration(answered.audio_sec * 1000);

                if (answerCardsType == 1) {
                    detail.setChapter_id(chapter_id);
                } else if (answerCardsType == 2) {
                    detail.setWorks_chapter_id(chapter_id);
                }

                answerDetails.add(detail);
            }

            if (!DataUtils.isEmpty(subject.getChilds())) {
                listSubjectAnswer(subject.getChilds(), answerDetails, chapter_id, answerCardsType);
            }
        }
    }
}
