/*
 * Binds TextViewActivity's tv_content field through ButterKnife after the parent binder has run,
 * and clears it again on unbind.
 */
package cn.com.velnera.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.velnera.R;

import com.ralrevio.base.XHggSwipeActivity$$ViewBinder;

public class TextViewActivity$$ViewBinder<T extends TextViewActivity> extends XHggSwipeActivity$$ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        // findRequiredView fails with the "field 'tv_content'" description if the layout has no
        // R.id.tv_content view.
        target.tv_content = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'"), R.id.tv_content, "field 'tv_content'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.tv_content = null;
    }
}
