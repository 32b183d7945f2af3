/*
 * Stand-in shop server (not part of the app): purchase demands, table "purchases". purchase/add
 * keeps the user's demand (rows name/specifications/num from purchase_json, contact, remark) as
 * pending, status "0", and notices the user; purchase/list pages the user's demands of the asked
 * tab ("0" pending, "1" completed: only the market's staff completes one, so those come from
 * seed-demands.json), newest first.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class DemandApi {

    private static final String[] ROW_FIELDS = {"name", "specifications", "num"};

    static void register(ShopServer s) {
        s.on("purchase/add", req -> {
            JsonObject user = req.user();
            JsonArray rows;
            try {
                rows = new JsonParser().parse(req.get("purchase_json")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new ShopServer.ApiError("请添加采购商品");
            }
            if (rows.size() == 0) {
                throw new ShopServer.ApiError("请添加采购商品");
            }
            JsonArray details = new JsonArray();
            for (JsonElement e : rows) {
                JsonObject row = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                JsonObject detail = new JsonObject();
                for (String field : ROW_FIELDS) {
                    String value = row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString().trim() : "";
                    if (value.isEmpty()) {
                        throw new ShopServer.ApiError("请填写完整的采购商品");
                    }
                    detail.addProperty(field, value);
                }
                details.add(detail);
            }
            JsonObject purchase = new JsonObject();
            purchase.addProperty("user_id", user.get("id").getAsString());
            purchase.addProperty("status", "0");
            purchase.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            purchase.addProperty("remark", req.get("remark").trim());
            purchase.addProperty("concat_person", req.need("concat_person", "请输入联系人名字"));
            purchase.addProperty("concat_phone", req.need("concat_phone", "请输入联系号码"));
            purchase.add("detail_lists", details);
            s.store.insert("purchases", purchase);
            s.notify(user.get("id").getAsString(), "采购需求已发布", "您的采购需求已发布，请等待处理",
                    "purchase_user", purchase.get("id").getAsString());
            return new ShopServer.Said(null, "发布成功");
        });

        s.on("purchase/list", req -> {
            String userId = req.user().get("id").getAsString();
            String tab = req.get("tab").trim();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.store.where("purchases", p -> userId.equals(p.get("user_id").getAsString())
                    && tab.equals(p.get("status").getAsString()))) {
                mine.add(e.getAsJsonObject());
            }
            mine.sort((a, b) -> {
                int byTime = b.get("create_time").getAsString().compareTo(a.get("create_time").getAsString());
                return byTime != 0 ? byTime : Integer.compare(id(b), id(a));
            });
            JsonArray out = new JsonArray();
            for (JsonObject p : mine) {
                out.add(p);
            }
            return req.page(out);
        });
    }

    private static int id(JsonObject row) {
        try {
            return Integer.parseInt(row.get("id").getAsString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
