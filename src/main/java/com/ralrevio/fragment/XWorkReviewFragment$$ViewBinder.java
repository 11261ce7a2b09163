/*
 * Connects XWorkReviewFragment's list view to its layout. bind runs the parent binding first, then
 * looks up the required RecyclerView by id and assigns it. unbind clears the parent's views, then
 * nulls that field.
 */
package com.ralrevio.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeFragment$$ViewBinder;

public class XWorkReviewFragment$$ViewBinder<T extends XWorkReviewFragment> extends XHggSwipeFragment$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.mmRecyclerView_record, "field 'mmRecyclerView'");
    target.mmRecyclerView = (RecyclerView) finder.castView(view, R.id.mmRecyclerView_record, "field 'mmRecyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mmRecyclerView = null;
  }
}
