/*
 * Part of the backend stand-in: goods (catalogue, detail, search), favourites, ratings, ordering one goods,
 * request to buy and the anti-counterfeit check.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import static server.StubServer.PAGE_SIZE;
import static server.StubServer.nextId;
import static server.StubServer.page;
import static server.StubServer.str;

class GoodsArea {


    static void register(final StubServer s) {
        // The catalogue: a page of the goods the filters and the search text let through, with the filter options.
        s.on("allGoods", call -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : catalogue(s)) {
                JsonObject g = e.getAsJsonObject();
                if (is(call.get("brand"), str(g, "brand")) && is(call.get("productOwnership"), str(g, "product_ownership"))
                        && is(call.get("productionDate"), year(g)) && str(g, "title").contains(call.get("search"))) {
                    rows.add(g);
                }
            }
            JsonObject data = new JsonObject();
            data.add("brands", distinct(s.table("brands"), "name"));
            data.add("ownership", distinct(catalogue(s), "product_ownership"));
            JsonArray years = new JsonArray();
            for (JsonElement e : catalogue(s)) {
                if (!years.contains(new JsonPrimitive(year(e.getAsJsonObject())))) {
                    years.add(year(e.getAsJsonObject()));
                }
            }
            data.add("years", years);
            data.add("goods_list", StubServer.page(rows, page(call), PAGE_SIZE));
            return data;
        });
        // One goods; is_favorites for the signed-in caller (none without a token).
        s.on("allGoodsDetailNew", call -> {
            JsonObject goods = goods(s, call.get("goodsId")).deepCopy();
            JsonObject user = call.get("token").isEmpty() ? null : call.user();
            goods.addProperty("is_favorites", user != null && favorite(s, user, call.get("goodsId")) != null ? 1 : 0);
            return goods;
        });
        // Favourite on / off; status "1" when it is now a favourite.
        s.on("goodsFav", call -> {
            JsonObject user = call.user();
            goods(s, call.get("id"));
            JsonObject row = favorite(s, user, call.get("id"));
            JsonObject data = new JsonObject();
            if (row != null) {
                s.table("favorites").remove(row);
                data.addProperty("status", "0");
            } else {
                row = new JsonObject();
                row.addProperty("id", nextId(s.table("favorites")));
                row.addProperty("user_id", str(user, "id"));
                row.addProperty("goods_id", call.get("id"));
                row.addProperty("type", call.get("type"));
                s.table("favorites").add(row);
                data.addProperty("status", "1");
            }
            return data;
        });
        // The caller's favourites, newest first, as title, remark, image and the goods page.
        s.on("myFavorite", call -> {
            JsonObject user = call.user();
            JsonArray rows = new JsonArray();
            JsonArray favorites = s.table("favorites");
            for (int i = favorites.size() - 1; i >= 0; i--) {
                JsonObject f = favorites.get(i).getAsJsonObject();
                JsonObject g = s.find("goods", "id", str(f, "goods_id"));
                if (str(f, "user_id").equals(str(user, "id")) && g != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("title", str(g, "title"));
                    row.addProperty("remark", str(g, "remark"));
                    row.addProperty("image", str(g, "image"));
                    row.addProperty("url", str(g, "link"));
                    rows.add(row);
                }
            }
            return StubServer.page(rows, page(call), PAGE_SIZE);
        });
        // The caller's comments of one kind (type 0 goods, 1 articles), newest first, with the caller's name.
        s.on("myRatings", call -> {
            JsonObject user = call.user();
            JsonArray rows = new JsonArray();
            JsonArray comments = s.table("comments");
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i).getAsJsonObject();
                if (str(c, "user_id").equals(str(user, "id")) && str(c, "type").equals(call.get("type"))) {
                    JsonObject row = c.deepCopy();
                    row.addProperty("name", str(user, "username"));
                    row.addProperty("u_image", str(user, "avatar"));
                    rows.add(row);
                }
            }
            return StubServer.page(rows, page(call), PAGE_SIZE);
        });
        // Rates each goods of one of the caller's orders, with the uploaded photos.
        s.on("addComment", call -> {
            JsonObject order = order(s, call);
            String star = call.need("star", "请选择评价星级");
            JsonArray images = new JsonArray();
            for (String name : call.files.keySet()) {
                for (byte[] file : call.files.get(name)) {
                    JsonObject image = new JsonObject();
                    image.addProperty("name", name);
                    image.addProperty("size", file.length);
                    images.add(image);
                }
            }
            for (JsonElement e : order.getAsJsonArray("goods_list")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject c = new JsonObject();
                c.addProperty("id", nextId(s.table("comments")));
                c.addProperty("user_id", str(order, "user_id"));
                c.addProperty("type", "0");
                c.addProperty("order_id", str(order, "id"));
                c.addProperty("goods_id", str(item, "goods_id"));
                c.addProperty("title", str(item, "title"));
                c.addProperty("image", str(item, "img_url"));
                c.addProperty("attribute", str(item, "goods_attr"));
                c.addProperty("quantity", str(item, "goods_num"));
                c.addProperty("price", str(item, "price"));
                c.addProperty("integral", str(item, "integral"));
                c.addProperty("ratings", star);
                c.addProperty("content", call.get("remark"));
                c.addProperty("crdate", String.valueOf(System.currentTimeMillis() / 1000));
                c.add("images", images);
                s.table("comments").add(c);
            }
            return null;
        });
        // Orders one goods (real-name verified users only): takes it from the stock and answers the new order.
        s.on("orderSureOne", call -> {
            JsonObject user = call.user();
            if (str(user, "name").isEmpty() || str(user, "idcard").isEmpty()) {
                throw new StubServer.Refusal(10025, "请先实名认证");
            }
            JsonObject goods = goods(s, call.get("goodsId"));
            int num = Integer.parseInt(call.need("num", "请选择数量"));
            int stock = Integer.parseInt(str(goods, "stock"));
            if (num < 1 || num > stock) {
                throw new StubServer.Refusal(0, "库存不足");
            }
            goods.addProperty("stock", String.valueOf(stock - num));
            String id = nextId(s.table("orders"));
            String money = new BigDecimal(str(goods, "price")).multiply(BigDecimal.valueOf(num)).toString();
            JsonObject item = new JsonObject();
            item.addProperty("goods_id", str(goods, "id"));
            item.addProperty("title", str(goods, "title"));
            item.addProperty("img_url", str(goods, "image_small"));
            item.addProperty("goods_attr", str(goods, "guige"));
            item.addProperty("goods_num", String.valueOf(num));
            item.addProperty("price", str(goods, "price"));
            item.addProperty("integral", "");
            JsonObject order = new JsonObject();
            order.addProperty("id", id);
            order.addProperty("user_id", str(user, "id"));
            order.addProperty("number", "ZT" + (System.currentTimeMillis() / 1000) + id);
            order.addProperty("order_type", call.get("type"));
            order.addProperty("total_money", money);
            order.addProperty("total_integral", "");
            order.addProperty("ship_money", "0");
            order.addProperty("direct_order", "1");
            receiver(s, user, order);
            order.add("goods_list", new JsonArray());
            order.getAsJsonArray("goods_list").add(item);
            s.table("orders").add(order);
            return answer(order);
        });
        s.on("orderDetail", call -> answer(order(s, call)));
        // The pay ways checkout offers beside the balance (1 enabled).
        s.on("payWay", call -> {
            call.user();
            return s.state.get("pay_way");
        });
        // Pays the caller's order from the balance, with the balance password setYuEeditpwd set: the total comes off
        // money, the order is paid (state 1; a draw order's status 1; a 征订's booking status 5) and the ledger gets a
        // consumption row.
        s.on("yuEPay", call -> {
            JsonObject user = call.user();
            JsonObject order = order(s, call);
            if (str(user, "trade_password").isEmpty()) {
                throw new StubServer.Refusal(0, "请先设置余额密码");
            }
            if (!str(user, "trade_password").equals(call.need("payPwd", "请输入支付密码"))) {
                throw new StubServer.Refusal(0, "余额密码错误");
            }
            if (!str(order, "state").isEmpty() && !"0".equals(str(order, "state"))) {
                throw new StubServer.Refusal(0, "订单已支付");
            }
            BigDecimal total = new BigDecimal(str(order, "total_money"));
            BigDecimal balance = new BigDecimal(str(user, "money").isEmpty() ? "0" : str(user, "money"));
            if (balance.compareTo(total) < 0) {
                throw new StubServer.Refusal(0, "余额不足");
            }
            user.addProperty("money", balance.subtract(total).setScale(2, RoundingMode.HALF_UP).toPlainString());
            order.addProperty("state", "1");
            if (order.has("status")) {
                order.addProperty("status", "1");
            }
            JsonObject booking = s.find("bookings", "order_id", str(order, "id"));
            if (booking != null) {
                booking.addProperty("status", "5");
            }
            WalletArea.account(s, user, WalletArea.CONSUME, total.setScale(2, RoundingMode.HALF_UP).toPlainString(), "购买商品");
            return null;
        });
        // Goods whose title holds the keywords.
        s.on("searchList", call -> search(s, call));
        s.on("zdSearchList", call -> search(s, call));
        // The anti-counterfeit check: 1 genuine, 0 counterfeit.
        s.on("checkgoods", call -> {
            JsonObject code = s.find("codes", "code", call.need("code", "请输入或扫描产品编号"));
            if (code == null) {
                throw new StubServer.Refusal(0, "编号不存在");
            }
            return code.get("genuine");
        });
    }

    static JsonObject goods(StubServer s, String id) {
        JsonObject goods = s.find("goods", "id", id);
        if (goods == null) {
            throw new StubServer.Refusal(0, "商品不存在");
        }
        return goods;
    }

    /** An area's row of a goods (shop, apply or subscription goods; its id the goods id): the goods with the row's fields over it. */
    static JsonObject of(StubServer s, JsonObject row) {
        JsonObject goods = goods(s, str(row, "id")).deepCopy();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            goods.add(e.getKey(), e.getValue());
        }
        return goods;
    }

    /** The catalogue (home, 产品图鉴, search): the goods marked so; the others are sold by shops, applies and subscriptions. */
    static JsonArray catalogue(StubServer s) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.table("goods")) {
            if ("1".equals(str(e.getAsJsonObject(), "catalogue"))) {
                rows.add(e);
            }
        }
        return rows;
    }

    static JsonObject favorite(StubServer s, JsonObject user, String goodsId) {
        for (JsonElement e : s.table("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "user_id").equals(str(user, "id")) && str(f, "goods_id").equals(goodsId)) {
                return f;
            }
        }
        return null;
    }

    /** The caller's order "ordersId". */
    static JsonObject order(StubServer s, Call call) {
        JsonObject user = call.user();
        JsonObject order = s.find("orders", "id", call.get("ordersId"));
        if (order == null || !str(order, "user_id").equals(str(user, "id"))) {
            throw new StubServer.Refusal(0, "订单不存在");
        }
        return order;
    }

    /** A delivery order's receiver: the user's default address, or the user's own name and mobile without one. */
    static void receiver(StubServer s, JsonObject user, JsonObject order) {
        JsonObject address = TeaArea.defaultAddress(s, user);
        order.addProperty("name", str(address == null ? user : address, "name"));
        order.addProperty("mobile", str(address == null ? user : address, "mobile"));
        order.addProperty("address", address == null ? ""
                : str(address, "province") + str(address, "city") + str(address, "area") + str(address, "address"));
    }

    /** An order as the app reads it (OrderDetail: its id is order_id). */
    static JsonObject answer(JsonObject order) {
        JsonObject data = order.deepCopy();
        data.addProperty("order_id", str(order, "id"));
        return data;
    }

    static JsonObject search(StubServer s, Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : catalogue(s)) {
            if (str(e.getAsJsonObject(), "title").contains(call.get("keywords"))) {
                rows.add(e);
            }
        }
        JsonObject data = new JsonObject();
        data.add("goods_list", StubServer.page(rows, page(call), PAGE_SIZE));
        return data;
    }

    /** An empty filter lets everything through. */
    static boolean is(String filter, String value) {
        return filter.isEmpty() || filter.equals(value);
    }

    /** The year a goods went on sale (start_time in Unix seconds, China time). */
    static String year(JsonObject goods) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.setTimeInMillis(Long.parseLong(str(goods, "start_time")) * 1000);
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    static JsonArray distinct(JsonArray rows, String key) {
        JsonArray values = new JsonArray();
        for (JsonElement e : rows) {
            JsonPrimitive value = new JsonPrimitive(str(e.getAsJsonObject(), key));
            if (!values.contains(value)) {
                values.add(value);
            }
        }
        return values;
    }
}
