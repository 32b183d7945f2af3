package com.belrimex.eatinginchangzhou_business;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import shopserver.ShopServer;

/**
 * What the orders tests share: a buyer of their own (so no other test's orders or changes show),
 * copies of the orders area's seed rows for that buyer, and the rows of a tab's list.
 */
final class Orders {

    static final ShopServer server = Shop.server();
    private static int buyers;

    final String userId;
    final String token;

    private Orders(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    /** A new buyer, logged in. */
    static Orders login() {
        JsonObject user = new JsonObject();
        String token = "token-orders-" + (++buyers);
        user.addProperty("phone", "1990000" + (8000 + buyers));
        user.addProperty("token", token);
        user.addProperty("nickname", "买家" + buyers);
        user.addProperty("logo", "");
        user.addProperty("balance", "0.00");
        server.store.insert("users", user);
        PreferencesUtils.setStringPreferences("token", "token", token);
        PreferencesUtils.setStringPreferences("Id", "Id", user.get("id").getAsString());
        return new Orders(user.get("id").getAsString(), token);
    }

    /** The seed row of the orders area (as in the file, whatever other tests did to the store). */
    static JsonObject seed(String table, String id) {
        try {
            String text = new String(Files.readAllBytes(new File(ShopServer.DIR, "seed-orders.json").toPath()),
                    StandardCharsets.UTF_8).replace("${base}", server.base);
            for (JsonElement e : new JsonParser().parse(text).getAsJsonObject().getAsJsonArray(table)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException(id);
    }

    /** A copy of seed order 801..808 for this buyer, under a new id. */
    JsonObject order(String seedId) {
        JsonObject o = seed("orders", seedId);
        o.addProperty("user_id", userId);
        server.store.insert("orders", o);
        for (JsonElement line : o.getAsJsonArray("orderShopFoods")) {
            line.getAsJsonObject().addProperty("o_order_shop_id", o.get("id").getAsString());
        }
        return o;
    }

    /** Order 801 as placed the given minutes ago and not paid, with its own trade number. */
    JsonObject unpaid(int minutesAgo) {
        JsonObject o = order("801");
        o.addProperty("state", "0");
        o.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
        o.addProperty("trade_no", "T" + System.nanoTime());
        return o;
    }

    JsonObject row(String id) {
        return server.store.byId("orders", id);
    }

    /** The list of tab i of the orders screen, once it shows at least the given rows. */
    static ListView list(MyOrderActivity activity, int tab, int rows) {
        View page = ((Fragment) activity.fragments.get(tab)).getView();
        ListView lv = (ListView) page.findViewById(R.id.lv);
        Shop.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= rows);
        return lv;
    }

    /** Row i of a list, bound as the list binds it. */
    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /** The row of the given order in a list (its place among orders of now and of the seed's dates varies). */
    static View row(ListView lv, JsonObject order) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = row(lv, i);
            if (((TextView) row.findViewById(R.id.tv_order_num)).getText().toString()
                    .equals("订单号：" + order.get("trade_no").getAsString())) {
                return row;
            }
        }
        return null;
    }
}
