/*
 * Binds each view of the course package screen to the activity's fields by id and sends taps on
 * the buy button to the activity's onClick. bind calls the parent binder first, so base-class
 * views are set before these. A required view that is absent from the layout makes the finder fail
 * with a message built from the description string. unbind clears the same eight fields after the
 * parent's unbind, so the activity keeps no view references once its views are released.
 */
package com.ralrevio.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

public class XCoursePackageActivity$$ViewBinder<T extends com.ralrevio.activity.XCoursePackageActivity> extends com.ralrevio.base.XHggSwipeActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.mmPic, "field 'mmPic'");
    target.mmPic = finder.castView(view, R.id.mmPic, "field 'mmPic'");
    view = finder.findRequiredView(source, R.id.mmServiceType, "field 'mmServiceType'");
    target.mmServiceType = finder.castView(view, R.id.mmServiceType, "field 'mmServiceType'");
    view = finder.findRequiredView(source, R.id.mmBoughtNums, "field 'mmBoughtNums'");
    target.mmBoughtNums = finder.castView(view, R.id.mmBoughtNums, "field 'mmBoughtNums'");
    view = finder.findRequiredView(source, R.id.mmSuitStage, "field 'mmSuitStage'");
    target.mmSuitStage = finder.castView(view, R.id.mmSuitStage, "field 'mmSuitStage'");
    view = finder.findRequiredView(source, R.id.mmPrice, "field 'mmPrice'");
    target.mmPrice = finder.castView(view, R.id.mmPrice, "field 'mmPrice'");
    view = finder.findRequiredView(source, R.id.mmBooksNum, "field 'mmBooksNum'");
    target.mmBooksNum = finder.castView(view, R.id.mmBooksNum, "field 'mmBooksNum'");
    view = finder.findRequiredView(source, R.id.mmRecyclerView, "field 'mmRecyclerView'");
    target.mmRecyclerView = finder.castView(view, R.id.mmRecyclerView, "field 'mmRecyclerView'");
    // The description names both the field and the method because mmBtn is stored and also gets
    // the click listener.
    view = finder.findRequiredView(source, R.id.mmBtn, "field 'mmBtn' and method 'onClick'");
    target.mmBtn = finder.castView(view, R.id.mmBtn, "field 'mmBtn'");
    // ButterKnife's debouncing listener filters rapid repeated taps, so one burst of taps calls
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Clears exactly the fields that bind set, so a field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mmPic = null;
    target.mmServiceType = null;
    target.mmBoughtNums = null;
    target.mmSuitStage = null;
    target.mmPrice = null;
    target.mmBooksNum = null;
    target.mmRecyclerView = null;
    target.mmBtn = null;
  }
}
