/*
 * Wraps activity navigation with default slide transitions: forward moves enter from the right,
 * and backward moves enter from the left. The short next overloads fill in defaults of no bundle,
 * -1 request code, -1 flags and no finish, then delegate to the full next method. goBack,
 * goBackWithResult and backActivityWithClearTop follow the same default-then-delegate pattern.
 */
package com.ralrevio.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.velnera.R;

/**
 * 封装Actiivty界面跳转工具类
 */

public class ActivityUtil {
    public static void next(Activity mAty, Class<?> mClass) {
        next(mAty, mClass, null, -1, -1, R.anim.books_in_from_right, R.anim.books_out_to_left, false);
    }

    public static void next(Activity mAty, Class<?> mClass, Bundle mBundle) {
        next(mAty, mClass, mBundle, -1, -1, R.anim.books_in_from_right, R.anim.books_out_to_left, false);
    }

    public static void next(Activity mAty, Class<?> mClass, Bundle mBundle, int requestCode) {
        next(mAty, mClass, mBundle, requestCode, -1, R.anim.books_in_from_right, R.anim.books_out_to_left, false);
    }

    public static void next(Activity mAty, Class<?> mClass, int flags, boolean isBack) {
        next(mAty, mClass, null, -1, flags, R.anim.books_in_from_right, R.anim.books_out_to_left, isBack);
    }

    public static void next(Activity mAty, Class<?> mClass, boolean isBack) {
        next(mAty, mClass, null, -1, -1, R.anim.books_in_from_right, R.anim.books_out_to_left, isBack);
    }

    public static void next(Activity mAty, Class<?> mClass, Bundle mBundle, int requestCode, boolean isBack) {
        next(mAty, mClass, mBundle, requestCode, -1, R.anim.books_in_from_right, R.anim.books_out_to_left, isBack);
    }

    /**
     * A flags value of -1 means no flags are set; otherwise setFlags replaces every flag on the
     * intent. Any negative requestCode starts without a result. So next(a, C, b, 5) uses
     * startActivityForResult with 5, while the default -1 does not.
     */
    public static void next(Activity mAty, Class<?> mClass, Bundle mBundle, int requestCode, int flags, int animIn, int animOut, boolean isBack) {
        Intent intent = new Intent(mAty, mClass);
        if (mBundle != null) {
            intent.putExtras(mBundle);
        }
        if (flags != -1) {
            intent.setFlags(flags);
        }
        if (requestCode < 0) {
            mAty.startActivity(intent);
        } else {
            mAty.startActivityForResult(intent, requestCode);
        }

        // When isBack is set, finishing here removes the caller from the back stack. The
        // transition is still overridden afterwards, so the custom animation replaces the default.
        if (isBack) {
            mAty.finish();
        }
        mAty.overridePendingTransition(animIn, animOut);
    }

    /**
     * 返回，默认从左边退出过度动画
     */
    public static void goBack(Activity mAty) {
        goBack(mAty, R.anim.books_in_from_left, R.anim.books_out_to_right);
    }

    public static void goBack(Activity mAty, int animIn, int animOut) {
        mAty.finish();
        mAty.overridePendingTransition(animIn, animOut);
    }

    /**
     * 带参数返回，默认从左边退出过度动画
     */
    public static void goBackWithResult(Activity mAty, int resultCode, Bundle mBundle) {
        goBackWithResult(mAty, resultCode, mBundle, R.anim.books_in_from_left, R.anim.books_out_to_right);
    }

    public static void goBackWithResult(Activity mAty, int resultCode, Bundle mBundle, int animIn, int animOut) {
        Intent intent = new Intent();
        if (mBundle != null) {
            intent.putExtras(mBundle);
        }
        // The result is set before finish so that it is delivered to the caller's
        // onActivityResult.
        mAty.setResult(resultCode, intent);
        mAty.finish();
        mAty.overridePendingTransition(animIn, animOut);
    }


    /**
     * 销毁自己及其上所有activity，返回指定的activity，默认从左边退出过度动画
     */
    public static void backActivityWithClearTop(Activity mAty, Class<?> mClass) {
        backActivityWithClearTop(mAty, mClass, null, R.anim.books_in_from_left, R.anim.books_out_to_right);
    }

    public static void backActivityWithClearTop(Activity mAty, Class<?> mClass, Bundle mBundle) {
        backActivityWithClearTop(mAty, mClass, mBundle, R.anim.books_in_from_left, R.anim.books_out_to_right);
    }

    public static void backActivityWithClearTop(Activity mAty, Class<?> mClass, Bundle mBundle, int animIn, int animOut) {
        Intent intent = new Intent(mAty, mClass);
        // CLEAR_TOP finishes the activities above an existing instance of mClass in the task and
        // brings that instance forward. mAty itself is not finished explicitly here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (mBundle != null) {
            intent.putExtras(mBundle);
        }

        mAty.startActivity(intent);
        mAty.overridePendingTransition(animIn, animOut);
    }
}
