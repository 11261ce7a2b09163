// Stand-in for the vendor oral-evaluation SDK's IOralEvalSDK.
package com.altemex.edu.oraleval.sdk.sep15;

public interface IOralEvalSDK {
    void cancel();

    void stop();

    enum OfflineSDKError {NOERROR, UNAVAILABLE}

    enum EndReason {UserAction}

    interface ICallback {
        void onStart(IOralEvalSDK sdk, int audioId);

        void onCancel();

        void onError(IOralEvalSDK sdk, SDKError error, OfflineSDKError offlineError);

        void onStop(IOralEvalSDK sdk, String result, boolean isOffline, String url, EndReason reason);

        void onVolume(IOralEvalSDK sdk, int volume);

        void onStartOralEval();

        void onAudioData(IOralEvalSDK sdk, byte[] data, int offset, int length);

        void onOpusData(IOralEvalSDK sdk, byte[] data, int offset, int length);

        void onAsyncResult(IOralEvalSDK sdk, String url);
    }
}
