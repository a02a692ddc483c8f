/*
 * Part of the backend stand-in: the shop home tab (goods by brand, ownership and year, banner, purchase ticker,
 * cart count, shop check, pick-up code check) and the user's messages.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static server.StubServer.PAGE_SIZE;
import static server.StubServer.page;
import static server.StubServer.str;

class HomeArea {

    static void register(final StubServer s) {
        // The home page: a page of the goods the filters let through, the filter rows, banner and ticker.
        s.on("getHomeGoodsNew", call -> {
            JsonArray rows = new JsonArray();
            JsonArray years = new JsonArray();
            for (JsonElement e : GoodsArea.catalogue(s)) {
                JsonObject g = e.getAsJsonObject();
                if (GoodsArea.is(call.get("brand"), str(g, "brand")) && GoodsArea.is(call.get("productOwnership"), str(g, "product_ownership"))
                        && GoodsArea.is(call.get("productionDate"), GoodsArea.year(g))) {
                    rows.add(g);
                }
                if (!years.contains(new JsonPrimitive(GoodsArea.year(g)))) {
                    years.add(GoodsArea.year(g));
                }
            }
            // the last chip of the year row opens the vintage-tea page
            years.add("年份茶");
            JsonObject data = new JsonObject();
            data.add("slideShow", s.table("home_slides"));
            data.add("purchase", s.table("home_purchases"));
            data.add("years", years);
            data.add("brands", GoodsArea.distinct(s.table("brands"), "name"));
            data.add("ownership", GoodsArea.distinct(GoodsArea.catalogue(s), "product_ownership"));
            data.add("goods_list", StubServer.page(rows, page(call), PAGE_SIZE));
            return data;
        });
        // How many goods are in the caller's cart (a number).
        s.on("getCarNum", call -> BrokerArea.mine(s, "cart", "user_id", call.user()).size());
        // The caller's cart rows (the ones getCarNum counts) with their goods' title and price.
        s.on("getCarList", call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : BrokerArea.mine(s, "cart", "user_id", call.user())) {
                JsonObject goods = GoodsArea.goods(s, str(e.getAsJsonObject(), "goods_id"));
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("title", str(goods, "title"));
                row.addProperty("price", str(goods, "price"));
                rows.add(row);
            }
            return rows;
        });
        // Whether the caller owns a shop and whether there is a recommended shop.
        s.on("checkShopInfo", call -> {
            String userId = str(call.user(), "id");
            JsonObject data = new JsonObject();
            data.addProperty("myShop", s.find("tea_shops", "owner_id", userId) != null);
            boolean recommend = false;
            for (JsonElement e : s.table("tea_shops")) {
                recommend |= e.getAsJsonObject().get("recommend").getAsBoolean();
            }
            data.addProperty("recommendShop", recommend);
            return data;
        });
        // A scanned pick-up code: ok when an order carries it.
        s.on("getApplyPickCheckShopCode", call -> {
            call.user();
            if (call.get("number").isEmpty() || s.find("orders", "pick_code", call.get("number")) == null) {
                throw new StubServer.Refusal(0, "提货码无效");
            }
            return null;
        });
        // The caller's messages, newest first.
        s.on("msgList", call -> {
            JsonArray rows = BrokerArea.mine(s, "messages", "user_id", call.user());
            JsonArray newest = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--) {
                newest.add(rows.get(i));
            }
            return StubServer.page(newest, page(call), PAGE_SIZE);
        });
        // One message's title and link; reading it marks it read.
        s.on("msgDetail", call -> {
            JsonObject msg = message(s, call.user(), call.get("id"));
            msg.addProperty("is_view", "1");
            JsonObject data = new JsonObject();
            data.addProperty("title", str(msg, "title"));
            data.addProperty("link", str(msg, "link"));
            return data;
        });
        // Marks one message read, or all of the caller's with an empty id.
        s.on("msgRead", call -> {
            JsonObject user = call.user();
            JsonArray rows = new JsonArray();
            if (call.get("id").isEmpty()) {
                rows = BrokerArea.mine(s, "messages", "user_id", user);
            } else {
                rows.add(message(s, user, call.get("id")));
            }
            for (JsonElement e : rows) {
                e.getAsJsonObject().addProperty("is_view", "1");
            }
            return null;
        });
    }

    static JsonObject message(StubServer s, JsonObject user, String id) {
        JsonObject msg = s.find("messages", "id", id);
        if (msg == null || !str(msg, "user_id").equals(str(user, "id"))) {
            throw new StubServer.Refusal(0, "消息不存在");
        }
        return msg;
    }
}
