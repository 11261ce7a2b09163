/*
 * Builds a vertical list of answer options from an ordered key-to-text map, with one row per key
 * holding a badge and the option text. setData rebuilds the rows. A click changes mSelectKeys
 * under single- or multi-choice rules, repaints every badge through updataUiData and passes the
 * selected keys, in map order, to the callback. Rows start non-clickable, so
 * setEnableChecked(true) must follow setData before an answer can be chosen, and refreshData
 * replaces the selection from outside.
 */
package cn.com.velnera.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.util.GlobalTools;

import com.velnera.langyinedu.helper.HtmlUtils;
import com.velnera.langyinedu.helper.L;
import com.velnera.langyinedu.view.UIWebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择题控件
 */

public class ChoiceQuestionView extends LinearLayout {
    /**
     * 试题数据
     */
    LinkedHashMap<String, String> mData;
    /**
     * 试题操作回调
     */
    private ChoiceQuestionCallBack mCallBack;
    /**
     * 是否单选
     */
    private boolean mIsSingle = true;
    /**
     * 选择项索引，查找和标记使用
     */
    List<LinearLayout> mSelectLayout = new ArrayList<>();
    /**
     * 选择的key集合
     */
    List<String> mSelectKeys = new ArrayList<>();

    /**
     * Called only after a click that changes the selection; in single mode a click on the option
     * already chosen sends nothing.
     */
    public interface ChoiceQuestionCallBack {
        void onChoiceQuestionData(List<String> callback);
    }

    public void setCallBack(ChoiceQuestionCallBack callBack) {
        mCallBack = callBack;
    }

    public ChoiceQuestionView(Context context) {
        super(context);
        initViewConfigure();
    }

    public ChoiceQuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViewConfigure();
    }

    /**
     * 基本数据初始化
     */
    void initViewConfigure() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 设置单选or多选
     */
    public void setIsSingle(Boolean single) {
        mIsSingle = single;
    }

    /**
     * The old selection and rows are dropped before rebuilding, so a new question never keeps the
     * last one's picks; a null map leaves the view empty, and the new rows stay unclickable until
     * setEnableChecked(true).
     */
    public void setData(LinkedHashMap<String, String> data) {
        mData = data;
        mSelectKeys.clear();
        mSelectLayout.clear();
        removeAllViews();//先删除以前的试图
        initUIData2Listener();//UI初始化，并添加事件
        updataUiData();//选择之后更新UI数据
    }

    /**
     * 添加试卷选择型事件监听
     */
    void initUIData2Listener() {
        mSelectLayout.clear();
        if (mData != null) {
            // LinkedHashMap iterates in insertion order, which fixes both the order of rows on
            // screen and the order that sortSelects reports.
            Iterator<String> iter = mData.keySet().iterator();
            while (iter.hasNext()) {
                final String key = iter.next();
                final LinearLayout linear = new LinearLayout(getContext());
                linear.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                l.topMargin = GlobalTools.dip2px(getContext(), 10);
                linear.setLayoutParams(l);

                final TextView tv = new TextView(getContext());
                LinearLayout.LayoutParams t = new LinearLayout.LayoutParams(GlobalTools.dip2px(getContext(), 30), GlobalTools.dip2px(getContext(), 30));
                t.leftMargin = GlobalTools.dip2px(getContext(), 10);
                tv.setLayoutParams(t);
                // Keys Y and N are shown as a check mark and a cross; any other key is shown as it
                // is.
                if ("Y".equals(key)) {
                    tv.setText("√");//对勾
                } else if ("N".equals(key)) {
                    tv.setText("×");//错号
                } else {
                    tv.setText(key);
                }
                // The raw key goes in the tag so clicks and repaints read it back whatever symbol
                // is shown; the badge must stay child 0 of its row, since sortSelects,
                // updataUiData and setEnableChecked all read getChildAt(0).
                tv.setTag(key);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(16);
                // This background is only temporary, because updataUiData at the end of setData
                // repaints every badge as unselected.
                tv.setBackgroundResource(R.drawable.corner_box4);
                linear.addView(tv);

                LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                parm.leftMargin = GlobalTools.dip2px(getContext(), 15);
                parm.gravity = Gravity.CENTER_VERTICAL;

                String data = mData.get(key);
                // Text containing an img or table tag is shown in a web view whose inline styles
                // cap image width, draw table borders and block text selection; any other text,
                // null included, goes to HtmlUtils.formatHtmlText.
                if (data != null && (data.contains("<img ") || data.contains("<table "))) {
                    UIWebView webView = new UIWebView(getContext().getApplicationContext());
                    webView.setData("<style>.stem_content{line-height:26px}img{max-width:100%!important;height:auto}input{text-align:center;padding:3px 6px;margin:0 6px;border-radius:2px;border:1px solid#CCCCCC;max-width:320px}input::-ms-input-placeholder{text-align:center}input::-webkit-input-placeholder{text-align:center}label{padding:5px 20px;background:#eeeeee;border-top-left-radius:2px;border-top-right-radius:2px;border-bottom:1px solid;font-size:12px}.label_checked{color:#fff;background:#FFCC66;border-bottom:none;border-radius:2px}</style><style>*{-webkit-touch-callout:none;-webkit-user-select:none;-khtml-user-select:none;-moz-user-select:none;-ms-user-select:none;user-select:none}</style><style>table{border-collapse:collapse}th{text-align:left;text-transform:none}td,th{vertical-align:top;background-clip:padding-box;border:1px solid #000;height:34px;padding-left:6px;position:relative}td.has_subcell{padding-left:0}table table{width:100%}td td{height:72px;border:0;border-bottom:1px solid black;min-width:110px}td table tr:last-of-type td{border-bottom:0}span.indent{padding-left:36px}</style>"
                            + "<div class='stem_content'>" + data + "</div>");
                    parm.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    linear.addView(webView, parm);
                } else {
                    TextView txt = new TextView(getContext());
                    txt.setTextColor(Color.DKGRAY);
                    HtmlUtils.formatHtmlText(txt, data);
                    linear.addView(txt, parm);
                }
                // 选择的实现
                linear.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String str = tv.getTag().toString();
                        if (str != null) {
                            // Single mode replaces the selection with the clicked key; multi mode
                            // toggles it, so with A selected, clicking C gives [A, C] and clicking
                            // A again gives [C].
                            if (mIsSingle) {
                                //单选如果已被选择则return
                                if (mSelectKeys.contains(str)) {
                                    return;
                                } else {
                                    mSelectKeys.clear();//先清除之前的选择
                                    mSelectKeys.add(str);//直接添加本次选择结果
                                }
                            } else {
                                if (mSelectKeys.contains(str)) {
                                    mSelectKeys.remove(str);//多选如果已被选择则移出已选择列表
                                } else {
                                    mSelectKeys.add(str);//否则填添加本次选择结果
                                }
                            }
                            updataUiData();//更新UI的显示状态
                            if (mCallBack != null) {
                                // The callback gets a new list in row order, not click order:
                                // picking C and then A reports [A, C].
                                List list = sortSelects();
                                L.w("check =" + list);
                                mCallBack.onChoiceQuestionData(list);//回调给上级
                            }
                        }
                    }
                });
                // setOnClickListener makes a view clickable, so clickable has to be reset after
                // the listener is set, not before.
                linear.setClickable(false);//默认禁止作答，由setEnableChecked开启
                addView(linear);
                // mSelectLayout keeps the rows in map-key order, and sortSelects relies on that
                // order.
                mSelectLayout.add(linear);
            }
        }
    }

    /**
     * 从已选择的key集合中，按照原始排列顺序取出，防止用户在选择时的乱序如：c、a、b
     */
    private List<String> sortSelects() {
        // Walks the rows in display order and keeps those whose key is selected, so each key
        // appears at most once, and selected keys with no matching row, such as ones passed to
        // refreshData, are dropped.
        List<String> list = new ArrayList<>();
        for (LinearLayout optionLayout : mSelectLayout) {
            String key = optionLayout.getChildAt(0).getTag().toString();
            if (key != null) {
                if (mSelectKeys.contains(key))
                    list.add(key);
            }
        }
        return list;
    }

    /**
     * 更新已选择和为选择部分的UI显示状态
     */
    private void updataUiData() {
        // Every row is repainted: selected badges get corner_box4 with white text and all others
        // corner_box5 with grey 0xFF666666, which clears the previous pick in single mode.
        for (LinearLayout optionLayout : mSelectLayout) {
            TextView tv = (TextView) optionLayout.getChildAt(0);
            String str = tv.getTag().toString();
            if (str != null) {
                if (mSelectKeys.contains(str)) {
                    tv.setBackgroundResource(R.drawable.corner_box4);
                    tv.setTextColor(Color.WHITE);
                } else {
                    tv.setBackgroundResource(R.drawable.corner_box5);
                    tv.setTextColor(0xFF666666);
                }
            }
        }
    }

    /**
     * 设置选择事件可用和禁用
     * @param enabled true可用
     */
    public void setEnableChecked(boolean enabled) {
        // Paints every badge as unselected when enabling, or as corner_box9 with white text when
        // disabling, without reading or changing mSelectKeys; a later click or refreshData shows
        // the selection again.
        for (LinearLayout optionLayout : mSelectLayout) {
            optionLayout.setClickable(enabled);
            TextView tv = (TextView) optionLayout.getChildAt(0);
            if (enabled) {
                tv.setBackgroundResource(R.drawable.corner_box5);
                tv.setTextColor(0xFF666666);
            } else {
                tv.setBackgroundResource(R.drawable.corner_box9);
                tv.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * 刷新已选择的结果到界面
     * @param selectKeys 已选择的key集合
     */
    public void refreshData(List<String> selectKeys) {
        // The caller's list itself is kept, so later clicks add to and remove from that same list;
        // it must not be null while rows exist, because updataUiData calls contains on it.
        mSelectKeys = selectKeys;
        updataUiData();
    }

}
