/*
 * Dialog that offers two reading modes and reports the choice. selectNo records which view closed
 * the dialog. For the two mode buttons, an optional listener set by the caller is called with the
 * tapped button. setWordFollow must be called before initViews runs, because initViews reads the
 * flag once to relabel the buttons.
 */
package com.ralrevio.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.velnera.R;

import com.ralrevio.base.XHggDialog;

public class XSelectReadPatternDialog extends XHggDialog {

    @Bind(R.id.ll_read_pattern)
    LinearLayout ll_read_pattern;

    @Bind(R.id.bt_all_read)
    Button bt_all_read;

    @Bind(R.id.bt_part_read)
    Button bt_part_read;

    @Bind(R.id.mmClose)
    ImageView mmClose;

    /**
     * Values stored in selectNo for the two mode buttons. 0 means the dialog was closed without
     * choosing.
     */
    public final static int ALL_READ = 1;
    public final static int PAER_READ = 2;
    int selectNo = 0;
    private View.OnClickListener radioListener;

    /**
     * Read only in initViews, so setting it after the views are set up has no effect on the
     * labels.
     */
    boolean isWordFollow;

    @Override
    protected void initViews() {
        // Only relabels the two buttons. The click handling and the selectNo values stay the same
        // in both modes.
        if(isWordFollow){
            bt_all_read.setText(R.string.auto_follow_mode);
            bt_part_read.setText(R.string.manual_follow_mode);
        }
    }

    /**
     * 设置是逐字跟读模式
     */
    public void setWordFollow(){
        this.isWordFollow = true;
    }
    @Override
    protected int attachLayoutRes() {
        return R.layout.select_read_pattern;
    }

    @Override
    protected int getMarginDp() {
        return 63;
    }

    @OnClick({R.id.ll_read_pattern, R.id.bt_all_read, R.id.bt_part_read, R.id.mmClose})
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the container or the close icon leaves selectNo at 0 and does not call
            // radioListener.
            case R.id.ll_read_pattern: {
                selectNo = 0;
                dismiss();
                break;
            }

            // selectNo is set before the listener runs, so the listener may read it. The dialog is
            // dismissed after the listener returns.
            case R.id.bt_all_read: {
                selectNo = ALL_READ;
                if (radioListener != null) {
                    radioListener.onClick(view);
                }
                dismiss();
                break;
            }

            case R.id.bt_part_read: {
                selectNo = PAER_READ;

                if (radioListener != null) {
                    radioListener.onClick(view);
                }

                dismiss();
                break;
            }

            case R.id.mmClose: {
                selectNo = 0;
                dismiss();
                break;
            }

        }
    }

    /**
     * May be null. A null listener means a mode button only records selectNo and closes the
     * dialog.
     */
    public void setRadioListener(View.OnClickListener radioListener) {
        this.radioListener = radioListener;
    }

}
