/*
 * Shows a paged list of study records fetched as page N, as StudyRecordItem rows in a
 * MultiTypeAdapter. A text footer is added once the last page arrives. initData clears the list
 * and loads page 1. Scrolling near the end asks for current_page + 1 until total_pages is reached,
 * and a "taskSubmite" TaskTabEvent starts over from page 1. requestSeq makes sure only the newest
 * request's response touches the list. Pull-to-refresh stays off because canDoRefresh is false.
 */
package cn.com.velnera.frament;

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
import cn.com.velnera.multitype.StudyRecordItem;
import cn.com.velnera.multitype.StudyRecordViewBinder;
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

public class XStudyReviewFragment extends XHggPtrFragment {
    @Bind(R.id.mmRecyclerView_record)
    RecyclerView mmRecyclerView;

    private MultiTypeAdapter adapter;
    /**
     * The adapter is given this same list, so rows are added here in place and then shown by
     * notifyDataSetChanged.
     */
    Items items = new Items();

    /**
     * Holds the page number the server last reported, not the page being requested.
     */
    private int current_page;
    /**
     * 0 until the first response, so an early load-more (1 + 1 > 0) returns without a request.
     */
    private int total_pages;
    /**
     * Incremented for every request; a response is handled only if its captured number still
     * equals this.
     */
    private int requestSeq;
    @Override
    protected int attachLayoutRes() {
        return R.layout.books_activity_task_chapter_new;
    }

    @Override
    protected void initData() {
        // Old rows are cleared and shown as gone before the reload. The null check covers initData
        // running while the adapter has not been created.
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        current_page = 1;
        getDatas(true,current_page);
    }

    private boolean canDoRefresh = false; //不刷新

    private void getDatas(boolean isRefresh, int currentPage) {
        // Example: a load-more request gets seq 3; a taskSubmite event then reloads with seq 4.
        // When response 3 arrives, 3 != 4, so that page is not appended to the reset list.
        final int seq = ++requestSeq;
        ApiRequest.getRequestString(ConstantMy.urlHistory+"?page="+currentPage).execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Also returns once the fragment is detached, because the code below needs the
                // activity for the cast, getString and the toast.
                if (seq != requestSeq || getActivity() == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.body());
                    int errno = object.getInt("errno");
                    // errmsg is read even when errno is 0, so a response without it fails with a
                    // JSONException and is skipped.
                    String errmsg  = object.getString("errmsg");
                    if(errno==0){
                        showSuccess();
                        JSONObject jsonObject  = object.optJSONObject("data");
                        JSONObject pagintion = jsonObject.optJSONObject("pagination");
                        // The page counter follows the server before the empty check, so even an
                        // empty page moves it forward.
                        current_page = pagintion.optInt("current_page");
                        total_pages = pagintion.optInt("total_pages");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int length = 0;
                        if (jsonArray != null) {
                            length = jsonArray.length();
                        }
                        // An empty page adds nothing and skips the footer; onFinish then shows the
                        // empty state if the list has no rows.
                        if (length==0){
                            return;
                        }
                        for (int i = 0; i < length; i++) {
                            JSONObject itemData = jsonArray.optJSONObject(i);
                            int id = itemData.optInt("id");
                            int works_chapter_id = itemData.optInt("works_chapter_id");
                            String chapter_name = itemData.optString("chapter_name");
                            String parent_name = itemData.optString("parent_name");
                            String score = itemData.optString("score");
                            String total_score = itemData.optString("total_score");
                            int chapter_type = itemData.optInt("chapter_type");
                            int type = itemData.optInt("type");
                            String submit_time = itemData.optString("submit_time");
                            // The host activity must be a MainActivity, since it is cast and
                            // passed into every row.
                            items.add(new StudyRecordItem(((MainActivity) (getActivity())),id,chapter_name,parent_name,
                                    total_score,score,chapter_type,submit_time,type,works_chapter_id));
                        }
                        // Example: with total_pages 3, a page-3 response adds its rows and then
                        // the bottom-line text item.
                        if (currentPage == total_pages) {
                            items.add(new MyTextItem(getString(R.string.line_bottom)));
                        }
                        adapter.notifyDataSetChanged();
                    }else if (errno==10002||errno==10004){
                        Intent intent = new Intent(getActivity(), ExitActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.getContext().startActivity(intent);
                    }else{
                        ToastUtil.shortToast(getActivity(),errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Cached responses are ignored, so the list shows only network data.
            @Override
            public void onCacheSuccess(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // onFinish is not gated by seq, so any finished request, even a stale one, shows
                // the empty state while the list is empty and ends the refresh indicator.
                if (items==null||items.size()==0){
                    showEmpty();
                }
                ptrComplete();
            }
        });
    }

    //刷新一下
    @Override
    public void getEventBus(TaskTabEvent event) {
        String message = event.getMessage();
        if("taskSubmite".equals(message)){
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
                    // Example: with current_page 2 and total_pages 2, 3 > 2, so no request is
                    // made.
                    return;
                }
               getDatas(false, current_page + 1);
            }
        });
        // Every item class placed in items must be registered here; the list only ever holds
        // StudyRecordItem and MyTextItem.
        adapter = new MultiTypeAdapter();
        adapter.register(StudyRecordItem.class, new StudyRecordViewBinder());
        adapter.register(MyTextItem.class, new MyTextViewBinder());
        adapter.setItems(items);
        mmRecyclerView.setAdapter(adapter);

    }

    @Override
    protected void initRefreshLayout() {
        super.initRefreshLayout(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // canDoRefresh is never set to true here, so a pull-down never starts a refresh.
                return canDoRefresh;
            }
        });
    }
}
