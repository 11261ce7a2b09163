/*
 * Hosts the main screen of four tabs, built from parallel arrays of labels and fragment classes,
 * and keeps a badge on the second tab showing the unfinished count. onCreate binds the tab host,
 * registers for EventBus events, warns when there is no network, reads push-notification extras,
 * builds the tabs, then starts a version check and a count request whose callbacks update the UI.
 * currentTab is shared state: push extras and SetTabEvent set it to 1, initData applies it, and
 * onTabChanged rewrites it from the tab host. uncompleteCount is written by the count request and
 * by Task2LoginEvent, and setJiaobiao renders it once onTabChanged has located the badge view.
 */
package cn.com.velnera.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.List;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.velnera.App;
import cn.com.velnera.R;
import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.dailog.CommonBaseDialog;
import cn.com.velnera.eventBus.SetTabEvent;
import cn.com.velnera.frament.CenterFragment;
import cn.com.velnera.frament.XPracticeFragment;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.util.ActivityManager;
import cn.com.velnera.util.MyNetTool;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;
import cn.jpush.android.api.JPushInterface;

import com.velnera.langyinedu.entity.Task2LoginEvent;
import com.velnera.langyinedu.entity.TaskMainTabEvent;
import com.velnera.langyinedu.entity.TaskTabEvent;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.master.permissionhelper.PermissionHelper;
import com.orhanobut.hawk.Hawk;
import com.ralrevio.dialog.XResetPwdDialog;
import com.ralrevio.dialog.XupdataVersionDialog;
import com.ralrevio.fragment.XCurriculumFragment;
import com.ralrevio.widgets.FragmentTabHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    /**
     * Index of the selected tab; starts at the first tab and is applied to the tab host by
     * initData.
     */
    private int currentTab = 0;
    @Bind(R.id.tabhost)
    FragmentTabHost mTabHost;
    private FragmentManager mFragmentManagers;
    private int localVersion;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it is 0 until then,
     * so the first press always shows the toast.
     */
    private long mBackPressed;
    private int update_mode;
    private Snackbar snackbar;
    private PermissionHelper permissionHelper;
    /**
     * Badge view inside the second tab's indicator, looked up in onTabChanged; null until then,
     * which setJiaobiao checks before using it.
     */
    TextView tv_jiaobiao;

    String registrationID;
    private int init_pwd;

    /**
     * Static flag that is true between onResume and onPause of this activity and can be read
     * without an instance.
     */
    public static boolean isForeground = false;


    @Override
    public void onValidationSucceeded() {

    }

    @Override
    public void onFirstFailedMessage(View failedView, String failMessage, View firstFailedView) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        ImmersionBar.with(this);
        // A value of 1 in the launching intent shows XResetPwdDialog after setup; a missing extra
        // defaults to 0.
        init_pwd = getIntent().getIntExtra("init_pwd", 0);
        XLog.e("init_pwd=" + init_pwd);
        // Registered before any request starts so events posted during setup reach this activity;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // A network type of -1 is treated as no connection and prompts the user to open Wi-Fi
        // settings.
        if (-1 == MyNetTool.getNetWorkType(this, false)) {
            showTipsDialog("提示：无网络", "请检测是否打开流量或连接wifi。\n 点击确定去连接wifi");
        }
        super.onCreate(savedInstanceState);
        XLog.e("setAlias=" + Hawk.get("velneraUserId"));
        // Must run before initData: a push title sets currentTab to 1, and initData then applies
        // it with setCurrentTab.
        getJPush();
        initData();
        checkVersion();
        if (init_pwd == 1) {
            new XResetPwdDialog().show(this);
        }
        getUncompleteCount();


    }

    /**
     * Reads the extras the push SDK puts in the launching intent; a non-empty notification title
     * selects the second tab, while a missing intent, bundle or title leaves currentTab unchanged.
     * Called from onCreate and again on every onResume, so the same intent can switch back to tab
     * 1 each time the activity resumes.
     */
    private void getJPush() {
        Intent val = getIntent();
        XLog.e("主页 getPush");
        if (val != null) {
        } else {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String message = bundle.getString("cn.jpush.android.ALERT");

        if (!TextUtils.isEmpty(title)) {
            currentTab = 1;
            if (mTabHost != null) {
                mTabHost.setCurrentTab(currentTab);
            }
        }
        XLog.e("主页 getPush.currentTab=" + currentTab + ";title=" + title);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getTask2LoginEvent(Task2LoginEvent getMessage) {
        // Out2Login opens ExitActivity. Any other value is taken as the new unfinished count
        // for the badge.
        if (getMessage.getMessage() == Task2LoginEvent.Out2Login) {
            Intent intent = new Intent(context, ExitActivity.class);
            // Needed because the activity is started from the application context rather than an
            // Activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(intent);
        } else {
            uncompleteCount = getMessage.getMessage();
            setJiaobiao();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSetTabEvent(SetTabEvent setTabEvent) {
        XLog.e("getSetTabEvent");
        currentTab = 1;
        if (mTabHost != null) {
            mTabHost.setCurrentTab(currentTab);
        }

    }

    /**
     * Sends the fixed local version 121 as the code parameter and shows an update dialog built
     * from the response. update_mode 1 makes setDismiss receive true; any other value gives false.
     * A missing field throws JSONException, which is caught, so no dialog appears. The isFinishing
     * check keeps the dialog off an activity that is closing when the response arrives.
     */
    private void checkVersion() {
        localVersion = 121;
        GetRequest getRequest = ApiRequest.getRequestString(ConstantMy.urlVersionCheck);
        getRequest.params("code", String.valueOf(localVersion));
        getRequest.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                XLog.e(response.body());
                String backData = ApiRequest.parJson(context, response.body(), false);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(backData);
                    String name = jsonObject.getString("name");
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    String link = jsonObject.getString("link");
                    boolean forceUpdate=false;
                    update_mode = jsonObject.getInt("update_mode");
                    if (1==update_mode){
                        forceUpdate=true;
                    }
                    if (!((Activity) context).isFinishing()) {
                        XupdataVersionDialog xupdataVersionDialog = new XupdataVersionDialog();
                        xupdataVersionDialog.setDownloadUrl(link);
                        xupdataVersionDialog.setDismiss(forceUpdate);
                        xupdataVersionDialog.setUpdataMsg(msg);
                        xupdataVersionDialog.show(MainActivity.this);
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
            }
        });
    }

    int uncompleteCount = 0;

    /**
     * Fetches uncomplete_count and shows it on the badge; a response without that field is caught
     * as JSONException and the previous count stays.
     */
    private void getUncompleteCount() {
        GetRequest getRequest = ApiRequest.getRequestString(ConstantMy.urlUncompleteCount);
        getRequest.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String backData = ApiRequest.parJson(context, response.body());
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(backData);
                    uncompleteCount = jsonObject.getInt("uncomplete_count");


                    setJiaobiao();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onCacheSuccess(Response<String> response) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Shows a two-button dialog: confirm opens Wi-Fi settings and dismisses, cancel only
     * dismisses, and any other view id does nothing.
     */
    private void showTipsDialog(String title, String content) {
        CommonBaseDialog.showDialog2Button(this).setTitle(title).setContent(content).setViewListenerButton(new CommonBaseDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int viewId) {
                if (viewId == R.id.confirm) {
                    Intent intent;
                    // Above API 19 the public Wi-Fi settings action is used; on 19 and below the
                    // settings app's WirelessSettings screen is targeted by component name.
                    if (android.os.Build.VERSION.SDK_INT > 19) {
                        intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    // A failed launch, such as no activity handling the intent, is only logged, so
                    // the dialog is still dismissed.
                    try {
                        MainActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                } else if (viewId == R.id.cancel) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onResume() {
        isForeground = true;
        getJPush();
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the register call in onCreate so the bus drops its reference to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Labels and fragment classes are matched by index and must stay the same length; the label
     * also serves as the tab's tag, and index 1 is the tab that carries the badge.
     */
    private String[] mFramentTextArray = {"课程", "作业", "成绩", "我的"};
    private Class<?>[] mFramentArray = {
            XCurriculumFragment.class,
            XPracticeFragment.class,
            MyResultFragment.class,
            CenterFragment.class,
    };
    private int mHomeMainFrament_child_id = -1;

    /**
     * Inflates one tab indicator and sets only its label; the icon is filled in later by
     * onTabChanged.
     */
    private View getTabItemView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_main_tab, null);
        TextView textView = view.findViewById(R.id.txtView_main_tab_text);
        textView.setText(mFramentTextArray[index]);
        return view;
    }

    /**
     * Requires mTabHost to be bound already. Each tab pairs mFramentTextArray[i] with
     * mFramentArray[i] and shows its fragment inside android.R.id.tabcontent.
     */
    protected void initData() {
        mFragmentManagers = getSupportFragmentManager();
        mTabHost.setup(this, mFragmentManagers, android.R.id.tabcontent);
        for (int i = 0; i < mFramentArray.length; i++) {
            mTabHost.addTab(mTabHost.newTabSpec(mFramentTextArray[i]).setIndicator(getTabItemView(i)), mFramentArray[i], null);
        }
        // The listener is attached before setCurrentTab so a switch to tab 1 from push extras goes
        // through onTabChanged.
        mTabHost.setOnTabChangedListener(this);
        mTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        mTabHost.setCurrentTab(currentTab);
        // Called by hand with a null id: when currentTab is 0, setCurrentTab changes nothing and
        // fires no callback, so this sets up icons, colours and the badge view; the empty id also
        // stops TaskMainTabEvent from being posted.
        onTabChanged(null);
        registrationID = JPushInterface.getRegistrationID(this);
        XLog.d("jiguang", "Main极光后台通过registrationID绑定来进行推送registrationID=" + registrationID);
        setJpushId(registrationID);
    }

    /**
     * Posts the push registration ID to the server; an empty or null ID sends nothing, and the
     * response is ignored.
     */
    private void setJpushId(String registrationID) {
        if (TextUtils.isEmpty(registrationID)) {
            return;
        }
        PostRequest postRequest = ApiRequest.postRequestString(ConstantMy.urlJpush);
        postRequest.params("registration_id", registrationID);
        postRequest.execute(
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                    }
                }
        );
    }

    /**
     * Selects the tab whose fragment class matches curFragment, falling back to the first tab when
     * none matches.
     */
    public void setCurrentTab(Fragment curFragment) {
        int index = getTabIndexByFrament(curFragment);
        mTabHost.setCurrentTab(index);
    }


    /**
     * Compares simple class names only and returns 0 when none match; fragment must not be null,
     * since its class is read.
     */
    private int getTabIndexByFrament(Fragment fragment) {
        for (int i = 0; i < mFramentArray.length; i++) {
            if (mFramentArray[i].getSimpleName().equals(fragment.getClass().getSimpleName())) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Returns the first fragment the manager reports as visible, skipping null entries, or null
     * when none is visible.
     */
    Fragment getVisibleFragment() {
        List<Fragment> fragments = mFragmentManagers.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }


    @Override
    public void onBackPressed() {

        // Two presses within 2000 ms exit. For example, presses at 10000 and 11500 ms differ by
        // 1500, so the second closes every tracked activity and ends the process; a second press
        // at 12100 ms would instead show the toast again and start a new window.
        if (System.currentTimeMillis() - mBackPressed > 2000) {
            ToastUtil.shortToast(this, "再次点击退出App！");
            mBackPressed = System.currentTimeMillis();
        } else {
            ActivityManager.popAll();
            System.exit(0);
            Process.killProcess(Process.myPid());
        }
    }


    @Override
    public void onTabChanged(String tabId) {
        // Reads the index from the tab host rather than from tabId, so the call with a null id
        // still gets the right tab.
        currentTab = mTabHost.getCurrentTab();
        XLog.e("onTabChanged=" + tabId + ";mTabHost.getCurrentTab()=" + currentTab);
        // Only a real tab switch supplies a non-empty id, so subscribers hear of the new index
        // then and not on the initial call from initData.
        if (!TextUtils.isEmpty(tabId)) {
            //通知事件刷新数据
            EventBus.getDefault().post(new TaskMainTabEvent(currentTab));
        }

        // The badge sits in the second tab's indicator; finding it here is what lets later
        // setJiaobiao calls take effect.
        tv_jiaobiao = mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.tv_jiaobiao);

        setJiaobiao();
        // Entering the second tab also posts an updateTask TaskTabEvent, including on the initial
        // call when push extras selected that tab.
        if (currentTab == 1) {
            EventBus.getDefault().post(new TaskTabEvent("updateTask"));
        }
        // Each index from 0 to 3 gets its own selected or normal icon; the label colour is font1
        // for the selected tab and font4 for the others.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            ImageView imageView = mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.imgView_main_tab_icon);
            TextView textView = mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.txtView_main_tab_text);
            if (i == 0) {
                imageView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, i == currentTab ? R.drawable.icon_work_selected : R.drawable.icon_work_normal));
            }

            if (i == 1) {
                imageView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, i == currentTab ? R.drawable.icon_practice_selected : R.drawable.icon_practice_normal));
            }
            if (i == 2) {
                imageView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, i == currentTab ? R.drawable.icon_book_selected : R.drawable.icon_book_normal));
            }
            if (i == 3) {
                imageView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, i == currentTab ? R.drawable.icon_usercenter_selected : R.drawable.icon_usercenter_normal));
            }


            textView.setTextColor(i == currentTab ? getResources().getColor(R.color.font1) : getResources().getColor(R.color.font4));
        }

    }

    /**
     * Shows the badge only for a positive count, and above 99 adds a trailing plus: 150 shows 150+
     * and 42 shows 42. A count of 0 or below hides it with GONE so it takes no space.
     */
    private void setJiaobiao() {
        if (tv_jiaobiao == null) {
            return;
        }
        if (uncompleteCount > 0) {
            tv_jiaobiao.setVisibility(View.VISIBLE);
            tv_jiaobiao.setText("" + uncompleteCount);
            if (uncompleteCount > 99) {
                tv_jiaobiao.setText(uncompleteCount + "+");
            } else {
                tv_jiaobiao.setText("" + uncompleteCount);
            }
        } else {
            tv_jiaobiao.setVisibility(View.GONE);
        }
    }


    /**
     * Asks for external storage read and write with request code 100; the results are only logged,
     * and a denial also shows a toast.
     */
    private void checkPermission() {
        permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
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
                ToastUtil.shortToast("你拒绝了必须的权限，可以在系统设置软件中开启");
            }

            @Override
            public void onPermissionDeniedBySystem() {
                XLog.e("onPermissionDeniedBySystem...");
            }
        });
    }


}
