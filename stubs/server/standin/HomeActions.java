// Part of the stand-in for the shop's server (stubs/server, see README): not the real server.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Login, adverts, activity pings, red packets, wallet, shop status, friends, sign-in, goods show-models (seed: home.json). */
public class HomeActions implements Actions {

    public String answer(Request r) {
        Store s = r.store;
        if (r.actionKey == null) {
            return r.path.startsWith("/login_") ? login(r, s) : null;
        }
        String seller = r.str("seller_id").isEmpty() ? r.str("user_id") : r.str("seller_id");
        switch (r.action == null ? "" : r.action) {
            case "get_advertising":
                return Reply.ok(r.integer("is_home", 0) == 1 ? s.list("home_adverts") : new JsonArray());
            case "get_wealth_detail_task": {
                JsonObject t = new JsonObject();
                t.addProperty("wealthTask_id", r.str("wealthTask_id"));
                t.addProperty("is_finished", find(s.list("wealth_done"), seller, r.str("wealthTask_id")) != null ? "1" : "0");
                JsonArray out = new JsonArray();
                out.add(t);
                return Reply.ok(out);
            }
            case "login_activity": {
                JsonObject row = new JsonObject();
                row.addProperty("user_id", seller);
                row.addProperty("activity_id", r.str("activity_id"));
                s.list("activity_logins").add(row);
                return Reply.ok();
            }
            case "get_redall": {
                int[] n = new int[3];
                for (JsonElement e : s.list("red_packets")) {
                    JsonObject p = e.getAsJsonObject();
                    if (p.get("user_id").getAsString().equals(seller)) n[p.get("state").getAsInt()]++;
                }
                JsonObject d = new JsonObject();
                d.addProperty("no_open", String.valueOf(n[0]));
                d.addProperty("open_num", String.valueOf(n[1]));
                d.addProperty("overdue_num", String.valueOf(n[2]));
                return Reply.ok(d);
            }
            case "get_my_wallet": {
                JsonObject u = FoundationActions.seller(s, seller);
                if (u == null) return Reply.fail("请先登录");
                JsonObject d = new JsonObject();
                for (String k : new String[]{"balance_amount", "no_settlement_amount", "can_total_amount", "gold_amount"}) d.add(k, u.get(k));
                return Reply.ok(d);
            }
            case "get_shops_details": {
                JsonObject auth = find(s.list("shop_auths"), r.str("shops_id"), null);
                return auth == null ? Reply.ok(new com.google.gson.JsonPrimitive("")) : Reply.ok(auth);
            }
            case "seller_get_1downsellers": {
                JsonArray out = new JsonArray();
                for (JsonElement e : s.list("friends"))
                    if (e.getAsJsonObject().get("parent_id").getAsString().equals(seller)) out.add(e);
                return out.size() == 0 ? Reply.fail("暂无好友") : Reply.ok(out);
            }
            case "signin_seller_in": {
                JsonObject u = null;
                for (JsonElement e : s.list("sellers"))
                    if (e.getAsJsonObject().get("mobile").getAsString().equals(r.str("mobile"))) u = e.getAsJsonObject();
                if (u == null) return Reply.fail("请先登录");
                if (u.get("sign_statu").getAsString().equals("1")) return Reply.fail("今天已签到");
                int score = s.object("sign_rule").get("signin_score").getAsInt();
                u.addProperty("sign_statu", "1");
                u.addProperty("sign_time", String.valueOf(u.get("sign_time").getAsInt() + 1));
                u.addProperty("score", String.valueOf(u.get("score").getAsInt() + score));
                JsonObject d = new JsonObject();
                d.addProperty("signin_score", String.valueOf(score));
                return Reply.ok(d);
            }
            case "get_good_showmodel": {
                JsonObject g = good(s, r.str("good_id"));
                if (g == null) return Reply.fail("商品不存在");
                JsonObject d = new JsonObject();
                d.add("good_type", g.get("good_type"));
                d.add("good_model", g);
                return Reply.ok(d);
            }
            case "get_play_earn_info": {
                JsonObject p = null;
                for (JsonElement e : s.list("play_earn"))
                    if (e.getAsJsonObject().get("pid").getAsString().equals(r.str("pid"))) p = e.getAsJsonObject().deepCopy();
                if (p == null) return Reply.fail("活动已结束");
                if (p.has("good_id")) p.add("model", good(s, p.get("good_id").getAsString()));
                return Reply.ok(p);
            }
            case "get_play_earn_info_type": {
                JsonElement t = s.object("play_earn_types").get(r.str("pid"));
                return t == null ? Reply.fail("活动已结束") : Reply.ok(t);
            }
            default:
                return null;
        }
    }

    /** Mobile and password against the accounts; Data is the seller's profile with its id and type. */
    private static String login(Request r, Store s) {
        for (JsonElement e : s.list("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("mobile").getAsString().equals(r.str("mobile")) || !a.get("password").getAsString().equals(r.str("password")))
                continue;
            JsonObject u = FoundationActions.seller(s, a.get("seller_id").getAsString()).deepCopy();
            u.add("id", a.get("seller_id"));
            u.add("dt_seller_type", a.get("dt_seller_type"));
            u.add("is_pass", a.get("is_pass"));
            return Reply.ok(u);
        }
        return Reply.fail("手机号或密码错误");
    }

    /** The row of list whose seller_id is id (and whose wealthTask_id is task, if given). */
    private static JsonObject find(JsonArray list, String id, String task) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("seller_id").getAsString().equals(id) && (task == null || o.get("wealthTask_id").getAsString().equals(task)))
                return o;
        }
        return null;
    }

    private static JsonObject good(Store s, String id) {
        for (JsonElement e : s.list("show_goods"))
            if (e.getAsJsonObject().get("good_id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }
}
