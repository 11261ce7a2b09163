/*
 * Lists the child chapters of one chapter and opens the ranking screen for whichever child is
 * tapped. initViews creates the adapter and its click handler. initData depends on that adapter
 * already existing; it sets the title and adds the chapter list carried in the intent. The tapped
 * chapter's id is passed on as a string extra under the key that XRankingActivity reads first.
 */
package com.ralrevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.velnera.R;

import com.ralrevio.adapter.XReviewChapterAdapter;
import com.ralrevio.api.bean.WorkBean;
import com.ralrevio.base.XHggSwipeActivity;
import com.ralrevio.utils.ActivityUtil;
import com.ralrevio.utils.BaseTools;

import java.util.ArrayList;

public class XReviewChapterActivity extends XHggSwipeActivity {


    @Bind(R.id.mmBookName)
    TextView mmBookName;
    @Bind(R.id.mmRecyclerView)
    RecyclerView mmRecyclerView;

    private XReviewChapterAdapter mAdapter;

    @Override
    protected int attachLayoutRes() {
        return R.layout.books_activity_task_chapter;
    }

    @Override
    protected void initViews() {
        mmRecyclerView.setNestedScrollingEnabled(false);
        mmRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new XReviewChapterAdapter();
        mAdapter.bindToRecyclerView(mmRecyclerView);
        // One Bundle is shared by every click, and each click overwrites the same key, so it never
        // carries a stale id.
        final Bundle bundle = new Bundle();
        //Item子控件点击：打开对应章节的排行榜
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            //防双击
            BaseTools.noDoubleClick(view);
            // The adapter's data is cast to WorkBean.Data.Chapter, which matches the list that
            // initData adds.
            String mChildChapterId = String.valueOf(((WorkBean.Data.Chapter) mAdapter.getData().get(position)).getId());
            bundle.putString("com.ralrevio.api.constant.bundleworksChapterId", mChildChapterId);
            ActivityUtil.next(getActivity(), XRankingActivity.class, bundle);

        });

    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        String chapter_name = intent.getStringExtra("com.ralrevio.api.constant.bundlechapterName");
        mmBookName.setText(chapter_name);
        ArrayList<WorkBean.Data.Chapter> childList = getIntent().getParcelableArrayListExtra("com.ralrevio.api.constant.bundlechildChapterName");
        mAdapter.addData(childList);

    }


}
