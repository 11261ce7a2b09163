/*
 * Title bar that inflates R.layout.layout_title into itself and takes its background from the
 * theme's colorPrimary. The constructor reads an optional title and menu icon from XML attributes
 * and wires the back button and that icon to listeners that can be set later, since each click
 * checks its listener at that moment. addIcon and addLabel append more items to the menu container
 * at runtime and return them so callers attach their own handlers. getMenuLayout exposes that
 * container for any other changes.
 */
package com.garvira.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvira.lib.R;
import com.garvira.lib.utils.DisplayUtils;
import com.garvira.lib.utils.LayoutParamsUtils;

/**
 * Common Title Bar
 */
public class UITitleBar extends FrameLayout {
    /**
     * Final views assigned in the constructor from ids defined in layout_title.
     */
    private final ImageView backIcon;
    private final TextView titleLabel;

    private final ViewGroup menuLayout;

    public interface OnBackListener {
        void onBack();
    }

    private OnBackListener onBackListener;

    /**
     * @param onBackListener 点击返回栏目
     */
    public void setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }


    public interface OnMenuAction {
        void onAction(View v);
    }

    private OnMenuAction onMenuAction;

    public void setOnMenuAction(OnMenuAction menuAction) {
        onMenuAction = menuAction;
    }

    public UITitleBar(@NonNull Context context) {
        this(context, null);
    }

    public UITitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final TypedValue value = new TypedValue();
        // resolveRefs true makes resourceId the referenced resource; if the theme lacks the
        // attribute it stays 0, and setBackgroundResource(0) removes the background.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        setBackgroundResource(value.resourceId);

        // Attaches the layout's children to this frame; it must run before the findViewById calls
        // below.
        inflate(context, R.layout.layout_title, this);
        backIcon = findViewById(R.id.btn_back);
        titleLabel = findViewById(R.id.text_title);
        menuLayout = findViewById(R.id.layout_menu);

        final TypedArray styleArray = context.obtainStyledAttributes(attrs, R.styleable.UITitleBar);
        // A default of 0 stands for no icon set in XML.
        final int iconMenu = styleArray.getResourceId(R.styleable.UITitleBar_iconMenu, 0);
        final String titleText = styleArray.getString(R.styleable.UITitleBar_title);
        // The array is recycled right after both values are read and is not touched again.
        styleArray.recycle();

        if (titleText != null) {
            titleLabel.setText(titleText);
        }

        if (iconMenu != 0) {
            // This XML-declared icon gets no padding or explicit layout params, unlike icons from
            // addIcon.
            final ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER);
            icon.setImageResource(iconMenu);
            icon.setBackgroundResource(R.drawable.title_icon_bkg_state);
            menuLayout.addView(icon);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setting it after construction still
                    // takes effect.
                    if (onMenuAction != null) {
                        onMenuAction.onAction(icon);
                    }
                }
            });
        }

        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackListener != null) {
                    onBackListener.onBack();
                }
            }
        });
    }

    public void setTitle(CharSequence title) {
        titleLabel.setText(title);
    }

    /**
     * @return 添加图标到菜单
     */
    public ImageView addIcon(@DrawableRes int res) {
        // Same background state drawable as the XML icon, so added items share its pressed look.
        final ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setImageResource(res);
        icon.setBackgroundResource(R.drawable.title_icon_bkg_state);
        // 13 dp converted to pixels for the current screen density.
        final int padding = DisplayUtils.toPx(13);
        icon.setPadding(padding, padding, padding, padding);
        final LinearLayout.LayoutParams params = LayoutParamsUtils.l_WM();
        menuLayout.addView(icon, params);
        return icon;
    }

    /**
     * @return 添Label 到菜单
     */
    public TextView addLabel(@StringRes int strRes) {
        // Resolves the string resource and delegates to the text overload.
        return addLabel(getContext().getString(strRes));
    }

    /**
     * @return 添加字符串文本到 菜单
     */
    public TextView addLabel(CharSequence text) {
        final TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(0xffffff00);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundResource(R.drawable.title_icon_bkg_state);
        // This overload takes scaled pixels, so 18 follows the user's font size setting.
        label.setTextSize(18);
        label.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // 10 dp of horizontal padding only; vertical size comes from the layout params.
        final int padding = DisplayUtils.toPx(10);
        label.setPadding(padding, 0, padding, 0);
        final LinearLayout.LayoutParams params = LayoutParamsUtils.l_WM();
        menuLayout.addView(label, params);
        return label;
    }

    /**
     * Returns the live container, so callers can add or remove menu views directly.
     */
    public ViewGroup getMenuLayout() {
        return menuLayout;
    }
}
