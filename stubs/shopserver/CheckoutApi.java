/*
 * Stand-in shop server (not part of the app): the checkout area. Addresses (table "addresses"),
 * base stations ("base_stations", by community), delivery times ("delivery_times"), the logistic
 * fee from a shop's logistic_rule and the goods' weights, the user's coupons ("user_coupons" over
 * the shops' "coupons"), the last invoice ("invoices"), gift-card tickets ("gift_cards" and the
 * user's "user_gift_cards", whose value goes into the user's balance), placing orders (table
 * "orders", one per shop, in the shape the orders screens read; the ordered goods leave the
 * buyer's "carts") and the payment calls: pay/test-back marks the unpaid orders of a trade paid,
 * or hands a trade that is no shop order's to the gardens' internal garden-order/paid;
 * pay/alipay-sign and pay/wxpay answer what the payment app would need for a shop trade or a
 * garden rental (the gardens' "garden_orders") and mark nothing paid.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

class CheckoutApi {

    private static final AtomicInteger TRADES = new AtomicInteger();

    static void register(ShopServer s) {
        Store db = s.store;

        // ---- addresses ----
        s.on("addr/list", req -> {
            JsonObject user = req.user();
            JsonArray out = new JsonArray();
            List<JsonObject> mine = rows(db.where("addresses", a -> str(a, "user_id").equals(id(user))));
            mine.sort((a, b) -> str(b, "is_default").compareTo(str(a, "is_default")));
            for (JsonObject a : mine) {
                out.add(address(db, a));
            }
            return out;
        });
        s.on("addr/create", req -> {
            JsonObject user = req.user();
            JsonObject a = new JsonObject();
            a.addProperty("user_id", id(user));
            fill(req, a);
            a.addProperty("is_default", db.where("addresses", o -> str(o, "user_id").equals(id(user))).size() == 0 ? "1" : "0");
            db.insert("addresses", a);
            return new ShopServer.Said(null, "添加成功");
        });
        s.on("addr/update", req -> {
            JsonObject a = mineAddress(db, req);
            fill(req, a);
            return new ShopServer.Said(null, "修改成功");
        });
        s.on("addr/del", req -> {
            JsonObject a = mineAddress(db, req);
            db.remove("addresses", a);
            List<JsonObject> rest = rows(db.where("addresses", o -> str(o, "user_id").equals(str(a, "user_id"))));
            if ("1".equals(str(a, "is_default")) && !rest.isEmpty()) {
                rest.get(0).addProperty("is_default", "1");
            }
            return new ShopServer.Said(null, "删除成功");
        });
        s.on("addr/set-default", req -> {
            JsonObject a = mineAddress(db, req);
            for (JsonObject o : rows(db.where("addresses", o -> str(o, "user_id").equals(str(a, "user_id"))))) {
                o.addProperty("is_default", o == a ? "1" : "0");
            }
            return new ShopServer.Said(null, "设置成功");
        });
        s.on("user/base-station-list", req -> {
            String community = req.get("community_id");
            JsonArray out = new JsonArray();
            for (JsonObject b : rows(db.where("base_stations", b -> str(b, "community_id").equals(community)))) {
                out.add(named(db, "base_stations", str(b, "id")));
            }
            return out;
        });

        // ---- order screen ----
        s.on("order/delivery-time-list", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : db.all("delivery_times")) {
                JsonObject o = new JsonObject();
                o.addProperty("time_period", str(t, "time_period"));
                out.add(o);
            }
            return out;
        });
        s.on("order/shop-logistic-fee", req -> {
            JsonObject shop = shop(db, req.need("shop_id", "请选择店铺"));
            JsonObject out = new JsonObject();
            out.addProperty("logistic_fee", logisticFee(shop, lines(db, shop, goodsJson(req.get("goods_json")))));
            return out;
        });
        s.on("coupon/new-list", req -> {
            JsonObject user = req.user();
            String shopId = req.get("shop_id");
            double total = num(req.get("total_price"));
            List<JsonObject> usable = new ArrayList<>();
            for (JsonObject uc : rows(db.where("user_coupons", uc -> str(uc, "user_id").equals(id(user)) && !"1".equals(str(uc, "used"))))) {
                JsonObject c = db.byId("coupons", str(uc, "coupon_id"));
                if (c != null && str(c, "shop_id").equals(shopId) && !expired(str(c, "end_data"))) {
                    usable.add(coupon(uc, c));
                }
            }
            // those that the total reaches first
            usable.sort((a, b) -> Boolean.compare(num(str(a, "full_money")) > total, num(str(b, "full_money")) > total));
            return req.page(array(usable));
        });
        s.on("coupon/list", req -> {
            JsonObject user = req.user();
            String shopId = req.get("shop_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject uc : rows(db.where("user_coupons", uc -> str(uc, "user_id").equals(id(user)) && !"1".equals(str(uc, "used"))))) {
                JsonObject c = db.byId("coupons", str(uc, "coupon_id"));
                if (c != null && (shopId.isEmpty() || str(c, "shop_id").equals(shopId))) {
                    out.add(coupon(uc, c));
                }
            }
            out.sort((a, b) -> str(b, "is_valid").compareTo(str(a, "is_valid")));
            return req.page(array(out));
        });
        s.on("order/invoice", req -> {
            JsonObject user = req.user();
            String type = req.get("order_type").isEmpty() ? "1" : req.get("order_type");
            JsonObject last = null;
            for (JsonObject i : rows(db.where("invoices", i -> str(i, "user_id").equals(id(user)) && str(i, "order_type").equals(type)))) {
                if (last == null || Integer.parseInt(str(i, "id")) > Integer.parseInt(str(last, "id"))) {
                    last = i;
                }
            }
            if (last == null) {
                throw new ShopServer.ApiError("暂无发票信息");
            }
            return invoice(last);
        });

        // ---- gift-card tickets ----
        s.on("user-gift-card/list", req -> {
            JsonObject user = req.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject ug : rows(db.where("user_gift_cards", ug -> str(ug, "user_id").equals(id(user))))) {
                JsonObject card = db.byId("gift_cards", str(ug, "gift_card_id"));
                JsonObject o = new JsonObject();
                o.addProperty("id", str(ug, "id"));
                o.addProperty("name", str(card, "name"));
                o.addProperty("code", str(card, "code"));
                o.addProperty("state", expired(str(card, "end_date")) ? "-1" : str(ug, "state"));
                o.addProperty("create_time", str(ug, "create_time"));
                o.addProperty("fee", str(card, "fee"));
                list.add(0, o);
            }
            ShopServer.Paged page = req.page(array(list));
            JsonObject data = new JsonObject();
            data.addProperty("gift_card_money", num(str(user, "balance")));
            data.add("list", (JsonArray) page.data);
            return new ShopServer.Paged(data, page.total);
        });
        s.on("user-gift-card/add", req -> {
            JsonObject user = req.user();
            JsonObject card = db.find("gift_cards", "code", req.need("code", "请输入卡号"));
            if (card == null) {
                throw new ShopServer.ApiError("卡号不存在");
            }
            if (!ShopServer.sha256(req.need("pwd", "请输入密码")).equals(str(card, "pwd"))) {
                throw new ShopServer.ApiError("卡号或密码错误");
            }
            if (!str(card, "user_id").isEmpty()) {
                throw new ShopServer.ApiError("该提货券已被使用");
            }
            if (expired(str(card, "end_date"))) {
                throw new ShopServer.ApiError("该提货券已过期");
            }
            card.addProperty("user_id", id(user));
            JsonObject ug = new JsonObject();
            ug.addProperty("user_id", id(user));
            ug.addProperty("gift_card_id", str(card, "id"));
            ug.addProperty("state", "0");
            ug.addProperty("create_time", now());
            db.insert("user_gift_cards", ug);
            user.addProperty("balance", money(num(str(user, "balance")) + num(str(card, "fee"))));
            JsonObject out = new JsonObject();
            out.addProperty("gift_card_money", str(user, "balance"));
            return new ShopServer.Said(out, "添加成功");
        });
        s.on("user-gift-card/del", req -> {
            JsonObject user = req.user();
            JsonObject ug = db.byId("user_gift_cards", req.need("use_gift_card_id", "请选择提货券"));
            if (ug == null || !str(ug, "user_id").equals(id(user))) {
                throw new ShopServer.ApiError("提货券不存在");
            }
            db.remove("user_gift_cards", ug);
            return new ShopServer.Said(null, "删除成功");
        });

        // ---- placing and paying ----
        s.on("order/batch-place", req -> batchPlace(db, req));
        s.on("pay/test-back", req -> {
            String tradeNo = req.need("trade_no", "缺少交易号");
            List<JsonObject> orders = rows(db.where("orders", o -> str(o, "trade_no").equals(tradeNo)));
            if (orders.isEmpty()) {
                ShopServer.Endpoint garden = s.endpoints.get("garden-order/paid");
                if (garden == null) {
                    throw new ShopServer.ApiError("订单不存在");
                }
                return garden.handle(req);
            }
            List<JsonObject> unpaid = unpaid(orders);
            double due = 0;
            for (JsonObject o : unpaid) {
                due += num(str(o, "price_payable"));
            }
            if (!req.get("price").isEmpty() && Math.abs(num(req.get("price")) - due) > 0.005) {
                throw new ShopServer.ApiError("支付金额不符");
            }
            // the app's pay tools (1 bank card, 2 Alipay, 3 WeChat) as the orders' paid_method codes
            String method = req.get("paid_method");
            String code = "1".equals(method) ? "2" : "2".equals(method) ? "0" : "3".equals(method) ? "1" : method;
            for (JsonObject o : unpaid) {
                paid(o, code);
            }
            return new ShopServer.Said(null, "支付成功");
        });
        s.on("pay/alipay-sign", req -> {
            String tradeNo = req.need("trade_no", "缺少交易号");
            List<JsonObject> unpaid = unpaid(tradeOrders(db, tradeNo));
            double due = 0;
            StringBuilder subject = new StringBuilder();
            for (JsonObject o : unpaid) {
                due += num(str(o, o.has("price_pay") ? "price_pay" : "price_payable"));
                subject.append(subject.length() == 0 ? "" : ",").append(o.has("garden_id")
                        ? str(db.byId("gardens", str(o, "garden_id")), "name") : str(o, "shop_name"));
            }
            JsonObject settings = db.object("checkout_settings");
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", tradeNo);
            biz.addProperty("total_amount", money(due));
            biz.addProperty("subject", subject.toString());
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            Map<String, String> p = new TreeMap<>();
            p.put("app_id", str(settings, "alipay_app_id"));
            p.put("biz_content", ShopServer.GSON.toJson(biz));
            p.put("charset", "utf-8");
            p.put("method", "alipay.trade.app.pay");
            p.put("notify_url", s.base + "/api/web/index.php/v1/pay/alipay-notify");
            // sign_type names RSA2, but the sign built below is a Base64 of a SHA-256 hex digest
            // of the sorted content joined to sign_secret. Alipay's RSA2 expects an RSA signature
            // made with the merchant's private key instead, so this order string would not pass
            // Alipay's signature check.
            p.put("sign_type", "RSA2");
            p.put("timestamp", now());
            p.put("version", "1.0");
            StringBuilder content = new StringBuilder();
            StringBuilder encoded = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                content.append(content.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                encoded.append(encoded.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            // no merchant key here: the signature is a keyed digest of the sorted content
            String sign = Base64.getEncoder().encodeToString(
                    ShopServer.sha256(content + str(settings, "sign_secret")).getBytes(StandardCharsets.UTF_8));
            JsonObject out = new JsonObject();
            out.addProperty("sign", encoded + "&sign=" + URLEncoder.encode(sign, "UTF-8"));
            return out;
        });
        s.on("pay/wxpay", req -> {
            String tradeNo = req.need("trade_no", "缺少交易号");
            List<JsonObject> unpaid = unpaid(tradeOrders(db, tradeNo));
            // The prepay_id is made up locally from the time and a digest of the trade number,
            // whereas WeChat Pay issues it from its own order call. The answer also carries only
            // appid and prepay_id, without the partner id, nonce, timestamp, package and sign that
            // WeChat's app payment request needs.
            String prepay = "wx" + new SimpleDateFormat("ddHHmmss").format(new Date())
                    + ShopServer.sha256(tradeNo + System.nanoTime()).substring(0, 20);
            for (JsonObject o : unpaid) {
                o.addProperty("prepay_id", prepay);
            }
            JsonObject out = new JsonObject();
            out.addProperty("appid", str(db.object("checkout_settings"), "wx_app_id"));
            out.addProperty("prepay_id", prepay);
            return out;
        });
    }

    /** One order per shop of goods_info_json, at the store's prices; answers the trade and what is left to pay. */
    private static Object batchPlace(Store db, ShopServer.Req req) throws Exception {
        JsonObject user = req.user();
        String person = req.need("contact_person", "请选择收货地址");
        String phone = req.need("contact_phone", "请选择收货地址");
        String address = req.need("address", "请选择收货地址");
        JsonArray shops;
        try {
            shops = new JsonParser().parse(req.get("goods_info_json")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ShopServer.ApiError("请选择商品");
        }
        if (shops.size() == 0) {
            throw new ShopServer.ApiError("请选择商品");
        }
        // check everything before anything is stored
        List<JsonObject> orders = new ArrayList<>();
        List<JsonObject> coupons = new ArrayList<>();
        double due = 0;
        for (JsonElement e : shops) {
            JsonObject item = e.getAsJsonObject();
            JsonObject shop = shop(db, str(item, "shop_id"));
            if ("1".equals(str(shop, "is_shop_lock"))) {
                throw new ShopServer.ApiError(str(shop, "name") + "暂停营业");
            }
            List<JsonObject> lines = lines(db, shop, item.has("goods_list") && item.get("goods_list").isJsonArray()
                    ? item.getAsJsonArray("goods_list") : new JsonArray());
            if (lines.isEmpty()) {
                throw new ShopServer.ApiError("请选择商品");
            }
            double all = 0;
            JsonArray foods = new JsonArray();
            for (JsonObject line : lines) {
                JsonObject g = line.getAsJsonObject("goods");
                int n = line.get("num").getAsInt();
                all += num(str(g, "price")) * n;
                JsonObject f = new JsonObject();
                f.addProperty("o_goods_food_id", str(g, "id"));
                f.addProperty("goods_food_name", str(g, "name"));
                f.addProperty("goods_food_pic", str(g, "pic"));
                f.addProperty("unit", str(g, "unit"));
                f.addProperty("unit_price", money(num(str(g, "price"))));
                f.addProperty("num", String.valueOf(n));
                f.addProperty("refund_state", "");
                foods.add(f);
            }
            double discount = 0;
            String couponId = str(item, "user_coupon_id");
            if (!couponId.isEmpty()) {
                JsonObject uc = db.byId("user_coupons", couponId);
                JsonObject c = uc == null ? null : db.byId("coupons", str(uc, "coupon_id"));
                if (c == null || !str(uc, "user_id").equals(id(user)) || "1".equals(str(uc, "used"))
                        || coupons.contains(uc) || !str(c, "shop_id").equals(str(shop, "id"))) {
                    throw new ShopServer.ApiError("优惠券不可用");
                }
                if (expired(str(c, "end_data"))) {
                    throw new ShopServer.ApiError("优惠券已过期");
                }
                if (all < num(str(c, "full_money")) - 0.005) {
                    throw new ShopServer.ApiError("所选优惠券不满足满减要求");
                }
                discount = Math.min(all, num(str(c, "discount_money")));
                coupons.add(uc);
            }
            double fee = logisticFee(shop, lines);
            JsonObject o = new JsonObject();
            o.addProperty("user_id", id(user));
            o.addProperty("o_shop_id", str(shop, "id"));
            o.addProperty("shop_name", str(shop, "name"));
            o.addProperty("shop_role", str(shop, "role"));
            o.addProperty("shop_role_name", roleName(str(shop, "role")));
            o.addProperty("remark", str(item, "remark"));
            o.addProperty("user_coupon_id", couponId);
            o.addProperty("price_all", money(all));
            o.addProperty("price_discount", money(discount));
            o.addProperty("price_logistic", money(fee));
            o.add("orderShopFoods", foods);
            orders.add(o);
            due += all + fee - discount;
        }
        double balance = num(str(user, "balance"));
        double fromBalance = "1".equals(req.get("is_use_gift_card_money")) ? Math.min(balance, round(due)) : 0;
        String tradeNo = "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format(Locale.ROOT, "%04d", TRADES.incrementAndGet() % 10000);
        JsonObject invoice = new JsonObject();
        String invoiceType = req.get("invoice_type");
        if ("1".equals(invoiceType) || "2".equals(invoiceType)) {
            invoice.addProperty("user_id", id(user));
            invoice.addProperty("order_type", "1");
            invoice.addProperty("type", Integer.parseInt(invoiceType));
            invoice.addProperty("name", "1".equals(invoiceType) ? req.need("name", "请输入抬头姓名") : "");
            invoice.addProperty("shop_name", "2".equals(invoiceType) ? req.need("shop_name", "请输入单位名称") : "");
            invoice.addProperty("shop_code", "2".equals(invoiceType) ? req.need("shop_code", "请输入纳税人识别号") : "");
            invoice.addProperty("create_time", now());
            db.insert("invoices", invoice);
        }
        for (JsonObject uc : coupons) {
            uc.addProperty("used", "1");
        }
        user.addProperty("balance", money(balance - fromBalance));
        double left = fromBalance;
        double payable = 0;
        StringBuilder ids = new StringBuilder();
        for (JsonObject o : orders) {
            double total = round(num(str(o, "price_all")) + num(str(o, "price_logistic")) - num(str(o, "price_discount")));
            double gift = Math.min(left, total);
            left = round(left - gift);
            o.addProperty("trade_no", tradeNo);
            o.addProperty("state", "0");
            o.addProperty("create_time", now());
            o.addProperty("delivery_time", req.get("delivery_time"));
            o.addProperty("delivery_method", "");
            o.addProperty("send_method", req.get("send_method"));
            o.addProperty("base_station_id", req.get("base_station_id"));
            o.addProperty("contact_person", person);
            o.addProperty("contact_phone", phone);
            o.addProperty("address", address);
            o.addProperty("lng", req.get("lng"));
            o.addProperty("lat", req.get("lat"));
            o.addProperty("paid_method", "");
            o.addProperty("is_use_gift_card_money", gift > 0 ? "1" : "0");
            o.addProperty("price_gift_card_money", money(gift));
            o.addProperty("price_payable", money(total - gift));
            o.addProperty("logistic_com_name", "");
            o.addProperty("logistic_no", "");
            o.addProperty("logistic_person", "");
            o.addProperty("logistic_phone", "");
            o.addProperty("residual_seconds", "1800");
            o.add("order_invoice", invoice.has("type") ? invoice(invoice) : new JsonObject());
            db.insert("orders", o);
            for (JsonElement f : o.getAsJsonArray("orderShopFoods")) {
                f.getAsJsonObject().addProperty("o_order_shop_id", str(o, "id"));
                // the ordered goods leave the buyer's cart of that shop
                String goodsId = str(f.getAsJsonObject(), "o_goods_food_id");
                for (JsonObject c : rows(db.where("carts", row -> str(row, "user_id").equals(id(user))
                        && str(row, "shop_id").equals(str(o, "o_shop_id")) && str(row, "goods_food_id").equals(goodsId)))) {
                    db.remove("carts", c);
                }
            }
            if (total - gift < 0.005) {
                paid(o, "");
            }
            payable += total - gift;
            ids.append(ids.length() == 0 ? "" : ",").append(str(o, "id"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("settlement_id", ids.toString());
        out.addProperty("trade_no", tradeNo);
        out.addProperty("price_payable", money(payable));
        return new ShopServer.Said(out, "下单成功");
    }

    // ---- helpers ----

    /** Weight of the goods times the shop's rule: first weight at the first fee, each further unit at the extra fee, capped; free from the free amount on. */
    static double logisticFee(JsonObject shop, List<JsonObject> lines) {
        JsonObject rule = shop.has("logistic_rule") && shop.get("logistic_rule").isJsonObject() ? shop.getAsJsonObject("logistic_rule") : null;
        if (rule == null || lines.isEmpty()) {
            return 0;
        }
        double amount = 0;
        double weight = 0;
        for (JsonObject line : lines) {
            JsonObject g = line.getAsJsonObject("goods");
            int n = line.get("num").getAsInt();
            amount += num(str(g, "price")) * n;
            weight += num(str(g, "heavy")) * n;
        }
        double free = num(str(rule, "free_fee"));
        if (free > 0 && amount >= free - 0.005) {
            return 0;
        }
        double fee = num(str(rule, "first_fee"));
        double over = round(weight - num(str(rule, "first_heavy")));
        if (over > 0) {
            fee += Math.ceil(over) * num(str(rule, "extra_fee"));
        }
        double max = num(str(rule, "max_fee"));
        return round(max > 0 ? Math.min(fee, max) : fee);
    }

    /** The posted goods of a shop as {goods, num}; goods of another shop or unknown ids are refused. */
    private static List<JsonObject> lines(Store db, JsonObject shop, JsonArray posted) throws ShopServer.ApiError {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : posted) {
            JsonObject p = e.getAsJsonObject();
            JsonObject g = db.byId("goods", str(p, "goods_food_id"));
            if (g == null || !str(g, "shop_id").equals(str(shop, "id"))) {
                throw new ShopServer.ApiError("商品不存在");
            }
            int n;
            try {
                n = Integer.parseInt(str(p, "num").trim());
            } catch (NumberFormatException ex) {
                n = 0;
            }
            if (n <= 0) {
                throw new ShopServer.ApiError("请选择商品数量");
            }
            JsonObject line = new JsonObject();
            line.add("goods", g);
            line.addProperty("num", n);
            out.add(line);
        }
        return out;
    }

    private static JsonArray goodsJson(String json) throws ShopServer.ApiError {
        try {
            return new JsonParser().parse(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ShopServer.ApiError("请选择商品");
        }
    }

    private static JsonObject shop(Store db, String id) throws ShopServer.ApiError {
        JsonObject shop = db.byId("shops", id);
        if (shop == null) {
            throw new ShopServer.ApiError("店铺不存在");
        }
        return shop;
    }

    /** The shop orders of a trade number, else the garden rental of it (the gardens area's "garden_orders"). */
    private static List<JsonObject> tradeOrders(Store db, String tradeNo) throws ShopServer.ApiError {
        List<JsonObject> orders = rows(db.where("orders", o -> str(o, "trade_no").equals(tradeNo)));
        if (orders.isEmpty()) {
            orders = rows(db.where("garden_orders", o -> str(o, "trade_no").equals(tradeNo)));
        }
        if (orders.isEmpty()) {
            throw new ShopServer.ApiError("订单不存在");
        }
        return orders;
    }

    /** The orders of a trade still awaiting payment; none left is refused. */
    private static List<JsonObject> unpaid(List<JsonObject> orders) throws ShopServer.ApiError {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders) {
            if ("0".equals(str(o, "state"))) {
                out.add(o);
            }
        }
        if (out.isEmpty()) {
            throw new ShopServer.ApiError("-1".equals(str(orders.get(0), "state")) ? "订单已取消" : "订单已支付");
        }
        return out;
    }

    private static void paid(JsonObject order, String method) {
        order.addProperty("state", "1");
        order.addProperty("paid_method", method);
        order.addProperty("residual_seconds", "0");
        order.addProperty("pay_time", now());
    }

    private static JsonObject mineAddress(Store db, ShopServer.Req req) throws ShopServer.ApiError {
        JsonObject user = req.user();
        JsonObject a = db.byId("addresses", req.need("id", "请选择地址"));
        if (a == null || !str(a, "user_id").equals(id(user))) {
            throw new ShopServer.ApiError("地址不存在");
        }
        return a;
    }

    /** The posted fields of an address; the shown address joins the region and the street. */
    private static void fill(ShopServer.Req req, JsonObject a) throws ShopServer.ApiError {
        a.addProperty("contact_person", req.need("contact_person", "请输入联系人"));
        a.addProperty("contact_phone", req.need("contact_phone", "请输入手机号"));
        a.addProperty("address_edit", req.need("address_edit", "请输入详细地址"));
        for (String k : new String[]{"province_edit", "city_edit", "district_edit", "o_district_id", "o_community_id", "o_base_station_id", "lng", "lat"}) {
            a.addProperty(k, req.get(k).trim());
        }
        a.addProperty("address", str(a, "province_edit") + str(a, "city_edit") + str(a, "district_edit") + str(a, "address_edit"));
    }

    private static JsonObject address(Store db, JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "contact_person", "contact_phone", "address", "is_default", "province_edit", "city_edit",
                "district_edit", "address_edit", "o_district_id", "o_community_id", "o_base_station_id"}) {
            o.addProperty(k, str(a, k));
        }
        o.add("community", named(db, "communities", str(a, "o_community_id")));
        o.add("baseStation", named(db, "base_stations", str(a, "o_base_station_id")));
        return o;
    }

    /** {id, name} of the row of that id; without an id, an object with an empty name and no id. */
    private static JsonObject named(Store db, String table, String id) {
        JsonObject o = new JsonObject();
        if (!id.isEmpty()) {
            o.addProperty("id", id);
        }
        o.addProperty("name", str(db.byId(table, id), "name"));
        return o;
    }

    private static JsonObject coupon(JsonObject uc, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(uc, "id"));
        o.addProperty("name", str(c, "name").isEmpty()
                ? "满" + str(c, "full_money") + "减" + str(c, "discount_money") : str(c, "name"));
        o.addProperty("full_money", str(c, "full_money"));
        o.addProperty("discount_money", str(c, "discount_money"));
        o.addProperty("end_data", str(c, "end_data"));
        o.addProperty("is_valid", expired(str(c, "end_data")) ? "0" : "1");
        return o;
    }

    private static JsonObject invoice(JsonObject i) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(i, "id"));
        o.addProperty("type", i.has("type") ? i.get("type").getAsInt() : 1);
        o.addProperty("name", str(i, "name"));
        o.addProperty("shop_name", str(i, "shop_name"));
        o.addProperty("shop_code", str(i, "shop_code"));
        return o;
    }

    /** The shop-role names the order screens show. */
    private static String roleName(String role) {
        switch (role) {
            case "0":
                return "驿站";
            case "1":
                return "种植大户";
            case "2":
                return "企业";
            case "3":
                return "经纪人";
            case "4":
                return "合作社";
            default:
                return "";
        }
    }

    /** A yyyy-MM-dd date before today. */
    private static boolean expired(String day) {
        return !day.isEmpty() && day.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
    }

    private static List<JsonObject> rows(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o);
        }
        return out;
    }

    static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static String id(JsonObject o) {
        return str(o, "id");
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", round(d));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
