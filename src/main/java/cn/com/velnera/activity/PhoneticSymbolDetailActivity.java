/*
 * Shows one phonetic symbol on two tabs, a detail page and a words page, under a toolbar titled
 * from the intent. initViews reads the "title" and "resource_id" extras, gives the id to both page
 * fragments and the activity and title to the words page, then wires the pager to the tabs.
 * initData requests the symbol detail for that resource_id and, on a network success, passes the
 * same parsed JSON string to both fragments.
 */
package cn.com.velnera.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import butterknife.Bind;

import cn.com.velnera.R;
import cn.com.velnera.adapter.MainAdapter;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.util.XLog;

import com.lzy.okgo.model.Response;
import com.ralrevio.base.XHggSwipeActivity;
import com.ralrevio.fragment.FragmentSymbolDetail;
import com.ralrevio.fragment.FragmentSymbolWords;

import java.util.ArrayList;

/**
 * 音标详情
 **/

public class PhoneticSymbolDetailActivity extends XHggSwipeActivity {
    /**
     * Replaced in initViews by the "title" extra, which is null when the intent lacks it.
     */
    private String title = "音标详情";
    @Bind(R.id.tablayout)
    TabLayout mTabLayout;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    private static int sOffScreenLimit = 1;
    /**
     * Created with the activity, so the same instances go both into the pager and into the
     * initData callback.
     */
    FragmentSymbolDetail mFragmentSymbolDetail = new FragmentSymbolDetail();// 音标详情
    FragmentSymbolWords mFragmentSymbolWords = new FragmentSymbolWords();// 词汇

    @Override
    protected void initViews() {
        title = getIntent().getStringExtra("title");
        initTitle();
        // Defaults to 0 when the extra is absent, and that 0 is then sent as the request
        // parameter.
        resource_id = getIntent().getIntExtra("resource_id", 0);
        XLog.e("resource_id list=" + resource_id);
        activity = this;
        ArrayList<Fragment> fragments = new ArrayList<>();
        mFragmentSymbolDetail.setResource_id(resource_id);
        mFragmentSymbolWords.setResource_id(resource_id);
        mFragmentSymbolWords.setmActivity(activity);
        mFragmentSymbolWords.setTitle(title);
        fragments.add(mFragmentSymbolDetail);
        fragments.add(mFragmentSymbolWords);

        ArrayList<String> titles = new ArrayList<>();
        titles.add("音标详情");
        titles.add("词汇");
        MainAdapter adapter = new MainAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // It is 1, so the ViewPager's own offscreen limit stays in place.
        if (sOffScreenLimit > 1) {
            mViewPager.setOffscreenPageLimit(sOffScreenLimit);
            Log.i("wxw", "偏移量>1...:" + sOffScreenLimit);
        } else {
            Log.i("wxw", "偏移量...:" + sOffScreenLimit);
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.symbol_detail;
    }

    private AppCompatActivity activity;
    private String thisWordPath;
    /**
     * Read by initData as the request parameter; only initViews sets it.
     */
    int resource_id;

    @Override
    protected void initData() {
        super.initData();
        ApiRequest.getRequestString(ConstantMy.urlGetPhoneticSymbolDetail).params("resource_id", resource_id).execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = ApiRequest.parJson(context, response.body());
                mFragmentSymbolWords.setDataStr(json);
                mFragmentSymbolDetail.setDataStr(json);
            }

            @Override
            public void onCacheSuccess(Response<String> response) {

            }

            @Override
            public void onFinish() {

            }
        });

    }


    /**
     * The toolbar back arrow behaves like the system back key.
     */
    private void initTitle() {
        setToolbarTitle(title);
        setMmToolbarLeftBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
