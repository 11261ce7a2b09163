/*
 * Hosts two pages, the pending-homework list and the work-review list, in a swipeable pager, with
 * a pair of buttons above it acting as tabs. Both ways of switching keep the buttons and the pager
 * in step: a button click highlights its button and moves the pager, and a swipe fires
 * onPageSelected, which highlights the matching button. initViews also styles the status bar white
 * with dark icons before it builds the pages.
 */
package com.ralrevio.fragment;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.velnera.R;

import com.gyf.barlibrary.ImmersionBar;
import com.ralrevio.base.XHggFragment;
import com.ralrevio.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class XTaskTabsFragment extends XHggFragment {

    @Bind(R.id.mmTask)
    Button mmTask;
    @Bind(R.id.mmReview)
    Button mmReview;
    @Bind(R.id.mmTabViewPager)
    MyViewPager mmTabViewPager;
    /**
     * Page order matters: index 0 is the task list and index 1 the review list, matching the
     * positions used by selectTabAtPosition and onClick.
     */
    private List<Fragment> fragments = new ArrayList<>();

    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void initViews() {
        initStatusBar();
        fragments.add(new XTaskFragment());
        fragments.add(new XWorkReviewFragment());
        FragmentManager fm = getChildFragmentManager();
        // With the limit equal to the page count (2), the pager keeps both pages alive, so each
        // keeps its view and loaded list while off screen.
        mmTabViewPager.setOffscreenPageLimit(fragments.size());
        mmTabViewPager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                // Returns the same instances held in fragments rather than creating new ones on
                // each call.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        mmTabViewPager.setSlipping(true);//设置ViewPager是否可以滑动
        mmTabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTabAtPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Gives the button for the position the yellow background and white text and greys the other
     * button; positions other than 0 and 1 change nothing.
     */
    private void selectTabAtPosition(int position) {
        switch (position) {
            case 0:
                mmTask.setBackgroundResource(R.drawable.books_button_yellow);
                mmTask.setTextColor(getResources().getColor(R.color.white));
                mmReview.setBackgroundResource(R.drawable.books_button_hui);
                mmReview.setTextColor(Color.parseColor("#888888"));
                break;
            case 1:
                mmReview.setBackgroundResource(R.drawable.books_button_yellow);
                mmReview.setTextColor(getResources().getColor(R.color.white));
                mmTask.setBackgroundResource(R.drawable.books_button_hui);
                mmTask.setTextColor(Color.parseColor("#888888"));
                break;
        }
    }

    @OnClick({R.id.mmTask, R.id.mmReview})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mmTask:
                selectTabAtPosition(0);
                mmTabViewPager.setCurrentItem(0);
                break;
            case R.id.mmReview:
                // Styling here as well as in onPageSelected does no harm, since
                // selectTabAtPosition only sets fixed values.
                selectTabAtPosition(1);
                mmTabViewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.books_fragment_task_tabs;
    }

}
