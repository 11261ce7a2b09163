/*
 * Binds the fragment's play button and word list after the parent binder runs, and nulls both on
 * unbind. The list field is named mmRecyclerView but is looked up by R.id.rv_words, and its
 * description string uses the field name.
 */
package com.ralrevio.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeFragment$$ViewBinder;

public class FragmentSymbolWords$$ViewBinder<T extends FragmentSymbolWords>
        extends XHggSwipeFragment$$ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        target.iv2play = (Button) finder.castView((View) finder.findRequiredView(source, R.id.iv2play, "field 'iv2play'") , R.id.iv2play , "field 'iv2play'" );
        // The view id and the field name differ, so a missing-view error names 'mmRecyclerView'
        // even though the lookup used rv_words.
        target.mmRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_words, "field 'mmRecyclerView'") , R.id.rv_words , "field 'mmRecyclerView'" );
    }

    @Override public void unbind(T target) {
        super.unbind(target);
        target.iv2play = null;
        target.mmRecyclerView = null;
    }
}
