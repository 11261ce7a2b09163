package cn.com.velnera.http;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import cn.com.velnera.App;
import cn.com.velnera.R;
import cn.com.velnera.util.MyNetTool;
import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.util.XLog;

/**
 * Callback of ApiRequest's requests: the answer's text comes to onSuccess. A failed request is
 * logged, and without a network the user is told so.
 */
public abstract class MyStringCallback extends StringCallback {

    @Override
    public void onError(Response<String> response) {
        XLog.e("okgo", "request failed: " + (response == null ? null : response.message()));
        if (App.getContext() != null && !MyNetTool.isNetworkAvailable(App.getContext())) {
            ToastUtil.shortToast(R.string.netword_not);
        }
    }
}
