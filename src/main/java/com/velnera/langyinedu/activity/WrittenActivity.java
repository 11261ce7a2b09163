/*
 * Runs the online answering screen for one chapter. It numbers the question tree, attaches locally
 * stored answers to it, and flattens it into one ViewPager page per big question and sub-question,
 * plus a final submit page. After a three-second delay, a timer started in onStart compares each
 * question's in-memory answer with the database every three seconds and writes only new or changed
 * ones. onStop cancels that timer and, on a background thread, does a last answer store and adds
 * the elapsed time. loadData uses the adapter built in initVariables to open either the submit
 * page or the saved page. Fragments call back through setLastFragmentIndex, disallowStore,
 * indexOfFragment and swapToFragment.
 */
package com.velnera.langyinedu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.dailog.CommonBaseDialog;
import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.db.entity.MyWorkAnswer;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.helper.HtmlUtils;
import com.velnera.langyinedu.module.written.BriefFragment;
import com.velnera.langyinedu.module.written.ComplexFragment;
import com.velnera.langyinedu.module.written.FillFragment;
import com.velnera.langyinedu.module.written.RadioFragment;
import com.velnera.langyinedu.module.written.StemFragment;
import com.velnera.langyinedu.module.written.WrittenAdapter;
import com.velnera.langyinedu.module.written.WrittenSubmitFragment;
import com.velnera.langyinedu.module.written.base.WrittenBaseFragment;
import com.velnera.langyinedu.view.DelayClickDelegate;
import com.garvira.lib.utils.VariousParamsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 在线作答
 */
public class WrittenActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Delay and period, in milliseconds, of the timer that saves changed answers.
     */
    private static final int CHECK_ANSWER_CHANGED_DURATION = 3000;
    ViewPager viewPager;
    View bottomLayout;
    WrittenAdapter adapter;
    /**
     * Page index set by fragments through setLastFragmentIndex, saved as lastUnanswerBigIndex and
     * passed back to setCurrentItem in loadData.
     */
    private int bigSubjectIndex = 0;
    /**
     * Answers loaded at start; assembleLocalAnswer removes matches from a copy, so this list
     * itself stays whole.
     */
    private List<MyWorkAnswerDetail> myAnswerDetailList;
    private long works_chapter_id;
    /**
     * A value of 1 makes new answers store the chapter id as chapter_id; any other value stores it
     * as works_chapter_id.
     */
    private int bookOrWork;
    ImageView rightIcon;
    // 是否需要存储作答信息
    private boolean store = true;
    private ChapterData chapterData;
    /**
     * Count of non-stem pages, fixed once the adapter is built.
     */
    private int totalProgress;
    /**
     * Start of the current timing span; reset in onStart and after each storeCostTime.
     */
    private long startTime;
    /**
     * Recreated in onStart, then cancelled and nulled in onStop.
     */
    private Timer timer;
    /**
     * Flattened page list whose positions match adapter pages, so a result of indexOfFragment can
     * go straight to swapToFragment.
     */
    private List<ChapterData.Tree> expandTrees;

    @Deprecated
    public void setAnswerChanged(boolean changed) {
    }

    /**
     * Once called, timer ticks, the onStop store and the cost-time update all skip saving.
     */
    public void disallowStore(){
        store=false;
    }
    public void setLastFragmentIndex(int index){
        bigSubjectIndex=index;
    }

    public int getBookOrWork() {
        return bookOrWork;
    }

    public long getWorks_chapter_id() {
        return works_chapter_id;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public ChapterData getChapterData() {
        return chapterData;
    }

    /**
     * Prefixes stems with numbering and attaches stored answers. Big questions get a Chinese
     * numeral plus "、". Small questions are numbered across the whole chapter because smallIndex
     * is never reset, so three children under the first big question make the next big question's
     * first child "4.". Children of types 6 and 9 restart at "(1)" for each parent. Stems are
     * prefixed again on every call, so this runs once.
     */
    private void assembleLocalAnswer() {
        if (chapterData == null || chapterData.data == null) {
            return;
        }
        List<ChapterData.Tree> bigTrees = chapterData.data;
        // Matched records are removed from the copy, so each stored record is attached to at most
        // one question.
        List<MyWorkAnswerDetail> localDetailList = new ArrayList<>(myAnswerDetailList);
        // Reused probe carrying only a subject id; indexOf then finds a record through
        // MyWorkAnswerDetail.equals.
        MyWorkAnswerDetail temp = new MyWorkAnswerDetail();
        int bigIndex = 0;
        int smallIndex = 0;
        for (ChapterData.Tree bigTree : bigTrees) {
            bigIndex++;
            bigTree.stem = HtmlUtils.toChineNo(bigIndex) + "、" + bigTree.stem;
            for (ChapterData.Tree smallTree : bigTree.getChilds()) {
                smallIndex++;
                smallTree.stem = smallIndex + "." + smallTree.stem;

                // Types 6 and 9 are compound questions whose answers belong to their children, so
                // only the children are matched.
                if (smallTree.subject_type == 6 || smallTree.subject_type == 9) {
                    int complexIndex = 0;
                    for (ChapterData.Tree complexTree : smallTree.getChilds()) {
                        complexIndex++;
                        complexTree.stem = "(" + complexIndex + ")" + complexTree.stem;

                        temp.setSubject_id(complexTree.id);
                        int index = localDetailList.indexOf(temp);
                        if (index >= 0) {
                            MyWorkAnswerDetail myWorkAnswerDetail = localDetailList.remove(index);
                            complexTree.localAnswerDetail = myWorkAnswerDetail;
                        }
                    }
                } else {
                    temp.setSubject_id(smallTree.id);
                    int index = localDetailList.indexOf(temp);
                    if (index >= 0) {
                        MyWorkAnswerDetail myWorkAnswerDetail = localDetailList.remove(index);
                        smallTree.localAnswerDetail = myWorkAnswerDetail;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it asks first.
        showExitDialog();
    }

    private void showExitDialog() {
        CommonBaseDialog.showDialog2Button(context)
                .setConfirm(getString(R.string.ok_save))
                .setTitle("提示")
                .setContent(getString(R.string.confirm_back_work))
                .setViewListenerButton(new CommonBaseDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, int viewId) {
                        switch (viewId) {
                            case R.id.confirm:
                                // Finishing leads to onStop, which does the final save, so the
                                // confirm button saves without calling anything here.
                                finish();
                                dialog.dismiss();
                                break;
                            case R.id.cancel:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
    }

    /**
     * 判断答案是否更改并存储答案数据
     */
    private void checkOrStoreData() {
        // Called both from the Timer thread and from the thread started in onStop.
        if (!store) return;

        List<MyWorkAnswerDetail> changedAnswers = new ArrayList<>();
        // Reloaded on every run, so an answer inserted on an earlier tick compares equal
        // afterwards and is not written twice.
        List<MyWorkAnswerDetail> myAnswerDetailList = DaoHelper.loadMyAnswerDetailList(bookOrWork, works_chapter_id);

        ChapterData chapterData = this.chapterData;
        for (ChapterData.Tree bigTree : chapterData.data) {
            for (ChapterData.Tree smallTree : bigTree.getChilds()) {
                if (smallTree.subject_type == 6 || smallTree.subject_type == 9) {
                    for (ChapterData.Tree complexTree : smallTree.getChilds()) {
                        addChangedAnswer(myAnswerDetailList, complexTree.localAnswerDetail, changedAnswers);
                    }
                } else {
                    addChangedAnswer(myAnswerDetailList, smallTree.localAnswerDetail, changedAnswers);
                }
            }
        }

        if (!changedAnswers.isEmpty()) {
            // Checked again because disallowStore can run on the UI thread while this loop runs on
            // a worker thread.
            if (!store) return;
            // All changed records are written in one transaction.
            DaoHelper.getInstance().getMyWorkAnswerDetailDao().insertOrReplaceInTx(changedAnswers);
            log_i("storeData=>" + changedAnswers);
        }
    }

    /**
     * Adds the milliseconds since startTime to the stored cost_time and saves the page index,
     * creating the record if none exists. For example, startTime 10 000 and now 70 000 adds 60 000
     * to whatever was stored.
     */
    private void storeCostTime() {
        MyWorkAnswer myWorkAnswer = DaoHelper.loadMyAnswer(bookOrWork, works_chapter_id);
        int costTime = (int) (System.currentTimeMillis() - startTime);
        if (myWorkAnswer != null) {
            myWorkAnswer.setLastUnanswerBigIndex(bigSubjectIndex);
            myWorkAnswer.setCost_time(myWorkAnswer.getCost_time() + costTime);
            DaoHelper.getInstance().getMyWorkAnswerDao().update(myWorkAnswer);
        } else {
            myWorkAnswer = DaoHelper.createMyAnswer(bookOrWork, works_chapter_id);
            myWorkAnswer.setLastUnanswerBigIndex(bigSubjectIndex);
            myWorkAnswer.setCost_time(costTime);
            DaoHelper.getInstance().getMyWorkAnswerDao().insert(myWorkAnswer);
        }

        // Restarting the span keeps a later call from counting the same time twice.
        startTime = System.currentTimeMillis();
        log_w("store_cost_time = " + costTime);
    }

    /**
     * Finds a stored record equal to the in-memory detail. If one exists and the answer text
     * differs, which TextUtils.equals judges with two nulls counting as equal, the new text is
     * copied into the stored record and that record is queued, keeping its own identity. If none
     * exists, the detail is tagged with the chapter id in the field chosen by bookOrWork, the
     * other field is set to 0, and the detail itself is queued.
     */
    private void addChangedAnswer(List<MyWorkAnswerDetail> myAnswerDetailList,
                                  MyWorkAnswerDetail detail, List<MyWorkAnswerDetail> changedAnswers) {
        if (detail == null) {
            return;
        }
        int indexOfExists = myAnswerDetailList.indexOf(detail);
        if (indexOfExists >= 0) {
            // 作答记录存在比较是否更改
            MyWorkAnswerDetail exists = myAnswerDetailList.get(indexOfExists);
            if (!TextUtils.equals(detail.getAnswer(), exists.getAnswer())) {
                // 更改去存储
                exists.setAnswer(detail.getAnswer()); // 覆盖更新本地答案信息
                changedAnswers.add(exists);
            }
        } else {
            // 作答记录不存在添加数据
            if (bookOrWork == 1) {
                detail.setChapter_id(works_chapter_id);
                detail.setWorks_chapter_id(0L);
            } else {
                detail.setWorks_chapter_id(works_chapter_id);
                detail.setChapter_id(0L);
            }
            changedAnswers.add(detail);
        }
    }

    @Override
    protected void initVariables(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_written_subject, "");
        XLog.e("在线作答initVariables ");
        viewPager = findViewById(R.id.view_pager);
        bottomLayout = findViewById(R.id.bottom_layout);
        // Hidden at first; onPageSelected decides its visibility from then on.
        bottomLayout.setVisibility(View.GONE);
        rightIcon = getTitleBar().addIcon(R.mipmap.ic_last_page);
        rightIcon.setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the submit page, which is always the last adapter item.
                viewPager.setCurrentItem(adapter.getCount()-1,false);
            }
        }));
        findViewById(R.id.last).setOnClickListener(new DelayClickDelegate(this));
        findViewById(R.id.next).setOnClickListener(new DelayClickDelegate(this));

        // 获章节ID
        works_chapter_id = getExtras().getLong("works_chapter_id");
        // 判断是章节练习还是作业
        bookOrWork = getExtras().getInt("book_or_work");
        // 获取小题信息
        chapterData = getExtras().getParcelable("chapterData");
        // 获取本地存储的信息
        myAnswerDetailList = DaoHelper.loadMyAnswerDetailList(bookOrWork, works_chapter_id);
        // Must run before expandChapterData and fragment creation so fragments receive numbered
        // stems and attached answers.
        assembleLocalAnswer();

        // 展开章节树为标准tree
        expandTrees = expandChapterData();
        // 设置章节题目适配
        adapter = new WrittenAdapter(getSupportFragmentManager());
        int viewPagerIndex = 0;
        int currProgress = 0;
        // Page type by subject_type: 0 stem, 6 or 9 compound, 4 fill-in, 1 to 3 choice, anything
        // else brief answer.
        for (ChapterData.Tree smallTree : expandTrees) {
            WrittenBaseFragment fragment;
            final int subject_type = smallTree.subject_type;
            if (subject_type == 0) {
                fragment = new StemFragment();
            } else if (subject_type == 6 || subject_type == 9) {
                fragment = new ComplexFragment();
            } else if (subject_type == 4) {
                fragment = new FillFragment();
            } else if (VariousParamsUtils.inArray(subject_type, 1, 2, 3)) {
                fragment = new RadioFragment();
            } else {
                fragment = new BriefFragment();
            }

            // Only non-stem pages advance progress. For stem, q1, q2, stem, q3 the values are 0,
            // 1, 2, 2, 3, giving a total of 3.
            if (subject_type != 0) {
                currProgress++;
            }
            fragment.setIndexOfFragments(viewPagerIndex);
            fragment.setCurrProgress(currProgress);

            fragment.setTree(smallTree);
            adapter.addItem(fragment);
            viewPagerIndex++;
        }
        totalProgress = currProgress;

        // Added after the loop and outside expandTrees, so the adapter count is expandTrees.size()
        // + 1.
        WrittenSubmitFragment submitFragment = new WrittenSubmitFragment();
        submitFragment.setBigTrees(chapterData.data);
        adapter.addItem(submitFragment);

        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The last-page icon is hidden on the submit page itself.
                rightIcon.setVisibility(position == adapter.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
                int currentItem = viewPager.getCurrentItem();
                Fragment currFragment = adapter.getItem(currentItem);
                // The submit page is refreshed on each visit so it reflects the current answers.
                // The bar is gone there, invisible on stems so it keeps its space, and visible
                // elsewhere.
                if (currFragment instanceof WrittenSubmitFragment) {
                    bottomLayout.setVisibility(View.GONE);
                    ((WrittenSubmitFragment) currFragment).refresh();
                } else if (currFragment instanceof StemFragment) {
                    bottomLayout.setVisibility(View.INVISIBLE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis(); // 记录开始时间

        // Cancelling any earlier timer prevents two timers from saving at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The task runs on the Timer's own thread, not the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkOrStoreData();
            }
        }, CHECK_ANSWER_CHANGED_DURATION, CHECK_ANSWER_CHANGED_DURATION);
    }

    @Override
    protected void onStop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if(store) {
            // The final save runs off the main thread, and onStop returns without waiting for it.
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    finalStoreData();
                }
            });
            thread.start();
        }
        super.onStop();
    }

    /**
     * 最后存储刷新的数据
     */
    public void finalStoreData() {
        // Answers are saved before time and page index.
        checkOrStoreData();
        storeCostTime();
    }

    @Override
    protected void loadData() {
        // The write_submit_page extra opens straight at submit. Otherwise the screen resumes only
        // when a stored index above 0 exists, so page 0 never shows the resume toast.
        if (getExtras().getBoolean("write_submit_page")) {
            viewPager.setCurrentItem(adapter.getCount() - 1, false);
        } else {
            MyWorkAnswer myWorkAnswer = DaoHelper.loadMyAnswer(bookOrWork, works_chapter_id);
            if (myWorkAnswer != null) {
                bigSubjectIndex = myWorkAnswer.getLastUnanswerBigIndex();
                if (bigSubjectIndex > 0) { // 有记录则继续做
                    Toast toast = Toast.makeText(this, R.string.str_record_continue_tips, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                    startExam();
                }
            }
        }
    }

    /**
     * 已经做过,将viewpager直接滑动到上次做过的题目的位置,继续往后做
     */
    private void startExam() {
        // Uses the smooth-scroll form of setCurrentItem, unlike the other jumps in this class.
        viewPager.setCurrentItem(bigSubjectIndex);
    }

    /**
     * 展开章节树为标准列表
     */
    private List<ChapterData.Tree> expandChapterData() {
        // Each big question is followed by its children. A big question with no children is
        // skipped entirely and gets no stem page.
        List<ChapterData.Tree> expands = new ArrayList<>();
        List<ChapterData.Tree> trees = chapterData.data;
        for (ChapterData.Tree tree : trees) {
            List<ChapterData.Tree> smallTrees = tree.getChilds();
            if (smallTrees.size()<=0){
                //题干没有小题数据！
                continue;
            }
            int subject_type = smallTrees.get(0).subject_type;
            if (subject_type == 6 || subject_type == 9) {
                expands.add(tree);
                expands.addAll(smallTrees);
            } else {
                expands.add(tree);
                expands.addAll(smallTrees);
            }
        }
        return expands;
    }

    /**
     * Linear search over expandTrees that returns the page index, or -1 if not found. Children of
     * compound questions are not in the list, so their ids return -1.
     */
    public int indexOfFragment(long subject_id) {
        int index = 0;
        int count = expandTrees.size();
        for (; index < count; index++) {
            if (subject_id == expandTrees.get(index).id) return index;
        }
        return -1;
    }

    public void swapToFragment(int position) {
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void onClick(View v) {
        // Any click other than next moves back.
        lastOrNextSubject(v.getId() == R.id.next);
    }

    /**
     * Compound pages step through their own children, while stem and submit pages ignore the
     * buttons. Other pages move one page, and a request for -1 or past the end is clamped by
     * ViewPager.
     */
    public void lastOrNextSubject(boolean next) {
        int currentItem = viewPager.getCurrentItem();
        Fragment currFragment = adapter.getItem(currentItem);
        if (currFragment instanceof ComplexFragment) {
            ((ComplexFragment) currFragment).lastOrNextSubject(next);
        } else if (currFragment instanceof StemFragment || currFragment instanceof WrittenSubmitFragment) {
            // do nothing
        } else {
            viewPager.setCurrentItem(next ? (currentItem + 1) : (currentItem - 1));
        }
    }
}
