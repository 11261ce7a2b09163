/*
 * Connects XBookDetailActivity to its layout: bind looks up six views by resource id, casts each
 * into the matching field, and gives the favourite toggle a click listener that calls the
 * activity's onClick. unbind clears those same fields. Both methods call the parent binder first,
 * so the base-activity views are handled before these.
 */
package com.ralrevio.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeActivity$$ViewBinder;
import com.ralrevio.widgets.flowtag.FlowTagLayout;

public class XBookDetailActivity$$ViewBinder<T extends XBookDetailActivity> extends XHggSwipeActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails with the given description if the id is missing, so every view
        // listed here must exist in the layout.
        view = finder.findRequiredView(source, R.id.mmBookPic, "field 'mmBookPic'");
        target.mmBookPic = finder.castView(view, R.id.mmBookPic, "field 'mmBookPic'");
        view = finder.findRequiredView(source, R.id.mmBookName, "field 'mmBookName'");
        target.mmBookName = finder.castView(view, R.id.mmBookName, "field 'mmBookName'");
        view = finder.findRequiredView(source, R.id.mmGradeName, "field 'mmGradeName'");
        target.mmGradeName = finder.castView(view, R.id.mmGradeName, "field 'mmGradeName'");
        view = finder.findRequiredView(source, R.id.mmRecyclerView, "field 'mmRecyclerView'");
        target.mmRecyclerView = finder.castView(view, R.id.mmRecyclerView, "field 'mmRecyclerView'");
        view = finder.findRequiredView(source, R.id.mmRemove, "field 'mmRemove' and method 'onClick'");
        target.mmRemove = finder.castView(view, R.id.mmRemove, "field 'mmRemove'");
        // The debouncing listener passes on only one of several rapid clicks, which keeps repeated
        // favourite requests from being sent together.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.mmFlowTag, "field 'mmFlowTag'");
        target.mmFlowTag = finder.castView(view, R.id.mmFlowTag, "field 'mmFlowTag'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Nulling the fields lets the views be released with the activity; the listener on
        // mmRemove still refers to target until the view itself goes away.
        target.mmBookPic = null;
        target.mmBookName = null;
        target.mmGradeName = null;
        target.mmRecyclerView = null;
        target.mmRemove = null;
        target.mmFlowTag = null;
    }
}
