/*
 * Binds the four views of the phonetic-symbol detail fragment onto the target's fields after the
 * parent binder has bound its own, and clears them on unbind. Each view is looked up as required
 * and cast to its field type, and the quoted field description is what gets reported when the view
 * is absent or has the wrong type.
 */
package com.ralrevio.fragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeFragment$$ViewBinder;

public class FragmentSymbolDetail$$ViewBinder<T extends FragmentSymbolDetail>
        extends XHggSwipeFragment$$ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        target.text_word = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_word, "field 'text_word'") , R.id.text_word , "field 'text_word'" );
        target.text_explain = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_explain, "field 'text_explain'") , R.id.text_explain , "field 'text_explain'" );
        target.text_tip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_tip, "field 'text_tip'") , R.id.text_tip , "field 'text_tip'" );
        target.iv_play = (AppCompatImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_play, "field 'iv_play'") , R.id.iv_play , "field 'iv_play'" );
    }

    @Override public void unbind(T target) {
        // The parent is unbound first, and then these four fields are set to null so the fragment
        // no longer references views of a destroyed layout.
        super.unbind(target);
        target.text_word = null;
        target.text_explain = null;
        target.text_tip = null;
        target.iv_play = null;
    }
}
