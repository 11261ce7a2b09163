// Stands in for the app's own HTTP server: the api/stu/ JSON endpoints over stubs/server/seed.json, and the files and pages they link to. Loopback only.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppServer {
    static final Path SEED = Paths.get("stubs", "server", "seed.json"), UPLOADS = Paths.get("target", "server-uploads");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final Api api;

    private AppServer(HttpServer http) throws IOException {
        this.http = http;
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        api = new Api(seed, baseUrl, UPLOADS);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static AppServer start(int port) throws IOException {
        return new AppServer(HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0));
    }

    /** "http://127.0.0.1:&lt;port&gt;/", the value for the system property "velnera.server". */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** A field of a pupil's record as the server keeps it (null when unset), for checks from outside. */
    public String pupil(int id, String key) {
        synchronized (api) {
            JsonElement v = api.pupils.get(id).get(key);
            return v == null ? null : v.getAsString();
        }
    }

    /** Publishes a release of the app: the version check names it from now on; update mode 1 makes it forced. */
    public void release(int code, String name, int updateMode) {
        synchronized (api) {
            JsonObject v = api.seed.getAsJsonObject("version");
            v.addProperty("code", code);
            v.addProperty("name", name);
            v.addProperty("update_mode", updateMode);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("App server at " + s.getBaseUrl());
    }

    static class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            Map<String, String> p = new HashMap<>();
            Map<String, Upload> files = new HashMap<>();
            query(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject json = null;
            if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, p, files);
            else if (ct != null && ct.contains("json") && body.length > 0) {
                json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                for (String k : json.keySet()) if (json.get(k).isJsonPrimitive()) p.put(k, json.get(k).getAsString());
            } else if (body.length > 0) query(new String(body, StandardCharsets.UTF_8), p);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            if (path.startsWith("/media/")) media(ex, path.substring(7));
            else if (path.equals("/api/help")) send(ex, 200, "text/html; charset=utf-8", Api.helpPage().getBytes(StandardCharsets.UTF_8));
            else if (path.equals("/webs/history/index")) send(ex, 200, "text/html; charset=utf-8", api.historyPage(p).getBytes(StandardCharsets.UTF_8));
            else if (path.startsWith("/api/stu/")) {
                Object out = api.call(path.substring(9), p, json, files, token);
                boolean page = out instanceof String;
                send(ex, 200, page ? "text/html; charset=utf-8" : "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else send(ex, 404, "application/json; charset=utf-8", Js.err(404, "not found").toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", Js.err(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void media(HttpExchange ex, String name) throws IOException {
        String key = name.substring(name.indexOf('/') + 1);
        if (name.startsWith("audio/") && key.endsWith(".wav")) send(ex, 200, "audio/wav", wav(key.substring(0, key.length() - 4)));
        else if (name.startsWith("pic/") && key.endsWith(".png")) send(ex, 200, "image/png", png(key, 96, 96));
        else if (name.startsWith("app/") && key.endsWith(".apk")) send(ex, 200, "application/vnd.android.package-archive", apk(key));
        else if (name.startsWith("upload/") && key.matches("[\\w-]+(\\.\\w+)?") && Files.isRegularFile(UPLOADS.resolve(key))) {
            String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase();
            String type = ext.equals("mp3") ? "audio/mpeg" : ext.equals("wav") ? "audio/wav" : ext.equals("png") ? "image/png"
                    : ext.startsWith("jp") ? "image/jpeg" : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(UPLOADS.resolve(key)));
        } else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    private static void query(String q, Map<String, String> p) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, Upload> files) {
        byte[] bnd = ("--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, bnd, 0);
        while (pos >= 0) {
            int start = pos + bnd.length + 2, next = indexOf(body, bnd, start), head = indexOf(body, gap, start);
            if (next < 0 || head < 0 || head > next) break;
            String h = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] val = Arrays.copyOfRange(body, head + 4, next - 2);
            String name = attr(h, "name"), file = attr(h, "filename");
            if (name != null && file != null) files.put(name, new Upload(file, val));
            else if (name != null) p.put(name, new String(val, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String head, String a) {
        Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A sine tone, its pitch from the name, its length from a "-N" (seconds) ending, 16 kHz mono. */
    static byte[] wav(String key) {
        Matcher m = Pattern.compile("-(\\d+)$").matcher(key);
        int rate = 16000, n = rate * (m.find() ? Math.max(1, Math.min(30, Integer.parseInt(m.group(1)))) : 1);
        double f = 330 + Math.floorMod(key.hashCode(), 12) * 40;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        for (int k = 0; k < n; k++)
            b.putShort((short) (Math.sin(2 * Math.PI * f * k / rate) * 8000 * Math.min(1, Math.min(k, n - k) / 800.0)));
        return b.array();
    }

    /** A solid PNG whose colour comes from the name. */
    static byte[] png(String key, int w, int h) throws IOException {
        int[] palette = {0x4DA6FF, 0xFF9A4D, 0x5CC46E, 0xF36C6C, 0x9B7BE0, 0xFFC94D, 0x3CC1C8, 0xB0B7C3};
        int c = palette[Math.floorMod(key.hashCode(), palette.length)];
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int o = y * (1 + w * 3) + 1 + x * 3;
                raw[o] = (byte) (c >> 16);
                raw[o + 1] = (byte) (c >> 8);
                raw[o + 2] = (byte) c;
            }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z, new Deflater(9))) {
            d.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] d) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(d);
        o.writeInt(d.length);
        o.write(t);
        o.write(d);
        o.writeInt((int) crc.getValue());
    }

    /** A placeholder package: a zip holding one text entry. */
    static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("README.txt"));
            z.write(("Placeholder for " + name + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
