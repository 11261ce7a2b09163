/*
 * Static helpers that color a spoken-evaluation transcript as HTML and route the user from a
 * chapter or homework entry to the right exercise, history or submit screen. The routing methods
 * share one pattern: check the activity, show a UILoadDialog, fetch ChapterData through
 * PostTask.getBookWorkDetail, dismiss the dialog in both callbacks, then choose a target activity
 * from the chapter type, the answered flag and progress saved locally through DaoHelper. Audio
 * exercises start only after Mp3Download reports that all its download tasks have ended. When
 * toSubjcet fails with code 101, a free package may be claimed through getPayData, which on
 * success calls toSubjcet again with the same arguments. zoomImage separately shows one image in a
 * dialog as wide as the screen.
 */
package com.velnera.langyinedu.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.com.velnera.Beans.PriceBean;
import cn.com.velnera.Beans.Prices;
import cn.com.velnera.Beans.Service_detail;
import cn.com.velnera.activity.ExitActivity;
import cn.com.velnera.activity.SettingActivity;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.dailog.CommonBaseDialog;
import cn.com.velnera.eventBus.MessageIntEvent;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;
import cn.com.velnera.view.ZoomImageView;
import cn.com.velnera.xutils.ImageUtils;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.activity.TapeActivity;
import com.velnera.langyinedu.activity.WrittenActivity;
import com.velnera.langyinedu.activity.follow.FollowReadActivity;
import com.velnera.langyinedu.activity.follow.FollowReadEssayActivity;
import com.velnera.langyinedu.activity.follow.FollowReadEssayPartActivity;
import com.velnera.langyinedu.activity.follow.FollowReadLongActivity;
import com.velnera.langyinedu.activity.history.FollowHistoryActivity;
import com.velnera.langyinedu.activity.history.TapeHistoryActivity;
import com.velnera.langyinedu.activity.history.WordHistoryActivity;
import com.velnera.langyinedu.activity.history.WrittenHistoryActivity;
import com.velnera.langyinedu.activity.submit.FollowSubmitActivity;
import com.velnera.langyinedu.activity.submit.TapeSubmitActivity;
import com.velnera.langyinedu.activity.submit.WordSubmitActivity;
import com.velnera.langyinedu.db.entity.MyWorkAnswer;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.entity.oraleval.OnlineEval;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.net.Mp3Download;
import com.velnera.langyinedu.net.PostTask;
import com.velnera.langyinedu.view.UILoadDialog;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.garvira.lib.ui.UIAlert;
import com.garvira.lib.utils.DataUtils;
import com.garvira.lib.utils.DisplayUtils;
import com.garvira.lib.utils.LayoutParamsUtils;
import com.ralrevio.dialog.XPayDialog;
import com.ralrevio.dialog.XSelectReadPatternDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper {

    /**
     * Opening tags used by setSentenceColor. Each is exactly 20 characters long ("<font color=#",
     * six hex digits and ">"), and mergeSameColor relies on that length to read a segment's tag.
     */
    private static final String WORD_SCORE_0 = "<font color=#d45113>";
    private static final String WORD_SCORE_6 = "<font color=#f2a536>";
    private static final String WORD_SCORE_8 = "<font color=#15da5b>";
    private static final String WORD_SCORE_LESS = "<font color=#888888>";

    /**
     * Wraps each evaluated word in an html font tag colored by its score
     * (>= 8 green, >= 6 orange, lower red, type 1 grey).
     *
     * @param onlineEval
     */
    public static String setSentenceColor(OnlineEval onlineEval, String du) {
        // Without evaluation lines the raw text is returned unchanged, so no font tags are added
        // and newlines are not converted.
        if (DataUtils.isEmpty(onlineEval.lines))
            return du;
        StringBuilder format = new StringBuilder();
        List<String> readString = new ArrayList<>();
        for (OnlineEval.Line line : onlineEval.lines) {
            for (OnlineEval.Word word : line.words) {
                // Words of type 0 or 4 and words without text get no span of their own. Their
                // characters stay in du and end up inside the span of the word before them.
                if (word.type == 4 || word.type == 0 || word.text == null)
                    continue;
                // One builder is reused for each word's tag and later for the joined result, so it
                // is cleared before each use.
                format.setLength(0);
                if (word.type == 1) {
                    format.append(WORD_SCORE_LESS).append(word.text).append("</font>");
                } else if (word.score >= 8) {
                    format.append(WORD_SCORE_8).append(word.text).append("</font>");
                } else if (word.score >= 6) {
                    format.append(WORD_SCORE_6).append(word.text).append("</font>");
                } else {
                    format.append(WORD_SCORE_0).append(word.text).append("</font>");
                }
                String split = du.replaceFirst(Pattern.quote(word.text), Matcher.quoteReplacement(format.toString()));
                String[] splits = split.split("</font>");
                readString.add(splits[0]);
                // When the word ends the remainder, split drops the trailing empty piece, so only
                // one element comes back and du becomes empty. If the word is not found, the whole
                // remainder goes into readString and du also becomes empty, so later words have
                // nothing to match.
                if (splits.length > 1) {
                    du = splits[1];
                } else {
                    du = "";
                }
            }
        }
        // The consumed pieces are joined again, each closed, and any text after the last word is
        // appended.
        format.setLength(0);
        for (String string : readString) {
            format.append(string).append("</font>");
        }
        format.append(du);

        // Each closing tag moves to just before the next opening tag, so the text between two
        // words joins the earlier word's span. All closers are stripped, one is put before each
        // "<font", the first one is dropped (leaving any leading text uncolored) and the last span
        // is closed. The example becomes "<font color=#15da5b>I </font><font color=#d45113>am
        // </font><font color=#f2a536>ok</font>".
        String text = format.toString().replace("</font>", "").replace("<font", "</font><font").replaceFirst("</font>", "");
        text += "</font>";
        // Adjacent spans of the same color are fused, then newlines become <br> so the result can
        // be shown as HTML.
        text = mergeSameColor(text);
        text = text.replace("\n", "<br>");
        return text;
    }

    /**
     * Fuses consecutive spans that share an opening tag. Splitting at "</font>" gives one segment
     * per span, and the first 20 characters of a segment are taken as its tag.
     */
    private static String mergeSameColor(String text) {
        if (TextUtils.isEmpty(text))
            return "";
        String[] colorWords = text.split("</font>");
        StringBuilder ends = new StringBuilder();
        String txPrefix = "";
        for (String colorWord : colorWords) {
            // Blank segments are dropped, and so are segments of 20 characters or fewer, such as a
            // bare tag with no text. A segment without a tag, such as leading plain text, is kept,
            // and its own first 20 characters serve as its prefix.
            if (!DataUtils.isEmptyTrim(colorWord) && colorWord.length() > 20) {
                String result = colorWord.substring(0, 20);
                String colorWordR = colorWord.substring(20);
                if (ends.length() == 0) {
                    ends.append(colorWord);
                } else {
                    if (result.equals(txPrefix)) {
                        ends.append(colorWordR);
                    } else {
                        // A different tag closes the current span before the next one opens.
                        ends.append("</font>");
                        ends.append(colorWord);
                    }
                }
                txPrefix = result;
            }
        }
        // The last open span is closed here. Empty input returns "" without a closer.
        return ends.append("</font>").toString();
    }

    /**
     * Seeds local answer storage for a homework chapter. Any existing answer for the pair (2,
     * works_chapter_id) is deleted first so stale rows don't mix with new ones.
     * HtmlUtils.listSubjectAnswer builds one detail row per question, and the rows are written in
     * one transaction before the MyWorkAnswer header row is inserted.
     */
    private static void initSubjectLocalDB(List<ChapterData.Tree> list, long works_chapter_id, int cost_time) {
        DaoHelper.executeDeleteMyAnswer(2, works_chapter_id, false);
        List<MyWorkAnswerDetail> answerBeanList = new ArrayList<>();
        HtmlUtils.listSubjectAnswer(list, answerBeanList, works_chapter_id, 2);
        DaoHelper.getInstance().getMyWorkAnswerDetailDao().insertOrReplaceInTx(answerBeanList);

        MyWorkAnswer myWorkAnswer = DaoHelper.createMyAnswer(2, works_chapter_id);
        // cost_time is stored multiplied by 1000, so 90 is saved as 90000.
        myWorkAnswer.setCost_time(cost_time * 1000);
        DaoHelper.getInstance().getMyWorkAnswerDao().insert(myWorkAnswer);
    }

    /**
     * 进入学习详情
     *
     * @param activity
     * @param name
     * @param bookOrWork
     * @param id
     * @param works_chapter_id
     */
    public static void toStudyDetail(final AppCompatActivity activity, final String name, final int bookOrWork,
                                     long id,
                                     final long works_chapter_id) {
        // Starting an activity or showing a dialog from a destroyed or finishing activity would
        // fail, so the call only logs and returns.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            XLog.e(" activity已经销毁");
            return;
        }
        // The loading dialog is dismissed first in both callbacks, whatever the outcome.
        final UILoadDialog loadDialog = UILoadDialog.createShow(activity);

        // Homework (bookOrWork 2) is fetched as kind 4 by its works_chapter_id. Anything else is
        // fetched as kind 3 by id. The service id passed is 0.
        long getWorkId = bookOrWork == 2 ? works_chapter_id : id;
        PostTask.getBookWorkDetail(bookOrWork == 2 ? 4 : 3, getWorkId, 0,
                new PostTask.IResponseCallBackService<ChapterData>() {
                    @Override
                    protected void onSuccess(String msg, final ChapterData chapterData) {
                        loadDialog.dismiss();
                        int type = chapterData.type;
                        // An empty question tree only shows a toast, and no screen opens.
                        if (DataUtils.isEmpty(chapterData.data)) {
                            ToastUtil.shortToast(R.string.recycler_swipe_data_empty);
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("book_or_work", bookOrWork);
                        bundle.putLong("works_chapter_id", works_chapter_id);
                        bundle.putParcelable("chapterData", chapterData);
                        bundle.putString("page_title", name);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        // This path always opens a history screen, chosen by the server's chapter
                        // type: 0 tape, 3 written, 1 word, and any other value follow-reading.
                        Class target = type == 0 ? TapeHistoryActivity.class :
                                type == 3 ? WrittenHistoryActivity.class :
                                        type == 1 ? WordHistoryActivity.class : FollowHistoryActivity.class;
                        intent.setClass(activity, target);
                        activity.startActivity(intent);
                    }

                    @Override
                    protected void onFail(Service_detail service_detail, int code, String message) {
                        loadDialog.dismiss();
                        // Every failure toasts the server message. Codes 10002 and 10004 add more
                        // handling, each only while the activity is not finishing.
                        com.ralrevio.utils.ToastUtil.showShort(message);
                        if (code == 10002 && !activity.isFinishing()) {
                            // For code 10002, confirming the alert runs SettingActivity.exitUser
                            // for this activity.
                            UIAlert.alertEnter(activity, message, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SettingActivity.exitUser(activity);
                                }
                            });
                        }
                        // Code 10004 opens ExitActivity.
                        if (code == 10004 && !activity.isFinishing()) {
                            Intent intent = new Intent(activity, ExitActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * 进入重做详情
     *
     * @param activity
     * @param name
     * @param works_chapter_id
     */
    public static void toRedoDetail(final AppCompatActivity activity, final String name, final long works_chapter_id) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            XLog.e(" activity已经销毁");
            return;
        }
        final UILoadDialog loadDialog = UILoadDialog.createShow(activity);
        long getWorkId = works_chapter_id;
        // Redo always concerns homework, so the detail is fetched as kind 4 by works_chapter_id,
        // the same request toStudyDetail makes for bookOrWork 2.
        PostTask.getBookWorkDetail(4, getWorkId, 0,
                new PostTask.IResponseCallBackService<ChapterData>() {
                    @Override
                    protected void onSuccess(String msg, final ChapterData chapterData) {
                        loadDialog.dismiss();
                        // A deadline of 0 stops the redo with a toast before anything else is
                        // checked.
                        if (chapterData.deadline == 0) {
                            ToastUtil.shortToast(R.string.dealine_exam);
                            return;
                        }
                        // The response may arrive after the user has left the screen. Nothing
                        // opens in that case.
                        if (activity.isFinishing()) return;
                        List<ChapterData.Tree> data = chapterData.data;
                        if (DataUtils.isEmpty(data)) {
                            ToastUtil.shortToast(R.string.recycler_swipe_data_empty);
                            return;
                        }

                        // Types 3 and 1 go straight to an answering page without downloading
                        // audio. Local answers are seeded only when none exist yet, so earlier
                        // work is kept.
                        if (chapterData.type == 3 || chapterData.type == 1) {
                            MyWorkAnswer loadAnswer = DaoHelper.loadMyAnswer(2, works_chapter_id);
                            if (loadAnswer == null) {// no local answers yet: seed them from the questions
                                Helper.initSubjectLocalDB(chapterData.data, works_chapter_id, chapterData.cost_time);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putInt("book_or_work", 2);
                            bundle.putLong("works_chapter_id", works_chapter_id);
                            bundle.putParcelable("chapterData", chapterData);
                            bundle.putString("page_title", name);
                            bundle.putBoolean("write_submit_page", true);
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            // Type 1 opens WordSubmitActivity and type 3 opens WrittenActivity.
                            Class target = chapterData.type == 1 ? WordSubmitActivity.class : WrittenActivity.class;
                            intent.setClass(activity, target);
                            activity.startActivity(intent);
                        } else {
                            // Other types check saved progress, stored under book-or-work 2, to
                            // decide between the submit page and answering again.
                            MyWorkAnswer loadMyAnswer = DaoHelper.loadMyAnswer(2, works_chapter_id);
                            if (loadMyAnswer != null) {
                                int lastUnanswerBigIndex = loadMyAnswer.getLastUnanswerBigIndex();
                                int lastUnanswerComplexIndex = loadMyAnswer.getLastUnanswerComplexIndex();
                                // Progress counts as finished when the next unanswered big index
                                // is past the last question, or when it points at the last
                                // question and its sub-question index has reached that question's
                                // child count. Example: with 5 questions and 3 children on the
                                // last one, big index 5, or big index 4 with complex index 3,
                                // opens the submit page. Big index 4 with complex index 2 resumes
                                // answering.
                                if (lastUnanswerBigIndex >= chapterData.data.size() ||
                                        (lastUnanswerComplexIndex > 0 &&
                                                lastUnanswerBigIndex == chapterData.data.size() - 1 &&
                                                lastUnanswerComplexIndex >= chapterData.data.get(chapterData.data.size() - 1).getChilds().size())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("book_or_work", 2);
                                    bundle.putLong("works_chapter_id", works_chapter_id);
                                    bundle.putParcelable("chapterData", chapterData);
                                    bundle.putString("page_title", name);
                                    Intent intent = new Intent();
                                    intent.putExtras(bundle);
                                    // Type 0 goes to TapeSubmitActivity. Every other type here
                                    // goes to FollowSubmitActivity.
                                    if (chapterData.type == 0) {
                                        intent.setClass(activity, TapeSubmitActivity.class);
                                    } else if (chapterData.type == 12) {
                                        intent.setClass(activity, FollowSubmitActivity.class);
                                    } else {
                                        intent.setClass(activity, FollowSubmitActivity.class);
                                    }
                                    activity.startActivity(intent);
                                    return;
                                }
                            }

                            // With no saved answer, or with unfinished progress, audio is
                            // downloaded through Mp3Download. The exercise screen opens only in
                            // its all-tasks-ended callback.
                            Mp3Download.create().alertDownload(activity, chapterData, new Mp3Download.OnAllTaskEndListener() {
                                @Override
                                public void onAllTaskEnd() {
                                    // The download may end after the activity has closed, so the
                                    // activity is checked again.
                                    if (activity.isFinishing()) return;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("book_or_work", 2);
                                    bundle.putLong("works_chapter_id", works_chapter_id);
                                    bundle.putParcelable("chapterData", chapterData);
                                    bundle.putString("page_title", name);
                                    Intent intent = new Intent();
                                    intent.putExtras(bundle);
                                    Class target;
                                    // Type 0 opens TapeActivity. Type 12 opens
                                    // FollowReadEssayActivity when read_type is 1 and
                                    // FollowReadEssayPartActivity otherwise. Any other type opens
                                    // FollowReadLongActivity.
                                    if (chapterData.type == 0) {
                                        target = TapeActivity.class;
                                        intent.setClass(activity, target);
                                        activity.startActivity(intent);
                                    } else if (chapterData.type == 12) {
                                        target = chapterData.read_type == 1 ? FollowReadEssayActivity.class :
                                                FollowReadEssayPartActivity.class;
                                        intent.setClass(activity, target);
                                        activity.startActivity(intent);
                                    } else {
                                        target = FollowReadLongActivity.class;
                                        intent.setClass(activity, target);
                                        activity.startActivity(intent);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    protected void onFail(Service_detail service_detail, int code, String message) {
                        loadDialog.dismiss();
                        // Failure handling matches toStudyDetail: a toast, then the 10002 alert or
                        // the 10004 exit screen.
                        com.ralrevio.utils.ToastUtil.showShort(message);
                        if (code == 10002 && !activity.isFinishing()) {
                            UIAlert.alertEnter(activity, message, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SettingActivity.exitUser(activity);
                                }
                            });
                        }
                        if (code == 10004 && !activity.isFinishing()) {
                            Intent intent = new Intent(activity, ExitActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * 进入习题做题
     *
     * @param activity
     * @param bookOrWork
     * @param works_chapter_id
     */
    public static void toSubjcet(final AppCompatActivity activity, final String name, final int type,
                                 final int bookOrWork, final long works_chapter_id, final int service_id) {

        XLog.e("bookOrWork=" + bookOrWork + ";name=" + name + ",type=" + type);
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            XLog.e(" activity已经销毁");
            return;
        }
        // A negative type marks an entry that is not a concrete chapter, so no request is made.
        if (type < 0) {
            com.ralrevio.utils.ToastUtil.showShort("非具体章节");
            return;
        }
        // The loading dialog is created, bound and shown in three steps here. It is dismissed
        // first in both callbacks.
        final UILoadDialog loadDialog = new UILoadDialog();
        loadDialog.init(activity);
        loadDialog.show();
        // bookOrWork is passed as the request kind, together with the caller's service_id. Routing
        // below uses the caller's type, not chapterData.type.
        PostTask.getBookWorkDetail(bookOrWork, works_chapter_id, service_id,
                new PostTask.IResponseCallBackService<ChapterData>() {
                    @Override
                    protected void onSuccess(String msg, final ChapterData chapterData) {
                        loadDialog.dismiss();
                        if (activity.isFinishing()) return;
                        List<ChapterData.Tree> data = chapterData.data;
                        if (DataUtils.isEmpty(data)) {
                            ToastUtil.shortToast(R.string.recycler_swipe_data_empty);
                            return;
                        }
                        // An already answered chapter opens its history screen, unless bookOrWork
                        // is 1, which always goes on to the answering flow.
                        if (chapterData.answered == 1 && bookOrWork != 1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("book_or_work", bookOrWork);
                            bundle.putLong("works_chapter_id", works_chapter_id);
                            bundle.putParcelable("chapterData", chapterData);
                            bundle.putString("page_title", name);
                            Intent intent = new Intent();
                            intent.putExtras(bundle);

                            // Same mapping as in toStudyDetail: 0 tape, 3 written, 1 word, and
                            // anything else follow-reading.
                            Class target = type == 0 ? TapeHistoryActivity.class :
                                    type == 3 ? WrittenHistoryActivity.class :
                                            type == 1 ? WordHistoryActivity.class : FollowHistoryActivity.class;
                            intent.setClass(activity, target);
                            activity.startActivity(intent);
                            return;
                        }

                        // Local progress is looked up under the caller's bookOrWork. Written
                        // exercises (type 3) skip this check.
                        MyWorkAnswer loadMyAnswer = DaoHelper.loadMyAnswer(bookOrWork, works_chapter_id);
                        if (loadMyAnswer != null && type != 3) {
                            int lastUnanswerBigIndex = loadMyAnswer.getLastUnanswerBigIndex();
                            int lastUnanswerComplexIndex = loadMyAnswer.getLastUnanswerComplexIndex();
                            // Same finished-progress rule as in toRedoDetail: either past the last
                            // question, or at the last question with an index that has reached its
                            // child count.
                            if (lastUnanswerBigIndex >= chapterData.data.size() ||
                                    (lastUnanswerComplexIndex > 0 &&
                                            lastUnanswerBigIndex == chapterData.data.size() - 1 &&
                                            lastUnanswerComplexIndex >= chapterData.data.get(chapterData.data.size() - 1).getChilds().size())) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("book_or_work", bookOrWork);
                                bundle.putLong("works_chapter_id", works_chapter_id);
                                bundle.putParcelable("chapterData", chapterData);
                                bundle.putString("page_title", name);
                                Intent intent = new Intent();
                                intent.putExtras(bundle);
                                // Type 0 opens tape submit, type 1 opens word submit, and type 12
                                // and every other type open follow submit.
                                if (type == 0) {
                                    intent.setClass(activity, TapeSubmitActivity.class);
                                } else if (type == 12) {
                                    intent.setClass(activity, FollowSubmitActivity.class);
                                } else if (type == 1) {
                                    intent.setClass(activity, WordSubmitActivity.class);
                                } else {
                                    intent.setClass(activity, FollowSubmitActivity.class);
                                }
                                activity.startActivity(intent);
                                return;
                            }
                        }

                        // Every type except written downloads its audio first. Written (type 3)
                        // opens WrittenActivity at once.
                        if (type != 3) {
                            Mp3Download.create().alertDownload(activity, chapterData, new Mp3Download.OnAllTaskEndListener() {
                                @Override
                                public void onAllTaskEnd() {
                                    if (activity.isFinishing()) return;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("book_or_work", bookOrWork);
                                    bundle.putLong("works_chapter_id", works_chapter_id);
                                    bundle.putParcelable("chapterData", chapterData);
                                    bundle.putString("page_title", name);
                                    // The intent is final because the read-pattern dialog
                                    // listeners below set its target and extras later, after this
                                    // callback has returned.
                                    final Intent intent = new Intent();
                                    intent.putExtras(bundle);
                                    Class target = null;
                                    if (type == 0) {
                                        target = TapeActivity.class;
                                    } else if (type == 1) {
                                        // Word follow-reading lets the user pick a pattern. The
                                        // bt_all_read button sets auto_follow to true and any
                                        // other button sets it to false, and both open
                                        // FollowReadActivity.
                                        final XSelectReadPatternDialog dialog = new XSelectReadPatternDialog();
                                        dialog.setWordFollow();
                                        dialog.show(activity);
                                        dialog.setCancelable(true);
                                        dialog.setRadioListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                intent.putExtra("auto_follow", v.getId() == R.id.bt_all_read);
                                                intent.setClass(activity, FollowReadActivity.class);
                                                activity.startActivity(intent);
                                            }
                                        });
                                        // Returning here skips the shared startActivity below,
                                        // because the dialog's listener starts the screen.
                                        return;
                                    } else if (type == 12) {
                                        // Essay reading with no saved answer details asks for a
                                        // pattern: bt_all_read opens the full essay and any other
                                        // button opens the part screen. With saved details, the
                                        // part screen resumes directly.
                                        List<MyWorkAnswerDetail> list = DaoHelper.loadMyAnswerDetailList(bookOrWork, works_chapter_id);
                                        if (list == null || list.size() <= 0) {
                                            final XSelectReadPatternDialog dialog = new XSelectReadPatternDialog();
                                            dialog.show(activity);
                                            dialog.setRadioListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    intent.setClass(activity, v.getId() == R.id.bt_all_read ? FollowReadEssayActivity.class :
                                                            FollowReadEssayPartActivity.class);
                                                    activity.startActivity(intent);
                                                }
                                            });
                                            return;
                                        } else {
                                            target = FollowReadEssayPartActivity.class;
                                        }
                                    } else {
                                        // Any other type opens FollowReadLongActivity.
                                        target = FollowReadLongActivity.class;
                                    }
                                    intent.setClass(activity, target);
                                    activity.startActivity(intent);
                                }
                            });
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("book_or_work", bookOrWork);
                            bundle.putLong("works_chapter_id", works_chapter_id);
                            bundle.putParcelable("chapterData", chapterData);
                            bundle.putString("page_title", name);
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            Class target = WrittenActivity.class;
                            intent.setClass(activity, target);
                            activity.startActivity(intent);
                        }
                    }

                    @Override
                    protected void onFail(final Service_detail service_detail, int code, String message) {
                        loadDialog.dismiss();
                        // Codes 10002 and 10004 are handled as in toStudyDetail. The server
                        // message is toasted at the end for every code except 101.
                        if (code == 10002 && !activity.isFinishing()) {
                            UIAlert.alertEnter(activity, message, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SettingActivity.exitUser(activity);
                                }
                            });
                        }
                        if (code == 10004 && !activity.isFinishing()) {
                            Intent intent = new Intent(activity, ExitActivity.class);
                            activity.startActivity(intent);
                        }
                        if (code == 101) {//未购买课程包
                            int id = service_detail.getId();
                            XLog.e("课程包详情：" + service_detail.getName() + ";service_detail.getId()=" + id + ";service_id=" + service_id);
                            int experience_state = service_detail.getExperience_state();
                            //-1 未配置试用套餐     0 可以免费领取     1 已领取,尚未过期      2 已领取,已过期
                            if (experience_state < 0) {
                            } else if (experience_state == 1) {

                            } else if (experience_state == 0 || experience_state == 2) {
                                // States 0 and 2 claim a free package, while states below 0 and
                                // state 1 get no further handling. The number in the state-2 toast
                                // defaults to 15 and is replaced by the month_count of the first
                                // entry priced "0" or "0.00".
                                List<Prices> pricessList = service_detail.getPrices();
                                int time = 15;
                                String str = "";
                                if (experience_state == 0) {
                                    str = "免费领取" + service_detail.getName() + "课程包";
                                } else {
                                    if (pricessList != null && pricessList.size() > 0) {
                                        for (int i = 0; i < pricessList.size(); i++) {
                                            Prices prices = pricessList.get(i);
                                            String price = prices.getPrice();
                                            if ("0".equals(price) || "0.00".equals(price)) {
                                                time = prices.getMonth_count();
                                                break;
                                            }
                                        }
                                    }
                                    str = "免费试用" + time + "天" + service_detail.getName() + "课程包";
                                }
                                // With a null price list, nothing is toasted or claimed.
                                if (pricessList != null) {
                                    com.ralrevio.utils.ToastUtil.showShort(str);
                                    getBookFreeNow(experience_state, pricessList);
                                }
                            } else {
                                // States above 2 offer a purchase. Confirm opens the pay dialog,
                                // and either button closes this one.
                                CommonBaseDialog.showDialog2Button(activity)
                                        .setTitle("提示")
                                        .setContent("您的试用已过期，是否购买" + service_detail.getName() + "课程包")
                                        .setViewListenerButton(new CommonBaseDialog.OnCloseListener() {
                                            @Override
                                            public void onClick(Dialog dialog, int item) {
                                                switch (item) {
                                                    case R.id.confirm:
                                                        showBuyDia(service_detail, activity);
                                                        dialog.dismiss();
                                                        break;
                                                    case R.id.cancel:
                                                        dialog.dismiss();
                                                        break;
                                                }
                                            }
                                        });
                            }
                        } else {
                            ToastUtil.shortToast(message);
                        }
                    }

                    // Chooses the package to order. For state 0 it takes the first price entry, so
                    // the list must hold at least one. For state 2 it takes the first entry with
                    // package_type 2, or 0 if none has it. The id is sent as a string along with
                    // all of toSubjcet's arguments, so a successful claim can reopen the chapter.
                    private void getBookFreeNow(int expSate, List<Prices> pricessList) {
                        //make pay order
                        int package_id = 0;
                        if (expSate != 0) {
                            for (int i = 0; i < pricessList.size(); i++) {
                                if (pricessList.get(i).getPackage_type() == 2) {
                                    package_id = pricessList.get(i).getId();
                                    break;
                                }
                            }
                        } else {
                            //do free now
                            package_id = pricessList.get(0).getId();
                        }
                        Helper.getPayData(expSate, "" + package_id, activity, name, type, bookOrWork, works_chapter_id, service_id);
                    }
                });
    }

    /**
     * Fills the pay dialog with the non-free prices. Entries priced "0" or "0.00" are skipped, and
     * the LinkedHashSet keeps them in server order.
     */
    private static void showBuyDia(Service_detail service_detail, final AppCompatActivity activity) {
        XPayDialog buyDialog = new XPayDialog();
        LinkedHashSet<PriceBean> set = new LinkedHashSet<>();
        List<Prices> pricesList = service_detail.getPrices();
        if (pricesList != null) {
            for (int i = 0; i < pricesList.size(); i++) {
                Prices prices = pricesList.get(i);
                String price = prices.getPrice();
                if ("0".equals(price) || "0.00".equals(price)) {
                } else {
                    PriceBean priceBean = new PriceBean(prices.getId(), prices.getMonth_count(), price);
                    set.add(priceBean);
                }
            }
        }
        buyDialog.setPriceSet(set);
        buyDialog.show(activity);
    }

    /**
     * Posts package_id to the order-making URL and reads the JSON reply. A non-zero errno only
     * toasts errmsg.
     */
    private static void getPayData(int expSate, String package_id, final AppCompatActivity activity, String name, int type, int bookOrWork, long works_chapter_id, int service_id) {
        XLog.e("okgo", "packid=" + package_id);
        PostRequest<String> post = ApiRequest.postRequestString(ConstantMy.urlOrderMake)
                .params("package_id", package_id);
        post.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject mainResult = new JSONObject(response.body());
                    int code = mainResult.getInt("errno");
                    String msg = mainResult.getString("errmsg");
                    if (code != 0) {
                        com.ralrevio.utils.ToastUtil.showShort(msg);
                    } else {
                        JSONObject dataObject = mainResult.getJSONObject("data");
                        // optInt gives 0 when need_pay is missing, which counts as a completed
                        // free claim. A non-zero value leads to no action here.
                        int need_pay = dataObject.optInt("need_pay");
                        if (need_pay != 0) {

                        } else {
                            ToastUtil.shortToast("领取成功");
                            // State 0 posts MessageIntEvent 1 and state 2 posts 3 on the default
                            // EventBus. Then toSubjcet repeats the same request with the same
                            // arguments.
                            if (expSate == 0) {
                                EventBus.getDefault().post(new MessageIntEvent(1));
                            } else {
                                EventBus.getDefault().post(new MessageIntEvent(3));
                            }
                            Helper.toSubjcet(activity, name, type, bookOrWork, works_chapter_id, service_id);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, so no toast is shown and the flow stops.
                    e.printStackTrace();
                }
            }

            @Override
            public void onCacheSuccess(Response<String> response) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Shows the image at url in a title-less dialog flagged full-screen and sized to the screen
     * width.
     */
    public static void zoomImage(final Activity activity, String url) {
        AlertDialog.Builder mPopBuilder = new AlertDialog.Builder(activity);
        FrameLayout mPopContainer = new FrameLayout(activity);
        // The very large minimum width makes the container stretch to whatever width the dialog
        // window allows.
        mPopContainer.setMinimumWidth(10000);
        ZoomImageView image = new ZoomImageView(activity);
        // The view keeps a minimum height of 60 converted by DisplayUtils.toPx, whatever image is
        // loaded into it.
        image.setMinimumHeight(DisplayUtils.toPx(60));
        FrameLayout.LayoutParams vw = LayoutParamsUtils.f_VW(DisplayUtils.getWidth());
        vw.gravity = Gravity.CENTER;
        mPopContainer.addView(image, vw);

        ImageUtils.loadRoundCircleImage(activity, url, image);
        AlertDialog dialog = mPopBuilder.create();
        // requestWindowFeature has to come before the dialog shows its content. setContentView
        // after show replaces the AlertDialog's own layout with the container.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
        dialog.setContentView(mPopContainer, vw);
        // Zero decor padding, plus a window width set to the screen width, removes the default
        // side margins. The background is rgb(0x33, 0, 0x33).
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.rgb(0x33, 0, 0x33)));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DisplayUtils.getWidth();
        dialog.getWindow().setAttributes(lp);
    }

    public void toRead(int mCurrentWordIndex) {

    }
}
