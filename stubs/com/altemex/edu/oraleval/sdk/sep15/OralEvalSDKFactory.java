// Stand-in for the vendor oral-evaluation SDK's OralEvalSDKFactory: records through AudioRecord, streams the
// audio (ProtocolRequest packets in the HttpUploader body) to the evaluation server named by "velnera.eval".
package com.altemex.edu.oraleval.sdk.sep15;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.provider.Settings;

import com.altemex.edu.oraleval.sdk.sep15.privprotocol.ProtocolAttribute;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.ProtocolRequest;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;
import com.altemex.edu.oraleval.sdk.sep15.utils.http.HttpUploader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class OralEvalSDKFactory {
    static final String DEFAULT_SERVER = "http://eval-server.example";
    static final int RATE = 16000, CONNECT_TIMEOUT = 10000, READ_TIMEOUT = 30000;
    static final int ATTR_RATE = 1, ATTR_SCORE_ADJUST = 2;
    static final int RECORD_FAIL = -1001, OFFLINE_ANSWER = -7, READ_RESULT_FAIL = -8;
    private static final AtomicInteger AUDIO_IDS = new AtomicInteger();

    public static class StartConfig {
        final String text;
        boolean useOffline;
        float scoreAdjust = 1f;
        boolean mp3Audio;

        public StartConfig(String text) {
            this.text = text;
        }

        public void set_useOfflineWhenFailedToConnectToServer(boolean b) {
            useOffline = b;
        }

        public void setScoreAdjuest(float f) {
            scoreAdjust = f;
        }

        public void setMp3Audio(boolean b) {
            mp3Audio = b;
        }
    }

    /** This stand-in carries no offline engine. */
    public static IOralEvalSDK.OfflineSDKError initOfflineSDK(Context context, String path) {
        return IOralEvalSDK.OfflineSDKError.UNAVAILABLE;
    }

    public static IOralEvalSDK start(Context context, StartConfig cfg, IOralEvalSDK.ICallback cb) {
        Session s = new Session(context, cfg, cb);
        new Thread(s, "oraleval-record").start();
        return s;
    }

    static class Session implements IOralEvalSDK, Runnable {
        static final byte[] EOF = new byte[0], ABORT = new byte[0];
        final Context context;
        final StartConfig cfg;
        final ICallback cb;
        final LinkedBlockingQueue<byte[]> voice = new LinkedBlockingQueue<>();
        final long t0 = SystemClock.elapsedRealtime();
        volatile boolean stopped, cancelled;
        volatile HashMap reply;
        volatile Exception upErr;

        Session(Context context, StartConfig cfg, ICallback cb) {
            this.context = context;
            this.cfg = cfg;
            this.cb = cb;
        }

        @Override public void cancel() {
            cancelled = true;
        }

        @Override public void stop() {
            stopped = true;
        }

        @Override public void run() {
            AudioRecord rec = null;
            try {
                if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                    throw new SecurityException("RECORD_AUDIO not granted");
                int buf = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), RATE);
                rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buf);
                if (rec.getState() != AudioRecord.STATE_INITIALIZED) throw new IllegalStateException("AudioRecord not initialized");
                rec.startRecording();
                if (rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) throw new IllegalStateException("AudioRecord not recording");
            } catch (Exception e) {
                if (rec != null) rec.release();
                error(RECORD_FAIL, e, e.toString(), OfflineSDKError.NOERROR);
                return;
            }
            cb.onStart(this, AUDIO_IDS.incrementAndGet());
            cb.onStartOralEval();
            Thread up = new Thread(this::upload, "oraleval-upload");
            up.start();
            voice.offer(packet(ProtocolRequest.MSG_TYPE_START, attrs(), new byte[0], 0));
            if (cfg.mp3Audio) {
                byte[] h = wavHeader();
                cb.onAudioData(this, h, 0, h.length);
            }
            byte[] b = new byte[RATE / 5];
            long bytes = 0;
            try {
                while (!stopped && !cancelled) {
                    // never run ahead of the clock (a real device blocks in read)
                    if (bytes * 500 / RATE > SystemClock.elapsedRealtime() - t0) {
                        Thread.sleep(10);
                        continue;
                    }
                    int n = rec.read(b, 0, b.length);
                    if (n < 0) throw new IllegalStateException("AudioRecord.read " + n);
                    bytes += n;
                    cb.onVolume(this, volume(b, n));
                    cb.onAudioData(this, b, 0, n);
                    voice.offer(packet(ProtocolRequest.MSG_TYPE_AUDIO, Collections.emptySet(), b, n));
                }
            } catch (Exception e) {
                voice.offer(ABORT);
                rec.release();
                error(RECORD_FAIL, e, e.toString(), OfflineSDKError.NOERROR);
                return;
            }
            rec.stop();
            rec.release();
            LogBuffer.ONE.i("OralEval", "recorded " + bytes + " bytes");
            if (cancelled) {
                voice.offer(ABORT);
                cb.onCancel();
                return;
            }
            voice.offer(packet(ProtocolRequest.MSG_TYPE_END, Collections.emptySet(), new byte[0], 0));
            voice.offer(EOF);
            try {
                up.join(CONNECT_TIMEOUT + READ_TIMEOUT);
            } catch (InterruptedException ignored) {
            }
            HashMap r = reply;
            if (r != null && r.get(HttpUploader.KEY_SUCCESS) != null) {
                cb.onStop(this, (String) r.get(HttpUploader.KEY_SUCCESS), false, null, EndReason.UserAction);
            } else if (r != null) {
                Object msg = r.get(HttpUploader.KEY_ERROR);
                error(READ_RESULT_FAIL, new IOException("HTTP " + r.get(HttpUploader.KEY_CODE)), msg != null ? msg.toString() : "HTTP " + r.get(HttpUploader.KEY_CODE), OfflineSDKError.NOERROR);
            } else {
                Exception e = upErr != null ? upErr : new IOException("no reply");
                if (cfg.useOffline) error(OFFLINE_ANSWER, e, e.toString(), OfflineSDKError.UNAVAILABLE);
                else error(READ_RESULT_FAIL, e, e.toString(), OfflineSDKError.NOERROR);
            }
        }

        void upload() {
            HttpUploader up = null;
            try {
                String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                up = HttpUploader.create(CONNECT_TIMEOUT, READ_TIMEOUT, device == null ? "" : device, context.getPackageName(),
                        cfg.text, "pcm", UUID.randomUUID().toString(), null, OralEvalEnum.OnlineUS);
                up.setBodyStream(new VoiceStream());
                up.openConnection2(URI.create(System.getProperty("velnera.eval", DEFAULT_SERVER)).getRawAuthority());
                up.writeBody();
                up.finishBody();
                reply = up.readResponse();
            } catch (Exception e) {
                upErr = e;
            } finally {
                try {
                    if (up != null) up.release();
                } catch (IOException ignored) {
                }
            }
        }

        void error(int errno, Exception exp, String msg, OfflineSDKError offline) {
            SDKError e = new SDKError();
            e.errno = errno;
            e.exp = exp;
            e.httpErrorMessage = msg;
            cb.onError(this, e, offline);
        }

        Set attrs() {
            Set s = new HashSet();
            s.add(attr(ATTR_RATE, String.valueOf(RATE)));
            s.add(attr(ATTR_SCORE_ADJUST, String.valueOf(cfg.scoreAdjust)));
            return s;
        }

        static ProtocolAttribute attr(int type, String value) {
            ProtocolAttribute a = new ProtocolAttribute(value.length());
            a.type = type;
            a.value = value;
            return a;
        }

        static byte[] packet(int type, Set attrs, byte[] b, int n) {
            return new ProtocolRequest(type, attrs, b, 0, n).toBytes();
        }

        static int volume(byte[] b, int n) {
            double sum = 0;
            for (int i = 0; i + 1 < n; i += 2) {
                double s = (short) ((b[i] & 0xff) | b[i + 1] << 8);
                sum += s * s;
            }
            double db = 20 * Math.log10(Math.sqrt(sum / Math.max(1, n / 2)) + 1);
            return (int) Math.min(100, db * 100 / 90);
        }

        /** Streamed WAV header (sizes unknown): no MP3 encoder here, so the "mp3" audio is a playable WAV. */
        static byte[] wavHeader() {
            java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            h.put("RIFF".getBytes()).putInt(-1).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(-1);
            return h.array();
        }

        class VoiceStream extends InputStream {
            byte[] cur = new byte[0];
            int pos;

            @Override public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
            }

            @Override public int read(byte[] b, int off, int len) throws IOException {
                while (pos == cur.length) {
                    if (cur == EOF) return -1;
                    try {
                        cur = voice.take();
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                    pos = 0;
                    if (cur == ABORT) throw new IOException("evaluation cancelled");
                }
                int n = Math.min(len, cur.length - pos);
                System.arraycopy(cur, pos, b, off, n);
                pos += n;
                return n;
            }
        }
    }
}
