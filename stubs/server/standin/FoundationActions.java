// Part of the stand-in for the shop's server (stubs/server, see README): not the real server.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** Seller profile, config URLs, vendor text, ad coupon and the log uploads. */
public class FoundationActions implements Actions {

    public String answer(Request r) {
        if (r.actionKey == null) {
            if (r.path.equals("/config/get_url")) return config(r);
            if (r.path.equals("/log/upload"))
                return r.body.get("data") != null && r.body.get("data").isJsonArray()
                        ? keep(r, "logs", r.body.getAsJsonArray("data")) : Reply.fail("no data");
            return null;
        }
        switch (r.action == null ? "" : r.action) {
            case "seller_basic_info":
                JsonObject s = seller(r.store, r.str("seller_id"));
                return s == null ? Reply.fail("卖家不存在") : Reply.ok(s);
            case "seller_set_infologs":
                return r.body.get("content") != null && r.body.get("content").isJsonArray()
                        ? keep(r, "infologs", r.body.getAsJsonArray("content")) : Reply.fail("no content");
            case "get_vendor":
                return vendor(r);
            case "AddCoupons":
                return addCoupon(r);
            case "upload_annualmeeting_log":
                return writeLog(r);
            case "share_bounty": case "share_qzone": case "share_success": case "share_complete": case "share_callback":
                r.store.list("share_reports").add(r.body.deepCopy());
                return Reply.ok();
            case "check_version":
                r.store.list("versions_reported").add(r.body.get("version_code"));
                return Reply.ok();
            case "check_update":
                JsonObject latest = r.store.object("app_version");
                return r.integer("version_code", 0) < latest.get("version_code").getAsInt()
                        ? Reply.ok(latest) : Reply.fail("已是最新版本");
            default:
                return null;
        }
    }

    /** The seller with this id in "sellers", or null. */
    public static JsonObject seller(Store store, String id) {
        for (JsonElement e : store.list("sellers"))
            if (e.getAsJsonObject().get("seller_id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** Plain text, not JSON: the app keeps the text before the first '{' as the URL. */
    private static String config(Request r) {
        JsonElement v = r.store.object("config").get(r.str("key"));
        return v == null ? Reply.fail("no such key") : v.getAsString();
    }

    private static String keep(Request r, String list, JsonArray rows) {
        JsonArray all = r.store.list(list);
        for (JsonElement row : rows) {
            JsonObject o = row.isJsonObject() ? row.getAsJsonObject().deepCopy() : new JsonObject();
            if (!row.isJsonObject()) o.add("value", row);
            if (r.body.has("seller_id")) o.add("seller_id", r.body.get("seller_id"));
            all.add(o);
        }
        return Reply.ok(new JsonPrimitive(all.size()));
    }

    private static String vendor(Request r) {
        JsonObject s = seller(r.store, r.str("seller_id"));
        JsonObject v = r.store.object("vendor").deepCopy();
        String shop = s == null || s.get("shop_name").getAsString().isEmpty() ? "本店" : s.get("shop_name").getAsString();
        v.addProperty("text", v.get("text").getAsString().replace("{shop}", shop));
        return Reply.ok(v);
    }

    /** One ad coupon per seller; the count shows in the seller's profile. */
    private static String addCoupon(Request r) {
        JsonObject s = seller(r.store, r.str("seller_id"));
        if (s == null) return Reply.fail("请先登录");
        JsonArray coupons = r.store.list("coupons");
        for (JsonElement e : coupons)
            if (e.getAsJsonObject().get("seller_id").getAsString().equals(r.str("seller_id")))
                return Reply.fail("已领取过优惠券");
        JsonObject c = r.store.object("ad_coupon").deepCopy();
        c.addProperty("seller_id", r.str("seller_id"));
        coupons.add(c);
        int count = s.get("coupons_count").getAsInt() + 1;
        s.addProperty("coupons_count", String.valueOf(count));
        return Reply.ok(new JsonPrimitive(String.valueOf(count)), "已领取" + c.get("amount").getAsString() + "元优惠券");
    }

    private static String writeLog(Request r) {
        if (r.str("logname").isEmpty()) return Reply.fail("no log name");
        JsonObject log = new JsonObject();
        log.addProperty("seller_id", r.str("seller_id"));
        log.addProperty("logname", r.str("logname"));
        log.addProperty("logdata", r.str("logdata"));
        r.store.list("annualmeeting_logs").add(log);
        return Reply.ok();
    }
}
