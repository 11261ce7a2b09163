// Stand-in for OkRx2 FlowableBody (com.lzy.okrx2, not served): a request as a Flowable that runs it on subscribe and emits the converted body.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.request.base.Request;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import okhttp3.Call;

public class FlowableBody<T> implements CallAdapter<T, Flowable<T>> {
    @Override
    public Flowable<T> adapt(final Request<T, ?> request) {
        return Flowable.create(emitter -> {
            Call call = request.getRawCall();
            emitter.setCancellable(call::cancel);
            T body;
            try {
                body = request.execute(call);
            } catch (Throwable t) {
                emitter.tryOnError(t);
                return;
            }
            emitter.onNext(body);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
    }
}
