/*
 * Shows two child pages, a task page at index 0 and a words page at index 1, in a MyViewPager. The
 * two buttons act as tabs. Button clicks restyle the buttons and move the pager. Swiping calls
 * selectTabAtPosition through the page listener, so the buttons follow the pager either way. Both
 * pages are created up front and kept alive by the offscreen limit. initViews also sets a white
 * status bar with dark icons.
 */
package cn.com.velnera.frament;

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
import cn.com.velnera.util.XLog;

import com.velnera.langyinedu.entity.TaskMainTabEvent;
import com.gyf.barlibrary.ImmersionBar;
import com.ralrevio.base.XHggFragment;
import com.ralrevio.fragment.XTaskFragment;
import com.ralrevio.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XPracticeFragment extends XHggFragment
        {
    @Bind(R.id.mmWord)
    Button mmWord;
    @Bind(R.id.mmWorks)
    Button mmWorks;
    @Bind(R.id.mmTabViewPager2)
    MyViewPager mmTabViewPager2;
    /**
     * List order is the page index: 0 is XTaskFragment and 1 is XWordsFragment, matching the
     * positions selectTabAtPosition and onClick use.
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
        fragments.add(new XWordsFragment());
        FragmentManager fragmentManager = getChildFragmentManager();
        // 预加载全部页面
        mmTabViewPager2.setOffscreenPageLimit(fragments.size());

        // The pager gets its pages from the child fragment manager, and getItem hands back the
        // instances already in the list rather than making new ones.
        mmTabViewPager2.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

        });
        mmTabViewPager2.setSlipping(true);
        mmTabViewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the button styles in step when the user swipes instead of tapping a
                // button.
                selectTabAtPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
                
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskMainTabEvent event) {
        // For tab index 1 this only logs; nothing is reloaded.
        if (event.getCurrentTabIndex() == 1) {
            XLog.e("更新第1个tab");
        }
    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.books_fragment_practice_tabs;
    }


    /**
     * The selected button gets the yellow background and white text, the other gets the grey
     * background and #888888 text. Positions other than 0 and 1 change nothing.
     */
    private void selectTabAtPosition(int position) {
        switch (position) {
            case 0:
                mmWorks.setBackgroundResource(R.drawable.books_button_yellow);
                mmWorks.setTextColor(getResources().getColor(R.color.white));
                mmWord.setBackgroundResource(R.drawable.books_button_hui);
                mmWord.setTextColor(Color.parseColor("#888888"));

                break;
            case 1:
                mmWord.setBackgroundResource(R.drawable.books_button_yellow);
                mmWord.setTextColor(getResources().getColor(R.color.white));
                mmWorks.setBackgroundResource(R.drawable.books_button_hui);
                mmWorks.setTextColor(Color.parseColor("#888888"));
                break;
        }
    }

    @OnClick({R.id.mmWorks, R.id.mmWord})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mmWorks:
                // The buttons are styled directly because ViewPager fires onPageSelected only when
                // the page actually changes. When it does change, the listener restyles to the
                // same result.
                selectTabAtPosition(0);
                mmTabViewPager2.setCurrentItem(0);

                break;

            case R.id.mmWord:
                selectTabAtPosition(1);
                mmTabViewPager2.setCurrentItem(1);
                break;
        }

    }


}
