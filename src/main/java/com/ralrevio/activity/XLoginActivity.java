/*
 * Signs a user in with an account name and password. It prefills the name saved by the last
 * successful login and keeps the login button enabled only while both fields hold text. On success
 * it stores token, user id, name and password in Hawk, gives the token to the request header
 * config and reinitializes DaoHelper. Two listeners keep the button state: the PasswordEditView
 * callback for password edits and onTextChanged1 for name edits. Each listener checks the other
 * field, so the rule holds whichever field changed last.
 */
package com.ralrevio.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.com.velnera.R;
import cn.com.velnera.http.HeadCookieConfig;

import com.velnera.langyinedu.helper.DaoHelper;
import com.orhanobut.hawk.Hawk;
import com.ralrevio.api.OtherApi;
import com.ralrevio.api.bean.LoginBean;
import com.ralrevio.api.jsonconvert.ApiBean;
import com.ralrevio.api.jsonconvert.BaseSubscriber;
import com.ralrevio.base.XHggSwipeActivity;
import com.ralrevio.utils.StringUtils;
import com.ralrevio.utils.ToastUtil;
import com.ralrevio.widgets.PasswordEditView;

public class XLoginActivity extends XHggSwipeActivity {

    @Bind(R.id.mmLoginName)
    EditText mmLoginName;
    @Bind(R.id.mmPassWord)
    PasswordEditView mmPassWord;
    @Bind(R.id.mmLogin)
    Button mmLogin;
    @Bind(R.id.mmClear)
    ImageView mmClear;

    @Override
    protected int attachLayoutRes() {
        return R.layout.books_activity_login;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // SOFT_INPUT_ADJUST_PAN makes the window pan, rather than resize, when the soft keyboard
        // opens.
        mBar.keyboardEnable(false).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init();
    }

    private boolean isFirst;
    private String loginName;
    private String loginPwd;

    @Override
    protected void initViews() {
        isFirst = Hawk.get("com.ralrevio.api.constant.hawkisFirst", true);
        // Reads the same key that doLogin writes after a successful login, so the field shows the
        // last account that signed in.
        loginName = Hawk.get("velneraUserName");
        loginPwd = Hawk.get("com.ralrevio.api.constant.hawkpwd");
        if (!TextUtils.isEmpty(loginName)) {
            mmLoginName.setText(loginName);
        }
        XLoginActivity loginActivity = this;
        mmPassWord.setmPwdChange(password -> {
            // The name is trimmed here, so a name made only of spaces keeps the button disabled.
            String name = loginActivity.mmLoginName.getEditableText().toString().trim();
            if (password.length() == 0 || StringUtils.isEmpty(name)) {
                loginActivity.mmLogin.setEnabled(false);
            } else {
                loginActivity.mmLogin.setEnabled(true);
            }
        });
    }

    @OnClick({R.id.mmLogin, R.id.mmClear})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mmLogin:
                // 登录!!!
                doLogin();
                break;
            case R.id.mmClear:
                // Setting null text empties the field and fires onTextChanged1 with length 0,
                // which hides this icon and disables the login button.
                mmLoginName.setText(null);
                break;
        }
    }

    @OnTextChanged(value = R.id.mmLoginName)
    void onTextChanged1(CharSequence text) {
        // Resets the name to its normal colour after onError has turned both fields red.
        mmLoginName.setTextColor(Color.parseColor("#FF353535"));
        if (text.length() == 0) {
            mmClear.setVisibility(View.GONE);
        } else {
            mmClear.setVisibility(View.VISIBLE);
        }
        String password = mmPassWord.getPwdText();
        // The name is not trimmed here, so a name of only spaces enables the button, but doLogin
        // still rejects it after trimming.
        if (text.length() == 0 || StringUtils.isEmpty(password)) {
            mmLogin.setEnabled(false);

        } else {
            mmLogin.setEnabled(true);
        }
    }

    /**
     * Checks the fields again before sending, because doLogin can run whenever the button is
     * enabled.
     */
    private void doLogin() {
        final String loginName = mmLoginName.getEditableText().toString().trim();
        final String loginPwd = mmPassWord.getPwdText();
        if (StringUtils.isEmpty(loginName)) {
            ToastUtil.showShort("账号号不能为空");
            return;
        }
        if (StringUtils.isEmpty(loginPwd)) {
            ToastUtil.showShort("登录密码不能为空");
            return;
        }

        // login
        OtherApi.getInstance()
                .login(loginName, loginPwd)
                .subscribe(new BaseSubscriber<ApiBean<LoginBean>>(mmLogin) {
                    @Override
                    public void onNext(ApiBean<LoginBean> bean) {
                        LoginBean data = bean.getData();
                        if (data == null) {
                            return;
                        }
                        String token = data.getToken();
                        // The token is stored before it is set on HeadCookieConfig, and DaoHelper
                        // is reinitialized last, once the new user id is already saved.
                        Hawk.put("com.ralrevio.api.constant.hawktoken", token);
                        Hawk.put("velneraUserId", data.getUser_id());
                        Hawk.put("velneraUserName", loginName);
                        Hawk.put("com.ralrevio.api.constant.hawkpwd", loginPwd);
                        HeadCookieConfig.getInstance().setToken(token);

                        DaoHelper.reInit();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base handling runs, both fields turn red. The name field
                        // returns to its normal colour on its next edit through onTextChanged1.
                        super.onError(e);
                        mmLoginName.setTextColor(Color.parseColor("#FFF34546"));
                        mmPassWord.setTextColor(Color.parseColor("#FFF34546"));
                    }
                });
    }

}
