/*
 * Part of the backend stand-in: the new-product draws (抽签: products, participants and their codes, shares,
 * ordering a won product), goods orders, and the member level page.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import static server.StubServer.nextId;
import static server.StubServer.now;

class NewProductsArea {

    /** Codes one user may hold in one draw. */
    static final int MAX_CODES = 4;

    static void register(final StubServer s) {
        // The draw now on (the first one not ended) and the slides shown when there is none.
        s.on("getNewProducts", call -> {
            call.beside.add("slideShow", s.table("new_product_slides"));
            for (JsonElement e : s.table("new_products")) {
                JsonObject p = e.getAsJsonObject();
                if (type(p) != 3) {
                    JsonObject data = new JsonObject();
                    for (String key : new String[]{"id", "title", "image", "price", "market_price", "jump_type"}) {
                        data.add(key, p.get(key));
                    }
                    return data;
                }
            }
            return null;
        });
        // One draw as the user sees it; while it runs, a user without a code joins it with one.
        s.on("getNewProductsData", call -> {
            JsonObject user = call.user();
            JsonObject p = product(s, call.get("id"));
            String userId = user.get("id").getAsString();
            int type = type(p);
            if (type == 1 && codes(s, p, userId).size() == 0) {
                addCode(s, p, userId);
            }
            return show(s, p, userId, type);
        });
        s.on("getShareBlackboxData", call -> {
            call.user();
            return product(s, call.get("id")).get("share");
        });
        // A finished share earns one more code while the draw runs, up to MAX_CODES.
        s.on("addShareScore", call -> {
            JsonObject user = call.user();
            JsonObject p = product(s, call.get("productId"));
            String userId = user.get("id").getAsString();
            if (type(p) != 1) {
                throw new StubServer.Refusal(0, "抽签已结束");
            }
            if (codes(s, p, userId).size() >= MAX_CODES) {
                throw new StubServer.Refusal(0, "抽签码已达上限");
            }
            addCode(s, p, userId);
            JsonObject data = new JsonObject();
            data.addProperty("ticket_num", codes(s, p, userId).size());
            return data;
        });
        // Buying a won new product: one order per user and draw, for num pieces; other goods as before.
        final StubServer.Handler goodsOrder = s.handler("orderSureOne");
        s.on("orderSureOne", call -> {
            if (s.find("new_products", "id", call.get("goodsId")) == null) {
                return goodsOrder.handle(call);
            }
            JsonObject user = call.user();
            JsonObject p = product(s, call.get("goodsId"));
            String userId = user.get("id").getAsString();
            if (type(p) != 2) {
                throw new StubServer.Refusal(0, "不在购买时间内");
            }
            if (prizes(s, p, userId) == 0) {
                throw new StubServer.Refusal(0, "您未中签");
            }
            int num = Integer.parseInt(call.need("num", "请选择数量"));
            if (user.get("name").getAsString().isEmpty() || user.get("idcard").getAsString().isEmpty()) {
                throw new StubServer.Refusal(10025, "请先实名认证");
            }
            if (Integer.parseInt(user.get("level").getAsString()) < Integer.parseInt(p.get("need_level").getAsString())) {
                throw new StubServer.Refusal(88030, "会员等级不足，请先升级会员");
            }
            if (order(s, p, userId) != null) {
                throw new StubServer.Refusal(0, "您已下单，请前往支付");
            }
            JsonObject order = new JsonObject();
            String id = nextId(s.table("orders"));
            order.addProperty("id", id);
            order.addProperty("order_id", id);
            order.addProperty("order_type", "8");
            order.addProperty("user_id", userId);
            order.addProperty("new_product_id", p.get("id").getAsString());
            order.addProperty("status", "0");
            order.addProperty("number", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
            order.add("name", user.get("name"));
            order.add("mobile", user.get("mobile"));
            BigDecimal price = new BigDecimal(p.get("price").getAsString());
            order.addProperty("total_money", price.multiply(BigDecimal.valueOf(num)).setScale(2).toPlainString());
            order.addProperty("total_integral", "0");
            order.addProperty("ship_money", "0.00");
            JsonObject goods = new JsonObject();
            goods.add("title", p.get("title"));
            goods.add("img_url", p.get("image"));
            goods.addProperty("goods_attr", "");
            goods.addProperty("goods_num", String.valueOf(num));
            goods.add("price", p.get("price"));
            goods.addProperty("integral", "0");
            JsonArray list = new JsonArray();
            list.add(goods);
            order.add("goods_list", list);
            s.table("orders").add(order);
            return order;
        });
        // The user's level, the next level and how much more prepaying takes to reach it.
        s.on("levelInfo", call -> {
            JsonObject user = call.user();
            String level = user.get("level").getAsString();
            JsonObject own = s.find("levels", "level", level);
            JsonObject up = s.find("levels", "level", String.valueOf(Integer.parseInt(level) + 1));
            if (up == null) {
                up = own;
            }
            BigDecimal amount = new BigDecimal(user.has("vip_amount") ? user.get("vip_amount").getAsString() : "0");
            BigDecimal less = new BigDecimal(up.get("amount").getAsString()).subtract(amount).max(BigDecimal.ZERO);
            JsonObject data = new JsonObject();
            data.addProperty("level", level);
            data.add("up_name", up.get("name"));
            data.addProperty("amount", amount.toPlainString());
            data.addProperty("less", less.toPlainString());
            data.addProperty("is_gold", user.has("is_gold") ? user.get("is_gold").getAsString() : "0");
            data.add("images", own.get("images"));
            return data;
        });
    }

    static JsonObject product(StubServer s, String id) {
        JsonObject p = s.find("new_products", "id", id);
        if (p == null) {
            throw new StubServer.Refusal(0, "抽签活动不存在");
        }
        return p;
    }

    /** 1 drawing (until the results are out), 2 results out and open for buying, 3 ended. */
    static int type(JsonObject p) {
        String now = now();
        if (now.compareTo(p.get("notice_time").getAsString()) < 0) {
            return 1;
        }
        return now.compareTo(p.get("activity_end").getAsString()) < 0 ? 2 : 3;
    }

    /** The codes user holds in draw p. */
    static JsonArray codes(StubServer s, JsonObject p, String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("new_product_tickets")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("product_id").getAsString().equals(p.get("id").getAsString())
                    && t.get("user_id").getAsString().equals(userId)) {
                out.add(t);
            }
        }
        return out;
    }

    static void addCode(StubServer s, JsonObject p, String userId) {
        JsonArray tickets = s.table("new_product_tickets");
        JsonObject t = new JsonObject();
        t.addProperty("id", String.valueOf(tickets.size() + 1));
        t.addProperty("product_id", p.get("id").getAsString());
        t.addProperty("user_id", userId);
        t.addProperty("code", String.format("%s%05d", p.get("id").getAsString(), tickets.size() + 1));
        t.addProperty("is_prize", "0");
        tickets.add(t);
    }

    /** How many of user's codes in draw p won. */
    static int prizes(StubServer s, JsonObject p, String userId) {
        int n = 0;
        for (JsonElement e : codes(s, p, userId)) {
            if ("1".equals(e.getAsJsonObject().get("is_prize").getAsString())) {
                n++;
            }
        }
        return n;
    }

    static JsonObject order(StubServer s, JsonObject p, String userId) {
        for (JsonElement e : s.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("new_product_id") && o.get("new_product_id").getAsString().equals(p.get("id").getAsString())
                    && o.get("user_id").getAsString().equals(userId)) {
                return o;
            }
        }
        return null;
    }

    static JsonObject show(StubServer s, JsonObject p, String userId, int type) {
        JsonArray mine = codes(s, p, userId);
        int prizes = prizes(s, p, userId);
        JsonObject order = order(s, p, userId);
        JsonObject info = new JsonObject();
        for (String key : new String[]{"title", "image", "price", "market_price", "remark"}) {
            info.add(key, p.get(key));
        }
        split(info, "activity_start", p.get("activity_start").getAsString());
        split(info, "notice_time", p.get("notice_time").getAsString());
        split(info, "activity_end", p.get("activity_end").getAsString());
        info.add("notice_time_android", p.get("notice_time"));
        info.addProperty("ticket_num", mine.size());
        info.addProperty("type", type);
        info.addProperty("is_prize", prizes > 0 ? 1 : 0);
        info.addProperty("prize_num", prizes);
        info.addProperty("is_buy", order == null ? 0 : "1".equals(order.get("status").getAsString()) ? 2 : 1);
        info.addProperty("orders_id", order == null ? 0 : order.get("id").getAsInt());
        info.addProperty("remind", type == 3 ? "本次抽签已结束" : prizes > 0 ? "恭喜您中签，请在支付结束前购买" : "很遗憾，您未中签");

        JsonArray ticket = new JsonArray();
        for (JsonElement e : mine) {
            JsonObject t = new JsonObject();
            t.add("code_show", e.getAsJsonObject().get("code"));
            t.add("is_prize", e.getAsJsonObject().get("is_prize"));
            ticket.add(t);
        }
        while (ticket.size() < MAX_CODES) {
            JsonObject t = new JsonObject();
            t.addProperty("code_show", "");
            t.addProperty("is_prize", "0");
            ticket.add(t);
        }
        // Everyone else who holds a code in this draw.
        JsonArray others = new JsonArray();
        Set<String> people = new LinkedHashSet<>();
        for (JsonElement e : s.table("new_product_tickets")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("product_id").getAsString().equals(p.get("id").getAsString())) {
                people.add(t.get("user_id").getAsString());
            }
        }
        for (String id : people) {
            JsonObject u = s.find("users", "id", id);
            if (!id.equals(userId) && u != null) {
                JsonObject o = new JsonObject();
                o.add("image", u.get("avatar"));
                o.add("nickname", u.get("username"));
                others.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("num", String.valueOf(people.size()));
        data.add("info", info);
        data.add("others", others);
        data.add("ticket", ticket);
        data.add("share", p.get("share"));
        return data;
    }

    /** "yyyy-MM-dd HH:mm:ss" into name_date and name_time (HH:mm). */
    static void split(JsonObject info, String name, String time) {
        info.addProperty(name + "_date", time.substring(0, 10));
        info.addProperty(name + "_time", time.substring(11, 16));
    }
}
