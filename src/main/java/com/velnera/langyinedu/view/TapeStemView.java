/*
 * Builds the stem of a listening question as a vertical stack: an optional image first, then the
 * stem text. Stems with img or table tags are shown in a UIWebView whose script sends image clicks
 * back through AndroidImpl to open a zoom view. Other stems use a JustifyTextView, which is the
 * only view grayTextColor and resumeTextColor act on. Like the radio view, each call appends
 * children and never removes earlier ones.
 */
package com.velnera.langyinedu.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.velnera.view.ZoomImageView;
import cn.com.velnera.xutils.ImageUtils;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.helper.Helper;
import com.velnera.langyinedu.helper.HtmlUtils;
import com.garvira.lib.utils.DataUtils;
import com.garvira.lib.utils.DisplayUtils;
import com.garvira.lib.utils.LayoutParamsUtils;
import com.ralrevio.utils.JustifyTextView;

/**
 * 专为音频题或听力题准备
 */

public class TapeStemView extends LinearLayout {
  private JustifyTextView label;

  public TapeStemView(Context context) {
    this(context, null);
  }

  public TapeStemView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
  }

  public void setStem(String stem, String imgUrl) {
    if (!DataUtils.isEmptyTrim(imgUrl)) {
      ZoomImageView imgView = new ZoomImageView(getContext());
      // The 60 and 10 are converted to pixels by DisplayUtils.toPx so the image keeps a minimum
      // height and a gap above the stem.
      imgView.setMinimumHeight(DisplayUtils.toPx( 60));
      LinearLayout.LayoutParams p = LayoutParamsUtils.l_MW();
      p.bottomMargin = DisplayUtils.toPx( 10);
      addView(imgView,p);

      ImageUtils.loadRoundCircleImage(getContext(), imgUrl, imgView);
    }

    if (!DataUtils.isEmptyTrim(stem)) {
      if(stem.contains("<img ") || stem.contains("<table ")) {
        UIWebView stemView = new UIWebView(getContext().getApplicationContext());
        // The appended script binds a click handler to every img that calls android.zoomOutImage
        // with the image source, which reaches AndroidImpl once it is registered below.
        stemView.setData("<style>.stem_content{line-height:26px}img{max-width:100%!important;height:auto}input{text-align:center;padding:3px 6px;margin:0 6px;border-radius:2px;border:1px solid#CCCCCC;max-width:320px}input::-ms-input-placeholder{text-align:center}input::-webkit-input-placeholder{text-align:center}label{padding:5px 20px;background:#eeeeee;border-top-left-radius:2px;border-top-right-radius:2px;border-bottom:1px solid;font-size:12px}.label_checked{color:#fff;background:#FFCC66;border-bottom:none;border-radius:2px}</style><style>*{-webkit-touch-callout:none;-webkit-user-select:none;-khtml-user-select:none;-moz-user-select:none;-ms-user-select:none;user-select:none}</style><style>table{border-collapse:collapse}th{text-align:left;text-transform:none}td,th{vertical-align:top;background-clip:padding-box;border:1px solid #000;height:34px;padding-left:6px;position:relative}td.has_subcell{padding-left:0}table table{width:100%}td td{height:72px;border:0;border-bottom:1px solid black;min-width:110px}td table tr:last-of-type td{border-bottom:0}span.indent{padding-left:36px}</style><div class='stem_content'>"
            + stem + "</div>"
            + "<script>(function(){var imgs=document.getElementsByTagName('img');for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){android.zoomOutImage(this.src)}}})()</script>");
        stemView.enableAndroidScript(new AndroidImpl());
        addView(stemView ,LayoutParamsUtils.l_MW());
      } else {
        // The field is only set on this branch, so a web-view stem or an empty stem leaves label
        // null and the colour methods do nothing.
        label = (JustifyTextView) inflate(getContext() ,
          R.layout.stem_text ,null );
        addView(label ,LayoutParamsUtils.l_MW());
        label.setTextSize(16f);
        HtmlUtils.formatHtmlText(label, stem);
      }
    }
  }

  /**
   * Bridge object handed to the web view script; zoom requests are handled only when the view's
   * context is an Activity and are dropped otherwise.
   */
  public class AndroidImpl extends UIWebView.IAndroidCallback {
    @Override
    public void zoomOutImage(final String path) {
      if (TapeStemView.this.getContext() instanceof Activity) {
        final Activity act = (Activity) TapeStemView.this.getContext();
        // Bridge methods called from a WebView script run off the main thread, so the zoom is
        // posted to the UI thread.
        act.runOnUiThread(new Runnable() {
          @Override public void run() {
            Helper.zoomImage(act, path);
          }
        });
      }
    }
  }

  public void grayTextColor() {
    if(label == null) return ;
    // Opaque grey, 0xff999999; resumeTextColor sets opaque black, 0xff000000.
    label.setTextColor(0xff999999);
  }

  public void resumeTextColor(){
    if(label == null) return ;
    label.setTextColor(0xff000000);
  }
}
