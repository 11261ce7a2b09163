/*
 * Wraps a plain click listener, an adapter item listener or an adapter item-child listener. A
 * click is forwarded only after it passes a time-based debounce and PermissionHelper reports the
 * permission granted. Each constructor sets a single target and leaves the other two null, so only
 * the matching callback forwards anything. A plain denial shows a toast, and a denial by the
 * system shows a warning through BaseActivity. Which permissions are asked for is decided by the
 * PermissionHelper passed in.
 */
package com.velnera.langyinedu.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnera.langyinedu.R;
import com.master.permissionhelper.PermissionHelper;

/**
 * 评测权限授权代理
 */

public class EvalPermissionClickDelegate implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private Activity activity;
    private PermissionHelper permissionHelper;
    private View.OnClickListener targetClick;
    private BaseQuickAdapter.OnItemClickListener targetItemClick;
    private BaseQuickAdapter.OnItemChildClickListener targetItemChildClick;
    private static final int DELAY_DURATION = 1500;
    /**
     * Static, so the debounce window is shared by every instance. A click accepted by one delegate
     * blocks clicks on all others for delayMs.
     */
    private static long s_lastClick;
    /**
     * Per-instance window, checked against the shared timestamp.
     */
    private int delayMs = DELAY_DURATION; // 1.5s

    public EvalPermissionClickDelegate(View.OnClickListener targetClick, PermissionHelper permissionHelper, Activity activity) {
        this.targetClick = targetClick;
        this.permissionHelper = permissionHelper;
        this.activity = activity;
    }

    public EvalPermissionClickDelegate(BaseQuickAdapter.OnItemChildClickListener targetItemChildClick, PermissionHelper permissionHelper, Activity activity) {
        this.targetItemChildClick = targetItemChildClick;
        this.permissionHelper = permissionHelper;
        this.activity = activity;
    }

    public EvalPermissionClickDelegate(BaseQuickAdapter.OnItemClickListener targetItemClick, PermissionHelper permissionHelper, Activity activity) {
        this.targetItemClick = targetItemClick;
        this.permissionHelper = permissionHelper;
        this.activity = activity;
    }

    /**
     * Values under 600 are raised to 600: setDelayMs(200) gives 600, while 2000 stays 2000.
     */
    public void setDelayMs(int delayMs) {
        this.delayMs = delayMs < 600 ? 600 : delayMs;
    }

    /**
     * Supplies logging for every event plus the shared denial handling. Each click handler
     * overrides only onPermissionGranted.
     */
    private class IPermissionCallback implements PermissionHelper.PermissionCallback {

        @Override
        public void onPermissionGranted() {
            XLog.e("onPermissionGranted...");
        }

        @Override
        public void onIndividualPermissionGranted(String[] grantedPermission) {
            XLog.e("onIndividualPermissionGranted() called with: grantedPermission = [" + TextUtils.join(",", grantedPermission) + "]");
        }

        @Override
        public void onPermissionDenied() {
            XLog.e("onPermissionDenied...");
            ToastUtil.shortToast(R.string.eval_permission_request);
        }

        @Override
        public void onPermissionDeniedBySystem() {
            XLog.e("onPermissionDeniedBySystem...");
            // Uses the Activity given to the constructor.
            BaseActivity.alertPermissionWarn(activity, R.string.eval_permission_disallow_tips);
        }
    }

    @Override
    public void onClick(final View v) {
        long nowTime = System.currentTimeMillis();
        // Example: the last accepted click was at 10000 ms and this one is at 11000 ms. The gap of
        // 1000 is under 1500, so the click is dropped and s_lastClick stays 10000.
        if (nowTime - s_lastClick < delayMs) { // 间隔时间内多次点击，忽略
            return;
        }
        // The timestamp is set before the permission request, so even a click that ends up denied
        // starts a new window.
        s_lastClick = nowTime;

        // The grant may arrive later, after the user answers the dialog. The final v is captured
        // for that moment.
        permissionHelper.request(new IPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                if (null != targetClick) {
                    targetClick.onClick(v);
                }
            }
        });
    }

    /**
     * Same debounce and permission flow, forwarding to the item listener.
     */
    @Override
    public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
        long nowTime = System.currentTimeMillis();
        if (nowTime - s_lastClick < delayMs) { // 间隔时间内多次点击，忽略
            return;
        }
        s_lastClick = nowTime;

        permissionHelper.request(new IPermissionCallback() {

            @Override
            public void onPermissionGranted() {
                if (null != targetItemClick) {
                    targetItemClick.onItemClick(adapter, view, position);
                }
            }
        });
    }

    /**
     * Same debounce and permission flow, forwarding to the item-child listener.
     */
    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
        long nowTime = System.currentTimeMillis();
        if (nowTime - s_lastClick < delayMs) { // 间隔时间内多次点击，忽略
            return;
        }
        s_lastClick = nowTime;

        permissionHelper.request(new IPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                if (null != targetItemChildClick) {
                    targetItemChildClick.onItemChildClick(adapter, view, position);
                }
            }
        });
    }
}
