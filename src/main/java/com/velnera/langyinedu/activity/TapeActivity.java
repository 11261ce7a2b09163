/*
 * Runs a timed, audio-driven exercise session over a tree of questions. Once the speech engine is
 * ready it loads either a whole chapter or a single question to redo, may play an intro sound with
 * a countdown overlay, and then hands each question to a BaseTapeSubject subclass chosen by
 * subject type. A subject signals that it is done through the "next_tape_subject" notification.
 * onReceive then saves the answer details on a worker thread, starts the audio uploads, records
 * the resume point and moves on. bigSubjectIndex and complexSubjectIndex form the shared cursor:
 * nextBigOrComplexSubject advances it and storeLocalData saves it. At the end the submit screen
 * opens, while a redo returns its answers by notification instead.
 */
package com.velnera.langyinedu.activity;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.dailog.CommonBaseDialog;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.activity.submit.TapeSubmitActivity;
import com.velnera.langyinedu.db.entity.MyWorkAnswer;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.exception.NullException;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.helper.Mp3Player;
import com.velnera.langyinedu.helper.OralEvalHelper;
import com.velnera.langyinedu.helper.SpeechSynthesizerHelper;
import com.velnera.langyinedu.module.tape.BriefSubject;
import com.velnera.langyinedu.module.tape.BriefSubjectComplex;
import com.velnera.langyinedu.module.tape.CheckSubject;
import com.velnera.langyinedu.module.tape.CheckSubjectComplex;
import com.velnera.langyinedu.module.tape.FillSubject;
import com.velnera.langyinedu.module.tape.FillSubjectComplex;
import com.velnera.langyinedu.module.tape.PhoneticSubject;
import com.velnera.langyinedu.module.tape.PhoneticSubjectComplex;
import com.velnera.langyinedu.module.tape.RadioSubject;
import com.velnera.langyinedu.module.tape.RadioSubjectComplex;
import com.velnera.langyinedu.module.tape.ReadAloundSubject;
import com.velnera.langyinedu.module.tape.base.BaseTapeSubject;
import com.velnera.langyinedu.net.UploadAudio;
import com.velnera.langyinedu.view.CountDownView;
import com.velnera.langyinedu.view.CountProgress;
import com.lzy.okgo.OkGo;
import com.garvira.lib.utils.DataUtils;
import com.garvira.lib.utils.notification.Notification;
import com.garvira.lib.utils.notification.Params;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音做题
 */

public class TapeActivity extends BaseActivity {
    @Bind(R.id.subject)
    LinearLayout subjectLayout;
    @Bind(R.id.count_down)
    CountDownView countDownView;
    @Bind(R.id.big_stem)
    TextView bigStemLabel;// 题干

    /**
     * Cursor into trees: bigSubjectIndex picks the big question and complexSubjectIndex the child
     * inside it. Both are advanced as soon as a subject is shown, so afterwards they point at the
     * next one.
     */
    private int bigSubjectIndex = 0;
    private int complexSubjectIndex = 0;// 复合题型
    /**
     * Read from the "is_from_page" extra. Together with _fromPage matching TapeSubmitActivity, it
     * selects redo mode: one question is answered, no resume point is stored, and the activity
     * finishes afterwards.
     */
    private boolean isFromSubmit;// 是否从提交跳转过来
    private long works_chapter_id;
    private int bookOrWork;
    private ChapterData chapterData;

    /**
     * Current value of the start countdown progress bar, raised by 5 on each tick in startAnim.
     */
    private int startProgress;
    View view_start_amin;

    private final SpeechSynthesizerHelper speechHelper = SpeechSynthesizerHelper.getInstance();
    private final OralEvalHelper oralEvalHelper = OralEvalHelper.getInstance();
    private final Mp3Player mp3Player = Mp3Player.create();
    /**
     * Set whenever a subject is shown; storeLocalData turns it into the elapsed milliseconds saved
     * on the first answer detail.
     */
    private long startTime;
    /**
     * Answer details for the subject on screen. It is handed to the subject through
     * setMyAnswerDetailList, saved by storeLocalData, and replaced by a new list before the next
     * subject.
     */
    private List<MyWorkAnswerDetail> myAnswerDetailList = new ArrayList<>();
    /**
     * Top-level question trees. The children of each entry are either plain questions or
     * subject_type 6 complex questions, whose own children are the individual items.
     */
    private List<ChapterData.Tree> trees;

    @Override
    protected void initVariables(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_tape, "");
        ButterKnife.bind(this);
        Notification.registerReceiver(this);
        OkGo.getInstance().getOkHttpClient().dispatcher().setMaxRequestsPerHost(2);// 限制每个主机的并发请求数
        // The next button first cuts short any speech that is playing; it ends the countdown early
        // only when nothing is being spoken.
        countDownView.setNextLabelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speechHelper.isPlaying()) {
                    speechHelper.stop();
                } else {
                    countDownView.finishCountDown();
                }
            }
        });
        // Loading waits for the speech engine: init runs off the UI thread, and startLoadData is
        // posted back to the UI thread afterwards. The oral evaluator below is initialised in
        // parallel and is not awaited.
        if (speechHelper.isInited()) {
            startLoadData();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    speechHelper.init();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startLoadData();
                        }
                    });
                }
            }).start();
        }
        if (!oralEvalHelper.isInited()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    oralEvalHelper.init();
                }
            }).start();
        }
    }

    /**
     * Ticks every 100 ms in steps of 5 and pauses 260 ms at 30, 60 and 90. The icon changes at 30
     * and 60, and the tick that reaches 95 hides the overlay. Starting from 0, that is 19 ticks
     * and 15×100 + 3×260 ms, plus the first 260 ms, so about 2.5 s in all.
     */
    private void startAnim() {
        view_start_amin = findViewById(R.id.start_amin);
        view_start_amin.setVisibility(View.VISIBLE);
        final CountProgress countProgress = findViewById(R.id.count_progress);
        final ImageView countIcon = findViewById(R.id.count_1);
        countProgress.setMax(90);
        countProgress.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops ticking when the activity is not visible and leaves the overlay as it is;
                // onStop hides it.
                if (!isVisible()) {
                    return;
                }
                startProgress += 5;
                countProgress.setProgress(startProgress);
                if (startProgress > 90) {
                    view_start_amin.setVisibility(View.GONE);
                    return;
                }
                if (startProgress == 30 || startProgress == 60 || startProgress == 90) {
                    if (startProgress == 30) {
                        countIcon.setImageResource(R.mipmap.count_2);
                    } else if (startProgress == 60) {
                        countIcon.setImageResource(R.mipmap.count_1);
                    }
                    countProgress.postDelayed(this, 260);
                    return;
                }
                countProgress.postDelayed(this, 100);
            }
        }, 260);
    }

    void startLoadData() {
        works_chapter_id = getExtras().getLong("works_chapter_id");
        bookOrWork = getExtras().getInt("book_or_work");
        isFromSubmit = getExtras().getBoolean("is_from_page");
        // Redo mode: the single question tree comes from the extras. A subject_type 0 tree is
        // already a big question. Any other type is wrapped in a synthetic parent, so
        // nextBigOrComplexSubject finds it as child 0 of big question 0.
        if (isFromSubmit || TapeSubmitActivity.class.getName().equals(_fromPage)) {
            trees = new ArrayList<>(1);
            ChapterData.Tree bigOrComplexTree = getExtras().getParcelable("bigOrComplexTree");
            if (bigOrComplexTree.subject_type == 0) {
                trees.add(bigOrComplexTree);
            } else {
                ChapterData.Tree tree = new ChapterData.Tree();
                tree.childs = new ArrayList<>(1);
                tree.childs.add(bigOrComplexTree);
                trees.add(tree);
            }
            bigSubjectIndex = 0;
            // Preloads the stored answers for this question; they are handed to the subject and
            // sent back by nextOrFinish.
            myAnswerDetailList = findAnswerByTree();
            startExam();
            return;
        }
        chapterData = getExtras().getParcelable("chapterData");
        // Without chapter data only an error is logged, and no question is ever shown.
        if (chapterData == null) {
            XLog.e("重做chapterData==null");
            return;
        } else {
            trees = chapterData.data;
        }
        MyWorkAnswer answer = DaoHelper.loadMyAnswer(bookOrWork, works_chapter_id);
        // A saved record with either index above 0 resumes there and skips the intro sound. A
        // record at 0/0, or no record at all, falls through to the intro.
        if (answer != null) {// 有作答记录
            bigSubjectIndex = answer.getLastUnanswerBigIndex();
            complexSubjectIndex = answer.getLastUnanswerComplexIndex();
            if (bigSubjectIndex > 0 || complexSubjectIndex > 0) {// 从上次未答的题目继续
                Toast toast = Toast.makeText(this, R.string.str_record_continue_tips, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
                startExam();
                return;
            }
        }
        // The intro sound drives the overlay. startAnim begins when playback starts, and the exam
        // starts only when playback finishes, hiding the overlay in case it is still visible.
        mp3Player.playRaw(R.raw.start_exam, new Mp3Player.IPlayCallback() {
            @Override
            public void onStart(MediaPlayer mp, int what, int extra) {
                startAnim();
            }

            @Override
            public void onFinish(int playerId, boolean abort) {
                if (view_start_amin != null) {
                    view_start_amin.setVisibility(View.GONE);
                }
                startExam();
            }
        });
    }

    /**
     * Collects the stored details for every question in trees, in tree order, descending one level
     * into subject_type 6 complex questions. A reused key with only subject_id set is matched
     * through indexOf, so matching depends on MyWorkAnswerDetail.equals. Each match is removed
     * from answers, so a stored detail is taken at most once even if an id repeats.
     */
    private List<MyWorkAnswerDetail> findAnswerByTree() {
        List<MyWorkAnswerDetail> answers = DaoHelper.loadMyAnswerDetailList(bookOrWork, works_chapter_id);
        List<MyWorkAnswerDetail> result = new ArrayList<>();
        MyWorkAnswerDetail key = new MyWorkAnswerDetail();
        for (int i = 0, size = trees.size(); i < size; i++) {
            List<ChapterData.Tree> childs = trees.get(i).getChilds();
            for (ChapterData.Tree child : childs) {
                if (child.subject_type == 6) {
                    List<ChapterData.Tree> childs2 = child.getChilds();
                    for (ChapterData.Tree child2 : childs2) {
                        key.setSubject_id(child2.id);
                        int index = answers.indexOf(key);
                        if (index >= 0) {
                            result.add(answers.remove(index));
                        }
                    }
                } else {
                    key.setSubject_id(child.id);
                    int index = answers.indexOf(key);
                    if (index >= 0) {
                        result.add(answers.remove(index));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Runs on a worker thread started by onReceive. It saves the current subject's details, then
     * uploads every detail UploadAudio.getUploadDetailList returns for this chapter, not only the
     * new ones. Outside redo mode it also stores the cursor as the resume point.
     */
    private void storeLocalData() {
        if (!myAnswerDetailList.isEmpty()) {
            for (MyWorkAnswerDetail mw : myAnswerDetailList) {
                // Only the first detail carries the duration, and the rest are zeroed. A
                // bookOrWork of 1 files the details under chapter_id; any other value files them
                // under works_chapter_id. The other id is set to 0 in each case.
                mw.setCost_duration(0);
                if (bookOrWork == 1) {
                    mw.setChapter_id(works_chapter_id);
                    mw.setWorks_chapter_id(0L);
                } else {
                    mw.setWorks_chapter_id(works_chapter_id);
                    mw.setChapter_id(0L);
                }
            }
            // Elapsed milliseconds since the subject was shown. For example, a startTime of 10,000
            // and a current time of 52,500 give 42,500. The cast to int holds up to about 24 days.
            int costTime = (int) (System.currentTimeMillis() - startTime);
            myAnswerDetailList.get(0).setCost_duration(costTime);
            DaoHelper.getInstance().getMyWorkAnswerDetailDao().insertOrReplaceInTx(myAnswerDetailList);
            List<MyWorkAnswerDetail> detailList = UploadAudio.getUploadDetailList(bookOrWork, works_chapter_id);
            for (MyWorkAnswerDetail myDetail : detailList) {
                UploadAudio.upload(bookOrWork, myDetail);
            }
        }
        if (isFromSubmit || TapeSubmitActivity.class.getName().equals(_fromPage)) {
            return;
        }
        // 更新作答记录
        MyWorkAnswer myAnswer = DaoHelper.loadMyAnswer(bookOrWork, works_chapter_id);
        // The cursor was already advanced when the subject was shown, so this records the next
        // question. After plain big question 2 the pair is 3/0; after complex child 0 of big
        // question 2 it is 2/1.
        if (myAnswer != null) {
            myAnswer.setLastUnanswerBigIndex(bigSubjectIndex);
            myAnswer.setLastUnanswerComplexIndex(complexSubjectIndex);
            DaoHelper.getInstance().getMyWorkAnswerDao().update(myAnswer);
        } else {
            myAnswer = DaoHelper.createMyAnswer(bookOrWork, works_chapter_id);
            myAnswer.setLastUnanswerBigIndex(bigSubjectIndex);
            myAnswer.setLastUnanswerComplexIndex(complexSubjectIndex);
            DaoHelper.getInstance().getMyWorkAnswerDao().insert(myAnswer);
        }
    }

    /**
     * In redo mode the answers go to the "refresh_answer" listeners and the screen closes.
     * Otherwise a new list is created before the next subject, so the details just saved are not
     * appended to.
     */
    private void nextOrFinish() {
        if (isFromSubmit || TapeSubmitActivity.class.getName().equals(_fromPage)) {
            Params params = Params.obtain();
            params._obj = myAnswerDetailList;
            Notification.sendNotification("refresh_answer", params);
            finish();
        } else {
            myAnswerDetailList = new ArrayList<>();
            nextBigOrComplexSubject();
        }
    }

    @Override
    public void onReceive(String msgId, Params params) {
        // The next subject is posted through postDelay only after storeLocalData returns, so the
        // list being saved is not replaced while it is saved.
        if ("next_tape_subject".equals(msgId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    storeLocalData();
                    postDelay(new Runnable() {
                        @Override
                        public void run() {
                            nextOrFinish();
                        }
                    }, 0);
                }
            }).start();
        }
    }

    private void startExam() {
        nextBigOrComplexSubject();
    }

    /**
     * Shows the question at the cursor. A plain question is built from the whole big tree, and the
     * cursor jumps to the next big question. A subject_type 6 complex question is built from that
     * child only and advances complexSubjectIndex. Running past the last child moves on to the
     * next big question.
     */
    private void nextBigOrComplexSubject() {
        // Does nothing while the activity is not visible and leaves the cursor unchanged.
        if (!isVisible()) {
            return;
        }
        // Past the last big question the end sound plays; then the submit screen opens with the
        // chapter, and this activity finishes.
        if (bigSubjectIndex >= trees.size()) {
            mp3Player.playRaw(R.raw.end_exam, new Mp3Player.IPlayCallback() {
                @Override
                public void onFinish(int playerId, boolean abort) {
                    Bundle extras = new Bundle();
                    extras.putInt("book_or_work", bookOrWork);
                    extras.putLong("works_chapter_id", works_chapter_id);
                    extras.putParcelable("chapterData", chapterData);
                    navigateTo(TapeSubmitActivity.class, extras, _title);
                    finish();
                }
            });
            return;
        }
        ChapterData.Tree bigTree = trees.get(bigSubjectIndex);
        // A big question without children is reported, and the session halts here with no subject
        // shown.
        if (DataUtils.isEmpty(bigTree.getChilds())) {
            ToastUtil.longToast(R.string.empty_subject);
            CrashReport.postCatchedException(new Throwable(bigTree.id + "=该试题不完整"));
            return;
        }
        // Past the last child: step to child 0 of the next big question and check again through
        // recursion.
        if (complexSubjectIndex >= bigTree.getChilds().size()) {
            bigSubjectIndex++;
            complexSubjectIndex = 0;
            nextBigOrComplexSubject();
            return;
        }
        startTime = System.currentTimeMillis();
        ChapterData.Tree complexTree = bigTree.getChilds().get(complexSubjectIndex);
        String complexStem = null;
        if (complexTree.getSubject_type() == 6) {
            if (DataUtils.isEmpty(complexTree.getChilds())) {
                ToastUtil.longToast(R.string.empty_complex_subject);
                CrashReport.postCatchedException(new NullException(complexTree.id + "=该复合试题不完整"));
                return;
            }
            int subjectType;
            BaseTapeSubject subject = null;
            // The class for the whole complex question is chosen from its first child's type.
            subjectType = complexTree.getChilds().get(0).getSubject_type();
            // Here 1 and 3 share a class and 5 and 7 share a class, while the plain branch below
            // gives 7 its own ReadAloundSubject.
            if (subjectType == 1 || subjectType == 3) {
                subject = new RadioSubjectComplex(TapeActivity.this, bigStemLabel, subjectLayout, countDownView, complexTree);
            } else if (subjectType == 2) {
                subject = new CheckSubjectComplex(TapeActivity.this, bigStemLabel, subjectLayout, countDownView, complexTree);
            } else if (subjectType == 8) {
                subject = new PhoneticSubjectComplex(TapeActivity.this, bigStemLabel, subjectLayout, countDownView, complexTree);
            } else if (subjectType == 5 || subjectType == 7) {
                subject = new BriefSubjectComplex(TapeActivity.this, bigStemLabel, subjectLayout, countDownView, complexTree);
            } else if (subjectType == 4) {
                subject = new FillSubjectComplex(TapeActivity.this, bigStemLabel, subjectLayout, countDownView, complexTree);
            }
            // An unmapped type is reported, and the activity finishes.
            if (subject == null) {// 新题型
                ToastUtil.shortToast("新题型，请等新版本");
                CrashReport.postCatchedException(new NullException("新题型subjectId=" + complexTree.getChilds().get(0).id));
                TapeActivity.this.finish();
            } else {
                subject.setMp3Player(mp3Player);
                subject.setBookOrWork(bookOrWork);
                subject.setWorks_chapter_id(works_chapter_id);
                subject.setMyAnswerDetailList(myAnswerDetailList);
                // Only the first child of a complex question receives the big question's stem;
                // later children get complexStem, which stays null.
                subject.init(complexSubjectIndex == 0 ? bigTree.getStem() : complexStem);
                complexSubjectIndex++;
            }
        } else {
            BaseTapeSubject subject = null;
            if (complexTree.getSubject_type() == 1 || complexTree.getSubject_type() == 3) {
                subject = new RadioSubject(TapeActivity.this, bigStemLabel, subjectLayout, countDownView, bigTree);
            } else if (complexTree.getSubject_type() == 2) {
                subject = new CheckSubject(TapeActivity.this, bigStemLabel, subjectLayout, countDownView, bigTree);
            } else if (complexTree.getSubject_type() == 8) {
                subject = new PhoneticSubject(TapeActivity.this, bigStemLabel, subjectLayout, countDownView, bigTree);
            } else if (complexTree.getSubject_type() == 5) {
                subject = new BriefSubject(TapeActivity.this, bigStemLabel, subjectLayout, countDownView, bigTree);
            } else if (complexTree.getSubject_type() == 7) {
                subject = new ReadAloundSubject(TapeActivity.this, bigStemLabel, subjectLayout, countDownView, bigTree);
            } else if (complexTree.getSubject_type() == 4) {
                subject = new FillSubject(TapeActivity.this, bigStemLabel, subjectLayout, countDownView, bigTree);
            }
            if (subject == null) {// 新题型
                ToastUtil.shortToast("新题型，请等新版本");
                CrashReport.postCatchedException(new NullException("新题型subjectId=" + complexTree.id));
                TapeActivity.this.finish();
            } else {
                subject.setMp3Player(mp3Player);
                subject.setBookOrWork(bookOrWork);
                subject.setWorks_chapter_id(works_chapter_id);
                subject.setMyAnswerDetailList(myAnswerDetailList);
                // Plain subjects get no stem argument and cover the whole big question, so the
                // cursor moves straight to the next big one.
                subject.init(null);
                bigSubjectIndex++;
            }
        }
    }

    @Override
    protected void onStop() {
        // Leaving the screen stops audio, evaluation and the countdown, then finishes the
        // activity. A later visit can resume only from the record storeLocalData already wrote.
        mp3Player.release();
        oralEvalHelper.cancel();
        speechHelper.cancel();
        countDownView.cancelCountDown();
        if (view_start_amin != null) {
            view_start_amin.setVisibility(View.GONE);
        }
        super.onStop();
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Repeats onStop's player release and countdown cancel. Here the evaluator is destroyed
        // rather than cancelled, and the views are unbound last, after the superclass teardown.
        mp3Player.release();
        countDownView.cancelCountDown();
        oralEvalHelper.destroy();
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once: confirm finishes the activity, and cancel only closes the
        // dialog.
        CommonBaseDialog.showDialog2Button(context)
                .setConfirm(getString(R.string.ok_save))
                .setTitle("提示")
                .setContent(getString(R.string.confirm_back_work))
                .setViewListenerButton(new CommonBaseDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, int viewId) {
                        if (viewId == R.id.confirm) {
                            TapeActivity.this.finish();
                            dialog.dismiss();
                        } else if (viewId == R.id.cancel) {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
