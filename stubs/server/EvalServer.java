// Stand-in for the vendor's oral-evaluation server: POST /eval/opus (multipart text, mode, voice as ProtocolRequest
// packets of 16-bit PCM) and POST /eval/mp3 (text, voice as the recorded file), answers the result JSON; scores come from signal energy and duration against the text.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EvalServer {
    static final int MSG_START = 16, MSG_AUDIO = 0x11, MSG_END = 224, ATTR_RATE = 1, ATTR_SCORE_ADJUST = 2;
    static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}']+"), LINE_END = Pattern.compile("[.!?;\\n]");
    private final HttpServer http;

    private EvalServer(HttpServer http) {
        this.http = http;
    }

    /** Listens on loopback (port 0: any free port) and points the SDK at it through "velnera.eval". */
    public static EvalServer start(int port) throws IOException {
        HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        EvalServer s = new EvalServer(h);
        h.createContext("/eval/opus", s::eval);
        h.createContext("/eval/mp3", s::eval);
        h.setExecutor(Executors.newCachedThreadPool());
        h.start();
        System.setProperty("velnera.eval", s.getUrl());
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    void eval(HttpExchange ex) throws IOException {
        try {
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            int bi = ct.indexOf("boundary=");
            if (!"POST".equals(ex.getRequestMethod()) || bi < 0) {
                reply(ex, 400, "bad request");
                return;
            }
            Map<String, byte[]> parts = multipart(readAll(ex.getRequestBody()), ct.substring(bi + 9).trim());
            byte[] text = parts.get("text"), voice = parts.get("voice");
            boolean mp3 = ex.getHttpContext().getPath().endsWith("/mp3");
            if (text == null || voice == null || !mp3 && !"pcm".equals(str(parts.get("mode")))) {
                reply(ex, 400, mp3 ? "need text and voice" : "need text, voice and mode=pcm");
                return;
            }
            Map<Integer, String> attrs = new HashMap<>();
            String coef = ex.getRequestHeaders().getFirst("score-coefficient");
            if (mp3 && coef != null) attrs.put(ATTR_SCORE_ADJUST, coef);
            byte[] pcm = mp3 ? wav(voice, attrs) : packets(voice, attrs);
            if (pcm == null) {
                reply(ex, 400, "bad voice packets");
                return;
            }
            int rate = Integer.parseInt(attrs.getOrDefault(ATTR_RATE, "16000"));
            float adjust = Float.parseFloat(attrs.getOrDefault(ATTR_SCORE_ADJUST, "1"));
            String sid = ex.getRequestHeaders().getFirst("session-id");
            if (sid != null) ex.getResponseHeaders().set("session-id", sid);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            reply(ex, 200, new Gson().toJson(score(str(text), pcm, rate, adjust)));
        } catch (RuntimeException e) {
            reply(ex, 400, e.toString());
        }
    }

    static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    static String str(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        return o.toByteArray();
    }

    /** Parts by name; a part's content runs from after its blank line to the CRLF before the next delimiter. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.US_ASCII);
        Map<String, byte[]> parts = new HashMap<>();
        int at = indexOf(body, java.util.Arrays.copyOfRange(delim, 2, delim.length), 0) == 0 ? -2 : indexOf(body, delim, 0);
        while (at != -1) {
            int start = at + delim.length, next = indexOf(body, delim, start);
            if (next < 0) break;
            String head = new String(body, start, Math.min(next - start, 512), StandardCharsets.ISO_8859_1);
            int blank = head.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (blank >= 0 && m.find()) parts.put(m.group(1), java.util.Arrays.copyOfRange(body, start + blank + 4, next));
            at = next;
        }
        return parts;
    }

    static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = from; i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    static int le(byte[] b, int i) {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16 | (b[i + 3] & 0xff) << 24;
    }

    /** Joins the AUDIO payloads; START attributes go to attrs. Null when a packet is malformed. */
    static byte[] packets(byte[] v, Map<Integer, String> attrs) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        int i = 0;
        while (i + 16 <= v.length) {
            int type = v[i + 4] & 0xff, len = le(v, i + 8), end = i + 12 + len;
            if (v[i] != 'M' || v[i + 1] != '@' || len < 6 || end > v.length || v[end - 2] != '!' || v[end - 1] != '@') return null;
            int n = le(v, i + 12), data = i + 16 + 8 * n;
            if (n < 0 || data > end - 2) return null;
            for (int k = 0; k < n; k++) {
                int h = i + 16 + 8 * k, al = le(v, h + 4);
                if (al < 0 || data + al > end - 2) return null;
                if (type == MSG_START) attrs.put(v[h] & 0xff, new String(v, data, al, StandardCharsets.UTF_8));
                data += al;
            }
            if (type == MSG_AUDIO) pcm.write(v, data, end - 2 - data);
            if (type == MSG_END) return pcm.toByteArray();
            i = end;
        }
        return i == v.length ? pcm.toByteArray() : null;
    }

    /** 16-bit PCM after a RIFF header (its rate goes to attrs), else the bytes as raw PCM. Null when malformed. */
    static byte[] wav(byte[] v, Map<Integer, String> attrs) {
        if (v.length < 12 || !"RIFF".equals(new String(v, 0, 4, StandardCharsets.ISO_8859_1))) return v;
        for (int i = 12, n; i + 8 <= v.length; i += 8 + n + (n & 1)) {
            String id = new String(v, i, 4, StandardCharsets.ISO_8859_1);
            n = le(v, i + 4);
            if (id.equals("data")) return java.util.Arrays.copyOfRange(v, i + 8, n < 0 || n > v.length - i - 8 ? v.length : i + 8 + n);
            if (n < 0) return null;
            if (id.equals("fmt ") && n >= 16 && i + 16 <= v.length) attrs.put(ATTR_RATE, String.valueOf(le(v, i + 12)));
        }
        return null;
    }

    /**
     * 20 ms frames are voiced above an energy threshold. The voiced span is shared out among the words by their
     * expected durations; a word scores 0..10 from how much of its share is voiced and how the span's length fits
     * the text's expected length. A line scores its words' share of 100, so the lines sum to the total.
     */
    static Result score(String text, byte[] pcm, int rate, float adjust) {
        int frame = Math.max(1, rate / 50), frames = pcm.length / 2 / frame;
        boolean[] voiced = new boolean[frames];
        int first = -1, last = -1;
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int k = 0; k < frame; k++) {
                int i = 2 * (f * frame + k);
                double s = (short) ((pcm[i] & 0xff) | pcm[i + 1] << 8);
                sum += s * s;
            }
            voiced[f] = Math.sqrt(sum / frame) > 500;
            if (voiced[f]) {
                if (first < 0) first = f;
                last = f;
            }
        }
        List<String> words = new ArrayList<>();
        List<Integer> lineOf = new ArrayList<>();
        int line = 0, pos = 0;
        Matcher w = WORD.matcher(text);
        while (w.find()) {
            if (LINE_END.matcher(text.substring(pos, w.start())).find() && !words.isEmpty()) line++;
            words.add(w.group());
            lineOf.add(line);
            pos = w.end();
        }
        double[] expect = new double[words.size()];
        double total = 0;
        for (int i = 0; i < expect.length; i++) total += expect[i] = 0.15 + 0.07 * words.get(i).length();
        double span = first < 0 ? 0 : (last - first + 1) * 0.02, pace = total > 0 ? span / total : 0;
        double fit = Math.sqrt(pace > 1 ? 1 / pace : pace);
        Result r = new Result();
        double at = first;
        double[] lineSum = new double[line + 1];
        for (int i = 0; i < words.size(); i++) {
            double len = first < 0 ? 0 : (last - first + 1) * expect[i] / total;
            int from = (int) Math.round(at), to = (int) Math.round(at + len), on = 0;
            for (int f = from; f < to; f++) if (voiced[f]) on++;
            at += len;
            double quality = to > from ? Math.min(1, on / (0.7 * (to - from))) : 0;
            Word wd = new Word();
            wd.text = words.get(i);
            wd.type = on == 0 ? 1 : 2;
            wd.score = round1(Math.min(10, 10 * quality * fit * adjust));
            if (lineOf.get(i) == r.lines.size()) r.lines.add(new Line());
            r.lines.get(lineOf.get(i)).words.add(wd);
            lineSum[lineOf.get(i)] += wd.score * 10.0 / words.size();
        }
        for (int i = 0; i < r.lines.size(); i++) r.lines.get(i).score = round1(lineSum[i]);
        return r;
    }

    static class Result {
        List<Line> lines = new ArrayList<>();
    }

    static class Line {
        float score;
        List<Word> words = new ArrayList<>();
    }

    static class Word {
        String text;
        int type;
        float score;
    }

    static float round1(double v) {
        return Math.round(v * 10) / 10f;
    }
}
