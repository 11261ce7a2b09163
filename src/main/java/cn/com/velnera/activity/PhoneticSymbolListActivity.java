/*
 * Shows phonetic symbols as a four-column grid split into titled groups. initViews builds the
 * grid, its adapter and the empty item list. initData then fetches the symbol list, and in the
 * response callback it turns each group into one Category header followed by one YbGird per child
 * before handing the list to the adapter. The callback writes into items and adapter, so initViews
 * must have run before the response arrives. The toolbar back view and the tips image both go
 * through onClick.
 */
package cn.com.velnera.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.velnera.R;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.multitype.Category;
import cn.com.velnera.multitype.CategoryItemViewBinder;
import cn.com.velnera.multitype.YbGird;
import cn.com.velnera.multitype.YbGridViewBinder;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;

import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.ralrevio.base.XHggSwipeActivity;

import java.util.TreeSet;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneticSymbolListActivity extends XHggSwipeActivity {

    /**
     * A Category header spans all 4 columns and every symbol cell spans 1, so symbols sit four to
     * a row under their header.
     */
    private static final int SPAN_COUNT = 4;
    @Bind(R.id.mmRecyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.iv2tips)
    ImageView iv2tips;
    private String works_student_score_id;
    private String uid;
    private MultiTypeAdapter adapter;
    private Items items;
    private String works_chapter_id;

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        mBar.statusBarColor(R.color.blue_sky).init();
    }

    @Override
    protected void initViews() {
        // From API 23 the listed permissions must be asked for at runtime, and 123 is the request
        // code that comes back with the user's answer.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(this, mPermissionList, 123);
        }
        // String concatenation turns a missing Hawk value into the text "null" rather than a null
        // reference.
        uid = "" + Hawk.get("velneraUserId");
        // This new TreeSet goes only to the grid binder, and the activity keeps no other reference
        // to it.
        TreeSet<Integer> clickSet = new TreeSet<>();
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Example: a group with 6 symbols fills positions 0 to 6. Position 0 is the header
                // and takes a full row, positions 1 to 4 fill the next row, and positions 5 and 6
                // start a third row.
                if (items.get(i) instanceof Category) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter();
        adapter.register(Category.class, new CategoryItemViewBinder());
        adapter.register(YbGird.class, new YbGridViewBinder(clickSet));
        // The adapter receives this list only after the response is parsed, so the grid stays
        // empty until then.
        items = new Items();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        ApiRequest.getRequestString(ConstantMy.urlGetPhoneticSymbolList).execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                XLog.e("音标列表：" + response.body());
                try {
                    JSONObject obj = new JSONObject(response.body());
                    // errno 0 means success. Any other value shows the server's errmsg and adds no
                    // items.
                    if (obj.getInt("errno") == 0) {
                        JSONArray array = obj.getJSONArray("data");
                        int count = array.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject group = array.getJSONObject(i);
                            String name = group.getString("name");
                            items.add(new Category(name));
                            JSONArray children = group.getJSONArray("childs");
                            int childCount = children.length();
                            for (int j = 0; j < childCount; j++) {
                                JSONObject symbolObject = children.getJSONObject(j);
                                // The first argument joins the group and symbol names, so group
                                // "A" with symbol "b" gives "Ab". The second argument is the
                                // symbol name alone and the third is its resource id.
                                YbGird gridItem = new YbGird(name + symbolObject.getString("name"), symbolObject.getString("name"), symbolObject.getInt("resource_id"));
                                items.add(gridItem);
                            }
                        }
                    } else {
                        ToastUtil.shortToast(obj.getString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This also runs after a JSONException, so any items added before the bad field
                // are still shown.
                adapter.setItems(items);//把数据对应上
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onCacheSuccess(Response<String> response) {

            }
        });
    }

    @OnClick({R.id.mmToolbarLeftRank, R.id.iv2tips})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mmToolbarLeftRank:
                onBackPressed();
                finish();
                break;
            case R.id.iv2tips:
                startActivity(new Intent(this, TextViewActivity.class));
                break;
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.list_activity_symbol;
    }
}
