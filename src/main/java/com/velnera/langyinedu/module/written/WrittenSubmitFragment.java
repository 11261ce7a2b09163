/*
 * Builds the page shown before handing in work: one section per top-level tree, each with a grid
 * of numbered cells coloured by whether that child question is fully answered, and tapping a cell
 * jumps to its fragment. The submit button saves the activity's data, loads stored answers and
 * cost time through DaoHelper and posts them with PostTask.submitBookWork. On success it opens the
 * report screen, deletes the local answers and finishes the activity; on failure it shows the
 * error. setBigTrees must be called before the view is created, and refresh re-renders every grid.
 */
package com.velnera.langyinedu.module.written;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velnera.activity.ExitActivity;
import cn.com.velnera.activity.SettingActivity;
import cn.com.velnera.activity.TheTestReportActivity;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.activity.WrittenActivity;
import com.velnera.langyinedu.db.entity.MyWorkAnswer;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.entity.SubmitParamsBean;
import com.velnera.langyinedu.entity.TaskTabEvent;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.entity.response.SubmitRespInfo;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.net.PostTask;
import com.velnera.langyinedu.view.DelayClickDelegate;
import com.velnera.langyinedu.view.UILoadDialog;
import com.garvira.lib.ui.HolderAdapter;
import com.garvira.lib.ui.UIAlert;
import com.garvira.lib.utils.DataUtils;
import com.garvira.lib.utils.notification.Notification;
import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WrittenSubmitFragment extends Fragment {

    /**
     * Top-level trees set through setBigTrees; null at view creation closes the activity.
     */
    List<ChapterData.Tree> trees;

    /**
     * One adapter per section, kept so refresh can redraw every grid.
     */
    private final List<IAdapter> adapterList = new ArrayList<>();

    public WrittenActivity getWrittenActivity() {
        return (WrittenActivity) super.getActivity();
    }

    public void setBigTrees(List<ChapterData.Tree> trees) {
        this.trees = trees;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_written_submit, container, false);
        if (trees == null) {
            getWrittenActivity().finish();
            return content;
        }
        LinearLayout subjectLayout = content.findViewById(R.id.subject_layout);
        for (ChapterData.Tree tree : trees) {
            // Each section shows the tree's stem and a grid over its childs.
            View section = View.inflate(getActivity(), R.layout.section_written_submit, null);
            subjectLayout.addView(section);
            TextView tvStem = section.findViewById(R.id.big_stem);
            GridView gridView = section.findViewById(R.id.grid_view);
            tvStem.setText(tree.stem);
            IAdapter adapter = new IAdapter(this);
            adapter.setData(tree.childs);
            gridView.setAdapter(adapter);
            adapterList.add(adapter);
        }
        // A white layout is appended after the last section.
        View view = View.inflate(getActivity(), R.layout.white, null);
        subjectLayout.addView(view);
        View submitView = content.findViewById(R.id.submit);
        // Submit goes through DelayClickDelegate with a 3000 setting, while the grid cells use its
        // default.
        submitView.setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitWork();
            }
        }, 3000));

        return content;
    }

    public void refresh() {
        for (IAdapter adapter : adapterList) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 提交作业
     */
    private void submitWork() {
        // The loading dialog is dismissed in both onSuccess and onFail.
        final UILoadDialog loadDialog = UILoadDialog.createShow(getWrittenActivity(), false);
        // 存储
        getWrittenActivity().finalStoreData();

        // finalStoreData runs first so the DaoHelper reads below see the latest answers.
        final int bookOrWork = getWrittenActivity().getBookOrWork();
        final long works_chapter_id = getWrittenActivity().getWorks_chapter_id();

        MyWorkAnswer myAnswer = DaoHelper.loadMyAnswer(bookOrWork, works_chapter_id);
        int costTime = 0;
        // No saved MyWorkAnswer means a cost time of 0.
        if (myAnswer != null) costTime = myAnswer.getCost_time();

        List<MyWorkAnswerDetail> myAnswerDetailList = DaoHelper.loadMyAnswerDetailList(bookOrWork, works_chapter_id);
        final HashMap<String, HashMap<String, String>> axBean = new HashMap<>();
        for (MyWorkAnswerDetail myAnswerDetail : myAnswerDetailList) {
            // Details with neither answer nor path are left out; one with only a path still gets
            // an entry, keyed by subject id, holding an empty map.
            if (DataUtils.isEmptyTrim(myAnswerDetail.getAnswer()) && DataUtils.isEmptyTrim(myAnswerDetail.getPath()))
                continue;
            HashMap<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(myAnswerDetail.getAnswer())) {
                map.put("answer", myAnswerDetail.getAnswer());
            }
            axBean.put(String.valueOf(myAnswerDetail.getSubject_id()), map);
        }
        // 转换成秒
        costTime = DataUtils.msToSecond(costTime);
        // cost_time is sent in seconds after msToSecond; read_type is always 0 here.
        final SubmitParamsBean paramsBean = new SubmitParamsBean();
        paramsBean.bookOrWork = bookOrWork;
        paramsBean.works_chapter_id = works_chapter_id;
        paramsBean.cost_time = costTime;
        paramsBean.read_type = 0;
        paramsBean.answer = axBean;

        PostTask.submitBookWork(paramsBean, new PostTask.IResponseCallBack<SubmitRespInfo>() {
            @Override
            protected void onSuccess(String msg, final SubmitRespInfo data) {
                // On success: dismiss the dialog, block further storing, broadcast submit_success,
                // open the report with the score fields from the response, then drop the local
                // answers.
                loadDialog.dismiss();
                ToastUtil.shortToast("提交成功");
                // 不再进行数据存储
                getWrittenActivity().disallowStore();
                Notification.sendNotification("submit_success");
                // 跳转至结果页面
                Bundle params = new Bundle();
                params.putInt("book_or_work", bookOrWork);
                params.putLong("works_chapter_id", works_chapter_id);
                params.putLong("student_score_id", data.student_score_id);
                params.putFloat("score", data.score);
                params.putFloat("total_score", data.total_score);
                params.putInt("cost_time", data.cost_time);
                // Chapter type and count come from the activity's ChapterData, not from the
                // response.
                params.putInt("chapter_type", getWrittenActivity().getChapterData().type);
                params.putInt("count", getWrittenActivity().getChapterData().count);
                getWrittenActivity().navigateTo(TheTestReportActivity.class,
                        params, getWrittenActivity().getPageTitle());
                // Local answers are deleted only after the report screen has been requested.
                DaoHelper.executeDeleteMyAnswer(bookOrWork, works_chapter_id, false);
                //作业完成后，在任务列表更新此章节的提交时间
                if (bookOrWork == 2) {
                    // For bookOrWork 2 the submit time is stored in Hawk under
                    // XTaskChapterActivity_KEY followed by the chapter id, e.g. key
                    // XTaskChapterActivity_KEY42 for chapter 42.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Hawk.put("XTaskChapterActivity_KEY" + works_chapter_id, format.format(new Date()));
                    XLog.e("存储该章节的提交时间 works_chapter_id=" + works_chapter_id);
                }
                // Tells EventBus subscribers that a task was submitted, before the activity
                // finishes.
                EventBus.getDefault().post(new TaskTabEvent("taskSubmite"));
                // 提交后 退出填写页面
                getWrittenActivity().finish();
            }

            @Override
            protected void onFail(String msg, int code, String errorMsg) {
                loadDialog.dismiss();
                // Code 10002 shows errorMsg in an alert whose confirm button signs the user out;
                // code 10004 opens ExitActivity. Both need the fragment still attached, and every
                // failure ends with a long toast of errorMsg.
                if (code == 10002 && getActivity() != null) {
                    UIAlert.alertEnter(getActivity(), errorMsg,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 退出当前账户
                                    SettingActivity.exitUser(getActivity());
                                }
                            });
                }
                if (code == 10004 && getActivity() != null) {
                    Intent intent = new Intent(getActivity(), ExitActivity.class);
                    getActivity().startActivity(intent);
                }
                ToastUtil.longToast(errorMsg);
            }
        });


    }


    @SuppressWarnings({"ConstantConditions", "deprecation"})
    static class IAdapter extends HolderAdapter<ChapterData.Tree> {
        WrittenSubmitFragment fragment;

        IAdapter(WrittenSubmitFragment fragment) {
            super(R.layout.item_written_submit);
            this.fragment = fragment;
        }

        @Override
        protected void onRecycler(HolderAdapter.ViewHolder viewHolder, final ChapterData.Tree tree, int position) {
            // Cells are numbered from 1 by grid position.
            viewHolder.setText(R.id.order, (position + 1) + "");
            // Types 6 and 9 are judged by their own children: the cell starts as corner_box7 and
            // switches to corner_box6 at the first child not fully answered; an empty child list
            // stays corner_box7.
            if (tree.subject_type == 6 || tree.subject_type == 9) {
                viewHolder.$(R.id.order).setBackgroundResource(R.drawable.corner_box7);
                for (ChapterData.Tree child : tree.getChilds()) {
                    boolean fullWritten = isFullWritten(child);
                    if (!fullWritten) {
                        viewHolder.$(R.id.order).setBackgroundResource(R.drawable.corner_box6);
                        break;
                    }
                }
            } else {
                // Other types use corner_box7 when fully answered and corner_box6 otherwise.
                if (isFullWritten(tree)) {
                    viewHolder.$(R.id.order).setBackgroundResource(R.drawable.corner_box7);
                } else {
                    viewHolder.$(R.id.order).setBackgroundResource(R.drawable.corner_box6);
                }
            }
            // 设置点击跳转
            viewHolder.$(R.id.order).setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a cell looks up the fragment index for this tree id and switches to
                    // it.
                    int fragmentIndex = fragment.getWrittenActivity().indexOfFragment(tree.id);
                    fragment.getWrittenActivity().swapToFragment(fragmentIndex);
                }
            }));
        }

        // 是否已完整作答（填空题需每个空都有答案）
        private boolean isFullWritten(ChapterData.Tree tree) {
            // Any type needs a non-blank saved answer.
            boolean isFullFill = tree.localAnswerDetail != null && !DataUtils.isEmptyTrim(tree.localAnswerDetail.getAnswer());
            // Type 4 also rejects an empty piece between, before or after a '|': "a|b" passes,
            // while "a||b", "|b" and "a|" fail.
            if (tree.subject_type == 4) {
                return isFullFill
                        && !tree.localAnswerDetail.getAnswer().contains("||")
                        && !tree.localAnswerDetail.getAnswer().startsWith("|")
                        && !tree.localAnswerDetail.getAnswer().endsWith("|");
            }
            return isFullFill;
        }

    }
}
