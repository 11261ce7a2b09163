/*
 * Dialog that shows the notes for a new app version and, on request, downloads an APK with OkGo
 * into a fixed folder on external storage. It shows download progress and then opens the package
 * installer. Callers set the notes, the download URL and isDismiss before initViews runs.
 * isDismiss makes cancel quit the app and makes a finished download pop all activities instead of
 * only closing the dialog. The request carries downTag so onDestroyView can cancel it.
 * downCanceled makes late success or error callbacks return early. Failed downloads retry by
 * recursion until downError passes 3.
 */
package com.ralrevio.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.velnera.R;
import cn.com.velnera.activity.SettingActivity;
import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.util.ActivityManager;
import cn.com.velnera.util.RxFileTool;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.garvira.lib.ui.UIAlert;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralrevio.base.XHggDialog;

import java.io.File;
import java.io.IOException;

public class XupdataVersionDialog extends XHggDialog {

    @Bind(R.id.tv_update_content)
    TextView tv_update_content;
    @Bind(R.id.rl_update_bt)
    RelativeLayout rl_update_bt;

    @Bind(R.id.bar_msg)
    TextView bar_msg;
    @Bind(R.id.bar_pro)
    TextView bar_pro;
    @Bind(R.id.tv_cancle)
    TextView tv_cancle;
    @Bind(R.id.tv_update)
    TextView tv_update;
    @Bind(R.id.progressBar1)
    ProgressBar progressBar1;
    @Bind(R.id.mmClose)
    ImageView  mmClose;
    @Bind(R.id.mmOk)
    Button   mmOK;
    @Bind(R.id.ll_update_bar)
    LinearLayout ll_update_bar;
    private String updataMsg;
    private String saveFilePath;
    private String downFile;
    private File   updateFile;
    /**
     * When true, cancel ends the process and a successful download pops every activity. When
     * false, both only close the dialog.
     */
    private boolean isDismiss;

    private String downloadUrl;
    /**
     * The same tag is set on the request and passed to cancelTag in onDestroyView. The two must
     * match for cancellation to work.
     */
    private String downTag = "caidan_down_apk";
    /**
     * Set in onDestroyView. onSuccess and onError check it first and return, so nothing runs
     * against a dialog that is gone.
     */
    private boolean downCanceled;

    private int titleId = 0;

    /**
     * Never reset, so it counts failures for the whole life of the dialog, across every retry.
     */
    int downError = 0;
    public final static String DOWNLOADURL = "downloadUrl";

    public String getUpdataMsg() {
        return updataMsg;
    }

    public void setUpdataMsg(String updataMsg) {
        this.updataMsg = updataMsg;
    }

    public boolean isDismiss() {
        return isDismiss;
    }

    public void setDismiss(boolean dismiss) {
        isDismiss = dismiss;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    protected void initViews() {
        // FileCallback saves caidan.apk into this folder. That is the same path as saveFilePath,
        // so updateFile also refers to the downloaded APK.
        downFile = Environment.getExternalStorageDirectory() + File.separator + "yingxue" + File.separator + "download";
        saveFilePath = downFile + File.separator + "caidan.apk";
        XLog.e("saveFilePath="+saveFilePath);
        updateFile = new File(saveFilePath);
        // If createNewFile throws, the stack trace is only printed and setup goes on.
        if (!updateFile.exists()) {
            try {
                updateFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Removes any file already at the target path, so a previous download is not installed in
        // place of a new one.
        if (fileIsExists(updateFile.getPath()))
            deleteFile(updateFile.getPath());

        tv_update_content.setText(updataMsg);
        XLog.e("强制更新isDismiss="+isDismiss);
        // The cancel label follows isDismiss, so isDismiss must be set before initViews.
        if(isDismiss){
            tv_cancle.setText("退出");
        }else{
            tv_cancle.setText("取消");
        }

    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.update_version;
    }

    @Override
    protected int getMarginDp() {
        return 63;
    }

    @OnClick({R.id.mmClose, R.id.mmOk,R.id.tv_cancle,R.id.tv_update})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_cancle:
                 // popAll clears the activity stack and System.exit(0) then ends the process, so
                 // no code after this runs.
                 if(isDismiss){
                     ActivityManager.popAll();
                     System.exit(0);
                 }else{
                     dismiss();
                 }

                break;
            case R.id.tv_update:
                // The download starts before the view changes. Hiding rl_update_bt and the confirm
                // button leaves only the progress area visible while it runs.
                downLoadFileNew(downloadUrl);
                ll_update_bar.setVisibility(View.VISIBLE);
                mmOK.setClickable(false);
                mmOK.setVisibility(View.GONE);
                rl_update_bt.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Issues a GET for uri and saves the body as downFile/caidan.apk. onError calls this method
     * again with the same uri to retry.
     */
    private void downLoadFileNew(final String uri) {
        OkGo.<File>get(uri)
                .tag(downTag)
                .execute(new FileCallback(downFile, "caidan.apk") {
                    @Override
                    public void onSuccess(Response<File> response) {

                        // A success that arrives after onDestroyView is dropped, so no installer
                        // starts from a closed dialog.
                        if (downCanceled) {
                            return;
                        }
                        XLog.e("onSuccess=下载apk成功");
                        if (bar_msg != null) {
                            bar_msg.setText("下载成功");
                        }
                        //打开安装页面
                        Intent installIntent = getInstallIntent(updateFile);
                        // updateFile points at the path FileCallback just wrote, so the installer
                        // opens the new APK.
                        startActivity(installIntent);
                        if(isDismiss){
                            ActivityManager.popAll();
                        }else{
                            dismiss();
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // bar_msg becomes null after unbind, so progress reported after teardown
                        // is ignored.
                        if (bar_msg == null) {
                            return;
                        }
                        bar_msg.setText("正在下载");
                        // fraction runs from 0 to 1. For example, 0.437 * 100 = 43.7, which the
                        // int cast cuts to 43 for both the "43%" label and the bar.
                        float pro = progress.fraction;
                        bar_pro.setText((int) (pro * 100)+"%");
                        progressBar1.setProgress((int) (pro * 100));
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // The base class handler runs first, before the cancel check.
                        super.onError(response);
                        if (downCanceled) {
                            return;
                        }
                        XLog.e("下载失败."+response.message());

                        downError++;

                        // The partial file is deleted before a retry or before giving up.
                        if (updateFile.exists() || updateFile.isFile()) {
                            updateFile.delete();
                        }
                        // downError goes to 1, 2 and 3 on the first three failures, and each of
                        // those retries. The fourth failure makes it 4 and falls through to the
                        // error report. That allows four attempts in total.
                        if (downError<=3) {
                            downLoadFileNew(uri);
                        } else {
                            // The cause is checked in order. Storage that cannot be accessed shows
                            // a permission warning. A "No space left on device" message, or free
                            // space under 20L * 1024 * 1024 = 20,971,520 bytes, shows a
                            // storage-full alert. Anything else is reported as a network error.
                            if(!RxFileTool.sdCardIsAllowAccess()){
                                BaseActivity.alertPermissionWarn(getActivity(),R.string.file_permission_disallow);
                            }else if((response.getException()!=null && response.getException().getMessage()!=null
                                    && response.getException().getMessage().contains("No space left on device"))
                                    ||RxFileTool.getFreeSize()< 20L * 1024 * 1024){
                                // The activity is held in a final local so the alert's click
                                // listener can open SettingActivity after this dialog has been
                                // dismissed below.
                                final Activity activity = getActivity();
                                UIAlert.alertEnter(getActivity(), getActivity().getString(R.string.error_sd_full_download), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.startActivity(new Intent(activity,SettingActivity.class));
                                    }
                                });
                            }else {
                                ToastUtil.longToast(R.string.netword_not);
                            }

                            //错误日志收集器
                            CrashReport.postCatchedException(new Exception(response.getException()));

                            // After giving up, the error is reported and the dialog closes.
                            dismiss();
                        }
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);

                        XLog.e("开始下载文件");
                        if (bar_msg != null)
                            bar_msg.setText("开始下载文件");
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // The flag is set before cancelTag, so callbacks fired by the cancellation already see it
        // and return early.
        downCanceled = true;
        OkGo.getInstance().cancelTag(downTag);
        super.onDestroyView();
    }

    public static Intent getInstallIntent(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 判断文件是否存在
     */
    public boolean fileIsExists(String strFile) {
        // Returns false when the path does not exist or when building or checking the File throws.
        // For example, a null path makes new File throw a NullPointerException, which is caught.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Returns true only when the path is an existing regular file and delete succeeds. A directory
     * or a missing path is logged and returns false.
     */
    public boolean deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                XLog.e("删除单个文件" + fileName + "成功！");
                return true;
            } else {
                XLog.e("删除单个文件" + fileName + "失败！");
                return false;
            }
        } else {
            XLog.e("删除单个文件失败：" + fileName + "不存在！");
            return false;
        }
    }


}
