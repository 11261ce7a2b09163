/*
 * Binds the two tab buttons and the pager of XTaskTabsFragment. Clicks on both buttons go to the
 * fragment's onClick through DebouncingOnClickListener, which suppresses rapid repeat clicks. The
 * class implements ButterKnife.ViewBinder directly, so no parent binder runs before or after it.
 */
package com.ralrevio.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

import com.ralrevio.widgets.MyViewPager;

public class XTaskTabsFragment$$ViewBinder<T extends XTaskTabsFragment>
implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T t, Object object) {
        View view = (View)finder.findRequiredView(object, R.id.mmTask, "field 'mmTask' and method 'onClick'");
        t.mmTask = (Button)finder.castView(view, R.id.mmTask, "field 'mmTask'");
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        View view2 = (View)finder.findRequiredView(object, R.id.mmReview, "field 'mmReview' and method 'onClick'");
        t.mmReview = (Button)finder.castView(view2, R.id.mmReview, "field 'mmReview'");
        view2.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        t.mmTabViewPager = (MyViewPager)finder.castView((View)finder.findRequiredView(object, R.id.mmTabViewPager, "field 'mmTabViewPager'"), R.id.mmTabViewPager, "field 'mmTabViewPager'");
    }

    @Override
    public void unbind(T t) {
        // Only the field references are cleared; the click listeners set in bind stay on the
        // views.
        t.mmTask = null;
        t.mmReview = null;
        t.mmTabViewPager = null;
    }
}
