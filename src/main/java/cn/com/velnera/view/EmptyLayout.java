/*
 * setListView builds a FrameLayout with a centred TextView and spinner, inserts it just after the
 * list in the list's parent, makes it the list's empty view and starts in the loading state.
 * showEmpty, showLoading and showError then switch between message and spinner through show.
 */
package cn.com.velnera.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.velnera.R;

/**
 * The empty view of a list: shows "no data", a loading spinner or an error while the list's
 * adapter has no rows. It is placed beside the list in the list's parent.
 */
public class EmptyLayout {
    private final Context context;
    private ListView listView;
    private FrameLayout statusView;
    private TextView text;
    private ProgressBar progress;

    public EmptyLayout(Context context) {
        this.context = context;
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        if (listView == null) return;
        statusView = new FrameLayout(context);
        text = new TextView(context);
        text.setTextColor(0xFF888888);
        text.setGravity(Gravity.CENTER);
        statusView.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        progress = new ProgressBar(context);
        statusView.addView(progress, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        ViewGroup parent = (ViewGroup) listView.getParent();
        if (parent != null) {
            // Reusing the list's layout params puts the panel where the list sits; a list without
            // a parent gets the empty view registered but not added to any layout here.
            parent.addView(statusView, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
        }
        listView.setEmptyView(statusView);
        showLoading();
    }

    public void showEmpty() {
        show(context.getString(R.string.recycler_swipe_data_empty), false);
    }

    public void showLoading() {
        show(null, true);
    }

    public void showError() {
        show("加载失败，请稍后重试", false);
    }

    private void show(String msg, boolean loading) {
        // Until setListView has been given a non-null list, all three calls do nothing.
        if (statusView == null) return;
        text.setText(msg);
        // Loading shows only the spinner, and the other states show only the text.
        text.setVisibility(loading ? View.GONE : View.VISIBLE);
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
