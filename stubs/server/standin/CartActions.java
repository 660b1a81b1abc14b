// Part of the stand-in for the shop's server (stubs/server, see README): not the real server.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/** Cart, address, discounts, order submit, pay channels and gold-ticket pay data (seed: cart.json). */
public class CartActions implements Actions {

    public String answer(Request r) throws Exception {
        Store s = r.store;
        String user = r.str("user_id").isEmpty() ? r.str("seller_id") : r.str("user_id");
        if (r.action == null) {
            return r.body.has("order") && r.body.has("goods") ? submit(r, s) : null;
        }
        switch (r.action) {
            case "getcart_prostage_info": {
                JsonArray out = new JsonArray();
                for (JsonElement v : s.list("cart_vendors")) {
                    JsonArray rows = rows(s, user, v.getAsJsonObject().get("vendor_id").getAsLong());
                    if (rows.size() == 0) continue;
                    JsonObject group = new JsonObject();
                    group.add("PostageInfo", v);
                    group.add("ProductCartInfo", rows);
                    out.add(group);
                }
                return Reply.ok(out);
            }
            case "getcart_info": {
                JsonArray out = new JsonArray();
                for (JsonElement v : s.list("cart_vendors")) {
                    JsonArray rows = rows(s, user, v.getAsJsonObject().get("vendor_id").getAsLong());
                    if (rows.size() > 0) out.add(rows);
                }
                return Reply.ok(out);
            }
            case "delcart_info": {
                JsonArray ids = r.body.getAsJsonArray("id");
                JsonArray cart = s.list("cart");
                for (int i = cart.size() - 1; i >= 0; i--) {
                    JsonObject row = cart.get(i).getAsJsonObject();
                    if (row.get("user_id").getAsString().equals(user) && ids.contains(row.get("Id"))) cart.remove(i);
                }
                return Reply.ok();
            }
            case "updatecart_num": {
                int number = r.integer("number", 0);
                JsonObject row = find(s.list("cart"), "Id", r.str("id"));
                if (row == null || number < 1) return Reply.fail("购物车商品不存在");
                row.addProperty("number", number);
                return Reply.ok();
            }
            case "getuser_address":
                return Reply.ok(mine(s.list("cart_addresses"), "user_id", user));
            case "add_address": {
                if (r.str("accept_name").isEmpty() || r.str("mobile").isEmpty() || r.str("address").isEmpty())
                    return Reply.fail("请填写收货人、手机号码和详细地址");
                JsonObject a = r.body.deepCopy();
                a.remove("addressAction");
                a.addProperty("id", String.valueOf(s.list("cart_addresses").size() + 1));
                a.addProperty("default", mine(s.list("cart_addresses"), "user_id", user).size() == 0 ? 1 : 0);
                s.list("cart_addresses").add(a);
                return Reply.ok(a);
            }
            case "get_redall": {
                JsonObject wallet = wallet(s, user);
                JsonObject d = new JsonObject();
                d.add("new_balance", wallet.get("new_balance"));
                d.add("virtual_amount", wallet.get("virtual_amount"));
                d.addProperty("coupons_count", unused(s.list("cart_coupons"), user).size());
                d.addProperty("gold_count", unused(s.list("cart_gold_tickets"), user).size());
                StringBuilder vendors = new StringBuilder();
                for (JsonElement v : s.list("cart_vendors")) {
                    if (v.getAsJsonObject().get("invoice").getAsInt() == 1)
                        vendors.append(vendors.length() > 0 ? "," : "").append(v.getAsJsonObject().get("vendor_id").getAsString());
                }
                d.addProperty("vendor_id", vendors.toString());
                // MyselfFragment sends the same request for its red-packet counts: add HomeActions' fields.
                String home = new HomeActions().answer(r);
                JsonElement homeData = home == null ? null : new JsonParser().parse(home).getAsJsonObject().get("Data");
                if (homeData != null && homeData.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : homeData.getAsJsonObject().entrySet()) d.add(e.getKey(), e.getValue());
                }
                return Reply.ok(d);
            }
            case "get_order_coupons": {
                double total = Double.parseDouble(r.str("total_price"));
                JsonArray out = new JsonArray();
                for (JsonElement c : unused(s.list("cart_coupons"), user)) {
                    if (c.getAsJsonObject().get("min_amount").getAsDouble() <= total) out.add(c);
                }
                return Reply.ok(out);
            }
            case "get_gold_tickets":
                return Reply.ok(unused(s.list("cart_gold_tickets"), user));
            case "get_goldsporder_list":
                return Reply.ok(mine(s.list("cart_goldstamp_orders"), "seller_id", user));
            case "get_paychannel_info": {
                JsonObject d = new JsonObject();
                JsonObject pay = s.object("cart_pay");
                d.add("notice", pay.get("notice"));
                JsonArray channels = new JsonArray();
                for (JsonElement c : pay.getAsJsonArray("channels")) {
                    if (c.getAsJsonObject().getAsJsonArray("ordertypes").contains(new JsonPrimitive(r.integer("ordertype", 0))))
                        channels.add(c);
                }
                d.add("PayChannels", channels);
                return Reply.ok(d);
            }
            case "get_goldsporder_payinfo":
            case "Get_GoldSpPay_InfoByJson":
                return payInfo(s, r.str(r.body.has("goldwinOrderId") ? "goldwinOrderId" : "goldstampOrderId"), r.str("payment_id"));
            default:
                return null;
        }
    }

    private static String submit(Request r, Store s) {
        JsonObject order = r.body.getAsJsonObject("order");
        String user = order.get("user_id").getAsString();
        JsonObject pay = r.body.getAsJsonObject("pay");
        JsonObject wallet = wallet(s, user);
        if (r.body.getAsJsonArray("goods").size() == 0) return Reply.fail("没有要提交的商品");
        for (String k : new String[]{"new_balance", "virtual_amount"}) {
            if (pay.has(k) && pay.get(k).getAsDouble() > wallet.get(k).getAsDouble()) return Reply.fail("可用余额不足");
        }
        JsonObject coupon = pay.has("coupon_id") ? find(unused(s.list("cart_coupons"), user), "couponId", pay.get("coupon_id").getAsString()) : null;
        if (pay.has("coupon_id") && coupon == null) return Reply.fail("优惠券不可用");
        JsonArray tickets = pay.has("golden_ticket") ? pay.getAsJsonArray("golden_ticket") : new JsonArray();
        for (JsonElement t : tickets) {
            if (find(unused(s.list("cart_gold_tickets"), user), "gid", t.getAsJsonObject().get("gid").getAsString()) == null)
                return Reply.fail("黄金券不可用");
        }
        for (String k : new String[]{"new_balance", "virtual_amount"}) {
            if (pay.has(k)) wallet.addProperty(k, wallet.get(k).getAsDouble() - pay.get(k).getAsDouble());
        }
        if (coupon != null) coupon.addProperty("used", 1);
        for (JsonElement t : tickets) {
            find(s.list("cart_gold_tickets"), "gid", t.getAsJsonObject().get("gid").getAsString()).addProperty("used", 1);
        }
        JsonArray orders = s.list("cart_orders");
        int n = orders.size() + 1;
        JsonObject saved = r.body.deepCopy();
        saved.addProperty("orderId", String.valueOf(n));
        saved.addProperty("orderNo", "2016" + (100000 + n));
        saved.addProperty("pay_orderId", "P" + (100000 + n));
        saved.addProperty("state", "待付款");
        orders.add(saved);
        // the same order among the seller's own shop orders, where its detail is read by order_no
        JsonObject shop = new JsonObject();
        shop.add("order_no", saved.get("orderNo"));
        shop.add("zpay_orderid", saved.get("pay_orderId"));
        for (String k : new String[]{"seller_id", "user_id"}) shop.addProperty(k, user);
        for (String k : new String[]{"true_name", "accept_name"}) shop.add(k, order.get("accept_name"));
        for (String k : new String[]{"buyertel", "receivetel"}) shop.add(k, order.get("mobile"));
        for (String k : new String[]{"order_amount", "address"}) shop.add(k, order.get(k));
        // unpaid, own order; the address holds the whole text
        String[][] kv = {{"province", ""}, {"city", ""}, {"area", ""}, {"is_handle", ""}, {"status", "1"}, {"pay_status", "0"},
                {"distribution_status", "0"}, {"zusertype", "0"}};
        for (String[] p : kv) shop.addProperty(p[0], p[1]);
        shop.addProperty("create_time", "/Date(" + System.currentTimeMillis() + ")/");
        JsonArray lines = new JsonArray();
        for (JsonElement g : r.body.getAsJsonArray("goods")) {
            JsonObject line = g.getAsJsonObject().deepCopy();
            JsonObject row = find(mine(s.list("cart"), "user_id", user), "goods_id", line.get("goods_id").getAsString());
            for (String k : new String[]{"name", "img"}) line.add(k, row == null ? new JsonPrimitive("") : row.get(k));
            lines.add(line);
        }
        shop.add("goods", lines);
        s.list("shop_orders").add(shop);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"orderId", "orderNo", "pay_orderId"}) d.add(k, saved.get(k));
        return Reply.ok(d);
    }

    private static String payInfo(Store s, String orderId, String paymentId) {
        JsonObject o = find(s.list("cart_goldstamp_orders"), "orderId", orderId);
        if (o == null || o.get("paid").getAsInt() == 1) return Reply.fail("订单不存在或已支付");
        String amount = o.get("amount").getAsString();
        JsonObject d = new JsonObject();
        if (paymentId.equals("9")) {
            String[][] kv = {{"prepayid", "wx" + orderId}, {"appid", "YOUR_WECHAT_APP_ID"}, {"partnerid", "1000"}, {"noncestr", "n" + orderId},
                    {"timestamp", String.valueOf(System.currentTimeMillis() / 1000)}, {"package", "Sign=WXPay"}, {"sign", "sign"}};
            for (String[] p : kv) d.addProperty(p[0], p[1]);
        } else if (paymentId.equals("7")) {
            String[][] kv = {{"_input_charset", "utf-8"}, {"body", o.get("title").getAsString()}, {"notify_url", "/notify"},
                    {"out_trade_no", orderId}, {"partner", "2088"}, {"payment_type", "1"}, {"seller_id", "2088"},
                    {"service", "mobile.securitypay.pay"}, {"subject", o.get("title").getAsString()}, {"total_fee", amount},
                    {"sign", "sign"}, {"sign_type", "RSA"}};
            for (String[] p : kv) d.addProperty(p[0], p[1]);
        } else if (paymentId.equals("16") || paymentId.equals("17")) {
            d.addProperty("yeepayurl", "$server/web/index.html?pay=" + orderId);
            d.addProperty("yeesuccessurl", "$server/web/index.html?paid=" + orderId);
            d.addProperty("yeewebbackurl", "$server/web/index.html?back=" + orderId);
            d.addProperty("mucfcName", paymentId.equals("17") ? "oohua" : "");
            d.addProperty("mucfcUrl", "");
        } else {
            return Reply.fail("不支持的支付方式");
        }
        return Reply.ok(new JsonPrimitive(d.toString()));
    }

    private static JsonArray rows(Store s, String user, long vendor) {
        JsonArray out = new JsonArray();
        for (JsonElement e : mine(s.list("cart"), "user_id", user)) {
            if (e.getAsJsonObject().get("vendor_id").getAsLong() == vendor) out.add(e);
        }
        return out;
    }

    private static JsonArray unused(JsonArray all, String user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : mine(all, "user_id", user)) {
            if (e.getAsJsonObject().get("used").getAsInt() == 0) out.add(e);
        }
        return out;
    }

    private static JsonArray mine(JsonArray all, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) out.add(e);
        }
        return out;
    }

    private static JsonObject find(JsonArray all, String key, String value) {
        JsonArray found = mine(all, key, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static JsonObject wallet(Store s, String user) {
        JsonObject w = s.object("cart_wallets").getAsJsonObject(user);
        if (w == null) {
            w = new JsonObject();
            w.addProperty("new_balance", 0);
            w.addProperty("virtual_amount", 0);
            s.object("cart_wallets").add(user, w);
        }
        return w;
    }
}
