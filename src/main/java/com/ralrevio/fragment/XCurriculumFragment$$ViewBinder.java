/*
 * Binds the curriculum fragment's banner, book list, scroll view, hot-search grid, search box and
 * title after the parent binder's fields, then nulls them again on unbind. Each lookup is
 * required, so a view missing from the layout fails with a message naming the field.
 */
package com.ralrevio.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeFragment$$ViewBinder;

public class XCurriculumFragment$$ViewBinder<T extends XCurriculumFragment> extends XHggSwipeFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.mmBanner, "field 'mmBanner'");
    target.mmBanner = finder.castView(view, R.id.mmBanner, "field 'mmBanner'");
    view = finder.findRequiredView(source, R.id.mmBookList_curriculum, "field 'mmBookList'");
    target.mmBookList = finder.castView(view, R.id.mmBookList_curriculum, "field 'mmBookList'");
    view = finder.findRequiredView(source, R.id.mmScroll, "field 'mmScroll'");
    target.mmScroll = finder.castView(view, R.id.mmScroll, "field 'mmScroll'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    // The search box is also wired to the fragment's onClick, and the debouncing listener filters
    // taps that arrive in quick succession.
    view = finder.findRequiredView(source, R.id.mmSearch, "field 'mmSearch' and method 'onClick'");
    target.mmSearch = finder.castView(view, R.id.mmSearch, "field 'mmSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.mmTitle, "field 'mmTitle'");
    target.mmTitle = finder.castView(view, R.id.mmTitle, "field 'mmTitle'");
  }

  /**
   * Mirrors bind: the parent clears its own fields first, then each of the six fields assigned
   * above is released.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.mmBanner = null;
    target.mmBookList = null;
    target.mmScroll = null;
    target.mRecyclerView = null;
    target.mmSearch = null;
    target.mmTitle = null;
  }
}
