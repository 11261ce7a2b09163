/*
 * Base bottom-sheet dialog fragment whose subclasses supply a layout from attachLayoutRes.
 * onCreateView inflates and binds that layout with Butter Knife, then initViews and initData run.
 * The window is pinned to the bottom and given a transparent background there, and onStart
 * stretches it to full width. The user cannot cancel it, and onDestroyView releases its views and
 * bindings.
 */
package com.ralrevio.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import cn.com.velnera.R;

public abstract class XHggSheetDialog extends AppCompatDialogFragment {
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
            Window window = dialog.getWindow();
            if (window != null) {
                // The window takes the full width, and its height wraps the content.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        setContentView(attachLayoutRes());
        // The dialog is null when the fragment is not shown as a dialog, and the window setup is
        // then skipped.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    params.gravity = Gravity.BOTTOM;
                }
                // The transparent window background leaves only the layout's own drawing visible
                // around its edges.
                window.setBackgroundDrawableResource(R.color.books_transparent);
            }
        }
        // Binding needs a view, so this throws if the stored view was replaced with null through
        // setContentView(View).
        if (mView == null) {
            throw new NullPointerException("view is null");
        }
        ButterKnife.bind(this, mView);
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    public void setContentView(int layoutResID) {
        setContentView(inflater.inflate(layoutResID, container, false));
    }

    public void setContentView(View view) {
        mView = view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        // This uses the standard DialogFragment show, with the activity's local class name as the
        // tag. That show commits normally, so it throws if the activity has already saved its
        // state.
        this.show(activity.getSupportFragmentManager(), activity.getLocalClassName());
    }

    public <T extends View> T getId(int id) {
        return mView.findViewById(id);
    }
}
