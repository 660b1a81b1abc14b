// Part of the stand-in for the shop's server (stubs/server, see README): not the real server.
package standin;

import static standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The seller's goods on sale (page, state, sort, batch, share price) and the shop's orders (seed: shop.json). */
public class ShopActions implements Actions {

    public String answer(Request r) {
        if (r.actionKey == null) {
            if (r.path.equals("/api/orders")) return orders(r);
            if (r.path.equals("/finish_order/service")) return setOrder(r, "1", "1", "2", "5");
            return null;
        }
        JsonArray goods = r.store.list("shop_goods");
        String seller = r.str("seller_id");
        switch (r.action == null ? "" : r.action) {
            case "getgood_seller": {
                JsonArray rows = new JsonArray();
                for (JsonElement e : goods) {
                    JsonObject g = e.getAsJsonObject();
                    if (mine(g, seller) && str(g, "state").equals(r.str("state")) && str(g, "name").contains(r.str("keyword")))
                        rows.add(g);
                }
                return ok(Store.page(rows, r.integer("dataFrom", 1), r.integer("dataLength", 10)));
            }
            case "setgood_pricestate": {
                int i = index(goods, seller, r.str("goods_id"));
                if (i < 0) return message("数据错误");
                if (r.str("state").equals("1")) goods.remove(i);
                else {
                    JsonObject g = goods.get(i).getAsJsonObject();
                    g.addProperty("state", r.str("state"));
                    // a price edit lists the goods' new selling price in products
                    for (JsonElement p : r.body.getAsJsonArray("products"))
                        g.addProperty("sell_price", String.format("%.2f", p.getAsJsonObject().get("sell_price").getAsDouble()));
                }
                return ok(null);
            }
            case "get_share_price": {
                int i = index(goods, seller, r.str("goods_id"));
                return i < 0 ? message("数据错误") : ok(goods.get(i).getAsJsonObject().get("sell_price"));
            }
            case "goods_sort": {
                // the listed goods take the places they held, in the order given
                JsonArray ids = r.body.getAsJsonArray("goods");
                java.util.List<Integer> places = new java.util.ArrayList<>();
                for (JsonElement id : ids) places.add(index(goods, seller, id.getAsString()));
                if (places.contains(-1)) return Reply.fail("商品不存在");
                JsonArray moved = new JsonArray();
                for (int p : places) moved.add(goods.get(p));
                java.util.Collections.sort(places);
                for (int k = 0; k < places.size(); k++) goods.set(places.get(k), moved.get(k));
                return Reply.ok();
            }
            case "one_key": {
                if (r.integer("state", 0) == 0) return null; // putting on sale is PickActions'
                // the listed goods, or all goods on sale when none are listed: 1 delete, 2 off sale, 99 recommend
                java.util.Set<String> ids = new java.util.HashSet<>();
                for (JsonElement id : r.body.getAsJsonArray("goods")) ids.add(id.getAsString());
                JsonArray picked = new JsonArray();
                for (JsonElement e : goods) {
                    JsonObject g = e.getAsJsonObject();
                    if (mine(g, seller) && str(g, "state").equals("0") && (ids.isEmpty() || ids.contains(str(g, "id"))))
                        picked.add(g);
                }
                if (picked.size() == 0) return Reply.fail("请先选择商品");
                int state = r.integer("state", 0);
                if (state != 1 && state != 2 && state != 99) return Reply.fail("数据错误");
                JsonArray front = new JsonArray();
                for (JsonElement e : picked) {
                    JsonObject g = e.getAsJsonObject();
                    if (state == 2) g.addProperty("state", "2");
                    else goods.remove(g);
                    if (state == 99) {
                        g.addProperty("recommend", "1");
                        front.add(g);
                    }
                }
                if (state == 99) {
                    front.addAll(goods);
                    replace(goods, front);
                }
                return Reply.ok();
            }
            case "cancelorder_info":
                return setOrder(r, "0", "0", "1", "3");
            default:
                return null;
        }
    }

    /** The seller's orders that are not cancelled (only the one with order_no when it is given), newest first, by page. */
    private String orders(Request r) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : r.store.list("shop_orders")) {
            JsonObject o = e.getAsJsonObject();
            String status = str(o, "status");
            if (mine(o, r.str("seller_id")) && !status.equals("3") && !status.equals("4")
                    && (r.str("order_no").isEmpty() || str(o, "order_no").equals(r.str("order_no")))) rows.add(o);
        }
        return ok(Store.page(rows, r.integer("dataFrom", 1), r.integer("dataLength", 10)));
    }

    /** Moves the seller's order with this pay_orderid from the given pay/distribution/status to the new status. */
    private String setOrder(Request r, String pay, String sent, String status, String to) {
        for (JsonElement e : r.store.list("shop_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (mine(o, r.str("seller_id")) && str(o, "zpay_orderid").equals(r.str("pay_orderid"))) {
                if (!str(o, "pay_status").equals(pay) || !str(o, "distribution_status").equals(sent) || !str(o, "status").equals(status))
                    return message("数据错误");
                o.addProperty("status", to);
                return ok(null);
            }
        }
        return message("数据错误");
    }

    private static void replace(JsonArray target, JsonArray items) {
        while (target.size() > 0) target.remove(0);
        target.addAll(items);
    }

    private static int index(JsonArray goods, String seller, String id) {
        for (int i = 0; i < goods.size(); i++) {
            JsonObject g = goods.get(i).getAsJsonObject();
            if (mine(g, seller) && str(g, "id").equals(id)) return i;
        }
        return -1;
    }

    private static boolean mine(JsonObject o, String seller) {
        return str(o, "seller_id").equals(seller);
    }

    /** The shop screens read Message "成功" as success. */
    private static String ok(JsonElement data) {
        JsonObject o = Reply.envelope("0000", "成功");
        if (data != null) o.add("Data", data);
        return o.toString();
    }

    private static String message(String text) {
        return Reply.envelope("0001", text).toString();
    }
}
