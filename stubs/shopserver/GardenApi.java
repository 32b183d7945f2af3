/*
 * Stand-in shop server (not part of the app): the gardens area. Gardens of the farms and post
 * stations (table "gardens", with their cameras in "garden_devices"), the planting models with
 * their per-mu figures ("plant_models") and the users' garden rentals ("garden_orders"). A garden
 * is "1" for rent or "3" taken; a rental is "0" to pay (for 30 minutes, then cancelled), "1" paid
 * and waiting for the staff, "2" approved, "3" refused or "-1" cancelled. Paying goes through the
 * checkout area's pay/test-back, which hands unknown trade numbers to garden-order/paid; the
 * orders area's order/cancel hands order_type "0" to garden-order/cancel.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class GardenApi {

    static final long PAY_SECONDS = 30 * 60;

    static void register(ShopServer s) {
        Store st = s.store;
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject o : st.all("garden_orders")) {
            if (!o.has("pay_deadline")) {
                o.addProperty("pay_deadline", now + PAY_SECONDS);
            }
        }

        s.on("goods-garden/list", req -> req.page(rows(st.table("gardens"))));
        s.on("goods-garden/search", req -> {
            String name = req.get("name").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : st.all("gardens")) {
                if (str(g, "name").contains(name)) {
                    found.add(g);
                }
            }
            try {
                double lat = Double.parseDouble(req.get("lat")), lng = Double.parseDouble(req.get("lng"));
                found.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
            } catch (NumberFormatException e) {
                // no position: in store order
            }
            JsonArray list = new JsonArray();
            found.forEach(list::add);
            return req.page(rows(list));
        });
        s.on("goods-garden/list-in-map", req -> {
            String type = req.get("type");
            JsonArray out = new JsonArray();
            if (!type.equals("1") && !type.equals("2")) {
                throw new ShopServer.ApiError("参数错误");
            }
            for (JsonObject o : st.all(type.equals("1") ? "gardens" : "shops")) {
                if (type.equals("1") || str(o, "type").equals("1")) {
                    JsonObject p = new JsonObject();
                    for (String k : new String[]{"id", "name", "lat", "lng"}) {
                        p.addProperty(k, str(o, k));
                    }
                    out.add(p);
                }
            }
            return out;
        });
        s.on("goods-garden/list-in-shop", req -> {
            String state = req.get("tab").equals("2") ? "3" : "1";
            JsonArray out = new JsonArray();
            for (JsonObject g : st.all("gardens")) {
                if (str(g, "o_shop_id").equals(req.get("shop_id")) && str(g, "state").equals(state)) {
                    JsonObject r = summary(g);
                    r.addProperty("id", str(g, "id"));
                    r.addProperty("start_date", str(g, "start_date"));
                    out.add(r);
                }
            }
            return req.page(out);
        });
        s.on("goods-garden/detail", req -> {
            JsonObject g = garden(st, req.get("garden_id"));
            JsonObject user = st.find("users", "token", req.get("token"));
            String orderId = "";
            if (!req.get("token").isEmpty() && user != null) {
                for (JsonObject o : st.all("garden_orders")) {
                    if (str(o, "user_id").equals(str(user, "id")) && str(o, "garden_id").equals(str(g, "id"))) {
                        orderId = str(o, "id");
                    }
                }
            }
            JsonObject d = detail(st, g);
            d.addProperty("o_order_garden_id", orderId);
            return d;
        });
        s.on("goods-garden/plant-model-list", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : st.all("plant_models")) {
                JsonObject r = new JsonObject();
                r.addProperty("id", str(m, "id"));
                r.addProperty("content", str(m, "content"));
                out.add(r);
            }
            return out;
        });
        s.on("goods-garden/benefit-in-modal", req -> {
            JsonObject m = model(st, req.get("o_plant_model_id"));
            JsonObject r = new JsonObject();
            for (String k : new String[]{"cost", "income", "profit"}) {
                r.addProperty(k, str(m, k));
            }
            return r;
        });
        s.on("goods-garden/rent-garden", req -> {
            synchronized (st) {
                JsonObject user = req.user();
                JsonObject g = garden(st, req.get("garden_id"));
                if (!str(g, "state").equals("1")) {
                    throw new ShopServer.ApiError("该菜园已被认养");
                }
                return rent(s, req, user, g, addYear(today()));
            }
        });
        s.on("goods-garden/rent-garden-again", req -> {
            synchronized (st) {
                JsonObject user = req.user();
                JsonObject g = garden(st, req.get("garden_id"));
                String end = null;
                for (JsonObject o : st.all("garden_orders")) {
                    if (str(o, "user_id").equals(str(user, "id")) && str(o, "garden_id").equals(str(g, "id"))
                            && str(o, "state").equals("2") && (end == null || str(o, "start_date").compareTo(end) > 0)) {
                        end = str(o, "start_date");
                    }
                }
                if (end == null) {
                    throw new ShopServer.ApiError("只有认养中的菜园可以续租");
                }
                return rent(s, req, user, g, addYear(end));
            }
        });
        s.on("goods-garden-order/list", req -> {
            synchronized (st) {
                JsonObject user = req.user();
                expire(st);
                String tab = req.get("tab");
                JsonArray out = new JsonArray();
                List<JsonObject> orders = st.all("garden_orders");
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JsonObject o = orders.get(i);
                    String state = str(o, "state");
                    boolean inTab = tab.equals("0") ? state.equals("0") : tab.equals("1") ? state.equals("1")
                            : tab.equals("2") ? state.equals("-1") || state.equals("3") : tab.equals("3") && state.equals("2");
                    if (inTab && str(o, "user_id").equals(str(user, "id"))) {
                        JsonObject r = summary(garden(st, str(o, "garden_id")));
                        r.addProperty("order_id", str(o, "id"));
                        out.add(r);
                    }
                }
                return req.page(out);
            }
        });
        s.on("goods-garden-order/tenant-detail", req -> {
            synchronized (st) {
                JsonObject user = req.user();
                expire(st);
                JsonObject o = st.byId("garden_orders", req.get("order_id"));
                if (o == null || !str(o, "user_id").equals(str(user, "id"))) {
                    throw new ShopServer.ApiError("301", "订单不存在");
                }
                JsonObject g = garden(st, str(o, "garden_id"));
                JsonObject m = model(st, str(o, "o_plant_model_id"));
                double area = num(str(g, "area"));
                JsonObject d = new JsonObject();
                d.addProperty("shop_id", str(g, "o_shop_id"));
                d.addProperty("trade_no", str(o, "trade_no"));
                d.addProperty("state", str(o, "state"));
                long left = o.get("pay_deadline").getAsLong() - System.currentTimeMillis() / 1000;
                d.addProperty("residual_seconds", String.valueOf(str(o, "state").equals("0") ? Math.max(0, left) : 0));
                d.addProperty("start_date", str(o, "start_date"));
                d.addProperty("nickname", str(user, "nickname"));
                d.addProperty("user_logo", str(user, "logo"));
                d.addProperty("area", str(g, "area"));
                d.addProperty("plant_model_name", str(m, "content"));
                for (String k : new String[]{"cost", "income", "profit"}) {
                    d.addProperty(k, money(num(str(m, k)) * area));
                }
                JsonObject gd = detail(st, g);
                d.add("garden_detail", gd);
                d.add("plant_situation", o.get("plant_situation"));
                d.add("plant_record", o.get("plant_record"));
                d.add("dev_list", gd.get("dev_list"));
                d.add("order_invoice", o.get("order_invoice"));
                return d;
            }
        });
        s.on("goods-garden/selling-foods-list", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : st.all("goods")) {
                if (str(f, "shop_id").equals(req.get("shop_id")) && str(f, "garden_id").equals(req.get("garden_id"))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("food_id", str(f, "id"));
                    for (String k : new String[]{"name", "pic", "price", "unit", "from_place"}) {
                        r.addProperty(k, str(f, k));
                    }
                    r.addProperty("sale", str(f, "sales"));
                    out.add(r);
                }
            }
            return req.page(out);
        });
        s.on("dev/get-video-url", req -> {
            JsonObject dev = st.byId("garden_devices", req.get("id"));
            if (dev == null || !str(dev, "garden_id").equals(req.get("goods_garden_id"))) {
                throw new ShopServer.ApiError("设备不存在");
            }
            JsonObject r = new JsonObject();
            r.addProperty("url", str(dev, "video"));
            return r;
        });
        s.on("garden-order/cancel", req -> {
            synchronized (st) {
                JsonObject user = req.user();
                expire(st);
                JsonObject o = st.byId("garden_orders", req.get("order_id"));
                if (o == null || !str(o, "user_id").equals(str(user, "id"))) {
                    throw new ShopServer.ApiError("订单不存在");
                }
                if (!str(o, "state").equals("0")) {
                    throw new ShopServer.ApiError("该订单不能取消");
                }
                cancel(st, o);
                return new ShopServer.Said(null, "订单已取消");
            }
        });
        s.on("garden-order/paid", req -> {
            synchronized (st) {
                expire(st);
                JsonObject o = st.find("garden_orders", "trade_no", req.get("trade_no"));
                if (o == null) {
                    throw new ShopServer.ApiError("订单不存在");
                }
                if (!str(o, "state").equals("0")) {
                    throw new ShopServer.ApiError("订单已支付或已取消");
                }
                o.addProperty("paid_method", req.get("paid_method"));
                paid(s, o);
                return new ShopServer.Said(null, "支付成功");
            }
        });
    }

    /** Creates the rental of garden g ending on end, paid from the balance as far as asked and possible. */
    private static JsonObject rent(ShopServer s, ShopServer.Req req, JsonObject user, JsonObject g, String end) throws ShopServer.ApiError {
        model(s.store, req.need("o_plant_model_id", "请选择套餐"));
        JsonObject invoice = new JsonObject();
        String type = req.get("invoice_type");
        if (type.equals("1") || type.equals("2")) {
            if (type.equals("1") ? req.get("name").trim().isEmpty() : req.get("shop_name").trim().isEmpty() || req.get("shop_code").trim().isEmpty()) {
                throw new ShopServer.ApiError("请填写发票信息");
            }
            invoice.addProperty("id", String.valueOf(System.currentTimeMillis()));
            invoice.addProperty("type", Integer.parseInt(type));
            for (String k : new String[]{"name", "shop_name", "shop_code"}) {
                invoice.addProperty(k, req.get(k));
            }
        }
        double price = num(str(g, "help_fee")) + num(str(g, "land_fee")) + num(str(g, "flow_fee"));
        double gift = req.get("is_use_gift_card_money").equals("1") ? Math.min(num(str(user, "balance")), price) : 0;
        user.addProperty("balance", money(num(str(user, "balance")) - gift));
        JsonObject o = new JsonObject();
        o.addProperty("user_id", str(user, "id"));
        o.addProperty("garden_id", str(g, "id"));
        o.addProperty("state", "0");
        o.addProperty("o_plant_model_id", req.get("o_plant_model_id"));
        o.addProperty("remark", req.get("remark"));
        o.addProperty("price", money(price));
        o.addProperty("price_pay", money(price - gift));
        o.addProperty("gift_money", money(gift));
        o.addProperty("start_date", end);
        o.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.addProperty("pay_deadline", System.currentTimeMillis() / 1000 + PAY_SECONDS);
        o.addProperty("paid_method", "");
        o.add("plant_situation", new JsonArray());
        o.add("plant_record", new JsonArray());
        o.add("order_invoice", invoice);
        s.store.insert("garden_orders", o);
        o.addProperty("trade_no", "G" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.get("id").getAsString());
        if (price - gift < 0.005) {
            o.addProperty("paid_method", "0");
            paid(s, o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("trade_no", str(o, "trade_no"));
        r.addProperty("price_pay", price - gift < 0.005 ? "0" : money(price - gift));
        return r;
    }

    /** A paid rental waits for the staff, and its garden is no longer for rent. */
    private static void paid(ShopServer s, JsonObject o) {
        o.addProperty("state", "1");
        JsonObject g = s.store.byId("gardens", str(o, "garden_id"));
        g.addProperty("state", "3");
        s.notify(str(o, "user_id"), "菜园认养", "您已成功支付菜园「" + str(g, "name") + "」的认养订单，请等待审核。",
                "garden_buy_user", str(g, "id"));
    }

    /** Cancels a rental to pay and gives back the balance it used. */
    private static void cancel(Store st, JsonObject o) {
        o.addProperty("state", "-1");
        JsonObject user = st.byId("users", str(o, "user_id"));
        user.addProperty("balance", money(num(str(user, "balance")) + num(str(o, "gift_money"))));
    }

    /** Rentals left unpaid past their time are cancelled. */
    private static void expire(Store st) {
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject o : st.all("garden_orders")) {
            if (str(o, "state").equals("0") && o.get("pay_deadline").getAsLong() <= now) {
                cancel(st, o);
            }
        }
    }

    private static JsonObject garden(Store st, String id) throws ShopServer.ApiError {
        JsonObject g = st.byId("gardens", id);
        if (g == null) {
            throw new ShopServer.ApiError("菜园不存在");
        }
        return g;
    }

    private static JsonObject model(Store st, String id) throws ShopServer.ApiError {
        JsonObject m = st.byId("plant_models", id);
        if (m == null) {
            throw new ShopServer.ApiError("经营模式不存在");
        }
        return m;
    }

    /** A garden as the lists show it. */
    private static JsonObject summary(JsonObject g) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"name", "pic", "area", "state", "help_fee", "land_fee", "flow_fee"}) {
            r.addProperty(k, str(g, k));
        }
        return r;
    }

    private static JsonArray rows(JsonArray gardens) {
        JsonArray out = new JsonArray();
        for (JsonElement e : gardens) {
            JsonObject r = summary(e.getAsJsonObject());
            r.addProperty("garden_id", str(e.getAsJsonObject(), "id"));
            out.add(r);
        }
        return out;
    }

    /** A garden with its pictures, cameras and its shop's lock. */
    private static JsonObject detail(Store st, JsonObject g) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "name", "pic", "state", "help_fee", "land_fee", "flow_fee", "area", "main_food",
                "land_warrant", "purpose", "address", "contact_person", "contact_phone", "discription", "describe_html",
                "lat", "lng", "o_shop_id"}) {
            d.addProperty(k, str(g, k));
        }
        JsonObject shop = st.byId("shops", str(g, "o_shop_id"));
        d.addProperty("is_shop_lock", shop == null ? "0" : str(shop, "is_shop_lock"));
        d.add("garden_pics", g.has("garden_pics") ? g.get("garden_pics") : new JsonArray());
        d.add("garden_banners", g.has("garden_banners") ? g.get("garden_banners") : new JsonArray());
        JsonArray devs = new JsonArray();
        for (JsonObject dev : st.all("garden_devices")) {
            if (str(dev, "garden_id").equals(str(g, "id"))) {
                JsonObject r = new JsonObject();
                r.addProperty("id", str(dev, "id"));
                r.addProperty("dev_name", str(dev, "dev_name"));
                devs.add(r);
            }
        }
        d.add("dev_list", devs);
        return d;
    }

    private static double distance(JsonObject g, double lat, double lng) {
        double la = Math.toRadians(num(str(g, "lat"))), lb = Math.toRadians(lat);
        double h = Math.pow(Math.sin((lb - la) / 2), 2)
                + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(Math.toRadians(lng - num(str(g, "lng"))) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The day a year after the given yyyy-MM-dd day. */
    private static String addYear(String day) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(f.parse(day));
        } catch (java.text.ParseException e) {
            // not a day: a year from today
        }
        c.add(Calendar.YEAR, 1);
        return f.format(c.getTime());
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double d) {
        return String.format(java.util.Locale.ROOT, "%.2f", d);
    }
}
