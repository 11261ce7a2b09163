/*
 * Binds the audio button and the four text views of a word row to a WorksAdapter.ViewItemHolder,
 * and routes clicks on the audio button to the holder's onClick. unbind nulls the five fields but
 * leaves the click listener attached to the button view.
 */
package cn.com.velnera.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.velnera.R;

public class WorksAdapter$ViewItemHolder$$ViewBinder<T extends WorksAdapter.ViewItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgView_word_info_audio, "field 'imgViewWordInfoAudio' and method 'onClick'");
    target.imgViewWordInfoAudio = finder.castView(view, R.id.imgView_word_info_audio, "field 'imgViewWordInfoAudio'");
    // DebouncingOnClickListener ignores a click that arrives before an earlier click has been
    // re-enabled on the main thread, so fast repeated taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        // The listener captures target, so the button keeps a reference to the holder through it
        // even after unbind.
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.txtView_word_phonetic_word, "field 'txtViewWordPhoneticWord'");
    target.txtViewWordPhoneticWord = finder.castView(view, R.id.txtView_word_phonetic_word, "field 'txtViewWordPhoneticWord'");
    view = finder.findRequiredView(source, R.id.txtView_word_phonetic_symbol, "field 'txtViewWordPhoneticSymbol'");
    target.txtViewWordPhoneticSymbol = finder.castView(view, R.id.txtView_word_phonetic_symbol, "field 'txtViewWordPhoneticSymbol'");
    view = finder.findRequiredView(source, R.id.txtView_word_interpretation, "field 'txtViewWordInterpretation'");
    target.txtViewWordInterpretation = finder.castView(view, R.id.txtView_word_interpretation, "field 'txtViewWordInterpretation'");
    view = finder.findRequiredView(source, R.id.txtView_word_score, "field 'txtViewWordScore'");
    target.txtViewWordScore = finder.castView(view, R.id.txtView_word_score, "field 'txtViewWordScore'");
  }

  @Override public void unbind(T target) {
    target.imgViewWordInfoAudio = null;
    target.txtViewWordPhoneticWord = null;
    target.txtViewWordPhoneticSymbol = null;
    target.txtViewWordInterpretation = null;
    target.txtViewWordScore = null;
  }
}
