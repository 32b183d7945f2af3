package com.belrimex.eatinginchangzhou_business;

import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;

import shopserver.ShopServer;

/** Users of a test's own, for tests that change an account (the seed users stay as other areas' tests expect). */
public final class Accounts {

    private Accounts() {
    }

    /** A new user in the stand-in's store with the given password, a token and a nickname. */
    public static JsonObject newUser(String password) {
        JsonObject user = new JsonObject();
        user.addProperty("password", ShopServer.sha256(password));
        user.addProperty("logo", "");
        user.addProperty("balance", "0.00");
        user.addProperty("o_community_id", "1");
        Shop.server().store.insert("users", user);
        String id = user.get("id").getAsString();
        user.addProperty("phone", "137" + String.format("%08d", Integer.parseInt(id)));
        user.addProperty("token", "token-test-" + id);
        user.addProperty("nickname", "测试用户" + id);
        return user;
    }

    /** Logs the app in as the user, as LoginActivity stores it. */
    public static void logIn(JsonObject user) {
        PreferencesUtils.setStringPreferences("token", "token", user.get("token").getAsString());
        PreferencesUtils.setStringPreferences("Id", "Id", user.get("id").getAsString());
    }

    public static String token() {
        return PreferencesUtils.getStringPreferences("token", "token", "");
    }
}
