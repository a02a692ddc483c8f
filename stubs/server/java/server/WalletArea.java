/* Part of the backend stand-in: the wallet (balance, withdrawals, account ledgers, bank cards), points and their
 * exchange orders, coupons, vouchers, and the shop / 尊金 applications. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.StubServer.PAGE_SIZE;
import static server.StubServer.nextId;
import static server.StubServer.page;

class WalletArea {

    /** Ledger row types of table "accounts": 1 withdrawal and 4 consumption take money off, 2 sale fee, 3 recharge. */
    static final String WITHDRAWAL = "1", SALE = "2", RECHARGE = "3", CONSUME = "4";
    /** Member level names by level. */
    static final String[] LEVELS = {"", "尊享会员", "尊金会员", "尊钻会员"};

    static void register(final StubServer s) {
        s.on("accountDetail", call -> StubServer.page(rows(s, "accounts", call.user(), null), page(call), PAGE_SIZE));
        s.on("withdrawalHistory", call -> ledger(s, call, WITHDRAWAL, "gold"));
        s.on("rechargeHistory", call -> ledger(s, call, RECHARGE, "gold"));
        s.on("saleHistory", call -> ledger(s, call, SALE, "gold"));
        s.on("conSume", call -> ledger(s, call, CONSUME, "total_money"));
        s.on("saleDetail", call -> {
            JsonObject row = own(s, "accounts", call.get("id"), call.user());
            if (row == null || !SALE.equals(row.get("type").getAsString())) {
                throw new StubServer.Refusal(0, "记录不存在");
            }
            return row;
        });
        s.on("offLine", call -> StubServer.page(rows(s, "vouchers", call.user(), null), page(call), PAGE_SIZE));

        // Without a token: the banks a card may be bound at; with one: the user's own cards, no data when there are none.
        s.on("bankList", call -> {
            if (!call.params.containsKey("token")) {
                return s.table("banks");
            }
            JsonArray cards = rows(s, "cards", call.user(), null);
            return cards.size() == 0 ? null : cards;
        });
        // Type 3 unbinds cardId; otherwise the card cardId is edited, or without one the card is bound (a card number
        // already bound is updated).
        s.on("editCards", call -> {
            JsonObject user = call.user();
            String id = user.get("id").getAsString();
            if ("3".equals(call.get("type"))) {
                JsonObject card = own(s, "cards", call.get("cardId"), user);
                if (card == null) {
                    throw new StubServer.Refusal(0, "银行卡不存在");
                }
                s.table("cards").remove(card);
            } else {
                JsonObject card = own(s, "cards", call.get("cardId"), user);
                for (JsonElement row : rows(s, "cards", user, null)) {
                    if (card == null && row.getAsJsonObject().get("card_no").getAsString().equals(call.get("cardNo"))) {
                        card = row.getAsJsonObject();
                    }
                }
                String bank = call.need("bank", "请选择开户银行");
                String name = call.need("name", "请输入持卡人姓名");
                String cardNo = call.need("cardNo", "请输入银行卡号");
                if (card == null) {
                    card = new JsonObject();
                    card.addProperty("id", nextId(s.table("cards")));
                    card.addProperty("user_id", id);
                    card.addProperty("is_default", rows(s, "cards", user, null).size() == 0 ? "1" : "0");
                    s.table("cards").add(card);
                }
                card.addProperty("title", bank);
                card.addProperty("cardholder", name);
                card.addProperty("card_no", cardNo);
                card.addProperty("mobile", call.get("mobile"));
                card.addProperty("branch", call.get("branch"));
                user.addProperty("cardno_check", "1");
            }
            // The user row carries the default card (getMineInfo reads it); the first card left takes over.
            JsonArray cards = rows(s, "cards", user, null);
            JsonObject main = null;
            for (JsonElement card : cards) {
                if ("1".equals(card.getAsJsonObject().get("is_default").getAsString())) {
                    main = card.getAsJsonObject();
                }
            }
            if (main == null && cards.size() > 0) {
                main = cards.get(0).getAsJsonObject();
                main.addProperty("is_default", "1");
            }
            user.addProperty("cardid", main == null ? "" : main.get("id").getAsString());
            user.addProperty("cardno", main == null ? "" : main.get("card_no").getAsString());
            return null;
        });
        // Type 2 binds WeChat, otherwise Alipay.
        s.on("bindAccount", call -> {
            JsonObject user = call.user();
            boolean wx = "2".equals(call.get("type"));
            user.addProperty(wx ? "wx_openid" : "alipay_id", call.need("openId", "授权失败"));
            user.addProperty(wx ? "wx_nick" : "ali_nick", call.get("nickname"));
            return null;
        });
        // Type 1 Alipay, 2 WeChat, 3 the bank card bankId; the money comes off the balance and goes into the ledger.
        s.on("withdrawAdd", call -> {
            JsonObject user = call.user();
            if (user.get("idcard").getAsString().isEmpty()) {
                throw new StubServer.Refusal(10025, "请先实名认证");
            }
            String type = call.get("type");
            String to = "1".equals(type) ? "支付宝" : "微信";
            if ("3".equals(type)) {
                JsonObject card = own(s, "cards", call.get("bankId"), user);
                if (card == null) {
                    throw new StubServer.Refusal(41013, "请先绑定银行卡");
                }
                to = card.get("title").getAsString();
            }
            double money = Double.parseDouble(call.need("money", "请输入提现金额"));
            double balance = Double.parseDouble(user.get("money").getAsString());
            if (money > balance) {
                throw new StubServer.Refusal(0, "余额不足");
            }
            user.addProperty("money", String.format("%.2f", balance - money));
            account(s, user, WITHDRAWAL, String.format("%.2f", money), "提现到" + to);
            return null;
        });

        s.on("getMyCoupon", call -> {
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            JsonArray out = new JsonArray();
            for (JsonElement e : rows(s, "coupons", call.user(), null)) {
                JsonObject coupon = e.getAsJsonObject();
                boolean used = "1".equals(coupon.get("used").getAsString());
                boolean expired = !used && coupon.get("end_time").getAsString().compareTo(today) < 0;
                if (call.get("type").equals(used ? "1" : expired ? "2" : "0")) {
                    out.add(coupon);
                }
            }
            return out;
        });

        s.on("myPoint", call -> StubServer.page(rows(s, "points", call.user(), null),
                Integer.parseInt(call.get("page")), Integer.parseInt(call.get("pageSize"))));
        // Type 1 the orders still open (state 1 to ship, 2 shipped), type 2 the received ones (state 3).
        s.on("myExchange", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement order : rows(s, "exchanges", call.user(), null)) {
                if ("3".equals(order.getAsJsonObject().get("state").getAsString()) == "2".equals(call.get("type"))) {
                    out.add(order);
                }
            }
            return StubServer.page(out, Integer.parseInt(call.get("page")), Integer.parseInt(call.get("pageSize")));
        });
        s.on("remindOrder", call -> {
            exchange(s, call).addProperty("remind", "1");
            return null;
        });
        // Status 2: the goods were received.
        s.on("orderStatus", call -> {
            JsonObject order = exchange(s, call);
            if ("2".equals(call.get("status"))) {
                order.addProperty("state", "3");
            }
            return null;
        });
        // Tracking of an order (id) or of a stored-tea shipment (stocklogId).
        s.on("shipping", call -> {
            call.user();
            boolean byStock = !call.get("stocklogId").isEmpty();
            JsonObject shipment = s.find("shipments", byStock ? "stocklog_id" : "order_id", call.get(byStock ? "stocklogId" : "id"));
            if (shipment == null) {
                throw new StubServer.Refusal(0, "暂无物流信息");
            }
            return shipment;
        });

        s.on("getShopBeforeInfo", call -> before(s, call.user(), "shop"));
        s.on("getZunJinBeforeInfo", call -> before(s, call.user(), "zunjin"));
        s.on("applyShop", call -> apply(s, call, "shop"));
        s.on("applyZunjin", call -> apply(s, call, "zunjin"));
    }

    /** The user's rows of table (of one ledger type when type is not null); dated rows newest first. */
    static JsonArray rows(StubServer s, String table, JsonObject user, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("user_id").getAsString().equals(user.get("id").getAsString())
                    && (type == null || type.equals(row.get("type").getAsString()))) {
                out.add(row);
            }
        }
        if (out.size() > 0 && out.get(0).has("crdate")) {
            out.sort((a, b) -> Long.compare(b.get("crdate").getAsLong(), a.get("crdate").getAsLong()));
        }
        JsonArray array = new JsonArray();
        out.forEach(array::add);
        return array;
    }

    /** One ledger: the total of column over all its rows and one page of them. */
    static JsonObject ledger(StubServer s, Call call, String type, String column) {
        JsonArray all = rows(s, "accounts", call.user(), type);
        double total = 0;
        for (JsonElement row : all) {
            total += Double.parseDouble(row.getAsJsonObject().get(column).getAsString());
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", String.format("%.2f", total));
        out.add("goods_list", StubServer.page(all, page(call), PAGE_SIZE));
        return out;
    }

    /** The row of table with this id that belongs to user, or null. */
    static JsonObject own(StubServer s, String table, String id, JsonObject user) {
        JsonObject row = s.find(table, "id", id);
        return row != null && row.get("user_id").getAsString().equals(user.get("id").getAsString()) ? row : null;
    }

    static JsonObject exchange(StubServer s, Call call) {
        JsonObject order = own(s, "exchanges", call.get("orderId"), call.user());
        if (order == null) {
            throw new StubServer.Refusal(0, "订单不存在");
        }
        return order;
    }

    /** What an application form shows first: the user, the people they invited and the agreement. */
    static JsonObject before(StubServer s, JsonObject user, String kind) {
        String name = user.get("name").getAsString();
        int invited = 0;
        for (JsonElement e : s.table("users")) {
            JsonObject other = e.getAsJsonObject();
            if (other.has("inviter") && other.get("inviter").getAsString().equals(user.get("id").getAsString())) {
                invited++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("userName", name.isEmpty() ? user.get("username").getAsString() : name);
        out.addProperty("userLevel", LEVELS[Integer.parseInt(user.get("level").getAsString())]);
        out.addProperty("inviteCount", invited);
        out.addProperty("protocol", StartArea.site(s, kind).get("link").getAsString());
        return out;
    }

    static Object apply(StubServer s, Call call, String kind) {
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId(s.table("applications")));
        row.addProperty("user_id", call.user().get("id").getAsString());
        row.addProperty("kind", kind);
        row.addProperty("remark", call.get("remark"));
        s.table("applications").add(row);
        return null;
    }

    /** A row of the user's ledger (账户明细): its type, amount and remark. */
    static void account(StubServer s, JsonObject user, String type, String money, String remark) {
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId(s.table("accounts")));
        row.addProperty("user_id", user.get("id").getAsString());
        row.addProperty("type", type);
        row.addProperty("gold", money);
        row.addProperty("total_money", money);
        row.addProperty("remark", remark);
        row.addProperty("crdate", String.valueOf(System.currentTimeMillis() / 1000));
        s.table("accounts").add(row);
    }
}
