/*
 * Builds a single-choice question by appending views in order: first the stem, then a
 * ChoiceQuestionView holding the options. A stem that holds an img or table tag goes into a
 * UIWebView with inline CSS; any other stem goes into a TextView through HtmlUtils. Each call
 * appends more children and removes none, so calling it twice shows both questions.
 */
package com.velnera.langyinedu.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velnera.view.ChoiceQuestionView;

import com.velnera.langyinedu.helper.HtmlUtils;
import com.garvira.lib.utils.DataUtils;
import com.garvira.lib.utils.LayoutParamsUtils;

import java.util.LinkedHashMap;

/**
 * 单选题时，题干和选项的展示
 */

public class TapeStemRadioView extends LinearLayout {

  public TapeStemRadioView(Context context) {
    this(context, null);
  }

  public TapeStemRadioView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
  }

  public ChoiceQuestionView setStemOptions(String stem, LinkedHashMap<String, String> options) {
    // A null, empty or whitespace-only stem adds no stem view, but the options can still be shown.
    if (!DataUtils.isEmptyTrim(stem)) {
      if(stem.contains("<img ") || stem.contains("<table "))  {
        // The web view is built on the application context, not the view's own context.
        UIWebView stemView = new UIWebView(getContext().getApplicationContext());
        // The CSS scales images to the page width, draws table borders, styles input and label
        // elements and turns off text selection, and the stem is wrapped in a stem_content div
        // that it targets.
        stemView.setData("<style>.stem_content{line-height:26px}img{max-width:100%!important;height:auto}input{text-align:center;padding:3px 6px;margin:0 6px;border-radius:2px;border:1px solid#CCCCCC;max-width:320px}input::-ms-input-placeholder{text-align:center}input::-webkit-input-placeholder{text-align:center}label{padding:5px 20px;background:#eeeeee;border-top-left-radius:2px;border-top-right-radius:2px;border-bottom:1px solid;font-size:12px}.label_checked{color:#fff;background:#FFCC66;border-bottom:none;border-radius:2px}</style><style>*{-webkit-touch-callout:none;-webkit-user-select:none;-khtml-user-select:none;-moz-user-select:none;-ms-user-select:none;user-select:none}</style><style>table{border-collapse:collapse}th{text-align:left;text-transform:none}td,th{vertical-align:top;background-clip:padding-box;border:1px solid #000;height:34px;padding-left:6px;position:relative}td.has_subcell{padding-left:0}table table{width:100%}td td{height:72px;border:0;border-bottom:1px solid black;min-width:110px}td table tr:last-of-type td{border-bottom:0}span.indent{padding-left:36px}</style><div class='stem_content'>"
            + stem + "</div>");
        addView(stemView ,LayoutParamsUtils.l_WW());
      }else {
        TextView stemLabel = new TextView(getContext());
        addView(stemLabel ,LayoutParamsUtils.l_MW());
        stemLabel.setTextSize(16f);
        HtmlUtils.formatHtmlText(stemLabel, stem);
      }
    }
    // Returns null when there are no options, so callers must check before using the result.
    if(options == null || options.size() <= 0 ) return null ;
    LinearLayout.LayoutParams p = LayoutParamsUtils.l_MW();
    ChoiceQuestionView optionsView = new ChoiceQuestionView(getContext());
    optionsView.setData(options);
    addView(optionsView ,p);
    return optionsView ;
  }
}
