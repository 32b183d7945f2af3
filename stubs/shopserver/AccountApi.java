/*
 * Stand-in shop server (not part of the app): the account area. Accounts live in the "users"
 * table with SHA-256 passwords; SMS codes are made, kept in "sms_codes" and printed on the log
 * (there is no SMS here); communities, the users' notices and their favourites ("collects", with
 * the distance of a shop from the posted position), uploads and the chat token.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] ROLES = {"驿站", "种植大户", "企业", "经纪人", "合作社"};

    static void register(ShopServer s) {
        Store st = s.store;
        s.on("user/reg-smser", req -> sendCode(st, req, false));
        s.on("user/smser", req -> sendCode(st, req, true));
        s.on("user/register", req -> {
            String phone = phone(req);
            if (st.find("users", "phone", phone) != null) {
                throw new ShopServer.ApiError("该手机号已注册");
            }
            String password = req.need("password", "请输入密码");
            String community = req.get("o_community_id");
            if (st.byId("communities", community) == null) {
                throw new ShopServer.ApiError("请选择所在社区");
            }
            checkCode(st, phone, req.need("code", "请输入验证码"));
            JsonObject user = new JsonObject();
            user.addProperty("phone", phone);
            user.addProperty("password", ShopServer.sha256(password));
            user.addProperty("token", "");
            user.addProperty("nickname", phone.substring(0, 3) + "****" + phone.substring(7));
            user.addProperty("logo", "");
            user.addProperty("balance", "0.00");
            user.addProperty("o_community_id", community);
            user.addProperty("third_open_id", req.get("third_open_id"));
            user.addProperty("reg_id", req.get("reg_id"));
            st.insert("users", user);
            return new ShopServer.Said(login(user, false), "注册成功");
        });
        s.on("user/login", req -> {
            JsonObject user = st.find("users", "phone", req.need("phone", "请输入手机号码"));
            if (user == null) {
                throw new ShopServer.ApiError("该手机号未注册");
            }
            if (!ShopServer.sha256(req.need("password", "请输入密码")).equals(str(user, "password"))) {
                throw new ShopServer.ApiError("密码错误");
            }
            return new ShopServer.Said(login(user, true), "登录成功");
        });
        s.on("user/logout", req -> {
            req.user().addProperty("token", "");
            return new ShopServer.Said(null, "退出成功");
        });
        s.on("user/forgot-pwd", req -> {
            String phone = phone(req);
            JsonObject user = st.find("users", "phone", phone);
            if (user == null) {
                throw new ShopServer.ApiError("该手机号未注册");
            }
            checkCode(st, phone, req.need("code", "请输入验证码"));
            user.addProperty("password", ShopServer.sha256(req.need("password", "请输入密码")));
            return new ShopServer.Said(null, "密码已重置，请重新登录");
        });
        s.on("user/update-pwd", req -> {
            JsonObject user = req.user();
            if (!ShopServer.sha256(req.need("password", "请输入原密码")).equals(str(user, "password"))) {
                throw new ShopServer.ApiError("原密码错误");
            }
            user.addProperty("password", ShopServer.sha256(req.need("new_password", "请输入新密码")));
            return new ShopServer.Said(null, "密码修改成功，请重新登录");
        });
        s.on("user/get-user-info", req -> {
            JsonObject user = req.user();
            JsonObject info = new JsonObject();
            info.addProperty("nickname", str(user, "nickname"));
            info.addProperty("logo", str(user, "logo"));
            info.addProperty("linkphone", str(user, "phone"));
            return info;
        });
        s.on("user/update-user-info", req -> {
            JsonObject user = req.user();
            String nickname = req.need("nickname", "昵称不可为空！");
            user.addProperty("nickname", nickname);
            if (!req.get("logo").isEmpty()) {
                user.addProperty("logo", req.get("logo"));
            }
            return new ShopServer.Said(null, "保存成功");
        });
        s.on("site/upload", req -> req.store("file"));
        s.on("user/community-list", req -> {
            String district = req.get("district_id");
            return st.where("communities", c -> district.isEmpty() || district.equals(str(c, "district_id")));
        });
        s.on("notice/list", req -> {
            String userId = str(req.user(), "id");
            JsonArray mine = st.where("notices", n -> userId.equals(str(n, "user_id")));
            JsonArray newest = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) {
                newest.add(mine.get(i));
            }
            return req.page(newest);
        });
        s.on("notice/del", req -> {
            JsonObject notice = st.byId("notices", req.get("id"));
            if (notice == null || !str(req.user(), "id").equals(str(notice, "user_id"))) {
                throw new ShopServer.ApiError("消息不存在");
            }
            st.remove("notices", notice);
            return new ShopServer.Said(null, "删除成功");
        });
        s.on("collect/list", req -> {
            String userId = str(req.user(), "id");
            String type = req.getInt("tab", 0) == 1 ? "1" : "0";
            double lng = number(req.get("lng"));
            double lat = number(req.get("lat"));
            JsonArray out = new JsonArray();
            for (JsonElement e : st.where("collects", c -> userId.equals(str(c, "user_id")) && type.equals(str(c, "object_type")))) {
                String id = str(e.getAsJsonObject(), "object_id");
                JsonObject row = "0".equals(type) ? goods(st.byId("goods", id)) : shop(st, st.byId("shops", id), lng, lat);
                if (row != null) {
                    out.add(row);
                }
            }
            return req.page(out);
        });
        s.on("rongyun/get-token", req -> {
            JsonObject user = req.user();
            if (str(user, "rongyun_token").isEmpty()) {
                user.addProperty("rongyun_token", "rong-" + str(user, "id") + "-" + UUID.randomUUID());
            }
            JsonObject out = new JsonObject();
            out.addProperty("rongyun_token", str(user, "rongyun_token"));
            out.addProperty("nickname", str(user, "nickname"));
            out.addProperty("logo", str(user, "logo"));
            return out;
        });
    }

    /** Makes a 6-digit code for the phone, keeps it and logs it; registered says whether the phone must have an account. */
    private static Object sendCode(Store st, ShopServer.Req req, boolean registered) throws ShopServer.ApiError {
        String phone = phone(req);
        if (registered && st.find("users", "phone", phone) == null) {
            throw new ShopServer.ApiError("该手机号未注册");
        }
        if (!registered && st.find("users", "phone", phone) != null) {
            throw new ShopServer.ApiError("该手机号已注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject row = st.find("sms_codes", "phone", phone);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("phone", phone);
            st.insert("sms_codes", row);
        }
        row.addProperty("code", code);
        System.out.println("shop server SMS to " + phone + ": 验证码 " + code);
        return new ShopServer.Said(null, "验证码已发送");
    }

    /** The code must be the last one sent to the phone; it is used up when it matches. */
    private static void checkCode(Store st, String phone, String code) throws ShopServer.ApiError {
        JsonObject row = st.find("sms_codes", "phone", phone);
        if (row == null || !code.equals(str(row, "code"))) {
            throw new ShopServer.ApiError("验证码错误");
        }
        st.remove("sms_codes", row);
    }

    private static String phone(ShopServer.Req req) throws ShopServer.ApiError {
        String phone = req.need("phone", "请输入手机号码");
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new ShopServer.ApiError("请输入正确的手机号码");
        }
        return phone;
    }

    /** Answers id and token; issue gives a user without a token a new one. */
    private static JsonObject login(JsonObject user, boolean issue) {
        if (issue && str(user, "token").isEmpty()) {
            user.addProperty("token", "token-" + UUID.randomUUID());
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", str(user, "id"));
        out.addProperty("token", str(user, "token"));
        return out;
    }

    private static JsonObject goods(JsonObject g) {
        if (g == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        for (String k : new String[]{"id", "name", "pic", "price", "sales", "from_place", "is_local_food"}) {
            out.addProperty(k, str(g, k));
        }
        return out;
    }

    private static JsonObject shop(Store st, JsonObject shop, double lng, double lat) {
        if (shop == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        for (String k : new String[]{"id", "name", "scores", "sales"}) {
            out.addProperty(k, str(shop, k));
        }
        out.addProperty("pic", str(shop, "logo"));
        String role = str(shop, "role");
        out.addProperty("role", role.matches("[0-4]") ? ROLES[Integer.parseInt(role)] : "");
        out.addProperty("distance", String.valueOf(Math.round(meters(lng, lat, number(str(shop, "lng")), number(str(shop, "lat"))))));
        String id = str(shop, "id");
        out.addProperty("foods_num", String.valueOf(st.where("goods", g -> id.equals(str(g, "shop_id"))).size()));
        return out;
    }

    /** Great-circle distance in metres. */
    static double meters(double lng1, double lat1, double lng2, double lat2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
