/*
 * Connects the ranking screen's layout to its fields. bind runs the superclass bindings first,
 * then finds each view by resource id, casts it to the field's type and stores it on the activity.
 * unbind clears the same fields after the superclass does. Every lookup uses findRequiredView, so
 * a layout that lacks any of these ids fails during binding instead of leaving a null field. The
 * share row and the toolbar back icon both send taps to the activity's single onClick, which tells
 * them apart by view id.
 */
package com.ralrevio.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeActivity$$ViewBinder;

public class XRankingActivity$$ViewBinder<T extends com.ralrevio.activity.XRankingActivity> extends XHggSwipeActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // The description string is used only in the error raised when the view is missing or has
        // the wrong type.
        view = finder.findRequiredView(source, R.id.mmHeader, "field 'mmHeader'");
        target.mmHeader = finder.castView(view, R.id.mmHeader, "field 'mmHeader'");
        view = finder.findRequiredView(source, R.id.mmScore, "field 'mmScore'");
        target.mmScore = finder.castView(view, R.id.mmScore, "field 'mmScore'");
        view = finder.findRequiredView(source, R.id.tv_rank, "field 'tv_rank'");
        target.tv_rank = finder.castView(view, R.id.tv_rank, "field 'tv_rank'");
        view = finder.findRequiredView(source, R.id.mmName, "field 'mmName'");
        target.mmName = finder.castView(view, R.id.mmName, "field 'mmName'");
        view = finder.findRequiredView(source, R.id.mmSubmitTime, "field 'mmSubmitTime'");
        target.mmSubmitTime = finder.castView(view, R.id.mmSubmitTime, "field 'mmSubmitTime'");
        // The layout id and the field name differ here, so the description names the field,
        // recyclerView.
        view = finder.findRequiredView(source, R.id.mmRecyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.mmRecyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.mmTatalScore, "field 'mmTatalScore'");
        target.mmTatalScore = finder.castView(view, R.id.mmTatalScore, "field 'mmTatalScore'");
        view = finder.findRequiredView(source, R.id.ll_share, "field 'll_share' and method 'onClick'");
        target.ll_share = finder.castView(view, R.id.ll_share, "field 'll_share'");
        // DebouncingOnClickListener drops repeated taps that come in quick succession, so one
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.mmToolbarLeftRank, "field 'mmToolbarLeftRank' and method 'onClick'");
        target.mmToolbarLeftRank = finder.castView(view, R.id.mmToolbarLeftRank, "field 'mmToolbarLeftRank'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Nulling the fields releases the views, and the activity must not use them after unbind.
        target.mmHeader = null;
        target.mmScore = null;
        target.tv_rank = null;
        target.mmName = null;
        target.mmSubmitTime = null;
        target.recyclerView = null;
        target.mmTatalScore = null;
        target.ll_share = null;
        target.mmToolbarLeftRank = null;
    }
}
