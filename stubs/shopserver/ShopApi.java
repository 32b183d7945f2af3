/*
 * Stand-in shop server (not part of the app): the shop and goods area. The shop page (menu by the
 * goods' level_name, the user's cart counts, favourite flag, coupons, notice, delivery rule), the
 * cart ("carts": user_id, goods_food_id, shop_id, num), favourites ("collects": user_id,
 * object_type "0" goods / "1" shop, object_id), shop coupons ("coupons") and the ones users claimed
 * ("user_coupons": user_id, coupon_id, used), the goods page, the shop's info page, a shop's chat
 * name by sid "s_<shop id>", and a goods' reviews ("comments": user_id, goods_food_id, score,
 * content, pics, create_time) by tab.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ShopApi {

    static void register(ShopServer s) {
        Store st = s.store;

        s.on("shop/detail", req -> {
            JsonObject user = optionalUser(req);
            JsonObject shop = shop(st, req.get("shop_id"));
            if (req.get("is_view").equals("1")) {
                synchronized (st) {
                    shop.addProperty("view_times", String.valueOf(num(shop, "view_times") + 1));
                }
            }
            JsonArray goods = st.where("goods", g -> str(g, "shop_id").equals(str(shop, "id")));
            Map<String, JsonArray> levels = new LinkedHashMap<>();
            for (JsonElement e : goods) {
                JsonObject g = e.getAsJsonObject();
                JsonObject cart = user == null ? null : cart(st, str(user, "id"), str(g, "id"));
                JsonObject food = new JsonObject();
                food.addProperty("id", str(g, "id"));
                food.addProperty("name", str(g, "name"));
                food.addProperty("pic", str(g, "pic"));
                food.addProperty("price", str(g, "price"));
                food.addProperty("unit", str(g, "unit"));
                food.addProperty("total", str(g, "sales"));
                food.addProperty("evaluate", goodRate(st, str(g, "id")));
                food.addProperty("cart_num", cart == null ? "0" : str(cart, "num"));
                levels.computeIfAbsent(str(g, "level_name"), k -> new JsonArray()).add(food);
            }
            JsonArray levelList = new JsonArray();
            for (Map.Entry<String, JsonArray> level : levels.entrySet()) {
                JsonObject l = new JsonObject();
                l.addProperty("level_name", level.getKey());
                l.add("food_list", level.getValue());
                levelList.add(l);
            }
            JsonArray coupons = new JsonArray();
            for (JsonElement e : shopCoupons(st, str(shop, "id"))) {
                JsonObject c = new JsonObject();
                c.addProperty("full_money", str(e.getAsJsonObject(), "full_money"));
                c.addProperty("discount_money", str(e.getAsJsonObject(), "discount_money"));
                coupons.add(c);
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("content", str(shop, "notice"));
            JsonObject out = new JsonObject();
            out.addProperty("shop_id", str(shop, "id"));
            out.addProperty("name", str(shop, "name"));
            out.addProperty("logo", str(shop, "logo"));
            out.addProperty("role", role(shop));
            out.addProperty("sales", str(shop, "sales"));
            out.addProperty("foods_num", String.valueOf(goods.size()));
            out.addProperty("is_shop_lock", str(shop, "is_shop_lock"));
            out.addProperty("collect", user != null && collect(st, str(user, "id"), "1", str(shop, "id")) != null ? "1" : "0");
            out.addProperty("min_price", str(shop, "min_food_buy_price"));
            out.addProperty("phone", str(shop, "phone"));
            out.add("logistic_rule", shop.has("logistic_rule") ? shop.get("logistic_rule") : new JsonObject());
            out.add("shopNotice", notice);
            out.add("coupon", coupons);
            out.add("level_list", levelList);
            return out;
        });

        s.on("shopping-cart/add-cart", req -> {
            JsonObject user = req.user();
            JsonObject goods = goods(st, req.get("o_goods_food_id"));
            int n = count(req);
            synchronized (st) {
                JsonObject cart = cartRow(st, user, goods);
                cart.addProperty("num", String.valueOf(num(cart, "num") + n));
            }
            return new ShopServer.Said(null, "加入购物车成功");
        });

        s.on("shopping-cart/update-cart", req -> {
            JsonObject user = req.user();
            JsonObject goods = goods(st, req.get("o_goods_food_id"));
            int n = count(req);
            synchronized (st) {
                cartRow(st, user, goods).addProperty("num", String.valueOf(n));
            }
            return new ShopServer.Said(null, "修改成功");
        });

        s.on("shopping-cart/delete-cart", req -> {
            JsonObject user = req.user();
            for (String id : ids(req.get("o_goods_id"))) {
                JsonObject cart = cart(st, str(user, "id"), id);
                if (cart != null) {
                    st.remove("carts", cart);
                }
            }
            return new ShopServer.Said(null, "删除成功");
        });

        s.on("collect/add", req -> {
            JsonObject user = req.user();
            String type = req.need("object_type", "收藏类型有误");
            String id = req.need("object_id", "收藏对象不存在");
            if (type.equals("0")) {
                goods(st, id);
            } else if (type.equals("1")) {
                shop(st, id);
            }
            synchronized (st) {
                if (collect(st, str(user, "id"), type, id) == null) {
                    JsonObject c = new JsonObject();
                    c.addProperty("user_id", str(user, "id"));
                    c.addProperty("object_type", type);
                    c.addProperty("object_id", id);
                    st.insert("collects", c);
                }
            }
            return new ShopServer.Said(null, "收藏成功");
        });

        s.on("collect/del", req -> {
            JsonObject user = req.user();
            String type = req.need("object_type", "收藏类型有误");
            for (String id : ids(req.get("object_id"))) {
                JsonObject c = collect(st, str(user, "id"), type, id);
                if (c != null) {
                    st.remove("collects", c);
                }
            }
            return new ShopServer.Said(null, "取消收藏成功");
        });

        s.on("coupon/get-shop-coupon-list", req -> {
            JsonObject user = optionalUser(req);
            JsonObject shop = shop(st, req.get("shop_id"));
            JsonArray out = new JsonArray();
            for (JsonElement e : shopCoupons(st, str(shop, "id"))) {
                JsonObject c = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                for (String f : new String[]{"id", "code", "full_money", "discount_money", "end_data"}) {
                    row.addProperty(f, str(c, f));
                }
                row.addProperty("is_have", user != null && claimed(st, str(user, "id"), str(c, "id")) != null ? "1" : "0");
                out.add(row);
            }
            return out;
        });

        s.on("coupon/get-coupon", req -> {
            JsonObject user = req.user();
            JsonObject coupon = st.byId("coupons", req.get("coupon_id"));
            if (coupon == null || !str(coupon, "shop_id").equals(req.get("shop_id")) || expired(coupon)) {
                throw new ShopServer.ApiError("优惠券不存在");
            }
            synchronized (st) {
                if (claimed(st, str(user, "id"), str(coupon, "id")) != null) {
                    throw new ShopServer.ApiError("您已领取过该优惠券");
                }
                JsonObject uc = new JsonObject();
                uc.addProperty("user_id", str(user, "id"));
                uc.addProperty("coupon_id", str(coupon, "id"));
                uc.addProperty("used", "0");
                st.insert("user_coupons", uc);
            }
            return new ShopServer.Said(null, "领取成功");
        });

        s.on("goods-food/shop-detail", req -> {
            JsonObject shop = shop(st, req.get("shop_id"));
            JsonArray pics = new JsonArray();
            for (JsonElement e : st.where("goods", g -> str(g, "shop_id").equals(str(shop, "id")))) {
                pics.add(str(e.getAsJsonObject(), "pic"));
            }
            JsonObject out = new JsonObject();
            out.addProperty("name", str(shop, "name"));
            out.addProperty("logo", str(shop, "logo"));
            out.addProperty("main_sale", str(shop, "main_sale"));
            out.addProperty("phone", str(shop, "phone"));
            out.addProperty("view_times", String.valueOf(num(shop, "view_times")));
            out.addProperty("focused", String.valueOf(st.where("collects",
                    c -> str(c, "object_type").equals("1") && str(c, "object_id").equals(str(shop, "id"))).size()));
            out.addProperty("discription", str(shop, "discription"));
            out.addProperty("scores", str(shop, "scores"));
            out.add("discription_pics", shop.has("discription_pics") ? shop.get("discription_pics") : new JsonArray());
            out.add("selling_food_pics", pics);
            return out;
        });

        s.on("goods-food/detail", req -> {
            JsonObject user = optionalUser(req);
            JsonObject g = goods(st, req.get("food_id"));
            JsonObject shop = shop(st, str(g, "shop_id"));
            JsonObject shopInfo = new JsonObject();
            shopInfo.addProperty("shop_id", str(shop, "id"));
            shopInfo.addProperty("name", str(shop, "name"));
            shopInfo.addProperty("role", role(shop));
            shopInfo.addProperty("logo", str(shop, "logo"));
            shopInfo.addProperty("min_price", str(shop, "min_food_buy_price"));
            shopInfo.addProperty("score", str(shop, "scores"));
            shopInfo.addProperty("main_sale", str(shop, "main_sale"));
            JsonObject out = new JsonObject();
            out.addProperty("food_id", str(g, "id"));
            for (String f : new String[]{"name", "pic", "price", "unit", "heavy", "sales", "from_place", "is_local_food",
                    "certificate", "special_service", "describe_html", "discription"}) {
                out.addProperty(f, str(g, f));
            }
            out.addProperty("is_shop_lock", str(shop, "is_shop_lock"));
            out.addProperty("collect", user != null && collect(st, str(user, "id"), "0", str(g, "id")) != null ? "1" : "0");
            out.add("shopInfo", shopInfo);
            for (String f : new String[]{"attr", "banners", "files"}) {
                out.add(f, g.has(f) ? g.get(f) : new JsonArray());
            }
            return out;
        });

        s.on("shop/get-shop-info-by-sid", req -> {
            String sid = req.get("sid");
            JsonObject shop = sid.startsWith("s_") ? st.byId("shops", sid.substring(2)) : null;
            if (shop == null) {
                throw new ShopServer.ApiError("门店不存在");
            }
            JsonObject out = new JsonObject();
            out.addProperty("name", str(shop, "name"));
            out.addProperty("logo", str(shop, "logo"));
            return out;
        });

        s.on("comment/list", req -> {
            String foodId = req.get("food_id");
            String type = req.get("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : st.all("comments")) {
                double score = Double.parseDouble(str(c, "score"));
                boolean keep = str(c, "goods_food_id").equals(foodId) && (type.equals("1") ? score >= 4
                        : type.equals("2") ? score >= 3 && score < 4
                        : type.equals("3") ? score < 3
                        : !type.equals("4") || pics(c).size() > 0);
                if (keep) {
                    rows.add(c);
                }
            }
            rows.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
            JsonObject g = st.byId("goods", foodId);
            JsonArray out = new JsonArray();
            for (JsonObject c : rows) {
                JsonObject goodsFood = new JsonObject();
                goodsFood.addProperty("pic", g == null ? "" : str(g, "pic"));
                JsonObject row = new JsonObject();
                row.addProperty("id", str(c, "id"));
                row.addProperty("score", str(c, "score"));
                row.addProperty("content", str(c, "content"));
                row.addProperty("create_time", str(c, "create_time"));
                row.add("goodsFood", goodsFood);
                row.add("pics", pics(c));
                out.add(row);
            }
            return req.page(out);
        });
    }

    /** The user of the posted token; none when no token is posted. */
    private static JsonObject optionalUser(ShopServer.Req req) throws ShopServer.ApiError {
        return req.get("token").isEmpty() ? null : req.user();
    }

    private static JsonObject shop(Store st, String id) throws ShopServer.ApiError {
        JsonObject shop = st.byId("shops", id);
        if (shop == null) {
            throw new ShopServer.ApiError("店铺不存在");
        }
        return shop;
    }

    private static JsonObject goods(Store st, String id) throws ShopServer.ApiError {
        JsonObject goods = st.byId("goods", id);
        if (goods == null) {
            throw new ShopServer.ApiError("商品不存在");
        }
        return goods;
    }

    /** The shop's role as the app shows it. */
    private static String role(JsonObject shop) {
        return str(shop, "role").equals("0") ? "驿站" : "种植大户";
    }

    /** A posted quantity: a whole number above 0. */
    private static int count(ShopServer.Req req) throws ShopServer.ApiError {
        int n = req.getInt("num", 0);
        if (n <= 0) {
            throw new ShopServer.ApiError("请输入大于零的数量");
        }
        return n;
    }

    private static JsonObject cart(Store st, String userId, String goodsId) {
        for (JsonObject c : st.all("carts")) {
            if (str(c, "user_id").equals(userId) && str(c, "goods_food_id").equals(goodsId)) {
                return c;
            }
        }
        return null;
    }

    /** The user's cart row of the goods, made empty (num 0) when there is none yet. */
    private static JsonObject cartRow(Store st, JsonObject user, JsonObject goods) {
        JsonObject cart = cart(st, str(user, "id"), str(goods, "id"));
        if (cart == null) {
            cart = new JsonObject();
            cart.addProperty("user_id", str(user, "id"));
            cart.addProperty("goods_food_id", str(goods, "id"));
            cart.addProperty("shop_id", str(goods, "shop_id"));
            cart.addProperty("num", "0");
            st.insert("carts", cart);
        }
        return cart;
    }

    private static JsonObject collect(Store st, String userId, String type, String id) {
        for (JsonObject c : st.all("collects")) {
            if (str(c, "user_id").equals(userId) && str(c, "object_type").equals(type) && str(c, "object_id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject claimed(Store st, String userId, String couponId) {
        for (JsonObject c : st.all("user_coupons")) {
            if (str(c, "user_id").equals(userId) && str(c, "coupon_id").equals(couponId)) {
                return c;
            }
        }
        return null;
    }

    /** The shop's coupons that have not ended yet. */
    private static JsonArray shopCoupons(Store st, String shopId) {
        return st.where("coupons", c -> str(c, "shop_id").equals(shopId) && !expired(c));
    }

    private static boolean expired(JsonObject coupon) {
        return str(coupon, "end_data").compareTo(java.time.LocalDate.now().toString()) < 0;
    }

    /** Share of the goods' reviews scored 4 or more, "100%" while it has none. */
    private static String goodRate(Store st, String goodsId) {
        int all = 0;
        int good = 0;
        for (JsonObject c : st.all("comments")) {
            if (str(c, "goods_food_id").equals(goodsId)) {
                all++;
                good += Double.parseDouble(str(c, "score")) >= 4 ? 1 : 0;
            }
        }
        return (all == 0 ? 100 : Math.round(good * 100f / all)) + "%";
    }

    /** A review's pictures as the app reads them: [{"url"}], from urls or {"url"} objects. */
    private static JsonArray pics(JsonObject comment) {
        JsonArray out = new JsonArray();
        if (comment.has("pics") && comment.get("pics").isJsonArray()) {
            for (JsonElement p : comment.getAsJsonArray("pics")) {
                JsonObject pic = new JsonObject();
                pic.addProperty("url", p.isJsonObject() ? str(p.getAsJsonObject(), "url") : p.getAsString());
                out.add(pic);
            }
        }
        return out;
    }

    /** The ids of a posted list "[1,2]" (or a single id). */
    private static List<String> ids(String posted) {
        List<String> out = new ArrayList<>();
        for (String id : posted.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    private static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && !o.get(key).isJsonObject() && !o.get(key).isJsonArray()
                ? o.get(key).getAsString() : "";
    }
}
