/*
 * Password input widget that inflates its own layout and then binds its child views and colours
 * with ButterKnife.bind. A check toggle switches between masked and plain text, and focus changes
 * recolour and thicken an underline. A clear button appears only while there is text, and every
 * edit is passed to the registered PwdChange listener.
 */
package com.ralrevio.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import cn.com.velnera.R;

public class PasswordEditView extends FrameLayout {
    @Bind(R.id.m_pass_word_edit)
    EditText mPassWordEdit;
    @Bind(R.id.m_clear_pwd)
    FrameLayout mClearPwd;
    @Bind(R.id.m_line)
    ImageView mLine;
    @BindColor(R.color.books_edit_text_line)
    int editLineColor;
    @BindColor(R.color.books_color_theme)
    int editLineColor2;
    private PwdChange mPwdChange;

    /**
     * Leading and trailing spaces are removed, so a field holding "  abc " returns "abc".
     */
    public String getPwdText() {
        return mPassWordEdit.getEditableText().toString().trim();
    }

    public void setTextColor(@ColorInt int color) {
        mPassWordEdit.setTextColor(color);
    }

    public interface PwdChange {
        void onPwdTextChanged(CharSequence s);
    }

    /**
     * This must be set before the user types or the field is cleared, because onTextChanged2 calls
     * the listener on every text change.
     */
    public void setmPwdChange(PwdChange passwordChanged) {
        mPwdChange = passwordChanged;
    }

    public PasswordEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.books_view_password_editview, this);
        // Binding has to follow inflation, because the views it looks up exist only once the
        // layout is attached to this frame.
        ButterKnife.bind(this);
    }

    @OnCheckedChanged(R.id.m_show_pwd)
    void onChecked(boolean checked) {
        if (checked) {
            //显示密码
            mPassWordEdit.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            mPassWordEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        // Moves the cursor to the end of the text after the display mode changes, so typing
        // continues after the last character.
        mPassWordEdit.setSelection(mPassWordEdit.getText().length());
    }

    @OnFocusChange(R.id.m_pass_word_edit)
    void onFocusChanged(boolean hasFocus) {
        ViewGroup.LayoutParams layoutParams = mLine.getLayoutParams();
        if (hasFocus) {
            mLine.setBackgroundColor(editLineColor2);
            // Converts dp to pixels for the current display and truncates the result; at density
            // 3.0, 2 dp gives 6 px and 1 dp gives 3 px.
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue
                            .COMPLEX_UNIT_DIP, 2,
                    getResources().getDisplayMetrics());
        } else {
            mLine.setBackgroundColor(editLineColor);
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue
                            .COMPLEX_UNIT_DIP, 1,
                    getResources().getDisplayMetrics());
        }
        mLine.setLayoutParams(layoutParams);
    }

    @OnTextChanged(R.id.m_pass_word_edit)
    void onTextChanged2(CharSequence s) {
        // Resets the text colour on every edit, which overrides any colour set through
        // setTextColor once the text changes.
        mPassWordEdit.setTextColor(Color.parseColor("#FF353535"));
        if (s.length() == 0) {
            mClearPwd.setVisibility(View.GONE);
        } else {
            mClearPwd.setVisibility(View.VISIBLE);
        }
        mPwdChange.onPwdTextChanged(s);
    }

    @OnClick(R.id.m_clear_pwd)
    public void onClick() {
        // Passing null empties the field, which runs onTextChanged2 with an empty sequence and
        // hides this button again.
        mPassWordEdit.setText(null);
    }
}
