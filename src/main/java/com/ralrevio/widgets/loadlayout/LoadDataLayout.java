/*
 * Shows either the layout's own content children or an internal state view, depending on the
 * status passed to setStatus. The state view holds a progress bar, a message and a reload text.
 * The constructor creates the state view. setStatus shows or hides every other child, picks the
 * message from the shared static texts or from the custom error message, and raises the state view
 * above the content. Taps on the state view or on the reload text reach OnReloadListener only when
 * the status is neither loading nor success.
 */
package com.ralrevio.widgets.loadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps the content given in the layout and switches between it and a state view: 10 loading,
 * 11 success (the content), 12 empty, 13 error, 14 no network. The reload click area is 20 (the
 * whole state view) or 21 (the reload text only).
 */
public class LoadDataLayout extends FrameLayout {
    public static final int LOADING = 10;
    public static final int SUCCESS = 11;
    public static final int EMPTY = 12;
    public static final int ERROR = 13;
    public static final int NO_NETWORK = 14;
    public static final int CLICK_AREA_ALL = 20;
    public static final int CLICK_AREA_BUTTON = 21;

    /**
     * Shared by every instance and empty until LoadLayoutHelper assigns them; setStatus reads them
     * on each call, so a later assignment shows on the next setStatus.
     */
    static String loadingText = "", emptyText = "", errorText = "", noNetworkText = "", reloadText = "";

    /**
     * Starts as SUCCESS with the state view hidden, so the content shows until setStatus is first
     * called.
     */
    private int status = SUCCESS;
    private int reloadClickArea = CLICK_AREA_ALL;
    private String errorMsg;
    private OnReloadListener onReloadListener;
    private final LinearLayout stateView;
    private final ProgressBar progressBar;
    private final TextView stateText;
    private final TextView reloadButton;

    public interface OnReloadListener {
        void onReload(View v, int status);
    }

    public LoadDataLayout(Context context) {
        this(context, null);
    }

    public LoadDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        // Clickable so that, while visible, the state view takes touches instead of passing them
        // to the content beneath; with CLICK_AREA_BUTTON those taps are taken but ignored.
        stateView.setClickable(true);
        progressBar = new ProgressBar(context);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        reloadButton = new TextView(context);
        reloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 10dp converted to pixels; at density 2 this is 20px on each side.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        reloadButton.setPadding(pad, pad, pad, pad);
        stateView.addView(progressBar);
        stateView.addView(stateText);
        stateView.addView(reloadButton);
        stateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadClickArea == CLICK_AREA_ALL) reload(v);
            }
        });
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload(v);
            }
        });
        stateView.setVisibility(GONE);
        // Added in the constructor, before any children from the layout file, so it is drawn
        // beneath them; setStatus raises it to the top.
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void reload(View v) {
        // Taps do nothing while loading or while the content is shown.
        if (status != LOADING && status != SUCCESS && onReloadListener != null) {
            onReloadListener.onReload(v, status);
        }
    }

    public void setStatus(int status) {
        this.status = status;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child except the state view is shown or hidden together.
            if (child != stateView) child.setVisibility(status == SUCCESS ? VISIBLE : GONE);
        }
        if (status == SUCCESS) {
            stateView.setVisibility(GONE);
            return;
        }
        progressBar.setVisibility(status == LOADING ? VISIBLE : GONE);
        reloadButton.setVisibility(status == LOADING ? GONE : VISIBLE);
        reloadButton.setText(reloadText);
        String text;
        switch (status) {
            case LOADING:
                text = loadingText;
                break;
            case EMPTY:
                text = emptyText;
                break;
            case NO_NETWORK:
                text = noNetworkText;
                break;
            // Handles ERROR and any unrecognised status value; a null or empty errorMsg falls back
            // to errorText.
            default:
                text = errorMsg != null && errorMsg.length() > 0 ? errorMsg : errorText;
                break;
        }
        stateText.setText(text);
        stateView.setVisibility(VISIBLE);
        // Needed because content children added after the state view are drawn above it.
        stateView.bringToFront();
    }

    public int getStatus() {
        return status;
    }

    /**
     * The text of the error state; an empty one falls back to the common error text.
     */
    public void setErrorText(String errorMsg) {
        this.errorMsg = errorMsg;
        // Redisplays only when the error state is showing; otherwise the message waits for the
        // next setStatus(ERROR).
        if (status == ERROR) setStatus(ERROR);
    }

    public void setReloadClickArea(int reloadClickArea) {
        this.reloadClickArea = reloadClickArea;
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }
}
