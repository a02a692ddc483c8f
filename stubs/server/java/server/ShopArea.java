/* Part of the backend stand-in: shops (following them), the subscription goods and the custom-made tea order. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ShopArea {

    static void register(final StubServer s) {
        // type 0: the shops the user owns; 1: the recommended shops
        s.on("getShopList", call -> {
            String userId = call.user().get("id").getAsString();
            boolean mine = "0".equals(call.get("type"));
            JsonArray shops = new JsonArray();
            for (JsonElement e : s.table("tea_shops")) {
                JsonObject shop = e.getAsJsonObject();
                if (mine ? userId.equals(shop.get("owner_id").getAsString()) : shop.get("recommend").getAsBoolean()) {
                    shops.add(shopPage(s, shop, userId));
                }
            }
            return shops;
        });
        s.on("doShopFavoritor", call -> {
            String userId = call.user().get("id").getAsString();
            String shopId = shop(s, call.get("shopId")).get("id").getAsString();
            if (follow(s, shopId, userId) == null) {
                JsonObject follow = new JsonObject();
                follow.addProperty("shop_id", shopId);
                follow.addProperty("user_id", userId);
                s.table("tea_shop_follows").add(follow);
            }
            return null;
        });
        s.on("cancelShopFavoritor", call -> {
            String userId = call.user().get("id").getAsString();
            JsonObject follow = follow(s, shop(s, call.get("shopId")).get("id").getAsString(), userId);
            if (follow != null) {
                s.table("tea_shop_follows").remove(follow);
            }
            return null;
        });

        // Logged out callers pass an empty token; the list is the same for everyone. Pages count from 0.
        s.on("getSubscribeList", call -> {
            JsonObject data = new JsonObject();
            JsonArray goods = new JsonArray();
            for (JsonElement e : s.table("subscribe_goods")) {
                goods.add(GoodsArea.of(s, e.getAsJsonObject()));
            }
            data.add("goods_list", StubServer.page(goods, Integer.parseInt(call.get("page")), StubServer.PAGE_SIZE));
            data.add("slideShow", s.table("subscribe_banners"));
            return data;
        });

        // The user's custom-made application, or an empty one when there is none yet.
        s.on("getMakeStatus", call -> {
            JsonObject apply = s.find("make_applies", "user_id", call.user().get("id").getAsString());
            return apply == null ? new JsonObject() : apply;
        });
        s.on("submitMakeApply", call -> {
            String userId = call.user().get("id").getAsString();
            if (s.find("make_applies", "user_id", userId) != null) {
                throw new StubServer.Refusal(0, "已提交过定制申请");
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("id", String.valueOf(s.table("make_applies").size() + 1));
            apply.addProperty("user_id", userId);
            apply.addProperty("store", call.need("store", "请输入店铺名称"));
            apply.addProperty("address", call.get("address"));
            apply.addProperty("price", call.need("price", "请输入预算价格"));
            apply.addProperty("phone", call.need("phone", "请输入联系电话"));
            s.table("make_applies").add(apply);
            return apply;
        });
        s.on("getMakeGoods", call -> {
            call.user();
            JsonObject data = new JsonObject();
            data.add("lists", s.table("make_goods"));
            return data;
        });
        // The packages of the goods, of one series when seriesId is given.
        s.on("getMakePackage", call -> {
            call.user();
            String goodsId = makeGoods(s, call.get("goodsId")).get("id").getAsString();
            JsonArray packages = new JsonArray();
            for (JsonElement e : s.table("make_packages")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("goods_id").getAsString().equals(goodsId)
                        && (call.get("seriesId").isEmpty() || p.get("series_id").getAsString().equals(call.get("seriesId")))) {
                    packages.add(p);
                }
            }
            JsonObject data = new JsonObject();
            data.add("lists", packages);
            data.add("series", s.table("make_series"));
            return data;
        });
        // An unpaid order of num packs (pieces each) of the goods in the package, for the checkout.
        s.on("submitCustomMake", call -> {
            String userId = call.user().get("id").getAsString();
            JsonObject apply = s.find("make_applies", "id", call.get("applyId"));
            if (apply == null || !apply.get("user_id").getAsString().equals(userId)) {
                throw new StubServer.Refusal(0, "请先提交定制申请");
            }
            JsonObject goods = makeGoods(s, call.get("goodsId"));
            JsonObject pack = s.find("make_packages", "id", call.get("packageId"));
            if (pack == null || !pack.get("goods_id").getAsString().equals(goods.get("id").getAsString())) {
                throw new StubServer.Refusal(0, "请选择包装");
            }
            int num;
            try {
                num = Integer.parseInt(call.get("num"));
            } catch (NumberFormatException e) {
                throw new StubServer.Refusal(0, "请输入定制数量");
            }
            if (num < goods.get("min_num").getAsInt()) {
                throw new StubServer.Refusal(0, "该商品" + goods.get("min_num").getAsString() + "件起订");
            }
            if (num > goods.get("stock").getAsInt()) {
                throw new StubServer.Refusal(0, "库存不足");
            }
            int count = num * goods.get("pieces").getAsInt();
            JsonArray orders = s.table("orders");
            String id = StubServer.nextId(orders);
            JsonObject item = new JsonObject();
            item.add("title", goods.get("title"));
            item.add("img_url", pack.get("image"));
            item.add("goods_attr", pack.get("title"));
            item.addProperty("goods_num", String.valueOf(count));
            item.add("price", goods.get("price"));
            JsonArray items = new JsonArray();
            items.add(item);
            JsonObject order = new JsonObject();
            order.addProperty("id", id);
            order.addProperty("order_id", id);
            order.addProperty("order_type", "make");
            order.addProperty("number", "DZ" + id);
            order.add("name", apply.get("store"));
            order.add("mobile", apply.get("phone"));
            order.addProperty("total_money", String.format("%.2f", goods.get("price").getAsDouble() * count));
            order.add("goods_list", items);
            order.addProperty("user_id", userId);
            order.add("package_id", pack.get("id"));
            order.addProperty("remark", call.get("remark"));
            order.addProperty("state", "0");
            orders.add(order);
            return order;
        });
    }

    /** A shop as the shop pages read it: header with the follower count and whether the user follows, banners, contacts, goods. */
    static JsonObject shopPage(StubServer s, JsonObject shop, String userId) {
        String shopId = shop.get("id").getAsString();
        JsonObject head = new JsonObject();
        head.addProperty("id", shop.get("id").getAsInt());
        for (String key : new String[]{"name", "remark", "logo", "goodsSaleCount"}) {
            head.add(key, shop.get(key));
        }
        int followers = 0;
        for (JsonElement e : s.table("tea_shop_follows")) {
            if (e.getAsJsonObject().get("shop_id").getAsString().equals(shopId)) {
                followers++;
            }
        }
        head.addProperty("collectionCount", followers);
        head.addProperty("collectionStatus", follow(s, shopId, userId) != null);
        JsonArray goods = new JsonArray();
        for (JsonElement e : s.table("tea_shop_goods")) {
            if (e.getAsJsonObject().get("shop_id").getAsString().equals(shopId)) {
                goods.add(GoodsArea.of(s, e.getAsJsonObject()));
            }
        }
        JsonObject page = new JsonObject();
        page.add("shop", head);
        page.add("shopBanners", shop.get("shopBanners"));
        page.add("shopContacts", shop.get("shopContacts"));
        page.add("shopGoodsInfoList", goods);
        return page;
    }

    static JsonObject shop(StubServer s, String id) {
        JsonObject shop = s.find("tea_shops", "id", id);
        if (shop == null) {
            throw new StubServer.Refusal(0, "店铺不存在");
        }
        return shop;
    }

    static JsonObject follow(StubServer s, String shopId, String userId) {
        for (JsonElement e : s.table("tea_shop_follows")) {
            JsonObject follow = e.getAsJsonObject();
            if (follow.get("shop_id").getAsString().equals(shopId) && follow.get("user_id").getAsString().equals(userId)) {
                return follow;
            }
        }
        return null;
    }

    static JsonObject makeGoods(StubServer s, String id) {
        JsonObject goods = s.find("make_goods", "id", id);
        if (goods == null) {
            throw new StubServer.Refusal(0, "请选择定制商品");
        }
        return goods;
    }
}
