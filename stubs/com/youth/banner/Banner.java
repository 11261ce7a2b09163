// Stand-in for Banner 1.4.x Banner (com.youth.banner, not served): a FrameLayout whose ViewPager loops through images, plays by itself and reports clicks.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> pages = new ArrayList<>();
    private List<?> images = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private int bannerStyle = BannerConfig.CIRCLE_INDICATOR;
    private int count;
    private boolean started;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (count > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() % (count + 1) + 1);
                handler.postDelayed(this, BannerConfig.TIME);
            }
        }
    };

    public Banner(Context context) { this(context, null); }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(10);
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { select(toRealPosition(position)); }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The first and last pages are copies of the last and first images: leave them for the real ones.
                if (state != ViewPager.SCROLL_STATE_IDLE || count < 2) return;
                int cur = viewPager.getCurrentItem();
                if (cur == 0) viewPager.setCurrentItem(count, false);
                else if (cur == count + 1) viewPager.setCurrentItem(1, false);
            }
        });
    }

    private int dp(float v) { return (int) (v * getResources().getDisplayMetrics().density + 0.5f); }

    public Banner setBannerStyle(int style) { bannerStyle = style; return this; }

    public Banner setImages(List<?> imageUrls) { images = imageUrls; return this; }

    public Banner setImageLoader(ImageLoaderInterface loader) { imageLoader = loader; return this; }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            throw new IllegalArgumentException(transformer + " cannot be made", e);
        }
        return this;
    }

    public void setOnBannerListener(OnBannerListener l) { listener = l; }

    /** Makes one page per image plus a copy of the last before and of the first after, and starts playing. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        count = images.size();
        pages.clear();
        indicator.removeAllViews();
        for (int i = 0; count > 0 && i <= count + 1; i++) {
            Object path = images.get(i == 0 ? count - 1 : i == count + 1 ? 0 : i - 1);
            View page = imageLoader.createImageView(getContext());
            final int real = toRealPosition(i);
            page.setOnClickListener(v -> { if (listener != null) listener.OnBannerClick(real); });
            imageLoader.displayImage(getContext(), path, page);
            pages.add(page);
        }
        if (bannerStyle == BannerConfig.CIRCLE_INDICATOR && count > 1) {
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
                lp.leftMargin = lp.rightMargin = dp(4);
                indicator.addView(dot, lp);
            }
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return pages.size(); }
            @Override public boolean isViewFromObject(View view, Object o) { return view == o; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }
            @Override public void destroyItem(ViewGroup container, int position, Object o) { container.removeView((View) o); }
        });
        if (count > 0) viewPager.setCurrentItem(1, false);
        select(0);
        started = true;
        startAutoPlay();
        return this;
    }

    private int toRealPosition(int page) {
        if (count == 0) return 0;
        return ((page - 1) % count + count) % count;
    }

    private void select(int real) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == real ? Color.WHITE : 0x88FFFFFF);
            indicator.getChildAt(i).setBackground(d);
        }
    }

    public void startAutoPlay() {
        handler.removeCallbacks(task);
        if (started) handler.postDelayed(task, BannerConfig.TIME);
    }

    public void stopAutoPlay() { handler.removeCallbacks(task); }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int a = ev.getAction();
        if (a == MotionEvent.ACTION_DOWN) stopAutoPlay();
        else if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL || a == MotionEvent.ACTION_OUTSIDE) startAutoPlay();
        return super.dispatchTouchEvent(ev);
    }
}
