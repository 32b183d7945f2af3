/*
 * Stand-in shop server (not part of the app): the browse area's endpoints — banner ads, hot and
 * recommended goods, the self-run shop, the food-type tree, the farm and station list with
 * distance, coupons and rating, districts, the goods list with its filters, the weather, and the
 * 帮扶专区 page. Read from the catalog seed (shops, food_types, goods, coupons) and seed-browse.json
 * (ads, districts with their weather, poverty_shops: the shops of the 帮扶专区).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class BrowseApi {

    static void register(ShopServer s) {
        Store st = s.store;
        s.on("ad/list", req -> st.where("ads", a -> str(a, "type").equals(req.get("type").isEmpty() ? "0" : req.get("type"))));
        s.on("goods-food/selling-hot-list", req -> req.page(goodsRows(st, bySales(st.where("goods", g -> str(g, "is_hot").equals("1"))))));
        s.on("goods-food/recommend-list", req -> req.page(goodsRows(st, bySales(st.where("goods", g -> str(g, "is_recommend").equals("1"))))));
        s.on("goods-food/list", req -> req.page(goodsRows(st, st.where("goods", g ->
                str(g, "name").contains(req.get("name").trim())
                        && matches(g, "shop_id", req.get("shop_id"))
                        && matches(g, "level_two_id", req.get("level_two_id"))
                        && matches(g, "level_three_id", req.get("level_three_id"))
                        && matches(g, "varieties", req.get("varieties"))))));
        s.on("shop/self-shop", req -> {
            JsonObject shop = st.find("shops", "is_self", "1");
            if (shop == null) {
                return null;
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", str(shop, "id"));
            out.addProperty("name", str(shop, "name"));
            out.addProperty("logo", str(shop, "logo"));
            out.addProperty("scores", str(shop, "scores"));
            out.addProperty("total", str(shop, "sales"));
            out.addProperty("foods_num", String.valueOf(st.where("goods", g -> str(g, "shop_id").equals(str(shop, "id"))).size()));
            return out;
        });
        s.on("food-type/childrens", req -> sons(st, "0"));
        s.on("user/district-list", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : st.all("districts")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(d, "id"));
                o.addProperty("value", str(d, "value"));
                out.add(o);
            }
            return out;
        });
        s.on("shop/list", req -> shopList(st, req));
        s.on("site/weather", req -> {
            double lng = number(req.need("lng", "缺少经纬度"));
            double lat = number(req.need("lat", "缺少经纬度"));
            JsonObject near = null;
            for (JsonObject d : st.all("districts")) {
                if (near == null || metres(lng, lat, d) < metres(lng, lat, near)) {
                    near = d;
                }
            }
            if (near == null) {
                throw new ShopServer.ApiError("暂无天气");
            }
            JsonObject out = new JsonObject();
            out.add("now", near.get("now"));
            return out;
        });
        s.on("/web/poverty.html", req -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>帮扶专区</title></head><body>");
            for (JsonObject p : st.all("poverty_shops")) {
                JsonObject shop = st.byId("shops", str(p, "shop_id"));
                if (shop == null) {
                    continue;
                }
                html.append("<h3><a href=\"").append(s.base).append("/web/shop.html?id=").append(str(shop, "id"))
                        .append("\">").append(str(shop, "name")).append("</a></h3><ul>");
                for (JsonElement g : st.where("goods", g -> str(g, "shop_id").equals(str(shop, "id")))) {
                    JsonObject goods = g.getAsJsonObject();
                    html.append("<li><a href=\"").append(s.base).append("/web/goods.html?id=").append(str(goods, "id"))
                            .append("\">").append(str(goods, "name")).append(" ￥").append(str(goods, "price"))
                            .append("/").append(str(goods, "unit")).append("</a></li>");
                }
                html.append("</ul>");
            }
            return html.append("</body></html>").toString();
        });
    }

    /** Farms (type 0) or stations (type 1), by name and district, nearest first when a position is given. */
    private static Object shopList(Store st, ShopServer.Req req) {
        String type = req.get("type");
        String name = req.get("name").trim();
        String area = req.get("area").trim();
        JsonObject district = area.isEmpty() ? null : st.find("districts", "value", area);
        boolean located = !req.get("lng").trim().isEmpty() && !req.get("lat").trim().isEmpty();
        double lng = located ? number(req.get("lng")) : 0;
        double lat = located ? number(req.get("lat")) : 0;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject shop : st.all("shops")) {
            if ((!type.isEmpty() && !str(shop, "type").equals(type)) || !str(shop, "name").contains(name)
                    || (!area.isEmpty() && (district == null || !str(shop, "district_id").equals(str(district, "id"))))) {
                continue;
            }
            String id = str(shop, "id");
            JsonObject o = new JsonObject();
            o.addProperty("shop_id", id);
            o.addProperty("role", str(shop, "role").equals("0") ? "驿站" : "种植大户");
            for (String f : new String[]{"name", "logo", "address", "phone", "scores", "sales", "is_self", "recom", "min_food_buy_price"}) {
                o.addProperty(f, str(shop, f));
            }
            o.add("logistic_rule", shop.has("logistic_rule") ? shop.get("logistic_rule") : new JsonObject());
            o.addProperty("distance", located ? String.valueOf(Math.round(metres(lng, lat, shop))) : "0");
            JsonArray goods = bySales(st.where("goods", g -> str(g, "shop_id").equals(id)));
            o.addProperty("foods_num", String.valueOf(goods.size()));
            JsonArray selling = new JsonArray();
            for (int i = 0; i < Math.min(3, goods.size()); i++) {
                JsonObject g = goods.get(i).getAsJsonObject();
                JsonObject f = new JsonObject();
                for (String k : new String[]{"id", "pic", "price", "unit"}) {
                    f.addProperty(k, str(g, k));
                }
                selling.add(f);
            }
            o.add("selling_food_lists", selling);
            JsonArray coupons = new JsonArray();
            for (JsonElement c : st.where("coupons", c -> str(c, "shop_id").equals(id) && str(c, "end_data").compareTo(today) >= 0)) {
                JsonObject coupon = new JsonObject();
                for (String k : new String[]{"id", "code", "full_money", "discount_money", "end_data"}) {
                    coupon.addProperty(k, str(c.getAsJsonObject(), k));
                }
                coupons.add(coupon);
            }
            o.add("coupon", coupons);
            rows.add(o);
        }
        if (located) {
            rows.sort(Comparator.comparingDouble(o -> Double.parseDouble(o.get("distance").getAsString())));
        }
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return req.page(out);
    }

    /** The food types under a parent, each with its sons; a type's attr offers the varieties of its goods. */
    private static JsonArray sons(Store st, String parent) {
        JsonArray out = new JsonArray();
        for (JsonObject t : st.all("food_types")) {
            if (!str(t, "parent_id").equals(parent)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", str(t, "id"));
            o.addProperty("name", str(t, "name"));
            o.addProperty("pic", str(t, "pic"));
            o.add("sons", sons(st, str(t, "id")));
            Set<String> varieties = new LinkedHashSet<>();
            for (JsonObject g : st.all("goods")) {
                if (str(g, "level_three_id").equals(str(t, "id")) && !str(g, "varieties").isEmpty()) {
                    varieties.add(str(g, "varieties"));
                }
            }
            JsonArray attr = new JsonArray();
            if (!varieties.isEmpty()) {
                JsonObject a = new JsonObject();
                a.addProperty("id", str(t, "id"));
                a.addProperty("name", "品种");
                a.addProperty("select", "名字");
                JsonArray option = new JsonArray();
                varieties.forEach(option::add);
                a.add("option", option);
                attr.add(a);
            }
            o.add("attr", attr);
            out.add(o);
        }
        return out;
    }

    /** Goods as the lists show them: with the sales as total and the shop's minimum order and first fee. */
    private static JsonArray goodsRows(Store st, JsonArray goods) {
        JsonArray out = new JsonArray();
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "shop_id", "name", "pic", "price", "unit", "from_place", "is_local_food",
                    "level_two_id", "level_three_id", "varieties"}) {
                o.addProperty(k, str(g, k));
            }
            o.addProperty("total", str(g, "sales"));
            JsonObject shop = st.byId("shops", str(g, "shop_id"));
            o.addProperty("min_food_buy_price", shop == null ? "" : str(shop, "min_food_buy_price"));
            o.addProperty("first_fee", shop == null || !shop.has("logistic_rule") ? ""
                    : str(shop.getAsJsonObject("logistic_rule"), "first_fee"));
            out.add(o);
        }
        return out;
    }

    private static JsonArray bySales(JsonArray goods) {
        List<JsonObject> list = new ArrayList<>();
        goods.forEach(g -> list.add(g.getAsJsonObject()));
        list.sort(Comparator.comparingDouble((JsonObject g) -> number(str(g, "sales"))).reversed());
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** An empty filter matches every row. */
    private static boolean matches(JsonObject row, String key, String value) {
        return value.trim().isEmpty() || str(row, key).equals(value.trim());
    }

    /** Great-circle distance in metres from (lng, lat) to a row's lng/lat. */
    private static double metres(double lng, double lat, JsonObject row) {
        double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(number(str(row, "lat")));
        double dLat = lat2 - lat1, dLng = Math.toRadians(number(str(row, "lng")) - lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static String str(JsonElement o, String key) {
        return str(o.getAsJsonObject(), key);
    }
}
