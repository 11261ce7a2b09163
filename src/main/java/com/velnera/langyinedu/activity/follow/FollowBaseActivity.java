/*
 * Base screen for read-aloud exercises that ties together countdown, audio playback, oral
 * evaluation and local answer storage. On setup it keeps the screen on, points the shared
 * evaluation helper's callbacks at itself and initialises the helper on a background thread if
 * needed. A countdown then calls the subclass's startExam, and evaluation results, errors and
 * cancels are routed to abstract hooks on the UI thread. storeLocalData saves each scored answer,
 * uploads its audio and records progress. It relies on trees, bigSubjectIndex, bookOrWork,
 * works_chapter_id and startTime being set by the subclass before answers are saved or searched.
 */
package com.velnera.langyinedu.activity.follow;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.util.MyTextTool;
import cn.com.velnera.util.ToastUtil;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.db.entity.MyWorkAnswer;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.entity.oraleval.OnlineEval;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.helper.JsonUtils;
import com.velnera.langyinedu.helper.Mp3Player;
import com.velnera.langyinedu.helper.OralEvalHelper;
import com.velnera.langyinedu.net.UploadAudio;
import com.velnera.langyinedu.view.CountProgress;
import com.garvira.lib.utils.DataUtils;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import java.util.ArrayList;
import java.util.List;

public abstract class FollowBaseActivity extends BaseActivity implements OralEvalHelper.ICancel, OralEvalHelper.IOralEvalCallback {
    /**
     * Released in onDestroy, so it must not be used after the activity is destroyed.
     */
    protected final Mp3Player mp3Player = Mp3Player.create();
    /**
     * The helper comes from getInstance; initVariables sets this activity as its callback.
     */
    protected final OralEvalHelper oralEvalHelper = OralEvalHelper.getInstance();
    /**
     * Answers saved in this session; storeLocalData finds an entry with indexOf on a probe that
     * carries only the subject id.
     */
    protected List<MyWorkAnswerDetail> myAnswerDetailList = new ArrayList<>();
    /**
     * Holds one of the FollowStatus values.
     */
    protected int _currStatus = FollowStatus.NONE;
    /**
     * Countdown overlay; set to null when the countdown ends, so onStart does not restart it.
     */
    protected View view_start_amin;
    /**
     * bigSubjectIndex indexes into trees and picks the subject that storeLocalData saves.
     */
    int bigSubjectIndex = 0, type;
    /**
     * 是否重做
     */
    boolean isRedo;
    /**
     * 获取数据过来的树结构
     */
    List<ChapterData.Tree> trees;
    ChapterData chapterData;
    /**
     * 1: 教材测试  2：作业
     */
    int bookOrWork;
    /**
     * 章节id
     */
    long works_chapter_id;
    /**
     * 开始作答时间
     */
    long startTime;
    /**
     * Countdown progress; it grows by 5 per tick and startAnim does not reset it, so a restarted
     * countdown resumes where it stopped.
     */
    private int startProgress;
    /**
     * 跟读题状态：未录音，录音中，评测中，评测失败，评测成功
     */
    public interface FollowStatus {
        /**
         * 未开始
         */
        int NONE = 0;
        /**
         * 语音播放中
         */
        int PLAYING = 1;
        /**
         * 暂停中
         */
        int PAUSE = 2;
        /**
         * 听音提示音开始播放，不接受任何用户操作时的状态
         */
        int DING_PLAYING = 3;
        /**
         * 录音中
         */
        int RECORDING = 4;
        /**
         * 语音评测中
         */
        int EVALING = 5;
        /**
         * 评测要取消中(不响应返回键，不接受其他用户操作)
         */
        int CANCEL_EVALING = 6;
        /**
         * 评测完成
         */
        int EVAL_COMPLETE = 7;

        /**
         * 临时（按住按钮未超过1s，按钮不可用）
         */
        int TEMP = 8;
    }

    // 分数对应的颜色
    public static final int SCORE_0 = 0xffd45113;
    /**
     * Score colours used by setScoreText: 80 and above gets SCORE_8, 60 to 79 gets SCORE_6, and
     * lower scores get SCORE_0.
     */
    public static final int SCORE_6 = 0xfff2a536;
    public static final int SCORE_8 = 0xff15da5b;
    @Override
    protected void initVariables(@Nullable Bundle savedInstanceState) {
        super.initVariables(savedInstanceState);
        // Keeps the display awake during playback and recording.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        oralEvalHelper.setCallback(this);
        // Initialisation runs off the UI thread, and nothing here waits for it to finish.
        if(!oralEvalHelper.isInited())
            new Thread(new Runnable() {
                @Override public void run() {
                    oralEvalHelper.init();
                }
            }).start();
    }

    protected void startAnim(final View view) {
        if(view == null){
            return;
        }
        final CountProgress countProgress = findViewById(R.id.count_progress);//倒计时进度条
        final ImageView countIcon1 = findViewById(R.id.count_1);
        // Max is 90, while the end test is progress > 90.
        countProgress.setMax(90);
        // First tick comes after 160 ms; each tick reposts the same Runnable until the countdown
        // finishes.
        countProgress.postDelayed(new Runnable() {
            @Override public void run() {
                // The chain stops while the activity is hidden; onStart starts it again if the
                // overlay is still visible.
                if(!isVisible()){
                    return;
                }
                // Trace: ticks raise progress 5, 10 … 95, which is 19 ticks; at 30, 60 and 90 the
                // next tick waits 160 ms, otherwise 100 ms; at 95 the overlay hides and startExam
                // runs.
                startProgress = startProgress + 5;
                countProgress.setProgress(startProgress);
                if(startProgress > 90){
                    view.setVisibility(View.GONE);
                    view_start_amin = null;
                    startExam();
                }else if(startProgress == 30 || startProgress == 60 || startProgress == 90){
                    // The icon changes to count_2 at 30 and to count_1 at 60, giving a three-step
                    // countdown.
                    if(startProgress == 30){
                        countIcon1.setImageResource(R.mipmap.count_2);
                    }else if(startProgress == 60){
                        countIcon1.setImageResource(R.mipmap.count_1);
                    }
                    countProgress.postDelayed(this, 160);
                }else{
                    countProgress.postDelayed(this, 100);
                }
            }
        }, 160);
    }

    /**
     * 评测结束(正常结束)
     *
     * @param evalResult
     */
    @Override public void onStop(OralEvalHelper.EvalResult evalResult) {
        // The raw result JSON is parsed into OnlineEval, and both forms are passed to the
        // subclass.
        final OnlineEval onlineEval = JsonUtils.fromJson(evalResult.result, OnlineEval.class);
        onEvalComplete(evalResult, onlineEval);
    }


    @Override
    public void onError(IOralEvalSDK iOralEvalSDK, final SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineSDKError, final OralEvalHelper.EvalResult evalResult) {
        // The SDK error is handled on the UI thread and ignored if the activity is already
        // finishing.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if(isFinishing())return;
                onEvalError();
                // A recording failure shows the permission warning and keeps the screen open; any
                // other error shows its HTTP message and closes the activity.
                if(sdkError.errno != OralEvalHelper.ErrorCode.RECORD_FAIL){
                    ToastUtil.longToast("评测出错：" + sdkError.httpErrorMessage);
                    finish();
                }else
                    alertRecordPermissionWarn();
            }
        });

    }

    /**
     * 点击停止按钮时调用iOralEvalSDK.cancel()方法后的回调
     */
    @Override public void onCancel() {
        // Forwards the SDK cancel to the subclass on the UI thread.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                onEvalCancel();
            }
        });
    }

    protected abstract void onEvalCancel();

    protected abstract void onEvalError();

    /**
     * 评测结束
     *
     * @param result   评测结果
     * @param evalJson 评测文本
     */
    protected abstract void onEvalComplete(OralEvalHelper.EvalResult result, OnlineEval evalJson);

    protected abstract void startExam();
    /**
     * 返回当前评测的文本
     *
     * @return
     */
    protected abstract String getCurrentEvalText();

    /**
     * 在树中查找所有题目对应的答案列表
     */
    List<MyWorkAnswerDetail> findAnswerByTree() {
        // Loads every saved detail for this book or work chapter, then keeps one per tree node in
        // tree order. Removing each match means two nodes with the same id cannot both take the
        // same stored answer.
        List<MyWorkAnswerDetail> localDetailList = DaoHelper.loadMyAnswerDetailList(bookOrWork, works_chapter_id);
        List<MyWorkAnswerDetail> list = new ArrayList<>();
        MyWorkAnswerDetail searchObj = new MyWorkAnswerDetail();
        //在树结构中查找当前题目id相关的作答并加入到list；在localDetailList中删除当前题目的相关作答，以避免查找不存在的作答
        for(int i = 0, len = trees.size(); i < len; i++){
            searchObj.setSubject_id(trees.get(i).id);
            int index = localDetailList.indexOf(searchObj);
            if(index >= 0){
                list.add(localDetailList.remove(index));
            }
        }
        return list;
    }

    /**
     * Saves the answer for trees[bigSubjectIndex], reusing the session entry for that subject if
     * there is one, otherwise adding a new one.
     */
    void storeLocalData(float score, OralEvalHelper.EvalResult evalResult, String answer) {
        MyWorkAnswerDetail detail = new MyWorkAnswerDetail();
        detail.setSubject_id(trees.get(bigSubjectIndex).id);
        int indexOf = myAnswerDetailList.indexOf(detail);
        if(indexOf >= 0){
            detail = myAnswerDetailList.get(indexOf);
        }else{
            myAnswerDetailList.add(detail);
        }
        String local_path = detail.getLocal_path();
        // bookOrWork 1 (textbook test) fills chapter_id; any other value fills works_chapter_id.
        if(bookOrWork == 1){
            detail.setChapter_id(works_chapter_id);
        }else{
            detail.setWorks_chapter_id(works_chapter_id);
        }
        // A blank answer keeps the previous answer text.
        if(!DataUtils.isEmptyTrim(answer)){
            detail.setAnswer(answer);
        }
        detail.setScore(score);
        detail.setLocal_path(evalResult.audioPath);
        detail.setRecord_duration((int) evalResult.duration);
        // The path is set to null before upload; cost duration is milliseconds since startTime,
        // cast to int.
        detail.setPath(null);
        detail.setCost_duration((int) (System.currentTimeMillis() - startTime));
        // The row id returned by insertOrReplace is written back, so a later save for the same
        // subject replaces that row.
        detail.setId(DaoHelper.getInstance().getMyWorkAnswerDetailDao().insertOrReplace(detail));
        UploadAudio.upload(bookOrWork, detail);//上传语音

        // A redo stores and uploads the answer but leaves the progress record alone.
        if(isRedo){//重做不保存作业或测试记录
            return;
        }
        MyWorkAnswer answer1 = DaoHelper.loadMyAnswer(bookOrWork, works_chapter_id);
        //作答记录
        if(answer1 != null){
            // Records the next unanswered index, e.g. after answering index 2 it stores 3; creates
            // the record if none exists.
            answer1.setLastUnanswerBigIndex(bigSubjectIndex + 1);
            DaoHelper.getInstance().getMyWorkAnswerDao().update(answer1);
        }else{
            answer1 = DaoHelper.createMyAnswer(bookOrWork, works_chapter_id);
            answer1.setLastUnanswerBigIndex(bigSubjectIndex + 1);
            DaoHelper.getInstance().getMyWorkAnswerDao().insert(answer1);
        }

    }

    void setScoreText(TextView tv, int total) {
        // Example: a total of 75 fails the first test and passes the second, so it gets SCORE_6
        // and score_b6.
        if(total >= 80)
            setScoreText(tv, total, FollowBaseActivity.SCORE_8, R.mipmap.score_b8);
        else if(total >= 60)
            setScoreText(tv, total, FollowBaseActivity.SCORE_6, R.mipmap.score_b6);
        else
            setScoreText(tv, total, FollowBaseActivity.SCORE_0, R.mipmap.score_b0);


    }

    void setScoreText(TextView tv, int total, int color, @DrawableRes int footImg) {
        tv.setTextColor(color);
        // The number is drawn three times larger, followed by "分" and a line carrying the footer
        // image.
        MyTextTool.getBuilder(context, total + "").setProportion(3f).append("分\n").append(" \n").setResourceId(footImg).into(tv);
    }

    void showLastRecordTip() {
        Toast toast = Toast.makeText(this, R.string.str_record_continue_tips, Toast.LENGTH_LONG);
        // Shown at the top of the screen.
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

    @Override protected void onStart() {
        super.onStart();
        if(view_start_amin != null && view_start_amin.getVisibility() == View.VISIBLE){//倒计时视图可见时启动倒计时动画
            startAnim(view_start_amin);
        }
    }

    @Override
    protected void onDestroy() {
        // The cancel listener is detached before any running evaluation is cancelled and the
        // shared helper is destroyed.
        mp3Player.release();
        oralEvalHelper.setiCancel(null);
        oralEvalHelper.cancel();
        oralEvalHelper.destroy();
        super.onDestroy();
    }
}
