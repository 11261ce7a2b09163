/*
 * Connects CenterFragment's layout views to its fields and to its click handler. bind looks up
 * each required view by id in the source and casts it into the matching target field. For the
 * clickable views it also installs a listener that forwards the click to target.onClick. unbind
 * clears the same fields afterwards, so the fragment can tell when its views are gone. bind must
 * run after the layout exists, because every lookup is required and a missing id fails at once.
 */
package cn.com.velnera.frament;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

/**
 * Generic in T, so the same binder serves CenterFragment and any subclass; it only touches
 * package-visible fields and the public onClick method.
 */
public class CenterFragment$$ViewBinder<T extends CenterFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The single local view is reused for every lookup, and each block reassigns it before use, so a
   * listener is attached to the view found just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only feeds ButterKnife's error message when the id is not in the
    // layout; findRequiredView fails instead of returning null.
    view = finder.findRequiredView(source, R.id.imgView_head, "field 'imgViewHead' and method 'onClick'");
    target.imgViewHead = finder.castView(view, R.id.imgView_head, "field 'imgViewHead'");
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.txtView_username, "field 'txtViewUsername'");
    target.txtViewUsername = finder.castView(view, R.id.txtView_username, "field 'txtViewUsername'");
    view = finder.findRequiredView(source, R.id.layoutView_title_center, "field 'layoutView_title_center'");
    target.layoutView_title_center = finder.castView(view, R.id.layoutView_title_center, "field 'layoutView_title_center'");
    view = finder.findRequiredView(source, R.id.layoutView_title_right, "field 'layoutView_title_right' and method 'onClick'");
    target.layoutView_title_right = finder.castView(view, R.id.layoutView_title_right, "field 'layoutView_title_right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutView_user_data, "field 'layoutViewUserData' and method 'onClick'");
    target.layoutViewUserData = finder.castView(view, R.id.layoutView_user_data, "field 'layoutViewUserData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutView_my_score, "field 'layoutViewMyScore' and method 'onClick'");
    target.layoutViewMyScore = finder.castView(view, R.id.layoutView_my_score, "field 'layoutViewMyScore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    // The mall row is stored in the field named layoutViewMyDc; the id and the field name differ,
    // so search by id when changing this row.
    view = finder.findRequiredView(source, R.id.layoutView_my_mall, "field 'layoutViewMyDc' and method 'onClick'");
    target.layoutViewMyDc = finder.castView(view, R.id.layoutView_my_mall, "field 'layoutViewMyDc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutView_my_order, "field 'layoutViewMyOrder' and method 'onClick'");
    target.layoutViewMyOrder = finder.castView(view, R.id.layoutView_my_order, "field 'layoutViewMyOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutView_my_help, "field 'layoutViewMyHelp' and method 'onClick'");
    target.layoutViewMyHelp = finder.castView(view, R.id.layoutView_my_help, "field 'layoutViewMyHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
    // ll_mine is bound without a listener; the fragment only uses it to set its background.
    view = finder.findRequiredView(source, R.id.ll_mine, "field 'll_mine'");
    target.ll_mine = finder.castView(view, R.id.ll_mine, "field 'll_mine'");
    // layoutView_my_service gets a click listener but no field, which is why unbind has no
    // matching line for it.
    view = finder.findRequiredView(source, R.id.layoutView_my_service, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View v
      ) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls the ten fields that bind assigned; the fragment's network callback relies on this,
   * checking txtViewUsername and imgViewHead for null before writing to them.
   */
  @Override public void unbind(T target) {
    target.imgViewHead = null;
    target.txtViewUsername = null;
    target.layoutView_title_center = null;
    target.layoutView_title_right = null;
    target.layoutViewUserData = null;
    target.layoutViewMyScore = null;
    target.layoutViewMyDc = null;
    target.layoutViewMyOrder = null;
    target.layoutViewMyHelp = null;
    target.ll_mine = null;
  }
}
