/*
 * Shows the user's study results as three tabs (whole paper, word, essay), each with a practice
 * count, total time and an accuracy ring. getTrueData fetches the score list, and parseJson files
 * each entry in myMap under its resource_type before showing tab 0. setData highlights the chosen
 * tab and fills the views from the myMap entry whose key equals the tab index. A tab with no
 * entry, including any tab clicked before data arrive, shows zeros and a full ring.
 */
package cn.com.velnera.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.frament.PlaceholderFragment;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.view.ColorArcProgressBar;

import com.lzy.okgo.model.Response;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResultActivity extends BaseActivity {
    private ColorArcProgressBar bar_annulus;
    private int num;
    private PlaceholderFragment fragment;
    private int resource_type;
    private TextView tv_paper,tv_word,tv_essay,study_frequency,study_time;
    /**
     * Keys are the server's resource_type values; tab indexes 0, 1 and 2 are looked up directly as
     * keys.
     */
    private HashMap<Integer,JSONObject>myMap = new HashMap<>();
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_chart);
        fragment = new PlaceholderFragment();
        bundle = new Bundle();
        initTitle();
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy in the same container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commitAllowingStateLoss();
        }
        getTrueData();//获取真实数据
        // setCircleAccuracy uses this view, so the score callback must not reach setData before
        // this assignment.
        bar_annulus = findViewById(R.id.bar_annulus);
    }

    /**
     * 获取的学习成绩的数据
     */
    private void getTrueData() {
        showLoadingDialog();
        ApiRequest.getRequestString(ConstantMy.urlGetMyScore)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        parseJson(response);
                    }
                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        parseJson(response);
                    }
                    @Override
                    public void onFinish() {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * 解析成绩数据，按习题类型存入 myMap
     * @param response
     */
    private void parseJson(Response<String> response) {
        try {
            JSONObject result=new JSONObject(response.body());
            if (result.getInt("errno")==0){
                JSONArray array0=result.getJSONArray("data");
                int len=array0.length();
                for (int i=0;i<len;i++){
                    JSONObject data=array0.getJSONObject(i);
                    resource_type=data.getInt("resource_type");//习题类型
                    // A repeated resource_type replaces the earlier entry, and the map is never
                    // cleared, so a later reply overwrites only the keys it contains.
                    myMap.put(resource_type, data);
                }
                setData(0);
            }else {
                ToastUtil.shortToast(this,result.getString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置正确率
     * @param i
     */
    private void setCircleAccuracy( Float i) {
        // The value is truncated, not rounded: 87.9 becomes 87 and the title reads "87/100".
        bar_annulus.setCurrentValues(i.intValue());
        bar_annulus.setTitle(i.intValue()+"/100");
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        TextView titleCenter = findViewById(R.id.layoutView_title_center);
        ImageView leftButton = findViewById(R.id.layoutView_title_left0);
        titleCenter.setText(getString(R.string.my_result));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_paper = findViewById(R.id.tv_paper);//整卷
        tv_word = findViewById(R.id.tv_word);//单词
        tv_essay = findViewById(R.id.tv_essay);//语感，综合
        study_frequency = findViewById(R.id.study_frequency);//练习次数
        study_time = findViewById(R.id.study_time);// 学习总时长
        tv_paper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData(0);
            }
        });
        tv_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData(1);
            }
        });
        tv_essay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData(2);
            }
        });
    }
    private void setData(int type) {
        // The selected tab's text turns white and the other two turn black; a type other than 0, 2
        // or 1 leaves the colours unchanged.
        if (type==0){
            tv_paper.setTextColor(Color.WHITE);
            tv_word.setTextColor(Color.BLACK);
            tv_essay.setTextColor(Color.BLACK);
        }else if (type==1){
            tv_paper.setTextColor(Color.BLACK);
            tv_word.setTextColor(Color.WHITE);
            tv_essay.setTextColor(Color.BLACK);
        }else if (type==2){
            tv_paper.setTextColor(Color.BLACK);
            tv_word.setTextColor(Color.BLACK);
            tv_essay.setTextColor(Color.WHITE);
        }
        JSONObject object = myMap.get(type);
        if (object==null){
            study_frequency.setText("0");
            study_time.setText("0min");
            setCircleAccuracy(100.00f);
            return;
        }
        // optInt yields 0 for a missing field, so an entry without cost_time or count shows "0min"
        // or "0".
        int cost_time=object.optInt("cost_time");	//	学习总时长（分钟）
        int count=object.optInt("count");            //	总练习次数
        String score_rate=object.optString("score_rate");	 //总平均正确率
        study_frequency.setText(""+count);
        study_time.setText(cost_time+"min");
        // score_rate arrives as a string such as "87.5", which is parsed here. A missing or
        // unparseable value shows the same full ring as a type with no server entry.
        try {
            setCircleAccuracy(Float.valueOf(score_rate));
        } catch (NumberFormatException e) {
            setCircleAccuracy(100.00f);
        }
        // Holds the selected type's "data" string, or an empty string when it is absent; choosing
        // another tab overwrites it.
        bundle.putString("data",object.optString("data"));
    }

    /**
     * 将dp值转换为px值
     * @param context
     * @param dpValue
     * @return
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
