/*
 * Base centered dialog fragment whose subclasses supply a layout and fill it in initViews and
 * initData. onCreateView inflates the layout through setContentView, using the inflater and
 * container saved for that call, then binds Butter Knife to the view and returns it. onStart then
 * sizes the window to the screen width minus a margin on each side. onDestroyView releases the
 * views and bindings, and show commits the add while allowing state loss.
 */
package com.ralrevio.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;

import cn.com.velnera.R;

import com.ralrevio.utils.BaseTools;

public abstract class XHggDialog extends AppCompatDialogFragment {
    private View mView;
    private LayoutInflater inflater;
    private ViewGroup container;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected OnItemClickListener mClickListener;

    public void setClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.books_MyDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Window window = dialog.getWindow();
            if (window != null) {
                // The margin is doubled to cover both sides, so the default 40 becomes 80 before
                // BaseTools.dip2px. If that returns 160 on a 1080-pixel-wide display, the window
                // is 920 pixels wide and its height wraps the content.
                int padding = BaseTools.dip2px(getContext(), getMarginDp() * 2);
                window.setLayout(metrics.widthPixels - padding, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        setContentView(attachLayoutRes());
        // Binding needs a view, so this throws if the stored view was replaced with null through
        // setContentView(View).
        if (mView == null) {
            throw new NullPointerException("view is null");
        }
        ButterKnife.bind(this, mView);
        // A view passed in that is already attached elsewhere is detached here, because a view
        // that has a parent cannot be added again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * Works only between onCreateView and onDestroyView, because the saved inflater is null
     * outside that span.
     */
    public void setContentView(int layoutResID) {
        setContentView(inflater.inflate(layoutResID, container, false));
    }

    public void setContentView(View view) {
        mView = view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back key and touches outside the dialog no longer dismiss it.
        setCancelable(false);
        initViews();
        initData();
    }

    protected int getMarginDp() {
        return 40;
    }

    @LayoutRes
    protected abstract int attachLayoutRes();

    protected abstract void initViews();

    protected void initData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView = null;
        container = null;
        inflater = null;
        ButterKnife.unbind(this);
    }

    public void show(AppCompatActivity activity) {
        this.show(activity.getSupportFragmentManager(), activity.getLocalClassName());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allowing state loss avoids an exception when the dialog is shown after the activity has
        // saved its state, though the add may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    public <T extends View> T getId(int id) {
        return mView.findViewById(id);
    }
}
