/*
 * Binds the tab host view of MainActivity into its mTabHost field on bind, failing through the
 * finder when no view has that id, and clears the field again on unbind.
 */
package cn.com.velnera.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.velnera.R;

import com.ralrevio.widgets.FragmentTabHost;

public class MainActivity$$ViewBinder<T extends cn.com.velnera.activity.MainActivity> extends Object implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		target.mTabHost = (FragmentTabHost) finder.castView((View) finder.findRequiredView(source, R.id.tabhost, "field 'mTabHost'"), R.id.tabhost, "field 'mTabHost'");
	}
	@Override
	public void unbind(final T target) {
		target.mTabHost = null;
	}
}
