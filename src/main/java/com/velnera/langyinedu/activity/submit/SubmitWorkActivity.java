/*
 * Base screen for submitting homework answers. It reads the book/work kind, chapter id and chapter
 * data from the intent extras, and subclasses set isAll. submit() first checks the network. For
 * exactly TapeSubmitActivity it evaluates pending recordings online and stores scaled scores, then
 * uploads pending recordings, then posts all saved answers. Each network stage shows a progress
 * dialog and moves on only when UIProgressAlert.updateProgress() reports true after a success, and
 * a failure dismisses the dialog and shows the message. A successful submit opens the test report,
 * deletes the local answer, notifies listeners and finishes.
 */
package com.velnera.langyinedu.activity.submit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.velnera.App;
import cn.com.velnera.activity.ExitActivity;
import cn.com.velnera.activity.SettingActivity;
import cn.com.velnera.activity.TheTestReportActivity;
import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.util.MyNetTool;
import cn.com.velnera.util.ToastUtil;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.db.entity.MyWorkAnswer;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.entity.SubmitParamsBean;
import com.velnera.langyinedu.entity.TaskTabEvent;
import com.velnera.langyinedu.entity.oraleval.OnlineEval;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.entity.response.SubmitRespInfo;
import com.velnera.langyinedu.entity.response.UploadRespInfo;
import com.velnera.langyinedu.exception.UploadException;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.helper.HtmlUtils;
import com.velnera.langyinedu.net.PostTask;
import com.velnera.langyinedu.net.UploadAudio;
import com.velnera.langyinedu.view.UILoadDialog;
import com.velnera.langyinedu.view.UIProgressAlert;
import com.garvira.lib.ui.UIAlert;
import com.garvira.lib.utils.DataUtils;
import com.garvira.lib.utils.notification.Notification;
import com.orhanobut.hawk.Hawk;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class SubmitWorkActivity extends BaseActivity {
    public static final int DELAY_SUBMIT = 3000;
    protected int bookOrWork;
    protected long works_chapter_id;
    protected ChapterData chapterData;
    /**
     * Stays null when the extras carry no chapterData.
     */
    protected List<ChapterData.Tree> trees; //从chapterData中减出来以便引用
    /**
     * Set by subclasses. It decides read_type in submitAnswer: 1 when set, 0 otherwise.
     */
    protected boolean isAll = false;

    @Override
    protected void initVariables(@Nullable Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        bookOrWork = getExtras().getInt("book_or_work");
        works_chapter_id = getExtras().getLong("works_chapter_id");
        chapterData = getExtras().getParcelable("chapterData");
        if(chapterData != null) {
            trees = chapterData.data;
        }
    }

    protected void submit() {
        if (!MyNetTool.isNetworkAvailable(App.getContext())) {
            ToastUtil.shortToast(App.getContext().getString(R.string.netword_no));
            return;
        }
        // Compares exact class names, so only TapeSubmitActivity itself takes the evaluation path
        // first.
        if(getClass().getName().equals(TapeSubmitActivity.class.getName())){
            evalRecordAudio();
        } else{
            uploadRecordAudio();
        }
    }

    /**
     * 上传录音
     */
    private void uploadRecordAudio() {
        final List<MyWorkAnswerDetail> uploadList = UploadAudio.getUploadDetailList(bookOrWork, works_chapter_id);
        // With nothing to upload the answers are submitted directly.
        if (uploadList.isEmpty()) {
            submitAnswer();
            return;
        }
        // A single missing recording file stops the whole submission.
        if (checkLostRecordFile(uploadList)) {
            return;
        }

        final UIProgressAlert alert = new UIProgressAlert();
        // The progress alert is sized to the number of uploads, and submitAnswer runs only when
        // updateProgress returns true.
        alert.init(this, uploadList.size(), "上传中...");
        alert.getProgressDialog().setCancelable(false);
        if (isVisible()) {
            alert.getProgressDialog().show();
        }
        // All uploads start at once and their callbacks may come back in any order.
        for (final MyWorkAnswerDetail detail : uploadList) {
            UploadAudio.upload(bookOrWork, detail, new PostTask.IResponseCallBack<UploadRespInfo>() {
                @Override
                protected void onSuccess(String tag, UploadRespInfo info) {
                    if (alert.updateProgress()) {
                        alert.getProgressDialog().dismiss();
                        // If the screen is no longer visible when the last upload finishes, the
                        // answers are not submitted.
                        if (!isVisible()) {
                            return;
                        }
                        submitAnswer();
                    }
                }

                @Override
                protected void onFail(String tag, int code, String message) {
                    alert.getProgressDialog().dismiss();
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 提交录音评测
     */
    private void evalRecordAudio() {
        // With nothing to evaluate, the flow goes straight to uploading.
        final List<MyWorkAnswerDetail> uploadList = UploadAudio.getEvalDetailList(bookOrWork, works_chapter_id);
        if (uploadList.isEmpty()) {
            uploadRecordAudio();
            return;
        }
        if (checkLostRecordFile(uploadList)) {
            return;
        }

        final UIProgressAlert alert = new UIProgressAlert();
        alert.init(this, uploadList.size(), "提交中...");
        alert.getProgressDialog().setCancelable(false);
        if (isVisible()) {
            alert.getProgressDialog().show();
        }
        for (final MyWorkAnswerDetail detail : uploadList) {
            // Finds the tree by subject id; it supplies the grammar for evaluation and the maximum
            // score for scaling.
            final ChapterData.Tree tree = HtmlUtils.findSubjectById(trees, detail.getSubject_id());
            UploadAudio.httpEval(detail.getLocal_path(), tree.eval_grammar, new PostTask.IResponseCallBack<OnlineEval>() {
                @Override
                protected void onSuccess(String tag, OnlineEval eval) {
                    log_i("eval=" + eval.getTotalScore());
                    // Scales the percentage total to the tree's maximum: a total of 85 on a tree
                    // worth 10 gives 85*10/100 = 8.5, which is then passed through
                    // DataUtils.roundUp2Bit.
                    float score = DataUtils.roundUp2Bit(eval.getTotalScore() * tree.score / 100.0F);
                    detail.setScore(score);
                    // The score is saved to the database so that submitAnswer, which reads from
                    // the database, sends it.
                    DaoHelper.getInstance().getMyWorkAnswerDetailDao().update(detail);
                    if (alert.updateProgress()) {
                        alert.getProgressDialog().dismiss();
                        if (!isVisible()) {
                            return;
                        }
                        // Uploading starts only after every evaluation has succeeded.
                        uploadRecordAudio();
                    }
                }

                @Override
                protected void onFail(String tag, int code, String message) {
                    alert.getProgressDialog().dismiss();
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    log_w("eval=" + message);
                }
            });
        }
    }

    /**
     * 检查是否丢失录音文件
     */
    private boolean checkLostRecordFile(List<MyWorkAnswerDetail> nowUploadList) {
        // Returns true at the first detail whose file is missing and whose tree is found, after
        // showing an alert and reporting it. A missing file with no matching tree is skipped.
        for (MyWorkAnswerDetail detail : nowUploadList) {
            if (!new File(detail.getLocal_path()).exists()) {
                ChapterData.Tree tree = HtmlUtils.findSubjectById(trees, detail.getSubject_id());
                if (tree != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.record_file_delete);
                    // The alert text depends on the chapter type: stem for 0 and 3, word for 1,
                    // sentence otherwise, with HTML tags stripped.
                    if (chapterData.type == 0 || chapterData.type == 3) {
                        builder.setMessage(HtmlUtils.filterHtmlTag(tree.stem));
                    } else if (chapterData.type == 1) {
                        builder.setMessage(HtmlUtils.filterHtmlTag(tree.word));
                    } else {
                        builder.setMessage(HtmlUtils.filterHtmlTag(tree.sentence));
                    }
                    builder.setPositiveButton(getString(R.string.btn_ok), null);
                    AlertDialog alertDialog = builder.create();
                    if (isVisible()) {
                        alertDialog.show();
                    }
                    CrashReport.postCatchedException(new UploadException("录音文件被删除"));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 提交答案
     */
    private void submitAnswer() {
        // Accumulates each detail's cost duration in milliseconds and converts the total to
        // seconds after the loop.
        int cost_time = 0;
        final UILoadDialog loadDialog = UILoadDialog.createShow(this, false);
        List<MyWorkAnswerDetail> answerDetails = DaoHelper.loadMyAnswerDetailList(bookOrWork, works_chapter_id);
        HashMap<String, HashMap<String, String>> answer = new HashMap<>();

        for (MyWorkAnswerDetail myDetail : answerDetails) {
            //true:本次未作答也未选过录音
            if (DataUtils.isEmptyTrim(myDetail.getAnswer()) && DataUtils.isEmptyTrim(myDetail.getPath())) {
                continue;
            }
            // Details whose path already starts with "http" are left out of the request.
            if(myDetail.getPath() != null && myDetail.getPath().startsWith("http")){
                continue;
            }
            // One map per subject holds path, audio seconds and score, plus the answer when it is
            // not empty. It is keyed by the subject id as a string.
            HashMap<String, String> map = new HashMap<>();
            map.put("path", myDetail.getPath());
            map.put("audio_sec", String.valueOf(DataUtils.msToSecond(myDetail.getRecord_duration())));
            map.put("score", String.valueOf(myDetail.getScore()));
            if (!TextUtils.isEmpty(myDetail.getAnswer())) {
                map.put("answer", myDetail.getAnswer());
            }
            answer.put(String.valueOf(myDetail.getSubject_id()), map);
            cost_time += myDetail.getCost_duration();
        }

        cost_time = DataUtils.msToSecond(cost_time);
        final int read_type = isAll ? 1 : 0;
        SubmitParamsBean paramsBean = new SubmitParamsBean();
        paramsBean.bookOrWork = bookOrWork;
        paramsBean.works_chapter_id = works_chapter_id;
        paramsBean.cost_time = cost_time;
        paramsBean.read_type = read_type;
        paramsBean.answer = answer;
        // Only for exactly WordSubmitActivity with a positive score id: it uses the words endpoint
        // and, when the saved answer has a cost time, replaces the summed cost time with that
        // value.
        if (getClass().getName().equals(WordSubmitActivity.class.getName()) && chapterData.works_student_score_id > 0) {
            paramsBean.urlPath = "work/wordssubmit";
            paramsBean.works_student_score_id = chapterData.works_student_score_id;
            MyWorkAnswer answer1 = DaoHelper.loadMyAnswer(bookOrWork, works_chapter_id);
            if (answer1 != null && answer1.getCost_time() > 0) { //得看数据库中的答题时间
                paramsBean.cost_time = DataUtils.msToSecond(answer1.getCost_time());
            }
        }
        PostTask.submitBookWork(paramsBean, new PostTask.IResponseCallBack<SubmitRespInfo>() {
            @Override
            protected void onSuccess(String tag, SubmitRespInfo info) {
                loadDialog.dismiss();
                ToastUtil.shortToast("提交成功");
                Notification.sendNotification("submit_success");

                Bundle bundle = new Bundle();
                bundle.putInt("book_or_work", bookOrWork);
                bundle.putLong("works_chapter_id", works_chapter_id);
                // Passes the server's result on to the report screen.
                bundle.putLong("student_score_id", info.student_score_id);
                bundle.putFloat("score", info.score);
                bundle.putFloat("total_score", info.total_score);
                bundle.putInt("cost_time", info.cost_time);
                bundle.putInt("chapter_type", chapterData.type);
                bundle.putInt("count", chapterData.count);
                navigateTo(TheTestReportActivity.class, bundle, _title);
                // The local answer is deleted only after a successful submit, so a failed submit
                // keeps it for another try.
                DaoHelper.deleteMyAnswer(bookOrWork, works_chapter_id, true);

                // For bookOrWork 2, the submit time is stored in Hawk under a key that ends with
                // the chapter id.
                if(bookOrWork == 2){
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Hawk.put("XTaskChapterActivity_KEY" + works_chapter_id, sdf1.format(new Date()));
                }
                EventBus.getDefault().post(new TaskTabEvent("taskSubmite"));
                finish();
            }

            @Override
            protected void onFail(String tag, int code, String message) {
                loadDialog.dismiss();
                // Code 10002 shows an alert whose button logs the user out, and code 10004 opens
                // ExitActivity. The message toast is shown for every failure.
                if (code==10002) {
                    UIAlert.alertEnter(SubmitWorkActivity.this, message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SettingActivity.exitUser(SubmitWorkActivity.this);
                        }
                    });
                }
                if(code==10004) {
                    Intent intent = new Intent(SubmitWorkActivity.this, ExitActivity.class);
                    startActivity(intent);
                }

                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
