/*
 * Handles a group of fill-in-the-blank leaves. showAllLeaves lists every child stem in its own web
 * view built by UIWebView.buildFillStemHtml. showLeaf then replaces that list with one interactive
 * page for the current leaf, built the same way as in FillSubject. Typed input travels from the
 * page script to AndroidImpl, is posted to the UI thread, and is written into inputList and into
 * this leaf's entry in myAnswerDetailList. recordAnswer reports false.
 */
package com.velnera.langyinedu.module.tape;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.Helper;
import com.velnera.langyinedu.helper.HtmlUtils;
import com.velnera.langyinedu.module.tape.base.TapeSubjectComplex;
import com.velnera.langyinedu.view.CountDownView;
import com.velnera.langyinedu.view.UIWebView;
import com.garvira.lib.utils.DataUtils;
import com.garvira.lib.utils.DisplayUtils;
import com.garvira.lib.utils.LayoutParamsUtils;

import java.util.ArrayList;
import java.util.List;

public class FillSubjectComplex extends TapeSubjectComplex {
    /**
     * Holds one typed value per blank of the current leaf, with index 0 for input id 1. showLeaf
     * resets it.
     */
    private List<String> inputList = new ArrayList<>();

    public FillSubjectComplex(Context context, TextView tvTitle, LinearLayout subjectLayout, CountDownView countDownView, ChapterData.Tree tree) {
        super(context, tvTitle, subjectLayout, countDownView, tree);
    }

    @Override
    protected void showAllLeaves() {
        // Appends one web view per child, each with a bottom margin of DisplayUtils.toPx(16). No
        // AndroidImpl is attached to these views.
        List<ChapterData.Tree> leafList = _tree.getChilds();
        for (ChapterData.Tree leaf : leafList) {
            View inflate = View.inflate(context, R.layout.tape_submit_item_fill, null);
            UIWebView webView = inflate.findViewById(R.id.question);
            String totalHtml = UIWebView.buildFillStemHtml(leaf.stem, leaf.subject_type);
            webView.setData(totalHtml);
            LinearLayout.LayoutParams params = LayoutParamsUtils.l_MW();
            params.bottomMargin = DisplayUtils.toPx(16);
            subjectLayout.addView(inflate, params);
        }
    }

    @Override
    protected void showLeaf() {
        // Cleared first so blanks of the previous leaf never carry over.
        inputList.clear();

        View inflate = View.inflate(context, R.layout.tape_submit_item_fill, null);
        UIWebView webView = inflate.findViewById(R.id.question);

        String regex = "__<u>\\(\\d+\\)</u>__";
        // The limit -1 keeps trailing empty pieces, so a stem with n markers yields n+1 pieces.
        // For example, two markers with the second at the very end give three pieces, the last one
        // empty.
        String[] splitArray = _leaf.stem.split(regex, -1);

        int length = splitArray.length;
        StringBuilder sb = new StringBuilder();
        sb.append("<style>.stem_content{line-height:26px}img{max-width:100%!important;height:auto}input{text-align:center;padding:3px 6px;margin:0 6px;border-radius:2px;border:1px solid#CCCCCC;max-width:320px}input::-ms-input-placeholder{text-align:center}input::-webkit-input-placeholder{text-align:center}label{padding:5px 20px;background:#eeeeee;border-top-left-radius:2px;border-top-right-radius:2px;border-bottom:1px solid;font-size:12px}.label_checked{color:#fff;background:#FFCC66;border-bottom:none;border-radius:2px}</style><style>*{-webkit-touch-callout:none;-webkit-user-select:none;-khtml-user-select:none;-moz-user-select:none;-ms-user-select:none;user-select:none}</style><style>table{border-collapse:collapse}th{text-align:left;text-transform:none}td,th{vertical-align:top;background-clip:padding-box;border:1px solid #000;height:34px;padding-left:6px;position:relative}td.has_subcell{padding-left:0}table table{width:100%}td td{height:72px;border:0;border-bottom:1px solid black;min-width:110px}td table tr:last-of-type td{border-bottom:0}span.indent{padding-left:36px}</style>");
        //handle quick select
        sb.append("<script>var currId='';function checkedItem(obj){if(currId){document.getElementById(currId).classList.remove('label_checked')}obj.classList.add('label_checked');currId=obj.id;onItemChecked(obj)}function scrollToDom(id){window.location.hash='#'+id;if(currId){document.getElementById(currId).classList.remove('label_checked')}document.getElementById(id).classList.add('label_checked');currId=id}</script>");

        //handle input
        String jsFillSubject = "<script>function onItemChecked(obj){var id=obj.id;var val=obj.innerText;android.onItemChecked(id,val);}" +
                "function inputChange(obj){var size=obj.value.length;" +
                "if(size<6)size=6;" +
                "obj.size=size;" +
                "var id=obj.id;var val=obj.value;android.inputChange(id,val);}" +
                "</script>";
        // The script's inputChange widens each box to its text length, with a floor of 6, and
        // forwards the id and value to android.inputChange.
        sb.append(jsFillSubject);

        //content
        sb.append("<div class='stem_content'>");
        int inputSize = 6;
        // Each piece except the last is followed by an input numbered i + 1 in both id and
        // placeholder. With three pieces, inputs 1 and 2 are emitted and inputList gets two empty
        // slots.
        for (int i = 0; i < length; i++) {
            if (i != length - 1) {
                if (inputList.size() <= i) {
                    inputList.add("");
                }
                sb.append(splitArray[i]);
                sb.append("<input oninput='inputChange(this)' id='");
                sb.append((i + 1));
                sb.append("'");
                sb.append(" placeholder='");
                sb.append("(");
                sb.append((i + 1));
                sb.append(")");
                sb.append("'");
                sb.append(" size='");
                sb.append(inputSize);
                sb.append("'");
                sb.append(" />");
            } else {
                sb.append(splitArray[i]);
            }
        }

        // Tapping any img in the page sends its src to android.zoomOutImage.
        sb.append("</div>")
                .append("<script>(function(){var imgs=document.getElementsByTagName('img');for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){android.zoomOutImage(this.src)}}})()</script>");
        String totalHtml = sb.toString();
        webView.setData(totalHtml);
        webView.enableAndroidScript(new AndroidImpl());
        // Replacing all children drops the list built by showAllLeaves.
        subjectLayout.removeAllViews();
        subjectLayout.addView(inflate);
    }

    @Override
    protected boolean recordAnswer() {
        return false;
    }

    /**
     * Each instance is tied to the leaf that was current when showLeaf created it.
     */
    public class AndroidImpl extends UIWebView.IAndroidCallback {
        /**
         * Captured at construction and compared by reference in applyInput. After showLeaf runs
         * for another leaf, input from this older page is ignored instead of landing in the new
         * leaf's inputList, where its index might not exist.
         */
        private final Object leaf = _leaf;

        @Override
        public void zoomOutImage(final String src) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Helper.zoomImage(context, src);
                }
            });
        }

        @Override
        public void inputChange(final String id, final String value) {
            // Posted to the UI thread, so every change that typing makes to inputList and
            // myAnswerDetailList happens there, one at a time in arrival order.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyInput(id, value);
                }
            });
        }

        private void applyInput(String id, String value) {
            if (leaf != _leaf) {
                return;
            }
            // The id is the 1-based blank number, and index - 1 is its slot in inputList.
            int index = DataUtils.toInt(id);
            //去掉空格
            value = value.trim();
            //去掉/和|
            value = value.replace("/", "");
            value = value.replace("|", "");
            inputList.set(index - 1, value);
            // Looked up through MyWorkAnswerDetail.equals using a detail built from this leaf's
            // id. If nothing matches, it is appended, so one entry per leaf is updated on each
            // keystroke.
            MyWorkAnswerDetail me = new MyWorkAnswerDetail(_leaf.id);
            int i = myAnswerDetailList.indexOf(me);
            MyWorkAnswerDetail threadAnswerDetail;
            if (i >= 0) {
                threadAnswerDetail = myAnswerDetailList.get(i);
            } else {
                threadAnswerDetail = me;
                myAnswerDetailList.add(threadAnswerDetail);
            }
            //遍历结果集合，得知有无填答数据
            boolean hasAnswer = false;
            for (String inputText : inputList) {
                if (!TextUtils.isEmpty(inputText)) {
                    hasAnswer = true;
                    break;
                }
            }
            // If all blanks are empty, the answer is set to null, so clearing every input
            // withdraws the answer instead of saving blanks.
            if (hasAnswer) {
                threadAnswerDetail.setAnswer(HtmlUtils.toFillBlankAnswer(inputList));
            } else {
                threadAnswerDetail.setAnswer(null);
            }
        }
    }

}
