/*
 * Base fragment that inflates the subclass layout, binds Butter Knife and registers with EventBus
 * for the life of its view, then calls initViews once the view exists. initData runs in
 * onActivityCreated if the fragment is already visible. Otherwise it runs from setUserVisibleHint
 * when a hidden pager page becomes visible after its view was created. onDestroyView undoes the
 * binding and the registration and cancels OkGo requests tagged with this fragment.
 */
package com.ralrevio.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.velnera.langyinedu.entity.TaskShowEvent;
import com.velnera.langyinedu.entity.TaskTabEvent;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class XHggFragment extends Fragment {
    private View mView;
    private LayoutInflater inflater;
    private ViewGroup container;
    /**
     * These flags are never reset, so a visibility hint loads only once; onActivityCreated loads
     * again whenever the view is recreated, as when a home tab is shown again.
     */
    private boolean isViewCreated;
    private boolean isLoadDataCompleted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        setContentView(attachLayoutRes());
        if (mView == null) {
            throw new NullPointerException("view is null");
        }
        ButterKnife.bind(this, mView);
        // Registration is tied to the view, matching the unregister in onDestroyView, so events
        // reach the fragment only while its view is live.
        EventBus.getDefault().register(this);
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        isViewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before the view exists, so isViewCreated holds off loading until
        // then. For example, an off-screen page first gets false and skips loading in
        // onActivityCreated; when it is swiped in it gets true and loads once.
        if (isVisibleToUser && isViewCreated && !isLoadDataCompleted) {
            isLoadDataCompleted = true;
            initData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            isLoadDataCompleted = true;
            initData();
        }
    }

    @LayoutRes
    protected abstract int attachLayoutRes();

    protected abstract void initViews();

    protected void initData() {
    }

    public void setContentView(int layoutResID) {
        setContentView(inflater.inflate(layoutResID, container, false));
    }

    public void setContentView(View view) {
        mView = view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView = null;
        container = null;
        inflater = null;
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        OkGo.getInstance().cancelTag(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(TaskTabEvent mEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(TaskShowEvent mEvent) {
    }

    public <T extends View> T getId(int id) {
        return mView.findViewById(id);
    }

    public <T extends View> T getId(int id, View v) {
        return v.findViewById(id);
    }
}
