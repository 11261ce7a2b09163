// Part of the stand-in for the app's own server: its data (seed.json, then what is done while it runs), accounts, books, course packages and orders.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import static server.Js.*;

abstract class Store {
    static final long DAY = 86400000L;
    final String base;
    final Path uploads;
    final JsonObject seed;
    final long t0 = System.currentTimeMillis();
    int nextId = 1000;
    final Map<Integer, JsonObject> pupils = new LinkedHashMap<>(), books = new LinkedHashMap<>(), chapters = new HashMap<>(), services = new LinkedHashMap<>(),
            prices = new HashMap<>(), works = new LinkedHashMap<>(), wchapters = new HashMap<>(), symbols = new HashMap<>(), practiceIds = new HashMap<>();
    final Map<Integer, Integer> chapterBook = new HashMap<>();
    final Map<Integer, String> chapterUnit = new HashMap<>();
    final Set<Integer> phoneticChapters = new HashSet<>();
    final List<JsonObject> orders = new ArrayList<>(), subs = new ArrayList<>();
    final Map<Integer, Set<Integer>> favs = new HashMap<>();
    final Map<String, JsonObject> practice = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> serials = new HashMap<>();
    final Set<String> replaced = new HashSet<>();

    Store(JsonObject seed, String base, Path uploads) {
        this.seed = seed;
        this.base = base;
        this.uploads = uploads;
        for (JsonObject u : list(seed, "pupils")) pupils.put(i(u, "id"), u);
        for (JsonObject b : list(seed, "books")) {
            books.put(i(b, "id"), b);
            for (JsonObject unit : list(b, "chapters"))
                for (JsonObject c : list(unit, "childs")) {
                    chapters.put(i(c, "id"), c);
                    chapterBook.put(i(c, "id"), i(b, "id"));
                    chapterUnit.put(i(c, "id"), s(unit, "name"));
                }
        }
        for (JsonObject g : list(seed, "phonetics"))
            for (JsonObject sym : list(g, "childs")) {
                JsonObject c = sym.getAsJsonObject("chapter");
                symbols.put(i(sym, "resource_id"), sym);
                chapters.put(i(c, "id"), c);
                phoneticChapters.add(i(c, "id"));
                chapterUnit.put(i(c, "id"), "音标");
            }
        for (JsonObject sv : list(seed, "services")) {
            services.put(i(sv, "id"), sv);
            for (JsonObject pr : list(sv, "prices")) {
                pr.addProperty("service_id", i(sv, "id"));
                prices.put(i(pr, "id"), pr);
            }
        }
        for (JsonObject w : list(seed, "works")) {
            works.put(i(w, "id"), w);
            for (JsonObject wc : list(w, "chapters")) {
                wc.addProperty("work", i(w, "id"));
                wchapters.put(i(wc, "id"), wc);
            }
        }
        for (JsonObject o : list(seed, "orders"))
            makeOrder(i(o, "pupil"), prices.get(i(o, "price")), true, t0 - i(o, "days_ago") * DAY, i(o, "gift") == 1);
        JsonObject f = seed.getAsJsonObject("favorites");
        for (String k : f.keySet()) for (JsonElement e : f.getAsJsonArray(k)) favs(Integer.parseInt(k)).add(e.getAsInt());
    }

    JsonObject login(Map<String, String> p) {
        String name = p.get("username"), pw = p.get("password");
        JsonObject u = null;
        for (JsonObject x : pupils.values()) if (s(x, "username").equals(name)) u = x;
        if (u == null || pw == null || !(pw.equalsIgnoreCase(s(u, "password")) || md5("LANG_EDU_" + pw).equals(s(u, "password"))))
            return err(1, "用户名或密码错误");
        String serial = p.containsKey("serialNumber") ? p.get("serialNumber") : "";
        for (String t : new ArrayList<>(tokens.keySet()))
            if (tokens.get(t) == i(u, "id") && !serials.get(t).equals(serial)) {
                tokens.remove(t);
                replaced.add(t);
            }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, i(u, "id"));
        serials.put(token, serial);
        return ok(obj("token", token, "user_id", i(u, "id"), "init_pwd", i(u, "init_pwd"), "grade_id", i(u, "grade_id"), "name", s(u, "name")));
    }

    JsonObject version(Map<String, String> p) {
        JsonObject v = seed.getAsJsonObject("version");
        if (num(p.get("code")) >= i(v, "code")) return err(1, "已是最新版本");
        return ok(obj("name", s(v, "name"), "code", i(v, "code"), "msg", s(v, "msg"), "link", base + "media/app/velnera-" + s(v, "name") + ".apk", "update_mode", i(v, "update_mode")));
    }

    JsonObject userInfo(JsonObject u) {
        return obj("id", i(u, "id"), "username", s(u, "username"), "name", s(u, "name"), "shool_id", i(u, "shool_id"), "shool_name", s(u, "shool_name"),
                "class_id", i(u, "class_id"), "class_name", s(u, "class_name"), "mobile", s(u, "mobile"), "header", header(u), "nick_name", s(u, "nick_name"),
                "sex", i(u, "sex"), "sign", s(u, "sign"), "grade_id", i(u, "grade_id"));
    }

    String header(JsonObject u) {
        return u.has("header") ? s(u, "header") : pic("u" + i(u, "id"));
    }

    // ---- books, packages, orders ----

    JsonObject bookItem(JsonObject b, int me) {
        String grade = "";
        for (JsonObject g : list(seed, "grades")) if (i(g, "id") == i(b, "grade_id")) grade = s(g, "name");
        return obj("id", i(b, "id"), "book_name", s(b, "book_name"), "book_pic", pic("b" + i(b, "id")), "grade_name", grade, "province_name", s(b, "province_name"),
                "city_name", s(b, "city_name"), "abstract", s(b, "abstract"), "publication_year", i(b, "publication_year"), "favorite", favs(me).contains(i(b, "id")) ? 1 : 0);
    }

    List<JsonObject> servicesOf(int book) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject sv : services.values()) if (ints(sv, "books").contains(book)) l.add(sv);
        return l;
    }

    List<JsonObject> paid(int me, int sid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : orders) if (i(o, "pupil") == me && i(o, "service_id") == sid && i(o, "status") == 1) l.add(o);
        return l;
    }

    /** The paid order in force (or else the one that ran out last); null if none. */
    JsonObject current(int me, int sid) {
        JsonObject best = null;
        for (JsonObject o : paid(me, sid)) if (best == null || rank(o) >= rank(best)) best = o;
        return best;
    }

    long rank(JsonObject o) {
        return l(o, "end") == 0 ? Long.MAX_VALUE : l(o, "end");
    }

    boolean active(int me, int sid) {
        JsonObject o = current(me, sid);
        return o != null && (l(o, "end") == 0 || l(o, "end") > now());
    }

    /** 0 free, not claimed; 1 free, claimed; 2 trial not yet taken; 3 buy (in trial, or trial over / none); 4 bought before: renew. */
    int experience(int me, JsonObject sv) {
        List<JsonObject> l = paid(me, i(sv, "id"));
        if (i(sv, "price_type") == 1) return l.isEmpty() ? 0 : 1;
        boolean bought = false, tried = false, trial = false;
        for (JsonObject o : l) {
            bought |= i(o, "package_type") == 3 || i(o, "gift") == 1;
            tried |= i(o, "package_type") == 2;
        }
        for (JsonObject pr : list(sv, "prices")) trial |= i(pr, "package_type") == 2;
        if (!active(me, i(sv, "id")) && trial && !tried) return 2;
        return bought ? 4 : 3;
    }

    JsonObject service(int me, JsonObject sv, boolean intPrices) {
        int sid = i(sv, "id");
        JsonObject cur = current(me, sid);
        boolean act = active(me, sid);
        JsonArray pa = new JsonArray();
        for (JsonObject pr : list(sv, "prices"))
            pa.add(obj("id", i(pr, "id"), "service_id", sid, "package_type", i(pr, "package_type"), "month_count", i(pr, "month_count"),
                    "price", intPrices ? (Object) Math.round(f(pr, "price")) : s(pr, "price"), "status", 1));
        int bought = 0;
        for (JsonObject o : orders) if (i(o, "service_id") == sid && i(o, "status") == 1) bought++;
        return obj("id", sid, "name", s(sv, "name"), "pic", pic("s" + sid), "suit_stage_id", i(sv, "suit_stage_id"),
                "suit_stage", s(seed.getAsJsonObject("stages"), "" + i(sv, "suit_stage_id")), "price_type", i(sv, "price_type"), "prices", pa,
                "get_type", cur == null ? 0 : i(cur, "gift") == 1 ? 4 : i(cur, "package_type"), "use_status", act ? 1 : 0,
                "expire_time", cur == null || l(cur, "end") == 0 ? "" : date("yyyy-MM-dd", l(cur, "end")), "expired", cur != null && !act ? 1 : 0,
                "experience_state", experience(me, sv), "bought_nums", bought, "book_num", ints(sv, "books").size());
    }

    /** errno 101 with the package to claim or buy, when the chapter's book is only in packages the pupil has no hold of. */
    JsonObject gate(int me, int cid, int sid) {
        Integer book = chapterBook.get(cid);
        List<JsonObject> svs = book == null ? new ArrayList<>() : servicesOf(book);
        if (svs.isEmpty()) return null;
        JsonObject pick = svs.get(0);
        for (JsonObject sv : svs) {
            if (active(me, i(sv, "id"))) return null;
            if (i(sv, "id") == sid) pick = sv;
        }
        return env(101, "请先领取或购买课程包：" + s(pick, "name"), obj("service_detail", service(me, pick, false)));
    }

    JsonObject makeOrder(int me, JsonObject pr, boolean pay, long time, boolean gift) {
        int id = ++nextId;
        JsonObject o = obj("id", id, "pupil", me, "service_id", i(pr, "service_id"), "price_id", i(pr, "id"), "package_type", i(pr, "package_type"),
                "month_count", i(pr, "month_count"), "amount", s(pr, "price"), "gift", gift ? 1 : 0, "created", time, "status", 0,
                "order_no", "VN" + date("yyyyMMddHHmmss", time) + id);
        if (pay) {
            long start = time;
            for (JsonObject x : paid(me, i(pr, "service_id"))) if (l(x, "end") > start) start = l(x, "end");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(start);
            c.add(i(pr, "package_type") == 2 ? Calendar.DAY_OF_MONTH : Calendar.MONTH, i(pr, "month_count"));
            add(o, "status", 1, "start", start, "end", i(pr, "package_type") == 1 ? 0L : c.getTimeInMillis());
        }
        orders.add(o);
        return o;
    }

    JsonObject orderMake(int me, JsonObject pr) {
        if (pr == null) return err(1, "套餐不存在");
        JsonObject sv = services.get(i(pr, "service_id"));
        boolean free = f(pr, "price") == 0;
        if (free && (i(sv, "price_type") == 1 || i(pr, "package_type") == 1) && !paid(me, i(sv, "id")).isEmpty()) return err(1, "已领取该课程包");
        if (free && i(pr, "package_type") == 2)
            for (JsonObject o : paid(me, i(sv, "id"))) if (i(o, "package_type") == 2) return err(1, "已领取过试用");
        JsonObject o = makeOrder(me, pr, free, now(), false);
        JsonObject d = obj("id", i(o, "id"), "order_no", s(o, "order_no"), "amount", s(o, "amount"), "need_pay", free ? 0 : 1);
        if (!free) {
            String no = s(o, "order_no"), nonce = UUID.randomUUID().toString().replace("-", ""), ts = "" + now() / 1000;
            JsonObject wx = obj("appid", "", "partnerid", "", "prepayid", no, "package", "Sign=WXPay", "noncestr", nonce, "timestamp", ts,
                    "sign", md5(no + nonce + ts));
            d.add("pay_token", obj("alipay", "out_trade_no=" + no + "&total_amount=" + s(o, "amount") + "&subject=" + s(sv, "name"), "wechat", wx.toString()));
        }
        return ok(d);
    }

    String store(AppServer.Upload up) throws IOException {
        Files.createDirectories(uploads);
        String ext = up.name.matches(".*\\.\\w{1,5}") ? up.name.substring(up.name.lastIndexOf('.')) : ".bin";
        String name = UUID.randomUUID().toString().replace("-", "") + ext.toLowerCase();
        Files.write(uploads.resolve(name), up.data);
        return base + "media/upload/" + name;
    }

    String pic(String key) {
        return base + "media/pic/" + key + ".png";
    }

    String audio(String key, int sec) {
        return base + "media/audio/" + key + "-" + sec + ".wav";
    }

    Set<Integer> favs(int me) {
        return favs.computeIfAbsent(me, k -> new LinkedHashSet<>());
    }
}
