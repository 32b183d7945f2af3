package com.belrimex.eatinginchangzhou_business;

import android.view.View;
import android.widget.ListView;

import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;

import shopserver.Store;

/** A user of its own for one checkout test (the stand-in is shared by all tests of the JVM), logged in. */
final class Buyer {

    private static final AtomicInteger NEXT = new AtomicInteger();

    final JsonObject user;
    private final Store db = Shop.server().store;

    Buyer(String balance) {
        user = new JsonObject();
        user.addProperty("token", "token-checkout-" + NEXT.incrementAndGet());
        user.addProperty("nickname", "买家");
        user.addProperty("balance", balance);
        db.insert("users", user);
        PreferencesUtils.setStringPreferences("token", "token", user.get("token").getAsString());
        PreferencesUtils.setStringPreferences("Id", "Id", id());
    }

    String id() {
        return user.get("id").getAsString();
    }

    /** A copy, for this user, of the seed row of that table and id; answers the copy. */
    JsonObject copy(String table, String seedId) {
        JsonObject row = db.byId(table, seedId).deepCopy();
        row.addProperty("user_id", id());
        return db.insert(table, row);
    }

    String balance() {
        return user.get("balance").getAsString();
    }

    /** Row pos of a list as the adapter draws it (its click listeners bound). */
    static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }
}
