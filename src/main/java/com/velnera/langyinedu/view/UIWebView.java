/*
 * WebView that shows quiz stem HTML and passes page events back to Java. buildFillStemHtml wraps a
 * stem in STEM_CSS and a div and, for answer types 4 and 9, replaces each blank marker with a
 * numbered clickable label. The script constants are separate strings that a page must include to
 * get image clicks, label selection and input tracking. enableAndroidScript exposes AndroidScript
 * as the page object named android, which is the name every script here calls. AndroidScript
 * forwards each call to an IAndroidCallback.
 */
package com.velnera.langyinedu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.velnera.langyinedu.helper.L;

/**
 * 自定义WebView
 */
public class UIWebView extends WebView {
    /**
     * Equals the minimum size of 6 that inputChange in FUNCTION_JS hard-codes.
     */
    public final static int INPUT_WIDTH = 6;
    /**
     * Adds a click handler to every img present when the script runs, sending the image src to
     * android.zoomOutImage; images added later get no handler.
     */
    public static final String POST_JS = "<script>" +
        "(function(){var imgs=document.getElementsByTagName('img');for(var i=0;i<imgs.length;i++)" +
        "{imgs[i].onclick=function(){android.zoomOutImage(this.src)}}})()" +
        "</script>";//图片点击事件js
    /**
     * Keeps at most one label highlighted, tracked through currId. checkedItem moves label_checked
     * to the clicked label and reports it through onItemChecked, which comes from FUNCTION_JS, so
     * the two scripts are needed together. scrollToDom jumps to an element through the URL hash
     * and highlights it the same way, e.g. scrollToDom('2') for the second label made by
     * buildFillStemHtml.
     */
    public static final String STEM_JS = "<script>" +
        "var currId='';" +
        "function checkedItem(obj){" +
        "if(currId){document.getElementById(currId).classList.remove('label_checked')}" +
        "obj.classList.add('label_checked');" +
        "currId=obj.id;" +
        "onItemChecked(obj)" +
        "}" +
        "function scrollToDom(id){" +
        "window.location.hash='#'+id;" +
        "if(currId){document.getElementById(currId).classList.remove('label_checked')}" +
        "document.getElementById(id).classList.add('label_checked');" +
        "currId=id" +
        "}" +
        "</script>";
    /**
     * onItemChecked sends a label's id and text to android. inputChange sets an input's size to
     * its text length with a minimum of 6, so 3 characters give size 6 and 9 give size 9, and then
     * sends the input's id and value.
     */
    public static final String FUNCTION_JS = "<script>" +
        "function onItemChecked(obj){" +
        "var id=obj.id;var val=obj.innerText;" +
        "android.onItemChecked(id,val);" +
        "}" +
        "function inputChange(obj){" +
        "var size=obj.value.length;if(size<6)size=6;obj.size=size;" +
        "var id=obj.id;var val=obj.value;" +
        "android.inputChange(id,val);" +
        "}" +
        "</script>";
    public static final String STEM_DIV = "<div class='stem_content'>";
    public static final String STEM_DIV_CLOSE = "</div>";
    /**
     * Styles the labels and the label_checked highlight, blocks text selection and callouts on all
     * elements, and draws the table borders.
     */
    public static final String STEM_CSS = "<style>" +
        ".stem_content{line-height:26px}" +
        "img{max-width:100%!important;height:auto}" +
        "input{text-align:center;padding:3px 6px;margin:0 6px;border-radius:2px;border:1px solid#CCCCCC;max-width:320px}" +
        "input::-ms-input-placeholder{text-align:center}" +
        "input::-webkit-input-placeholder{text-align:center}" +
        "label{padding:5px 20px;background:#eeeeee;border-top-left-radius:2px;border-top-right-radius:2px;" +
        "border-bottom:1px solid;font-size:12px}" +
        ".label_checked{color:#fff;background:#FFCC66;border-bottom:none;border-radius:2px}" +
        "</style>" +
        "<style>" +
        "*{-webkit-touch-callout:none;-webkit-user-select:none;-khtml-user-select:none;-moz-user-select:none;-ms-user-select:none;user-select:none}" +
        "</style>" +
        "<style>" +
        "table{border-collapse:collapse}" +
        "th{text-align:left;text-transform:none}" +
        "td,th{vertical-align:top;background-clip:padding-box;border:1px solid #000;height:34px;padding-left:6px;position:relative}" +
        "td.has_subcell{padding-left:0}" +
        "table table{width:100%}" +
        "td td{height:72px;border:0;border-bottom:1px solid black;min-width:110px}" +
        "td table tr:last-of-type td{border-bottom:0}" +
        "span.indent{padding-left:36px}" +
        "</style>";

    public UIWebView(Context context) {
        this(context, null);
    }

    public UIWebView(Context context, AttributeSet attrs) {
        // Built on the application context, so the view keeps no reference to the Activity passed
        // in.
        super(context.getApplicationContext(), attrs);
    }

    public UIWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
    }

    public void setData(String data) {
        // A null base URL loads the page as about:blank, so relative resource paths in the HTML
        // have no server to resolve against.
        super.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }

    public void enableAndroidScript(IAndroidCallback callback) {
        // An injected object only appears to page scripts after the next load, so this must be
        // called before setData.
        this.getSettings().setJavaScriptEnabled(true);
        this.addJavascriptInterface(new AndroidScript(callback), "android");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops loading, disables scripts, blanks the page and destroys the WebView before the
        // super call; a destroyed WebView cannot be used again, so a detached view must not be
        // reattached.
        this.stopLoading();
        this.getSettings().setJavaScriptEnabled(false);
        this.loadUrl("about:blank");
        this.removeAllViews();
        this.destroy();
        super.onDetachedFromWindow();
        L.w("UIWebView", "onDetachedFromWindow");
    }

    /**
     * 生成题干HTML，类型为4或9时把填空标记替换为带编号的label
     */
    public static String buildFillStemHtml(String stem, int answerType) {
        // A null stem returns an empty string, without the CSS or the div.
        if (null == stem) return "";
        StringBuilder sb = new StringBuilder();
        sb.append(STEM_CSS);

        sb.append(STEM_DIV);
        //Label答题模式
        if (answerType == 9 || answerType == 4) {
            // Splits on blank markers such as __<u>(1)</u>__ or __<u>3</u>__; limit -1 keeps
            // trailing empty parts, so a blank at the very end still gets a label. For example,
            // 'A__<u>(1)</u>__B__<u>2</u>__' gives ['A','B',''], which renders as A(1)B(2).
            String[] splits = stem.split("__<u>\\(?\\d+\\)?</u>__", -1);
            int length = splits.length;
            // Every part except the last is followed by a label numbered by position from 1, not
            // by the number inside the marker, so n markers always give n labels.
            for (int i = 0; i < length; i++) {
                if (i != length - 1) {
                    sb.append(splits[i]);
                    sb.append("<label id='");
                    sb.append(i + 1);
                    // The onclick calls checkedItem from STEM_JS, which the page must include for
                    // the labels to respond.
                    sb.append("' onclick='checkedItem(this)'");
                    sb.append(">");
                    sb.append("(");
                    sb.append(i + 1);
                    sb.append(")");
                    sb.append("</label>");
                } else {
                    sb.append(splits[i]);
                }
            }
        } else {
            // For all other types the stem HTML is kept as it is.
            sb.append(stem);
        }
        sb.append(STEM_DIV_CLOSE);
        return sb.toString();
    }

    public class AndroidScript {
        private IAndroidCallback callback;

        AndroidScript(IAndroidCallback callback) {
            this.callback = callback;
        }

        @JavascriptInterface
        public void zoomOutImage(String src) {
            L.i("AndroidScript.zoomOutImage", "src=" + src);
            // Each bridge method does nothing when no callback was given.
            if (this.callback != null) {
                this.callback.zoomOutImage(src);
            }
        }

        @JavascriptInterface
        public void onItemChecked(String id, String value) {
            L.i("AndroidJavaScript.onItemChecked", "id=" + id + ",value=" + value);
            if (this.callback != null) {
                this.callback.onItemChecked(id, value);
            }
        }

        @JavascriptInterface
        public void inputChange(String id, String value) {
            if (this.callback != null) {
                this.callback.inputChange(id, value);
            }
        }
    }

    /**
     * Only zoomOutImage must be implemented; the other two callbacks do nothing by default.
     */
    public static abstract class IAndroidCallback {
        /**
         * 图片点击回调
         *
         * @param src
         */
        public abstract void zoomOutImage(String src);

        /**
         * 选项勾选回调
         *
         * @param id
         * @param value
         */
        public void onItemChecked(String id, String value) {
        }

        /**
         * 输入改变
         *
         * @param id
         * @param value
         */
        public void inputChange(String id, String value) {
        }
    }
}
