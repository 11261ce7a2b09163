/*
 * Wraps a Saripaar Validator built for the given context and turns its callbacks into a simpler
 * listener. On failure, it finds the first error that has a failed rule, shows that rule's trimmed
 * message as a toast and passes the view, message and last recorded fromView to
 * onFirstFailedMessage. Any later errors are ignored.
 */
package cn.com.velnera.saripaar;

import android.content.Context;
import android.view.View;

import cn.com.velnera.util.ToastUtil;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import java.util.Iterator;
import java.util.List;

public class ValidatorUtils implements Validator.ValidationListener {
    /**
     * Set by every validating overload and read back when a failure is reported.
     */
    private View mFromView;
    private ValidationUtilListener mUtilListener;
    Validator mValidator;
    private Context mContext;

    public ValidatorUtils(Context mContext, ValidationUtilListener utilListener) {
        this.mUtilListener = utilListener;
        this.mContext = mContext;
        mValidator = new Validator(this.mContext);
        mValidator.setValidationListener(this);
    }

    @Override
    public void onValidationSucceeded() {
        // With no listener, success is ignored.
        if (mUtilListener != null) {
            mUtilListener.onValidationSucceeded();
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // With no listener, nothing is toasted either.
        if (mUtilListener != null) {
            for (ValidationError error : errors) {
                Iterator<Rule> iterator = error.getFailedRules().iterator();
                if (iterator.hasNext()) {
                    String message = iterator.next().getMessage(mContext).trim();
                    View view = error.getView();
                    ToastUtil.shortToast(mContext, message);
                    mUtilListener.onFirstFailedMessage(view, message, mFromView);
                    // Returning here reports at most one error per validation.
                    return;
                }
            }
        }
    }

    public void validating(View fromView) {
        // set before validating: the listener may be called synchronously
        mFromView = fromView;
        mValidator.validate();
    }

    /**
     * fromView is null, so onFirstFailedMessage receives null as its third argument.
     */
    public void validating() {
        validating(null);
    }

    public void validating(View downToView, View fromView) {
        mFromView = fromView;
        // validateTill limits the check to views up to downToView.
        mValidator.validateTill(downToView);
    }

    public interface ValidationUtilListener {

        void onValidationSucceeded();

        void onFirstFailedMessage(View view, String errMessage, View fromView);
    }

}
