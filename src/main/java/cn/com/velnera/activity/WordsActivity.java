/*
 * Shows one practised word at a time, lets the user page back and forth through a list of word
 * ids, plays the word's audio or the user's recording, and shows the recorded score. initViews
 * reads the list length, the 1-based position and the starting id from the Intent, loads the id
 * array from Hawk in the background, and calls switchFragment once to add the detail fragment.
 * Each later page change goes through switchFragment. It moves num, maps num to an id in
 * word_id_array, loads that WordDetailBean through the DAO query and posts it on the default
 * EventBus. onResume reloads the current bean in the background and posts it again.
 */
package cn.com.velnera.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.velnera.Beans.WordDetailBean;
import cn.com.velnera.R;
import cn.com.velnera.frament.FragmentWordDetail;
import cn.com.velnera.util.MyTextTool;
import cn.com.velnera.util.ProgressExecutor;
import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.db.dao.WordDetailBeanDao;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.helper.Mp3Player;
import com.velnera.langyinedu.helper.SpeechSynthesizerHelper;
import com.orhanobut.hawk.Hawk;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralrevio.base.XHggSwipeActivity;

import java.util.List;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;

public class WordsActivity extends XHggSwipeActivity {
    private AnimationDrawable animationDrawableBig;
    private ProgressBar mProgressBarHorizontal;
    private AppCompatImageView iv_left;
    private AppCompatImageView iv_play;
    private AppCompatImageView iv_next;
    private TextView tv_left;
    private TextView tv_right;
    private ImageView iv_ques_play;
    private TextView tv_center;
    private RelativeLayout rl_center;
    private Fragment currentFragment = new Fragment();
    private String title = "单词详情";
    private FragmentWordDetail wordDetailFragment = new FragmentWordDetail();
    /**
     * 1-based position of the shown word in word_id_array; only switchFragment changes it after
     * initViews.
     */
    private int num = 1;
    /**
     * Replaced in initViews by the KEY_LENGTH extra, which falls back to 0 when absent; it is also
     * the progress bar maximum.
     */
    private int wordsCount = 7;
    /**
     * Id of the shown word as a String. It starts from the int KEY_WORD_ID extra and is later read
     * from word_id_array.
     */
    private String thisWordId;
    private WordDetailBeanDao mWordsDao;
    /**
     * Filled asynchronously by getWordIdArray and null until then; the arrow handlers return early
     * while it is null.
     */
    private String[] word_id_array;
    private List<WordDetailBean> wordsList;
    public static final String KEY_WORD_ID = "word_id_key";
    public static final String KEY_LENGTH = "length_key";
    public static final String KEY_POSTION = "postion_key";
    private final SpeechSynthesizerHelper speechHelper = SpeechSynthesizerHelper.getInstance();
    private String thisWord = "";
    private WordDetailBean mWordDetailBean;
    private String thisWordPath;
    private int duration;
    private int score;
    private int userid;
    /**
     * Direction codes for switchFragment: LEFT moves back one word and RIGHT moves forward one.
     */
    private static final int LEFT = 1;       //  左侧
    private static final int RIGHT = 3;       //  右侧
    private TreeSet<String> allSet;
    /**
     * Background loader for the current bean; it is created in initViews and started on every
     * onResume.
     */
    private ProgressExecutor<WordDetailBean> per;
    private String thisWordRecordUrl;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_words;
    }
    @Override
    protected void initViews() {
        userid = Hawk.get("velneraUserId");
        // Started before the Intent is read, so arrow navigation stays inert until its doResult
        // stores the array.
        getWordIdArray();
        initTitle();
        Intent intent = getIntent();
        wordsCount = intent.getIntExtra(KEY_LENGTH, 0);
        num = intent.getIntExtra(KEY_POSTION, 1);
        // The id extra is an int, turned into a String so it matches the String entries of
        // word_id_array.
        thisWordId = intent.getIntExtra(KEY_WORD_ID,0)+"";
        mWordsDao = DaoHelper.getInstance().getWordDetailBeanDao();
        XLog.e("logcat", "thisWordId=" + thisWordId + ";wordsCount=" + wordsCount + ";num=" + num);
        initViewsIn();
        // Passing 0, which is neither LEFT nor RIGHT, leaves num as given. Because isFirst is
        // still true, the Intent's id is loaded, the fragment is added and the first bean is
        // posted.
        switchFragment(wordDetailFragment, 0).commitAllowingStateLoss();
        per = new ProgressExecutor<WordDetailBean>(this) {

            @Override
            public WordDetailBean execute() {

                // Looks up the row whose Id equals thisWordId. It also replaces mWordDetailBean,
                // which the rl_center handler reads.
                mWordDetailBean = mWordsDao.queryBuilder().where(WordDetailBeanDao.Properties.Id.eq
                        (thisWordId)).unique();
                return mWordDetailBean;
            }

            @Override
            public void doResult(WordDetailBean bean) {
                thisWord = bean.getWord();
                score = bean.getAnswered_score();
                // All three branches make the same call; the score thresholds are applied inside
                // setScoreText.
                if (score >= 80) {
                    setScoreText(score);
                } else if (score >= 60) {
                    setScoreText(score);
                } else {
                    setScoreText(score);
                }
                XLog.e("logcat", "doResult=" + thisWord);
                // Republishes the reloaded bean after each resume, while tv_center shows its
                // stored score.
                EventBus.getDefault().post(bean);
            }
        };
    }

    private void setScoreText(int score) {
        // Picks one of three colors for the number: 80 and above, 60 to 79, or below 60. For
        // example, 85 takes the first color, 72 the second and 40 the third.
        if (score >= 80) {
            MyTextTool.getBuilder(context, "我的跟读 ").append(String.valueOf(score)).setFontFamily("sans-serif").setForegroundColor(0xff15da5b).append("分").into(tv_center);
        } else if (score >= 60) {
            MyTextTool.getBuilder(context, "我的跟读 ").append(String.valueOf(score)).setFontFamily("sans-serif").setForegroundColor(0xfff2a536).append("分").into(tv_center);
        } else {
            MyTextTool.getBuilder(context, "我的跟读 ").append(String.valueOf(score)).setFontFamily("sans-serif").setForegroundColor(0xffd45113).append("分").into(tv_center);
        }
    }
    private void getWordIdArray(){
        new ProgressExecutor<String[]>(context){

            @Override
            public String[] execute() throws Exception {
                // switchFragment indexes the result as word_id_array[num - 1], so entry 0 is the
                // id for position 1.
                return Hawk.get("all_exe_words_id_treeset");
            }

            @Override
            public void doResult(String[] s) {
               word_id_array=s;
            }
        }.start();
    }
    @Override
    protected void onResume() {
        super.onResume();
        per.start();
    }

    private void playText(String s) {
        // isPlaying makes iv_play clicks do nothing until onFinish clears it.
        isPlaying = true;
        iv_ques_play.setImageResource(R.mipmap.play_play_circle);
        XLog.e("logcat", "thisWordPath=" + thisWordPath);
        // Plays the word's own audio from thisWordPath, which switchFragment sets. Player id 1 is
        // the same id the recording playback in the rl_center handler uses.
        Mp3Player.getInstance().play(1, thisWordPath, new Mp3Player.IPlayCallback() {

            @Override
            public void onStart(MediaPlayer arg0, int id, int code) {
                // Swaps in the animation drawable and starts it; onFinish stops it and restores
                // the static icon.
                iv_play.setImageResource(R.drawable.animation_reader);
                animationDrawableBig = (AnimationDrawable) iv_play.getDrawable();
                animationDrawableBig.start();
            }

            @Override
            public void onFinish(int id, boolean success) {
                isPlaying = false;
                if (animationDrawableBig != null && animationDrawableBig.isRunning()) {
                    animationDrawableBig.stop();
                }
                iv_play.setImageResource(R.drawable.type_audio);
            }
        });
    }

    private void initTitle() {
        setToolbarTitle(title);
        setMmToolbarLeftBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    protected void initViewsIn() {
        iv_next = findViewById(R.id.iv_next);
        mProgressBarHorizontal = findViewById(R.id.pb_words);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        tv_center = findViewById(R.id.tv_center);
        rl_center = findViewById(R.id.rl_center);
        iv_ques_play = findViewById(R.id.iv_ques_play);
        iv_left = findViewById(R.id.iv_left);
        iv_play = findViewById(R.id.iv_play);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WordsActivity.this, WordFollowReadActivity.class);
                // Sends the current id twice, alone and with a trailing "#", under two keys for
                // WordFollowReadActivity.
                intent.putExtra("postion_word_ids", thisWordId + "#");
                intent.putExtra("postion_word_id", thisWordId);
                startActivity(intent);
            }
        });
        rl_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the recording path from whichever bean was loaded last, by switchFragment
                // or by the resume reload.
                thisWordRecordUrl = mWordDetailBean.getAnswered_path();
                // Clears the word-playback state and its animation before the recording plays, so
                // iv_play accepts clicks again.
                isPlaying = false;
                if (animationDrawableBig != null && animationDrawableBig.isRunning()) {
                    animationDrawableBig.stop();
                }
                iv_play.setImageResource(R.drawable.type_audio);
                XLog.e("logcat","播放音频"+thisWordRecordUrl);
                Mp3Player.getInstance().play(1, thisWordRecordUrl, new Mp3Player.IPlayCallback() {

                    @Override
                    public void onStart(MediaPlayer arg0, int id, int code) {
                        XLog.e("logcat","播放音频开始");
                        // Shows the pause icon while the recording plays; onFinish and onPause put
                        // the play icon back.
                        iv_ques_play.setImageResource(R.mipmap.play_pause_circle);
                    }

                    @Override
                    public void onFinish(int id, boolean success) {
                        XLog.e("logcat","播放音频结束");
                        iv_ques_play.setImageResource(R.mipmap.play_play_circle);
                    }
                });
            }
        });
        // Shows the position as, e.g., "3/7", with the number drawn at twice the size and "/7" in
        // gray.
        MyTextTool.getBuilder(context, "" + num).setProportion(2f).append("/" + wordsCount).setForegroundColor(getResources().getColor(R.color.gray_1)).into(tv_left);
        mProgressBarHorizontal.setMax(wordsCount);
        setLeftAndRightBottomVisibility();
        iv_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // At the last word, e.g. num 7 of 7, the click only shows a toast.
                if (num >= wordsCount) {
                    Toast.makeText(WordsActivity.this, "完成了", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (word_id_array == null) {
                        return;
                    }
                    // The label shows num + 1 before switchFragment(RIGHT) increments num itself,
                    // so 3/7 becomes 4/7 and matches the new num.
                    MyTextTool.getBuilder(context, "" + (num + 1)).setProportion(2f).append("/" + wordsCount).setForegroundColor(0xff000000).into(tv_left);
                    switchFragment(wordDetailFragment, RIGHT).commitAllowingStateLoss();
                }
            }
        });
        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the first word the click only shows a toast; otherwise the label shows num -
                // 1 before switchFragment(LEFT) decrements num.
                if (num == 1) {
                    Toast.makeText(WordsActivity.this, "没有了", Toast.LENGTH_SHORT).show();
                } else {
                    if (word_id_array == null) {
                        return;
                    }
                    MyTextTool.getBuilder(context, "" + (num - 1)).setProportion(2f).append("/" + wordsCount).setForegroundColor(0xff000000).into(tv_left);
                    switchFragment(wordDetailFragment, LEFT).commitAllowingStateLoss();
                }
            }
        });
        iv_play.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isPlaying){
                    playText(thisWord);
                }
            }
        });
    }

    private void setLeftAndRightBottomVisibility() {
        // With num 1 of 1 both arrows hide, with 1 of 5 only the back arrow hides, and with 5 of 5
        // only next hides. Any other case shows both, including num 1 with wordsCount 0.
        if (num == 1 & wordsCount == 1) {
            iv_left.setVisibility(View.GONE);
            iv_next.setVisibility(View.GONE);
        } else if (num == 1 & wordsCount > 1) {
            iv_left.setVisibility(View.GONE);
            iv_next.setVisibility(View.VISIBLE);
        } else if (num == wordsCount) {
            iv_next.setVisibility(View.GONE);
            iv_left.setVisibility(View.VISIBLE);
        } else {
            iv_next.setVisibility(View.VISIBLE);
            iv_left.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any playback through release and resets the recording icon.
        iv_ques_play.setImageResource(R.mipmap.play_play_circle);
        Mp3Player.getInstance().release();
    }

    private boolean isPlaying = false;
    private boolean isFirst = true;

    /**
     * The parameter shadows the currentFragment field; this.currentFragment is the one shown
     * before this call.
     */
    public FragmentTransaction switchFragment(Fragment currentFragment, int i) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // i is compared with LEFT and RIGHT; any other value, like
        // the 0 passed from initViews, moves nothing and sets no animation. num is 1-based and
        // decreases only while above 1.
        if (i == LEFT) {
            Log.e("logcat", "i < ii;i==" + i);
            // Keeps num at 1 or above.
            if (num > 1) {
                num--;
            }
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_left_out);
        } else if (i == RIGHT) {
            // No upper bound is applied here; the iv_next handler stops at wordsCount, and an
            // index past the array's end is caught below.
            num++;
            Log.e("logcat", "i >= ii;i==" + i);
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        }
        // The first call keeps the id from the Intent; later calls read index num - 1, e.g. num 4
        // reads word_id_array[3].
        if (isFirst) {
            isFirst = false;
        } else {
            try{
                thisWordId = word_id_array[num - 1];
            }catch (ArrayIndexOutOfBoundsException e){
                CrashReport.putUserData(context,"crashReport", e.getMessage());
                e.printStackTrace();
                finish();
            }

        }
        XLog.e("logcat", "thisWordId=" + thisWordId);
        // Queries on the calling thread. The word, score, audio path and seconds of the single
        // matching row are cached in fields for playback and display.
        mWordDetailBean = mWordsDao.queryBuilder().where(WordDetailBeanDao.Properties.Id.eq
                (thisWordId)).unique();
        thisWord = mWordDetailBean.getWord();
        score = mWordDetailBean.getAnswered_score();
        thisWordPath = mWordDetailBean.getPath();
        duration = mWordDetailBean.getAnswered_second();
        EventBus.getDefault().post(mWordDetailBean);
        // Progress is the position against the maximum wordsCount, e.g. 4 of 7.
        mProgressBarHorizontal.setProgress(num);
        setLeftAndRightBottomVisibility();
        setScoreText(mWordDetailBean.getAnswered_score());
        // On the first call wordDetailFragment is not yet added, so the initial empty Fragment is
        // hidden and the detail fragment is added under its class name. Later calls pass that same
        // fragment and take the else branch.
        if (!currentFragment.isAdded()) {    // 先判断是否被add过
            if (this.currentFragment != null) {
                transaction.hide(this.currentFragment);  // 隐藏当前的fragment，add下一个到Activity中
            }
            transaction.add(R.id.fragment, currentFragment, currentFragment.getClass().getName());
        } else {
            // 隐藏当前的fragment，显示下一个
            transaction.hide(this.currentFragment).show(currentFragment);
        }
        this.currentFragment = currentFragment;
        return transaction;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // animationDrawableBig is set only after word playback has started, so it can still be
        // null here.
        tryRecycleAnimationDrawable(animationDrawableBig);
    }
}
