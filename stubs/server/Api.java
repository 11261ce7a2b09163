// Part of the stand-in for the app's own server: the api/stu/ endpoints, each worked out over the data in Store and Study.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import static server.Js.*;

class Api extends Study {
    Api(JsonObject seed, String base, Path uploads) {
        super(seed, base, uploads);
    }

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
                return ok(obj("path", store(files.get("file")).substring(base.length())));
            }
            case "words/submit": {
                JsonObject pr = practiceIds.get(num(p.get("answer_id")));
                if (pr == null || i(pr, "pupil") != me) return err(1, "单词不存在");
                if (!files.containsKey("file")) return err(1, "没有上传文件");
                pr.addProperty("path", store(files.get("file")));
                pr.addProperty("score", Math.round(Math.max(0, Math.min(100, f(p.get("score"))))));
                add(pr, "audio_sec", Math.round(f(p.get("audio_sec"))), "time", now());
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
}
