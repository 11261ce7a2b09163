/*
 * Looks up the three views named by TapeActivity's @Bind fields and assigns them to it.
 * findRequiredView fails when a view is missing, castView converts it to the field's type, and the
 * quoted text names the field in error messages.
 */
package com.velnera.langyinedu.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.view.CountDownView;

public class TapeActivity$$ViewBinder<T extends TapeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.big_stem, "field 'bigStemLabel'");
    target.bigStemLabel = finder.castView(view, R.id.big_stem, "field 'bigStemLabel'");
    view = finder.findRequiredView(source, R.id.count_down, "field 'countDownView'");
    target.countDownView = finder.castView(view, R.id.count_down, "field 'countDownView'");
    view = finder.findRequiredView(source, R.id.subject, "field 'subjectLayout'");
    target.subjectLayout = finder.castView(view, R.id.subject, "field 'subjectLayout'");
  }

  /**
   * Clears the same three fields; TapeActivity reaches this through ButterKnife.unbind in
   * onDestroy.
   */
  @Override
  public void unbind(T target) {
    target.bigStemLabel = null;
    target.countDownView = null;
    target.subjectLayout = null;
  }
}
