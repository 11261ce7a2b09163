/*
 * Shows a paged history of checked homework in a RecyclerView, loading it page by page from the
 * work-history endpoint. initData empties the shared Items list and requests page 1. Scrolling
 * near the end asks for the next page, and a matching TaskTabEvent restarts from page 1. Each
 * successful response appends one ReviewItem per work followed by its chapter rows, plus a
 * bottom-line row once the final page arrives. The adapter built in initViews reads the same Items
 * instance, so getDatas only has to mutate it and notify. Pull-to-refresh is disabled.
 */
package com.ralrevio.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import cn.com.velnera.App;
import cn.com.velnera.R;
import cn.com.velnera.activity.ExitActivity;
import cn.com.velnera.activity.MainActivity;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.multitype.MyTextItem;
import cn.com.velnera.multitype.MyTextViewBinder;
import cn.com.velnera.multitype.OnLoadMoreListener;
import cn.com.velnera.multitype.ReviewChapterItem;
import cn.com.velnera.multitype.ReviewItem;
import cn.com.velnera.multitype.ReviewItemChapterViewBinder;
import cn.com.velnera.multitype.ReviewItemViewBinder;
import cn.com.velnera.util.ToastUtil;

import com.velnera.langyinedu.entity.TaskTabEvent;
import com.lzy.okgo.model.Response;
import com.ralrevio.base.XHggPtrFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe:作业检查页
 */
public class XWorkReviewFragment extends XHggPtrFragment {

    @Bind(R.id.mmRecyclerView_record)
    RecyclerView mmRecyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Owned by this fragment and handed to the adapter in initViews. Only initData clears it;
     * otherwise every loaded page appends to it.
     */
    Items items=new Items();

    /**
     * Last page the server confirmed. It changes only on a successful response, and onLoadMore
     * reads it to pick the next page.
     */
    private int current_page = 0;
    /**
     * Stays 0 until the first response, so onLoadMore does nothing before then (for example 1 + 1
     * > 0).
     */
    private int total_pages;
    /**
     * Incremented by every getDatas call; a response is applied only if no newer request was
     * started after it.
     */
    private int requestSeq;
    private boolean canDoRefresh = true;



    @Override
    protected void initData() {
        items.clear();
        // adapter is created in initViews, so this check covers a call made before it exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        current_page = 1;
        getDatas(true,current_page);
    }


    /**
     * The current_page parameter shadows the field. Inside the callback the plain name means the
     * requested page, and the field is reached through XWorkReviewFragment.this.
     */
    private void getDatas(boolean isOnCreate, int current_page) {
        final int seq = ++requestSeq;
        //获取网络请求并发送
        ApiRequest.getRequestString(ConstantMy.urlWorkHistory + "?page=" + current_page).execute(new MyStringCallback() {
            @Override
            public void onCacheSuccess(Response<String> response) {

            }

            @Override
            public void onSuccess(Response<String> response) {
                // Drops responses superseded by a later request, such as an older page arriving
                // after initData restarted at page 1. Also drops responses that arrive after the
                // fragment has left its activity.
                if (seq != requestSeq || getActivity() == null) {
                    return;
                }
                ApiRequest.parJson(getContext(), response.body());
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int errno = jsonObject.getInt("errno");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errno == 0) {
                        //请求成功
                        showSuccess();
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONObject pagination = data.optJSONObject("pagination");
                        XWorkReviewFragment.this.current_page = pagination.optInt("current_page");
                        XWorkReviewFragment.this.total_pages = pagination.optInt("total_pages");
                        JSONArray jsonArray = data.getJSONArray("data");
                        int length = jsonArray != null ? jsonArray.length() : 0;
                        // An empty page adds nothing and skips the adapter notification.
                        if (length == 0) {
                            return;
                        }
                        for(int i=0;i<length;i++){
                            JSONObject data_object = jsonArray.getJSONObject(i);
                            String work_name = data_object.optString("work_name");
                            int id = data_object.optInt("id");
                            String msg = data_object.optString("msg");
                            String complete_time = data_object.optString("complete_time");
                            ReviewItem reviewItem=new ReviewItem(id,work_name,complete_time,msg);
                            items.add(reviewItem);
                            JSONArray chapter_array = data_object.getJSONArray("chapter");
                            int length_chapter_array = chapter_array.length();
                            for (int j=0;j<length_chapter_array;j++){
                                JSONObject jsonObjectTask = chapter_array.getJSONObject(j);
                                int id1 = jsonObjectTask.optInt("id");
                                String name = jsonObjectTask.optString("name");
                                String score = jsonObjectTask.optString("score");
                                String total_score = jsonObjectTask.optString("total_score");
                                int type = jsonObjectTask.optInt("type");
                                long student_score_id = jsonObjectTask.optLong("student_score_id");
                                // The cast requires the hosting activity to be MainActivity.
                                items.add(new ReviewChapterItem((MainActivity) getActivity(), id1,name,total_score,score,type,0,student_score_id));
                            }
                        }
                        // Compares the requested page with the total just read; for example,
                        // loading page 3 of 3 appends the bottom-line row.
                        if (current_page== total_pages) {
                            items.add(new MyTextItem(getString(R.string.line_bottom)));
                        }
                        adapter.notifyDataSetChanged();
                    } else if (errno == 10002||errno == 10004) {
                        // Error codes 10002 and 10004 open ExitActivity. NEW_TASK is needed
                        // because it is started from the application context rather than an
                        // activity.
                        Intent intent = new Intent(App.getContext(), ExitActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.getContext().startActivity(intent);
                    } else {
                        ToastUtil.shortToast(getActivity(), errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // Unlike onSuccess this has no sequence check, so every request, stale or not,
                // calls ptrComplete. It also shows the empty state when nothing is loaded.
                if (items==null||items.size()==0){
                    showEmpty();
                }
                ptrComplete();
            }
        });
    }

    @Override
    public void getEventBus(TaskTabEvent event) {
        // A submitted-task event reloads the list from page 1.
        if ("taskSubmite".equals(event.getMessage())) {
            initData();
        }
    }


    @Override
    protected void initViews() {
        mmRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mmRecyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page is requested without changing the counter; only a successful
                // response sets it to the server's current_page.
                if (current_page + 1 > total_pages) {
                    // Past the last page: with current_page 2 and total_pages 2, page 3 is not
                    // requested.
                    return;
                }
                getDatas(false,current_page + 1);
            }
        });

        adapter = new MultiTypeAdapter();
        adapter.register(ReviewItem.class, new ReviewItemViewBinder());  //题目
        adapter.register(ReviewChapterItem.class, new ReviewItemChapterViewBinder());  //章节
        adapter.register(MyTextItem.class, new MyTextViewBinder());  //底部线
        // The adapter keeps this same list, which is why getDatas can append to items and just
        // call notifyDataSetChanged.
        adapter.setItems(items);
        mmRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initRefreshLayout() {
        initRefreshLayout(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false keeps pull-to-refresh from ever starting, so onRefreshBegin
                // stays empty.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.books_activity_task_chapter_new;
    }
}
