/*
 * Common base for the app's activities. onCreate picks a log tag, stores the activity as its own
 * context, sets pan-style soft input and registers the activity with ActivityManager, and
 * onDestroy undoes that registration. Lifecycle callbacks log their stage, and the dialog from
 * ProgressDialog.getInstance is hidden on pause and on destroy so it does not outlive the screen.
 * The validation callbacks and initPermission are empty hooks for subclasses. A static helper
 * shows a permission warning that leads either to the system permission settings or to a help
 * page.
 */
package cn.com.velnera.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.WindowManager;

import cn.com.velnera.R;
import cn.com.velnera.activity.WebViewActivity;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.dailog.ProgressDialog;
import cn.com.velnera.saripaar.ValidatorUtils;
import cn.com.velnera.util.ActivityManager;
import cn.com.velnera.util.MyLoadingDialog;

import com.velnera.langyinedu.helper.IntentUtils;
import com.velnera.langyinedu.helper.L;
import com.garvira.lib.base.AppBaseActivity;

public abstract class BaseActivity extends AppBaseActivity implements ValidatorUtils.ValidationUtilListener {
    /**
     * Status codes passed to BasePullToRefreshFrament.onShowEmptyLayout: 1 shows the empty view, 2
     * the loading view, and 3 the error view, which also clears a SimpleBaseAdapter.
     */
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_LOADING = 2;
    public Context context;
    MyLoadingDialog mMyLoadingDialog;
    /**
     * Stays "BaseActivity" unless L.DEBUG is on; in that case onCreate replaces it with the
     * subclass's simple name, so each screen logs under its own name.
     */
    private String LOG_TAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (L.DEBUG)
            LOG_TAG = getClass().getSimpleName();

        L.w("appActivity", LOG_TAG + " onCreate");
        this.context = this;
        mMyLoadingDialog = new MyLoadingDialog();
        //设置键盘弹出模式：窗口内容平移，使输入焦点不被键盘遮挡
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Registration happens before super.onCreate, so the activity is already tracked while the
        // superclass sets itself up; onDestroy pops it again.
        ActivityManager.push(this);//加入到activity管理

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.i("appActivity", LOG_TAG + " onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        L.w("appActivity", LOG_TAG + " onStart");

    }

    @Override
    protected void onPause() {
        super.onPause();
        L.w("appActivity", LOG_TAG + " onPause");
        // Hiding the dialog on pause keeps it from staying up when another screen comes to the
        // front.
        hideLoadingDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.w("appActivity", LOG_TAG + " onStop");
    }

    public void showLoadingDialog() {
        ProgressDialog.getInstance(this).showDialog();
    }

    public void hideLoadingDialog() {
        ProgressDialog.getInstance(this).hideDialog();
    }

    /**
     * Empty default; subclasses that use ValidatorUtils override these to react to the validation
     * result.
     */
    @Override
    public void onValidationSucceeded() {

    }

    @Override
    public void onFirstFailedMessage(View view, String errorMessage, View focusView) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
        ActivityManager.pop(this);//移除activity
    }

    protected void initPermission() {

    }


    public void log_i(String msg) {
        L.i(LOG_TAG, msg);
    }

    public void log_w(String msg) {
        L.w(LOG_TAG, msg);
    }


    //<editor-fold desc="录音权限处理">

    /**
     * 停止动画播放器
     */
    public void tryRecycleAnimationDrawable(AnimationDrawable alarmAnim) {
        if (alarmAnim != null) {
            alarmAnim.stop();
        }
    }




    public void alertRecordPermissionWarn() {
        alertPermissionWarn(this, R.string.record_setting_tips);
    }


    /**
     * Builds the dialog from the given message resource. The positive button opens the permission
     * settings through IntentUtils, and the negative one starts WebViewActivity with the help URL
     * and a title extra.
     */
    public static void alertPermissionWarn(final Activity act, @StringRes int messageId) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(act);

        dlg.setMessage(messageId)
                .setPositiveButton(R.string.setting_permissions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        IntentUtils.gotoPermissionSetting();
                    }
                }).setNegativeButton(R.string.detail_method, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(act, WebViewActivity.class);
                intent.putExtra("webview_url", ConstantMy.urlHelp);
                intent.putExtra("webview_title", "帮助");
                act.startActivity(intent);
            }
        });
        AlertDialog dialog = dlg.create();
        // The dialog is shown only while the activity is not finishing, so no window is added for
        // an activity that is already going away.
        if (!act.isFinishing()) {
            dialog.show();
        }
    }

    //</editor-fold>

}
