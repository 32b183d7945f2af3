package com.belrimex.eatinginchangzhou_business;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;

import java.time.Duration;

import shopserver.ShopServer;

/** What the garden tests share: own users and gardens in the shared stand-in, and list rows by their text. */
final class Gardens {

    private Gardens() {
    }

    /** A new user of the stand-in with the given balance, logged in. */
    static JsonObject login(String balance) {
        ShopServer server = Shop.server();
        JsonObject user = new JsonObject();
        user.addProperty("nickname", "菜园测试");
        user.addProperty("logo", "");
        user.addProperty("balance", balance);
        server.store.insert("users", user);
        user.addProperty("token", "token-garden-" + user.get("id").getAsString());
        PreferencesUtils.setStringPreferences("token", "token", user.get("token").getAsString());
        PreferencesUtils.setStringPreferences("Id", "Id", user.get("id").getAsString());
        return user;
    }

    /** A new garden for rent, a copy of garden 6 (0.4 mu, 40 + 30 + 10 a year) under another name. */
    static JsonObject garden() {
        ShopServer server = Shop.server();
        JsonObject garden = server.store.byId("gardens", "6").deepCopy();
        garden.addProperty("state", "1");
        server.store.insert("gardens", garden);
        garden.addProperty("name", "测试菜园" + garden.get("id").getAsString());
        return garden;
    }

    /** A new rental of the garden by the user in the given state, ending on the given day. */
    static JsonObject order(JsonObject user, JsonObject garden, String state, String end) {
        JsonObject order = Shop.server().store.byId("garden_orders", "3").deepCopy();
        order.addProperty("user_id", user.get("id").getAsString());
        order.addProperty("garden_id", garden.get("id").getAsString());
        order.addProperty("state", state);
        order.addProperty("start_date", end);
        order.addProperty("pay_deadline", System.currentTimeMillis() / 1000 + 30 * 60);
        Shop.server().store.insert("garden_orders", order);
        order.addProperty("trade_no", "GT" + order.get("id").getAsString());
        return order;
    }

    /** The rentals of the user, oldest first. */
    static java.util.List<JsonObject> orders(JsonObject user) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject o : Shop.server().store.all("garden_orders")) {
            if (o.get("user_id").getAsString().equals(user.get("id").getAsString())) {
                out.add(o);
            }
        }
        return out;
    }

    /** The row of a list or grid that holds a text view with the given text. */
    static View row(AbsListView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(textId) != null && text(row, textId).equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
