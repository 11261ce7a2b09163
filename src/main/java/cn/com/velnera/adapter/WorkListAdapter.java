/*
 * Fills each homework row from a WorkCatalog bean with the release time, the work name, and a
 * status area whose look depends on is_received. Unreceived work shows a fixed "未完成" label, the
 * first chapter's score and a score icon. Other work shows the first chapter's total score, its
 * score and its cost time divided by 60. Only the first chapter of a bean is ever read. A
 * RefreshCallBack can be stored through the setter.
 */
package cn.com.velnera.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.velnera.Beans.WorkListData;
import cn.com.velnera.R;
import cn.com.velnera.base.SimpleBaseAdapter;

import java.util.List;

public class WorkListAdapter extends SimpleBaseAdapter<WorkListData.WorkData.WorkCatalog> {

    public void setRefreshCallBack(RefreshCallBack refreshCallBack) {
        this.refreshCallBack = refreshCallBack;
    }

    private RefreshCallBack refreshCallBack;

    public WorkListAdapter(Context context, List<WorkListData.WorkData.WorkCatalog> data) {
        super(context, data);
    }

    @Override
    public void getItemData(final int position, View view, ViewHolder holder) {
        ViewItemHolder vHolder = (ViewItemHolder) holder;
        WorkListData.WorkData.WorkCatalog bean = data.get(position);
        vHolder.txtViewWorkListReleaseTime.setText(bean.getRelease_time());
        vHolder.txtViewWorkListWorkName.setText(bean.getWork_name());

        //这里作业状态
        int is_received = bean.getIs_received();
        // Only 0 counts as not received; any other value, including a negative one, takes the else
        // branch.
        if (is_received == 0) {
            vHolder.imgViewWorkListStateLayout.setBackground(ContextCompat.getDrawable(context, R.mipmap.logo_work_state_no));
            vHolder.imgViewWorkListState.setText("未完成");
            int score = 0;
            // The score stays 0 when the chapter list is null or empty, so such a row reads "0分".
            if (bean.getChapter() != null && bean.getChapter().size() != 0) {
                score = bean.getChapter().get(0).getScore();
            }
            vHolder.imgViewWorkListScore.setText(String.valueOf(score) + "分");

            // The text is cleared and the score icon is drawn as the background. The else branch
            // reverses both steps, so a holder that is reused for the other state does not mix the
            // two looks.
            vHolder.txtViewWorkListTotalScore.setText(null);
            vHolder.txtViewWorkListTotalScore.setBackgroundResource(R.mipmap.score_icon);
        } else {
            vHolder.imgViewWorkListStateLayout.setBackground(ContextCompat.getDrawable(context, R.mipmap.logo_work_state));
            // With a null or empty chapter list the received row shows zeros.
            boolean hasChapter = bean.getChapter() != null && bean.getChapter().size() != 0;
            // In this state the label shows the first chapter's total score instead of a status
            // word, so a total score of 100 is shown as "100".
            vHolder.imgViewWorkListState.setText(hasChapter ? String.valueOf(bean.getChapter().get(0).getTotal_score()) : "0");
            vHolder.imgViewWorkListScore.setText((hasChapter ? String.valueOf(bean.getChapter().get(0).getScore()) : "0") + "分");

            vHolder.txtViewWorkListTotalScore.setBackground(null);
            // The first chapter's cost time is divided by 60 and "分中" is appended; with no
            // chapters the text is "0分中".
            vHolder.txtViewWorkListTotalScore.setText(hasChapter ? bean.getChapter().get(0).getCost_time() / 60 + "分中" : "0分中");
        }
    }

    @Override
    public ViewHolder getVewHolder(View view) {
        return new ViewItemHolder(view);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_work_list;
    }


    public class ViewItemHolder extends ViewHolder {
        @Bind(R.id.imgView_work_list_line)
        public ImageView imgViewWorkListLine;
        @Bind(R.id.txtView_work_list_release_time)
        public TextView txtViewWorkListReleaseTime;
        @Bind(R.id.imgView_work_icon)
        public ImageView imgViewWorkIcon;
        @Bind(R.id.txtView_work_list_work_name)
        public TextView txtViewWorkListWorkName;
        @Bind(R.id.txtView_work_list_total_score)
        public TextView txtViewWorkListTotalScore;
        @Bind(R.id.imgView_work_list_state)
        public TextView imgViewWorkListState;
        @Bind(R.id.layoutView_work_score_bg)
        public RelativeLayout imgViewWorkListStateLayout;
        @Bind(R.id.imgView_work_list_score)
        public TextView imgViewWorkListScore;

        public ViewItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives a row position. The adapter only keeps the instance passed to setRefreshCallBack.
     */
    public interface RefreshCallBack {
        void update(int position);
    }
}
