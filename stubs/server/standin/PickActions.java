// Part of the stand-in for the shop's server (stubs/server, see README): not the real server.
package standin;

import static standin.Store.objects;
import static standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Pick-goods categories, adverts, child categories, the category goods (page, sort, filter),
 * the goods search (name or child category), the one-key put-on-sale, which adds the goods to the
 * seller's "shop_goods" (seed: pick.json), and the seller's shop pricing settings ("shop_pricing",
 * seed: shop.json).
 */
public class PickActions implements Actions {

    public String answer(Request r) {
        Store s = r.store;
        switch (r.action == null ? "" : r.action) {
            case "get_category":
                return ok(s.list("pick_categories"));
            case "get_category_all": {
                JsonArray rows = new JsonArray();
                for (JsonObject c : objects(s.list("pick_categories"))) {
                    if (str(c, "id").equals("0")) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("category_id", Integer.parseInt(str(c, "id")));
                    row.add("name", c.get("name"));
                    rows.add(row);
                }
                return ok(rows);
            }
            case "get_category_children_all":
                return ok(withPid(s.list("pick_child_categories"), r.str("pid")));
            case "get_category_advertisement": {
                JsonArray rows = new JsonArray();
                for (JsonElement e : withPid(s.list("pick_category_adverts"), r.str("pid"))) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    JsonObject good = good(s, str(row, "goods_id"));
                    row.add("model", good == null ? new JsonPrimitive("") : model(s, good, r.str("seller_id")));
                    rows.add(row);
                }
                return ok(rows);
            }
            case "get_advertising": {
                if (r.str("position_id").isEmpty()) return null;
                JsonArray rows = new JsonArray();
                for (JsonObject a : objects(s.list("pick_adverts")))
                    if (str(a, "position_id").equals(r.str("position_id"))) rows.add(a);
                return ok(rows);
            }
            case "get_classgoods":
                return classGoods(r);
            case "one_key":
                return r.integer("state", -1) == 0 ? putOnSale(r) : null;
            case "search_goods": {
                JsonArray rows = new JsonArray();
                for (JsonObject g : objects(s.list("pick_goods")))
                    if (r.str("brand_id").isEmpty() ? str(g, "good_name").contains(r.str("search")) : r.str("brand_id").equals(str(g, "comid")))
                        rows.add(row(s, g, r.str("seller_id")));
                return ok(rows);
            }
            case "get_shop_pricing": {
                for (JsonObject p : objects(s.list("shop_pricing")))
                    if (str(p, "seller_id").equals(r.str("seller_id"))) return ok(p);
                return Reply.fail("暂无定价策略");
            }
            default:
                return null;
        }
    }

    /** Goods of the parent category ("0": all), child categories, price and profit bounds; sorted; one page. */
    private static String classGoods(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        String parent = r.str("parentid");
        JsonArray comid = r.body.has("comid") ? r.body.getAsJsonArray("comid") : new JsonArray();
        for (JsonObject g : objects(r.store.list("pick_goods"))) {
            if (!parent.equals("0") && !parent.equals(str(g, "category"))) continue;
            if (comid.size() > 0 && !comid.contains(g.get("comid"))) continue;
            if (!r.str("minprice").isEmpty() && num(g, "sell_price") < Double.parseDouble(r.str("minprice"))) continue;
            if (!r.str("maxprice").isEmpty() && num(g, "sell_price") > Double.parseDouble(r.str("maxprice"))) continue;
            if (!r.str("profits").isEmpty() && num(g, "avg_profits") < Double.parseDouble(r.str("profits"))) continue;
            rows.add(row(r.store, g, r.str("seller_id")));
        }
        switch (r.integer("sort", 0)) {
            case 1: rows.sort(Comparator.comparingDouble((JsonObject g) -> num(g, "sell_num")).reversed()); break;
            case 3: rows.sort(Comparator.comparingDouble(g -> num(g, "sell_price"))); break;
            case 4: rows.sort(Comparator.comparingDouble((JsonObject g) -> num(g, "sell_price")).reversed()); break;
            case 5: rows.sort(Comparator.comparingDouble((JsonObject g) -> num(g, "avg_profits")).reversed()); break;
            default: break;
        }
        JsonArray all = new JsonArray();
        for (JsonObject g : rows) all.add(g);
        return ok(Store.page(all, r.integer("offset", 1), r.integer("rows", 10)));
    }

    /** Adds the listed goods (none listed: all of the parent category) to the seller's shop, marked up as asked. */
    private static String putOnSale(Request r) {
        String seller = r.str("seller_id");
        if (FoundationActions.seller(r.store, seller) == null) return Reply.fail("卖家不存在");
        JsonArray ids = r.body.getAsJsonArray("goods");
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject g : objects(r.store.list("pick_goods"))) {
            boolean inParent = r.str("parentid").equals("0") || r.str("parentid").equals(str(g, "category"));
            if (ids.size() == 0 ? inParent : ids.contains(new JsonPrimitive(Long.parseLong(str(g, "good_id")))))
                picked.add(g);
        }
        if (picked.size() == 0 || picked.size() < ids.size()) return Reply.fail("商品不存在");
        JsonArray shop = r.store.list("shop_goods");
        JsonArray added = new JsonArray();
        for (JsonObject g : picked) {
            if (!shopId(r.store, g, seller).isEmpty()) continue;
            double add = r.str("profit_value").isEmpty() ? 0 : Double.parseDouble(r.str("profit_value"));
            double price = num(g, "sell_price");
            double markup = r.str("profit_type").equals("2") ? price * add / 100 : add;
            if (!r.str("sell_price").isEmpty()) markup = Double.parseDouble(r.str("sell_price")) - price;
            JsonObject o = new JsonObject();
            int id = 4000;
            for (JsonObject row : objects(shop)) id = Math.max(id, Integer.parseInt(str(row, "id")));
            o.addProperty("id", String.valueOf(id + 1));
            o.addProperty("seller_id", seller);
            o.addProperty("copy_good_id", str(g, "good_id"));
            o.add("img", g.get("img_url"));
            o.add("name", g.get("good_name"));
            o.addProperty("profit", String.format("%.2f", num(g, "avg_profits") + markup));
            o.add("market_price", g.get("market_price"));
            o.addProperty("sell_price", String.format("%.2f", price + markup));
            o.add("store_nums", g.get("good_store"));
            o.add("sku", g.get("sku_nums"));
            o.add("min_sell", g.get("sell_price"));
            o.add("min_profit", g.get("avg_profits"));
            o.addProperty("sellnum", "0");
            o.add("commend_id", g.get("good_id"));
            o.addProperty("price_type", r.str("profit_type").isEmpty() ? "0" : r.str("profit_type"));
            for (String k : new String[] {"zis_special_price", "zbegin_date", "zend_date", "is_xg", "xg_begindate", "xg_enddate", "is_virtual"})
                if (g.has(k)) o.add(k, g.get(k));
            if (!o.has("zis_special_price")) o.addProperty("zis_special_price", "0");
            o.addProperty("state", "0");
            o.addProperty("recommend", "0");
            shop.add(o);
            added.add(o);
        }
        return ok(added);
    }

    /** A goods row as get_classgoods answers it; onseller and goods_bid from the seller's shop. */
    private static JsonObject row(Store s, JsonObject g, String seller) {
        JsonObject o = g.deepCopy();
        o.addProperty("good_no", "G" + str(g, "good_id"));
        o.addProperty("is_gold", "0");
        o.addProperty("cash_back", "0.00");
        for (String k : new String[] {"zis_special_price", "is_xg", "is_virtual"})
            if (!o.has(k)) o.addProperty(k, "0");
        String bid = shopId(s, g, seller);
        o.addProperty("onseller", bid.isEmpty() ? "false" : "true");
        o.addProperty("goods_bid", bid);
        return o;
    }

    /** The banner's goods model, with the types the classify screen reads. */
    private static JsonObject model(Store s, JsonObject g, String seller) {
        JsonObject o = row(s, g, seller);
        o.addProperty("onseller", o.get("onseller").getAsString().equals("true"));
        for (String k : new String[] {"zbegin_date", "zend_date", "xg_begindate", "xg_enddate"})
            if (!o.has(k)) o.addProperty(k, "");
        return o;
    }

    /** Id of this goods in the seller's shop (on sale), or "". */
    private static String shopId(Store s, JsonObject g, String seller) {
        for (JsonObject o : objects(s.list("shop_goods")))
            if (str(o, "seller_id").equals(seller) && str(o, "copy_good_id").equals(str(g, "good_id")) && str(o, "state").equals("0"))
                return str(o, "id");
        return "";
    }

    private static JsonObject good(Store s, String id) {
        for (JsonObject g : objects(s.list("pick_goods")))
            if (str(g, "good_id").equals(id)) return g;
        return null;
    }

    private static JsonArray withPid(JsonArray all, String pid) {
        JsonArray rows = new JsonArray();
        for (JsonObject o : objects(all))
            if (str(o, "pid").equals(pid)) rows.add(o);
        return rows;
    }

    private static double num(JsonObject o, String key) {
        return Double.parseDouble(str(o, key));
    }

    /** The pick screens read Message "成功" (and Code "0000") as success. */
    private static String ok(JsonElement data) {
        JsonObject o = Reply.envelope("0000", "成功");
        if (data != null) o.add("Data", data);
        return o.toString();
    }
}
