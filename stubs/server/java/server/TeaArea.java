/* Part of the backend stand-in: tea companions (customers, groups, invitations, recommendations, sales summary) and tea keeping. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static server.StubServer.PAGE_SIZE;
import static server.StubServer.nextId;
import static server.StubServer.str;

class TeaArea {


    static void register(final StubServer s) {
        // Customers: the users whose parent_id is the given member (the caller when id is empty), matched by name, mobile or id.
        s.on("chabanXj", call -> customers(s, call, false));
        // The same; with isRec 1 only those not recommended yet.
        s.on("chabanXjNew", call -> customers(s, call, "1".equals(call.get("isRec"))));
        s.on("chabanYY", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject u : rows(s, "users", "inviter", id(call.user()))) {
                JsonObject row = new JsonObject();
                row.add("id", u.get("id"));
                row.add("name", u.get("username"));
                row.add("gold", u.get("gold"));
                row.add("crdate", u.get("crdate"));
                out.add(row);
            }
            return out;
        });
        s.on("recAgent", call -> {
            JsonObject me = call.user();
            for (String id : ids(call.need("uId", "请选择客户"))) {
                customer(s, me, id).addProperty("rec", "1");
            }
            return JsonNull.INSTANCE;
        });
        s.on("xjInfo", call -> {
            JsonObject u = s.find("users", "id", call.get("uId"));
            if (u == null) {
                throw new StubServer.Refusal(0, "用户不存在");
            }
            JsonObject info = new JsonObject();
            for (String key : new String[]{"gender", "age", "province", "city", "area", "store_address", "mobile", "crdate"}) {
                info.add(key, u.has(key) ? u.get(key) : JsonNull.INSTANCE);
            }
            info.add("image", u.get("avatar"));
            info.add("name", u.get("username"));
            return info;
        });
        s.on("myQrCode", call -> {
            String number = call.user().get("number").getAsString();
            JsonObject invite = s.state.getAsJsonObject("invite_code");
            JsonObject code = new JsonObject();
            code.addProperty("title", "我的邀请码");
            code.addProperty("content", "邀请码：" + number);
            code.addProperty("image", invite.get("image").getAsString() + number + ".png");
            code.addProperty("share", invite.get("share").getAsString() + number);
            code.addProperty("path", invite.get("share").getAsString() + number);
            return code;
        });

        s.on("chabanGroupDetail", call -> {
            JsonObject g = group(s, call.user(), call.get("groupId"));
            JsonObject detail = new JsonObject();
            detail.add("title", g.get("title"));
            detail.add("member", members(s, g));
            return detail;
        });
        // type 1 makes a group, 2 sets its title and members, 3 deletes it.
        s.on("chabanGroupMmg", call -> {
            JsonObject me = call.user();
            String type = call.get("type");
            if ("3".equals(type)) {
                s.table("partner_groups").remove(group(s, me, call.get("groupId")));
                return JsonNull.INSTANCE;
            }
            String title = call.need("title", "请输入分组名称");
            for (String id : ids(call.get("userIds"))) {
                customer(s, me, id);
            }
            JsonObject g;
            if ("1".equals(type)) {
                g = new JsonObject();
                g.addProperty("id", nextId(s.table("partner_groups")));
                g.addProperty("uid", id(me));
                s.table("partner_groups").add(g);
            } else if ("2".equals(type)) {
                g = group(s, me, call.get("groupId"));
            } else {
                throw new StubServer.Refusal(0, "参数错误");
            }
            g.addProperty("title", title);
            g.addProperty("user_ids", call.get("userIds"));
            return JsonNull.INSTANCE;
        });

        // The sales summary: the caller's own sales, its customers' and both, within [startTime, endTime] (Unix s).
        s.on("achievement", call -> {
            JsonObject me = call.user();
            Set<String> partners = new HashSet<>();
            for (JsonObject u : rows(s, "users", "parent_id", id(me))) {
                partners.add(id(u));
            }
            long start = seconds(call.get("startTime"), 0);
            long end = seconds(call.get("endTime"), Long.MAX_VALUE);
            List<JsonObject> mine = new ArrayList<>(), theirs = new ArrayList<>();
            for (JsonElement e : s.table("sales")) {
                JsonObject sale = e.getAsJsonObject();
                long at = sale.get("crdate").getAsLong();
                if (at < start || at > end || !call.get("goodsId").isEmpty() && !call.get("goodsId").equals(sale.get("goods_id").getAsString())) {
                    continue;
                }
                String uid = sale.get("uid").getAsString();
                if (uid.equals(id(me))) {
                    mine.add(sale);
                } else if (partners.contains(uid)) {
                    theirs.add(sale);
                }
            }
            List<JsonObject> all = new ArrayList<>(mine);
            all.addAll(theirs);
            JsonObject out = new JsonObject();
            out.addProperty("partner", String.valueOf(partners.size()));
            out.addProperty("orders_num", String.valueOf(theirs.size()));
            out.add("allorders", summary(all));
            out.add("partnerorders", summary(theirs));
            out.add("myorders", summary(mine));
            return out;
        });

        // Tea keeping: lots in store (status 1) and released ones (status 2), with the caller's counts of each.
        s.on("getTeaKeep", call -> {
            JsonObject me = call.user();
            String type = call.get("type");
            JsonArray lists = new JsonArray();
            int in = 0, out = 0;
            for (JsonObject lot : rows(s, "tea_keeps", "uid", id(me))) {
                String status = lot.get("status").getAsString();
                in += "1".equals(status) ? 1 : 0;
                out += "2".equals(status) ? 1 : 0;
                if (status.equals(type)) {
                    lists.add(lot);
                }
            }
            JsonObject keep = new JsonObject();
            keep.addProperty("in_num", in);
            keep.addProperty("out_num", out);
            keep.add("lists", StubServer.page(lists, integer(call.get("page")), PAGE_SIZE));
            return keep;
        });
        s.on("getTeaKeepGo", call -> {
            call.user();
            return s.table("tea_keep_ways");
        });
        // Taking stored tea out (is_pick 1) or having it posted (2): the released part becomes a released lot.
        s.on("postGoods", call -> {
            JsonObject me = call.user();
            JsonObject lot = storedLot(s, me, call.get("id"));
            int num = integer(call.get("goods_num"));
            String isPick = call.get("is_pick");
            if ("2".equals(isPick)) {
                call.need("name", "请输入收货人");
                call.need("mobile", "请输入手机号");
                call.need("address", "请输入收货地址");
            }
            JsonObject released = take(s, lot, num);
            released.addProperty("status", "2");
            released.addProperty("is_pick", isPick);
            released.addProperty("crdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            if ("2".equals(isPick)) {
                released.addProperty("name", call.get("name"));
                released.addProperty("mobile", call.get("mobile"));
                released.addProperty("address", call.get("address"));
            }
            return JsonNull.INSTANCE;
        });
        // A warehouse receipt: quantity of a stored lot passes to the user with that mobile at that price.
        s.on("goTeaKeepWork", call -> {
            JsonObject me = call.user();
            JsonObject lot = storedLot(s, me, call.get("teaId"));
            JsonObject buyer = s.find("users", "mobile", call.need("mobile", "请输入手机号"));
            if (buyer == null) {
                throw new StubServer.Refusal(0, "买家未注册");
            }
            if (buyer == me) {
                throw new StubServer.Refusal(0, "不能卖给自己");
            }
            String price = call.need("price", "请输入价格");
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            JsonObject bought = take(s, lot, integer(call.get("quantity")));
            bought.addProperty("uid", id(buyer));
            JsonObject work = new JsonObject();
            work.addProperty("id", nextId(s.table("tea_works")));
            work.add("tea_id", lot.get("id"));
            work.addProperty("seller_id", id(me));
            work.addProperty("buyer_id", id(buyer));
            work.addProperty("price", price);
            work.add("title", lot.get("title"));
            work.add("num", bought.get("quantity"));
            work.add("unit", lot.get("unit"));
            work.add("guige", lot.get("guige"));
            work.add("store", lot.get("house"));
            work.addProperty("time", time);
            work.addProperty("seller", name(me));
            work.addProperty("buyer", name(buyer));
            s.table("tea_works").add(work);
            return work;
        });

        // The older stored-goods list: type 0 in store, 1 taken; total_num counts the type.
        s.on("myStore", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : rows(s, "tea_stores", "uid", id(call.user()))) {
                if (row.get("status").getAsString().equals(call.get("type"))) {
                    list.add(row);
                }
            }
            call.beside.addProperty("total_num", list.size());
            return StubServer.page(list, integer(call.get("page")), PAGE_SIZE);
        });
        s.on("applyTake", call -> {
            JsonObject row = s.find("tea_stores", "id", call.get("depositId"));
            if (row == null || !row.get("uid").getAsString().equals(id(call.user())) || !"0".equals(row.get("status").getAsString())) {
                throw new StubServer.Refusal(0, "没有可提取的存货");
            }
            row.addProperty("status", "1");
            return JsonNull.INSTANCE;
        });

        s.on("getDefaultAddress", call -> {
            JsonObject a = defaultAddress(s, call.user());
            return a == null ? JsonNull.INSTANCE : a;
        });
    }

    /** The user's default delivery address, or null. */
    static JsonObject defaultAddress(StubServer s, JsonObject user) {
        for (JsonObject a : rows(s, "addresses", "uid", id(user))) {
            if ("1".equals(a.get("is_default").getAsString())) {
                return a;
            }
        }
        return null;
    }

    /** The caller's customers (or a customer's, by id) matching keyWord, as the user centre's partner rows with their mobile. */
    static JsonArray customers(StubServer s, Call call, boolean unrecommendedOnly) {
        JsonObject me = call.user();
        String parent = call.get("id").isEmpty() ? id(me) : call.get("id");
        JsonArray out = new JsonArray();
        for (JsonObject u : rows(s, "users", "parent_id", parent)) {
            if (UserCentreArea.matches(u, call.get("keyWord")) && !(unrecommendedOnly && "1".equals(str(u, "rec")))) {
                JsonObject row = UserCentreArea.partner(s, u);
                row.add("mobile", u.get("mobile"));
                out.add(row);
            }
        }
        return out;
    }

    /** A direct customer of me, or a refusal. */
    static JsonObject customer(StubServer s, JsonObject me, String id) {
        JsonObject u = s.find("users", "id", id);
        if (u == null || !id(me).equals(str(u, "parent_id"))) {
            throw new StubServer.Refusal(0, "不是您的客户");
        }
        return u;
    }

    static JsonObject group(StubServer s, JsonObject me, String groupId) {
        JsonObject g = s.find("partner_groups", "id", groupId);
        if (g == null || !id(me).equals(g.get("uid").getAsString())) {
            throw new StubServer.Refusal(0, "分组不存在");
        }
        return g;
    }

    /** The group's members as partner rows. */
    static JsonArray members(StubServer s, JsonObject group) {
        JsonArray out = new JsonArray();
        for (String id : ids(group.get("user_ids").getAsString())) {
            JsonObject u = s.find("users", "id", id);
            if (u != null) {
                out.add(UserCentreArea.partner(s, u));
            }
        }
        return out;
    }

    static JsonObject storedLot(StubServer s, JsonObject me, String id) {
        JsonObject lot = s.find("tea_keeps", "id", id);
        if (lot == null || !id(me).equals(lot.get("uid").getAsString()) || !"1".equals(lot.get("status").getAsString())) {
            throw new StubServer.Refusal(0, "该存茶不存在");
        }
        return lot;
    }

    /** Takes num off a stored lot: the whole lot when num is all of it, else a new lot split off. Returns the taken lot. */
    static JsonObject take(StubServer s, JsonObject lot, int num) {
        int quantity = integer(lot.get("quantity").getAsString());
        if (num < 1 || num > quantity) {
            throw new StubServer.Refusal(0, "数量超出库存");
        }
        if (num == quantity) {
            return lot;
        }
        lot.addProperty("quantity", String.valueOf(quantity - num));
        JsonObject part = lot.deepCopy();
        part.addProperty("id", nextId(s.table("tea_keeps")));
        part.addProperty("quantity", String.valueOf(num));
        s.table("tea_keeps").add(part);
        return part;
    }

    static JsonObject summary(List<JsonObject> sales) {
        double money = 0, cost = 0, discount = 0;
        Set<String> users = new HashSet<>();
        for (JsonObject sale : sales) {
            money += sale.get("money").getAsDouble();
            cost += sale.get("cost").getAsDouble();
            discount += sale.get("sale_money").getAsDouble();
            users.add(sale.get("uid").getAsString());
        }
        JsonObject out = new JsonObject();
        out.addProperty("money", String.format("%.2f", money));
        out.addProperty("num", String.valueOf(sales.size()));
        out.addProperty("users", String.valueOf(users.size()));
        out.addProperty("cost", String.format("%.2f", cost));
        out.addProperty("sale_money", String.format("%.2f", discount));
        out.addProperty("win_money", String.format("%.2f", money - cost - discount));
        return out;
    }

    static List<JsonObject> rows(StubServer s, String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    static List<String> ids(String commaSeparated) {
        List<String> out = new ArrayList<>();
        for (String id : Arrays.asList(commaSeparated.split(","))) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    static String id(JsonObject row) {
        return row.get("id").getAsString();
    }

    static String name(JsonObject user) {
        return str(user, "name").isEmpty() ? str(user, "username") : str(user, "name");
    }

    static int integer(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new StubServer.Refusal(0, "参数错误");
        }
    }

    static long seconds(String text, long none) {
        return text.isEmpty() || "0".equals(text) ? none : Long.parseLong(text);
    }
}
