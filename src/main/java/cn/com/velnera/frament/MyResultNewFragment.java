/*
 * Shows the user's total study time for either the week or the month in a styled label, with a
 * button that switches between the two. Totals come from one GET request, made in initData and
 * again on a TaskMainTabEvent for tab 2 until a network response has succeeded. parseJson stores
 * both totals and redraws the label for whichever period isMonth selects. onClick flips isMonth
 * and redraws from the stored totals without a new request. Pull-to-refresh is wired to a handler
 * that never allows a refresh.
 */
package cn.com.velnera.frament;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.velnera.R;
import cn.com.velnera.activity.MyResultActivity;
import cn.com.velnera.adapter.MainAdapter;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.util.MyTextTool;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.entity.TaskMainTabEvent;
import com.lzy.okgo.model.Response;
import com.ralrevio.base.XHggPtrFragment;
import com.ralrevio.fragment.XWorkReviewFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResultNewFragment extends XHggPtrFragment {
    private static int sOffScreenLimit = 1;
    /**
     * True selects the month total for the label and false selects the week total; onClick flips
     * it.
     */
    private boolean isMonth = true;
    /**
     * Set only by a network success, not by a cached response, so a cache-only result still lets
     * the tab event fetch again.
     */
    private boolean getTrueDataSuccess = false;
    private HashMap<Integer, JSONObject> myMap = new HashMap<>();
    @Bind(R.id.tv_study_times)
    TextView tv_study_times;
    @Bind(R.id.bt_week_month)
    Button bt_week_month;
    @Bind(R.id.fragment_chart)
    FrameLayout fragment_chart;
    @Bind(R.id.mmRecyclerView_record)
    RecyclerView mmRecyclerView;


    private int resource_type;
    /**
     * Both totals stay 0 until a response parses, so toggling before that shows "0分钟".
     */
    int total_cost_week;
    int total_cost_month;
    String weekData,monthData;

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_result_new;
    }

    @Override
    protected void initViews() {

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new XWorkReviewFragment());
        fragments.add(new XStudyReviewFragment());
        ArrayList<String> titles = new ArrayList<>();
        titles.add("作业记录");
        titles.add("学习记录");
        // The label reads zero minutes until parseJson replaces it with a real total.
        MyTextTool.getBuilder(getActivity(), "总学习时长:").append("0分钟 ")
                .setForegroundColor(getResources().getColor(R.color.font1)).setProportion(1.2f).into(tv_study_times);

        MainAdapter adapter = new MainAdapter(getChildFragmentManager(), fragments, titles);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskMainTabEvent event) {
        if (event.getCurrentTabIndex() == 2) {
             XLog.e("更新第2个tab");
             // A tab-2 event refetches only while no network response has succeeded.
             if(!getTrueDataSuccess){
                 getTrueData();
             }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        getTrueData();
    }

     private  void  getTrueData(){
        // Cached and network responses both go through parseJson; only the network one marks the
        // data as fetched.
        ApiRequest.getRequestString(ConstantMy.urlGetMyTimeScore).execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getTrueDataSuccess = true;
                parseJson(response);
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                parseJson(response);
            }

            @Override
            public void onFinish() {

            }
        });
     }

    /**
     * With errno 0 it reads data.week and data.month, each needing an int total_cost and a cost
     * array, and keeps both totals. Any other errno toasts the server's errmsg. A missing key
     * throws a JSONException that is only printed, so the previous totals and label stay. Example:
     * week 30, month 120 and isMonth true gives the label "总学习时长:120分钟 ".
     */
    private void parseJson(Response<String> response) {
        try {
            JSONObject object = new JSONObject(response.body());
            int errno = object.getInt("errno");
            if (errno ==0){
             JSONObject data = object.getJSONObject("data");
             JSONObject week = data.getJSONObject("week");
             JSONObject month = data.getJSONObject("month");
                total_cost_week = week.getInt("total_cost");
                total_cost_month =  month.getInt("total_cost");
                JSONArray week_cost = week.getJSONArray("cost");
                JSONArray month_cost = month.getJSONArray("cost");
                weekData = week_cost.toString();
                monthData = month_cost.toString();
              // After every successful parse the label is set to the total of the view currently selected.
              MyTextTool.getBuilder(getActivity(), "总学习时长:").append((isMonth ? total_cost_month : total_cost_week)+"分钟 ")
                        .setForegroundColor(getResources().getColor(R.color.font1)).setProportion(1.2f).into(tv_study_times);

            }else{
                String errmsg = object.getString("errmsg");
                ToastUtil.shortToast(getActivity(), errmsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * tv_study_times is routed here too, but no case matches its id, so clicking it does nothing.
     */
    @OnClick({R.id.bt_week_month, R.id.tv_study_times})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_week_month:
                // Example: with isMonth true, a click sets it false, shows the week_report image
                // and writes total_cost_week, say 30, as "30分钟 ". The next click restores the
                // month image and total.
                if (isMonth) {
                    isMonth = false;
                    bt_week_month.setBackgroundResource(R.mipmap.week_report);
                    MyTextTool.getBuilder(getActivity(), "总学习时长:").append(total_cost_week+"分钟 ")
                            .setForegroundColor(getResources().getColor(R.color.font1)).setProportion(1.2f).into(tv_study_times);

                } else {
                    isMonth = true;
                    bt_week_month.setBackgroundResource(R.mipmap.month_report);
                    MyTextTool.getBuilder(getActivity(), "总学习时长:").append(total_cost_month+"分钟 ")
                            .setForegroundColor(getResources().getColor(R.color.font1)).setProportion(1.2f).into(tv_study_times);
                }
                break;
            case R.id.layoutView_my_score: //此点击事件无效
                Intent intent = new Intent(getActivity(), MyResultActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void initRefreshLayout() {
        XLog.e("mPtrLayout == null is " + (mPtrLayout == null));
        // onRefreshBegin can stay empty because checkCanDoRefresh always returns false, so
        // PtrFrameLayout never starts a refresh.
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;//此处禁止下拉加载
            }
        });
    }
}
