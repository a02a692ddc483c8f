/*
 * Part of the backend stand-in: the broker (经纪人): home, stores, goods library, purchase and sale requests and
 * grabbing them, launched orders and their states, the store's side of them, the business card, profit and
 * withdrawals. Also the broker's form of two calls of other areas: myQrCode (a store's invitation) and orderStatus
 * (cancelling a broker order).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static server.StubServer.PAGE_SIZE;
import static server.StubServer.nextId;
import static server.StubServer.now;
import static server.StubServer.page;
import static server.StubServer.str;

class BrokerArea {


    static void register(final StubServer s) {
        s.on("getBrokerHome", call -> {
            JsonObject user = call.user();
            JsonObject home = new JsonObject();
            home.addProperty("num", mine(s, "broker_orders", "broker_id", user).size());
            home.addProperty("money", available(s, user).toPlainString());
            home.addProperty("income", income(s, user).toPlainString());
            JsonObject shop = new JsonObject();
            shop.addProperty("id", str(user, "shop_id"));
            home.add("shop", shop);
            return home;
        });
        s.on("getStores", call -> stores(s, call));
        s.on("getStores2", call -> stores(s, call));
        s.on("bindStore", call -> {
            JsonObject user = call.user();
            store(s, call.get("storeId"));
            user.addProperty("shop_id", call.get("storeId"));
            return null;
        });
        // a store's invitation; without a type, the user's own invite code as before
        final StubServer.Handler inviteCode = s.handler("myQrCode");
        s.on("myQrCode", call -> {
            if (call.get("type").isEmpty()) {
                return inviteCode.handle(call);
            }
            JsonObject user = call.user();
            return share(s, "store".equals(call.get("type")) ? "邀请店铺入驻" : "邀请好友",
                    "/pages/invite.html?type=" + call.get("type") + "&user=" + str(user, "id"));
        });
        s.on("getAgentRule", call -> StartArea.site(s, "agent"));
        s.on("shiming", call -> {
            JsonObject user = call.user();
            if (!str(user, "idcard").isEmpty()) {
                throw new StubServer.Refusal(20016, "您已实名认证");
            }
            if (!call.get("idCard").matches("\\d{17}[\\dXx]")) {
                throw new StubServer.Refusal(0, "身份证号格式不正确");
            }
            user.addProperty("name", call.need("realName", "请输入姓名"));
            user.addProperty("idcard", call.get("idCard"));
            // The ID number is checked only against its 18-character pattern. The name is stored
            // as given and the answer is always a match ("一致", status "01"). A real-name check
            // made against an identity record can report a mismatch, but this stub never does.
            JsonObject result = new JsonObject();
            result.addProperty("result", "一致");
            result.addProperty("status", "01");
            return result;
        });
        s.on("getGoods", call -> {
            call.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("goods_library")) {
                if (str(e.getAsJsonObject(), "title").contains(call.get("keyword"))) {
                    out.add(e);
                }
            }
            return out;
        });
        s.on("getMyCard", call -> {
            JsonObject user = call.user();
            JsonObject info = new JsonObject();
            info.addProperty("name", str(user, "name").isEmpty() ? str(user, "username") : str(user, "name"));
            info.addProperty("mobile", str(user, "mobile"));
            info.addProperty("image", str(user, "avatar"));
            info.addProperty("ratings", str(user, "ratings"));
            info.addProperty("rate", str(user, "rate"));
            info.addProperty("intruduce", StartArea.site(s, "card").get("link").getAsString());
            info.add("evaluate", user.has("evaluate") ? user.get("evaluate") : new JsonArray());
            JsonObject card = new JsonObject();
            card.add("info", info);
            card.add("lists", mine(s, "card_comments", "broker_id", user));
            card.add("share", share(s, "我的名片", "/pages/card.html?user=" + str(user, "id")));
            return card;
        });

        // Purchase (types 1) and sale (types 2) requests; seller_id is the broker who grabbed one, "0" before.
        s.on("requestOrders", call -> {
            JsonObject user = call.user();
            int type = Integer.parseInt(call.get("type"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table("requests")) {
                JsonObject r = e.getAsJsonObject();
                boolean own = str(r, "user_id").equals(str(user, "id"));
                if (type == 0 ? !own : own && str(r, "types").equals(String.valueOf(type))) {
                    rows.add(r);
                }
            }
            return StubServer.page(rows, page(call), PAGE_SIZE);
        });
        s.on("requestForBuy", call -> addRequest(s, call, "1"));
        s.on("grabSaleForBuy", call -> addRequest(s, call, "2"));
        s.on("requestOrdersShare", call -> {
            call.user();
            JsonObject r = request(s, call.get("id"));
            return share(s, r.get("title").getAsString(), "/pages/request.html?id=" + str(r, "id"));
        });
        s.on("grabeOrderInfo", call -> {
            call.user();
            JsonObject r = request(s, call.get("id"));
            JsonObject info = r.deepCopy();
            info.addProperty("money", money(new BigDecimal(str(r, "price")).multiply(new BigDecimal(str(r, "num")))));
            return info;
        });
        // A broker takes a purchase request: it becomes his order for the requester, at the store he names.
        s.on("grabeOrder", call -> {
            JsonObject user = call.user();
            JsonObject r = request(s, call.get("id"));
            grab(r, user);
            JsonObject o = newOrder(s, user, call.get("shopId"));
            o.addProperty("user_id", str(r, "user_id"));
            o.addProperty("title", str(r, "title"));
            o.addProperty("image", str(r, "image"));
            o.addProperty("attribute", str(r, "unit"));
            o.addProperty("goods_num", str(r, "num"));
            String price = call.get("price").isEmpty() ? str(r, "price") : call.get("price");
            String purchase = call.get("purchasePrice").isEmpty() ? price : call.get("purchasePrice");
            o.addProperty("price", price);
            o.addProperty("purchase_price", purchase);
            o.addProperty("remark", call.get("remark"));
            o.addProperty("name", str(r, "store"));
            o.addProperty("mobile", str(r, "mobile"));
            o.addProperty("contact", str(r, "mobile"));
            o.addProperty("address", str(r, "area"));
            o.addProperty("delivery_time", "3");
            amounts(o);
            r.addProperty("status", "1");
            return null;
        });
        // A broker takes a sale listing: the goods go to checkout as a new order.
        s.on("grabbingReleaseSaleGoods", call -> {
            JsonObject user = call.user();
            JsonObject r = request(s, call.get("id"));
            grab(r, user);
            JsonObject good = new JsonObject();
            good.addProperty("title", str(r, "title"));
            good.addProperty("img_url", str(r, "image"));
            good.addProperty("goods_attr", str(r, "unit"));
            good.addProperty("goods_num", str(r, "num"));
            good.addProperty("price", str(r, "price"));
            JsonArray goods = new JsonArray();
            goods.add(good);
            JsonObject order = new JsonObject();
            String id = nextId(s.table("orders"));
            order.addProperty("id", id);
            order.addProperty("order_id", id);
            order.addProperty("user_id", str(user, "id"));
            order.addProperty("state", "0");
            order.addProperty("number", "SO" + str(r, "id"));
            order.addProperty("name", str(user, "username"));
            order.addProperty("mobile", str(user, "mobile"));
            order.addProperty("total_money", money(new BigDecimal(str(r, "price")).multiply(new BigDecimal(str(r, "num")))));
            order.add("goods_list", goods);
            s.table("orders").add(order);
            return order;
        });

        // Launched orders. state: 0 open, 1 paid (to deliver), 2 shipped, 3 done, 4 cancelled, 5 refunded;
        // hidden "1" while the store has not confirmed; user_id the buyer ("0" until the order is forwarded to one).
        s.on("launchOrder", call -> {
            JsonObject user = call.user();
            JsonObject o = newOrder(s, user, call.get("shop_id"));
            o.addProperty("title", call.need("title", "请输入商品名称"));
            o.addProperty("price", call.need("price", "请输入商品销售价"));
            o.addProperty("purchase_price", call.get("purchase_price").isEmpty() ? call.get("price") : call.get("purchase_price"));
            o.addProperty("goods_num", call.need("goods_num", "请输入商品数量"));
            o.addProperty("attribute", call.get("attribute"));
            o.addProperty("delivery_time", call.get("delivery_time"));
            o.addProperty("is_pick", "1".equals(call.get("is_pick")) ? "1" : "0");
            o.addProperty("goods_id", call.get("goods_id"));
            o.addProperty("remark", call.get("remark"));
            // The uploaded image bytes are never written anywhere here; only a URL is made from
            // the order id. A backend that accepts an upload stores the file behind the URL it
            // returns.
            o.addProperty("image", call.files.containsKey("image")
                    ? s.baseUrl().replace("/api", "/img/upload/") + str(o, "id") + ".jpg" : call.get("image"));
            amounts(o);
            JsonObject data = new JsonObject();
            data.addProperty("orders_id", str(o, "id"));
            return data;
        });
        s.on("brokerOrders", call -> {
            JsonObject user = call.user();
            int type = Integer.parseInt(call.get("type"));
            JsonArray all = mine(s, "broker_orders", "broker_id", user);
            JsonArray rows = new JsonArray();
            int[] num = new int[9];
            for (JsonElement e : all) {
                int t = brokerType(e.getAsJsonObject());
                num[t]++;
                if (t == type) {
                    rows.add(e);
                }
            }
            JsonObject data = new JsonObject();
            data.add("lists", StubServer.page(rows, page(call), PAGE_SIZE));
            for (int i = 1; i <= 5; i++) {
                data.addProperty("num" + i, num[i]);
            }
            data.addProperty("num7", num[8]);
            return data;
        });
        s.on("StoreOrders", call -> {
            JsonObject user = call.user();
            int type = Integer.parseInt(call.get("type"));
            JsonArray rows = new JsonArray();
            int[] num = new int[7];
            for (JsonElement e : s.table("broker_orders")) {
                JsonObject o = e.getAsJsonObject();
                if (!ownsShop(s, user, o)) {
                    continue;
                }
                int t = storeType(o);
                num[t]++;
                if (t == type && (str(o, "number") + str(o, "title")).contains(call.get("key"))) {
                    rows.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("lists", StubServer.page(rows, page(call), PAGE_SIZE));
            data.addProperty("num1", num[1]);
            data.addProperty("num2", num[2]);
            data.addProperty("num5", num[5]);
            data.addProperty("num6", num[6]);
            return data;
        });
        s.on("brokerOrderDetail", call -> detail(s, order(s, call.user(), call.get("id"))));
        // cancels a broker order; other orders (points exchanges) as before
        final StubServer.Handler exchangeStatus = s.handler("orderStatus");
        s.on("orderStatus", call -> {
            if (!"0".equals(call.get("status"))) {
                return exchangeStatus.handle(call);
            }
            JsonObject o = order(s, call.user(), call.get("orderId"));
            if (!"0".equals(str(o, "state"))) {
                throw new StubServer.Refusal(0, "订单不能取消");
            }
            o.addProperty("state", "4");
            o.addProperty("cancel_time", now());
            return null;
        });
        s.on("confirmOrderByStore", call -> {
            JsonObject user = call.user();
            JsonObject o = order(s, user, call.get("id"));
            if (!ownsShop(s, user, o) || !"1".equals(str(o, "hidden")) || !"0".equals(str(o, "state"))) {
                throw new StubServer.Refusal(0, "订单不能确认");
            }
            o.addProperty("hidden", "0");
            o.addProperty("confirm_time", now());
            return null;
        });
        s.on("deliverGood", call -> {
            JsonObject o = order(s, call.user(), call.get("id"));
            if (!"1".equals(str(o, "state"))) {
                throw new StubServer.Refusal(0, "订单不能发货");
            }
            o.addProperty("company", call.need("company", "请输入快递公司"));
            o.addProperty("tracking_no", call.need("trackingNo", "请输入快递单号"));
            o.addProperty("state", "2");
            o.addProperty("send_time", now());
            return null;
        });
        // The buyer picked the goods up at the store: the order is done and the broker earns the difference.
        s.on("isDeal", call -> {
            JsonObject user = call.user();
            JsonObject o = order(s, user, call.get("id"));
            if (!"1".equals(str(o, "state")) || !"1".equals(str(o, "is_pick"))) {
                throw new StubServer.Refusal(0, "订单不能成交");
            }
            o.addProperty("state", "3");
            o.addProperty("finish_time", now());
            JsonObject profit = new JsonObject();
            profit.addProperty("id", nextId(s.table("profits")));
            profit.addProperty("user_id", str(o, "broker_id"));
            profit.addProperty("types", "0");
            profit.addProperty("gold", money(new BigDecimal(str(o, "goods_money")).subtract(new BigDecimal(str(o, "purchase_money")))));
            profit.addProperty("remark", "订单佣金 " + str(o, "number"));
            profit.addProperty("crdate", now());
            s.table("profits").add(profit);
            return null;
        });
        s.on("shareOrderByBroker", call -> {
            JsonObject o = order(s, call.user(), call.get("ordersId"));
            return share(s, str(o, "title"), "/pages/order.html?id=" + str(o, "id"));
        });
        s.on("startAgain", call -> {
            JsonObject user = call.user();
            JsonObject old = order(s, user, call.get("id"));
            if (!"4".equals(str(old, "state"))) {
                throw new StubServer.Refusal(0, "订单不能重新发起");
            }
            JsonObject o = old.deepCopy();
            String id = nextId(s.table("broker_orders"));
            o.addProperty("id", id);
            o.addProperty("orders_id", id);
            o.addProperty("number", "BO" + id);
            o.addProperty("state", "0");
            o.addProperty("crdate", now());
            o.addProperty("cancel_time", "");
            o.addProperty("confirm_time", "");
            o.addProperty("hidden", str(o, "shop_id").isEmpty() ? "0" : "1");
            // forwarded again: no buyer yet
            for (String key : new String[]{"name", "mobile", "contact", "address"}) {
                o.addProperty(key, "");
            }
            o.addProperty("user_id", "0");
            s.table("broker_orders").add(o);
            JsonObject data = new JsonObject();
            data.addProperty("orders_id", id);
            return data;
        });
        // An owned order not yet picked up (提货管理's 未提货: apply-buy, state 1) put up for sale again: a broker
        // order of the owner, to forward to a buyer.
        s.on("goResell", call -> {
            JsonObject user = call.user();
            if (str(user, "idcard").isEmpty()) {
                throw new StubServer.Refusal(10025, "请先实名认证");
            }
            JsonObject mine = s.find("orders", "id", call.get("orderId"));
            if (mine == null || !str(mine, "user_id").equals(str(user, "id")) || !"9".equals(str(mine, "order_type"))
                    || !"1".equals(str(mine, "state"))) {
                throw new StubServer.Refusal(0, "订单不存在");
            }
            JsonObject goods = mine.getAsJsonArray("goods_list").get(0).getAsJsonObject();
            JsonObject o = newOrder(s, user, "");
            o.addProperty("title", str(goods, "title"));
            o.addProperty("image", str(goods, "img_url"));
            o.addProperty("attribute", str(goods, "goods_attr"));
            o.addProperty("price", call.need("price", "请输入转卖售价"));
            o.addProperty("purchase_price", str(goods, "price"));
            o.addProperty("goods_num", call.get("num").isEmpty() ? str(goods, "goods_num") : call.get("num"));
            o.addProperty("delivery_time", "3");
            amounts(o);
            return null;
        });

        // Profit and withdrawals
        s.on("getProfit", call -> {
            JsonObject user = call.user();
            JsonArray all = mine(s, "profits", "user_id", user);
            String today = now().substring(0, 10);
            String yesterday = day(-1), weekAgo = day(-7);
            BigDecimal t = BigDecimal.ZERO, y = BigDecimal.ZERO, w = BigDecimal.ZERO;
            int count = 0;
            for (JsonElement e : all) {
                JsonObject p = e.getAsJsonObject();
                if (!"0".equals(str(p, "types"))) {
                    continue;
                }
                count++;
                BigDecimal gold = new BigDecimal(str(p, "gold"));
                String date = str(p, "crdate").substring(0, 10);
                t = date.equals(today) ? t.add(gold) : t;
                y = date.equals(yesterday) ? y.add(gold) : y;
                w = date.compareTo(weekAgo) > 0 ? w.add(gold) : w;
            }
            JsonArray newest = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) {
                newest.add(all.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total_commission", income(s, user).toPlainString());
            data.addProperty("available_commission", available(s, user).toPlainString());
            data.addProperty("withdrawal_rule", StartArea.site(s, "withdrawal").get("link").getAsString());
            data.addProperty("service_rate", s.state.get("service_rate").getAsDouble());
            data.addProperty("total_num", count);
            data.addProperty("seven_commission", money(w));
            data.addProperty("yes_commission", money(y));
            data.addProperty("today_commission", money(t));
            data.add("lists", StubServer.page(newest, page(call), PAGE_SIZE));
            return data;
        });
        s.on("postWithDraw", call -> {
            JsonObject user = call.user();
            BigDecimal money = new BigDecimal(call.need("money", "请输入提现金额"));
            if (money.signum() <= 0) {
                throw new StubServer.Refusal(0, "提现金额不能小于0");
            }
            if (money.compareTo(available(s, user)) > 0) {
                throw new StubServer.Refusal(0, "超过了可提现金额");
            }
            String[] ways = {"", "支付宝", "微信", "银行卡", "余额"};
            String type = call.get("type");
            if (!type.matches("[1-4]")) {
                throw new StubServer.Refusal(0, "请选择提现方式");
            }
            BigDecimal fee = money.multiply(BigDecimal.valueOf(s.state.get("service_rate").getAsDouble()));
            if (!call.get("coupon_id").isEmpty()) {
                JsonObject coupon = s.find("coupons", "id", call.get("coupon_id"));
                if (coupon == null || !str(coupon, "user_id").equals(str(user, "id")) || !"0".equals(str(coupon, "used"))
                        || str(coupon, "end_time").compareTo(day(0)) < 0) {
                    throw new StubServer.Refusal(0, "优惠券不可用");
                }
                coupon.addProperty("used", "1");
                fee = fee.subtract(new BigDecimal(str(coupon, "gold"))).max(BigDecimal.ZERO);
            }
            String remark = "提现到" + ways[Integer.parseInt(type)] + "（手续费" + money(fee) + "）";
            // No payment is sent to Alipay, WeChat or a bank card. A withdrawal here only adds a
            // "types" "1" row to profits, which lowers available(), and a matching row to
            // withdrawals. For type 4, it also credits the balance.
            for (String table : new String[]{"profits", "withdrawals"}) {
                JsonObject row = new JsonObject();
                row.addProperty("id", nextId(s.table(table)));
                row.addProperty("user_id", str(user, "id"));
                row.addProperty("types", "1");
                row.addProperty("gold", money(money));
                row.addProperty("money", money(money));
                row.addProperty("type", type);
                row.addProperty("remark", remark);
                row.addProperty("crdate", now());
                s.table(table).add(row);
            }
            // To 余额: the amount less the fee goes onto the balance, with its ledger row.
            if ("4".equals(type)) {
                BigDecimal net = money.subtract(fee);
                user.addProperty("money", money(new BigDecimal(str(user, "money")).add(net)));
                WalletArea.account(s, user, WalletArea.RECHARGE, money(net), remark);
            }
            return null;
        });
        s.on("getWithDrawInfo", call -> {
            JsonArray all = mine(s, "withdrawals", "user_id", call.user());
            JsonArray newest = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) {
                newest.add(all.get(i));
            }
            return StubServer.page(newest, page(call), PAGE_SIZE);
        });

        // Payout accounts: Alipay (an auth string, then the code its app hands back), WeChat, bank card.
        s.on("getZfbCode", call -> "apiname=com.alipay.account.auth&app_id=2021000000000000&target_id=" + str(call.user(), "id"));
        // The stub calls no Alipay service. The account id and the nickname are built from the
        // returned code itself, so any non-empty outId "succeeds". In Alipay's own flow, the auth
        // code is exchanged with Alipay for the account's user id.
        s.on("getZfbInfo", call -> {
            JsonObject user = call.user();
            String code = call.need("outId", "授权失败");
            user.addProperty("alipay_id", "2088" + code);
            user.addProperty("ali_nick", "支付宝用户" + code);
            return null;
        });
    }

    static JsonArray stores(StubServer s, Call call) {
        call.user();
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.table("stores")) {
            JsonObject store = e.getAsJsonObject();
            if ((str(store, "name") + str(store, "address")).contains(call.get("keyword"))) {
                rows.add(store);
            }
        }
        return StubServer.page(rows, page(call), PAGE_SIZE);
    }

    static JsonObject store(StubServer s, String id) {
        JsonObject store = s.find("stores", "id", id);
        if (store == null) {
            throw new StubServer.Refusal(0, "店铺不存在");
        }
        return store;
    }

    static JsonObject request(StubServer s, String id) {
        JsonObject r = s.find("requests", "id", id);
        if (r == null) {
            throw new StubServer.Refusal(0, "信息不存在");
        }
        return r;
    }

    static void grab(JsonObject r, JsonObject user) {
        if (!"0".equals(str(r, "seller_id"))) {
            throw new StubServer.Refusal(0, "已被抢单");
        }
        if (str(r, "user_id").equals(str(user, "id"))) {
            throw new StubServer.Refusal(0, "不能抢自己的单");
        }
        r.addProperty("seller_id", str(user, "id"));
    }

    /** A purchase ("1") or sale ("2") request from the form; photos are the uploaded images, or the picked good's. */
    static Object addRequest(StubServer s, Call call, String types) {
        JsonObject user = call.user();
        boolean buy = "1".equals(types);
        JsonObject r = new JsonObject();
        String id = nextId(s.table("requests"));
        r.addProperty("id", id);
        r.addProperty("user_id", str(user, "id"));
        r.addProperty("types", types);
        r.addProperty("goods_id", call.get("id"));
        r.addProperty("seller_id", "0");
        r.addProperty("status", "0");
        // the short purchase form comes from a shop product's page (its id a product of "goods"), the others from the library
        JsonObject good = s.find(buy && !call.params.containsKey("offer") ? "goods" : "goods_library", "id", call.get("id"));
        String title = call.get("title");
        r.addProperty("title", title.isEmpty() && good != null ? str(good, "title") : title);
        if (str(r, "title").isEmpty()) {
            throw new StubServer.Refusal(0, "请输入商品名称");
        }
        r.addProperty("price", buy ? first(call, "offer", "price") : call.get("amount"));
        r.addProperty("num", buy ? first(call, "weight", "num") : call.get("quantity"));
        r.addProperty("unit", buy ? first(call, "packing", "unit") : call.get("specification"));
        r.addProperty("store", call.get("consignee"));
        r.addProperty("mobile", call.get("mobile").isEmpty() ? str(user, "mobile") : call.get("mobile"));
        r.addProperty("area", call.get("address"));
        r.addProperty("remark", buy ? call.get("remark") : call.get("intro"));
        r.addProperty("crdate", now());
        JsonArray images = new JsonArray();
        // The photo bytes are not used or stored. Each upload only yields a URL numbered by its
        // position, for example request7_0.jpg and request7_1.jpg for two photos on request 7. A
        // backend that accepts the upload keeps the image behind that URL.
        for (byte[] photo : call.files.getOrDefault("images", new ArrayList<>())) {
            images.add(s.baseUrl().replace("/api", "/img/upload/") + "request" + id + "_" + images.size() + ".jpg");
        }
        r.add("more_image", images);
        r.addProperty("image", images.size() > 0 ? images.get(0).getAsString() : good != null ? str(good, "image") : "");
        if (images.size() == 0 && good == null) {
            throw new StubServer.Refusal(0, "请上传图片");
        }
        s.table("requests").add(r);
        return r;
    }

    static String first(Call call, String a, String b) {
        return call.get(a).isEmpty() ? call.get(b) : call.get(a);
    }

    static JsonObject newOrder(StubServer s, JsonObject broker, String shopId) {
        if (!shopId.isEmpty()) {
            store(s, shopId);
        }
        JsonObject o = new JsonObject();
        String id = nextId(s.table("broker_orders"));
        o.addProperty("id", id);
        o.addProperty("orders_id", id);
        o.addProperty("number", "BO" + id);
        o.addProperty("broker_id", str(broker, "id"));
        o.addProperty("user_id", "0");
        o.addProperty("shop_id", shopId);
        o.addProperty("state", "0");
        o.addProperty("hidden", shopId.isEmpty() ? "0" : "1");
        o.addProperty("is_pick", "0");
        o.addProperty("name", "");
        o.addProperty("mobile", "");
        o.addProperty("contact", "");
        o.addProperty("address", "");
        o.addProperty("remark", "");
        o.addProperty("crdate", now());
        s.table("broker_orders").add(o);
        return o;
    }

    static void amounts(JsonObject o) {
        BigDecimal num = new BigDecimal(str(o, "goods_num"));
        o.addProperty("goods_money", money(new BigDecimal(str(o, "price")).multiply(num)));
        o.addProperty("purchase_money", money(new BigDecimal(str(o, "purchase_price")).multiply(num)));
    }

    /** The broker's list an order is in: 1 to confirm, 2 to forward, 8 to pay, 3 to deliver, 4 shipped, 5 done, 6 cancelled, 7 refunded. */
    static int brokerType(JsonObject o) {
        switch (str(o, "state")) {
            case "0":
                return "1".equals(str(o, "hidden")) ? 1 : "0".equals(str(o, "user_id")) ? 2 : 8;
            case "1":
                return 3;
            case "2":
                return 4;
            case "3":
                return 5;
            case "4":
                return 6;
            default:
                return 7;
        }
    }

    /** The store's tab: 1 to confirm, 2 confirmed and under way, 5 done, 6 cancelled (refunds count as cancelled). */
    static int storeType(JsonObject o) {
        String state = str(o, "state");
        if ("0".equals(state) && "1".equals(str(o, "hidden"))) {
            return 1;
        }
        return "3".equals(state) ? 5 : "4".equals(state) || "5".equals(state) ? 6 : 2;
    }

    static boolean ownsShop(StubServer s, JsonObject user, JsonObject order) {
        JsonObject store = s.find("stores", "id", str(order, "shop_id"));
        return store != null && str(store, "user_id").equals(str(user, "id"));
    }

    /** An order its broker or its store may see. */
    static JsonObject order(StubServer s, JsonObject user, String id) {
        JsonObject o = s.find("broker_orders", "id", id);
        if (o == null || !(str(o, "broker_id").equals(str(user, "id")) || ownsShop(s, user, o))) {
            throw new StubServer.Refusal(0, "订单不存在");
        }
        return o;
    }

    static JsonObject detail(StubServer s, JsonObject o) {
        JsonObject d = o.deepCopy();
        d.addProperty("goods_count", str(o, "goods_num"));
        d.addProperty("total_money", str(o, "goods_money"));
        JsonObject shop = new JsonObject();
        JsonObject store = s.find("stores", "id", str(o, "shop_id"));
        for (String key : new String[]{"name", "logo", "address", "ratings"}) {
            shop.addProperty(key, store == null ? "" : str(store, key));
        }
        shop.addProperty("contact", store == null ? "" : str(store, "mobile"));
        d.add("shop", shop);
        JsonObject good = new JsonObject();
        good.addProperty("title", str(o, "title"));
        good.addProperty("goods_num", str(o, "goods_num"));
        good.addProperty("price", str(o, "price"));
        good.addProperty("purchase_price", str(o, "purchase_price"));
        good.addProperty("goods_attr", str(o, "attribute"));
        good.addProperty("img_url", str(o, "image"));
        JsonArray goods = new JsonArray();
        goods.add(good);
        d.add("goods_list", goods);
        return d;
    }

    static JsonObject share(StubServer s, String title, String path) {
        String base = s.baseUrl().replace("/api", "");
        JsonObject share = new JsonObject();
        share.addProperty("image", base + "/img/share.png");
        share.addProperty("share", base + path);
        share.addProperty("title", title);
        share.addProperty("content", "");
        share.addProperty("path", path);
        return share;
    }

    static BigDecimal income(StubServer s, JsonObject user) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : mine(s, "profits", "user_id", user)) {
            if ("0".equals(str(e.getAsJsonObject(), "types"))) {
                sum = sum.add(new BigDecimal(str(e.getAsJsonObject(), "gold")));
            }
        }
        return sum;
    }

    /** Income less what was withdrawn. */
    static BigDecimal available(StubServer s, JsonObject user) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : mine(s, "profits", "user_id", user)) {
            BigDecimal gold = new BigDecimal(str(e.getAsJsonObject(), "gold"));
            sum = "1".equals(str(e.getAsJsonObject(), "types")) ? sum.subtract(gold) : sum.add(gold);
        }
        return sum;
    }

    static JsonArray mine(StubServer s, String table, String key, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table(table)) {
            if (str(e.getAsJsonObject(), key).equals(str(user, "id"))) {
                out.add(e);
            }
        }
        return out;
    }

    static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }
}
