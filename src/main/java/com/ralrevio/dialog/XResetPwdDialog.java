/*
 * Dialog where the user types a new password twice, checks it locally and sends it with
 * OtherApi.changePwd. The checks run in a fixed order: not empty, at least six characters, then
 * equal to the second entry. The first check that fails shows a toast and stops. Only a successful
 * server reply clears the cached entry and closes the dialog.
 */
package com.ralrevio.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.velnera.R;
import cn.com.velnera.util.ACache;

import com.ralrevio.api.OtherApi;
import com.ralrevio.api.jsonconvert.ApiBean;
import com.ralrevio.api.jsonconvert.BaseSubscriber;
import com.ralrevio.base.XHggDialog;
import com.ralrevio.utils.StringUtils;
import com.ralrevio.utils.ToastUtil;

import java.util.List;

public class XResetPwdDialog extends XHggDialog {

    @Bind(R.id.mmPassWord)
    EditText mmPassWord;
    @Bind(R.id.mmReinput)
    EditText mmReinput;
    @Bind(R.id.mmOk)
    Button mmOk;
    private ACache  aCache;

    @Override
    protected void initViews() {
        // The cache is fetched here because onNext writes to it after a successful change.
        aCache = ACache.get(getActivity());
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.books_dialog_reset_pwd;
    }

    @Override
    protected int getMarginDp() {
        return 63;
    }

    @OnClick({R.id.mmClose, R.id.mmOk})
    public void onClick(View view) {
        // Close only dismisses. Confirm validates the input and may start a network request.
        switch (view.getId()) {

            case R.id.mmClose:
                dismiss();
                break;

            case R.id.mmOk:

                final String pwd = mmPassWord.getEditableText().toString();
                final String repwd = mmReinput.getEditableText().toString();
                if( StringUtils.isEmpty(pwd)){
                    ToastUtil.showShort("密码不能为空");
                    return;
                }
                // Counts chars, so "12345" (5) is rejected and "123456" (6) passes.
                if (pwd.length() < 6) {
                    ToastUtil.showShort("密码要求至少六位");
                    return;
                }
                // Only reached when pwd is non-empty, so an empty second entry always fails here.
                if (!pwd.equals(repwd)) {
                    ToastUtil.showShort("两次输入密码不一致");
                    return;
                }

                // The button is passed to BaseSubscriber. Only onNext is overridden, so a failed
                // request is handled only by BaseSubscriber and the dialog stays open.
                OtherApi.getInstance().changePwd(pwd, repwd).subscribe(new BaseSubscriber<ApiBean<List<Object>>>(mmOk) {
                    @Override
                    public void onNext(ApiBean<List<Object>> listRequestBean) {
                        ToastUtil.showShort("重置密码成功");
                        // The cached value under this key is overwritten before the dialog closes.
                        aCache.put("com.ralrevio.api.constant.hawkpwd","");
                        dismiss();
                    }
                });


                break;
        }
    }
}
