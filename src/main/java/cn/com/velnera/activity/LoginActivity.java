/*
 * Handles sign-in. On open it fills the two fields from ACache, then wipes Hawk, the OkGo cache
 * and the JPush alias so no earlier session lingers. A login tap runs ValidatorUtils over the two
 * NotEmpty fields. onValidationSucceeded saves the typed credentials, debounces and calls toLogin,
 * which posts the hashed password and the device serial. On errno 0 the token, user id and grade
 * are stored, the push alias is set and MainActivity starts with init_pwd, while isCan2Login
 * blocks taps during the request.
 */
package cn.com.velnera.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.com.velnera.App;
import cn.com.velnera.R;
import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.config.ConstantMy;
import cn.com.velnera.http.ApiRequest;
import cn.com.velnera.http.HeadCookieConfig;
import cn.com.velnera.http.MyStringCallback;
import cn.com.velnera.saripaar.ValidatorUtils;
import cn.com.velnera.util.ACache;
import cn.com.velnera.util.ActivityManager;
import cn.com.velnera.util.ToastUtil;
import cn.jpush.android.api.JPushInterface;

import com.velnera.langyinedu.helper.DaoHelper;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.garvira.lib.utils.MD5Utils;
import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * sequence and Order make the validator check the username before the password.
     */
    @NotEmpty(message = "账号不能为空", sequence = 1)
    @Order(1)
    @Bind(R.id.editView_username)
    EditText editViewUsername;
    @NotEmpty(message = "密码不能为空", sequence = 2)
    @Order(2)
    @Bind(R.id.editView_pwd)
    EditText editViewPwd;
    @Bind(R.id.btnView_login)
    Button btnViewLogin;
    @Bind(R.id.txtView_find_pwd)
    TextView txtViewFindPwd;
    ValidatorUtils validatorUtils;
    private long lastClickTime;
    private String loginName;
    private String loginPwd;
    @Bind(R.id.mmClearName)
    ImageView mmClearName;
    @Bind(R.id.mmClearPwd)
    ImageView mmClearPwd;

    private String token;

    private ACache aCache;
    @Bind(R.id.iv_logo)
    ImageView iv_logo;
    /**
     * Cleared when a request starts and set again in onFinish, so taps during a request skip
     * validation.
     */
    boolean isCan2Login=true;
  @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.aCache = ACache.get(context);
        ButterKnife.bind(this);
        // The token is read before the Hawk.deleteAll below, so this field keeps the earlier value
        // while the store is emptied.
        token = Hawk.get("com.ralrevio.api.constant.hawktoken");
        validatorUtils = new ValidatorUtils(this, this);
        loginName = aCache.getAsString("velneraUserName");
        loginPwd=aCache.getAsString("com.ralrevio.api.constant.hawkpwd");
        // The password is filled in only when a username was saved.
        if(!TextUtils.isEmpty(loginName)){
            editViewUsername.setText(loginName);
            editViewPwd.setText(loginPwd);
        }
        Hawk.deleteAll();
        CacheManager.getInstance().clear();//清理缓存
        JPushInterface.setAlias(context, 0, "");
        JPushInterface.deleteAlias(context, 0);
    }


    @OnClick({ R.id.btnView_login, R.id.txtView_find_pwd,R.id.mmClearName,R.id.mmClearPwd,R.id.help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnView_login:
                if(isCan2Login) {
                    validatorUtils.validating();
                }
                break;
            case R.id.help:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("webview_url", ConstantMy.urlHelp);
                intent.putExtra("webview_title", "帮助");
                startActivity(intent);
                break;
            case R.id.mmClearName:
                editViewUsername.setText("");
                break;
            case R.id.mmClearPwd:
                editViewPwd.setText("");
                break;
        }
    }

    //账号框添加文字监听事件，主要是监听 clearedit 的显示情况
    @OnTextChanged(R.id.editView_username)
    void onTextChanged1(CharSequence s) {
        if(s.length()==0){
            mmClearName.setVisibility(View.GONE);
        }else {
            mmClearName.setVisibility(View.VISIBLE);
        }
    }

    //密码框添加文字监听事件，主要是监听 clearedit 的显示情况
    @OnTextChanged(R.id.editView_pwd)
    void onTextChanged(CharSequence s) {
        if(s.length()==0){
            mmClearPwd.setVisibility(View.GONE);
        }else {
            mmClearPwd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFirstFailedMessage(View v, String message, View rawV) {
        // Focuses the failing field when it is a text box; the message itself is not shown here.
        if (v instanceof EditText) {
            ((EditText) v).requestFocus();
        }
    }
    private long mBackPressed;
    @Override
    public void onBackPressed() {
        // mBackPressed starts at 0, so the first press always shows the toast. Example: presses at
        // 10000 ms and 11500 ms differ by 1500, which is within 2000, so the second one pops all
        // activities and ends the process.
        if (System.currentTimeMillis() - mBackPressed > 2000) {
            ToastUtil.shortToast(this, "再次点击退出App！");
            mBackPressed = System.currentTimeMillis();
        } else {
            ActivityManager.popAll();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Credentials are cached before the debounce check, so even a dropped rapid tap overwrites
        // the stored name and password.
        aCache.put("velneraUserName", editViewUsername.getText() + "");
        aCache.put("com.ralrevio.api.constant.hawkpwd", editViewPwd.getText() + "");
        long currTime = System.currentTimeMillis();
        // A validated tap within 2000 ms of the last accepted one is dropped; lastClickTime
        // changes only when a login goes ahead.
        if (currTime - lastClickTime < 2000) {
            return;
        }
        lastClickTime = currTime;
        toLogin();
    }

    private void toLogin() {
        isCan2Login=false;
        showLoadingDialog();
        String serialNumber=Build.SERIAL;
        // The server receives the MD5 of the fixed prefix joined to the typed password, not the
        // plain password.
        String passwordPwd= "LANG_EDU_"+editViewPwd.getText();
        String password= MD5Utils.toMD5(passwordPwd);
        ApiRequest.postRequestString(ConstantMy.urlLogin)
                .params("username", editViewUsername.getText().toString())
                .params("password", password)
                .params("serialNumber",serialNumber)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int errno = json.optInt("errno");
                            String errmsg = json.optString("errmsg");
                            if (0 == errno) {
                                JSONObject dataObject = json.getJSONObject("data");
                                LoginActivity.this.token = dataObject.getString("token");
                                int userId = dataObject.getInt("user_id");
                                int init_pwd = dataObject.getInt("init_pwd");
                                int grade_id = dataObject.optInt("grade_id");
                                Hawk.put("com.ralrevio.api.constant.hawktoken", LoginActivity.this.token);
                                Hawk.put("velneraUserId", userId);
                                // The grade id is stored as a string, "0" when absent because of
                                // optInt, while the user id is stored as an int.
                                Hawk.put("velneraGradeId", grade_id+"");
                                HeadCookieConfig.getInstance().setToken(LoginActivity.this.token);
                                // Push is resumed if it is stopped before the alias is set to the
                                // user id, which the alias call below relies on.
                                if(JPushInterface.isPushStopped(App.getContext())) {
                                    JPushInterface.resumePush(App.getContext());
                                }
                                JPushInterface.setAlias(context,0,String.valueOf(userId));
                                //使用全局数据库操作对象前先使用此方法
                                DaoHelper.reInit();
                                toMain(init_pwd);
                            } else {
                                // A non-zero errno shows the server message and stays on this
                                // screen; onFinish still re-enables login.
                                ToastUtil.shortToast(LoginActivity.this, errmsg);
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
                        isCan2Login=true;
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * init_pwd from the server is passed on unchanged for MainActivity to act on.
     */
    private void toMain(int init_pwd) {
        Intent intent=new  Intent(this, MainActivity.class);
        intent.putExtra("init_pwd",init_pwd);
        startActivity(intent);
    }

}
