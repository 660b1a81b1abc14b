// Part of the stand-in for the shop's server (stubs/server, see README): not the real server.
package standin;

import static standin.Store.objects;
import static standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Bounty tasks (seed bounty.json). Entries ("reward_joins") move from 0 joined to 2 under
 * review on submit; seeded ones show the later states (3 reviewed, 4 rejected, 5 paid, 6 restart,
 * 7 ended). Review runs 3 days after a submit, a resubmit 7 days after a review.
 */
public class BountyActions implements Actions {
    private static final long REVIEW_SECONDS = 3 * 86400, RESUBMIT_SECONDS = 7 * 86400;

    public String answer(Request r) throws Exception {
        if (!"RewardTaskAction".equals(r.actionKey) || r.action == null) return null;
        Store s = r.store;
        String seller = r.str("seller_id");
        switch (r.action) {
            case "get_reward_task_list": {
                List<JsonObject> tasks = objects(s.list("reward_tasks"));
                final boolean hot = !"2".equals(r.str("order"));
                tasks.sort((a, b) -> hot ? Double.compare(b.get("hots").getAsDouble(), a.get("hots").getAsDouble())
                        : b.get("open_date").getAsString().compareTo(a.get("open_date").getAsString()));
                JsonArray out = new JsonArray();
                for (JsonObject t : tasks) out.add(task(s, t, seller));
                return Reply.ok(Store.page(out, r.integer("curPage", 1), r.integer("pageSize", 10)));
            }
            case "get_task_Info": {
                JsonObject entry = find(s.list("reward_joins"), r.str("detail_id"));
                JsonObject t = find(s.list("reward_tasks"), entry != null ? str(entry, "t_id") : r.str("t_id"));
                if (t == null) return fail("任务不存在");
                JsonObject out = task(s, t, seller);
                JsonObject last = null;
                for (JsonObject e : entries(s, str(t, "id"), seller)) last = e;
                out.add("last_did", last == null ? JsonNull.INSTANCE : last.get("id"));
                JsonObject shown = entry != null ? entry : last;
                out.addProperty("d_id", shown == null ? "" : str(shown, "id"));
                out.addProperty("task_state", shown != null ? shown.get("state").getAsInt() : t.get("state").getAsInt() == 1 ? 7 : 8);
                return Reply.ok(out);
            }
            case "join_reward_task": {
                JsonObject t = find(s.list("reward_tasks"), r.str("t_id"));
                if (seller.isEmpty() || seller.equals("0")) return fail("请先登录");
                if (t == null) return fail("任务不存在");
                if (t.get("state").getAsInt() == 1) return fail("任务已结束");
                if (entries(s, str(t, "id"), null).size() >= t.get("total").getAsInt()) return fail("名额已满");
                if (t.get("t_type").getAsInt() == 0 && !entries(s, str(t, "id"), seller).isEmpty()) return fail("您已参与过该任务");
                JsonArray joins = s.list("reward_joins");
                long id = 100;
                for (JsonObject e : objects(joins)) id = Math.max(id, e.get("id").getAsLong());
                JsonObject e = new JsonObject();
                e.addProperty("id", id + 1);
                e.add("t_id", t.get("id"));
                e.addProperty("seller_id", seller);
                e.addProperty("state", 0);
                e.addProperty("open_date", now());
                for (String k : new String[]{"submit_date", "review_date", "close_date"}) e.add(k, JsonNull.INSTANCE);
                e.addProperty("submit_content", "");
                e.addProperty("review_content", "");
                e.add("imgstr", new JsonArray());
                joins.add(e);
                return Reply.ok(e.get("id"));
            }
            case "get_task_detail_Info": {
                JsonObject e = find(s.list("reward_joins"), r.str("detail_id"));
                if (e == null) return fail("任务记录不存在");
                JsonObject t = find(s.list("reward_tasks"), str(e, "t_id"));
                JsonObject out = e.deepCopy();
                for (String k : new String[]{"min_num_img", "img_count", "input_visible", "text_title", "remark", "amount", "title"})
                    out.add(k, t.get(k));
                times(out, e);
                return Reply.ok(out);
            }
            case "submit_task": {
                JsonObject e = find(s.list("reward_joins"), r.str("detail_id"));
                if (e == null || !str(e, "seller_id").equals(seller) || !str(e, "t_id").equals(r.str("t_id")))
                    return fail("任务记录不存在");
                int state = e.get("state").getAsInt();
                if (state != 0 && state != 1 && state != 4 && state != 6) return fail("任务已提交");
                JsonObject t = find(s.list("reward_tasks"), r.str("t_id"));
                JsonArray images = new JsonParser().parse(r.str("imglist")).getAsJsonArray();
                if (images.size() < t.get("min_num_img").getAsInt()) return fail("图片数量不足");
                JsonArray urls = new JsonArray();
                for (JsonElement i : images) {
                    JsonObject img = i.getAsJsonObject();
                    if (!img.has("imgstr") || img.get("imgstr").isJsonNull()) return fail("图片读取失败");
                    String name = "bounty_" + str(e, "id") + "_" + urls.size() + "_" + str(img, "imgname");
                    s.object("reward_uploads").add(name, img.get("imgstr"));
                    JsonObject url = new JsonObject();
                    url.addProperty("img_url", "$server/img/" + name);
                    urls.add(url);
                }
                e.add("imgstr", urls);
                e.addProperty("submit_content", r.str("content"));
                e.addProperty("submit_date", now());
                e.addProperty("state", 2);
                JsonObject reply = Reply.envelope("0000", "提交成功，请等待审核");
                reply.add("Data", e.get("id"));
                return reply.toString();
            }
            case "get_task_join_list": {
                JsonArray out = new JsonArray();
                for (JsonObject e : entries(s, r.str("t_id"), null)) {
                    JsonObject p = null;
                    for (JsonElement o : out)
                        if (str(o.getAsJsonObject(), "id").equals(str(e, "seller_id"))) p = o.getAsJsonObject();
                    if (p == null) {
                        JsonObject profile = sellerOf(s, str(e, "seller_id"));
                        p = new JsonObject();
                        p.addProperty("id", str(e, "seller_id"));
                        p.addProperty("logo", profile == null ? "" : str(profile, "logo_url"));
                        p.addProperty("nick_name", profile == null || str(profile, "seller_name").isEmpty() ? "用户" + str(e, "seller_id") : str(profile, "seller_name"));
                        p.add("join_date", e.get("open_date"));
                        p.addProperty("join_count", 0);
                        p.addProperty("total", 0.0);
                        out.add(p);
                    }
                    p.addProperty("join_count", p.get("join_count").getAsInt() + 1);
                    if (e.get("state").getAsInt() == 5)
                        p.addProperty("total", p.get("total").getAsDouble() + find(s.list("reward_tasks"), str(e, "t_id")).get("amount").getAsDouble());
                }
                return Reply.ok(out);
            }
            case "get_task_record_list": {
                JsonArray out = new JsonArray();
                List<JsonObject> mine = entries(s, null, seller);
                for (int i = mine.size() - 1; i >= 0; i--) {
                    JsonObject e = mine.get(i), t = find(s.list("reward_tasks"), str(e, "t_id"));
                    JsonObject rec = new JsonObject();
                    for (String k : new String[]{"icon", "title", "amount", "t_type", "end_time"}) rec.add(k, t.get(k));
                    for (String k : new String[]{"id", "state", "open_date", "close_date"}) rec.add(k, e.get(k));
                    rec.add("review_end_date", e.get("review_date"));
                    int n = 0;
                    for (JsonObject o : mine) if (str(o, "t_id").equals(str(e, "t_id")) && o.get("id").getAsLong() <= e.get("id").getAsLong()) n++;
                    rec.addProperty("join_count", n);
                    times(rec, e);
                    out.add(rec);
                }
                return Reply.ok(out);
            }
            default:
                return null;
        }
    }

    /** A refusal; it carries an empty Data, which the join screen reads before the Code. */
    private static String fail(String message) {
        JsonObject o = Reply.envelope("0001", message);
        o.addProperty("Data", "");
        return o.toString();
    }

    /** A task as the lists show it, with its participants and this seller's part in it. */
    private static JsonObject task(Store s, JsonObject t, String seller) {
        JsonObject out = t.deepCopy();
        List<JsonObject> all = entries(s, str(t, "id"), null), mine = entries(s, str(t, "id"), seller);
        JsonArray logos = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject p = sellerOf(s, str(all.get(i), "seller_id"));
            if (p == null || str(p, "logo_url").isEmpty()) continue;
            JsonObject logo = new JsonObject();
            logo.addProperty("logo", str(p, "logo_url"));
            logos.add(logo);
        }
        int received = 0;
        for (JsonObject e : mine) if (e.get("state").getAsInt() == 5) received++;
        out.addProperty("join_count", all.size());
        out.add("join_detail", logos);
        out.addProperty("join_state", mine.size());
        out.addProperty("receive_state", received);
        out.addProperty("surplus_number", Math.max(0, t.get("total").getAsInt() - all.size()));
        return out;
    }

    /** Seconds left to review (state 2) and to resubmit (states 4, 6), from the entry's dates. */
    private static void times(JsonObject out, JsonObject e) throws Exception {
        int state = e.get("state").getAsInt();
        out.addProperty("last_review_time", state == 2 ? left(str(e, "submit_date"), REVIEW_SECONDS) : 0);
        out.addProperty("last_submit_time", state == 4 || state == 6 ? left(str(e, "review_date"), RESUBMIT_SECONDS) : 0);
    }

    private static long left(String from, long seconds) throws Exception {
        long end = format().parse(from).getTime() / 1000 + seconds;
        return Math.max(0, end - System.currentTimeMillis() / 1000);
    }

    /** Entries of a task (null: any), of a seller (null: anyone), oldest first. */
    private static List<JsonObject> entries(Store s, String taskId, String seller) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : objects(s.list("reward_joins")))
            if ((taskId == null || str(e, "t_id").equals(taskId)) && (seller == null || str(e, "seller_id").equals(seller))) out.add(e);
        return out;
    }

    private static JsonObject sellerOf(Store s, String id) {
        for (JsonObject p : objects(s.list("sellers"))) if (str(p, "seller_id").equals(id)) return p;
        return null;
    }

    private static JsonObject find(JsonArray rows, String id) {
        for (JsonObject o : objects(rows)) if (str(o, "id").equals(id)) return o;
        return null;
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    private static String now() {
        return format().format(new Date());
    }
}
