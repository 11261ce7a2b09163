/*
 * Shows the signed-in user's orders as a swipe-refreshable list of OrderItem rows. getData starts
 * the order request behind a loading dialog; both cached and network responses go through
 * parseJson, which rebuilds the shared items list and hands it to the adapter. A pull-down, or a
 * ServiceList event with message 13, calls getData(true) so that parseJson also stops the swipe
 * spinner. The link that opens the book mall is shown only when the order array is empty.
 */
package cn.com.velnera.activity;

import android.content.Intent;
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
import cn.com.velnera.multitype.OrderItem;
import cn.com.velnera.multitype.OrderItemViewBinder;
import cn.com.velnera.util.ACache;
import cn.com.velnera.util.ToastUtil;

import com.lzy.okgo.model.Response;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity {
    private MultiTypeAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Items items;
    private ACache mCache;
    /**
     * Set per order row inside the parse loop and kept between rows, so a package_type other than
     * 1, 2 or 3 reuses the previous row's text, or null on the first row.
     */
    private String type_detail ;
    /**
     * Either "永久" or the start and end times joined by "——", rebuilt for each row.
     */
    private String times;
    private TextView tv2mall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // Must stay paired with the unregister in onDestroy, or the finished activity keeps
        // receiving ServiceList events.
        EventBus.getDefault().register(this);
        tv2mall = findViewById(R.id.tv2mall);
        tv2mall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrderActivity.this, BookMallActivity.class);
                startActivity(intent);
                // Finishing here keeps back navigation from the mall from returning to this list.
                finish();
            }
        });
        mCache = ACache.get(this);
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TextView titleCenter = findViewById(R.id.layoutView_title_center);
        ImageView leftButton = findViewById(R.id.layoutView_title_left0);
        titleCenter.setText(getString(R.string.my_order));
        leftButton.setOnClickListener(v -> onBackPressed());
        //下拉刷新
        swipeRefreshLayout = this.findViewById(R.id.swipe_refresh_layout);
        adapter = new MultiTypeAdapter();
        recyclerView.setAdapter(adapter);
        adapter.register(OrderItem.class, new OrderItemViewBinder());
        items = new Items();
        //获取我买来啊数据
        getData(false);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white); // 设置下拉进度的背景颜色，默认就是白色的
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark); // 设置下拉进度的主题颜色
        // isRefresh is true only on this path, which tells parseJson to stop the spinner; the
        // first load relies on the loading dialog instead.
        swipeRefreshLayout.setOnRefreshListener(() -> getData(true));

    }
    private void getData(boolean isRefresh){
        showLoadingDialog();
        // onSuccess and onCacheSuccess both go through parseJson, and parseJson clears items
        // first, so a cached reply followed by a network reply replaces rows instead of
        // duplicating them.
        ApiRequest.getRequestString(ConstantMy.urlGetMyOrder)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        parseJson(response,isRefresh);
                    }
                    @Override
                    public void onCacheSuccess(Response<String> response)
                    {
                        parseJson(response,isRefresh);
                    }
                    @Override
                    public void onFinish() {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * 解析数据
     * @param response
     * @param isRefresh
     */
    private void parseJson(Response<String> response, boolean isRefresh) {
        try {
            JSONObject result=new JSONObject(response.body());
            if (result.getInt("errno")==0){
                // The list is emptied only after errno is 0, so an error reply keeps the
                // previously shown rows.
                items.clear();
                JSONObject data=result.getJSONObject("data");
                // The four pagination values are not used below, but getInt throws when any of
                // them is missing, which sends the whole parse into the catch block.
                JSONObject pagination=data.getJSONObject("pagination");
                int current_page=pagination.getInt("current_page");//当前页码
                int per_page=pagination.getInt("per_page");//每页数据个数
                int total=pagination.getInt("total");//总数据个数
                int total_pages=pagination.getInt("total_pages");//总页数
                JSONArray array1=data.getJSONArray("data");
                if (array1==null || TextUtils.isEmpty(array1.toString())){
                    tv2mall.setVisibility(View.VISIBLE);
                }else {
                    int len = array1.length();

                if (len==0){
                    tv2mall.setVisibility(View.VISIBLE);
                }else {
                    tv2mall.setVisibility(View.GONE);
                }
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObject = array1.getJSONObject(i);
                        int id=jsonObject.getInt("id");
                        int service_id = jsonObject.optInt("service_id");//资源的id
                        String name = jsonObject.getString("name");
                        String pic = jsonObject.getString("pic");
                        String order_no = jsonObject.getString("order_no");
                        String amount = jsonObject.getString("amount");
                        int package_type = jsonObject.optInt("package_type"); //1: 免费体验 2: 有效期体验 3: 月付会员
                        String start_time = jsonObject.optString("start_time");
                        String end_time = jsonObject.optString("end_time");
                        int month_count = jsonObject.optInt("month_count");
                        int is_expired = jsonObject.optInt("is_expired");
                        // For example, package_type 2 with month_count 7 gives "7天试用", and
                        // package_type 3 with amount "30" gives "30元/6月" for month_count 6 or
                        // "30元/永久" for month_count 0.
                        if (package_type == 1) {
                            type_detail = "免费体验";
                        } else if (package_type == 2) {
                            type_detail = month_count + "天试用";
                        } else if (package_type == 3) {
                            if (month_count == 0) {
                                type_detail = amount + "元/永久";
                            } else {
                                type_detail = amount + "元/" + month_count + "月";
                            }
                        }
                        // optString returns an empty string for a missing end_time, so such an
                        // order is shown as permanent.
                        if (TextUtils.isEmpty(end_time)) {
                            times = "永久";
                        } else {
                            times = start_time + "——" + end_time;
                        }
                        items.add(new OrderItem(service_id, pic,name ,"",times,order_no,type_detail,is_expired));
                    }
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                // Only a swipe refresh turned the spinner on, so it is turned off only in that
                // case.
                if (isRefresh)swipeRefreshLayout.setRefreshing(false);
            }else {
                if (isRefresh)swipeRefreshLayout.setRefreshing(false);
                ToastUtil.shortToast(this,result.getString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any rows appended before the failing field are still shown, because items was
            // already cleared and partly refilled.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            if (isRefresh)swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceList list) {
        int msg=list.getMessage();
        // Any other message value is ignored.
        if (13==msg){
            getData(true);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
