// Part of the stand-in for the app's own server: the api/stu/ endpoints and pages, worked out over the seed data; state lives while it runs.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Api {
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

    Api(JsonObject seed, String base, Path uploads) {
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
        for (JsonObject s : list(seed, "submissions")) {
            int wc = i(s, "works_chapter_id"), cid = wc > 0 ? i(wchapters.get(wc), "chapter_id") : i(s, "chapter_id");
            JsonObject given = s.getAsJsonObject("answers");
            for (String k : given.keySet()) {
                JsonObject g = given.getAsJsonObject(k);
                if (g.has("score") && !g.has("path")) g.addProperty("path", audio("r" + k + "p" + i(s, "pupil"), Math.max(1, i(g, "audio_sec"))));
            }
            JsonObject sub = newSub(i(s, "pupil"), cid, wc, t0 - i(s, "days_ago") * DAY - 3600000L, i(s, "cost_time"), i(s, "read_type"));
            save(sub, given);
        }
    }

    // ---- dispatch ----

    synchronized Object call(String r, Map<String, String> p, JsonObject json, Map<String, AppServer.Upload> files, String token) throws IOException {
        if (r.equals("login")) return login(p);
        if (r.equals("version")) return version(p);
        if (r.equals("share")) return sharePage(p);
        if (r.equals("work/rank/top")) return rankPage(p);
        Integer me = tokens.get(token);
        if (me == null) return replaced.contains(token) ? err(10004, "账号已在其他设备登录") : err(10002, "登录已失效，请重新登录");
        JsonObject u = pupils.get(me);
        int id = num(p.get("id"));
        switch (r) {
            case "oss": return ok(obj("endpoint", base + "media/upload/", "expire", System.currentTimeMillis() / 1000 + 3600));
            case "change_password": {
                String pw = p.get("password");
                if (pw == null || pw.length() < 6) return err(1, "密码要求至少六位");
                if (!pw.equals(p.get("password_confirmation"))) return err(1, "两次输入密码不一致");
                u.addProperty("password", md5("LANG_EDU_" + pw));
                u.addProperty("init_pwd", 0);
                return ok(new JsonArray());
            }
            case "user/info": return ok(userInfo(u));
            case "user/save": {
                if (blank(p.get("nick_name"))) return err(1, "昵称不能为空");
                int sex = num(p.get("sex"));
                if (sex < 0 || sex > 2) return err(1, "性别有误");
                u.addProperty("nick_name", p.get("nick_name"));
                u.addProperty("sign", p.containsKey("sign") ? p.get("sign") : "");
                u.addProperty("sex", sex);
                return ok(userInfo(u));
            }
            case "user/header": {
                if (!files.containsKey("file")) return err(1, "请选择头像");
                u.addProperty("header", store(files.get("file")));
                return ok(obj("header", s(u, "header")));
            }
            case "user/jpush":
                u.addProperty("registration_id", p.get("registration_id"));
                return ok(new JsonArray());
            case "book/banner": {
                JsonArray a = new JsonArray();
                for (JsonObject b : list(seed, "banners")) a.add(obj("id", i(b, "id"), "name", s(b, "name"), "pic", pic("banner" + i(b, "id"))));
                return ok(a);
            }
            case "book/hot_search": {
                JsonArray a = new JsonArray();
                for (JsonObject h : list(seed, "hot_search")) a.add(obj("id", i(h, "id"), "name", s(h, "name"), "color", s(h, "color"), "icon_url", pic("hot" + i(h, "id"))));
                return ok(a);
            }
            case "book/grade": {
                JsonArray a = new JsonArray();
                for (JsonObject g : list(seed, "grades")) a.add(g);
                return ok(a);
            }
            case "book/list": case "book/name_search": {
                String name = p.get("book_name");
                int grade = num(p.get("grade_id")), tag = num(p.get("tag_id")), svc = num(p.get("service_id"));
                List<JsonElement> l = new ArrayList<>();
                for (JsonObject b : books.values()) {
                    if (!blank(name) && !s(b, "book_name").toLowerCase().contains(name.trim().toLowerCase())) continue;
                    if (grade > 0 && i(b, "grade_id") != grade || tag > 0 && !ints(b, "tags").contains(tag)) continue;
                    if (svc > 0 && (services.get(svc) == null || !ints(services.get(svc), "books").contains(i(b, "id")))) continue;
                    l.add(r.equals("book/list") ? bookItem(b, me) : obj("id", i(b, "id"), "book_name", s(b, "book_name")));
                }
                return ok(r.equals("book/list") ? page(l, p, 10) : array(l));
            }
            case "book/chapter": {
                JsonObject b = books.get(id);
                if (b == null) return err(1, "书籍不存在");
                JsonObject d = bookItem(b, me);
                JsonArray units = new JsonArray(), sv = new JsonArray();
                for (JsonObject unit : list(b, "chapters")) {
                    JsonArray childs = new JsonArray();
                    for (JsonObject c : list(unit, "childs"))
                        childs.add(obj("id", i(c, "id"), "name", s(c, "name"), "parent_id", i(unit, "id"), "total_score", fmt(total(c)), "resource_type", i(c, "type")));
                    units.add(obj("id", i(unit, "id"), "name", s(unit, "name"), "parent_id", 0, "resource_type", -1, "childs", childs));
                }
                for (JsonObject s : servicesOf(id)) sv.add(obj("id", i(s, "id"), "name", s(s, "name")));
                d.add("chapter", units);
                d.add("service", sv);
                return ok(d);
            }
            case "book/favorite": case "book/fav": {
                List<JsonElement> l = new ArrayList<>();
                for (int b : favs(me)) if (books.containsKey(b)) l.add(bookItem(books.get(b), me));
                return ok(page(l, p, 20));
            }
            case "book/add_favorite": case "book/fav/add": case "book/cancel_favorite": case "book/fav/remove": {
                int b = num(p.get("book_id"));
                if (!books.containsKey(b)) return err(1, "书籍不存在");
                if (r.endsWith("add") || r.endsWith("add_favorite")) favs(me).add(b);
                else favs(me).remove(b);
                return ok(new JsonArray());
            }
            case "book/detail": case "book/ybdetail": {
                int cid = num(p.get("chapter_id"));
                if (!chapters.containsKey(cid) || r.equals("book/ybdetail") && !phoneticChapters.contains(cid)) return err(1, "章节不存在");
                JsonObject gate = gate(me, cid, num(p.get("service_id")));
                if (gate != null) return gate;
                return ok(add(chapterData(cid, null, me, 0), "answered", latest(me, cid, 0) != null ? 1 : 0));
            }
            case "work/detail": case "work/redo": {
                int wc = num(p.get("works_chapter_id"));
                if (myWork(me, wc) == null) return err(1, "作业不存在");
                return ok(chapterData(i(wchapters.get(wc), "chapter_id"), latest(me, 0, wc), me, wc));
            }
            case "my/study_detail": {
                JsonObject sub = sub(me, num(p.get("works_student_score_id")));
                if (sub == null) return err(1, "记录不存在");
                return ok(chapterData(i(sub, "chapter_id"), sub, me, i(sub, "wc")));
            }
            case "book/submit": case "work/redosubmit": case "work/wordssubmit": return submit(me, r, json == null ? new JsonObject() : json);
            case "book/upload": case "work/upload": {
                if (!files.containsKey("file")) return err(1, "没有上传文件");
                return ok(obj("path", store(files.get("file"))));
            }
            case "words/submit": {
                JsonObject pr = practiceIds.get(num(p.get("answer_id")));
                if (pr == null || i(pr, "pupil") != me) return err(1, "单词不存在");
                if (!files.containsKey("file")) return err(1, "没有上传文件");
                pr.addProperty("path", store(files.get("file")));
                pr.addProperty("score", Math.round(Math.max(0, Math.min(100, f(p.get("score"))))));
                pr.addProperty("audio_sec", Math.round(f(p.get("audio_sec"))));
                return ok(obj("path", s(pr, "path")));
            }
            case "words/list": {
                List<JsonElement> l = new ArrayList<>();
                Set<Integer> seen = new HashSet<>();
                for (JsonObject w : myWorks(me))
                    for (JsonObject wc : list(w, "chapters")) {
                        JsonObject c = chapters.get(i(wc, "chapter_id"));
                        if (i(c, "type") == 1) for (JsonObject t : list(chapterData(i(c, "id"), null, me, 0), "data")) if (seen.add(i(t, "id"))) l.add(word(me, t));
                    }
                return ok(page(l, p, 20));
            }
            case "phonetic/list": {
                JsonArray a = new JsonArray();
                for (JsonObject g : list(seed, "phonetics")) {
                    JsonArray c = new JsonArray();
                    for (JsonObject sym : list(g, "childs")) c.add(obj("name", s(sym, "symbol"), "resource_id", i(sym, "resource_id")));
                    a.add(obj("name", s(g, "name"), "childs", c));
                }
                return ok(a);
            }
            case "phonetic/detail": {
                JsonObject sym = symbols.get(num(p.get("resource_id")));
                if (sym == null) return err(1, "音标不存在");
                int cid = i(sym.getAsJsonObject("chapter"), "id");
                JsonArray letters = new JsonArray();
                for (JsonObject t : list(chapterData(cid, null, me, 0), "data"))
                    letters.add(obj("letter", s(t, "word"), "show_word", t.has("show") ? s(t, "show") : s(t, "word"), "phonetic_symbol", s(t, "phonetic_symbol"), "address", s(t, "address")));
                return ok(obj("phonetic_symbol", s(sym, "symbol"), "address", audio("p" + i(sym, "resource_id"), 1), "duration", 1, "explain", s(sym, "explain"),
                        "tip", s(sym, "tip"), "chapter_id", cid, "letters", letters));
            }
            case "service/mall": case "service/list": {
                List<JsonElement> l = new ArrayList<>();
                for (JsonObject sv : services.values()) l.add(service(me, sv, false));
                return ok(page(l, p, 10));
            }
            case "service/book": case "service/detail": {
                JsonObject sv = services.get(id);
                if (sv == null) return err(1, "课程包不存在");
                JsonObject d = service(me, sv, r.equals("service/detail"));
                JsonArray bl = new JsonArray();
                for (int b : ints(sv, "books")) bl.add(bookItem(books.get(b), me));
                d.add("books", bl);
                return ok(d);
            }
            case "order/make": return orderMake(me, prices.get(num(p.get("package_id"))));
            case "order/result": {
                for (JsonObject o : orders)
                    if (i(o, "id") == num(p.get("order_id")) && i(o, "pupil") == me)
                        return ok(obj("id", i(o, "id"), "order_no", s(o, "order_no"), "order_status", i(o, "status")));
                return err(1, "订单不存在");
            }
            case "order/list": {
                List<JsonElement> l = new ArrayList<>();
                for (int k = orders.size() - 1; k >= 0; k--) {
                    JsonObject o = orders.get(k), sv = services.get(i(o, "service_id"));
                    if (i(o, "pupil") != me || i(o, "status") != 1) continue;
                    long end = l(o, "end");
                    l.add(obj("id", i(o, "id"), "service_id", i(sv, "id"), "name", s(sv, "name"), "pic", pic("s" + i(sv, "id")), "order_no", s(o, "order_no"),
                            "amount", s(o, "amount"), "package_type", i(o, "package_type"), "start_time", date("yyyy-MM-dd", l(o, "start")),
                            "end_time", end == 0 ? "" : date("yyyy-MM-dd", end), "month_count", i(o, "month_count"), "is_expired", end != 0 && end < now() ? 1 : 0));
                }
                return ok(page(l, p, 10));
            }
            case "work/index": case "work/uncomplete": {
                JsonArray a = new JsonArray();
                int open = 0;
                for (JsonObject w : myWorks(me)) {
                    JsonObject item = workItem(me, w);
                    if (i(item, "is_received") == 0) open++;
                    a.add(item);
                }
                if (r.equals("work/uncomplete")) return ok(obj("uncomplete_count", open));
                return ok(obj("student_name", s(u, "name"), "uncomplete_count", open, "access_time", now() / 1000, "data", a));
            }
            case "work/audio": {
                JsonObject w = works.get(num(p.get("works_id")));
                if (w == null || !ints(w, "pupils").contains(me)) return err(1, "作业不存在");
                Set<String> audios = new LinkedHashSet<>();
                for (JsonObject wc : list(w, "chapters")) collectAudio(list(chapterData(i(wc, "chapter_id"), null, me, 0), "data"), audios);
                JsonArray a = new JsonArray();
                for (String s : audios) a.add(s);
                return ok(obj("audios", a));
            }
            case "work/rank": {
                int wc = num(p.get("works_chapter_id"));
                if (myWork(me, wc) == null) return err(1, "作业不存在");
                return ok(rank(wc, me));
            }
            case "work/complete": case "my/work": {
                List<JsonElement> l = new ArrayList<>();
                for (JsonObject w : myWorks(me)) {
                    JsonArray ch = new JsonArray();
                    long last = 0;
                    for (JsonObject wc : list(w, "chapters")) {
                        JsonObject sub = latest(me, 0, i(wc, "id")), c = chapters.get(i(wc, "chapter_id"));
                        if (sub == null) continue;
                        last = Math.max(last, l(sub, "time"));
                        JsonObject row = obj("id", i(wc, "id"), "name", s(c, "name"), "score", n(f(sub, "score")), "total_score", n(f(sub, "total_score")),
                                "type", i(c, "type"), "student_score_id", i(sub, "id"));
                        if (r.equals("work/complete"))
                            l.add(add(row, "works_id", i(w, "id"), "chapter_id", i(c, "id"), "cost_time", i(sub, "cost_time"), "praise_count", 0,
                                    "submit_time", date(null, l(sub, "time")), "is_submit", 1));
                        else ch.add(row);
                    }
                    if (last > 0 && r.equals("my/work"))
                        l.add(obj("id", i(w, "id"), "work_name", s(w, "work_name"), "msg", s(w, "msg"), "complete_time", date(null, last), "chapter", ch, "t", last));
                }
                if (r.equals("my/work")) l.sort(Comparator.comparingLong(e -> -l(e.getAsJsonObject(), "t")));
                for (JsonElement e : l) e.getAsJsonObject().remove("t");
                return ok(page(l, p, 10));
            }
            case "my/study": {
                List<JsonElement> l = new ArrayList<>();
                for (int k = subs.size() - 1; k >= 0; k--) {
                    JsonObject sub = subs.get(k), c = chapters.get(i(sub, "chapter_id"));
                    if (i(sub, "pupil") != me || i(sub, "wc") != 0) continue;
                    l.add(obj("id", i(sub, "id"), "works_chapter_id", i(c, "id"), "chapter_name", s(c, "name"), "parent_name", chapterUnit.get(i(c, "id")),
                            "score", n(f(sub, "score")), "total_score", n(f(sub, "total_score")), "chapter_type", i(c, "type"), "type", 1, "submit_time", date(null, l(sub, "time"))));
                }
                l.sort(Comparator.comparing(e -> s(e.getAsJsonObject(), "submit_time"), Comparator.reverseOrder()));
                return ok(page(l, p, 10));
            }
            case "my/time": return ok(obj("week", studyTime(me, 7), "month", studyTime(me, 30)));
            case "my/score": {
                Map<Integer, JsonObject> byType = new java.util.TreeMap<>();
                for (JsonObject sub : subs) {
                    if (i(sub, "pupil") != me) continue;
                    JsonObject c = chapters.get(i(sub, "chapter_id"));
                    JsonObject t = byType.computeIfAbsent(i(c, "type"), k -> obj("resource_type", k, "cost", 0, "count", 0, "rate", 0, "data", new JsonArray()));
                    t.addProperty("cost", i(t, "cost") + i(sub, "cost_time"));
                    t.addProperty("count", i(t, "count") + 1);
                    t.addProperty("rate", f(t, "rate") + (f(sub, "total_score") > 0 ? f(sub, "score") * 100 / f(sub, "total_score") : 0));
                    t.getAsJsonArray("data").add(obj("chapter_name", s(c, "name"), "score", n(f(sub, "score")), "total_score", n(f(sub, "total_score")), "submit_time", date(null, l(sub, "time"))));
                }
                JsonArray a = new JsonArray();
                for (JsonObject t : byType.values())
                    a.add(obj("resource_type", i(t, "resource_type"), "cost_time", (i(t, "cost") + 59) / 60, "count", i(t, "count"),
                            "score_rate", String.format(java.util.Locale.ROOT, "%.1f", f(t, "rate") / i(t, "count")), "data", t.get("data").toString()));
                return ok(a);
            }
            case "ocr": return obj("code", 1, "desc", "文字识别服务不可用", "sid", "");
            default: return err(404, "接口不存在");
        }
    }

    // ---- accounts ----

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
                "expire_time", cur == null || l(cur, "end") == 0 ? "" : date(null, l(cur, "end")), "expired", cur != null && !act ? 1 : 0,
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

    // ---- chapters and submissions ----

    static boolean follow(int type) {
        return type == 1 || type == 2 || type == 12;
    }

    void leaves(List<JsonObject> items, boolean follow, List<JsonObject> out) {
        for (JsonObject s : items)
            if (!list(s, "childs").isEmpty()) leaves(list(s, "childs"), follow, out);
            else if (follow || i(s, "subject_type") != 0) out.add(s);
    }

    List<JsonObject> leaves(JsonObject ch) {
        List<JsonObject> out = new ArrayList<>();
        leaves(list(ch, "subjects"), follow(i(ch, "type")), out);
        return out;
    }

    float total(JsonObject ch) {
        if (follow(i(ch, "type"))) return 100;
        float t = 0;
        for (JsonObject s : leaves(ch)) t += f(s, "score");
        return t;
    }

    static int secs(String text) {
        return Math.max(1, Math.min(20, 1 + text.trim().split("\\s+").length / 2));
    }

    /** The chapter as ChapterData; with a submission, each answered subject carries it under "answered". */
    JsonObject chapterData(int cid, JsonObject sub, int me, int wc) {
        JsonObject ch = chapters.get(cid);
        int type = i(ch, "type");
        Map<String, Integer> redo = new HashMap<>();
        int times = 0;
        for (JsonObject x : subs)
            if (sub != null && i(x, "pupil") == me && i(x, "wc") == wc && i(x, "chapter_id") == cid) {
                times++;
                for (String k : x.getAsJsonObject("answers").keySet()) redo.merge(k, 1, Integer::sum);
            }
        JsonArray data = new JsonArray();
        int play = 0;
        for (JsonObject s : list(ch, "subjects")) {
            JsonObject t = tree(s, follow(type), sub, redo);
            play += i(t, "duration");
            data.add(t);
        }
        boolean open = wc > 0 && open(works.get(i(wchapters.get(wc), "work")));
        return obj("type", type, "count", leaves(ch).size(), "total_score", n(total(ch)), "data", data, "tape_redo_off", 0, "read_aloud_play_time", play,
                "read_aloud_record_time", play * 3 / 2 + 2, "works_chapter_id", wc > 0 ? wc : cid, "works_student_score_id", sub == null || wc == 0 ? 0 : i(sub, "id"),
                "redo_total", times, "deadline", open ? 1 : 0, "notice", open ? "作业截止后可查看参考答案和解析" : "", "answered", sub == null ? 0 : 1,
                "score", sub == null ? 0 : n(f(sub, "score")), "cost_time", sub == null ? 0 : i(sub, "cost_time"), "read_type", sub == null ? 0 : i(sub, "read_type"));
    }

    JsonObject tree(JsonObject s, boolean follow, JsonObject sub, Map<String, Integer> redo) {
        JsonObject t = s.deepCopy();
        int id = i(s, "id");
        if (t.has("audio")) {
            JsonObject a = t.getAsJsonObject("audio");
            add(a, "subject_id", id, "address", audio("s" + id, secs(s(a, "text"))));
        }
        if (follow) {
            int sec = t.has("word") ? 2 : secs(s(t, "sentence"));
            add(t, "duration", sec, "address", audio("s" + id, sec), "score", 100);
            if (t.has("word")) t.addProperty("pic", pic("w" + id));
        }
        if (t.has("childs")) {
            JsonArray c = new JsonArray();
            for (JsonObject x : list(s, "childs")) c.add(tree(x, follow, sub, redo));
            t.add("childs", c);
        }
        JsonElement a = sub == null ? null : sub.getAsJsonObject("answers").get("" + id);
        if (a != null) t.add("answered", add(a.getAsJsonObject().deepCopy(), "redo_total", redo.getOrDefault("" + id, 1)));
        return t;
    }

    JsonObject newSub(int me, int cid, int wc, long time, int cost, int readType) {
        JsonObject sub = obj("id", ++nextId, "pupil", me, "chapter_id", cid, "wc", wc, "time", time, "cost_time", cost, "read_type", readType, "answers", new JsonObject());
        subs.add(sub);
        return sub;
    }

    /** Grades the given answers into the submission: choice, judge and fill-in against the key, spoken ones by the app's own score. */
    void save(JsonObject sub, JsonObject given) {
        JsonObject ch = chapters.get(i(sub, "chapter_id")), ans = sub.getAsJsonObject("answers");
        boolean follow = follow(i(ch, "type"));
        float sum = 0;
        List<JsonObject> leaves = leaves(ch);
        for (JsonObject s : leaves) {
            String id = "" + i(s, "id");
            JsonElement ge = given.get(id);
            if (ge != null && ge.isJsonObject()) {
                JsonObject g = ge.getAsJsonObject();
                int st = i(s, "subject_type");
                float max = follow ? 100 : f(s, "score"), sc;
                boolean key = !follow && st >= 1 && st <= 4 && s.has("answer"), checked = true;
                if (key) sc = max * right(st, s(s, "answer"), s(g, "answer"));
                else if (!blank(s(g, "score"))) sc = Math.max(0, Math.min(max, f(g, "score")));
                else {
                    sc = 0;
                    checked = false;
                }
                ans.add(id, obj("subject_id", i(s, "id"), "answer", s(g, "answer"), "path", s(g, "path"), "audio_sec", Math.round(f(g, "audio_sec")),
                        "score", n(sc), "is_checked", checked ? 1 : 0, "check_rs", sc >= max * (key ? 1 : 0.6f) && checked ? 1 : 0));
            }
            if (ans.has(id)) sum += f(ans.getAsJsonObject(id), "score");
        }
        add(sub, "score", n(follow ? sum / Math.max(1, leaves.size()) : sum), "total_score", n(total(ch)));
    }

    static float right(int st, String key, String given) {
        if (blank(given)) return 0;
        if (st == 2) {
            char[] a = key.trim().toUpperCase().toCharArray(), b = given.trim().toUpperCase().toCharArray();
            java.util.Arrays.sort(a);
            java.util.Arrays.sort(b);
            return java.util.Arrays.equals(a, b) ? 1 : 0;
        }
        if (st != 4) return key.trim().equalsIgnoreCase(given.trim()) ? 1 : 0;
        String[] k = key.split("\\|"), g = given.split("\\|", -1);
        int ok = 0;
        for (int j = 0; j < k.length && j < g.length; j++)
            for (String v : k[j].split("/")) if (v.trim().equalsIgnoreCase(g[j].trim())) {
                ok++;
                break;
            }
        return (float) ok / k.length;
    }

    JsonObject submit(int me, String r, JsonObject body) {
        JsonObject given = body.has("answer") && body.get("answer").isJsonObject() ? body.getAsJsonObject("answer") : new JsonObject();
        if (given.size() == 0) return err(1, "没有作答内容");
        int cost = i(body, "cost_time"), rt = i(body, "read_type"), wc = 0, cid;
        JsonObject sub = null;
        if (r.equals("book/submit")) {
            cid = i(body, "chapter_id");
            if (!chapters.containsKey(cid)) return err(1, "章节不存在");
            JsonObject gate = gate(me, cid, 0);
            if (gate != null) return gate;
        } else {
            wc = i(body, "works_chapter_id");
            JsonObject w = myWork(me, wc);
            if (w == null) return err(1, "作业不存在");
            cid = i(wchapters.get(wc), "chapter_id");
            if (r.equals("work/wordssubmit")) {
                sub = sub(me, i(body, "works_student_score_id"));
                if (sub == null || i(sub, "wc") != wc) return err(1, "记录不存在");
                add(sub, "time", now(), "cost_time", cost);
            } else if (!open(w) && latest(me, 0, wc) != null) return err(1, "作业已截止，不能重做");
        }
        if (sub == null) sub = newSub(me, cid, wc, now(), cost, rt);
        save(sub, given);
        return ok(obj("works_chapter_id", wc > 0 ? wc : cid, "student_score_id", i(sub, "id"), "score", n(f(sub, "score")),
                "total_score", n(f(sub, "total_score")), "cost_time", i(sub, "cost_time")));
    }

    JsonObject sub(int me, int id) {
        for (JsonObject s : subs) if (i(s, "id") == id && i(s, "pupil") == me) return s;
        return null;
    }

    JsonObject latest(int me, int cid, int wc) {
        JsonObject best = null;
        for (JsonObject s : subs)
            if (i(s, "pupil") == me && i(s, "wc") == wc && (wc > 0 || i(s, "chapter_id") == cid) && (best == null || l(s, "time") >= l(best, "time")))
                best = s;
        return best;
    }

    void collectAudio(List<JsonObject> trees, Set<String> out) {
        for (JsonObject t : trees) {
            if (t.has("audio")) out.add(s(t.getAsJsonObject("audio"), "address"));
            if (t.has("address")) out.add(s(t, "address"));
            collectAudio(list(t, "childs"), out);
        }
    }

    JsonObject word(int me, JsonObject t) {
        JsonObject pr = practice.get(me + ":" + i(t, "id"));
        if (pr == null) {
            pr = obj("id", ++nextId, "pupil", me, "path", "", "score", 0, "answer", "");
            for (JsonObject s : subs)
                if (i(s, "pupil") == me && s.getAsJsonObject("answers").has("" + i(t, "id"))) {
                    JsonObject a = s.getAsJsonObject("answers").getAsJsonObject("" + i(t, "id"));
                    add(pr, "path", s(a, "path"), "score", Math.round(f(a, "score")));
                }
            practice.put(me + ":" + i(t, "id"), pr);
            practiceIds.put(i(pr, "id"), pr);
        }
        return obj("id", i(t, "id"), "word", s(t, "word"), "interpretation", s(t, "interpretation"), "pic", s(t, "pic"), "address", s(t, "address"),
                "example", s(t, "example"), "phonetic_symbol", s(t, "phonetic_symbol"), "score", 100, "duration", i(t, "duration"),
                "answered", obj("id", i(pr, "id"), "path", s(pr, "path"), "score", i(pr, "score"), "answer", s(pr, "answer")));
    }

    // ---- homework ----

    List<JsonObject> myWorks(int me) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : works.values()) if (ints(w, "pupils").contains(me)) l.add(0, w);
        return l;
    }

    JsonObject myWork(int me, int wc) {
        JsonObject c = wchapters.get(wc), w = c == null ? null : works.get(i(c, "work"));
        return w != null && ints(w, "pupils").contains(me) ? w : null;
    }

    long deadline(JsonObject w) {
        return t0 + i(w, "deadline_days") * DAY;
    }

    boolean open(JsonObject w) {
        return now() < deadline(w);
    }

    JsonObject workItem(int me, JsonObject w) {
        JsonArray ch = new JsonArray();
        boolean done = true;
        for (JsonObject wc : list(w, "chapters")) {
            JsonObject c = chapters.get(i(wc, "chapter_id")), sub = latest(me, 0, i(wc, "id"));
            done &= sub != null;
            ch.add(obj("id", i(wc, "id"), "chapter_id", i(c, "id"), "name", s(c, "name"), "type", i(c, "type"), "total_score", n(total(c)),
                    "score", sub == null ? 0 : n(f(sub, "score")), "submit_time", sub == null ? "" : date(null, l(sub, "time")), "is_submit", sub == null ? 0 : 1));
        }
        long left = Math.abs(deadline(w) - now()) / 60000;
        String span = left >= 1440 ? left / 1440 + "天" + left % 1440 / 60 + "小时" : left / 60 + "小时" + left % 60 + "分钟";
        JsonObject b = books.get(i(w, "book_id"));
        return obj("id", i(w, "id"), "book_id", i(b, "id"), "book_name", s(b, "book_name"), "book_pic", pic("b" + i(b, "id")), "work_name", s(w, "work_name"),
                "msg", s(w, "msg"), "create_time", date(null, t0 + i(w, "created_days") * DAY), "deadline", date(null, deadline(w)),
                "expired", open(w) ? "0" : "1", "expired_time", span, "is_received", done ? 1 : 0, "chapter", ch);
    }

    JsonArray rank(int wc, int me) {
        Map<Integer, JsonObject> best = new HashMap<>();
        for (JsonObject s : subs)
            if (i(s, "wc") == wc) {
                JsonObject b = best.get(i(s, "pupil"));
                if (b == null || f(s, "score") > f(b, "score")) best.put(i(s, "pupil"), s);
            }
        List<JsonObject> l = new ArrayList<>(best.values());
        l.sort(Comparator.comparingDouble((JsonObject s) -> -f(s, "score")).thenComparingLong(s -> l(s, "time")));
        JsonArray a = new JsonArray();
        for (int k = 0; k < l.size(); k++) {
            JsonObject s = l.get(k), u = pupils.get(i(s, "pupil"));
            a.add(obj("rank", k + 1, "id", i(s, "id"), "student_id", i(u, "id"), "header", header(u), "name", s(u, "name"), "submit_time", date(null, l(s, "time")),
                    "total_score", n(f(s, "total_score")), "score", n(f(s, "score")), "me", i(u, "id") == me ? 1 : 0, "praise_count", 0, "praised", 0));
        }
        return a;
    }

    JsonObject studyTime(int me, int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, 1 - days);
        JsonArray cost = new JsonArray();
        int total = 0;
        for (int d = 0; d < days; d++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            long from = c.getTimeInMillis(), to = from + DAY;
            int sec = 0;
            for (JsonObject s : subs) if (i(s, "pupil") == me && l(s, "time") >= from && l(s, "time") < to) sec += i(s, "cost_time");
            total += (sec + 59) / 60;
            cost.add(obj("submit_time", date("MM-dd", from), "cost_time", (sec + 59) / 60));
        }
        return obj("total_cost", total, "cost", cost);
    }

    // ---- pages ----

    static String helpPage() {
        return page("帮助", "<h3>如何登录？</h3><p>使用老师发给你的账号和密码登录，第一次登录请修改密码。</p>"
                + "<h3>如何做作业？</h3><p>在“作业”页点开作业，逐个完成章节；跟读时请在安静的地方，靠近话筒说话。</p>"
                + "<h3>课程包</h3><p>部分书籍属于课程包，可免费领取或试用，试用结束后可购买。</p>"
                + "<h3>成绩</h3><p>“成绩”页可查看学习时长、作业记录和学习记录。</p>");
    }

    synchronized String historyPage(Map<String, String> p) {
        Integer me = tokens.get(p.get("token"));
        if (me == null) return page("历史记录", "<p>登录已失效，请重新登录。</p>");
        int wc = num(p.get("subject_chapter_id"));
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (JsonObject s : subs) {
            if (i(s, "pupil") != me || (i(s, "wc") != wc && !(i(s, "wc") == 0 && i(s, "chapter_id") == wc))) continue;
            b.append("<h3>第").append(++n).append("次 ").append(date(null, l(s, "time"))).append(" 得分 ").append(fmt(f(s, "score"))).append("/")
                    .append(fmt(f(s, "total_score"))).append("</h3><ul>");
            for (JsonObject leaf : leaves(chapters.get(i(s, "chapter_id")))) {
                JsonObject a = s.getAsJsonObject("answers").getAsJsonObject("" + i(leaf, "id"));
                if (a == null) continue;
                String text = leaf.has("word") ? s(leaf, "word") : leaf.has("sentence") ? s(leaf, "sentence") : s(leaf, "stem");
                b.append("<li>").append(esc(text)).append("：").append(esc(s(a, "answer"))).append(" ").append(fmt(f(a, "score"))).append("分");
                if (!s(a, "path").isEmpty()) b.append(" <audio controls src=\"").append(esc(s(a, "path"))).append("\"></audio>");
                b.append("</li>");
            }
            b.append("</ul>");
        }
        return page("历史记录", n == 0 ? "<p>还没有提交记录。</p>" : b.toString());
    }

    synchronized String sharePage(Map<String, String> p) {
        for (JsonObject s : subs)
            if (i(s, "id") == num(p.get("student_score_id")))
                return page("作业成绩", "<p>" + esc(s(pupils.get(i(s, "pupil")), "name")) + " 完成了《" + esc(s(chapters.get(i(s, "chapter_id")), "name"))
                        + "》，得分 " + fmt(f(s, "score")) + "/" + fmt(f(s, "total_score")) + "。</p>");
        return page("作业成绩", "<p>一起来练习英语吧！</p>");
    }

    synchronized String rankPage(Map<String, String> p) {
        StringBuilder b = new StringBuilder("<ol>");
        for (JsonElement e : rank(num(p.get("works_chapter_id")), 0)) {
            JsonObject r = e.getAsJsonObject();
            b.append("<li>").append(esc(s(r, "name"))).append(" ").append(s(r, "score")).append("分</li>");
        }
        return page("排行榜", b.append("</ol>").toString());
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title><script>function pauseAudio(){var a=document.getElementsByTagName('audio');for(var i=0;i<a.length;i++)a[i].pause();}</script>"
                + "</head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    // ---- helpers ----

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

    static long now() {
        return System.currentTimeMillis();
    }

    static String date(String pattern, long t) {
        return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern).format(new Date(t));
    }

    static JsonObject page(List<JsonElement> all, Map<String, String> p, int per) {
        int pg = Math.max(1, num(p.get("page"))), total = all.size();
        return obj("pagination", obj("current_page", pg, "per_page", per, "total", total, "total_pages", (total + per - 1) / per),
                "data", array(all.subList(Math.min(total, (pg - 1) * per), Math.min(total, pg * per))));
    }

    static JsonArray array(List<JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) a.add(e);
        return a;
    }

    static JsonObject env(int errno, String msg, JsonElement data) {
        return obj("errno", errno, "errmsg", msg, "data", data == null ? JsonNull.INSTANCE : data);
    }

    static JsonObject ok(JsonElement data) {
        return env(0, "ok", data);
    }

    static JsonObject err(int errno, String msg) {
        return env(errno, msg, null);
    }

    static JsonObject obj(Object... kv) {
        return add(new JsonObject(), kv);
    }

    static JsonObject add(JsonObject o, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            o.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** A score as a JSON number: whole values without ".0", others to two places. */
    static Number n(double d) {
        double r = Math.round(d * 100) / 100.0;
        return r == Math.rint(r) ? (Number) (long) r : (Number) r;
    }

    static String fmt(double d) {
        return n(d).toString();
    }

    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsJsonObject());
        return l;
    }

    static List<Integer> ints(JsonObject o, String k) {
        List<Integer> l = new ArrayList<>();
        for (JsonElement x : o.getAsJsonArray(k)) l.add(x.getAsInt());
        return l;
    }

    static int i(JsonObject o, String k) {
        return (int) f(o, k);
    }

    static long l(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static float f(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? 0 : f(e.getAsString());
    }

    static float f(String s) {
        try {
            return s == null ? 0 : Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int num(String s) {
        return (int) f(s);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
