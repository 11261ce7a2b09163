/*
 * Settings screen that shows the app version and the size of the app's file folder, with rows for
 * checking for an update, logging out and clearing that folder. onCreate wires the views, then a
 * ProgressExecutor measures FileHelper.PATH and passes the size to showSpace for display. The
 * version row sends the local version code to the server and builds an update dialog from the
 * reply. The logout row asks for confirmation and then calls exitUser. The clear row asks for
 * confirmation, deletes the folder contents and the image caches on a new thread, then updates the
 * label on the UI thread; it uses myHomeFolder, which the size task assigns.
 */
package cn.com.velnera.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.velnera.R;
import cn.com.velnera.Switch.Switch;
import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.dailog.CommonBaseDialog;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.util.ActivityManager;
import cn.com.velnera.util.MyTextTool;
import cn.com.velnera.util.ProgressExecutor;
import cn.com.velnera.util.RxFileTool;
import cn.com.velnera.util.SystemUtil;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;

import com.bumptech.glide.Glide;
import com.velnera.langyinedu.helper.FileHelper;
import com.velnera.langyinedu.view.UIWebView;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.orhanobut.hawk.Hawk;
import com.ralrevio.dialog.XupdataVersionDialog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    private TextView layoutView_title_center;//中间的布局
    private ImageView layoutView_title_left0;//最左边的图标
    private RelativeLayout rl_logout, rl_clear;
    private TextView tv_version, tv_cache;
    /**
     * Version code of the installed package, sent as the "code" parameter on each version check.
     */
    private int localVersion;
    /**
     * Size of the folder in megabytes, counted as bytes divided by 1,000,000.
     */
    private double cacheSize = 0;
    /**
     * Free-space text shown in parentheses after the size. It is read once at creation and again
     * after a successful clear.
     */
    String sdFree;
    private String myHomeFolder = "";
    /**
     * Update mode from the last version check; the value 1 makes the dialog's force-update flag
     * true.
     */
    private int update_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        rl_logout = findViewById(R.id.rl_logout);
        rl_clear = findViewById(R.id.rl_clear);
        sdFree = RxFileTool.getFreeSpace();
        setTitle();
        tv_version = findViewById(R.id.tv_version);
        tv_cache = findViewById(R.id.tv_cache);
        localVersion = SystemUtil.getLocalVersion(context);
        String versionNum = Switch.ISTEST ? SystemUtil.getLocalVersionName(context) : SystemUtil.getLocalVersionName(context);
        tv_version.setText(versionNum);

        findViewById(R.id.rl_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion(localVersion);
            }
        });

        new ProgressExecutor<Double>(context) {
            @Override
            public Double execute() throws Exception {
                myHomeFolder = FileHelper.PATH;
                RxFileTool.isFileExists(myHomeFolder);
                // Example: 2,345,678 bytes gives 2.345678, which doResult formats as "2.35".
                cacheSize = (double) RxFileTool.getFileAllSize(myHomeFolder) / (double) 1000000;
                XLog.e("logcat", "cacheSize=" + cacheSize);
                return cacheSize;
            }

            @Override
            public void doResult(Double result) {
                // The #.## pattern keeps at most two decimals and drops trailing zeros, so 3.0
                // shows as "3" and 1.5 as "1.5".
                DecimalFormat df2 = new DecimalFormat("#.##");
                String resultCount = df2.format(result);
                showSpace(resultCount);
            }
        }.start();
        layoutView_title_left0.setImageResource(R.mipmap.ic_back);
        layoutView_title_left0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rl_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        rl_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });
    }

    /**
     * Builds the label with MyTextTool from "缓存", then the size followed by "M", then the SD free
     * space in parentheses at 0.8 of the text size, and writes it into tv_cache.
     */
    private void showSpace(String result) {
        MyTextTool.getBuilder(context, "缓存").append(result + "M").setForegroundColor(getResources().getColor(R.color.font3)).append("(SD卡可用空间：" + sdFree + ")").setProportion(0.8f).into(tv_cache);
    }

    /**
     * Shows the loading dialog before the request; onFinish hides it again whether or not the
     * reply parsed.
     */
    private void checkVersion(int code) {
        showLoadingDialog();
        ((GetRequest) ApiRequest.getRequestString(ConstantMy.urlVersionCheck).params("code", String.valueOf(code))).execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                XLog.e(response.body());
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int errno = jsonObject.getInt("errno");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errno == 0) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String name = dataObject.getString("name");
                        int code = dataObject.getInt("code");
                        String msg = dataObject.getString("msg");
                        String link = dataObject.getString("link");
                        update_mode = dataObject.getInt("update_mode");
                        XupdataVersionDialog xupdataVersionDialog = new XupdataVersionDialog();
                        // Only update_mode 1 gives true. That flag goes to setDismiss, and the
                        // dialog receives link as its download URL and msg as its text.
                        boolean shouldForceUpdate = update_mode == 1;
                        xupdataVersionDialog.setDownloadUrl(link);
                        xupdataVersionDialog.setDismiss(shouldForceUpdate);
                        xupdataVersionDialog.setUpdataMsg(msg);
                        xupdataVersionDialog.show(SettingActivity.this);
                    } else {
                        ToastUtil.shortToast(errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCacheSuccess(Response<String> response) {

            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * 标题
     */
    private void setTitle() {
        layoutView_title_center = findViewById(R.id.layoutView_title_center);// 居中显示文字的地方
        layoutView_title_left0 = findViewById(R.id.layoutView_title_left0); // 最左边的图标
        layoutView_title_left0.setVisibility(View.VISIBLE);
        layoutView_title_center.setText(getString(R.string.setting));
        layoutView_title_left0.setImageResource(R.mipmap.ic_back);
        layoutView_title_left0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Static so that any activity can log the user out. Hawk.deleteAll removes the stored token
     * and grade id that StartActivity checks, so the next launch goes to the login screen. Then
     * the tracked activities are popped, the OkGo cache is cleared, and LoginActivity is started
     * from the given activity.
     */
    public static void exitUser(Activity activity) {
        Hawk.deleteAll();
        ActivityManager.popAll();
        CacheManager.getInstance().clear();
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    private void showExitDialog() {
        CommonBaseDialog.showDialog2Button(context)
                .setTitle("提示").setContent("确认退出登录?")
                .setViewListenerButton(new CommonBaseDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, int id) {
                        // Confirm logs out before closing the dialog; cancel only closes it.
                        if (id == R.id.confirm) {
                            exitUser(SettingActivity.this);
                            dialog.dismiss();
                        } else if (id == R.id.cancel) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    private void showClearDialog() {
        CommonBaseDialog.showDialog2Button(context)
                .setTitle("提示").setContent("确认要清除缓存?")
                .setViewListenerButton(new CommonBaseDialog.OnCloseListener() {
                    @Override
                    public void onClick(final Dialog dialog, int id) {
                        if (id == R.id.confirm) {
                            // Nothing is deleted when the folder is missing; the user gets a toast
                            // instead.
                            if (RxFileTool.isFileExists(myHomeFolder)) {
                                // File deletion and Glide's disk cache clear run on a new thread,
                                // because Glide requires clearDiskCache to be called off the main
                                // thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final boolean iscleared = RxFileTool.cleanCustomCache(myHomeFolder);
                                        Glide.get(context).clearDiskCache();
                                        // The WebView is created and cleared on the UI thread
                                        // because WebView must be used there. clearCache(true)
                                        // also removes cached files on disk.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UIWebView webView = new UIWebView(context);
                                                webView.clearCache(true);
                                                if (iscleared) {
                                                    ToastUtil.shortToast("清除成功");
                                                    // After a clear, the label shows 0M and the fresh
                                                    // free space without measuring the folder again.
                                                    sdFree = RxFileTool.getFreeSpace();
                                                    showSpace("0");
                                                } else
                                                    ToastUtil.shortToast("清除失败");
                                            }
                                        });
                                    }
                                }).start();
                            } else {
                                ToastUtil.shortToast("找不到缓存文件");
                            }
                            // The dialog closes at once, before the background clear has finished,
                            // and the result arrives later as a toast.
                            dialog.dismiss();
                        } else if (id == R.id.cancel) {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
