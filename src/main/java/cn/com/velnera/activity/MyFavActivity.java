/*
 * Lists books from the urlBookFav endpoint in a pull-to-refresh RecyclerView. getData sends the
 * request and hands both cached and network responses to parseJson, which rebuilds the shared
 * items list as BookItem rows for the MultiTypeAdapter. A pull gesture, or a ServiceList event
 * with message 12, reloads with isRefresh true so the spinner is stopped once the response is
 * handled.
 */
package cn.com.velnera.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.eventBus.ServiceList;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.multitype.BookItem;
import cn.com.velnera.multitype.BookItemViewBinder;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavActivity extends BaseActivity {
    private TextView layoutView_title_center;
    private ImageView layoutView_title_left0;
    private Items items;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MultiTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fav);
        // Registered here and unregistered in onDestroy so ServiceList events can trigger a
        // reload.
        EventBus.getDefault().register(this);
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        layoutView_title_center = findViewById(R.id.layoutView_title_center);
        layoutView_title_left0 = findViewById(R.id.layoutView_title_left0);
        layoutView_title_center.setText(getString(R.string.my_fav));
        layoutView_title_left0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        adapter = new MultiTypeAdapter();
        recyclerView.setAdapter(adapter);

        // BookItem is registered with its binder before any items are set, because the adapter
        // picks a view binder by item class.
        adapter.register(BookItem.class, new BookItemViewBinder());
        items = new Items();

        // The first load passes false, so parseJson leaves alone the refresh spinner, which was
        // never started.
        getData(false);

        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置刷新圈的颜色变化
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(true);
            }
        });
    }

    /**
     * Both the cache and the network callbacks parse, so a cached list can appear first and then
     * be replaced, since parseJson clears items on each success. onFinish hides the loading dialog
     * however the request ends.
     */
    private void getData(final boolean isRefresh) {
        GetRequest getRequest = ApiRequest.getRequestString(ConstantMy.urlBookFav, null);
        getRequest.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                XLog.e("logcat", "onSuccess");
                parseJson(response, isRefresh);
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                XLog.e("logcat", "onCacheSuccess");
                parseJson(response, isRefresh);
            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }
        });
    }

    private void parseJson(Response<String> response, boolean isRefresh) {
        try {

            // The raw body must hold errno: with 0 the list is rebuilt, otherwise errmsg is shown
            // as a toast and the list is left as it was.
            JSONObject backData = new JSONObject(response.body());
            int errno = backData.getInt("errno");
            if (errno == 0) {
                items.clear();
                JSONObject object = backData.optJSONObject("data");
                // All four pagination fields are required; a missing one throws JSONException
                // before any book is added, after items was already cleared.
                JSONObject pageObj = object.optJSONObject("pagination");
                int current_page = pageObj.getInt("current_page");
                int per_page = pageObj.getInt("per_page");
                int total = pageObj.getInt("total");
                int total_pages = pageObj.getInt("total_pages");
                JSONArray itemsArray = object.optJSONArray("data");
                int id;
                String book_name;
                String book_pic;
                String grade_name;
                int favorite;

                if (!TextUtils.isEmpty(itemsArray.toString())) {
                    int length = itemsArray.length();
                    for (int j = 0; j < length; j++) {
                        JSONObject book = itemsArray.getJSONObject(j);
                        id = book.getInt("id");
                        book_name = book.getString("book_name");
                        book_pic = book.getString("book_pic");
                        grade_name = book.getString("grade_name");
                        // favorite is optional and defaults to 0, while id, book_name, book_pic
                        // and grade_name are required.
                        favorite = book.optInt("favorite");
                        BookItem item = new BookItem(id, book_pic, book_name, favorite, grade_name, 0);
                        items.add(item);
                    }

                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            } else {
                String errmsg = backData.getString("errmsg");
                ToastUtil.shortToast(MyFavActivity.this, errmsg);
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

        } catch (JSONException e) {
            // On a parse error the adapter is only notified and the spinner stopped; by then items
            // may be cleared or only partly filled.
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            if (isRefresh) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceList mss) {
        // Only a message value of 12 triggers a reload; other ServiceList messages are ignored.
        if (12 == mss.getMessage()) {
            getData(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
