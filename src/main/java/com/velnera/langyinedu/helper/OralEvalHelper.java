/*
 * Runs one spoken-evaluation session at a time through the evaluation SDK and saves the audio the
 * SDK streams back into a new .mp3 file under a per-user directory. start checks the text, creates
 * that file, builds a StartConfig and opens the session, keeping the returned handle in _oe. The
 * SDK then calls back into this singleton: onAudioData appends bytes to the file, and onStop or
 * onError close the stream, clear _oe and hand an EvalResult to the registered IOralEvalCallback.
 * Because _oe is cleared only in closeFileStream, a new start is refused until the previous
 * session has ended, been cancelled or failed.
 */
package com.velnera.langyinedu.helper;

import cn.com.velnera.App;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.exception.EvalException;
import com.garvira.lib.utils.DataUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音评测工具类
 *
 *
 */
public class OralEvalHelper implements IOralEvalSDK.ICallback {
    /**
     * Handed to StartConfig.setScoreAdjuest in getCfg for every session.
     */
    public static final float SCORE_RATIO = 1.6f;
    /**
     * Makes every session fall back to the offline engine loaded by init when the server cannot be
     * reached.
     */
    private static final boolean USE_OFFLINE_SDK_IF_FAIL_TO_SERVER = true;
    private static final String TAG = "OralEvalHelper";

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and once, with thread safety coming from class initialisation.
     */
    private static class OralEvalHelperHolder {
        static final OralEvalHelper sInstance = new OralEvalHelper();
    }

    public static OralEvalHelper getInstance() {
        return OralEvalHelperHolder.sInstance;
    }

    /**
     * Values written to or compared with SDKError.errno: the negative ones are matched against
     * numbers the SDK reports in onError, the 400s are set by this class itself.
     */
    public static class ErrorCode {
        public static final int OFFLINE_ANSWER = -7;
        public static final int READ_RESULT_FAIL = -8;
        public static final int RECORD_FAIL = -1001;

        public static final int EMPTY_TEXT = 400;
        public static final int FILE_NOT_EXIST = 401;
        public static final int ILLEGAL_STATE = 403;
    }

    public static class PresistCfg {
        public float _scoreAdjuest = 1.0f;
        public String serviceType = "A";
        public String uid = "";
        public String online_ip = "";
        public String host_ip = "";
        public int socket_timeout = 0;
        public boolean setAsyncRecognize = false;
        public boolean mp3Audio = true;
    }

    /**
     * Payload for IOralEvalCallback: the recording path, milliseconds since onStart, the SDK
     * result string, the offline flag, a url and the end reason; onError fills only path, duration
     * and isOffline.
     */
    public static class EvalResult {
        public String audioPath;
        public long duration;
        public String result;
        public boolean isOffline;
        public String url;
        public IOralEvalSDK.EndReason stopType;

        public EvalResult(String audioPath, long duration, String result
                , boolean isOffline, String url, IOralEvalSDK.EndReason stopType) {
            this.audioPath = audioPath;
            this.duration = duration;
            this.result = result;
            this.isOffline = isOffline;
            this.url = url;
            this.stopType = stopType;
        }
    }

    public interface IOralEvalCallback {
        void onStop(EvalResult result);

        void onError(IOralEvalSDK oe, SDKError error, IOralEvalSDK.OfflineSDKError offlineErr, EvalResult result);
    }

    public interface ICancel {
        void onCancel();
    }

    /**
     * Handle of the open session, non-null from start until closeFileStream runs; start uses it as
     * the busy flag that blocks a second session.
     */
    private IOralEvalSDK _oe;
    /**
     * Set in onStart and used for getRecordedMs and the durations in onStop and onError.
     */
    private long startTime;

    private IOralEvalCallback iCallback;
    /**
     * Opened lazily by the first onAudioData and closed again by closeFileStream.
     */
    private FileOutputStream recordFileOut;

    /**
     * Recording file of the current session: created in start, cleared in onStop and destroy, and
     * a null value keeps onAudioData from opening a new stream.
     */
    private File recordFile;
    private boolean isInited;
    private String oralText;

    /**
     * Set by stop and cancel while the closing callback is awaited; closeFileStream clears it
     * again.
     */
    private boolean _finishingEval;// 表示正在结束评测
    private ICancel iCancel;

    /**
     * closeFileStream also sets _oe to null, so the next start is not treated as a clash with this
     * session.
     */
    public void destroy() {
        iCallback = null;
        iCancel = null;
        oralText = null;
        recordFile = null;
        closeFileStream();
    }

    public boolean isInited() {
        return isInited;
    }

    /**
     * The flag is set before loading, so a failed offline load is logged and sent to the crash
     * reporter once and not tried again on a later call.
     */
    public void init() {
        if (isInited) return;
        isInited = true;

        // The app's internal files directory is created if needed and handed to initOfflineSDK as
        // its path.
        File f = App.getContext().getFilesDir();
        if (!f.exists()) {
            f.mkdirs();
        }

        // 加载离线依赖文件
        L.i(TAG, "start init offline sdk");
        IOralEvalSDK.OfflineSDKError offlineSdkRet = OralEvalSDKFactory.initOfflineSDK(App.getContext(),
                f.getAbsolutePath());
        L.i(TAG, "end init offline sdk");
        if (offlineSdkRet != IOralEvalSDK.OfflineSDKError.NOERROR) {
            log_e("init sdk failed:" + offlineSdkRet);
            CrashReport.postCatchedException(new EvalException("[init offline sdk failed:]=>" + offlineSdkRet));
        }
    }

    /**
     * Does nothing when no session is open; _oe stays set until an SDK callback reaches
     * closeFileStream.
     */
    public void cancel() {
        if (_oe != null) {
            _finishingEval = true;
            _oe.cancel();
        }
    }

    public void stop() {
        if (_oe != null) {
            _finishingEval = true;
            _oe.stop();
        }
    }

    /**
     * Checks run in order: an open session, blank text, then the user directory and the new file;
     * each failure returns before the SDK starts, and the text and file failures call onError with
     * a null EvalResult.
     */
    public void start(String text) {
        if (_oe != null) {
            CrashReport.postCatchedException(new EvalException("[error]=>上次评测还没有结束 [oralText]=>" + oralText));
            log_e("[error]=>上次评测还没有结束 [oralText]=>" + oralText);
            return;
        }
        // A random uuid name keeps each session's recording in its own file.
        String fileName = DataUtils.uuid() + ".mp3";

        // Blank text: with a callback the stream is closed and onError gets errno 400; without one
        // only the crash reporter is told. oralText still holds the previous session's text at
        // this point.
        if (DataUtils.isEmptyTrim(text)) {
            if (iCallback != null) {
                closeFileStream();
                SDKError sdkError = new SDKError();
                sdkError.errno = ErrorCode.EMPTY_TEXT;
                sdkError.exp = new NullPointerException();
                sdkError.httpErrorMessage = "评测内容不可为空";
                iCallback.onError(_oe, sdkError, null, null);
                CrashReport.postCatchedException(new EvalException("[error]=>评测内容出现为空 [oralText]=>" + oralText));
                log_e("[error]=>评测内容不可为空 [oralText]=>" + oralText);
            } else {
                CrashReport.postCatchedException(new EvalException("[error]=>NullException [old_oralText]=>" + oralText));
            }
            return;
        }

        // A null directory is reported as a file permission problem with errno 403.
        File targetFile = FileHelper.newYunzhishengFile("user_" + UserHelper.getUserId());
        if (targetFile == null) {
            SDKError sdkError = new SDKError();
            sdkError.errno = ErrorCode.ILLEGAL_STATE;
            sdkError.exp = new IllegalStateException();
            sdkError.httpErrorMessage = App.getContext().getString(R.string.file_permission_retry);
            if (iCallback != null) {
                iCallback.onError(_oe, sdkError, null, null);
            }
            CrashReport.postCatchedException(new EvalException("[error]=>" + sdkError.httpErrorMessage));
            log_e("[error]=>" + sdkError.httpErrorMessage + " [oralText]=>" + oralText);
            return;
        }
        if (!targetFile.exists()) {
            targetFile.mkdir();
        }
        recordFile = new File(targetFile, fileName);
        // A leftover file with the same name is removed so createNewFile can return true; false or
        // an exception is handled as errno 403.
        if (recordFile.exists()) {
            recordFile.delete();
        }
        try {
            boolean b = recordFile.createNewFile();
            if (!b) {
                throw new IOException(App.getContext().getString(R.string.file_permission_retry));
            }
        } catch (Exception e) {
            e.printStackTrace();
            SDKError sdkError = new SDKError();
            sdkError.errno = ErrorCode.ILLEGAL_STATE;
            sdkError.exp = new IllegalStateException();
            sdkError.httpErrorMessage = App.getContext().getString(R.string.file_permission_retry);
            if (iCallback != null) {
                iCallback.onError(_oe, sdkError, null, null);
            }
            CrashReport.postCatchedException(new EvalException("[error]=>" + sdkError.httpErrorMessage, e));
            log_e("[error]=>" + sdkError.httpErrorMessage + " [oralText]=>" + oralText);
            return;
        }

        OralEvalSDKFactory.StartConfig startCfg = getCfg(text);
        if (startCfg == null)
            return;
        // oralText is set only after every check has passed, so the error messages above show the
        // previous session's text.
        oralText = text;
        // The returned handle marks the session as open; from here the SDK drives the flow through
        // the ICallback methods below.
        _oe = OralEvalSDKFactory.start(App.getContext(), startCfg, this);

        updateFile("title.txt", text);
    }

    public void updateFile(String fName, String content) {
    }

    /**
     * Milliseconds since the last onStart: startTime 1000 and now 4500 give 3500.
     */
    public int getRecordedMs() {
        long current = System.currentTimeMillis();
        return (int) (current - startTime);
    }

    private void log_e(String content) {
        L.e(TAG, content);
    }

    private void showResult(String content) {
        L.e(TAG, content);
    }

    /**
     * Every session gets offline fallback, the SCORE_RATIO adjustment and mp3 audio; the log line
     * only notes that the built-in microphone is used.
     */
    private OralEvalSDKFactory.StartConfig getCfg(String text) {
        OralEvalSDKFactory.StartConfig cfg = new OralEvalSDKFactory.StartConfig(text);

        // 使用内置麦克风进行录音
        log_e("正在使用mic正常录音评测");
        cfg.set_useOfflineWhenFailedToConnectToServer(USE_OFFLINE_SDK_IF_FAIL_TO_SERVER);
        cfg.setScoreAdjuest(SCORE_RATIO);
        cfg.setMp3Audio(true);
        return cfg;

    }

    @Override
    public void onStart(IOralEvalSDK sdk, int audioId) {
        // Durations are measured from here, so file setup in start is not counted.
        startTime = System.currentTimeMillis();
        L.i(TAG, "onStart, audioId=" + audioId);
    }

    @Override
    public void onCancel() {
        L.i(TAG, "onCancel()");
        // Closing also clears _oe, so start can run again after a cancel.
        closeFileStream();
        if (iCancel != null) {
            iCancel.onCancel();
        }
    }

    @Override
    public void onError(IOralEvalSDK iOralEvalSDK, SDKError sdkError, IOralEvalSDK.OfflineSDKError
            offlineSDKError) {
        log_e("onError:" + sdkError
                + "\n. offline error:" + offlineSDKError);
        closeFileStream();

        // Taken before any rewrite of the error; an empty string stands for no file.
        String recordPath = recordFile != null ? recordFile.getAbsolutePath() : "";
        // An SDK error of -7 or -8 with no recording on disk is turned into 401: for example -8
        // with a deleted file reaches the callback as 401 and, since 401 passes the check below,
        // is also sent to the crash reporter.
        if ((sdkError.errno == ErrorCode.OFFLINE_ANSWER || sdkError.errno ==
                ErrorCode.READ_RESULT_FAIL)
                && (recordFile == null || !recordFile.exists())) {
            sdkError.errno = ErrorCode.FILE_NOT_EXIST;
            sdkError.httpErrorMessage = "离线评测录音文件创建失败";
            CrashReport.postCatchedException(new EvalException("[error]=>" + sdkError.errno + " [oralText]=>" + oralText));
        }
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;

        // isOffline is passed as true, and result, url and stopType as null.
        if (iCallback != null) {
            iCallback.onError(iOralEvalSDK, sdkError, offlineSDKError
                    , new EvalResult(recordPath, duration, null, true, null, null));
        }
        // Only -7 and -8 with the file present skip the crash report; for -1001 the text is left
        // out of the message.
        if (sdkError.errno != ErrorCode.OFFLINE_ANSWER
                && sdkError.errno != ErrorCode.READ_RESULT_FAIL) {
            CrashReport.postCatchedException(new EvalException("[error]=>" + sdkError.errno + " [oralText]=>"
                    + (sdkError.errno == ErrorCode.RECORD_FAIL ? "" : oralText)));
        }
    }

    /**
     * Closes the stream before looking at the file, and clears recordFile on both branches below
     * so a late onAudioData cannot open it again.
     */
    @Override
    public void onStop(IOralEvalSDK iOralEvalSDK, String evalResult,
                       boolean isOffline, String url, IOralEvalSDK.EndReason stopType) {
        L.i(TAG, "onStop(), offline=" + isOffline + ", stoptype:" + stopType);
        L.i(TAG, "result:" + evalResult);
        L.i(TAG, "url:" + url);
        log_e(evalResult);
        closeFileStream();

        // recordFile is null when destroy or an earlier onStop has cleared it; the result is then
        // dropped with no callback.
        if (recordFile == null) {
            return;
        }
        String recordPath = recordFile.getAbsolutePath();
        // A missing file with a callback gives onError errno 403 and no onStop; without a callback
        // the code falls through, but nothing is delivered either.
        if (!recordFile.exists()) {
            recordFile = null;
            log_e("[error]=>评测录音文件创建失败 [oralText]=>" + oralText);
            if (iCallback != null) {
                SDKError sdkError = new SDKError();
                sdkError.errno = ErrorCode.ILLEGAL_STATE;
                sdkError.exp = new IllegalStateException();
                sdkError.httpErrorMessage = "评测录音文件创建失败";
                iCallback.onError(_oe, sdkError, null, null);
                CrashReport.postCatchedException(new EvalException("[error]=>评测录音文件创建失败 [oralText]=>"
                        + oralText));
                return;
            }
        } else {
            recordFile = null;
        }
        L.i(TAG, "recordPath => " + recordPath);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        EvalResult r = new EvalResult(recordPath, duration, evalResult
                , isOffline, url, stopType);
        if (iCallback != null) {
            iCallback.onStop(r);
        }
    }

    @Override
    public void onVolume(IOralEvalSDK iOralEvalSDK, int i) {
        L.i(TAG, "Volume:" + i);
    }

    @Override
    public void onStartOralEval() {
        L.i(TAG, "StartOralEval");
    }

    /**
     * Chunks are appended in arrival order; the stream is opened on the first chunk, which
     * truncates the empty file made in start. Write errors are only printed, so the file can end
     * up partial.
     */
    @Override
    public void onAudioData(IOralEvalSDK iOralEvalSDK, byte[] bytes, int offset, int length) {
        try {
            if (recordFileOut == null) {
                // After destroy no session is left to write to.
                if (recordFile == null) return;
                recordFileOut = new FileOutputStream(recordFile);
            }
            recordFileOut.write(bytes, offset, length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpusData(IOralEvalSDK iOralEvalSDK, byte[] bytes, int offset, int length) {
    }

    @Override
    public void onAsyncResult(IOralEvalSDK iOralEvalSDK, String result_url) {
        L.i(TAG, "onAsyncResult url:" + result_url);
    }

    /**
     * Common end of every session path: besides the stream it clears _oe and _finishingEval, which
     * is what lets the next start through.
     */
    private void closeFileStream() {// 关闭文件流
        if (recordFileOut != null) {
            try {
                recordFileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            recordFileOut = null;
        }
        _oe = null;
        _finishingEval = false;
    }

    /**
     * The singleton holds one callback, so this replaces any earlier listener; destroy clears it.
     */
    public void setCallback(IOralEvalCallback callback) {
        iCallback = callback;
    }

    public void setiCancel(ICancel iCancel) {
        this.iCancel = iCancel;
    }
}
