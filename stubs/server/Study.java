// Part of the stand-in for the app's own server: chapters as the app reads them, grading and keeping submissions, homework, ranking, study time, and the pages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import static server.Js.*;

abstract class Study extends Store {
    Study(JsonObject seed, String base, Path uploads) {
        super(seed, base, uploads);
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
                for (String k : x.getAsJsonObject("answers").keySet()) redo.merge(k, 1 + tries(x, k).size(), Integer::sum);
            }
        JsonArray data = new JsonArray();
        int play = 0;
        for (JsonObject s : list(ch, "subjects")) {
            JsonObject t = tree(s, type, sub, redo);
            play += i(t, "duration");
            data.add(t);
        }
        boolean open = wc > 0 && open(works.get(i(wchapters.get(wc), "work")));
        return obj("type", type, "count", leaves(ch).size(), "total_score", n(total(ch)), "data", data, "tape_redo_off", 0, "read_aloud_play_time", play,
                "read_aloud_record_time", play * 3 / 2 + 2, "works_chapter_id", wc > 0 ? wc : cid, "works_student_score_id", sub == null || wc == 0 ? 0 : i(sub, "id"),
                "redo_total", times, "deadline", open ? 1 : 0, "notice", open ? "作业截止后可查看参考答案和解析" : "", "answered", sub == null ? 0 : 1,
                "score", sub == null ? 0 : n(f(sub, "score")), "cost_time", sub == null ? 0 : i(sub, "cost_time"), "read_type", sub == null ? 0 : i(sub, "read_type"));
    }

    /** One subject as a ChapterData.Tree: audio, pictures and (in tape tests) the question read-out made on request. */
    JsonObject tree(JsonObject s, int type, JsonObject sub, Map<String, Integer> redo) {
        JsonObject t = s.deepCopy();
        int id = i(s, "id");
        if (t.has("audio")) {
            JsonObject a = t.getAsJsonObject("audio");
            add(a, "subject_id", id, "address", audio("s" + id, secs(s(a, "text"))));
        }
        if (type == 0 && !s(s, "stem").isEmpty() && i(s, "subject_type") >= 1 && i(s, "subject_type") <= 4)
            add(t, "read_path", audio("q" + id, secs(s(s, "stem"))), "read_times", 1);
        if (follow(type)) {
            int sec = t.has("word") ? 2 : secs(s(t, "sentence"));
            add(t, "duration", sec, "address", audio("s" + id, sec), "score", 100);
            if (t.has("word")) t.addProperty("pic", pic("w" + id));
        }
        if (t.has("childs")) {
            JsonArray c = new JsonArray();
            for (JsonObject x : list(s, "childs")) c.add(tree(x, type, sub, redo));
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
                ans.add(id, obj("subject_id", i(s, "id"), "answer", s(g, "answer"), "path", blank(s(g, "path")) || s(g, "path").startsWith("http") ? s(g, "path") : base + s(g, "path"), "audio_sec", Math.round(f(g, "audio_sec")),
                        "score", n(sc), "is_checked", checked ? 1 : 0, "check_rs", sc >= max * (key ? 1 : 0.6f) && checked ? 1 : 0, "time", l(sub, "time")));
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
                // A word sent again is another try of it: its answer so far is kept among its tries.
                if (!sub.has("tries")) sub.add("tries", new JsonObject());
                JsonObject tries = sub.getAsJsonObject("tries"), ans = sub.getAsJsonObject("answers");
                for (String k : given.keySet())
                    if (ans.has(k)) {
                        if (!tries.has(k)) tries.add(k, new JsonArray());
                        tries.getAsJsonArray(k).add(ans.get(k).deepCopy());
                    }
                add(sub, "time", now(), "cost_time", cost);
            } else if (!open(w) && latest(me, 0, wc) != null) return err(1, "作业已截止，不能重做");
        }
        if (sub == null) sub = newSub(me, cid, wc, now(), cost, rt);
        save(sub, given);
        return ok(obj("works_chapter_id", wc > 0 ? wc : cid, "student_score_id", i(sub, "id"), "score", n(f(sub, "score")),
                "total_score", n(f(sub, "total_score")), "cost_time", i(sub, "cost_time")));
    }

    /** A word's earlier tries in a submission, its latest answer aside. */
    static List<JsonObject> tries(JsonObject sub, String k) {
        return list(sub.getAsJsonObject("tries"), k);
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
            if (t.has("read_path")) out.add(s(t, "read_path"));
            if (t.has("address")) out.add(s(t, "address"));
            collectAudio(list(t, "childs"), out);
        }
    }

    /** A practice word with the pupil's latest try: from word practice or from a submitted chapter, whichever is later. */
    JsonObject word(int me, JsonObject t) {
        String id = "" + i(t, "id");
        JsonObject pr = practice.get(me + ":" + id);
        if (pr == null) {
            pr = obj("id", ++nextId, "pupil", me, "path", "", "score", 0, "answer", "", "time", 0);
            practice.put(me + ":" + id, pr);
            practiceIds.put(i(pr, "id"), pr);
        }
        JsonObject last = pr;
        for (JsonObject s : subs)
            if (i(s, "pupil") == me && s.getAsJsonObject("answers").has(id) && l(s, "time") > l(last, "time"))
                last = add(s.getAsJsonObject("answers").getAsJsonObject(id).deepCopy(), "time", l(s, "time"));
        return obj("id", i(t, "id"), "word", s(t, "word"), "interpretation", s(t, "interpretation"), "pic", s(t, "pic"), "address", s(t, "address"),
                "example", s(t, "example"), "phonetic_symbol", s(t, "phonetic_symbol"), "score", 100, "duration", i(t, "duration"),
                "answered", obj("id", i(pr, "id"), "path", s(last, "path"), "score", Math.round(f(last, "score")), "answer", s(last, "answer")));
    }

    // ---- homework ----

    List<JsonObject> myWorks(int me) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : works.values()) if (ints(w, "pupils").contains(me)) l.add(w);
        l.sort(Comparator.comparingInt(w -> -i(w, "created_days")));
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
                "msg", s(w, "msg"), "release_time", date(null, t0 + i(w, "created_days") * DAY), "deadline", date(null, deadline(w)),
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
        return html("帮助", "<h3>如何登录？</h3><p>使用老师发给你的账号和密码登录，第一次登录请修改密码。</p>"
                + "<h3>如何做作业？</h3><p>在“作业”页点开作业，逐个完成章节；跟读时请在安静的地方，靠近话筒说话。</p>"
                + "<h3>课程包</h3><p>部分书籍属于课程包，可免费领取或试用，试用结束后可购买。</p>"
                + "<h3>成绩</h3><p>“成绩”页可查看学习时长、作业记录和学习记录。</p>");
    }

    synchronized String historyPage(Map<String, String> p) {
        Integer me = tokens.get(p.get("token"));
        if (me == null) return html("历史记录", "<p>登录已失效，请重新登录。</p>");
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
                answer(b, esc(text) + "：", a);
            }
            b.append("</ul>");
        }
        // Not a chapter: a subject id, whose tries are listed
        if (n == 0)
            for (JsonObject s : subs) {
                JsonObject a = i(s, "pupil") != me ? null : s.getAsJsonObject("answers").getAsJsonObject("" + wc);
                if (a == null) continue;
                List<JsonObject> all = tries(s, "" + wc);
                all.add(a);
                b.append("<ul>");
                for (JsonObject t : all) answer(b, "第" + ++n + "次 " + date(null, l(t, "time")) + " ", t);
                b.append("</ul>");
            }
        return html("历史记录", n == 0 ? "<p>还没有提交记录。</p>" : b.toString());
    }

    /** One answer as a list item: the given head, what was said or written, its score and its recording. */
    static void answer(StringBuilder b, String head, JsonObject a) {
        b.append("<li>").append(head).append(esc(s(a, "answer"))).append(" ").append(fmt(f(a, "score"))).append("分");
        if (!s(a, "path").isEmpty()) b.append(" <audio controls src=\"").append(esc(s(a, "path"))).append("\"></audio>");
        b.append("</li>");
    }

    synchronized String sharePage(Map<String, String> p) {
        for (JsonObject s : subs)
            if (i(s, "id") == num(p.get("student_score_id")))
                return html("作业成绩", "<p>" + esc(s(pupils.get(i(s, "pupil")), "name")) + " 完成了《" + esc(s(chapters.get(i(s, "chapter_id")), "name"))
                        + "》，得分 " + fmt(f(s, "score")) + "/" + fmt(f(s, "total_score")) + "。</p>");
        return html("作业成绩", "<p>一起来练习英语吧！</p>");
    }

    synchronized String rankPage(Map<String, String> p) {
        StringBuilder b = new StringBuilder("<ol>");
        for (JsonElement e : rank(num(p.get("works_chapter_id")), 0)) {
            JsonObject r = e.getAsJsonObject();
            b.append("<li>").append(esc(s(r, "name"))).append(" ").append(s(r, "score")).append("分</li>");
        }
        return html("排行榜", b.append("</ol>").toString());
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title><script>function pauseAudio(){var a=document.getElementsByTagName('audio');for(var i=0;i<a.length;i++)a[i].pause();}</script>"
                + "</head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }
}
