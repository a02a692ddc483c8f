/*
 * Part of the backend stand-in: the user centre's bookings (征订). Goods open for booking are goods rows with
 * booking "1". Table "bookings" holds three kinds of rows: types "1" a dealer's proxy booking for a buyer,
 * types "2" a dealer's custom quota for one goods (its change requests in "back", newest first), and types "3"
 * a share of such a quota booked for a customer (book_order_id; status 0 assigned, 1 change asked, 2 change
 * rejected, 3 confirmed, 4 ordered, 5 paid; its history in "back", oldest first). Also partners (users whose
 * parent_id is the caller), partner groups, order counts and the sales of intermediaries (seller1 / seller2).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.StubServer.PAGE_SIZE;
import static server.StubServer.nextId;
import static server.StubServer.page;
import static server.StubServer.str;

class UserCentreArea {

    static void register(final StubServer s) {
        // Goods open for booking.
        s.on("booking", call -> {
            call.user();
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table("goods")) {
                JsonObject g = e.getAsJsonObject();
                if ("1".equals(str(g, "booking"))) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"id", "title", "wide_img", "is_sample"}) {
                        row.add(key, g.get(key));
                    }
                    rows.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("goods_list", StubServer.page(rows, page(call), PAGE_SIZE));
            return data;
        });
        // A booking goods (id: a goods, or one of the caller's bookings) with the caller's buyers and quota.
        s.on("bookingGoods", call -> {
            JsonObject user = call.user();
            JsonObject own = own(s, user, call.get("id"));
            JsonObject goods = GoodsArea.goods(s, own != null ? str(own, "goods_id") : call.get("id"));
            JsonObject quota = own != null && "2".equals(str(own, "types")) ? own : quota(s, user, str(goods, "id"));
            JsonObject data = new JsonObject();
            data.add("goods", goods);
            data.add("url", goods.get("link"));
            data.add("buyers", partners(s, str(user, "id"), "", false));
            data.add("booking_statistic", statistic(s, quota, goods));
            data.add("book_order_back", quota == null ? new JsonArray() : quota.getAsJsonArray("back"));
            return data;
        });
        // One of the caller's bookings, or a share booked for the caller, with its goods.
        s.on("bookingInfo", call -> {
            JsonObject user = call.user();
            JsonObject b = own(s, user, call.get("id"));
            if (b == null) {
                b = share(s, user, call.get("id"));
            }
            JsonObject goods = GoodsArea.goods(s, str(b, "goods_id"));
            JsonObject data = goods.deepCopy();
            for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
            data.addProperty("book_order_id", str(b, "book_order_id"));
            data.addProperty("buyer_name", name(s, str(b, "buyer")));
            data.add("buyers", partners(s, str(user, "id"), "", false));
            data.addProperty("status", Integer.parseInt(str(b, "status").isEmpty() ? "0" : str(b, "status")));
            BigDecimal price = money(b, "price");
            JsonObject st = new JsonObject();
            st.addProperty("booking_price", str(b, "price"));
            st.addProperty("booking_count", str(b, "quantity"));
            st.addProperty("booking_amount", amount(price, str(b, "quantity")));
            st.addProperty("confirmed_count", str(b, "confirmed_count"));
            st.addProperty("confirmed_amount", amount(price, str(b, "confirmed_count")));
            data.add("booking_statistic", st);
            data.add("booking_back", b.has("back") ? b.get("back") : new JsonArray());
            return data;
        });
        // The caller's bookings of one kind, newest first, with their count.
        s.on("myBooking", call -> {
            JsonObject user = call.user();
            JsonArray rows = new JsonArray();
            JsonArray all = s.table("bookings");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject b = all.get(i).getAsJsonObject();
                if (str(b, "types").equals(call.get("types")) && str(b, "user_id").equals(str(user, "id"))) {
                    JsonObject goods = GoodsArea.goods(s, str(b, "goods_id"));
                    JsonObject row = b.deepCopy();
                    row.remove("back");
                    row.add("title", goods.get("title"));
                    row.add("image", goods.get("image"));
                    row.add("guige", goods.get("unit"));
                    row.addProperty("buyer", name(s, "2".equals(str(b, "types")) ? str(user, "id") : str(b, "buyer")));
                    rows.add(row);
                }
            }
            call.beside.addProperty("total", rows.size());
            return StubServer.page(rows, page(call), PAGE_SIZE);
        });
        // Submits the caller's unsubmitted bookings of one kind.
        s.on("commitOrder", call -> {
            JsonObject user = call.user();
            int n = 0;
            for (JsonElement e : s.table("bookings")) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "types").equals(call.get("types")) && str(b, "user_id").equals(str(user, "id"))
                        && "0".equals(str(b, "is_submit"))) {
                    b.addProperty("is_submit", "1");
                    b.addProperty("show_state", "待审核");
                    n++;
                }
            }
            if (n == 0) {
                throw new StubServer.Refusal(0, "没有可提交的征订");
            }
            return null;
        });
        // Proxy booking: type "1" adds, "2" edits, "3" deletes (unsubmitted bookings only).
        s.on("addVipGoods", call -> {
            JsonObject user = call.user();
            String type = call.get("type");
            JsonObject b = "1".equals(type) ? null : unsubmitted(s, user, call.get("detailId"), "1");
            if ("3".equals(type)) {
                s.table("bookings").remove(b);
                return null;
            }
            if (s.find("users", "id", call.need("buyerId", "请选择订货对象")) == null) {
                throw new StubServer.Refusal(0, "订货对象不存在");
            }
            call.need("quantity", "数量不能为空或为0");
            call.need("realPrice", "单价不能为空或为0");
            if (b == null) {
                GoodsArea.goods(s, call.get("goodsId"));
                b = new JsonObject();
                String id = nextId(s.table("bookings"));
                b.addProperty("id", id);
                b.addProperty("types", "1");
                b.addProperty("user_id", str(user, "id"));
                b.addProperty("goods_id", call.get("goodsId"));
                b.addProperty("is_submit", "0");
                b.addProperty("state", "0");
                b.addProperty("show_state", "未提交");
                b.addProperty("check_offlinepays", "0");
                b.addProperty("orders_goods_num", "BK" + id);
                b.addProperty("crdate", String.valueOf(System.currentTimeMillis() / 1000));
                s.table("bookings").add(b);
            }
            b.addProperty("buyer", call.get("buyerId"));
            b.addProperty("quantity", call.get("quantity"));
            b.addProperty("real_price", call.get("realPrice"));
            b.addProperty("real_money", call.get("realMoney"));
            b.addProperty("seller1", call.get("seller1"));
            b.addProperty("sell_price1", call.get("sellPrice1"));
            b.addProperty("sell_rate1", call.get("sellRate1"));
            b.addProperty("seller2", call.get("seller2"));
            b.addProperty("sell_price2", call.get("sellPrice2"));
            b.addProperty("sell_rate2", call.get("sellRate2"));
            return null;
        });
        // Custom quota: only deleting ("3") an unsubmitted one, with the shares booked from it.
        s.on("addCustomGoods", call -> {
            JsonObject user = call.user();
            if (!"3".equals(call.get("type"))) {
                throw new StubServer.Refusal(0, "操作类型错误");
            }
            JsonObject b = unsubmitted(s, user, call.get("id"), "2");
            for (JsonObject share : shares(s, b)) {
                s.table("bookings").remove(share);
            }
            s.table("bookings").remove(b);
            return null;
        });
        // Hands out an allotted proxy booking: the quantity (up to the allotment) and the intermediaries.
        s.on("orderSubmit", call -> {
            JsonObject user = call.user();
            JsonObject b = own(s, user, call.get("detailId"));
            if (b == null || !"1".equals(str(b, "state"))) {
                throw new StubServer.Refusal(0, "配额尚未分配");
            }
            int quantity = Integer.parseInt(call.need("quantity", "数量不能为空"));
            if (quantity > Integer.parseInt(str(b, "total_quantity"))) {
                throw new StubServer.Refusal(0, "数量不能大于分配数量");
            }
            b.addProperty("quantity", String.valueOf(quantity));
            b.addProperty("real_money", amount(money(b, "real_price"), String.valueOf(quantity)));
            b.addProperty("seller1", call.get("seller1Id"));
            b.addProperty("sell_price1", call.get("sellPrice1"));
            b.addProperty("sell_rate1", call.get("sellRate1"));
            b.addProperty("seller2", call.get("seller2Id"));
            b.addProperty("sell_price2", call.get("sellPrice2"));
            b.addProperty("sell_rate2", call.get("sellRate2"));
            b.addProperty("show_state", "已分配");
            return null;
        });
        // The dealer's decision on an offline payment proof: status "1" accepts, "2" refuses.
        s.on("checkOfflinepays", call -> {
            JsonObject b = s.find("bookings", "orders_goods_num", call.get("ordersGoodsNum"));
            if (b == null || !"1".equals(str(b, "check_offlinepays"))) {
                throw new StubServer.Refusal(0, "没有待审核的支付凭证");
            }
            b.addProperty("check_offlinepays", "0");
            b.addProperty("show_state", "1".equals(call.get("status")) ? "已付款" : "支付未通过");
            return null;
        });
        // Asks for a bigger quota of a goods (id: the goods or the quota); a new request replaces a pending one.
        s.on("resizebook", call -> {
            JsonObject user = call.user();
            JsonObject q = own(s, user, call.get("id"));
            if (q == null || !"2".equals(str(q, "types"))) {
                String goodsId = str(GoodsArea.goods(s, call.get("id")), "id");
                q = quota(s, user, goodsId);
                if (q == null) {
                    q = new JsonObject();
                    q.addProperty("id", nextId(s.table("bookings")));
                    q.addProperty("types", "2");
                    q.addProperty("user_id", str(user, "id"));
                    q.addProperty("goods_id", goodsId);
                    q.addProperty("quantity", "0");
                    q.add("real_price", GoodsArea.goods(s, goodsId).get("unit_price"));
                    q.addProperty("real_money", "0.00");
                    q.addProperty("is_submit", "0");
                    q.addProperty("state", "0");
                    q.addProperty("show_state", "未提交");
                    q.addProperty("crdate", String.valueOf(System.currentTimeMillis() / 1000));
                    q.add("back", new JsonArray());
                    s.table("bookings").add(q);
                }
            }
            int count = Integer.parseInt(call.need("bookingCount", "请填写征订数量"));
            if (count <= Integer.parseInt(str(q, "quantity"))) {
                throw new StubServer.Refusal(0, "当调整数量大于配额才需申请");
            }
            JsonArray back = q.getAsJsonArray("back");
            if (back.size() > 0 && "0".equals(str(back.get(0).getAsJsonObject(), "status"))) {
                back.remove(0);
            }
            JsonArray newer = new JsonArray();
            newer.add(back(0, count, ""));
            newer.addAll(back);
            q.add("back", newer);
            return null;
        });
        // The shares booked from the caller's quota (id: the goods or the quota) and its totals.
        s.on("querybooking", call -> {
            JsonObject user = call.user();
            JsonObject q = quotaOf(s, user, call.get("id"));
            JsonArray list = new JsonArray();
            if (q != null) {
                for (JsonObject b : shares(s, q)) {
                    JsonObject customer = s.find("users", "id", str(b, "user_id"));
                    JsonObject row = b.deepCopy();
                    row.remove("back");
                    row.addProperty("user_name", name(s, str(b, "user_id")));
                    row.addProperty("user_phone", customer == null ? "" : str(customer, "mobile"));
                    row.addProperty("level", customer == null ? "" : str(customer, "level"));
                    list.add(row);
                }
            }
            JsonObject st = statistic(s, q, null);
            st.add("payable_amount", st.get("dealer_book_amount"));
            st.add("confirmed_count", st.get("dealer_book_count"));
            JsonObject data = new JsonObject();
            data.add("booking_list", list);
            data.add("booking_statistic", st);
            return data;
        });
        // Books shares of the caller's quota for the chosen customers, as far as the unassigned quota goes.
        s.on("addbooking", call -> {
            JsonObject user = call.user();
            JsonObject q = quotaOf(s, user, call.get("id"));
            if (q == null) {
                throw new StubServer.Refusal(0, "暂无配额，请先申请");
            }
            String[] ids = call.need("userIds", "请选择下级经销商").split(",");
            int count = Integer.parseInt(call.need("count", "请输入数量"));
            String price = call.need("price", "请输入价格");
            roomFor(s, q, count * ids.length);
            for (String id : ids) {
                if (s.find("users", "id", id) == null) {
                    throw new StubServer.Refusal(0, "用户不存在");
                }
            }
            for (String id : ids) {
                JsonObject b = new JsonObject();
                b.addProperty("id", nextId(s.table("bookings")));
                b.addProperty("types", "3");
                b.addProperty("book_order_id", str(q, "id"));
                b.addProperty("goods_id", str(q, "goods_id"));
                b.addProperty("user_id", id);
                b.addProperty("quantity", String.valueOf(count));
                b.addProperty("price", price);
                b.addProperty("status", "0");
                b.addProperty("resize_count", "");
                b.addProperty("reason", "");
                b.addProperty("confirmed_count", "0");
                b.add("back", new JsonArray());
                s.table("bookings").add(b);
                tell(s, b, "您有新的征订，请确认征订数量");
            }
            return null;
        });
        // Changes a share not yet confirmed: its customer, count and price.
        s.on("updatebooking", call -> {
            JsonObject b = dealerShare(s, call.user(), call.get("id"), "当前状态不能修改");
            int count = Integer.parseInt(call.need("count", "请输入数量"));
            roomFor(s, s.find("bookings", "id", str(b, "book_order_id")), count - Integer.parseInt(str(b, "quantity")));
            b.addProperty("user_id", call.need("userId", "请选择下级经销商"));
            b.addProperty("quantity", String.valueOf(count));
            b.addProperty("price", call.need("price", "请输入价格"));
            return null;
        });
        s.on("deletebooking", call -> {
            s.table("bookings").remove(dealerShare(s, call.user(), call.get("id"), "当前状态不能删除"));
            return null;
        });
        // Grants a customer's asked count (as far as the quota goes) or refuses it with a reason.
        s.on("passbooking", call -> {
            JsonObject b = asked(s, call.user(), call.get("id"));
            int count = Integer.parseInt(str(b, "resize_count"));
            roomFor(s, s.find("bookings", "id", str(b, "book_order_id")), count - Integer.parseInt(str(b, "quantity")));
            b.addProperty("quantity", String.valueOf(count));
            b.addProperty("status", "0");
            last(b).addProperty("status", 1);
            tell(s, b, "您的征订调整申请已通过，请确认征订数量");
            return null;
        });
        s.on("rejectbooking", call -> {
            JsonObject b = asked(s, call.user(), call.get("id"));
            b.addProperty("status", "2");
            b.addProperty("reason", call.get("reason"));
            last(b).addProperty("status", 2);
            last(b).addProperty("reason", call.get("reason"));
            tell(s, b, "您的征订调整申请被驳回：" + call.get("reason"));
            return null;
        });
        // The customer confirms how many of the share they take (up to the share).
        s.on("confirmBooking", call -> {
            JsonObject b = open(s, call.user(), call.get("id"));
            int count = Integer.parseInt(call.need("count", "请填写征订数量"));
            if (count < 1 || count > Integer.parseInt(str(b, "quantity"))) {
                throw new StubServer.Refusal(0, "确认的征订数量必须小于配额数量");
            }
            b.addProperty("confirmed_count", String.valueOf(count));
            b.addProperty("status", "3");
            return null;
        });
        // The customer asks for more than the share; a new request replaces a pending one.
        s.on("applyUpdateBooking", call -> {
            JsonObject b = open(s, call.user(), call.get("id"));
            int count = Integer.parseInt(call.need("count", "请填写征订数量"));
            if (count < Integer.parseInt(str(b, "quantity"))) {
                throw new StubServer.Refusal(0, "申请调整的数量应该要大于分配的征订数据");
            }
            JsonArray back = b.getAsJsonArray("back");
            if (back.size() > 0 && "0".equals(str(last(b), "status"))) {
                back.remove(back.size() - 1);
            }
            back.add(back(0, count, ""));
            b.addProperty("resize_count", String.valueOf(count));
            b.addProperty("status", "1");
            return null;
        });
        // The goods order of a confirmed share (made once; the share then waits for payment).
        s.on("bookingOrder", call -> {
            JsonObject user = call.user();
            JsonObject b = share(s, user, call.get("goodsId"));
            JsonObject order = s.find("orders", "id", str(b, "order_id"));
            if (order != null && "4".equals(str(b, "status"))) {
                return GoodsArea.answer(order);
            }
            if (!"3".equals(str(b, "status"))) {
                throw new StubServer.Refusal(0, "请先确认征订数量");
            }
            JsonObject goods = GoodsArea.goods(s, str(b, "goods_id"));
            JsonObject item = new JsonObject();
            item.addProperty("goods_id", str(goods, "id"));
            item.addProperty("title", str(goods, "title"));
            item.addProperty("img_url", str(goods, "image_small"));
            item.addProperty("goods_attr", str(goods, "guige"));
            item.addProperty("goods_num", str(b, "confirmed_count"));
            item.addProperty("price", str(b, "price"));
            item.addProperty("integral", "");
            order = new JsonObject();
            String id = nextId(s.table("orders"));
            order.addProperty("id", id);
            order.addProperty("user_id", str(user, "id"));
            order.addProperty("number", "ZT" + (System.currentTimeMillis() / 1000) + id);
            order.addProperty("order_type", "0");
            order.addProperty("total_money", amount(money(b, "price"), str(b, "confirmed_count")));
            order.addProperty("total_integral", "");
            order.addProperty("ship_money", "0");
            order.addProperty("direct_order", "1");
            GoodsArea.receiver(s, user, order);
            order.add("goods_list", new JsonArray());
            order.getAsJsonArray("goods_list").add(item);
            s.table("orders").add(order);
            b.addProperty("order_id", id);
            b.addProperty("status", "4");
            return GoodsArea.answer(order);
        });
        // Per goods: how many the caller booked and for how much.
        s.on("orderCount", call -> {
            JsonObject user = call.user();
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (JsonElement e : s.table("bookings")) {
                JsonObject b = e.getAsJsonObject();
                if (!str(b, "user_id").equals(str(user, "id")) || "3".equals(str(b, "types"))) {
                    continue;
                }
                JsonObject row = rows.get(str(b, "goods_id"));
                if (row == null) {
                    JsonObject goods = GoodsArea.goods(s, str(b, "goods_id"));
                    row = new JsonObject();
                    row.add("title", goods.get("title"));
                    row.add("image", goods.get("image"));
                    row.add("guige", goods.get("unit"));
                    row.addProperty("total_quantity", "0");
                    row.addProperty("total_money", "0.00");
                    rows.put(str(b, "goods_id"), row);
                }
                row.addProperty("total_quantity", String.valueOf(Integer.parseInt(str(row, "total_quantity"))
                        + Integer.parseInt(str(b, "quantity"))));
                row.addProperty("total_money", money(row, "total_money").add(money(b, "real_money")).setScale(2).toPlainString());
            }
            JsonArray out = new JsonArray();
            for (JsonObject row : rows.values()) {
                out.add(row);
            }
            return out;
        });
        // The intermediaries of the caller's proxy bookings of one goods, with what each earned and sold.
        s.on("disSaleGoods", call -> {
            JsonObject user = call.user();
            Map<String, JsonObject> sellers = new LinkedHashMap<>();
            int[] counts = new int[2];
            for (JsonObject b : sales(s, user, call.get("goodsId"), "")) {
                for (int n = 1; n <= 2; n++) {
                    String id = str(b, "seller" + n);
                    if (id.isEmpty() || "0".equals(id)) {
                        continue;
                    }
                    JsonObject row = sellers.get(id);
                    if (row == null) {
                        row = person(s, id);
                        row.addProperty("user_id", id);
                        row.addProperty("total_money", "0.00");
                        row.addProperty("total_sale", "0.00");
                        sellers.put(id, row);
                        counts[n - 1]++;
                    }
                    row.addProperty("total_money", money(row, "total_money").add(money(b, "sell_price" + n)).setScale(2).toPlainString());
                    row.addProperty("total_sale", money(row, "total_sale").add(money(b, "real_money")).setScale(2).toPlainString());
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("seller1", String.valueOf(counts[0]));
            data.addProperty("seller2", String.valueOf(counts[1]));
            JsonArray list = new JsonArray();
            for (JsonObject row : sellers.values()) {
                list.add(row);
            }
            data.add("sellers", list);
            return data;
        });
        // One intermediary's part in those bookings, and how many they came to.
        s.on("disSaleInfo", call -> {
            JsonObject user = call.user();
            String seller = call.get("userId");
            JsonObject goods = GoodsArea.goods(s, call.get("goodsId"));
            JsonArray list = new JsonArray();
            int quantity = 0;
            for (JsonObject b : sales(s, user, call.get("goodsId"), seller)) {
                int n = seller.equals(str(b, "seller1")) ? 1 : 2;
                JsonObject row = person(s, str(b, "buyer"));
                row.add("orders_goods_num", b.get("orders_goods_num"));
                row.add("real_quantity", b.get("quantity"));
                row.add("real_price", b.get("real_price"));
                row.add("unit", goods.get("unit"));
                row.add("real_money", b.get("real_money"));
                row.add("sell_price", b.get("sell_price" + n));
                row.add("sell_rate", b.get("sell_rate" + n));
                list.add(row);
                quantity += Integer.parseInt(str(b, "quantity"));
            }
            call.beside.addProperty("quantity", String.valueOf(quantity));
            return list;
        });
        // The caller (or the given user) and their subordinates, by keyword.
        s.on("myPartner", call -> {
            JsonObject user = call.user();
            return call.get("id").isEmpty() ? partners(s, str(user, "id"), call.get("keyWord"), true)
                    : partners(s, call.get("id"), call.get("keyWord"), false);
        });
        // Every user whose name, phone or id holds the key.
        s.on("allUser", call -> {
            call.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (matches(u, call.get("key"))) {
                    out.add(partner(s, u));
                }
            }
            return out;
        });
        // The caller's partner groups with their members.
        s.on("chabanGroup", call -> {
            JsonObject user = call.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("partner_groups")) {
                JsonObject g = e.getAsJsonObject();
                if (str(g, "uid").equals(str(user, "id"))) {
                    JsonArray member = TeaArea.members(s, g);
                    JsonObject row = new JsonObject();
                    row.add("id", g.get("id"));
                    row.add("title", g.get("title"));
                    row.addProperty("num", String.valueOf(member.size()));
                    row.add("member", member);
                    out.add(row);
                }
            }
            return out;
        });
    }

    /** The caller's booking (proxy or quota) with this id, or null. */
    static JsonObject own(StubServer s, JsonObject user, String id) {
        JsonObject b = s.find("bookings", "id", id);
        return b != null && !"3".equals(str(b, "types")) && str(b, "user_id").equals(str(user, "id")) ? b : null;
    }

    /** The caller's quota of a goods, or null. */
    static JsonObject quota(StubServer s, JsonObject user, String goodsId) {
        for (JsonElement e : s.table("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if ("2".equals(str(b, "types")) && str(b, "user_id").equals(str(user, "id")) && str(b, "goods_id").equals(goodsId)) {
                return b;
            }
        }
        return null;
    }

    /** The caller's quota named by id (the quota itself or its goods), or null. */
    static JsonObject quotaOf(StubServer s, JsonObject user, String id) {
        JsonObject q = own(s, user, id);
        return q != null && "2".equals(str(q, "types")) ? q : quota(s, user, id);
    }

    /** The shares booked from a quota. */
    static Iterable<JsonObject> shares(StubServer s, JsonObject q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if ("3".equals(str(b, "types")) && str(b, "book_order_id").equals(str(q, "id"))) {
                out.add(b);
            }
        }
        return out;
    }

    /** Leaves the share's customer a message of 我的消息 that opens the share (is_order: its id, in DeclareActivity). */
    static void tell(StubServer s, JsonObject b, String content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", nextId(s.table("messages")));
        msg.addProperty("user_id", str(b, "user_id"));
        msg.addProperty("title", "征订通知");
        msg.addProperty("content", content);
        msg.addProperty("crdate", String.valueOf(System.currentTimeMillis() / 1000));
        msg.addProperty("is_view", "0");
        msg.addProperty("is_order", str(b, "id"));
        s.table("messages").add(msg);
    }

    /** A share booked for the caller. */
    static JsonObject share(StubServer s, JsonObject user, String id) {
        JsonObject b = s.find("bookings", "id", id);
        if (b == null || !"3".equals(str(b, "types")) || !str(b, "user_id").equals(str(user, "id"))) {
            throw new StubServer.Refusal(0, "征订不存在");
        }
        return b;
    }

    /** A share booked for the caller that is not yet confirmed. */
    static JsonObject open(StubServer s, JsonObject user, String id) {
        JsonObject b = share(s, user, id);
        if (Integer.parseInt(str(b, "status")) > 2) {
            throw new StubServer.Refusal(0, "征订已确认");
        }
        return b;
    }

    /** A share of the caller's quota that is not yet confirmed. */
    static JsonObject dealerShare(StubServer s, JsonObject user, String id, String msg) {
        JsonObject b = s.find("bookings", "id", id);
        JsonObject q = b == null ? null : s.find("bookings", "id", str(b, "book_order_id"));
        if (q == null || !str(q, "user_id").equals(str(user, "id"))) {
            throw new StubServer.Refusal(0, "征订不存在");
        }
        if (Integer.parseInt(str(b, "status")) > 2) {
            throw new StubServer.Refusal(0, msg);
        }
        return b;
    }

    /** A share of the caller's quota whose customer asked for another count. */
    static JsonObject asked(StubServer s, JsonObject user, String id) {
        JsonObject b = dealerShare(s, user, id, "该征订没有待确认的申请");
        if (!"1".equals(str(b, "status"))) {
            throw new StubServer.Refusal(0, "该征订没有待确认的申请");
        }
        return b;
    }

    /** Refuses more shares than the quota has left. */
    static void roomFor(StubServer s, JsonObject q, int more) {
        int assigned = 0;
        for (JsonObject b : shares(s, q)) {
            assigned += Integer.parseInt(str(b, "quantity"));
        }
        if (assigned + more > Integer.parseInt(str(q, "quantity"))) {
            throw new StubServer.Refusal(0, "未分配数量不足");
        }
    }

    /** The caller's unsubmitted booking of this kind. */
    static JsonObject unsubmitted(StubServer s, JsonObject user, String id, String types) {
        JsonObject b = own(s, user, id);
        if (b == null || !types.equals(str(b, "types"))) {
            throw new StubServer.Refusal(0, "征订不存在");
        }
        if (!"0".equals(str(b, "is_submit"))) {
            throw new StubServer.Refusal(0, "征订已提交");
        }
        return b;
    }

    /** Totals of a quota (none: nothing booked yet, at the goods' unit price). */
    static JsonObject statistic(StubServer s, JsonObject q, JsonObject goods) {
        int quota = q == null ? 0 : Integer.parseInt(str(q, "quantity"));
        int assigned = 0;
        int confirmed = 0;
        BigDecimal booked = BigDecimal.ZERO;
        BigDecimal paid = BigDecimal.ZERO;
        if (q != null) {
            for (JsonObject b : shares(s, q)) {
                assigned += Integer.parseInt(str(b, "quantity"));
                if (Integer.parseInt(str(b, "status")) >= 3) {
                    int n = Integer.parseInt(str(b, "confirmed_count"));
                    BigDecimal sum = money(b, "price").multiply(BigDecimal.valueOf(n));
                    confirmed += n;
                    booked = booked.add(sum);
                    if ("5".equals(str(b, "status"))) {
                        paid = paid.add(sum);
                    }
                }
            }
        }
        String asked = "0";
        if (q != null && q.getAsJsonArray("back").size() > 0) {
            JsonObject newest = q.getAsJsonArray("back").get(0).getAsJsonObject();
            asked = "0".equals(str(newest, "status")) ? str(newest, "count") : "0";
        }
        JsonObject st = new JsonObject();
        st.addProperty("unit_price", q != null ? str(q, "real_price") : goods != null ? str(goods, "unit_price") : "");
        st.addProperty("quota_count", String.valueOf(quota));
        st.addProperty("assigned_count", String.valueOf(assigned));
        st.addProperty("unassign_count", String.valueOf(quota - assigned));
        st.addProperty("dealer_book_count", String.valueOf(confirmed));
        st.addProperty("dealer_book_amount", booked.setScale(2).toPlainString());
        st.addProperty("paid_amount", paid.setScale(2).toPlainString());
        st.addProperty("add_apply_count", asked);
        return st;
    }

    /** The caller's proxy bookings of a goods that have intermediaries (only those of seller, if given). */
    static Iterable<JsonObject> sales(StubServer s, JsonObject user, String goodsId, String seller) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if ("1".equals(str(b, "types")) && str(b, "user_id").equals(str(user, "id")) && str(b, "goods_id").equals(goodsId)
                    && (seller.isEmpty() || seller.equals(str(b, "seller1")) || seller.equals(str(b, "seller2")))) {
                out.add(b);
            }
        }
        return out;
    }

    /** The user itself (only if withSelf) and the users whose parent it is, by keyword. */
    static JsonArray partners(StubServer s, String userId, String keyWord, boolean withSelf) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("users")) {
            JsonObject u = e.getAsJsonObject();
            boolean mine = userId.equals(str(u, "parent_id")) || withSelf && userId.equals(str(u, "id"));
            if (mine && matches(u, keyWord)) {
                out.add(partner(s, u));
            }
        }
        return out;
    }

    static boolean matches(JsonObject u, String key) {
        return str(u, "id").contains(key) || str(u, "username").contains(key) || str(u, "mobile").contains(key);
    }

    /** A user as a partner row: id, name, level name and id, whether it has subordinates. */
    static JsonObject partner(StubServer s, JsonObject u) {
        JsonObject row = new JsonObject();
        row.add("id", u.get("id"));
        row.add("name", u.get("username"));
        JsonObject level = s.find("levels", "level", str(u, "level"));
        row.addProperty("level", level == null ? "" : str(level, "name"));
        row.add("level_id", u.get("level"));
        row.addProperty("has_sub", s.find("users", "parent_id", str(u, "id")) != null ? "1" : "0");
        return row;
    }

    /** A user as a sales row: name, level name, number and picture. */
    static JsonObject person(StubServer s, String id) {
        JsonObject u = s.find("users", "id", id);
        JsonObject row = new JsonObject();
        row.addProperty("name", u == null ? id : str(u, "username"));
        JsonObject level = u == null ? null : s.find("levels", "level", str(u, "level"));
        row.addProperty("level_name", level == null ? "" : str(level, "name"));
        row.addProperty("number", u == null ? "" : str(u, "number"));
        row.addProperty("image", u == null ? "" : str(u, "avatar"));
        return row;
    }

    static String name(StubServer s, String userId) {
        JsonObject u = s.find("users", "id", userId);
        return u == null ? "" : str(u, "username");
    }

    static JsonObject back(int status, int count, String reason) {
        JsonObject row = new JsonObject();
        row.addProperty("status", status);
        row.addProperty("count", count);
        row.addProperty("reason", reason);
        row.addProperty("crdate", String.valueOf(System.currentTimeMillis() / 1000));
        return row;
    }

    /** The newest entry of a share's history. */
    static JsonObject last(JsonObject b) {
        JsonArray back = b.getAsJsonArray("back");
        return back.get(back.size() - 1).getAsJsonObject();
    }

    static BigDecimal money(JsonObject row, String key) {
        return new BigDecimal(str(row, key).isEmpty() ? "0" : str(row, key));
    }

    /** price × count, two decimals. */
    static String amount(BigDecimal price, String count) {
        return price.multiply(new BigDecimal(count.isEmpty() ? "0" : count)).setScale(2).toPlainString();
    }
}
