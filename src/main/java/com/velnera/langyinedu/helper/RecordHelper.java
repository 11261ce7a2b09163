/*
 * Records microphone audio into an AMR-NB file named after the current time, one recording at a
 * time through a lazily created singleton. start first stops any running recording; stop returns
 * the path and elapsed time, or null when nothing was recording or stopping failed.
 */
package com.velnera.langyinedu.helper;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordHelper {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile RecordHelper s_instance;
    private long startTime;
    private MediaRecorder recorder;

    private String recordFilePath;

    private static final String TAG = "RecordHelper";

    public static RecordHelper getInstance() {
        if (s_instance == null) {
            synchronized (RecordHelper.class) {
                if (s_instance == null) {
                    s_instance = new RecordHelper();
                }
            }
        }
        return s_instance;
    }

    private RecordHelper() {
    }

    public void start() {
        stop();
        // The name is the local time to the second plus .amr, so two starts within the same second
        // share one file.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String s = fmt.format(new Date(System.currentTimeMillis()));
        File file = FileHelper.newRecordFile(s + ".amr");
        recordFilePath = file.getAbsolutePath();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            L.w(TAG, "创建文件失败" + file.getName());
        }
        // MediaRecorder needs this order: source, output format, encoder, output file, then
        // prepare and start.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(recordFilePath);

        // If prepare or start throws, the recorder stays assigned; a later stop then goes to its
        // catch branch, releases it and returns null.
        try {
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            L.i(TAG, "录音开始");
        } catch (Exception e) {
            e.printStackTrace();
            L.i(TAG, "录音启动失败");
        }
    }

    /**
     * duration is wall-clock time since start, e.g. 1000 to 4200 gives 3200 ms.
     */
    public Result stop() {
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
                L.i(TAG, "录音结束");
                Result r = new Result();
                r.duration = System.currentTimeMillis() - startTime;
                r.path = recordFilePath;
                return r;
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.i(TAG, "录音结束失败");
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
        return null;

    }

    public static class Result {
        public String path;
        public long duration;
    }
}
