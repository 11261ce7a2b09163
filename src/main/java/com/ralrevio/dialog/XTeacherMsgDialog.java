/*
 * Dialog that shows one caller-supplied message and closes when the confirm view is tapped.
 */
package com.ralrevio.dialog;

import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.velnera.R;

import com.ralrevio.base.XHggDialog;

public class XTeacherMsgDialog extends XHggDialog {

    @Bind(R.id.mmMsg)
    TextView mmMsg;

    private String msg;
    @Bind(R.id.mmOk)
    TextView mmOk;

    /**
     * Must be called before initViews, which copies msg into the text view once. Later calls do
     * not change the shown text.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    protected void initViews() {
        mmMsg.setText(msg);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.books_dialog_teacher_msg;
    }

    @Override
    protected int getMarginDp() {
        return 63;
    }

    @OnClick(R.id.mmOk)
    public void onClick() {
        dismiss();
    }
}
