/*
 * Builds the view for a free-text answer question. The stem HTML is wrapped with styles and an
 * image-tap script and loaded into a web view, and any locally saved answer is put back into the
 * edit box. After that, each text change stores a new answer detail on `tree` and marks the
 * hosting activity as changed at this fragment's index. Image taps in the page come back through
 * `AndroidImpl`, which moves to the UI thread to zoom. `tree` must be set before `onCreateView`.
 * If it is null, the activity is finished.
 */
package com.velnera.langyinedu.module.written;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.Helper;
import com.velnera.langyinedu.module.written.base.WrittenBaseFragment;
import com.velnera.langyinedu.view.UIWebView;

/**
 * <p>Describe:问答题</p>
 */

public class BriefFragment extends WrittenBaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With pan mode, the window slides so the focused edit box stays visible when the keyboard
        // opens, rather than resizing.
        getWrittenActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View rootView = inflater.inflate(R.layout.fragment_written_breif, container, false);
        // With no tree there is nothing to show, so the host activity is closed and the bare
        // inflated layout is returned.
        if (tree == null) {
            getWrittenActivity().finish();
            return rootView;
        }
        final ChapterData.Tree tree = this.tree;
        // The trailing script gives every img an onclick that calls `android.zoomOutImage` with
        // the image URL. That name must match the method `AndroidImpl` overrides, or taps do
        // nothing.
        String html = "<style>.stem_content{line-height:26px}img{max-width:100%!important;height:auto}input{text-align:center;padding:3px 6px;margin:0 6px;border-radius:2px;border:1px solid#CCCCCC;max-width:320px}input::-ms-input-placeholder{text-align:center}input::-webkit-input-placeholder{text-align:center}label{padding:5px 20px;background:#eeeeee;border-top-left-radius:2px;border-top-right-radius:2px;border-bottom:1px solid;font-size:12px}.label_checked{color:#fff;background:#FFCC66;border-bottom:none;border-radius:2px}</style><style>*{-webkit-touch-callout:none;-webkit-user-select:none;-khtml-user-select:none;-moz-user-select:none;-ms-user-select:none;user-select:none}</style><style>table{border-collapse:collapse}th{text-align:left;text-transform:none}td,th{vertical-align:top;background-clip:padding-box;border:1px solid #000;height:34px;padding-left:6px;position:relative}td.has_subcell{padding-left:0}table table{width:100%}td td{height:72px;border:0;border-bottom:1px solid black;min-width:110px}td table tr:last-of-type td{border-bottom:0}span.indent{padding-left:36px}</style><div class='stem_content'>"
                + tree.stem
                + "</div><script>(function(){var imgs=document.getElementsByTagName('img');for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){android.zoomOutImage(this.src)}}})()</script>";

        UIWebView complexWebView = rootView.findViewById(R.id.stem);
        complexWebView.setData(html);
        complexWebView.enableAndroidScript(new AndroidImpl());

        // 回填已保存的答案
        EditText editText = rootView.findViewById(R.id.edit_text);
        if (tree.localAnswerDetail != null) {
            editText.setText(tree.localAnswerDetail.getAnswer());
        }

        setProgress(rootView);
        // `bindAnswer` runs only when the tree carries an answer.
        if (tree.answer != null) {
            bindAnswer(rootView, tree.answer);
        }

        // The watcher is added after the saved answer is filled in above, so refilling does not
        // fire `onTextChanged` or mark the answer as changed.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This reads the field again rather than the local copy, so it uses whatever tree
                // the fragment holds when the user types.
                ChapterData.Tree tree = BriefFragment.this.tree;
                // On each keystroke the stored detail is replaced by a clone carrying the new
                // text. If none exists yet, a fresh one is made from `tree.id`.
                MyWorkAnswerDetail answerDetail = tree.localAnswerDetail != null
                        ? tree.localAnswerDetail.clone() : new MyWorkAnswerDetail(tree.id);
                tree.localAnswerDetail = answerDetail;
                answerDetail.setAnswer(s.toString());

                // This marks unsaved changes and records which fragment index was edited last.
                getWrittenActivity().setAnswerChanged(true);
                getWrittenActivity().setLastFragmentIndex(_indexOfFragments);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return rootView;
    }

    public class AndroidImpl extends UIWebView.IAndroidCallback {
        @Override
        public void zoomOutImage(final String url) {
            // Zooming works on views, so it is posted to the UI thread rather than run on the
            // thread that delivered the page callback.
            getWrittenActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Helper.zoomImage(getWrittenActivity(), url);
                }
            });
        }
    }
}
