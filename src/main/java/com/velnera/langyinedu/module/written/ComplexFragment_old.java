/*
 * Shows a compound question whose stem is drawn as native text rather than HTML. An optional
 * picture is shown above it. Each `__n__` marker in the stem becomes a clickable span that opens
 * the matching child question in a container below. A bar under the stem toggles that container
 * between hidden and shown. `showLeaf()` redisplays the child at `currLeafIndex`, and
 * `showLeaf(int)` jumps to a tapped child and reopens the container if it was hidden.
 * `lastOrNextSubject` steps between children and hands off to neighbouring fragments at either
 * end. A null tree returns the bare layout without finishing the activity.
 */
package com.velnera.langyinedu.module.written;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.velnera.util.MyTextTool;
import cn.com.velnera.util.XLog;
import cn.com.velnera.xutils.ImageUtils;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.module.written.base.WrittenBaseFragment;
import com.garvira.lib.utils.DisplayUtils;
import com.garvira.lib.utils.VariousParamsUtils;
import com.ralrevio.utils.JustifyTextView;

import java.util.List;

/**
 * <p>Describe:复合题</p>
 */

public class ComplexFragment_old extends WrittenBaseFragment {
    /**
     * This is the 0-based child index. It is set by marker clicks through `showLeaf(int)` and by
     * `lastOrNextSubject`.
     */
    int currLeafIndex;
    ViewGroup leafLayout;
    JustifyTextView tv_complex;
    ImageView iv_complex;
    /**
     * The children list and its size are cached when the view is created. `showLeaf()`
     * bounds-checks against this cached count, while `lastOrNextSubject` reads `tree.getChilds()`
     * each time.
     */
    List<ChapterData.Tree> listChilds;
    int theChildNums;
    TextView mView;
    String stemStr;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_written_complex, container, false);
        if (tree == null) {
            return rootView;
        }
        stemStr = tree.stem;
        XLog.e("复合题：stem=" + stemStr + ";subject_type=" + tree.getSubject_type());

        listChilds = tree.getChilds();
        theChildNums = listChilds.size();
        //图片的加载
        iv_complex = rootView.findViewById(R.id.iv_complex);
        // `TextUtils.isEmpty` treats both null and "" as no picture, so the image view is hidden
        // in either case.
        if (TextUtils.isEmpty(tree.getPic_path())) {
            iv_complex.setVisibility(View.GONE);
        } else {
            iv_complex.setVisibility(View.VISIBLE);
            ImageUtils.loadRoundCircleImage(getContext(), tree.getPic_path(), iv_complex);
        }
        //题干的加载
        tv_complex = rootView.findViewById(R.id.tv_complex);
        //截出除去__1__等片段还剩多少条
        String[] split = stemStr.split("__[1-9][0-9]?__", -1);
        // Markers __1__ through __99__ are matched. The stem becomes clickable only with more than
        // two pieces. "A__1__B__2__C" gives 3 pieces, while "A__1__B" gives 2 and is shown as
        // plain text. Trailing empty pieces are kept, so a final marker still adds a piece.
        int length = split.length;
        if (length > 2) {
            tv_complex.setMovementMethod(LinkMovementMethod.getInstance());
            MyTextTool.Builder builder = MyTextTool.getBuilder(getActivity(), "");
            for (int i = 0; i < length; i++) {
                Log.e("logcat", split[i]);
                int index = i + 1;
                String s = String.valueOf(index);
                // The marker text is rebuilt from the piece position, not copied from the stem, so
                // "A__3__B__7__C" is shown as "A__1__B__2__C".
                final String markSB = "__" + s + "__";
                // The last piece has no marker after it, so it is appended as plain text and the
                // loop ends.
                if (i == length - 1) {
                    builder.append(split[i]);
                    break;
                } else {
                    // The loop index is captured per span, so tapping `__1__` opens child 0 and
                    // `__2__` opens child 1.
                    final int finalI = i;
                    builder.append(split[i])
                            .append(markSB)
                            .setClickSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    showLeaf(finalI);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    // Markers are drawn in the `font3` colour without the default
                                    // link underline.
                                    ds.setColor(getResources().getColor(R.color.font3));
                                    ds.setUnderlineText(false);
                                }
                            });
                }
            }
            builder.into(tv_complex);
        } else {
            // With two or fewer pieces, the stem is shown as plain text, and any marker stays as
            // literal text that cannot be tapped.
            tv_complex.setText(stemStr);
        }

        //加载__1__等子题
        leafLayout = rootView.findViewById(R.id.leaf_subject);
        leafLayout.getLayoutParams().height = DisplayUtils.getContentHeight() / 2;

        mView = rootView.findViewById(R.id.line_show_hide);
        // The bar starts in the "hide" state with the pull-down icon, matching the container being
        // visible.
        MyTextTool.getBuilder(getActivity(), "隐藏作答")
                .setResourceId(R.mipmap.pull_down)
                .into(mView);
        mView.setBackgroundColor(getResources().getColor(R.color.gray_2));
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `isShown` is true only while the container and all its parents are visible. A
                // visible container is hidden and the bar switches to "show" with the pack-up
                // icon; otherwise the reverse.
                if (leafLayout.isShown()) {
                    leafLayout.setVisibility(View.GONE);
                    mView.setBackgroundColor(getResources().getColor(R.color.gray_2));
                    MyTextTool.getBuilder(getActivity(), "显示作答")
                            .setResourceId(R.mipmap.pack_up)
                            .into(mView);
                } else {
                    mView.setBackgroundColor(getResources().getColor(R.color.gray_2));
                    MyTextTool.getBuilder(getActivity(), "隐藏作答")
                            .setResourceId(R.mipmap.pull_down)
                            .into(mView);
                    leafLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        setProgress(rootView);
        //初始进入，显示__1__的子题
        showLeaf();

        return rootView;
    }

    // 初始进入，显示__1__的子题
    private void showLeaf() {
        XLog.e("currLeafIndex=" + currLeafIndex);
        // Stops when the index is at or past the cached child count, including a tree with no
        // children, leaving the container unchanged.
        if (currLeafIndex >= theChildNums) {
            return;
        }
        ChapterData.Tree tree = listChilds.get(currLeafIndex);
        int subject_type = tree.subject_type;
        WrittenBaseFragment fragment;
        if (VariousParamsUtils.inArray(subject_type, 1, 2, 3)) {
            fragment = new RadioFragment();
        } else if (subject_type == 4) {
            fragment = new FillFragment();
        } else {
            fragment = new BriefFragment();
        }
        fragment.setActivity(getWrittenActivity());
        fragment.setTree(tree);
        fragment.setIndexOfFragments(_indexOfFragments);
        View view = fragment.onCreateView(LayoutInflater.from(getActivity()), leafLayout, null);
        // The child's own progress bar is hidden because the parent shows one through
        // `setProgress`.
        view.findViewById(R.id.progress_layout).setVisibility(View.GONE);

        // For fill children, the web view background is made transparent so the container colour
        // shows through.
        if (subject_type == 4) {
            WebView webView = view.findViewById(R.id.stem);
            webView.setBackgroundColor(0xfff2f2f2);
            webView.getBackground().setAlpha(0);
        }

        leafLayout.removeAllViews();
        leafLayout.setBackgroundColor(0xfff2f2f2);
        leafLayout.addView(view);
    }

    //点击__1__，显示相应的子题
    private void showLeaf(int index) {
        // The tapped index is stored so later calls to `lastOrNextSubject` step from this child.
        this.currLeafIndex = index;
        ChapterData.Tree tree = listChilds.get(index);
        int subject_type = tree.subject_type; //__1__子题的题型
        WrittenBaseFragment fragment;
        if (VariousParamsUtils.inArray(subject_type, 1, 2, 3)) {
            fragment = new RadioFragment();
        } else if (subject_type == 4) {
            fragment = new FillFragment();
        } else {
            fragment = new BriefFragment();
        }
        fragment.setActivity(getWrittenActivity());
        fragment.setTree(tree);
        fragment.setIndexOfFragments(_indexOfFragments);
        //设置leafLayout的内容
        View view = fragment.onCreateView(LayoutInflater.from(getActivity()), leafLayout, null);
        view.findViewById(R.id.progress_layout).setVisibility(View.GONE);

        if (subject_type == 4) {
            WebView webView = view.findViewById(R.id.stem);
            webView.setBackgroundColor(0xfff2f2f2);
            webView.getBackground().setAlpha(0);
        }

        leafLayout.removeAllViews();
        leafLayout.setBackgroundColor(0xfff2f2f2);
        leafLayout.addView(view);
        // If the bar had hidden the container, tapping a marker reopens it and resets the bar to
        // its "hide" label and icon.
        if (!leafLayout.isShown()) {
            mView.setBackgroundResource(R.color.gray_2);
            MyTextTool.getBuilder(getActivity(), "隐藏作答")
                    .setResourceId(R.mipmap.pull_down)
                    .into(mView);
            leafLayout.setVisibility(View.VISIBLE);
        }
    }

    //滑动一题
    public void lastOrNextSubject(boolean next) {
        // Same clamping as stepping elsewhere. With 2 children at index 1, next clamps back to 1
        // and moves the activity to the following fragment. At index 0, previous stays at 0 and
        // moves to the preceding one.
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

        showLeaf();
    }
}
