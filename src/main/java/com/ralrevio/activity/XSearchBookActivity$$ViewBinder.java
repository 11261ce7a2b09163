/*
 * Copies the search screen's views into the activity's fields, after the base binder has bound its
 * own, by looking each one up by id in source and casting it to the field's type. bind also sends
 * debounced clicks on mmCancel to the activity's onClick. unbind reverses this by clearing each
 * field that bind set.
 */
package com.ralrevio.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeActivity$$ViewBinder;
import com.ralrevio.widgets.flowtag.FlowTagLayout;

public class XSearchBookActivity$$ViewBinder<T extends XSearchBookActivity> extends XHggSwipeActivity$$ViewBinder<T> {
    
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // findRequiredView fails with the given description when the id is not in the layout, so
        // every id used here must exist in the screen's layout.
        view = (View)finder.findRequiredView(source, R.id.mmCancel, "field 'mmCancel' and method 'onClick'");
        target.mmCancel = finder.castView(view, R.id.mmCancel, "field 'mmCancel'");
        // The debouncing listener ignores repeat clicks that arrive before the main thread
        // re-enables clicks after the previous one, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick();
            }
        });
        target.mmFlowTag = finder.castView((View) finder.findRequiredView(source, R.id.mmFlowTag, "field 'mmFlowTag'"), R.id.mmFlowTag, "field 'mmFlowTag'");
        target.mmGradeTag = finder.castView((View) finder.findRequiredView(source, R.id.mmGradeTag, "field 'mmGradeTag'"), R.id.mmGradeTag, "field 'mmGradeTag'");
        target.mmBookList =finder.castView((View) finder.findRequiredView(source,R.id.mmBookList,"field 'mmBookList'"),R.id.mmBookList,"field 'mmBookList'");
        target.mmChoiceLayout =finder.castView((View) finder.findRequiredView(source,R.id.mmChoiceLayout,"field 'mmChoiceLayout'"),R.id.mmChoiceLayout,"field 'mmChoiceLayout'");
        target.mmBooksNum=finder.castView((View) finder.findRequiredView(source,R.id.mmBooksNum,"field 'mmBooksNum'"),R.id.mmBooksNum,"field 'mmBooksNum'");
        target.mmBooksLayout=finder.castView((View) finder.findRequiredView(source,R.id.mmBooksLayout,"field 'mmBooksLayout'"),R.id.mmBooksLayout,"field 'mmBooksLayout'");
        target.et_search=finder.castView((View) finder.findRequiredView(source,R.id.et_search,"field 'et_search'"),R.id.et_search,"field 'et_search'");
    }

    /**
     * The base unbind runs first, then every field set in bind is set to null so the activity
     * keeps no view references after unbinding.
     */
    @Override public void unbind(T target) {
        super.unbind(target);
        target.mmCancel = null;
        target.mmFlowTag = null;
        target.mmGradeTag = null;
        target.mmBookList = null;
        target.mmChoiceLayout = null;
        target.mmBooksNum = null;
        target.mmBooksLayout = null;
        target.et_search = null;
    }
    
}
