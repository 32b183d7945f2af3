/*
 * Stand-in shop server (not part of the app): the orders area. Shop orders (table "orders", rows
 * in the shape of the app's OrderListInfo.OrderListBean plus user_id) are listed by state tab,
 * cancelled, deleted and received; refunds (table "order_refunds") are priced from the ticked
 * goods and filed; reviews (tables "order_comments" for the order's scores, "comments" for each
 * goods) move the order to 已完成. The logistics web page is a plain page built from the order.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class OrdersApi {

    /** How long an order may stay unpaid before the shop closes it. */
    static final int PAY_SECONDS = 30 * 60;

    /** The tabs of the order list: "state" 0 all, 1 待付款, 2 待收货, 3 待评价. */
    static final List<List<String>> TABS = Arrays.asList(null, Arrays.asList("0"),
            Arrays.asList("1", "2", "3", "4"), Arrays.asList("5"));

    static void register(ShopServer s) {
        s.on("order/new-list", req -> {
            JsonObject user = req.user();
            synchronized (s.store) {
                int tab = req.getInt("state", 0);
                List<String> states = tab > 0 && tab < TABS.size() ? TABS.get(tab) : null;
                List<JsonObject> mine = new ArrayList<>();
                int dfk = 0, dsh = 0, dpj = 0;
                for (JsonObject o : s.store.all("orders")) {
                    if (!str(o, "user_id").equals(str(user, "id"))) {
                        continue;
                    }
                    expire(o);
                    String state = str(o, "state");
                    dfk += TABS.get(1).contains(state) ? 1 : 0;
                    dsh += TABS.get(2).contains(state) ? 1 : 0;
                    dpj += TABS.get(3).contains(state) ? 1 : 0;
                    if (states == null || states.contains(state)) {
                        mine.add(o);
                    }
                }
                mine.sort((a, b) -> {
                    int c = str(b, "create_time").compareTo(str(a, "create_time"));
                    return c != 0 ? c : Integer.compare(num(b, "id"), num(a, "id"));
                });
                JsonArray list = new JsonArray();
                mine.forEach(list::add);
                ShopServer.Paged page = req.page(list);
                JsonObject data = new JsonObject();
                data.addProperty("count_dfk", String.valueOf(dfk));
                data.addProperty("count_dsh", String.valueOf(dsh));
                data.addProperty("count_dpj", String.valueOf(dpj));
                data.add("order_list", (JsonArray) page.data);
                return new ShopServer.Paged(data, page.total);
            }
        });

        s.on("order/cancel", req -> {
            if (req.get("order_type").equals("0")) {
                ShopServer.Endpoint garden = s.endpoints.get("garden-order/cancel");
                if (garden == null) {
                    throw new ShopServer.ApiError("订单不存在");
                }
                return garden.handle(req);
            }
            synchronized (s.store) {
                JsonObject o = order(s, req, "order_id");
                expire(o);
                if (!str(o, "state").equals("0")) {
                    throw new ShopServer.ApiError("订单当前状态不可取消");
                }
                o.addProperty("state", "-1");
                o.addProperty("residual_seconds", "0");
                return new ShopServer.Said(null, "订单已取消");
            }
        });

        s.on("order/del", req -> {
            JsonObject user = req.user();
            if (!req.get("order_type").equals("1")) {
                throw new ShopServer.ApiError("订单类型有误");
            }
            synchronized (s.store) {
                List<JsonObject> gone = new ArrayList<>();
                for (String id : req.get("order_ids").replaceAll("[\\[\\]\"\\s]", "").split(",")) {
                    JsonObject o = s.store.byId("orders", id);
                    if (id.isEmpty() || o == null || !str(o, "user_id").equals(str(user, "id"))) {
                        throw new ShopServer.ApiError("订单不存在");
                    }
                    if (!Arrays.asList("6", "-1", "100").contains(str(o, "state"))) {
                        throw new ShopServer.ApiError("订单当前状态不可删除");
                    }
                    gone.add(o);
                }
                gone.forEach(o -> s.store.remove("orders", o));
                return new ShopServer.Said(null, "删除成功");
            }
        });

        s.on("order/receive", req -> {
            synchronized (s.store) {
                JsonObject o = order(s, req, "order_shop_id");
                if (!Arrays.asList("3", "4").contains(str(o, "state"))) {
                    throw new ShopServer.ApiError("订单当前状态不可确认收货");
                }
                o.addProperty("state", "5");
                return new ShopServer.Said(null, "已确认收货");
            }
        });

        s.on("order/order-shop-refund-food", req -> {
            synchronized (s.store) {
                JsonObject o = refundable(s, req);
                JsonArray out = new JsonArray();
                for (JsonObject line : lines(o)) {
                    if (canRefund(line)) {
                        out.add(refundFood(line));
                    }
                }
                return out;
            }
        });

        s.on("order/order-shop-refund-money", req -> {
            synchronized (s.store) {
                JsonObject o = refundable(s, req);
                return money(o, ticked(o, req));
            }
        });

        s.on("order/order-shop-refund", req -> {
            JsonObject user = req.user();
            synchronized (s.store) {
                JsonObject o = refundable(s, req);
                List<JsonObject> goods = ticked(o, req);
                String type1 = req.get("refund_type1");
                if (!type1.equals("1") && !type1.equals("2")) {
                    throw new ShopServer.ApiError("请选择退货类型");
                }
                String remark = req.need("remark", "请输入退款说明");
                JsonObject m = money(o, goods);
                BigDecimal refund = dec(str(m, "refund_money"));
                BigDecimal gift = dec(str(o, "price_gift_card_money"));
                BigDecimal paid = gift.add(dec(str(o, "price_payable")));
                BigDecimal giftBack = paid.signum() == 0 ? BigDecimal.ZERO
                        : refund.multiply(gift).divide(paid, 2, RoundingMode.HALF_UP);
                String now = now();
                JsonObject r = new JsonObject();
                r.addProperty("user_id", str(user, "id"));
                r.addProperty("o_order_shop_id", str(o, "id"));
                r.addProperty("o_shop_id", str(o, "o_shop_id"));
                r.addProperty("shop_name", str(o, "shop_name"));
                r.addProperty("role_name", str(o, "shop_role_name"));
                r.addProperty("state", "0");
                r.addProperty("refund_type", goods.size() == lines(o).size() ? "1" : "2");
                r.addProperty("refund_type1", type1);
                r.addProperty("reason", "");
                r.addProperty("remark", remark);
                r.addProperty("price_all", str(m, "refund_money"));
                r.addProperty("price_total", str(m, "food_total"));
                r.addProperty("discount_total", str(m, "discount_money"));
                r.addProperty("return_price_gift_card_money", fmt(giftBack));
                r.addProperty("return_price_payable", fmt(refund.subtract(giftBack)));
                r.addProperty("create_time", now);
                r.addProperty("update_time", now);
                JsonObject shop = new JsonObject();
                for (String k : new String[]{"trade_no", "price_discount", "contact_person", "address", "price_all",
                        "contact_phone", "price_payable", "price_gift_card_money", "price_logistic"}) {
                    shop.addProperty(k, str(o, k));
                }
                r.add("orderShop", shop);
                JsonArray foods = new JsonArray();
                for (JsonObject line : goods) {
                    line.addProperty("refund_state", "0");
                    foods.add(refundFood(line));
                }
                r.add("refund_food", foods);
                JsonArray pics = new JsonArray();
                for (String pic : req.get("pics").split(",")) {
                    if (!pic.trim().isEmpty()) {
                        pics.add(pic.trim());
                    }
                }
                r.add("pics", pics);
                s.store.insert("order_refunds", r);
                r.addProperty("trade_no", "TK" + now.replaceAll("\\D", "") + r.get("id").getAsString());
                return new ShopServer.Said(foods, "提交成功");
            }
        });

        s.on("order/order-shop-refund-list", req -> {
            JsonObject user = req.user();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.store.where("order_refunds", r -> str(r, "user_id").equals(str(user, "id")))) {
                mine.add(e.getAsJsonObject());
            }
            mine.sort((a, b) -> Integer.compare(num(b, "id"), num(a, "id")));
            JsonArray out = new JsonArray();
            mine.forEach(out::add);
            return out;
        });

        s.on("order/order-shop-refund-detail", req -> {
            JsonObject user = req.user();
            JsonObject r = s.store.byId("order_refunds", req.get("order_shop_refund_id"));
            if (r == null || !str(r, "user_id").equals(str(user, "id"))) {
                throw new ShopServer.ApiError("退款记录不存在");
            }
            JsonObject refund = new JsonObject();
            for (String k : new String[]{"id", "o_order_shop_id", "o_shop_id", "state", "refund_type", "refund_type1",
                    "remark", "price_all", "price_total", "discount_total", "return_price_payable",
                    "return_price_gift_card_money", "create_time", "update_time", "trade_no"}) {
                refund.addProperty(k, str(r, k));
            }
            refund.addProperty("o_user_id", str(r, "user_id"));
            JsonArray pics = new JsonArray();
            int n = 0;
            for (JsonElement pic : r.getAsJsonArray("pics")) {
                JsonObject p = new JsonObject();
                p.addProperty("id", String.valueOf(++n));
                p.addProperty("o_order_refund_id", str(r, "id"));
                p.addProperty("pic", pic.getAsString());
                pics.add(p);
            }
            JsonObject data = new JsonObject();
            data.add("order_shop_refund", refund);
            data.add("orderShop", r.get("orderShop"));
            data.add("order_shop_refund_pics", pics);
            return data;
        });

        s.on("comment/create", req -> {
            JsonObject user = req.user();
            synchronized (s.store) {
                JsonObject o = order(s, req, "order_shop_id");
                if (!str(o, "state").equals("5")) {
                    throw new ShopServer.ApiError("该订单当前不可评价");
                }
                String[] scores = {score(req, "shop_score"), score(req, "logistic_score"), score(req, "rider_score")};
                JsonArray details;
                try {
                    details = new JsonParser().parse(req.get("detail_json")).getAsJsonArray();
                } catch (RuntimeException e) {
                    throw new ShopServer.ApiError("评价内容有误");
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : details) {
                    JsonObject d = e.getAsJsonObject();
                    String goodsId = str(d, "goods_food_id");
                    if (lines(o).stream().noneMatch(l -> str(l, "o_goods_food_id").equals(goodsId))) {
                        throw new ShopServer.ApiError("评价的商品不在订单中");
                    }
                    if (str(d, "content").trim().isEmpty()) {
                        throw new ShopServer.ApiError("内容不能为空");
                    }
                    JsonObject c = new JsonObject();
                    c.addProperty("user_id", str(user, "id"));
                    c.addProperty("nickname", str(user, "nickname"));
                    c.addProperty("logo", str(user, "logo"));
                    c.addProperty("shop_id", str(o, "o_shop_id"));
                    c.addProperty("order_shop_id", str(o, "id"));
                    c.addProperty("goods_food_id", goodsId);
                    c.addProperty("score", score(d, "score"));
                    c.addProperty("content", str(d, "content").trim());
                    c.add("pics", d.has("pics") && d.get("pics").isJsonArray() ? d.getAsJsonArray("pics") : new JsonArray());
                    c.addProperty("create_time", now());
                    rows.add(c);
                }
                if (rows.isEmpty()) {
                    throw new ShopServer.ApiError("请评价订单中的商品");
                }
                JsonObject oc = new JsonObject();
                oc.addProperty("user_id", str(user, "id"));
                oc.addProperty("order_shop_id", str(o, "id"));
                oc.addProperty("shop_score", scores[0]);
                oc.addProperty("logistic_score", scores[1]);
                oc.addProperty("rider_score", scores[2]);
                oc.addProperty("create_time", now());
                s.store.insert("order_comments", oc);
                rows.forEach(c -> s.store.insert("comments", c));
                o.addProperty("state", "6");
                return new ShopServer.Said(null, "评价成功");
            }
        });

        s.on("comment/order-comment", req -> {
            JsonObject user = req.user();
            String orderId = req.get("order_shop_id");
            JsonObject oc = null;
            for (JsonObject c : s.store.all("order_comments")) {
                if (str(c, "order_shop_id").equals(orderId) && str(c, "user_id").equals(str(user, "id"))) {
                    oc = c;
                }
            }
            if (oc == null) {
                throw new ShopServer.ApiError("该订单暂无评价");
            }
            JsonObject data = new JsonObject();
            for (String k : new String[]{"shop_score", "logistic_score", "rider_score"}) {
                data.addProperty(k, str(oc, k));
            }
            JsonArray goods = new JsonArray();
            for (JsonElement e : s.store.where("comments", c -> str(c, "order_shop_id").equals(orderId))) {
                JsonObject c = e.getAsJsonObject();
                JsonObject g = new JsonObject();
                g.addProperty("score", str(c, "score"));
                g.addProperty("content", str(c, "content"));
                JsonObject food = s.store.byId("goods", str(c, "goods_food_id"));
                JsonObject goodsFood = new JsonObject();
                goodsFood.addProperty("id", str(c, "goods_food_id"));
                goodsFood.addProperty("name", food == null ? "" : str(food, "name"));
                goodsFood.addProperty("pic", food == null ? "" : str(food, "pic"));
                g.add("goodsFood", goodsFood);
                JsonArray pics = new JsonArray();
                for (JsonElement pic : c.getAsJsonArray("pics")) {
                    JsonObject p = new JsonObject();
                    p.addProperty("url", pic.getAsString());
                    pics.add(p);
                }
                g.add("pics", pics);
                goods.add(g);
            }
            data.add("commentGoods", goods);
            return data;
        });

        s.on("/web/logistic.html", req -> {
            JsonObject user = s.store.find("users", "token", req.get("token"));
            JsonObject o = s.store.byId("orders", req.get("o_order_shop_id"));
            if (user == null || req.get("token").isEmpty()) {
                return page("物流状态", "<p>请先登录</p>");
            }
            if (o == null || !str(o, "user_id").equals(str(user, "id"))) {
                return page("物流状态", "<p>订单不存在</p>");
            }
            String[] methods = {"平台配送", "商家配送", "第三方配送"};
            String[] steps = {"订单已提交", "商家已接单，正在备货", "商品已备好，等待发货", "商品配送中",
                    "商品已送达，等待取货", "已签收"};
            String state = str(o, "state");
            StringBuilder b = new StringBuilder();
            b.append("<p>订单号：").append(esc(str(o, "trade_no"))).append("</p>");
            b.append("<p>店铺：").append(esc(str(o, "shop_name"))).append("</p>");
            int m = num(o, "delivery_method");
            b.append("<p>配送方式：").append(m >= 0 && m < 3 && !str(o, "delivery_method").isEmpty() ? methods[m] : "无").append("</p>");
            if (!str(o, "logistic_com_name").isEmpty()) {
                b.append("<p>物流公司：").append(esc(str(o, "logistic_com_name"))).append("　运单号：")
                        .append(esc(str(o, "logistic_no"))).append("</p>");
            }
            if (!str(o, "logistic_person").isEmpty()) {
                b.append("<p>配送员：").append(esc(str(o, "logistic_person"))).append("　电话：")
                        .append(esc(str(o, "logistic_phone"))).append("</p>");
            }
            b.append("<p>收货地址：").append(esc(str(o, "address"))).append("</p><ul>");
            int at = Math.min(num(o, "state"), 5);
            if (state.equals("-1") || state.equals("100")) {
                b.append("<li>").append(steps[0]).append("</li><li>").append(state.equals("-1") ? "订单已取消" : "交易关闭").append("</li>");
            } else {
                for (int i = at; i >= 0; i--) {
                    if (i != 4 || at == 4) {
                        b.append("<li>").append(steps[i]).append(i == 0 ? "　" + esc(str(o, "create_time")) : "").append("</li>");
                    }
                }
            }
            return page("物流状态", b.append("</ul>").toString());
        });
    }

    /** The posted order of the logged-in user. */
    static JsonObject order(ShopServer s, ShopServer.Req req, String key) throws ShopServer.ApiError {
        JsonObject user = req.user();
        JsonObject o = s.store.byId("orders", req.get(key));
        if (o == null || !str(o, "user_id").equals(str(user, "id"))) {
            throw new ShopServer.ApiError("订单不存在");
        }
        return o;
    }

    /** The posted order when a refund may be asked for it: paid and not yet received. */
    static JsonObject refundable(ShopServer s, ShopServer.Req req) throws ShopServer.ApiError {
        JsonObject o = order(s, req, "order_shop_id");
        if (!TABS.get(2).contains(str(o, "state"))) {
            throw new ShopServer.ApiError("该订单当前不可申请退款");
        }
        return o;
    }

    static List<JsonObject> lines(JsonObject o) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("orderShopFoods")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Goods with no refund under way or done (a refused refund may be asked again). */
    static boolean canRefund(JsonObject line) {
        String state = str(line, "refund_state");
        return state.isEmpty() || state.equals("3");
    }

    /** The goods lines of good_food_ids ("12,15"), each refundable. */
    static List<JsonObject> ticked(JsonObject o, ShopServer.Req req) throws ShopServer.ApiError {
        Set<String> ids = new HashSet<>(Arrays.asList(req.get("good_food_ids").replace(" ", "").split(",")));
        ids.remove("");
        if (ids.isEmpty()) {
            throw new ShopServer.ApiError("请勾选需要退款的商品");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : lines(o)) {
            if (ids.remove(str(line, "o_goods_food_id"))) {
                if (!canRefund(line)) {
                    throw new ShopServer.ApiError(str(line, "goods_food_name") + "已申请退款");
                }
                out.add(line);
            }
        }
        if (!ids.isEmpty()) {
            throw new ShopServer.ApiError("商品不在订单中");
        }
        return out;
    }

    /**
     * The refund of the ticked goods: all goods of the order give back all that was paid; some
     * give back their price less their share of the order's discount.
     */
    static JsonObject money(JsonObject o, List<JsonObject> goods) {
        BigDecimal food = BigDecimal.ZERO;
        for (JsonObject line : goods) {
            food = food.add(dec(str(line, "unit_price")).multiply(dec(str(line, "num"))));
        }
        BigDecimal all = dec(str(o, "price_all"));
        BigDecimal discount;
        BigDecimal refund;
        if (goods.size() == lines(o).size()) {
            discount = dec(str(o, "price_discount"));
            refund = dec(str(o, "price_payable")).add(dec(str(o, "price_gift_card_money")));
        } else {
            discount = all.signum() == 0 ? BigDecimal.ZERO
                    : dec(str(o, "price_discount")).multiply(food).divide(all, 2, RoundingMode.HALF_UP);
            refund = food.subtract(discount);
        }
        JsonObject m = new JsonObject();
        m.addProperty("food_total", fmt(food));
        m.addProperty("discount_money", fmt(discount));
        m.addProperty("refund_money", fmt(refund));
        return m;
    }

    static JsonObject refundFood(JsonObject line) {
        JsonObject f = new JsonObject();
        f.addProperty("id", str(line, "o_goods_food_id"));
        for (String k : new String[]{"goods_food_name", "goods_food_pic", "unit", "unit_price", "num"}) {
            f.addProperty(k, str(line, k));
        }
        return f;
    }

    /** Closes an unpaid order past its time and sets the seconds left to pay. */
    static void expire(JsonObject o) {
        if (!str(o, "state").equals("0")) {
            return;
        }
        try {
            long passed = (System.currentTimeMillis()
                    - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(o, "create_time")).getTime()) / 1000;
            long left = Math.max(0, PAY_SECONDS - passed);
            o.addProperty("residual_seconds", String.valueOf(left));
            if (left == 0) {
                o.addProperty("state", "100");
            }
        } catch (ParseException e) {
            // an order without a readable time keeps what it has
        }
    }

    static String score(ShopServer.Req req, String key) throws ShopServer.ApiError {
        JsonObject o = new JsonObject();
        o.addProperty(key, req.get(key));
        return score(o, key);
    }

    /** A score of 0 to 5 stars, as "4.5". */
    static String score(JsonObject o, String key) throws ShopServer.ApiError {
        try {
            float f = Float.parseFloat(str(o, key));
            if (f >= 0 && f <= 5) {
                return new BigDecimal(f).setScale(1, RoundingMode.HALF_UP).toPlainString();
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new ShopServer.ApiError("评分有误");
    }

    static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String fmt(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
