/*
 * Wraps the backend calls for book and work chapters: fetching chapter detail, submitting answers,
 * uploading a recorded file and fetching work audio. Each method builds an OkGo request against
 * OtherApi.BaseUrl_Rel with a Bearer token read from Hawk and converts the JSON body into a Result
 * through JsonConvert. The request runs on the IO scheduler and delivers results on the Android
 * main thread. A Result with errno 0 goes to the callback's onSuccess, while any other errno or
 * pipeline error goes to onFail. Submit and upload failures are also posted to the crash reporter,
 * and a null callback makes results be dropped.
 */
package com.velnera.langyinedu.net;

import android.text.TextUtils;
import android.view.View;

import cn.com.velnera.App;
import cn.com.velnera.Beans.Service_detail;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.entity.SubmitParamsBean;
import com.velnera.langyinedu.entity.response.AudioRespInfo;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.entity.response.SubmitRespInfo;
import com.velnera.langyinedu.entity.response.UploadRespInfo;
import com.velnera.langyinedu.entity.response.base.Result;
import com.velnera.langyinedu.exception.SubmitException;
import com.velnera.langyinedu.exception.UploadException;
import com.velnera.langyinedu.helper.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.FlowableBody;
import com.orhanobut.hawk.Hawk;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralrevio.api.OtherApi;
import com.ralrevio.api.jsonconvert.ApiException;
import com.ralrevio.api.jsonconvert.BaseSubscriber;
import com.ralrevio.api.jsonconvert.JsonConvert;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

/**
 * Static-only helper with no fields, so calls keep no shared state and each request completes
 * independently.
 */
public class PostTask{

    /**
     * Picks the endpoint from ser_id and bookOrWork, and a negative ser_id wins over bookOrWork:
     * ser_id=-1 with bookOrWork=2 still requests book/ybdetail. Type 1 adds service_id to the
     * query. Types 2 and 4 send chapter_id as works_chapter_id, and type 3 sends it as
     * works_student_score_id. Failures go through IResponseCallBackService so a caller can receive
     * service details.
     */
    public static void getBookWorkDetail(int bookOrWork, long chapter_id,int ser_id, final IResponseCallBackService<ChapterData> responseCallBack) {
        String path=null;
        if(ser_id<0)
            path="/book/ybdetail?chapter_id="+chapter_id;
        else if(bookOrWork==2)
            path = "work/detail?works_chapter_id=" + chapter_id;
        else if(bookOrWork==1) {
            path = "book/detail?chapter_id=" + chapter_id+"&service_id="+ser_id;
        } else if(bookOrWork==4) {
            path = "work/redo?works_chapter_id="+chapter_id;
        }else if(bookOrWork==3){
            path="my/study_detail?works_student_score_id="+chapter_id;
        }

        // The query string is built into path while v and c are added as separate params. NO_CACHE
        // makes every call go to the network.
        Flowable<Result<ChapterData>> flowable = OkGo.<Result<ChapterData>>get(OtherApi.BaseUrl_Rel + path)
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken","") )
                .cacheMode(CacheMode.NO_CACHE)
                .params("v",String.valueOf(121))
                .params("c","android")
                .converter(new JsonConvert<Result<ChapterData>>(new TypeToken<Result<ChapterData>>() {}.getType()))
                .adapt(new FlowableBody<Result<ChapterData>>());
        // Network work runs on the IO pool and the callbacks run on the main thread, so callback
        // code may update views directly.
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Result<ChapterData>>((View) null) {
                    @Override
                    public void onNext(Result<ChapterData> result) {
                        if (null == responseCallBack) {
                            return;
                        }
                        if (result.getErrno() == 0) {
                            responseCallBack.onSuccess("detail", result.getData());
                        } else {
                            // Only errno 101 with a non-null data payload forwards the response's
                            // service_detail. Every other failure passes null, so implementations
                            // must accept a null Service_detail.
                            if(result.getData()!=null){
                                if(101==result.getErrno()){
                                    responseCallBack.onFail(result.getData().service_detail,result.getErrno(), result.getErrmsg());
                                }else{
                                    responseCallBack.onFail(null,result.getErrno(), result.getErrmsg());
                                }
                            }else {
                                responseCallBack.onFail(null,result.getErrno(), result.getErrmsg());
                            }
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // Errors raised by the request pipeline reach the same onFail as server
                        // errnos, carrying the ApiException's code and display message.
                        if (null != responseCallBack) {
                            responseCallBack.onFail(null,e.getCode(), e.getDisplayMessage());
                        }
                    }

                    // Handled exactly like onError, so callers cannot tell the two error kinds
                    // apart.
                    @Override
                    protected void onErrorPage(ApiException e) {
                        if (null != responseCallBack) {
                            responseCallBack.onFail(null,e.getCode(), e.getDisplayMessage());
                        }
                    }
                });
    }

    /**
     * Serialises the answers as a JSON body and posts it. The endpoint is params.urlPath when
     * non-empty, otherwise book/submit for bookOrWork 1 and work/redosubmit for every other type.
     */
    public static void submitBookWork(final SubmitParamsBean params, final IResponseCallBack<SubmitRespInfo> responseCallBack) {
        // A null or empty answer is rejected locally with code -10 and no request is made. When
        // works_student_score_id is positive the message is record_answer_no_change, otherwise
        // empty_answer. params itself must be non-null.
        if(params.answer==null || params.answer.isEmpty()){
            if(null!=responseCallBack){
                if (params.works_student_score_id>0){
                    responseCallBack.onFail("submit",-10,App.getContext().getString(R.string.record_answer_no_change));
                }else responseCallBack.onFail("submit",-10,App.getContext().getString(R.string.empty_answer));
            }
            return;
        }
        // v and c go into the JSON body here, whereas the GET calls send them as query params.
        final HashMap<String, Object> m = new HashMap<>();
        m.put("v",String.valueOf(121));
        m.put("c","android");
        // Both keys take params.works_chapter_id: books send it as chapter_id and all other types
        // as works_chapter_id.
        if(params.bookOrWork==1){
            m.put("chapter_id", params.works_chapter_id);
        }else{
            m.put("works_chapter_id", params.works_chapter_id);
        }
        m.put("cost_time", params.cost_time);
        m.put("read_type", params.read_type);
        // Sent only when positive, so zero or a negative value leaves the key out of the body.
        if(params.works_student_score_id>0) {
            m.put("works_student_score_id", params.works_student_score_id);
        }
        m.put("answer", params.answer);
        // The serialised body is kept so a server rejection can be reported with the exact payload
        // that was sent.
        final String postInfoStr = JsonUtils.toJson(m);
        String path="work/redosubmit";
        if(!TextUtils.isEmpty(params.urlPath)){
            path = params.urlPath;
        }else if(params.bookOrWork==1){
            path="book/submit";
        }
        Flowable<Result<SubmitRespInfo>> flowable = OkGo.<Result<SubmitRespInfo>>post(OtherApi.BaseUrl_Rel + path)
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .upJson(postInfoStr)
                .converter(new JsonConvert<Result<SubmitRespInfo>>(new TypeToken<Result<SubmitRespInfo>>() {
                }.getType()))
                .adapt(new FlowableBody<Result<SubmitRespInfo>>());
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Result<SubmitRespInfo>>((View) null) {
                    @Override
                    public void onNext(Result<SubmitRespInfo> result) {
                        if (null == responseCallBack) {
                            return;
                        }
                        if (result.getErrno() == 0) {
                            responseCallBack.onSuccess("submit", result.getData());
                        } else {
                            responseCallBack.onFail("submit",result.getErrno(), result.getErrmsg());
                            // Reports the errno, the full request body and the message. Because
                            // onNext returns early on a null callback, this report happens only
                            // when a callback exists.
                            CrashReport.postCatchedException(new SubmitException("submit" + " resp=" + result.getErrno()+", params="+postInfoStr+" ,msg=" + result.getErrmsg()));
                        }
                    }


                    @Override
                    protected void onError(ApiException e) {
                        if (null != responseCallBack) {
                            responseCallBack.onFail("submit", e.getCode(), e.getDisplayMessage());
                        }
                        // Pipeline errors are reported whether or not a callback was given.
                        CrashReport.postCatchedException(new SubmitException(e));
                    }

                    @Override
                    protected void onErrorPage(ApiException e) {
                        if (null != responseCallBack) {
                            responseCallBack.onFail("submit", e.getCode(), e.getDisplayMessage());
                        }
                        CrashReport.postCatchedException(new SubmitException(e));
                    }
                });
    }



    /**
     * Posts the file at filePath as form data, to book/upload for bookOrWork 1 or to work/upload
     * otherwise. chapter_id is sent under both chapter_id and works_chapter_id, so either endpoint
     * finds the key it reads.
     */
    public static void uploadBookWork(int bookOrWork, long chapter_id, long subject_id, String filePath, final IResponseCallBack<UploadRespInfo> responseCallBack) {
        String path = "work/upload";
        if(bookOrWork==1) {
            path = "book/upload";
        }
        Flowable<Result<UploadRespInfo>> flowable = OkGo.<Result<UploadRespInfo>>post(OtherApi.BaseUrl_Rel + path)
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .params("v",String.valueOf(121))
                .params("c","android")
                .params("subject_id",String.valueOf(subject_id))
                .params("chapter_id",String.valueOf(chapter_id))
                .params("works_chapter_id",String.valueOf(chapter_id))
                .params("file", new File(filePath))
                .converter(new JsonConvert<Result<UploadRespInfo>>(new TypeToken<Result<UploadRespInfo>>() {
                }.getType()))
                .adapt(new FlowableBody<Result<UploadRespInfo>>());
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Result<UploadRespInfo>>((View) null) {
                    @Override
                    public void onNext(Result<UploadRespInfo> result) {
                        if (null == responseCallBack) {
                            return;
                        }
                        if (result.getErrno() == 0) {
                            responseCallBack.onSuccess("upload", result.getData());
                        } else {
                            responseCallBack.onFail("upload", result.getErrno(), result.getErrmsg());
                            // Unlike submit, this report carries only errno and message, not the
                            // request params.
                            CrashReport.postCatchedException(new UploadException("upload" + " resp=" + result.getErrno()+" ,msg=" + result.getErrmsg()));
                        }
                    }


                    @Override
                    protected void onError(ApiException e) {
                        if (null != responseCallBack) {
                            responseCallBack.onFail("upload", e.getCode(), e.getDisplayMessage());
                        }
                        CrashReport.postCatchedException(new UploadException(e));
                    }

                    @Override
                    protected void onErrorPage(ApiException e) {
                        if (null != responseCallBack) {
                            responseCallBack.onFail("upload",e.getCode(), e.getDisplayMessage());
                        }
                        CrashReport.postCatchedException(new UploadException(e));
                    }
                });
    }

    /**
     * Fetches audio data for works_id under the tag all_audio. Failures reach the callback but are
     * never posted to the crash reporter.
     */
    public static void getWorkAudio(long works_id, final IResponseCallBack<AudioRespInfo> responseCallBack) {
        Flowable<Result<AudioRespInfo>> flowable = OkGo.<Result<AudioRespInfo>>get(OtherApi.BaseUrl_Rel + "work/audio")
                .headers("Authorization", "Bearer " + Hawk.get("com.ralrevio.api.constant.hawktoken", ""))
                .params("works_id",String.valueOf(works_id))
                .params("v",String.valueOf(121))
                .params("c","android")
                .converter(new JsonConvert<Result<AudioRespInfo>>(new TypeToken<Result<AudioRespInfo>>() {
                }.getType()))
                .adapt(new FlowableBody<Result<AudioRespInfo>>());
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Result<AudioRespInfo>>((View) null) {
                    @Override
                    public void onNext(Result<AudioRespInfo> result) {
                        if (null == responseCallBack) {
                            return;
                        }
                        if (result.getErrno() == 0) {
                            responseCallBack.onSuccess("all_audio", result.getData());
                        } else {
                            responseCallBack.onFail("all_audio",result.getErrno(), result.getErrmsg());
                        }
                    }


                    @Override
                    protected void onError(ApiException e) {
                        if (null != responseCallBack) {
                            responseCallBack.onFail("all_audio",e.getCode(), e.getDisplayMessage());
                        }
                    }

                    @Override
                    protected void onErrorPage(ApiException e) {
                        if (null != responseCallBack) {
                            responseCallBack.onFail("all_audio",e.getCode(), e.getDisplayMessage());
                        }
                    }
                });
    }

    /**
     * Callback for getBookWorkDetail, whose failures carry a Service_detail instead of a tag. That
     * Service_detail is non-null only for errno 101 with data present.
     */
    public static abstract class IResponseCallBackService<T> {
        protected abstract void onSuccess(String tag, T o);

        protected abstract void onFail(Service_detail service_detail, int code, String msg);
    }
    /**
     * Callback for the submit, upload, audio and eval calls. The tag names the operation (submit,
     * upload, all_audio, httpEval), so one implementation can serve several requests.
     */
    public static abstract class IResponseCallBack<T> {
        protected abstract void onSuccess(String tag, T o);

        protected abstract void onFail(String tag,int code, String msg);
    }

}
