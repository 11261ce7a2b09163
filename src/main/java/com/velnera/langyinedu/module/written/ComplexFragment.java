/*
 * Shows a compound question: the parent stem in a web view on top, and one child question at a
 * time in a container below it. `currLeafIndex` picks the child. `showLeaf` builds a Radio, Fill
 * or Brief fragment for that child by `subject_type` and inflates its view straight into the
 * container. `lastOrNextSubject` steps through the children and, past either end, asks the
 * activity to swap to the neighbouring fragment. For type 9, `buildFillStemHtml` turns each blank
 * marker into a numbered label. Tapping a label selects the matching child through
 * `onItemChecked`, and stepping highlights the label through `scrollToDom`.
 */
package com.velnera.langyinedu.module.written;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.Helper;
import com.velnera.langyinedu.helper.L;
import com.velnera.langyinedu.module.written.base.WrittenBaseFragment;
import com.velnera.langyinedu.view.UIWebView;
import com.garvira.lib.utils.DataUtils;
import com.garvira.lib.utils.DisplayUtils;
import com.garvira.lib.utils.VariousParamsUtils;

/**
 * <p>Describe:复合题</p>
 */

public class ComplexFragment extends WrittenBaseFragment {
    /**
     * This is the 0-based index into `tree.getChilds()`. It starts at 0. `lastOrNextSubject`
     * clamps it to the range 0 to size-1, and `onItemChecked` sets it from a label id minus one.
     */
    int currLeafIndex;
    UIWebView complexWebView;
    ViewGroup leafLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_written_complex, container, false);
        if (tree == null) {
            getWrittenActivity().finish();
            return rootView;
        }
        complexWebView = rootView.findViewById(R.id.complex_stem);
        complexWebView.setData(buildFillStemHtml(tree.stem, tree.subject_type));
        complexWebView.enableAndroidScript(new AndroidImpl());
        leafLayout = rootView.findViewById(R.id.leaf_subject);
        // The child area is fixed at half the content height, leaving the rest for the stem.
        leafLayout.getLayoutParams().height = DisplayUtils.getContentHeight() / 2;

        setProgress(rootView);

        showLeaf();

        return rootView;
    }

    private void showLeaf() {
        // An index past the end, or a tree with no children, leaves the current child view in
        // place.
        if (currLeafIndex >= tree.getChilds().size()) {
            return;
        }
        ChapterData.Tree subTree = tree.getChilds().get(currLeafIndex);
        int subject_type = subTree.subject_type;
        WrittenBaseFragment fragment;
        // Types 1, 2 and 3 use `RadioFragment`, type 4 uses `FillFragment`, and every other type
        // falls back to `BriefFragment`.
        if (VariousParamsUtils.inArray(subject_type, 1, 2, 3)) {
            fragment = new RadioFragment();
        } else if (subject_type == 4) {
            fragment = new FillFragment();
        } else {
            fragment = new BriefFragment();
        }
        // The child fragment is never attached through a fragment manager; only its `onCreateView`
        // is called. So activity, tree and index must be set first, because `onCreateView` reads
        // them. The child gets the parent's index, so its edits are recorded at the compound
        // question's position.
        fragment.setActivity(getWrittenActivity());
        fragment.setTree(subTree);
        fragment.setIndexOfFragments(_indexOfFragments);
        View view = fragment.onCreateView(LayoutInflater.from(getActivity()), leafLayout, null);
        // The child's own progress bar is hidden because the parent already shows one through
        // `setProgress`.
        view.findViewById(R.id.progress_layout).setVisibility(View.GONE);
        // For fill children, the web view background is made fully transparent so the container
        // colour set below shows through.
        if (subject_type == 4) {
            WebView webView = view.findViewById(R.id.stem);
            webView.setBackgroundColor(0xfff2f2f2);
            webView.getBackground().setAlpha(0);
        }
        // Only one child view is shown at a time, so the previous one is removed first.
        leafLayout.removeAllViews();
        leafLayout.setBackgroundColor(0xfff2f2f2);
        leafLayout.addView(view);
    }

    /**
     * Example with 3 children: from index 2, next makes it 3, which is at least 3, so the index is
     * clamped back to 2 and the activity moves to `_indexOfFragments + 1`. From index 0, previous
     * gives -1, which is clamped to 0 and moves to the previous fragment.
     */
    public void lastOrNextSubject(boolean next) {
        if (next) {
            currLeafIndex++;
            if (currLeafIndex >= tree.getChilds().size()) {
                currLeafIndex = tree.getChilds().size() - 1;
                getWrittenActivity().swapToFragment(_indexOfFragments + 1);
                return;
            }
        } else {
            currLeafIndex--;
            if (currLeafIndex < 0) {
                currLeafIndex = 0;
                getWrittenActivity().swapToFragment(_indexOfFragments - 1);
                return;
            }
        }

        // Only type 9 stems have labels with ids, so `scrollToDom` receives the 1-based label id.
        // It jumps the page to that id and moves the highlight there. The result callback is
        // ignored.
        if (tree.subject_type == 9) {
            complexWebView.evaluateJavascript("javascript:scrollToDom(\"" + (currLeafIndex + 1) + "\")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
        showLeaf();
    }

    private static String buildFillStemHtml(String stem, int subjectType) {
        StringBuilder script = new StringBuilder("<style>.stem_content{line-height:26px}img{max-width:100%!important;height:auto}input{text-align:center;padding:3px 6px;margin:0 6px;border-radius:2px;border:1px solid#CCCCCC;max-width:320px}input::-ms-input-placeholder{text-align:center}input::-webkit-input-placeholder{text-align:center}label{padding:5px 20px;background:#eeeeee;border-top-left-radius:2px;border-top-right-radius:2px;border-bottom:1px solid;font-size:12px}.label_checked{color:#fff;background:#FFCC66;border-bottom:none;border-radius:2px}</style><style>*{-webkit-touch-callout:none;-webkit-user-select:none;-khtml-user-select:none;-moz-user-select:none;-ms-user-select:none;user-select:none}</style><style>table{border-collapse:collapse}th{text-align:left;text-transform:none}td,th{vertical-align:top;background-clip:padding-box;border:1px solid #000;height:34px;padding-left:6px;position:relative}td.has_subcell{padding-left:0}table table{width:100%}td td{height:72px;border:0;border-bottom:1px solid black;min-width:110px}td table tr:last-of-type td{border-bottom:0}span.indent{padding-left:36px}</style>");
        // `checkedItem` moves the `label_checked` class from the last tapped label to this one and
        // then reports it. `scrollToDom` does the same highlighting but does not report back, so
        // stepping from native code does not loop back into `onItemChecked`.
        script.append("<script>var currId='';function checkedItem(obj){if(currId){document.getElementById(currId).classList.remove('label_checked')}obj.classList.add('label_checked');currId=obj.id;onItemChecked(obj)}function scrollToDom(id){window.location.hash='#'+id;if(currId){document.getElementById(currId).classList.remove('label_checked')}document.getElementById(id).classList.add('label_checked');currId=id}</script>");
        // `inputChange` widens an input to its text length, with a minimum of 6, and passes id and
        // value to `android.inputChange`. `onItemChecked` passes the label id and its visible
        // text.
        script.append("<script>function onItemChecked(obj){var id=obj.id;var val=obj.innerText;android.onItemChecked(id,val);}function inputChange(obj){var size=obj.value.length;if(size<6)size=6;obj.size=size;var id=obj.id;var val=obj.value;android.inputChange(id,val);}</script>");
        script.append("<div class='stem_content'>");

        if (subjectType == 9) {
            // Splits on blank markers such as __<u>(2)</u>__ or __<u>2</u>__. For example,
            // "A__<u>(1)</u>__B__<u>(2)</u>__C" gives A, B and C, with labels 1 and 2 placed
            // between them. The original numbers are dropped, and labels are renumbered by
            // position. Trailing empty pieces are kept, so a marker at the very end of the stem
            // still yields a label.
            String[] split = stem.split("__<u>\\(?\\d+\\)?</u>__", -1);
            int length = split.length;
            for (int i = 0; i < length; i++) {
                String item = split[i];

                // Every piece except the last is followed by a label whose id and text are its
                // 1-based position. For example, 3 pieces give labels 1 and 2, which match
                // children 0 and 1.
                if (i != length - 1) {
                    script.append(item)
                            .append("<label onclick='checkedItem(this)' id='")
                            .append(i + 1)
                            .append("'")
                            .append(">(")
                            .append(i + 1)
                            .append(")</label>");
                } else {
                    script.append(item);
                }
            }
        } else {
            script.append(stem);
        }

        script.append("</div>")
                .append("<script>(function(){var imgs=document.getElementsByTagName('img');for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){android.zoomOutImage(this.src)}}})()</script>");
        String ss = script.toString();
        L.i("Complex","stemfill=>"+ss);
        return ss;
    }

    public class AndroidImpl extends UIWebView.IAndroidCallback {
        @Override
        public void zoomOutImage(final String url) {
            getWrittenActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Helper.zoomImage(getWrittenActivity(), url);
                }
            });
        }

        @Override
        public void onItemChecked(String dataId, String answer) {
            // The label id is 1-based, so id "2" selects child index 1.
            currLeafIndex = DataUtils.toInt(dataId) - 1;
            // `showLeaf` replaces views, so it is posted to the UI thread from the page callback.
            getWrittenActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLeaf();
                }
            });
        }
    }
}
