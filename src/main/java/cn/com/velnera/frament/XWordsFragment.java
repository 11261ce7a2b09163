/*
 * Shows a pull-to-refresh, paged list of practice words that the user can select and then send to
 * a follow-read screen. initViews builds the list, adapter and button and empties the local word
 * table; initData and pull-to-refresh restart at page 1, while scrolling to the end requests the
 * next page. Each successful response is parsed, and inside a ProgressExecutor each word is
 * appended to the shared items list, stored in the local database and its id recorded in allSet
 * and Hawk. A request sequence number discards responses superseded by a later request, and
 * isLoadAll stops paging once the last page arrives.
 */
package cn.com.velnera.frament;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import cn.com.velnera.App;
import cn.com.velnera.Beans.WordDetailBean;
import cn.com.velnera.R;
import cn.com.velnera.activity.ExitActivity;
import cn.com.velnera.activity.LoginActivity;
import cn.com.velnera.activity.WordFollowReadActivity;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.eventBus.MessageEvent;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.multitype.MyTextItem;
import cn.com.velnera.multitype.MyTextViewBinder;
import cn.com.velnera.multitype.OnLoadMoreListener;
import cn.com.velnera.multitype.Square;
import cn.com.velnera.multitype.SquareViewBinder;
import cn.com.velnera.util.ActivityManager;
import cn.com.velnera.util.MyNetTool;
import cn.com.velnera.util.ProgressExecutor;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.db.dao.WordDetailBeanDao;
import com.velnera.langyinedu.entity.TaskTabEvent;
import com.velnera.langyinedu.helper.DaoHelper;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.ralrevio.base.XHggPtrFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.LinkedHashSet;
import java.util.TreeSet;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XWordsFragment extends XHggPtrFragment {

    @Bind(R.id.list)
    RecyclerView recyclerView;
    @Bind(R.id.fab)
    Button fab;
    LinearLayoutManager linearLayoutManager;
    private boolean canDoRefresh = true;
    Items items = new Items();
    MultiTypeAdapter adapter;
    /**
     * Shared by reference with SquareViewBinder and read by the button; as a TreeSet its integers
     * come out in ascending order.
     */
    private TreeSet<Integer> selectedSet;

    /**
     * Ids of parsed words as strings, in first-seen order with duplicates ignored; its size
     * decides whether onFinish shows the empty state.
     */
    private LinkedHashSet<String> allSet = new LinkedHashSet<>();
    /**
     * Set when the last page is shown; blocks paging loads until a refresh or task-submit event
     * resets it.
     */
    private boolean isLoadAll = false;
    ProgressExecutor<Items> per;
    private Context context;

    private SquareViewBinder mSquareViewBinder;

    // 用户id
    private int userid;
    // 当前页码
    private int current_page;
    // 总数
    private int total;
    // 总页数
    private int total_pages;
    /**
     * Incremented for every request; a response whose captured number differs from the current
     * value is dropped in onSuccess.
     */
    private int requestSeq;
    /**
     * Item count before a page-1 response clears the list, so the removal can be notified over the
     * old range.
     */
    private int oldContentSize;
    /**
     * Overwritten for each parsed word, so after a page it holds the last word's score.
     */
    private int score;
    /**
     * Emptied in initViews, then refilled row by row as pages are parsed.
     */
    WordDetailBeanDao insertDb;

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_x_words;
    }


    @Override
    protected void initRefreshLayout() {
        initRefreshLayout(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only while the first row is fully visible; with an empty list
                // the call returns -1 (no position), so pull-to-refresh is then refused.
                if(linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0){
                    canDoRefresh = true;
                }else{
                    canDoRefresh = false;
                }
                return canDoRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
            }
        });
    }

    @Override
    protected void initViews() {
        context = getActivity();
        // A stored user id of 0 means no login: storage, activity stack and HTTP cache are cleared
        // and the login screen opened, but the rest of this method still runs.
        userid = Hawk.get("velneraUserId", 0);
        if (userid == 0) {
            Hawk.deleteAll();
            ActivityManager.popAll();
            // 全部清空缓存
            CacheManager.getInstance().clear();
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }

        selectedSet = new TreeSet<>();

        recyclerView.setNestedScrollingEnabled(false);
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page is requested without changing the counter; only a successful
                // response sets it to the server's current_page.
                if (current_page + 1 > total_pages) {
                    return;
                }
                // Example: after page 2 of 3 is shown, current_page is 2 and page 3 is requested;
                // once the response sets it to 3, the check 4 > 3 returns early. A second scroll
                // before the reply requests page 3 again, and the newer sequence number drops the
                // older reply.
                loadData(false, current_page + 1);
            }
        });

        adapter = new MultiTypeAdapter();
        mSquareViewBinder = new SquareViewBinder(selectedSet);
        adapter.register(Square.class, mSquareViewBinder);
        adapter.register(MyTextItem.class, new MyTextViewBinder());
        recyclerView.setAdapter(adapter);
        // The adapter keeps this same Items instance, so later edits to items appear once a notify
        // call runs.
        adapter.setItems(items);
        setupFAB();

        insertDb = DaoHelper.getInstance().getWordDetailBeanDao();
        insertDb.deleteAll();
    }



    @Override
    protected void initData() {
        // Clears the last-page flag so the list can page again after this refresh.
        isLoadAll = false;
        current_page = 1;
        loadData(true, current_page);
    }

    private void loadData(final boolean isRefresh, final int currentPage) {
        XLog.e("isRefresh=" + isRefresh);
        // Only paging loads are blocked after the last page; refreshes always go through.
        if (!isRefresh && isLoadAll) {
            return;
        }

        // Any page-1 request resets the counter and empties the selection before the reply
        // arrives; the binder is handed the same, now empty, set instance.
        if (currentPage == 1) {
            current_page = 1;
            selectedSet.clear();
            mSquareViewBinder.setSelectedSet(selectedSet);
        }
        showLoadingDialog();
        final int seq = ++requestSeq;

        ApiRequest.getRequestString(ConstantMy.urlGetExeWords+"?page=" + currentPage).execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A superseded request or a fragment no longer attached to an activity
                        // ignores its reply.
                        if (seq != requestSeq || getActivity() == null) {
                            return;
                        }
                        showSuccess();
                        XLog.e("logcat", "onSuccess，currentPage=" + currentPage + ";isRefresh=" + isRefresh);
                        XLog.e("logcat", "onSuccess，response=" + response.body());
                        parsejson(response, currentPage, isRefresh);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        XLog.e("logcat", "onError，response=" + response.body());
                        MyNetTool.getNetWorkType(getActivity(), true);
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {

                    }

                    @Override
                    public void onFinish() {
                        ptrComplete();
                        hideLoadingDialog();
                        if (allSet.size() == 0) {
                            showEmpty();
                        }
                    }
                }
        );
    }

    private void parsejson(final Response<String> response, final int currentPage, final boolean isRefresh) {
        try {
            final JSONObject object = new JSONObject(response.body());
            // A missing errno, errmsg or pagination field throws JSONException, which is only
            // printed below, leaving the list unchanged.
            int errno = object.getInt("errno");
            String errmsg = object.getString("errmsg");

            if (errno == 0) {
                JSONObject data = object.getJSONObject("data");
                JSONObject pagination = data.getJSONObject("pagination");
                // The server's paging values replace the local ones; total_pages feeds both the
                // scroll guard and the last-page footer.
                current_page = pagination.getInt("current_page");
                total = pagination.getInt("total");
                total_pages = pagination.getInt("total_pages");

                final JSONArray wordList = data.getJSONArray("data");
                if (wordList == null || TextUtils.isEmpty(wordList.toString())) return;

                // Example: with 25 rows shown, a page-1 reply clears items and notifies removal of
                // rows 0 to 24.
                oldContentSize = items.size();
                if (currentPage == 1) {
                    //如果表一页记录清空
                    items.clear();
                    adapter.notifyItemRangeRemoved(0, oldContentSize);
                }

                final int length = wordList.length();

                // execute appends one Square per word to the shared items list and stores each
                // row; doResult receives that same list and refreshes the view.
                per = new ProgressExecutor<Items>(getActivity()) {
                    @Override
                    public Items execute() throws Exception {
                        for (int i = 0; i < length; i++) {
                            JSONObject wordObject = wordList.getJSONObject(i);

                            Long id = wordObject.getLong("id");
                            allSet.add(id.toString());

                            String word = wordObject.getString("word");
                            String interpretation = wordObject.getString("interpretation");
                            String pic = wordObject.getString("pic");
                            // address, score and duration use opt* and fall back to empty string
                            // or 0; the other fields and the answered object are required, and a
                            // missing one throws out of execute.
                            String address = wordObject.optString("address");
                            String example = wordObject.getString("example");
                            String phoneticSymbol = wordObject.getString("phonetic_symbol");
                            score = wordObject.optInt("score");
                            int duration = wordObject.optInt("duration");

                            JSONObject wordAnswerObject = wordObject.getJSONObject("answered");
                            int idAnswer = wordAnswerObject.getInt("id");
                            String path = wordAnswerObject.getString("path");
                            int scoreAnswer = wordAnswerObject.getInt("score");
                            String answer = wordAnswerObject.getString("answer");
                            // Each row carries the word id, text, phonetic symbol and the score
                            // from the answered object.
                            items.add(new Square(id.intValue(), word, phoneticSymbol, scoreAnswer));

                            WordDetailBean entity = new WordDetailBean(id, word, interpretation, pic, example,
                                    score, phoneticSymbol, address, duration, idAnswer, scoreAnswer, path);

                            // insertOrReplace overwrites an existing row with the same key instead
                            // of failing on it.
                            insertDb.insertOrReplace(entity);
                        }

                        // Written after every page, so the stored array grows to hold ids from all
                        // pages parsed so far.
                        Hawk.put("all_exe_words_id_treeset", allSet.toArray(new String[allSet.size()]));
                        return items;
                    }

                    @Override
                    public void doResult(Items items) {
                        if (!allSet.isEmpty()) showSuccess();
                        if (isRefresh) {
                            //下滑刷新，需要恢复isLoadAll状态
                            isLoadAll = false;
                        }

                        XLog.e("okgo", "total=" + total + ",length=" + length);
                        // Compares the requested page with the server's page count; e.g. page 3 of
                        // 3 appends the bottom text row and stops paging, while an empty result
                        // with total_pages 0 never matches.
                        if (currentPage == total_pages) {
                            items.add(new MyTextItem(getString(R.string.line_bottom)));
                            isLoadAll = true;
                        }

                        // A full refresh is used because the loop appended an arbitrary number of
                        // rows and possibly the footer.
                        adapter.notifyDataSetChanged();
                    }
                };

                per.start();

            } else if (errno == 10002 || errno == 10004) {
                // 错误码10002/10004：跳转到退出页面
                Intent intent = new Intent(context, ExitActivity.class);
                // Started from the application context, which is not an activity, so the new-task
                // flag is required.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
            } else {
                // Any other nonzero errno only shows the server's message.
                ToastUtil.shortToast(context, errmsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupFAB() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the id string with a '#' after each entry in ascending order, e.g. {3, 7}
                // gives "3#7#".
                StringBuilder sb = new StringBuilder();
                for (Integer tem : selectedSet) {
                    sb.append(tem).append("#");
                }

                XLog.e("logcat", "选择了"+sb.toString());
                // An empty selection only shows a prompt and opens nothing.
                if (selectedSet.isEmpty()) {
                    ToastUtil.shortToast(v.getContext(), "请选择单词");
                } else {
                    Intent intent = new Intent(v.getContext(), WordFollowReadActivity.class);
                    intent.putExtra("postion_word_ids", sb.toString());
                    startActivity(intent);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // The button label becomes the text of any posted MessageEvent, applied on the main
        // thread.
        fab.setText(event.getMessage());
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(TaskTabEvent event) {
        XLog.e("logcat", "练习单词刷新");
        // Only the "taskSubmite" message reloads from page 1 as a refresh; other messages are just
        // logged.
        if ("taskSubmite".equals(event.getMessage())) {
            isLoadAll = false;
            loadData(true, 1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
