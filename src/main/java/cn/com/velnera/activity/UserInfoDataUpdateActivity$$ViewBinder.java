/*
 * Wires UserInfoDataUpdateActivity's layout views to its fields and click handler;
 * ButterKnife.bind(this) in the activity's onCreate runs this code. bind looks up each id in
 * source, casts the view to the declared field type and stores it on target. Seven views also get
 * a debouncing listener that forwards to target.onClick(View), whose switch on the view id picks
 * the action. unbind later clears the twelve stored fields.
 */
package cn.com.velnera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

/**
 * The target fields are package-private, so this class can write them only because it shares the
 * activity's package.
 */
public class UserInfoDataUpdateActivity$$ViewBinder<T extends UserInfoDataUpdateActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws when the id is absent from source, and the quoted description names
    // the field in the message. castView then casts to the field's declared type, so a layout view
    // of the wrong type fails at bind time.
    target.mTitleTxt = finder.castView((View) finder.findRequiredView(source, R.id.layoutView_title_center, "field 'mTitleTxt'"), R.id.layoutView_title_center, "field 'mTitleTxt'");
    target.txtViewUserSexTxt = finder.castView((View) finder.findRequiredView(source, R.id.txtView_user_sex_txt, "field 'txtViewUserSexTxt'"), R.id.txtView_user_sex_txt, "field 'txtViewUserSexTxt'");
    target.txtViewUserBirthTxt = finder.castView((View) finder.findRequiredView(source, R.id.txtView_user_birth_txt, "field 'txtViewUserBirthTxt'"), R.id.txtView_user_birth_txt, "field 'txtViewUserBirthTxt'");
    target.txtView_user_name_detail = finder.castView((View) finder.findRequiredView(source, R.id.txtView_user_name_detail, "field 'txtView_user_name_detail'"), R.id.txtView_user_name_detail, "field 'txtView_user_name_detail'");
    target.txtView_user_school_detail = finder.castView((View) finder.findRequiredView(source, R.id.txtView_user_school_detail, "field 'txtView_user_school_detail'"), R.id.txtView_user_school_detail, "field 'txtView_user_school_detail'");
    target.txtView_user_class_detail = finder.castView((View) finder.findRequiredView(source, R.id.txtView_user_class_detail, "field 'txtView_user_class_detail'"), R.id.txtView_user_class_detail, "field 'txtView_user_class_detail'");
    // One local is reused for views that need both a field and a listener, so the stored field and
    // the listener share the same found instance.
    View view;
    view = (View) finder.findRequiredView(source, R.id.layoutView_user_sign, "field 'layoutView_user_sign' and method 'onClick'");
    target.layoutView_user_sign = finder.castView(view, R.id.layoutView_user_sign, "field 'layoutView_user_sign'");
    // The debouncing listener drops a click that arrives before the previous click has been
    // handled, so a quick double tap on a row does not open two edit screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layoutView_user_nickname, "field 'layoutView_user_nickname' and method 'onClick'");
    target.layoutView_user_nickname = finder.castView(view, R.id.layoutView_user_nickname, "field 'layoutView_user_nickname'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txtView_user_sex_detail = finder.castView((View) finder.findRequiredView(source, R.id.txtView_user_sex_detail, "field 'txtView_user_sex_detail'"), R.id.txtView_user_sex_detail, "field 'txtView_user_sex_detail'");
    target.et_nickname = finder.castView((View) finder.findRequiredView(source, R.id.et_nickname, "field 'et_nickname'"), R.id.et_nickname, "field 'et_nickname'");
    target.et_sign = finder.castView((View) finder.findRequiredView(source, R.id.et_sign, "field 'et_sign'"), R.id.et_sign, "field 'et_sign'");
    // The save button leads to saveChange in the activity, which posts the edited profile.
    view = (View) finder.findRequiredView(source, R.id.bt_save, "field 'bt_save' and method 'onClick'");
    target.bt_save = finder.castView(view, R.id.bt_save, "field 'bt_save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views only get a listener: the description names just the method, and no field keeps
    // them, so unbind has nothing to clear for them.
    view = (View) finder.findRequiredView(source, R.id.layoutView_title_left0, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The head image gets only its listener here; the activity fetches this ImageView into
    // imgViewHead itself with findViewById.
    view = (View) finder.findRequiredView(source, R.id.imgView_head, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layoutView_user_update_sex, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layoutView_user_update_pwd, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls the same twelve fields that bind assigned; the listeners set in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.mTitleTxt = null;
    target.txtViewUserSexTxt = null;
    target.txtViewUserBirthTxt = null;
    target.txtView_user_name_detail = null;
    target.txtView_user_school_detail = null;
    target.txtView_user_class_detail = null;
    target.layoutView_user_sign = null;
    target.layoutView_user_nickname = null;
    target.txtView_user_sex_detail = null;
    target.et_nickname = null;
    target.et_sign = null;
    target.bt_save = null;
  }
}
