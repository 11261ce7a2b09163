/*
 * Shows a pull-to-refresh list of book-mall service packages fetched from the service-list
 * endpoint. onCreate builds the RecyclerView with a MultiTypeAdapter that renders BookMallItem
 * rows and loads once. A swipe, or a ServiceList event whose message is 12, loads again. getData
 * sends the request and routes both network and cached replies into parseJson, which rebuilds the
 * shared items list and uses getPriceText to turn each prices array into one label. onFinish hides
 * the loading dialog and, on reloads, stops the spinner.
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
import cn.com.velnera.multitype.BookMallItem;
import cn.com.velnera.multitype.BookMallItemViewBinder;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;

import com.lzy.okgo.model.Response;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookMallActivity extends BaseActivity {
    private ImageView layoutView_title_left0;
    private TextView layoutView_title_center;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MultiTypeAdapter adapter;
    /**
     * Backing list handed to the adapter; parseJson clears and refills it on each successful
     * reply, so rows from an earlier load never pile up.
     */
    private Items items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // Registered here and unregistered in onDestroy, so onEvent gets ServiceList posts only
        // while this activity exists.
        EventBus.getDefault().register(this);
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        layoutView_title_center = findViewById(R.id.layoutView_title_center);
        layoutView_title_left0 = findViewById(R.id.layoutView_title_left0);
        layoutView_title_center.setText(getString(R.string.book_mall));
        layoutView_title_left0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        swipeRefreshLayout= findViewById(R.id.swipe_refresh_layout);
        adapter = new MultiTypeAdapter();
        recyclerView.setAdapter(adapter);
        adapter.register(BookMallItem.class, new BookMallItemViewBinder());
        items = new Items();
        // The first load passes false, so onFinish leaves the spinner alone; only a pull or an
        // event passes true.
        getData(false);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(true);
            }
        });
    }

    private void getData(final boolean isRefresh) {
        ApiRequest.getRequestString(ConstantMy.urlServiceList, null)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        XLog.e("logcat", "onSuccess");
                        parseJson(response,isRefresh);
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        XLog.e("logcat", "onCacheSuccess");
                        parseJson(response,isRefresh);
                    }

                    @Override
                    public void onFinish() {
                        hideLoadingDialog();
                        if (isRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * errno 0 rebuilds the list from data.data; any other errno shows errmsg in a toast and leaves
     * the current rows. A JSONException is only printed, and the adapter is not updated.
     */
    private void parseJson(Response<String> response,boolean isRefresh) {
        try {
            JSONObject json = new JSONObject(response.body());
            int errno = json.getInt("errno");
            if (0 == errno) {
                items.clear();
                JSONObject object = json.optJSONObject("data");
                JSONObject jsonObject = object.optJSONObject("pagination");

                // getInt throws when a key is missing, which ends the whole parse, whereas the
                // optInt and optString reads below fall back to 0 or an empty string.
                int current_page = jsonObject.getInt("current_page");
                int per_page = jsonObject.getInt("per_page");
                int total = jsonObject.getInt("total");
                int total_pages = jsonObject.getInt("total_pages");
                JSONArray dataArray = object.optJSONArray("data");
                if (!TextUtils.isEmpty(dataArray.toString())) {
                    int size = dataArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject dataObject = dataArray.getJSONObject(i);
                        int service_id = dataObject.getInt("id");
                        int use_status = dataObject.getInt("use_status");
                        int order_status = dataObject.getInt("get_type");
                        int price_type = dataObject.optInt("price_type");
                        String service_name = dataObject.getString("name");
                        String expire_time = dataObject.optString("expire_time");
                        String pic = dataObject.getString("pic");
                        String suit_stage = dataObject.getString("suit_stage");
                        // A missing book_num reads as 0, giving the text 内含0本书.
                        int book_num = dataObject.optInt("book_num");
                        JSONArray array = dataObject.optJSONArray("prices");
                        String price = getPriceText(array, price_type);
                        String book_num_text = "内含" + book_num + "本书";
                        String book_list_text = "";
                        BookMallItem bookMallItem = new BookMallItem(service_id, use_status, order_status, pic, service_name, book_list_text,
                                expire_time, book_num_text, suit_stage, price_type, price);
                        items.add(bookMallItem);
                    }
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                if(isRefresh){
                    swipeRefreshLayout.setRefreshing(false);
                }

            } else {
                String errmsg = json.getString("errmsg");
                ToastUtil.shortToast(this, errmsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread because getData touches views in its callbacks; any message value
     * other than 12 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceList serviceList) {
        if (12 == serviceList.getMessage()) {
            getData(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each paid entry adds price元/months月 plus two spaces, while free entries collect in a
     * separate buffer appended at the end. With price_type 1 every entry counts as free whatever
     * its price; otherwise a price of "0" or "0.00" becomes a trial note. Example: type 0 with
     * [{month_count:1, price:"30"}, {month_count:7, price:"0"}] gives "30元/1月   (免费试用：7天)". A null
     * array gives an empty string.
     */
    String getPriceText(JSONArray array, int price_type) throws JSONException {
        if (array == null) return "";
        int size = array.length();
        int month_count;
        String price;
        StringBuilder sb = new StringBuilder();
        StringBuilder freeText = new StringBuilder();
        for (int j = 0; j < size; j++) {
            JSONObject priceObject = array.getJSONObject(j);
            month_count = priceObject.optInt("month_count");
            price = priceObject.optString("price");
            if (price_type == 1) {
                freeText.append(" 免费");
            } else if ("0".equals(price) || "0.00".equals(price)) {
                freeText.append(" (免费试用：").append(month_count).append("天)");
            } else {
                sb.append(price).append("元/").append(month_count).append("月").append("  ");
            }
        }
        // Any free entry adds at least three characters, so this test holds whenever one was found
        // and fails on an empty buffer.
        if (freeText.length() > 2) {
            sb.append(freeText.toString());
        }
        return sb.toString();
    }


}
