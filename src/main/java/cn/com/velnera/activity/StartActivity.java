/*
 * Splash screen that waits 2500 ms, then opens the login screen when the stored token or grade id
 * is empty and the main screen otherwise. Either path finishes the splash. Both values are read
 * from Hawk when the views are set up, so a logout that deletes the Hawk data sends the next
 * launch to login.
 */
package cn.com.velnera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.com.velnera.R;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.util.XLog;

import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.ralrevio.base.XHggSwipeActivity;

public class StartActivity extends XHggSwipeActivity {

    /**
     * Delay in milliseconds before the splash decides where to go.
     */
    private int duration = 2500;

    public static final String mUpdateUrl = "http://imtt.dd.qq.com/16891/B65BB3380BD57ED8C711D6C5EEA50C96.apk";
    private String token;
    private String grade_id;

    @Override
    protected void initViews() {
        // Hawk returns null for a missing key, and TextUtils.isEmpty treats null as empty, so a
        // fresh install goes to login.
        token = Hawk.get("com.ralrevio.api.constant.hawktoken");
        grade_id = Hawk.get("velneraGradeId");
        postDelay(() -> {
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(grade_id)) {
                // Like toMain, this finishes, so the splash leaves the back stack.
                toLogin();
            } else {
                toMain();
            }
        }, duration);
    }

    /**
     * Returns one line of text with the line-1 number, the model, the SDK and the release. If
     * getLine1Number throws a NullPointerException, the number stays "NO Search".
     */
    public String Num() {
        String number = "NO Search";
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            number = phoneMgr.getLine1Number();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "手机号码:" + number + ";手机型号:" + Build.MODEL + ",SDK版本:" + Build.VERSION.SDK + ",系统版本:" + Build.VERSION.RELEASE;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        mBar.statusBarColor(R.color.yellow_bg).init();
    }

    private void test() {
        startActivity(new Intent(this, PhoneticSymbolListActivity.class));
    }

    private void getOss() {
        ApiRequest.getRequestString(ConstantMy.urlGetOSS).execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                XLog.e("OSS=" + response.body());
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

    private void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void toMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_start;
    }
}
