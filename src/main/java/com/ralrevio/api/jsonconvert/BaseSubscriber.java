/*
 * Reactive Streams subscriber that drives an optional view and load layout around one request.
 * onSubscribe makes the view unclickable, shows the no-network or loading state, and requests
 * without limit. onComplete and onError restore the view and layout. onError maps each exception
 * class to an ApiException with a display message, then routes it either to onError(ApiException),
 * which toasts unless an error view is enabled, or to onErrorPage, which uses the error view
 * whenever a layout exists. The stored subscription is cancelled at the end.
 */
package com.ralrevio.api.jsonconvert;

import android.net.ParseException;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonParseException;
import com.lzy.okgo.exception.HttpException;
import com.orhanobut.logger.Logger;
import com.ralrevio.base.XLoadDataLayout;
import com.ralrevio.utils.BaseTools;
import com.ralrevio.utils.StringUtils;
import com.ralrevio.utils.ToastUtil;

import org.json.JSONException;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class BaseSubscriber<T> implements Subscriber<T> {
    private XLoadDataLayout loadDataLayout;
    private int page;
    private View view;
    /**
     * Read only in onError(ApiException), where it chooses between the error view and a toast.
     */
    private boolean showError;
    /**
     * Stored only when a load layout is present, so the final cancel calls run only in that case.
     */
    private Subscription subscription;

    //对应HTTP的状态码
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * The message argument is not stored. With no view or layout, errors from this subscriber can
     * only end as toasts or nothing.
     */
    public BaseSubscriber(String msg) {

    }


    protected BaseSubscriber(final View view) {
        this.view = view;
    }

    /**
     * Defaults page to 1, so the loading state is shown on subscribe.
     */
    protected BaseSubscriber(final XLoadDataLayout loadDataLayout) {
        this(loadDataLayout, 1);
    }

    protected BaseSubscriber(final XLoadDataLayout loadDataLayout, int page) {
        this.page = page;
        this.loadDataLayout = loadDataLayout;
    }

    @Override
    public void onSubscribe(Subscription s) {
        // The view stays unclickable until onComplete or onError, which blocks repeat taps during
        // the request.
        if (view != null) {
            view.setClickable(false);
        }
        if (loadDataLayout != null) {
            // Without a network, no items are requested and the layout shows its no-network state
            // instead.
            if (!BaseTools.checkNetWorkStatus()) {
                loadDataLayout.showNoNetwork();
            } else {
                // Only the first page shows the loading state; for example, page 2 skips it.
                if (page == 1) {
                    loadDataLayout.showLoading();
                }
                s.request(Long.MAX_VALUE); // 不限制请求数量
            }
            // The subscription is kept here and also handed to the layout, even when no request
            // was made.
            subscription = s;
            loadDataLayout.setSubscription(s);
        } else {
            s.request(Long.MAX_VALUE); // 不限制请求数量
        }
    }

    @Override
    public void onComplete() {
        if (view != null) {
            view.setClickable(true);
        }
        if (loadDataLayout != null) {
            // An empty view that is already shown is left in place rather than replaced by the
            // success state.
            if (!loadDataLayout.isEmptyView()) {
                loadDataLayout.showSuccess();
            }
            loadDataLayout.ptrComplete();
        }
        if (subscription != null)
            subscription.cancel();
    }

    @Override
    public void onError(Throwable e) {
        if (view != null) {
            view.setClickable(true);
        }
        if (loadDataLayout != null) {
            loadDataLayout.showSuccess();
            loadDataLayout.ptrComplete();
        }
        // HTTP errors carry their status code into the ApiException. 401 and 403 share one
        // message, 500 has another, and every other code, such as 404 or 504, gets the default
        // network-error message. All of them go to onErrorPage.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ApiException apiException = new ApiException(e, httpException.code());
            switch (httpException.code()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                    apiException.setDisplayMessage("未授权！");
                    Log.e("okgo", "未授权！");
                    onErrorPage(apiException);
                    break;


                case INTERNAL_SERVER_ERROR:

                    apiException.setDisplayMessage("服务器忙~请稍后重试！");
                    onErrorPage(apiException);
                    break;

                default:
                    Logger.d("网络错误：" + e.getMessage());
                    apiException.setDisplayMessage("网络连接出错");
                    onErrorPage(apiException);
                    break;

            }
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            ApiException apiException = new ApiException(e, ApiException.PARSE_ERROR);
            Logger.d("解析错误:" + e.getMessage());
            apiException.setDisplayMessage("解析错误啦~");
            onError(apiException);
        } else if (e instanceof IllegalStateException) {
            if ("无法连接服务器，稍后重试".equals(e.getMessage())) {
                ApiException apiException = new ApiException(e, ApiException.API);
                apiException.setDisplayMessage(e.getMessage());
                onErrorPage(apiException);
            } else {
                ApiException apiException = new ApiException(e, ApiException.API);
                apiException.setDisplayMessage(e.getMessage());
                onError(apiException);
            }
        } else {
            ApiException apiException = new ApiException(e, ApiException.UNKNOWN);
            Logger.d("未知错误：" + e.getMessage());
            apiException.setDisplayMessage("网络连接出错");
            onErrorPage(apiException);
        }
        // Cancels only when a subscription was stored, that is, when a load layout was given.
        if (subscription != null)
            subscription.cancel();
    }

    /**
     * A blank message shows nothing. With a layout and showError set, the message goes to the
     * error view; otherwise it is toasted, except for the exact text checked below.
     */
    protected void onError(ApiException e) {
        if (StringUtils.isBlank(e.getDisplayMessage())) {
            return;
        }
        if (loadDataLayout != null && showError) {
            loadDataLayout.setErrorMsg(e.getDisplayMessage());
            loadDataLayout.showError();
        } else {
            // 提示“最近没有更多作业”时不显示toast
            if ("最近没有更多作业".equals(e.getDisplayMessage())) {

            } else {
                ToastUtil.showShort(e.getDisplayMessage());
            }
        }
    }

    /**
     * Unlike onError, this shows the error view whenever a layout is present, whatever showError
     * holds.
     */
    protected void onErrorPage(ApiException e) {
        if (StringUtils.isBlank(e.getDisplayMessage())) {
            return;
        }
        if (loadDataLayout != null) {
            loadDataLayout.setErrorMsg(e.getDisplayMessage());
            loadDataLayout.showError();
            return;
        } else {
            ToastUtil.showShort(e.getDisplayMessage());
        }
    }
}
