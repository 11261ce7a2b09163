/*
 * Shows the total study time and a week or month line chart of study minutes above a two-tab pager
 * of record fragments. initData and a TaskMainTabEvent for tab index 2 both call getTrueData,
 * which fetches one JSON reply. parseJson stores the week and month totals and cost arrays,
 * rebuilds both charts and refreshes the total text. After that, onClick only swaps which chart
 * and total are visible, using the stored fields: isMonth picks week or month, and isShowChart
 * collapses both charts. The arrow drawables used by the collapse toggle are prepared in
 * initViews.
 */
package cn.com.velnera.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.velnera.R;
import cn.com.velnera.adapter.MainAdapter;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.frament.XStudyReviewFragment;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.util.MyTextTool;
import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.entity.TaskMainTabEvent;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lzy.okgo.model.Response;
import com.ralrevio.base.XHggPtrFragment;
import com.ralrevio.fragment.XWorkReviewFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成绩页
 **/

public class MyResultFragment extends XHggPtrFragment {
    /**
     * 切换为“周/月”
     */
    @Bind(R.id.bt_week_month)
    Button bt_week_month;
    /**
     * 总学习时间
     */
    @Bind(R.id.tv_study_times)
    TextView tv_study_times;
    @Bind(R.id.tablayout)
    TabLayout mTabLayout;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.lineChartWeek)
    LineChart lineChartWeek;
    @Bind(R.id.lineChartMonth)
    LineChart lineChartMonth;
    /**
     * Set by bt_week_month clicks and reset to false in initViews; it picks both the visible chart
     * and the total shown.
     */
    private boolean isMonth = false;// 默认为周
    /**
     * False after tv_study_times collapses both charts; the arrow icon follows it, pull_down when
     * collapsed and pack_up when shown.
     */
    private boolean isShowChart = true;
    /**
     * It is 1, so initViews leaves the ViewPager's own offscreen limit in place; a value above 1
     * would keep that many neighbouring pages alive on each side.
     */
    private static int sOffScreenLimit = 1;

    private int resource_type;
    long startTime;
    long endTime;
    /**
     * Set only on a network success, not on a cached reply, so each tab-2 event fetches again
     * until the server has answered once.
     */
    private boolean getTrueDataSuccess = false;
    Drawable pack_up;
    Drawable pull_down;
    private HashMap<Integer, JSONObject> myMap = new HashMap<>();
    /**
     * Cost arrays from the last reply that parsed; while null, the chart builders add no points.
     */
    JSONArray weekCosts;
    JSONArray monthCosts;

    @Override
    protected void initViews() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new XWorkReviewFragment());
        fragments.add(new XStudyReviewFragment());

        ArrayList<String> titles = new ArrayList<>();
        titles.add("作业记录");
        titles.add("学习记录");
        // A new view shows the week chart, also when the tab comes back after month was chosen.
        isMonth = false;
        // Shows 0 minutes until parseJson writes the real total into the same text view.
        MyTextTool.getBuilder(getActivity(), "总学习时长:").append(0 + "分钟 ").setForegroundColor(
                getResources().getColor(R.color.font1)).setProportion(1.2f).into(tv_study_times);

        MainAdapter adapter = new MainAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        if (sOffScreenLimit > 1) {
            mViewPager.setOffscreenPageLimit(sOffScreenLimit);
            Log.i("wxw", "偏移量>1...:" + sOffScreenLimit);
        } else {
            Log.i("wxw", "偏移量...:" + sOffScreenLimit);
        }
        // Arrow icons for tv_study_times: pack_up while the charts are shown, pull_down when they
        // are collapsed.
        pack_up = getResources().getDrawable(R.mipmap.pack_up);
        pull_down = getResources().getDrawable(R.mipmap.pull_down);
        // setCompoundDrawables draws a drawable within its own bounds, so without these the arrows
        // set in onClick would have zero size.
        pack_up.setBounds(0, 0, pack_up.getMinimumWidth(), pack_up.getMinimumHeight());
        pull_down.setBounds(0, 0, pull_down.getMinimumWidth(), pull_down.getMinimumHeight());

    }

    /**
     * Runs on the main thread, so the fetch and the later view updates start from the UI thread.
     * Only the tab-2 event fetches, and only while no network reply has succeeded; for example, if
     * only a cached reply was shown, switching to this tab fetches again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskMainTabEvent event) {
        if (event.getCurrentTabIndex() == 2) {
            XLog.e("更新第2个tab");

            if (!getTrueDataSuccess) {
                getTrueData();// 获取真实数据
            }

        }
    }

    /**
     * Fetches once during data setup, whatever getTrueDataSuccess says; tab events handle the
     * later attempts.
     */
    @Override
    protected void initData() {
        super.initData();
        getTrueData();// 获取真实数据
    }

    /**
     * Both callbacks feed parseJson, so a cached reply may fill the screen first and a later
     * network reply then rebuilds it from scratch.
     */
    private void getTrueData() {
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

    int total_cost_week;
    int total_cost_month;
    String weekData;
    String monthData;

    /**
     * Expects "week" and "month" objects, each holding an int "total_cost" and a "cost" array. A
     * missing key throws JSONException before the charts are rebuilt, so the screen keeps its old
     * data. For example, a reply lacking "month" fails at the second lookup and leaves both totals
     * and both charts as they were.
     */
    private void parseJson(Response<String> response) {
        String json = ApiRequest.parJson(getContext(), response.body());
        try {
            JSONObject root = new JSONObject(json);
            JSONObject week = root.getJSONObject("week");
            JSONObject month = root.getJSONObject("month");
            total_cost_week = week.getInt("total_cost");
            total_cost_month = month.getInt("total_cost");
            weekCosts = week.getJSONArray("cost");
            monthCosts = month.getJSONArray("cost");
            weekData = weekCosts.toString();
            monthData = monthCosts.toString();
            // Both charts are rebuilt even though only one is visible, so the toggles in onClick
            // need no further request.
            setMonthData();
            setWeekData();
            // Shows the total that matches the chart selected by isMonth.
            MyTextTool.getBuilder(getActivity(), "总学习时长:").append((isMonth ? total_cost_month : total_cost_week) + "分钟 ").setForegroundColor(
                    getResources().getColor(R.color.font1)).setProportion(1.2f).into(tv_study_times);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both toggles only change visibility and text from fields that parseJson filled; before any
     * reply both totals read 0, the int default.
     */
    @OnClick({R.id.bt_week_month, R.id.tv_study_times})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_week_month:
                // Starting from week, a click sets isMonth to true, shows the month chart and
                // switches the text to total_cost_month; for example, a month total of 120 reads
                // 120 minutes.
                if (isMonth) {
                    isMonth = false;
                    bt_week_month.setBackgroundResource(R.mipmap.week_report);
                    lineChartWeek.setVisibility(View.VISIBLE);
                    lineChartMonth.setVisibility(View.GONE);
                    MyTextTool.getBuilder(getActivity(), "总学习时长:").append(total_cost_week + "分钟 ").setForegroundColor(
                            getResources().getColor(R.color.font1)).setProportion(1.2f).into(tv_study_times);
                } else {
                    isMonth = true;
                    lineChartWeek.setVisibility(View.GONE);
                    lineChartMonth.setVisibility(View.VISIBLE);
                    bt_week_month.setBackgroundResource(R.mipmap.month_report);
                    MyTextTool.getBuilder(getActivity(), "总学习时长:").append(total_cost_month + "分钟 ").setForegroundColor(
                            getResources().getColor(R.color.font1)).setProportion(1.2f).into(tv_study_times);

                }
                break;
            case R.id.tv_study_times:
                // The first click hides both charts and shows pull_down; the next click restores
                // whichever chart isMonth selects and shows pack_up.
                if (isShowChart) {
                    lineChartMonth.setVisibility(View.GONE);
                    lineChartWeek.setVisibility(View.GONE);
                    isShowChart = false;
                    tv_study_times.setCompoundDrawables(null, null, pull_down, null);
                } else {
                    if (isMonth) {
                        lineChartMonth.setVisibility(View.VISIBLE);
                        lineChartWeek.setVisibility(View.GONE);
                    } else {
                        lineChartMonth.setVisibility(View.GONE);
                        lineChartWeek.setVisibility(View.VISIBLE);
                    }
                    isShowChart = true;
                    tv_study_times.setCompoundDrawables(null, null, pack_up, null);

                }
                break;
            case R.id.layoutView_my_score:
                Intent intent0 = new Intent(getActivity(), MyResultActivity.class);
                startActivity(intent0);
                break;
        }
    }


    /**
     * Because checkCanDoRefresh returns false, pulling never starts a refresh and the empty
     * onRefreshBegin is never reached; data reloads only through initData and tab events.
     */
    @Override
    protected void initRefreshLayout() {
        XLog.e("mPtrLayout == null is " + (mPtrLayout == null));
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }
        });
    }

    /**
     * X-axis labels by point index, taken from each cost element's submit_time; each list is
     * rebuilt by its set method on every parse.
     */
    List<String> mListMonth = new ArrayList<>();
    List<String> mListWeek = new ArrayList<>();

    /**
     * Turns monthCosts into one data set where element i becomes point (i, cost_time) and its
     * submit_time becomes label i. For example,
     * [{submit_time:"a",cost_time:30},{submit_time:"b",cost_time:45}] gives points (0,30) and
     * (1,45) with labels a and b, so axis value 1.0 prints b. A missing cost_time plots as 0
     * through optInt, and a null or empty array gives a data set with no points.
     */
    private void setMonthData() {
        List<Entry> entries = new ArrayList<>();
        // 标签与数据点按下标对应，重新加载时先清空旧标签
        mListMonth.clear();
        if (monthCosts != null)
            for (int i = 0; i < monthCosts.length(); i++) {
                JSONObject point = monthCosts.optJSONObject(i);
                mListMonth.add(point.optString("submit_time"));
                entries.add(new Entry(i, point.optInt("cost_time")));
            }
        LineDataSet set1 = new LineDataSet(entries, "时长");
        set1.setColor(getResources().getColor(R.color.gray_e6));
        set1.setLineWidth(2f);
        set1.setDrawCircleHole(true);
        set1.setCircleRadius(3f);
        set1.setCircleColor(getResources().getColor(R.color.yellow_bg));
        set1.setValueTextColor(getResources().getColor(R.color.font3));

        // Point labels print as whole minutes, for example 45.0 as 45.
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.valueOf((int) value);
            }
        });
        set1.setValueTextSize(12f);
        // Draws a smoothed curve through the points instead of straight segments.
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        LineData lineData = new LineData(set1);
        lineChartMonth.setData(lineData);// 添加数据，并绘制
        // 获取 Legend
        Legend legend = lineChartMonth.getLegend();
        // 不显示Legend
        legend.setEnabled(false);
        // 设置描述空字符串不显示
        Description description = new Description();
        description.setText("");
        lineChartMonth.setDescription(description);
        // Only horizontal zoom is allowed.
        lineChartMonth.setScaleYEnabled(false);
        XAxis xAxis = lineChartMonth.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A step of 1 keeps axis labels on whole indexes, so each one lines up with exactly one
        // submit_time label, even when zoomed.
        xAxis.setGranularity(1f);
        xAxis.setDrawAxisLine(false);
        xAxis.setGridColor(getResources().getColor(R.color.transparent));// 防止背景竖线出现灰色
        xAxis.setTextColor(getResources().getColor(R.color.font2));
        xAxis.setTextSize(12f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates. An index outside mListMonth, which holds one label per point,
                // gets an empty label.
                int index = (int) value;
                return index >= 0 && index < mListMonth.size() ? mListMonth.get(index) : "";
            }
        });
        // Both Y axes are hidden, so the values appear only as point labels.
        YAxis y = lineChartMonth.getAxisLeft();
        YAxis yRight = lineChartMonth.getAxisRight();
        yRight.setEnabled(false);
        y.setEnabled(false);
    }

    /**
     * Same build as setMonthData, but from weekCosts into mListWeek and lineChartWeek, and it ends
     * by refreshing the chart.
     */
    private void setWeekData() {
        List<Entry> entries = new ArrayList<>();
        // 标签与数据点按下标对应，重新加载时先清空旧标签
        mListWeek.clear();
        if (weekCosts != null)
            for (int i = 0; i < weekCosts.length(); i++) {
                JSONObject point = weekCosts.optJSONObject(i);
                mListWeek.add(point.optString("submit_time"));
                entries.add(new Entry(i, point.optInt("cost_time")));
            }
        LineDataSet set1 = new LineDataSet(entries, "时长");
        set1.setColor(getResources().getColor(R.color.gray_e6));
        set1.setLineWidth(2f);
        set1.setDrawCircleHole(true);
        set1.setCircleRadius(3f);
        set1.setCircleColor(getResources().getColor(R.color.yellow_bg));
        set1.setValueTextColor(getResources().getColor(R.color.font3));
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.valueOf((int) value);
            }
        });
        set1.setValueTextSize(12f);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        LineData lineData = new LineData(set1);
        lineChartWeek.setData(lineData);// 添加数据，并绘制
        Legend legend = lineChartWeek.getLegend();
        legend.setEnabled(false);
        Description description = new Description();
        description.setText("");
        lineChartWeek.setDescription(description);
        lineChartWeek.setScaleYEnabled(false);
        XAxis xAxis = lineChartWeek.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setDrawAxisLine(false);
        //防止背景竖线出现灰色
        xAxis.setGridColor(getResources().getColor(R.color.transparent));
        xAxis.setTextColor(getResources().getColor(R.color.font2));
        xAxis.setTextSize(12f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                return index >= 0 && index < mListWeek.size() ? mListWeek.get(index) : "";
            }
        });

        YAxis y = lineChartWeek.getAxisLeft();
        YAxis yRight = lineChartWeek.getAxisRight();
        yRight.setEnabled(false);
        y.setEnabled(false);
        // Refreshes the week chart so the new data and axis setup are drawn at once, including
        // when it is the visible chart.
        lineChartWeek.notifyDataSetChanged();
        lineChartWeek.invalidate();
    }

    /**
     * Layout resource for this fragment; it must contain every id the view binder looks up,
     * because findRequiredView fails on a missing one.
     */
    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_result;
    }

}
