/*
 * Renders a fill-in-the-blank question as HTML in a UIWebView, turning each blank marker in
 * tree.stem into an HTML input prefilled from the locally saved answer. Script in the page reports
 * every edit back through AndroidImpl.inputChange, which updates inputList, writes a fresh
 * MyWorkAnswerDetail onto tree.localAnswerDetail and flags the activity as changed. inputList is
 * shared by both paths: onCreateView pads it to one entry per blank before the page loads, and
 * inputChange indexes into it by the input's 1-based id.
 */
package com.velnera.langyinedu.module.written;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.Helper;
import com.velnera.langyinedu.helper.HtmlUtils;
import com.velnera.langyinedu.helper.L;
import com.velnera.langyinedu.module.written.base.WrittenBaseFragment;
import com.velnera.langyinedu.view.UIWebView;
import com.garvira.lib.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class FillFragment extends WrittenBaseFragment {

    /**
     * Shows the generated stem page; assigned in onCreateView and bound to AndroidImpl for script
     * callbacks.
     */
    UIWebView webView;

    /**
     * <p>
     * 填空题答案 inputValue 一定要不含非法字符(如：/|)
     * </p>
     */
    List<String> inputList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resize the window for the soft keyboard so the focused input is not covered.
        getWrittenActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View content = inflater.inflate(R.layout.fragment_written_fill, container, false);
        // Without a question tree there is nothing to render, so the host activity is closed and
        // the bare layout returned.
        if (tree == null) {
            getWrittenActivity().finish();
            return content;
        }
        // Seed the blanks from the previously saved answer; otherwise inputList stays empty and is
        // padded below.
        if (tree.localAnswerDetail != null) {
            inputList = HtmlUtils.toFillBlankAnswerList(tree.localAnswerDetail.getAnswer());
        }
        // Split on the numbered blank markers such as __<u>(1)</u>__; limit -1 keeps a trailing
        // empty piece, so there is always one more piece than blanks. Example: "A __<u>(1)</u>__ B
        // __<u>(2)</u>__" gives ["A ", " B ", ""], length 3, two inputs.
        String[] split = tree.stem.split("__<u>\\(\\d+\\)</u>__", -1);
        int length = split.length;
        StringBuilder stem = new StringBuilder();
        stem.append("<style>" +
                ".stem_content{line-height:26px}" +
                "img{max-width:100%!important;height:auto}" +
                "input{text-align:center;padding:3px 6px;margin:0 6px;border-radius:2px;border:1px solid#CCCCCC;max-width:320px}" +
                "input::-ms-input-placeholder{text-align:center}" +
                "input::-webkit-input-placeholder{text-align:center}" +
                "label{padding:5px 20px;background:#eeeeee;border-top-left-radius:2px;border-top-right-radius:2px;border-bottom:1px solid;font-size:12px}" +
                ".label_checked{color:#fff;background:#FFCC66;border-bottom:none;border-radius:2px}" +
                "</style>");
        // Turns off text selection and the long-press callout everywhere on the page.
        stem.append("<style>*{-webkit-touch-callout:none;-webkit-user-select:none;-khtml-user-select:none;-moz-user-select:none;-ms-user-select:none;user-select:none}</style>");
        stem.append("<style>table{border-collapse:collapse}th{text-align:left;text-transform:none}td,th{vertical-align:top;background-clip:padding-box;border:1px solid #000;height:34px;padding-left:6px;position:relative}td.has_subcell{padding-left:0}table table{width:100%}td td{height:72px;border:0;border-bottom:1px solid black;min-width:110px}td table tr:last-of-type td{border-bottom:0}span.indent{padding-left:36px}</style>");

        // checkedItem and scrollToDom move the label_checked highlight, tracking the highlighted
        // element id in currId so only one element is marked at a time.
        stem.append("<script>var currId='';" +
                "function checkedItem(obj){" +
                "if(currId){document.getElementById(currId).classList.remove('label_checked')}" +
                "obj.classList.add('label_checked');" +
                "currId=obj.id;" +
                "onItemChecked(obj)" +
                "}" +
                "function scrollToDom(id){window.location.hash='#'+id;if(currId){" +
                "document.getElementById(currId).classList.remove('label_checked')}" +
                "document.getElementById(id).classList.add('label_checked');" +
                "currId=id" +
                "}" +
                "</script>");
        // Script bridge: each keystroke widens the input to its text length (minimum 6) and passes
        // the input id and value to android.inputChange.
        stem.append("<script>function onItemChecked(obj){" +
                "var id=obj.id;var val=obj.innerText;android.onItemChecked(id,val);}" +
                "function inputChange(obj){" +
                "var size=obj.value.length;" +
                "if(size<6)size=6;" +
                "obj.size=size;" +
                "var id=obj.id;var val=obj.value;android.inputChange(id,val);}" +
                "</script>");
        stem.append("<div class='stem_content'>");
        for (int i = 0; i < length; i++) {
            // Every piece except the last is followed by an input; input i gets id i+1, matching
            // the 1-based index that inputChange subtracts from.
            if (i != length - 1) {
                // Pad inputList so there is an entry for every blank, which inputChange relies on
                // when it calls set.
                if (inputList.size() <= i) inputList.add("");
                // Initial width is the saved answer length with a floor of 6, e.g. "cat" gives 6
                // and "photosynthesis" gives 14, the same rule the script applies while typing.
                int size = 6;
                if (!TextUtils.isEmpty(inputList.get(i)))
                    size = inputList.get(i).length();
                if (size < 6) size = 6;
                stem.append(split[i]);
                stem.append("<input oninput='inputChange(this)' id='").append(i + 1).append("'");
                stem.append(" placeholder='(").append(i + 1).append(")'");
                stem.append(" size='").append(size).append("'");
                // The value is HTML-encoded so quotes or angle brackets in an answer cannot end
                // the value attribute early.
                if (!TextUtils.isEmpty(inputList.get(i)))
                    stem.append(" value='").append(TextUtils.htmlEncode(inputList.get(i))).append("'");
                stem.append(" />");
            } else {
                stem.append(split[i]);
            }
        }
        stem.append("</div>");
        stem.append("<script>");
        // Makes every image clickable, handing its src to android.zoomOutImage.
        stem.append("(function(){" +
                "var imgs=document.getElementsByTagName('img');" +
                "for(var i=0;i<imgs.length;i++){" +
                "imgs[i].onclick=function(){android.zoomOutImage(this.src)}}})()");
        stem.append("</script>");
        String stemfill = stem.toString();
        L.w("stemfill=>" + stemfill);
        webView = content.findViewById(R.id.stem);
        webView.setData(stemfill);
        // Register the callback object whose methods the page script calls as android.*.
        webView.enableAndroidScript(new AndroidImpl());

        setProgress(content);
        if (tree.answer != null) {
            bindAnswer(content, tree.answer);
        }

        return content;
    }

    /**
     * <p>
     * 填空题答案 inputValue 一定要不含非法字符(如：/|)
     * </p>
     */
    public class AndroidImpl extends UIWebView.IAndroidCallback {

        @Override
        public void zoomOutImage(final String src) {
            // The zoom is posted to the UI thread whatever thread the script callback arrives on.
            getWrittenActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Helper.zoomImage(getWrittenActivity(), src);
                }
            });
        }

        @Override
        public void inputChange(String index, String inputValue) {
            // index is the input's id from the page, so "1" maps to inputList[0].
            int i = DataUtils.toInt(index);
            // Trim, then strip '/' and '|', e.g. " a/b| " becomes "ab".
            inputList.set(i - 1, inputValue.trim().replace("/", "").replace("|", ""));
            final ChapterData.Tree tree = FillFragment.this.tree;
            MyWorkAnswerDetail answerDetail;
            // Works on a clone of the saved detail, or a new one for this tree id, and only
            // afterwards replaces tree.localAnswerDetail.
            if (tree.localAnswerDetail != null) {
                answerDetail = tree.localAnswerDetail.clone();
            } else {
                answerDetail = new MyWorkAnswerDetail(tree.id);
            }
            // If every blank is empty the answer is set to null rather than an encoded list of
            // empty strings.
            boolean isNotEmpty = false;
            for (String s : inputList) {
                if (!TextUtils.isEmpty(s)) {
                    isNotEmpty = true;
                    break;
                }
            }
            if (isNotEmpty) answerDetail.setAnswer(HtmlUtils.toFillBlankAnswer(inputList));
            else answerDetail.setAnswer(null);
            tree.localAnswerDetail = answerDetail;
            // Mark unsaved changes and remember this fragment's position in the activity.
            getWrittenActivity().setAnswerChanged(true);
            getWrittenActivity().setLastFragmentIndex(_indexOfFragments);
        }
    }

}
