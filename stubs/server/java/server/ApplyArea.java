/*
 * Part of the backend stand-in: apply to buy (预约申购). The current activity is the last of apply_activities; its
 * goods are open while its status is "2". When an activity's status is "3" the draw is out: of each goods' applies,
 * the first num (in the order they came) win. A won apply gets an order (applyGoPay: order_type 9 in the orders
 * table, which orderDetail reads too); a paid one (state 1) is picked up with the code pickCode issued last (state 3).
 * Pick-up shops are the stores table, delivery addresses the addresses table (getDefaultAddress).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import static server.StubServer.PAGE_SIZE;
import static server.StubServer.nextId;
import static server.StubServer.page;
import static server.StubServer.str;

class ApplyArea {

    /** Days a paid order may be picked up. */
    static final long PICK_DAYS = 30;
    private static final Random RANDOM = new Random();

    static void register(final StubServer s) {
        s.on("getApplyGoodsNew", call -> {
            JsonObject user = call.get("token").isEmpty() ? null : call.user();
            JsonArray acts = s.table("apply_activities");
            JsonObject act = acts.get(acts.size() - 1).getAsJsonObject();
            JsonArray lists = new JsonArray();
            for (JsonElement e : s.table("apply_goods")) {
                JsonObject goods = e.getAsJsonObject();
                if (str(goods, "activity_id").equals(str(act, "id"))) {
                    JsonObject apply = user == null ? null : applyOf(s, user, str(goods, "id"));
                    JsonObject row = GoodsArea.of(s, goods);
                    row.addProperty("is_apply", apply == null ? "0" : str(apply, "id"));
                    lists.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("activity_status", str(act, "status"));
            data.addProperty("notice", str(act, "notice"));
            data.addProperty("remark", str(act, "remark"));
            data.add("lists", lists);
            return data;
        });
        s.on("applyShow", call -> {
            JsonObject user = call.user();
            JsonObject goods = goods(s, call.get("goodsId"));
            JsonObject data = new JsonObject();
            data.add("goodsInfo", goodsInfo(goods));
            data.addProperty("remark", str(activity(s, goods), "remark"));
            if ("1".equals(call.get("selectType"))) {
                data.add("shopInfo", store(s, call.get("shopId")));
            } else {
                data.add("addressInfo", address(s, user, call.get("addressId")));
            }
            return data;
        });
        // The new apply's id is the data.
        s.on("applyCurrent", call -> {
            JsonObject user = call.user();
            JsonObject goods = goods(s, call.get("goodsId"));
            if (!"2".equals(str(activity(s, goods), "status"))) {
                throw new StubServer.Refusal(0, "本期申购未开放");
            }
            if (applyOf(s, user, str(goods, "id")) != null) {
                throw new StubServer.Refusal(88052, "您已预约过该商品，请勿重复预约");
            }
            boolean pickUp = "1".equals(call.get("selectType"));
            JsonObject apply = new JsonObject();
            apply.addProperty("id", nextId(s.table("applies")));
            apply.addProperty("user_id", str(user, "id"));
            apply.addProperty("goods_id", str(goods, "id"));
            apply.addProperty("select_type", pickUp ? "1" : "2");
            apply.addProperty("shop_id", pickUp ? str(store(s, call.get("shopId")), "id") : "0");
            apply.addProperty("address_id", pickUp ? "0" : str(address(s, user, call.get("addressId")), "id"));
            apply.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            s.table("applies").add(apply);
            return str(apply, "id");
        });
        s.on("applyDetail", call -> {
            JsonObject user = call.user();
            JsonObject apply = myApply(s, user, call.get("applyId"));
            JsonObject goods = goods(s, str(apply, "goods_id"));
            JsonObject act = activity(s, goods);
            JsonObject info = new JsonObject();
            info.addProperty("is_prize", isPrize(s, apply) ? "1" : "0");
            info.addProperty("activity_status", str(act, "status"));
            info.addProperty("notice", str(act, "notice"));
            info.addProperty("date", str(act, "date"));
            info.addProperty("publish_time", str(act, "publish_time"));
            JsonObject data = new JsonObject();
            data.add("info", info);
            data.add("goodsInfo", goodsInfo(goods));
            if ("1".equals(str(apply, "select_type"))) {
                data.add("shopInfo", store(s, str(apply, "shop_id")));
            } else {
                data.add("addressInfo", address(s, user, str(apply, "address_id")));
            }
            JsonObject order = s.find("orders", "apply_id", str(apply, "id"));
            if (order != null) {
                JsonObject ordersInfo = new JsonObject();
                ordersInfo.addProperty("id", str(order, "id"));
                ordersInfo.addProperty("state", str(order, "state"));
                data.add("ordersInfo", ordersInfo);
            }
            return data;
        });
        s.on("applyShowResult", call -> {
            JsonObject apply = myApply(s, call.user(), call.get("applyId"));
            JsonObject goods = goods(s, str(apply, "goods_id"));
            JsonObject act = activity(s, goods);
            boolean drawn = "3".equals(str(act, "status"));
            int totalNum = 0, totalApplies = 0, thisApplies = 0;
            Set<String> users = new HashSet<>();
            for (JsonElement e : s.table("apply_goods")) {
                JsonObject g = e.getAsJsonObject();
                if (str(g, "activity_id").equals(str(act, "id"))) {
                    totalNum += Integer.parseInt(str(g, "num"));
                }
            }
            for (JsonElement e : s.table("applies")) {
                JsonObject a = e.getAsJsonObject();
                if (str(goods(s, str(a, "goods_id")), "activity_id").equals(str(act, "id"))) {
                    totalApplies++;
                    users.add(str(a, "user_id"));
                    if (str(a, "goods_id").equals(str(goods, "id"))) {
                        thisApplies++;
                    }
                }
            }
            int thisNum = Integer.parseInt(str(goods, "num"));
            JsonObject data = new JsonObject();
            data.addProperty("title", str(act, "title"));
            data.addProperty("date", str(act, "date"));
            data.addProperty("goods_title", str(goods, "title"));
            data.addProperty("total_num", String.valueOf(totalNum));
            data.addProperty("total_apply_user", String.valueOf(users.size()));
            data.addProperty("total_apply_num", String.valueOf(totalApplies));
            data.addProperty("this_num", String.valueOf(thisNum));
            data.addProperty("this_apply_num", String.valueOf(thisApplies));
            data.addProperty("this_success_num", String.valueOf(drawn ? Math.min(thisNum, thisApplies) : 0));
            return data;
        });
        // The user's applies, newest first.
        s.on("myApplyList", call -> {
            JsonObject user = call.user();
            JsonArray rows = new JsonArray();
            JsonArray applies = s.table("applies");
            for (int i = applies.size() - 1; i >= 0; i--) {
                JsonObject apply = applies.get(i).getAsJsonObject();
                if (str(apply, "user_id").equals(str(user, "id"))) {
                    JsonObject goods = goods(s, str(apply, "goods_id"));
                    JsonObject order = s.find("orders", "apply_id", str(apply, "id"));
                    JsonObject row = new JsonObject();
                    row.addProperty("id", str(apply, "id"));
                    row.addProperty("goods_id", str(goods, "id"));
                    row.addProperty("address_id", str(apply, "address_id"));
                    row.addProperty("date", str(apply, "date"));
                    row.addProperty("is_end", "3".equals(str(activity(s, goods), "status")) ? "1" : "0");
                    row.addProperty("is_prize", isPrize(s, apply) ? "1" : "0");
                    row.addProperty("state", order == null ? "0" : str(order, "state"));
                    row.addProperty("title", str(goods, "title"));
                    row.addProperty("price", str(goods, "price"));
                    row.addProperty("image", str(goods, "image"));
                    rows.add(row);
                }
            }
            return StubServer.page(rows, page(call), PAGE_SIZE);
        });
        // The order of a won apply, made on the first call.
        s.on("applyGoPay", call -> {
            JsonObject user = call.user();
            JsonObject apply = myApply(s, user, call.get("applyId"));
            if (!isPrize(s, apply)) {
                throw new StubServer.Refusal(0, "未中签，不能支付");
            }
            JsonObject order = s.find("orders", "apply_id", str(apply, "id"));
            if (order == null) {
                order = order(s, user, apply);
                s.table("orders").add(order);
            }
            return GoodsArea.answer(order);
        });
        // By order id (the user's own), or by the pick-up code a shop scanned.
        s.on("applyOrderDetailOrCode", call -> {
            JsonObject user = call.user();
            JsonObject order = call.get("ordersId").isEmpty()
                    ? (call.get("numCode").isEmpty() ? null : s.find("orders", "pick_code", call.get("numCode")))
                    : myOrder(s, user, call.get("ordersId"));
            if (order == null) {
                throw new StubServer.Refusal(0, "订单不存在");
            }
            return GoodsArea.answer(order);
        });
        // A new pick-up code for a paid order (the last one issued is the only one valid); data is its QR image.
        s.on("pickCode", call -> {
            JsonObject order = myOrder(s, call.user(), call.get("ordersId"));
            if (order == null || !("1".equals(str(order, "state")) || "2".equals(str(order, "state")))) {
                throw new StubServer.Refusal(0, "该订单不能提货");
            }
            String code = "pickcode_" + (10000000 + RANDOM.nextInt(90000000));
            order.addProperty("pick_code", code);
            return host(s) + "/qr/" + code + ".png";
        });
        // A shop confirms a pick-up with the scanned code.
        s.on("getApplyPickCode", call -> {
            call.user();
            String number = call.get("number");
            JsonObject order = number.isEmpty() ? null : s.find("orders", "pick_code", number);
            if (order == null) {
                throw new StubServer.Refusal(0, "提货码无效");
            }
            order.addProperty("state", "3");
            order.addProperty("finish_time", String.valueOf(System.currentTimeMillis() / 1000));
            order.addProperty("pick_code", "");
            return null;
        });
        // The user's orders in one state: 1 paid, not picked up; 3 picked up.
        s.on("getPickupListData", call -> {
            JsonObject user = call.user();
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table("orders")) {
                JsonObject order = e.getAsJsonObject();
                if ("9".equals(str(order, "order_type")) && str(order, "user_id").equals(str(user, "id"))
                        && str(order, "state").equals(call.get("status"))) {
                    JsonObject goods = order.getAsJsonArray("goods_list").get(0).getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.addProperty("id", str(order, "id"));
                    row.addProperty("number", str(order, "number"));
                    row.addProperty("title", str(goods, "title"));
                    row.addProperty("image", str(goods, "img_url"));
                    row.addProperty("price", str(goods, "price"));
                    row.addProperty("quantity", str(goods, "goods_num"));
                    row.addProperty("goods_num", str(goods, "goods_num"));
                    row.addProperty("unit", str(goods, "goods_attr"));
                    row.addProperty("name", str(order, "name"));
                    row.addProperty("mobile", str(order, "mobile"));
                    row.addProperty("deadline", time(str(order, "pick_end_time")));
                    row.addProperty("finish_time", time(str(order, "finish_time")));
                    rows.add(row);
                }
            }
            return StubServer.page(rows, page(call), PAGE_SIZE);
        });
    }

    /** A new order of a won apply, as OrderDetailEntity.OrderDetail reads it: goods, price, pick-up shop or receiver. */
    static JsonObject order(StubServer s, JsonObject user, JsonObject apply) {
        JsonObject goods = goods(s, str(apply, "goods_id"));
        JsonObject order = new JsonObject();
        order.addProperty("id", nextId(s.table("orders")));
        order.addProperty("user_id", str(user, "id"));
        order.addProperty("apply_id", str(apply, "id"));
        order.addProperty("order_type", "9");
        order.addProperty("number", "SG" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + str(order, "id"));
        order.addProperty("state", "0");
        order.addProperty("total_money", str(goods, "price"));
        order.addProperty("pick_end_time", String.valueOf(System.currentTimeMillis() / 1000 + PICK_DAYS * 86400));
        order.addProperty("pick_guide", str(activity(s, goods), "pick_guide"));
        order.addProperty("finish_time", "");
        order.addProperty("pick_code", "");
        if ("1".equals(str(apply, "select_type"))) {
            JsonObject store = store(s, str(apply, "shop_id"));
            JsonObject shopInfo = new JsonObject();
            shopInfo.addProperty("name", str(store, "name"));
            shopInfo.addProperty("open_time", str(store, "open_time"));
            shopInfo.addProperty("mobile", str(store, "mobile"));
            shopInfo.addProperty("address", str(store, "province") + str(store, "city") + str(store, "area") + str(store, "address"));
            shopInfo.addProperty("lat", str(store, "lat"));
            shopInfo.addProperty("lng", str(store, "lng"));
            order.add("shopInfo", shopInfo);
            order.addProperty("name", str(user, "name"));
            order.addProperty("mobile", str(user, "mobile"));
        } else {
            JsonObject address = address(s, user, str(apply, "address_id"));
            order.addProperty("name", str(address, "name"));
            order.addProperty("mobile", str(address, "mobile"));
        }
        JsonObject item = new JsonObject();
        item.addProperty("title", str(goods, "title"));
        item.addProperty("img_url", str(goods, "image"));
        item.addProperty("goods_attr", str(goods, "guige"));
        item.addProperty("price", str(goods, "price"));
        item.addProperty("goods_num", "1");
        JsonArray goodsList = new JsonArray();
        goodsList.add(item);
        order.add("goods_list", goodsList);
        return order;
    }

    /** Drawn (activity status 3) and among the first num applies of its goods. */
    static boolean isPrize(StubServer s, JsonObject apply) {
        JsonObject goods = goods(s, str(apply, "goods_id"));
        if (!"3".equals(str(activity(s, goods), "status"))) {
            return false;
        }
        int rank = 0;
        for (JsonElement e : s.table("applies")) {
            JsonObject a = e.getAsJsonObject();
            if (a == apply) {
                return rank < Integer.parseInt(str(goods, "num"));
            }
            if (str(a, "goods_id").equals(str(goods, "id"))) {
                rank++;
            }
        }
        return false;
    }

    static JsonObject applyOf(StubServer s, JsonObject user, String goodsId) {
        for (JsonElement e : s.table("applies")) {
            JsonObject apply = e.getAsJsonObject();
            if (str(apply, "user_id").equals(str(user, "id")) && str(apply, "goods_id").equals(goodsId)) {
                return apply;
            }
        }
        return null;
    }

    static JsonObject myApply(StubServer s, JsonObject user, String id) {
        JsonObject apply = s.find("applies", "id", id);
        if (apply == null || !str(apply, "user_id").equals(str(user, "id"))) {
            throw new StubServer.Refusal(0, "申购记录不存在");
        }
        return apply;
    }

    static JsonObject myOrder(StubServer s, JsonObject user, String id) {
        JsonObject order = s.find("orders", "id", id);
        return order != null && str(order, "user_id").equals(str(user, "id")) ? order : null;
    }

    static JsonObject goods(StubServer s, String id) {
        JsonObject goods = s.find("apply_goods", "id", id);
        if (goods == null) {
            throw new StubServer.Refusal(0, "商品不存在");
        }
        return GoodsArea.of(s, goods);
    }

    static JsonObject goodsInfo(JsonObject goods) {
        JsonObject info = new JsonObject();
        info.addProperty("image", str(goods, "image"));
        info.addProperty("title", str(goods, "title"));
        info.addProperty("price", str(goods, "price"));
        return info;
    }

    static JsonObject activity(StubServer s, JsonObject goods) {
        return s.find("apply_activities", "id", str(goods, "activity_id"));
    }

    static JsonObject store(StubServer s, String id) {
        JsonObject store = s.find("stores", "id", id);
        if (store == null) {
            throw new StubServer.Refusal(0, "请选择提货门店");
        }
        return store;
    }

    static JsonObject address(StubServer s, JsonObject user, String id) {
        JsonObject address = s.find("addresses", "id", id);
        if (address == null || !str(address, "uid").equals(str(user, "id"))) {
            throw new StubServer.Refusal(0, "请选择收货地址");
        }
        return address;
    }

    /** Epoch seconds as "yyyy-MM-dd HH:mm", "" for none. */
    static String time(String seconds) {
        return seconds.isEmpty() ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
    }

    /** The server's address, without /api. */
    static String host(StubServer s) {
        return s.baseUrl().substring(0, s.baseUrl().length() - "/api".length());
    }
}
