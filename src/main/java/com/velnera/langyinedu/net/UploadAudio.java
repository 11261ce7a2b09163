/*
 * Uploads recorded answers kept in the local answer database and sends recordings to an external
 * speech-evaluation service. upload delegates to PostTask.uploadBookWork and, on success, writes
 * the returned server path into the MyWorkAnswerDetail row. That saved path is what makes
 * getUploadDetailList skip the row on later passes. Both list methods filter rows loaded through
 * DaoHelper: one picks local files not yet uploaded, the other picks rows holding the offline
 * score value. httpEval posts a recording straight to the evaluation host and returns the parsed
 * OnlineEval.
 */
package com.velnera.langyinedu.net;

import android.view.View;

import cn.com.velnera.App;
import cn.com.velnera.util.MyNetTool;

import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.entity.oraleval.OnlineEval;
import com.velnera.langyinedu.entity.response.UploadRespInfo;
import com.velnera.langyinedu.exception.HttpEvalException;
import com.velnera.langyinedu.helper.DaoHelper;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.FlowableBody;
import com.garvira.lib.utils.DataUtils;
import com.orhanobut.hawk.Hawk;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralrevio.api.jsonconvert.ApiException;
import com.ralrevio.api.jsonconvert.BaseSubscriber;
import com.ralrevio.api.jsonconvert.JsonConvert;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadAudio {
    /**
     * Score value that getEvalDetailList selects on, marking answers that still need evaluation.
     */
    public static final int FREE_ANSWER_OFFLINE_SCORE = -1;

    /**
     * Fire-and-forget variant: does nothing when no network is available and passes no callback,
     * so its only visible effect is the database update.
     */
    public static void upload(final int bookOrWork, final MyWorkAnswerDetail detail){
        if(MyNetTool.isNetworkAvailable(App.getContext())) {
            upload(bookOrWork, detail, null);
        }
    }

    public static void upload(final int bookOrWork, final MyWorkAnswerDetail detail, final PostTask.IResponseCallBack<UploadRespInfo> responseCallBack){
        // Books use the detail's chapter_id and every other type its works_chapter_id.
        PostTask.uploadBookWork(bookOrWork,(bookOrWork==1?detail.getChapter_id():detail.getWorks_chapter_id()), detail.getSubject_id(), detail.getLocal_path(), new PostTask.IResponseCallBack<UploadRespInfo>(){
            @Override
            protected void onSuccess(String tag, UploadRespInfo data) {
                // Storing the server path marks the row as uploaded for getUploadDetailList.
                detail.setPath(data.path);
                DaoHelper.getInstance().getMyWorkAnswerDetailDao().update(detail);
                // The caller is notified only after the row has been updated.
                if(responseCallBack!=null) responseCallBack.onSuccess(tag,data);
            }

            @Override
            protected void onFail(String tag, int code, String msg) {
                if(responseCallBack!=null) responseCallBack.onFail(tag,code,msg);
            }
        });
    }

    public static List<MyWorkAnswerDetail> getUploadDetailList(int bookOrWorkType, long worktype_studentscore_id) {
        List<MyWorkAnswerDetail> details = DaoHelper.loadMyAnswerDetailList(bookOrWorkType,worktype_studentscore_id);
        List<MyWorkAnswerDetail> result = new ArrayList<>();
        for(MyWorkAnswerDetail detail:details){
            // A row qualifies when local_path is non-blank, path is blank and local_path does not
            // start with http. For example, local_path a.mp3 with an empty path is included, but a
            // row with any path set or an http local path is skipped.
            if(!DataUtils.isEmptyTrim(detail.getLocal_path())&&DataUtils.isEmptyTrim(detail.getPath())){
                if(!detail.getLocal_path().startsWith("http"))
                    result.add(detail);
            }
        }
        return result;
    }

    /**
     * Returns only rows whose score equals FREE_ANSWER_OFFLINE_SCORE. An empty load gives an empty
     * list.
     */
    public static List<MyWorkAnswerDetail> getEvalDetailList(int bookOrWorkType, long worktype_studentscore_id) {
        List<MyWorkAnswerDetail> details = DaoHelper.loadMyAnswerDetailList(bookOrWorkType,worktype_studentscore_id);
        List<MyWorkAnswerDetail> result = new ArrayList<>();
        for(MyWorkAnswerDetail detail:details){
            if(detail.getScore()==FREE_ANSWER_OFFLINE_SCORE) {
                result.add(detail);
            }
        }
        return result;
    }

    public static void httpEval(String localPath, String refText, final PostTask.IResponseCallBack<OnlineEval> responseCallBack) {
        // The host comes from the velnera.eval system property, falling back to the default, and
        // the request goes to /eval/mp3. It drops the Authorization header and the v and c params
        // that the backend calls use. Each call sends a fresh uuid as session-id, and device-id is
        // the stored velneraUserId, which becomes the text null when nothing is stored.
        Flowable<OnlineEval> flowable = OkGo.<OnlineEval>post(System.getProperty("velnera.eval", "http://edu.hivoice.cn:8085") + "/eval/mp3")
                .removeHeader("Authorization")
                .removeParam("v")
                .removeParam("c")
                .headers("session-id", DataUtils.uuid())
                .headers("score-coefficient", "1.6")
                .headers("device-id", ""+Hawk.get("velneraUserId"))
                .headers("appkey", "YOUR_APP_KEY")
                .params("text", refText)
                .params("mode", "A")
                .params("voice", new File(localPath))
                .converter(new JsonConvert<OnlineEval>(new TypeToken<OnlineEval>() {
                }.getType()))
                .adapt(new FlowableBody<OnlineEval>());
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<OnlineEval>((View) null) {
                    @Override
                    public void onNext(OnlineEval eval) {
                        if (null == responseCallBack) {
                            return;
                        }
                        responseCallBack.onSuccess("httpEval", eval);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // Errors are posted to the crash reporter even when no callback was given.
                        if (null != responseCallBack) {
                            responseCallBack.onFail("httpEval", e.getCode(), e.getDisplayMessage());
                        }
                        CrashReport.postCatchedException(new HttpEvalException(e));
                    }

                    @Override
                    protected void onErrorPage(ApiException e) {
                        if (null != responseCallBack) {
                            responseCallBack.onFail("httpEval", e.getCode(), e.getDisplayMessage());
                        }
                        CrashReport.postCatchedException(new HttpEvalException(e));
                    }
                });
    }

}
