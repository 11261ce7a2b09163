/*
 * Binds the banner, book grid, search frame and title onto the fragment after the parent binder
 * runs, and clears them on unbind. The search frame also gets a DebouncingOnClickListener that
 * forwards clicks to the fragment's onClick, so repeated taps within the same frame count as one.
 */
package com.ralrevio.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeFragment$$ViewBinder;
import com.youth.banner.Banner;

public class XBooksHomeFragment$$ViewBinder<T extends XBooksHomeFragment> extends XHggSwipeFragment$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    target.mmBanner = (Banner) finder.castView((View) finder.findRequiredView(source, R.id.mmBanner, "field 'mmBanner'"), R.id.mmBanner, "field 'mmBanner'");
    target.mmBookList = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.mmBookList, "field 'mmBookList'"), R.id.mmBookList, "field 'mmBookList'");
    View view;
    // The description names both the field and the onClick method because this one view serves
    // both.
    view = (View) finder.findRequiredView(source, R.id.mmSearch, "field 'mmSearch' and method 'onClick'");
    // The uncast view is kept in a local so the click listener can be attached to it after the
    // field has been assigned.
    target.mmSearch = (FrameLayout) finder.castView(view, R.id.mmSearch, "field 'mmSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mmTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mmTitle, "field 'mmTitle'"), R.id.mmTitle, "field 'mmTitle'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listener set during bind stays on the search view.
    super.unbind(target);
    target.mmBanner = null;
    target.mmBookList = null;
    target.mmSearch = null;
    target.mmTitle = null;
  }
}
