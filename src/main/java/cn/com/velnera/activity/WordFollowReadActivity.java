/*
 * Takes a learner through a list of words for listen-and-repeat practice. The word ids arrive as
 * one '#'-joined Intent extra. Each id is looked up in the local WordDetailBean table and the bean
 * is posted on EventBus. Next, the word's audio plays through Mp3Player, a start tone sounds, and
 * the oral evaluation helper records for the word's answered_second seconds while a CountDownTimer
 * fills the ring progress. When evaluation ends, the rounded score is saved back to the table,
 * shown in a colour band, and the recording is uploaded. The state field and the
 * isPlaying/isRecording flags keep playback and recording from overlapping.
 */
package cn.com.velnera.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.velnera.Beans.WordDetailBean;
import cn.com.velnera.R;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.frament.FragmentWordDetail;
import cn.com.velnera.util.MyTextTool;
import cn.com.velnera.util.ProgressExecutor;
import cn.com.velnera.util.RxFileTool;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.db.dao.WordDetailBeanDao;
import com.velnera.langyinedu.entity.TaskTabEvent;
import com.velnera.langyinedu.entity.oraleval.OnlineEval;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.helper.JsonUtils;
import com.velnera.langyinedu.helper.L;
import com.velnera.langyinedu.helper.Mp3Player;
import com.velnera.langyinedu.helper.OralEvalHelper;
import com.velnera.langyinedu.helper.SpeechSynthesizerHelper;
import com.velnera.langyinedu.view.DelayClickDelegate;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.master.permissionhelper.PermissionHelper;
import com.garvira.lib.ui.RoundProgressBar;
import com.orhanobut.hawk.Hawk;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.ralrevio.base.XHggSwipeActivity;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WordFollowReadActivity extends XHggSwipeActivity {
    /**
     * Starts as a bare placeholder so the first switchFragment call has something to hide before
     * it adds the detail fragment.
     */
    private Fragment currentFragment = new Fragment();
    private String title = "单词跟读练习";
    private FragmentWordDetail wordDetailFragment = new FragmentWordDetail();
    /**
     * 1-based position of the word on screen; switchFragment moves it and reads word_id_array[num
     * - 1].
     */
    private int num = 1;
    private int wordsCount = 1;
    private ProgressBar mProgressBarHorizontal;
    private TextView tv_left;
    private TextView tv_score;
    private boolean isEnd = false;
    private RoundProgressBar bar_arc_progress;
    private int times = 0;
    /**
     * Recording window in seconds, overwritten from each word's answered_second; the initial 3
     * matters only until a word loads.
     */
    private int duration = 3;
    /**
     * Direction codes for switchFragment; any other value, such as the 0 used for the first show,
     * leaves num unchanged and sets no slide animation.
     */
    private static final int LEFT = 1;
    private static final int RIGHT = 3;
    private Button bt_left;
    private Button bt_next;
    /**
     * Step in the exercise: 0 idle, 1 word audio playing, 2 tone played and recording starting, 3
     * recording window running, 4 window ended. onStart replays the word when this is non-zero
     * after a stop.
     */
    private int state = 0;

    private String[] word_id_array;
    private String word_ids = "";
    /**
     * Separator between ids in the KEY_WORD_IDS extra; for example "12#15#20" gives three words.
     */
    public static final String KEY_SYMBOL = "#";
    public static final String KEY_LENGTH = "length_key";
    public static final String KEY_WORD_ID = "postion_word_id";
    public static final String KEY_WORD_IDS = "postion_word_ids";
    private Handler mHandler;
    private AppCompatImageView iv_play;
    private AnimationDrawable animationDrawableBig;
    private SoundPool soundPool;
    private CountDownTimer timer;
    private final SpeechSynthesizerHelper speechHelper = SpeechSynthesizerHelper.getInstance();
    private final OralEvalHelper oralEvalHelper = new OralEvalHelper();
    private String thisWord = "";
    private String thisWordId = "0";
    private String thisWordRecordUrl = "";
    private String thisWordPath;
    private boolean isPlaying = false;
    private boolean isRecording = false;
    private boolean isOnStoped = false;

    private WordDetailBean mWordDetailBean;
    /**
     * Snapshot of the word and window length taken when recording starts. The evaluation callback
     * reads these rather than mWordDetailBean and duration, which switchFragment replaces when the
     * user moves on.
     */
    private WordDetailBean recordBean;
    private int recordDuration;
    private List<WordDetailBean> wordsList;
    private WordDetailBeanDao mWordsDao;
    private ProgressExecutor<WordDetailBean> per;


    @Override
    protected void initViews() {
        setToolbarTitle(title);
        setMmToolbarLeftBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mHandler = new Handler();
        Intent intent = getIntent();
        wordsCount = intent.getIntExtra(KEY_LENGTH, 1);
        thisWordId = intent.getStringExtra(KEY_WORD_ID);
        word_ids = intent.getStringExtra(KEY_WORD_IDS);
        // KEY_WORD_IDS must be present, since split is called on it directly.
        word_id_array = word_ids.split(KEY_SYMBOL);
        // The length extra read above is replaced here, so the number of ids in the string decides
        // how many words there are.
        wordsCount = word_id_array.length;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(1);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //setLegacyStreamType，设置音频流的合适属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
              /*
            第一个参数是可以支持的声音数量，第二个是声音类型，第三个是声音品质
            */
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        //加载开始录音的提示音
        soundPool.load(WordFollowReadActivity.this, R.raw.repeat_read_start_record, 1);
        // Without an explicit starting id, the first id in the list is used.
        if (TextUtils.isEmpty(thisWordId)) {
            thisWordId = word_id_array[0];
        }
        mWordsDao = DaoHelper.getInstance().getWordDetailBeanDao();
        initViewsIn();
        // With direction 0 num stays 1, so switchFragment loads word_id_array[0] into thisWordId
        // and the word fields, shows its stored score and sets the progress bar before the query
        // below runs.
        switchFragment(wordDetailFragment, 0).commitAllowingStateLoss();

        // ProgressExecutor passes execute's return value to doResult. The query reads thisWordId
        // as switchFragment left it. doResult then fills the word fields, posts the bean on
        // EventBus and starts playback.
        per = new ProgressExecutor<WordDetailBean>(this) {
            @Override
            public WordDetailBean execute() {
                mWordDetailBean = mWordsDao.queryBuilder().
                        where(WordDetailBeanDao.Properties.Id.eq(thisWordId)).unique();
                return mWordDetailBean;
            }

            @Override
            public void doResult(WordDetailBean result) {
                thisWord = result.getWord();
                thisWordRecordUrl = result.getAnswered_path();
                thisWordPath = result.getPath();
                duration = result.getAnswered_second();
                EventBus.getDefault().post(result);
                // playWord runs 1000 ms later and does nothing if playback or recording is already
                // active by then.
                postDelay(new Runnable() {
                    @Override
                    public void run() {
                        playWord();
                    }
                }, 1000L);
            }
        };
        per.start();

        // The evaluator is set up on its own thread. Its callback depends on recordBean and
        // recordDuration, which startRecord fills before each recording.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initGrade();
            }
        }).start();
    }

    /**
     * Requests microphone and storage access with request code 100. Only a denial reaches the
     * user, as a toast; the other outcomes are just logged.
     */
    private void checkPermissions() {
        new PermissionHelper(this, new String[]{Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100)
                .request(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        XLog.e("onPermissionGranted...");
                    }

                    @Override
                    public void onIndividualPermissionGranted(String[] grantedPermission) {
                        XLog.e(String.format("onIndividualPermissionGranted() called with: grantedPermission = [%s]",
                                TextUtils.join(",", grantedPermission)));
                    }

                    @Override
                    public void onPermissionDenied() {
                        XLog.e("onPermissionDenied...");
                        ToastUtil.shortToast("你拒绝了必须的权限，可以在系统设置软件中开启");
                    }

                    @Override
                    public void onPermissionDeniedBySystem() {
                        XLog.e("onPermissionDeniedBySystem...");
                    }
                });
    }

    /**
     * Initialises the oral evaluation helper and installs the callback that turns a finished
     * evaluation into a stored score, an on-screen result and an upload.
     */
    private void initGrade() {

        oralEvalHelper.init();

        // 设置回调接口
        oralEvalHelper.setCallback(new OralEvalHelper.IOralEvalCallback() {
            @Override
            public void onStop(OralEvalHelper.EvalResult result) {
                //String -> OnlineEval DTO
                final OnlineEval eval = JsonUtils.fromJson(result.result, OnlineEval.class);
                // Read from the snapshot fields so the score is stored on the word that was
                // actually recorded, even if the user has moved to another word since.
                final WordDetailBean bean = recordBean;
                final int sec = recordDuration;
                float totalScore = eval.getTotalScore();
                L.i("eval score => " + totalScore);
                // Math.round maps for example 79.5 to 80, which puts it in the top band of
                // setScoreText.
                final int scoreInt = Math.round(totalScore);
                bean.setAnswered_score(scoreInt);
                bean.setAnswered_path(result.audioPath);
                // The score and recording path are written to the word's row before the upload
                // starts, so switchFragment shows this stored score when the word is revisited.
                mWordsDao.insertOrReplace(bean);
                // The score view is updated through runOnUiThread rather than from this callback
                // directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setScoreText(scoreInt);
                    }
                });
                XLog.e("logcat", "audioPath=" + result.audioPath + ";" + "scoreInt=" + scoreInt);


                // The window length in seconds is sent as audio_sec; answered_id ties the upload
                // to the word's answer record.
                uploadExercise(bean.getAnswered_id(), result.audioPath, scoreInt, sec);
            }

            @Override
            public void onError(IOralEvalSDK sdk, SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineError, OralEvalHelper.EvalResult result) {
                // RECORD_FAIL is treated as missing microphone permission and leads to the
                // permission warning; every other error gets the generic evaluation-error toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sdkError.errno != OralEvalHelper.ErrorCode.RECORD_FAIL) //录音无权限
                            ToastUtil.longToast("评测出错");
                        else {
                            alertRecordPermissionWarn();
                        }
                    }
                });
            }

        });
    }

    /**
     * Posts score, window length, answer id and the audio file to the exercise endpoint, with the
     * bearer token stored in Hawk (empty when none is saved). The request is tagged with this
     * activity. The local recording is deleted only in onSuccess, so a failed upload leaves the
     * file on disk.
     */
    private void uploadExercise(int answerId, String audioPath, int score, int audioSec) {
        final File mFile = new File(audioPath);
        OkGo.<String>post(ConstantMy.url2Exercise).tag(this)
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .params("score", score)
                .params("audio_sec", audioSec)
                .params("answer_id", answerId)
                .params("file", mFile)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        //上传完成删除录音文件
                        RxFileTool.deleteFile(mFile);
                    }

                    @Override
                    public void uploadProgress(Progress progress) {

                    }
                });
    }


    /**
     * Three bands, each with its own text colour and badge image: 80 and up uses score_b8, 60 to
     * 79 uses score_b6, and anything lower uses score_b0. For example 75 lands in the middle band.
     * Each band draws the number at triple size, then the unit and a second line holding the
     * badge.
     */
    private void setScoreText(int scoreInt) {
        if (scoreInt >= 80) {
            tv_score.setTextColor(0xff15da5b);
            MyTextTool.getBuilder(context, "" + scoreInt).
                    setProportion(3.0f).append("分\n")
                    .append(" \n")
                    .setResourceId(R.mipmap.score_b8)
                    .into(tv_score);
        } else if (scoreInt >= 60) {
            tv_score.setTextColor(0xfff2a536);
            MyTextTool.getBuilder(context, "" + scoreInt).
                    setProportion(3.0f).append("分\n")
                    .append(" \n")
                    .setResourceId(R.mipmap.score_b6)
                    .into(tv_score);
        } else {
            tv_score.setTextColor(0xffd45113);
            MyTextTool.getBuilder(context, "" + scoreInt).
                    setProportion(3.0f).append("分\n")
                    .append(" \n")
                    .setResourceId(R.mipmap.score_b0)
                    .into(tv_score);
        }
        tv_score.setVisibility(View.VISIBLE);
    }

    /**
     * The audio comes from thisWordPath, not from the text argument. originalText is only
     * forwarded to the evaluator once playback ends.
     */
    private void playText(final String originalText) {
        bt_left.setVisibility(View.GONE);
        iv_play.setVisibility(View.VISIBLE);
        XLog.e("logcat", "thisWordPath=" + thisWordPath);
        Mp3Player.getInstance().play(1,thisWordPath,
                new Mp3Player.IPlayCallback() {
                    @Override
                    public void onStart(MediaPlayer player, int index, int total) {
                        // Playback start swaps in the speaking animation, marks state 1 and hides
                        // the next button through setLeftAndRightBottomVisibility(false).
                        iv_play.setImageResource(R.drawable.animation_reader);
                        animationDrawableBig = (AnimationDrawable) iv_play.getDrawable();
                        animationDrawableBig.start();
                        isPlaying = true;
                        state = 1;
                        setLeftAndRightBottomVisibility(false);
                    }

                    @Override
                    public void onFinish(int index, boolean playCompleted) {
                        isPlaying = false;
                        iv_play.setImageResource(R.drawable.animation_sound);
                        // Plays sound id 1, the prompt tone loaded in initViews, then moves
                        // straight into recording with the window converted to milliseconds.
                        soundPool.play(1, 1f, 1f, 0, 0, 1f);
                        isRecording = true;
                        state = 2;
                        recordMyRead(originalText, duration * 1000);

                    }
                });
    }

    /**
     * Only originalText is passed on; the recording length comes from the duration field inside
     * startRecord.
     */
    private void recordMyRead(String originalText, int duration) {

        startRecord(originalText);
    }

    /**
     * Starts evaluating originalText and runs a CountDownTimer for duration seconds that ticks
     * every 100 ms. Recording ends only when the timer's onFinish calls stopRecord, or when onStop
     * cancels both.
     */
    private void startRecord(String originalText) {
        iv_play.setImageResource(R.drawable.animation_sound);
        animationDrawableBig = (AnimationDrawable) iv_play.getDrawable();
        animationDrawableBig.start();

        // Taken at record time so the evaluation callback scores this word even if switchFragment
        // replaces mWordDetailBean before the result arrives.
        recordBean = mWordDetailBean;
        recordDuration = duration;
        oralEvalHelper.start(originalText);

        bar_arc_progress.setVisibility(View.VISIBLE);
        bar_arc_progress.setTextColor(getResources().getColor(R.color.white));
        final int last = duration * 1000;
        times = 0;
        XLog.e("logcat", "last.duration=" + last);
        state = 3;

        // Progress is kept as a percentage, so the ring maximum is 100 whatever the window length.
        bar_arc_progress.setMax(100);
        timer = new CountDownTimer(last, 100) {

            //countDownInterval 自定义隔多少毫秒回调这个方法
            @Override
            public void onTick(long millisUntilFinished) {   //millisUntilFinished表示剩余的毫秒数

                // Elapsed share of the window as 0–100. For example, last 3000 with
                // 1500 ms left gives 50.
                int currentValues = (int) ((last - millisUntilFinished) * 100 / last);
                bar_arc_progress.setProgress(currentValues);

            }

            @Override
            public void onFinish() {

                XLog.e("currentValues.onFinish");
                //停止录音
                bar_arc_progress.setProgress(100);
                isRecording = false;
                state = 4;
                stopRecord();
            }
        }.start();
    }


    /**
     * Stops the animation and the evaluator at once. 100 ms later it puts the screen back to idle:
     * replay and next buttons shown, play icon hidden, ring cleared and state back to 0. The score
     * arrives separately through the evaluation callback.
     */
    private void stopRecord() {
        if (animationDrawableBig != null && animationDrawableBig.isRunning()) {
            animationDrawableBig.stop();
        }
        oralEvalHelper.stop();

        postDelay(new Runnable() {
            @Override
            public void run() {
                isRecording = false;
                times = 0;
                bt_left.setVisibility(View.VISIBLE);
                bt_next.setVisibility(View.VISIBLE);
                iv_play.setVisibility(View.GONE);
                state = 0;
                iv_play.setImageResource(R.drawable.type_audio);
                setLeftAndRightBottomVisibility(true);
                bar_arc_progress.setVisibility(View.GONE);
                bar_arc_progress.setProgress(0);
            }
        }, 100L);
    }

    protected void initViewsIn() {
        bt_next = findViewById(R.id.bt_next);
        mProgressBarHorizontal = findViewById(R.id.pb_words);
        tv_left = findViewById(R.id.tv_left);
        tv_score = findViewById(R.id.tv_score);
        tv_score.setVisibility(View.GONE);
        bar_arc_progress = findViewById(R.id.bar_arc_progress);
        XLog.e("logcat", "duration=" + duration);
        bt_left = findViewById(R.id.bt_left);
        iv_play = findViewById(R.id.iv_play);
        // Writes the counter as "num/total" with the current number drawn at double size.
        MyTextTool.getBuilder(this, num + "").
                setProportion(2.0f).append("/" + wordsCount).
                setForegroundColor(getResources().getColor(R.color.gray_1)).
                into(tv_left);
        // With a single word the next button becomes the finish button and stays hidden until the
        // first attempt ends.
        if (wordsCount == 1) {
            bt_next.setText(getString(R.string.done));
            bt_next.setVisibility(View.GONE);
        }
        // The bar's maximum is the word count; switchFragment sets its progress to num, so the
        // last word fills it.
        mProgressBarHorizontal.setMax(wordsCount);

        bt_next.setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text chooses the action: the done string closes the screen,
                // anything else advances to the next word.
                if (getString(R.string.done).equals(bt_next.getText().toString())) {
                    finish();
                } else {
                    nextWord();
                }
            }
        }
        ));

        bt_left.setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are hidden before replaying; stopRecord shows them again when the
                // recording window ends.
                bt_left.setVisibility(View.GONE);
                bt_next.setVisibility(View.GONE);
                iv_play.setVisibility(View.VISIBLE);
                playWord();
            }
        }));

        iv_play.setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playWord();
            }
        }));

    }

    /**
     * Ignored while audio plays or the recorder runs, so repeated taps cannot start overlapping
     * sessions. Otherwise it hides the previous score and starts the play-then-record sequence.
     */
    private void playWord() {
        if (!isPlaying && !isRecording) {
            tv_score.setVisibility(View.GONE);
            playText(thisWord);
        }
    }

    @Override
    protected void onStop() {

        // Releases the player and cancels the evaluation with its cancel listener cleared first.
        // The flags are then reset so a later playWord is accepted. Cancelling the timer stops its
        // onFinish, so stopRecord never runs for the abandoned window. state is left as it was for
        // onStart to check.
        Mp3Player.getInstance().release();
        oralEvalHelper.setiCancel(null);
        oralEvalHelper.cancel();

        isOnStoped = true;
        isPlaying = false;
        isRecording = false;
        if (timer != null) {
            timer.cancel();
            if (bar_arc_progress != null) {
                bar_arc_progress.setProgress(0);
            }
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A non-zero state means the stop interrupted playback or recording before stopRecord
        // reset it, so the word is played again from the start.
        if (isOnStoped && state != 0) {
            bt_left.setVisibility(View.GONE);
            bt_next.setVisibility(View.GONE);
            iv_play.setVisibility(View.VISIBLE);
            playWord();
        }
        isOnStoped = false;
    }

    /**
     * At the first word only a toast is shown. Otherwise the counter shows num - 1, and
     * switchFragment with LEFT then decrements num and loads that word.
     */
    private void preWord() {
        if (num == 1) {
            Toast.makeText(WordFollowReadActivity.this, "没有了", Toast.LENGTH_SHORT).show();
        } else {
            MyTextTool.getBuilder(this, (num - 1) + "").
                    setProportion(2.0f).append("/" + wordsCount).
                    setForegroundColor(Color.BLACK).
                    into(tv_left);
            switchFragment(wordDetailFragment, LEFT).commitAllowingStateLoss();
        }

        setLeftAndRightBottomVisibility(true);
    }

    /**
     * At the last word it only marks the run finished and shows a toast. Otherwise the counter is
     * written as num + 1 before switchFragment with RIGHT increments num and loads that word.
     * Playback then starts at once; for example, with 3 words, moving from 2 to 3 sets isEnd.
     */
    private void nextWord() {
        if (num >= wordsCount) {
            isEnd = true; //已完成
            Toast.makeText(WordFollowReadActivity.this, "完成了", Toast.LENGTH_SHORT).show();
        } else {
            MyTextTool.getBuilder(this, (num + 1) + "").
                    setProportion(2.0f).append("/" + wordsCount).
                    setForegroundColor(Color.BLACK).
                    into(tv_left);
            if (num + 1 == wordsCount) {
                isEnd = true;
            }
            switchFragment(wordDetailFragment, RIGHT).commitAllowingStateLoss();
            playWord();
        }

        // Shows the next button again; the playback start callback hides it once the new word
        // begins playing.
        setLeftAndRightBottomVisibility(true);

    }

    private void setLeftAndRightBottomVisibility(boolean start) {
        // With start true the next button is shown, and its text becomes the done string on the
        // last word, the single-word case included; with false it is hidden.
        if (start) {
            if (num == 1 && wordsCount == 1) {//剩1个
                bt_next.setText(R.string.done);
                bt_next.setVisibility(View.VISIBLE);
            } else if (num == 1 && wordsCount > 1) {//第1个
                bt_next.setVisibility(View.VISIBLE);
            } else if (num == (wordsCount)) {
                bt_next.setText(R.string.done);
                bt_next.setVisibility(View.VISIBLE);
            } else {
                bt_next.setVisibility(View.VISIBLE);
            }
        } else {
            bt_next.setVisibility(View.GONE);
        }
    }


    /**
     * Moves num by the direction, never below 1 for LEFT. It then reloads the word at that
     * position into the fields the play and record steps read, shows the word's stored score,
     * posts the bean on EventBus and advances the progress bar. The caller must commit the
     * returned transaction.
     */
    public FragmentTransaction switchFragment(Fragment fragment, int i) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (i == LEFT) {
            Log.e("logcat", "i < ii;i==" + i);
            if (num > 1) {
                num--;
            }
            transaction.setCustomAnimations(R.anim.slide_left_in
                    , R.anim.slide_right_out, R.anim.slide_right_in
                    , R.anim.slide_left_out);

        } else if (i == RIGHT) {
            num++;
            Log.e("logcat", "i >= ii;i==" + i);
            transaction.setCustomAnimations(R.anim.slide_right_in
                    , R.anim.slide_left_out, R.anim.slide_left_in
                    , R.anim.slide_right_out);
        }
        // num is 1-based, so position 2 reads word_id_array[1].
        thisWordId = word_id_array[num - 1];
        mWordDetailBean = mWordsDao.queryBuilder().
                where(WordDetailBeanDao.Properties.Id.eq(thisWordId)).unique();
        thisWord = mWordDetailBean.getWord();
        thisWordRecordUrl = mWordDetailBean.getAnswered_path();
        thisWordPath = mWordDetailBean.getPath();
        duration = mWordDetailBean.getAnswered_second();
        XLog.e("logcat", "duration=" + duration);
        setScoreText(mWordDetailBean.getAnswered_score());
        EventBus.getDefault().post(mWordDetailBean);
        mProgressBarHorizontal.setProgress(num);
        // The same fragment instance is passed for every word, so after the first add the
        // transaction only hides currentFragment and shows it again.
        if (!fragment.isAdded()) {
            if (this.currentFragment != null) {
                transaction.hide(this.currentFragment);
            }
            transaction.add(R.id.fragment, fragment, fragment.getClass().getName());
        } else {
            transaction.hide(this.currentFragment).show(fragment);
        }
        this.currentFragment = fragment;
        return transaction;
    }

    /**
     * Frees the evaluator and sound pool, then posts a TaskTabEvent carrying "taskSubmite" on
     * EventBus before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        oralEvalHelper.destroy();
        soundPool.release();
        wordDetailFragment.onDestroy();
        EventBus.getDefault().post(new TaskTabEvent("taskSubmite"));
        isEnd = true;
        XLog.e("logcat", "单词跟读onDestroy");
        super.onDestroy();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_word_follow_read;
    }


}
