/*
 * Wraps every server call as a static method that turns its arguments into form fields and posts
 * them to a path built from the configured base address and the call's name. Most calls go through
 * one helper that pairs names with values: it sends null as an empty field, turns numbers into
 * text and uploads lists of files as a single multipart field. A few calls take a prebuilt
 * MyRequestParams and post it without that conversion. All requests share one client, whose retry
 * handler is wrapped when the class loads so that an interrupted request is retried only if it was
 * never sent.
 */
package com.work.app.ztea.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.client.HttpRequestRetryHandler;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.protocol.HttpCoreContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's calls. Each posts its arguments as form fields named after them to BASE_URL/method name.
 * The base address is the system property ztea.api (the stand-in server in runs and tests).
 */
public final class Api {

    /**
     * Read once, when the class is first loaded, so changing the property after any Api method has
     * run has no effect on later requests.
     */
    public static final String BASE_URL = System.getProperty("ztea.api", "https://shop.example/api");

    /** 1 when the splash opened the draw page, so that Back goes to MainActivity. */
    public static int openType = 0;
    /** 1 when the draw page opened NewProductsActivity, 0 when the splash did. */
    public static int openType1 = 0;

    /**
     * A single client serves every call, so all requests share its connection pool and the retry
     * handler installed in the static block below.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        // the pooled connection a request leases can be shut down under it before it is sent: try again,
        // but never resend one that went out (a timed-out payment or withdrawal would be made twice)
        AsyncHttpClient.allowRetryExceptionClass(InterruptedIOException.class);
        // The cast is needed to reach the retry-handler setter. If the client ever returned a
        // different type, class initialisation would fail and every later Api call would throw
        // ExceptionInInitializerError.
        final DefaultHttpClient http = (DefaultHttpClient) client.getHttpClient();
        // The existing handler must be captured before it is replaced. Read afterwards, it would
        // be the wrapper itself, which would then call itself without end.
        final HttpRequestRetryHandler retry = http.getHttpRequestRetryHandler();
        http.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
            @Override
            public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
                // An absent attribute gives null, which Boolean.TRUE.equals treats as not sent, so
                // a failure before the request was written counts as unsent.
                boolean sent = Boolean.TRUE.equals(context.getAttribute(HttpCoreContext.HTTP_REQ_SENT));
                // For example, an InterruptedIOException on a request already sent returns false
                // at once. The same exception before sending falls through to the captured
                // handler, which now accepts that class and still applies its own attempt limit.
                // Any other IOException is decided only by the captured handler.
                return !(exception instanceof InterruptedIOException && sent) && retry.retryRequest(exception, executionCount, context);
            }
        });
    }

    /**
     * Every member is static; the private constructor stops anyone creating instances.
     */
    private Api() {
    }

    /** Posts name/value pairs to method; a List value is a list of files, sent as one multipart field. */
    private static void post(String method, TextHttpResponseHandler handler, Object... namesAndValues) {
        // A fresh parameter set is made for each call, so fields from one request never carry into
        // the next.
        RequestParams params = new MyRequestParams();
        // Arguments are read in name/value pairs. An odd count drops the trailing unpaired name:
        // ("token", t, "page") sends only token.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            // Each name must be a String; anything else throws ClassCastException here, before any
            // request is made.
            String name = (String) namesAndValues[i];
            Object value = namesAndValues[i + 1];
            if (value instanceof List) {
                // callers keep an "add photo" placeholder, new File(""), in their lists: only real files go
                List<File> files = new ArrayList<>();
                for (Object file : (List<?>) value) {
                    // isFile is false for a missing path, a directory or the empty-path
                    // placeholder, so those entries are skipped. A list made only of placeholders
                    // still sends the field, with an empty file array.
                    if (((File) file).isFile()) {
                        files.add((File) file);
                    }
                }
                try {
                    // A file that vanished after the isFile check makes this put throw, which is
                    // why the FileNotFoundException is caught below.
                    params.put(name, files.toArray(new File[0]));
                } catch (FileNotFoundException e) {
                    // The failure is reported synchronously on the caller's thread, with status 0
                    // and no headers or body because no HTTP exchange took place. The early return
                    // means no request is posted and the fields already gathered are discarded.
                    handler.onFailure(0, null, (String) null, e);
                    return;
                }
            } else {
                // Null becomes an empty field rather than a missing one. Any other value goes
                // through String.valueOf, so an int page of 3 is sent as "3"; a null file list
                // also lands here and is sent as an empty text field, not as multipart.
                params.put(name, value == null ? "" : String.valueOf(value));
            }
        }
        post(method, params, handler);
    }

    private static void post(String method, RequestParams params, TextHttpResponseHandler handler) {
        // The address is plain concatenation: with the default property, method "splash" posts to
        // the base address followed by "/splash". The method name is used exactly as given,
        // including its case.
        client.post(BASE_URL + "/" + method, params, handler);
    }

    // Start-up, version check, agreements, reference data

    public static void splash(TextHttpResponseHandler handler) {
        // No pairs are passed, so the loop in the helper never runs and an empty form is posted.
        post("splash", handler);
    }

    public static void getActionTime(TextHttpResponseHandler handler) {
        post("getActionTime", handler);
    }

    /** The app-update check (it registers nothing). */
    public static void register(String versionName, TextHttpResponseHandler handler) {
        // The version name is sent as the only field, named versionName.
        post("register", handler, "versionName", versionName);
    }

    public static void getRegisterSite(String type, TextHttpResponseHandler handler) {
        post("getRegisterSite", handler, "type", type);
    }

    public static void getUserSite(TextHttpResponseHandler handler) {
        post("getUserSite", handler);
    }

    public static void getAgreement(String token, TextHttpResponseHandler handler) {
        // This overload sends no type field at all, which the server may treat differently from
        // the two-argument form sending an empty type.
        post("getAgreement", handler, "token", token);
    }

    public static void getAgreement(String token, String type, TextHttpResponseHandler handler) {
        post("getAgreement", handler, "token", token, "type", type);
    }

    public static void getCountry(TextHttpResponseHandler handler) {
        post("getCountry", handler);
    }

    public static void getAgentRule(TextHttpResponseHandler handler) {
        post("getAgentRule", handler);
    }

    // Login, registration, account, identity

    public static void sendCode(String type, String mobile, String countryCode, TextHttpResponseHandler handler) {
        // A null country code is still sent, as an empty countryCode field.
        post("sendCode", handler, "type", type, "mobile", mobile, "countryCode", countryCode);
    }

    public static void codeLogin(String mobile, String code, String inviteCode, TextHttpResponseHandler handler) {
        // A null invite code goes out as an empty inviteCode field, so the server always receives
        // the field.
        post("codeLogin", handler, "mobile", mobile, "code", code, "inviteCode", inviteCode);
    }

    public static void thirdLogin(String openId, String type, TextHttpResponseHandler handler) {
        post("thirdLogin", handler, "openId", openId, "type", type);
    }

    public static void bindThirdUser(String userId, String type, String mobile, String code, String password,
            String passwordAgain, String force, String countryCode, TextHttpResponseHandler handler) {
        // Fields are sent in argument order. password and passwordAgain are both passed through
        // untouched, so any check that they match is left to the caller or the server.
        post("bindThirdUser", handler, "userId", userId, "type", type, "mobile", mobile, "code", code,
                "password", password, "passwordAgain", passwordAgain, "force", force, "countryCode", countryCode);
    }

    public static void loginForPwd(String userName, String password, TextHttpResponseHandler handler) {
        post("loginForPwd", handler, "userName", userName, "password", password);
    }

    public static void cancelAccount(String token, TextHttpResponseHandler handler) {
        post("cancelAccount", handler, "token", token);
    }

    public static void setYuEeditpwd(String token, String oldPwd, String newPwd, String newPwdAgain,
            TextHttpResponseHandler handler) {
        // Both new-password fields go to the server as given; nothing here compares them.
        post("setYuEeditpwd", handler, "token", token, "oldPwd", oldPwd, "newPwd", newPwd, "newPwdAgain", newPwdAgain);
    }

    public static void feedBack(String token, String content, TextHttpResponseHandler handler) {
        post("feedBack", handler, "token", token, "content", content);
    }

    public static void shiming(String token, String idCard, String realName, TextHttpResponseHandler handler) {
        post("shiming", handler, "token", token, "idCard", idCard, "realName", realName);
    }

    public static void levelInfo(String token, TextHttpResponseHandler handler) {
        post("levelInfo", handler, "token", token);
    }

    public static void getMineInfo(String token, TextHttpResponseHandler handler) {
        post("getMineInfo", handler, "token", token);
    }

    // Home, goods, search, favourites, ratings, new-product draw

    public static void getHomeGoodsNew(int page, String brand, String productOwnership, String productionDate,
            TextHttpResponseHandler handler) {
        // Unlike allGoods, page is an int here and is turned into decimal text by the helper.
        post("getHomeGoodsNew", handler, "page", page, "brand", brand, "productOwnership", productOwnership,
                "productionDate", productionDate);
    }

    public static void getCarNum(String token, TextHttpResponseHandler handler) {
        post("getCarNum", handler, "token", token);
    }

    public static void getCarList(String token, TextHttpResponseHandler handler) {
        post("getCarList", handler, "token", token);
    }

    public static void checkShopInfo(String token, TextHttpResponseHandler handler) {
        post("checkShopInfo", handler, "token", token);
    }

    public static void searchList(String keywords, String page, String type, TextHttpResponseHandler handler) {
        post("searchList", handler, "keywords", keywords, "page", page, "type", type);
    }

    public static void zdSearchList(String keywords, String page, TextHttpResponseHandler handler) {
        post("zdSearchList", handler, "keywords", keywords, "page", page);
    }

    public static void allGoods(String page, String brand, String productOwnership, String productionDate,
            String search, TextHttpResponseHandler handler) {
        // page arrives as a String and is sent unchanged, so formatting it is up to the caller.
        post("allGoods", handler, "page", page, "brand", brand, "productOwnership", productOwnership,
                "productionDate", productionDate, "search", search);
    }

    public static void allGoodsDetailNew(String token, String goodsId, TextHttpResponseHandler handler) {
        post("allGoodsDetailNew", handler, "token", token, "goodsId", goodsId);
    }

    /** The goods id comes before the token. */
    public static void goodsFav(String id, String token, String type, TextHttpResponseHandler handler) {
        // Fields go out as id, token, type, following the argument order.
        post("goodsFav", handler, "id", id, "token", token, "type", type);
    }

    public static void myFavorite(String token, String page, String type, TextHttpResponseHandler handler) {
        post("myFavorite", handler, "token", token, "page", page, "type", type);
    }

    public static void myRatings(String token, String page, String type, TextHttpResponseHandler handler) {
        post("myRatings", handler, "token", token, "page", page, "type", type);
    }

    public static void addComment(String token, String ordersId, String star, String remark, List<File> images,
            TextHttpResponseHandler handler) {
        // images may hold the placeholder entry, which is filtered out in the helper. If any
        // remaining file cannot be read, onFailure runs and the comment is not posted.
        post("addComment", handler, "token", token, "ordersId", ordersId, "star", star, "remark", remark,
                "images", images);
    }

    public static void checkgoods(String code, TextHttpResponseHandler handler) {
        post("checkgoods", handler, "code", code);
    }

    public static void getNewProducts(String token, TextHttpResponseHandler handler) {
        post("getNewProducts", handler, "token", token);
    }

    public static void getNewProductsData(String token, String id, TextHttpResponseHandler handler) {
        post("getNewProductsData", handler, "token", token, "id", id);
    }

    public static void getShareBlackboxData(String token, String id, TextHttpResponseHandler handler) {
        post("getShareBlackboxData", handler, "token", token, "id", id);
    }

    public static void addShareScore(String token, String productId, TextHttpResponseHandler handler) {
        post("addShareScore", handler, "token", token, "productId", productId);
    }

    // Orders, points mall, coupons, logistics, resale

    public static void orderSureOne(String token, String goodsId, String num, String type, int flag,
            TextHttpResponseHandler handler) {
        // flag is an int and is sent as its decimal text.
        post("orderSureOne", handler, "token", token, "goodsId", goodsId, "num", num, "type", type, "flag", flag);
    }

    public static void orderDetail(String token, String ordersId, String type, TextHttpResponseHandler handler) {
        post("orderDetail", handler, "token", token, "ordersId", ordersId, "type", type);
    }

    /** The pay ways the server enables at checkout (PayWayEntity). */
    public static void payWay(String token, TextHttpResponseHandler handler) {
        post("payWay", handler, "token", token);
    }

    /** Pays the order from the balance with the balance password (setYuEeditpwd). */
    public static void yuEPay(String token, String ordersId, String payPwd, TextHttpResponseHandler handler) {
        // The payment password travels as the payPwd form field of the POST body. The shared retry
        // rule keeps a request that was already sent from being resent after an interruption.
        post("yuEPay", handler, "token", token, "ordersId", ordersId, "payPwd", payPwd);
    }

    public static void orderStatus(String token, String orderId, String status, TextHttpResponseHandler handler) {
        post("orderStatus", handler, "token", token, "orderId", orderId, "status", status);
    }

    public static void remindOrder(String token, String orderId, TextHttpResponseHandler handler) {
        post("remindOrder", handler, "token", token, "orderId", orderId);
    }

    public static void myExchange(String token, String type, String page, String pageSize,
            TextHttpResponseHandler handler) {
        post("myExchange", handler, "token", token, "type", type, "page", page, "pageSize", pageSize);
    }

    public static void myPoint(String token, String page, String pageSize, TextHttpResponseHandler handler) {
        post("myPoint", handler, "token", token, "page", page, "pageSize", pageSize);
    }

    public static void shipping(String token, String id, String stocklogId, TextHttpResponseHandler handler) {
        post("shipping", handler, "token", token, "id", id, "stocklogId", stocklogId);
    }

    public static void getMyCoupon(String token, int type, TextHttpResponseHandler handler) {
        // type is an int and is sent as its decimal text.
        post("getMyCoupon", handler, "token", token, "type", type);
    }

    public static void goResell(String token, String orderId, String price, String num,
            TextHttpResponseHandler handler) {
        // price and num are passed as strings exactly as entered; no numeric check happens here.
        post("goResell", handler, "token", token, "orderId", orderId, "price", price, "num", num);
    }

    // Apply-to-buy (申购) and pick-up

    public static void getApplyGoodsNew(String token, TextHttpResponseHandler handler) {
        post("getApplyGoodsNew", handler, "token", token);
    }

    public static void applyShow(String token, String goodsId, String selectType, String addressId, String shopId,
            TextHttpResponseHandler handler) {
        // applyShow and applyCurrent send the same five fields and differ only in the method name
        // posted to.
        post("applyShow", handler, "token", token, "goodsId", goodsId, "selectType", selectType, "addressId", addressId,
                "shopId", shopId);
    }

    public static void applyCurrent(String token, String goodsId, String selectType, String addressId, String shopId,
            TextHttpResponseHandler handler) {
        post("applyCurrent", handler, "token", token, "goodsId", goodsId, "selectType", selectType,
                "addressId", addressId, "shopId", shopId);
    }

    public static void applyDetail(String token, String applyId, TextHttpResponseHandler handler) {
        post("applyDetail", handler, "token", token, "applyId", applyId);
    }

    public static void applyGoPay(String token, String goodsId, String applyId, TextHttpResponseHandler handler) {
        post("applyGoPay", handler, "token", token, "goodsId", goodsId, "applyId", applyId);
    }

    public static void applyShowResult(String token, String applyId, TextHttpResponseHandler handler) {
        post("applyShowResult", handler, "token", token, "applyId", applyId);
    }

    public static void myApplyList(String token, int page, TextHttpResponseHandler handler) {
        // page is an int here, while some other list calls take it as a String.
        post("myApplyList", handler, "token", token, "page", page);
    }

    public static void applyOrderDetailOrCode(String token, String ordersId, String numCode, String type,
            TextHttpResponseHandler handler) {
        post("applyOrderDetailOrCode", handler, "token", token, "ordersId", ordersId, "numCode", numCode, "type", type);
    }

    public static void pickCode(String token, String ordersId, TextHttpResponseHandler handler) {
        post("pickCode", handler, "token", token, "ordersId", ordersId);
    }

    public static void getApplyPickCode(MyRequestParams params, TextHttpResponseHandler handler) {
        // The caller's prebuilt parameters are posted as they are, so the null-to-empty and file
        // filtering of the name/value helper do not apply, and no token is added here.
        post("getApplyPickCode", params, handler);
    }

    public static void getApplyPickCheckShopCode(MyRequestParams params, TextHttpResponseHandler handler) {
        post("getApplyPickCheckShopCode", params, handler);
    }

    public static void getPickupListData(String token, int status, int page, TextHttpResponseHandler handler) {
        post("getPickupListData", handler, "token", token, "status", status, "page", page);
    }

    public static void myQrCode(String token, TextHttpResponseHandler handler) {
        // The single-argument form omits the type field entirely instead of sending it empty.
        post("myQrCode", handler, "token", token);
    }

    public static void myQrCode(String token, String type, TextHttpResponseHandler handler) {
        post("myQrCode", handler, "token", token, "type", type);
    }

    // Bookings / proxy orders (征订 / 代理)

    public static void booking(String token, String page, TextHttpResponseHandler handler) {
        post("booking", handler, "token", token, "page", page);
    }

    public static void bookingGoods(String token, String id, TextHttpResponseHandler handler) {
        post("bookingGoods", handler, "token", token, "id", id);
    }

    public static void bookingInfo(String token, String id, TextHttpResponseHandler handler) {
        post("bookingInfo", handler, "token", token, "id", id);
    }

    public static void bookingOrder(String token, String goodsId, TextHttpResponseHandler handler) {
        post("bookingOrder", handler, "token", token, "goodsId", goodsId);
    }

    public static void addbooking(String token, String id, String userIds, String count, String price,
            TextHttpResponseHandler handler) {
        // userIds is one string holding whatever the caller joined together. updatebooking sends
        // its user as userId, singular, so the two field names differ.
        post("addbooking", handler, "token", token, "id", id, "userIds", userIds, "count", count, "price", price);
    }

    public static void deletebooking(String token, String id, TextHttpResponseHandler handler) {
        post("deletebooking", handler, "token", token, "id", id);
    }

    public static void passbooking(String token, String id, TextHttpResponseHandler handler) {
        post("passbooking", handler, "token", token, "id", id);
    }

    public static void rejectbooking(String token, String id, String reason, TextHttpResponseHandler handler) {
        post("rejectbooking", handler, "token", token, "id", id, "reason", reason);
    }

    public static void updatebooking(String token, String id, String userId, String count, String price,
            TextHttpResponseHandler handler) {
        post("updatebooking", handler, "token", token, "id", id, "userId", userId, "count", count, "price", price);
    }

    public static void querybooking(String token, String id, TextHttpResponseHandler handler) {
        post("querybooking", handler, "token", token, "id", id);
    }

    public static void resizebook(String token, String id, String bookingCount, TextHttpResponseHandler handler) {
        // The new size goes out as bookingCount, not count as in confirmBooking.
        post("resizebook", handler, "token", token, "id", id, "bookingCount", bookingCount);
    }

    public static void confirmBooking(String token, String id, int count, TextHttpResponseHandler handler) {
        // count is an int here but a String in applyUpdateBooking; both are sent as text.
        post("confirmBooking", handler, "token", token, "id", id, "count", count);
    }

    public static void applyUpdateBooking(String token, String id, String count, TextHttpResponseHandler handler) {
        post("applyUpdateBooking", handler, "token", token, "id", id, "count", count);
    }

    public static void myBooking(String token, String types, int page, TextHttpResponseHandler handler) {
        // The filter field is named types, plural, as in commitOrder.
        post("myBooking", handler, "token", token, "types", types, "page", page);
    }

    public static void orderCount(String token, TextHttpResponseHandler handler) {
        post("orderCount", handler, "token", token);
    }

    public static void commitOrder(String token, String types, TextHttpResponseHandler handler) {
        post("commitOrder", handler, "token", token, "types", types);
    }

    public static void addCustomGoods(String token, String type, String id, String bookOrderId, String goodsId,
            String buyer, String zbNum, String money, String realPrice, String priceTitle, String realMoney, String p12,
            String seller1, String sellPrice1, String sellRate1, String seller2, String sellPrice2, String sellRate2,
            String p19, String p20, TextHttpResponseHandler handler) {
        // Sends 20 fields besides the handler. Every parameter is a String, so swapping two
        // arguments still compiles and silently sends values under the wrong names.
        post("addCustomGoods", handler, "token", token, "type", type, "id", id, "bookOrderId", bookOrderId,
                "goodsId", goodsId, "buyer", buyer, "zbNum", zbNum, "money", money, "realPrice", realPrice,
                "priceTitle", priceTitle, "realMoney", realMoney, "p12", p12, "seller1", seller1,
                "sellPrice1", sellPrice1, "sellRate1", sellRate1, "seller2", seller2, "sellPrice2", sellPrice2,
                "sellRate2", sellRate2, "p19", p19, "p20", p20);
    }

    public static void addVipGoods(String token, String type, String detailId, String goodsId, String buyerId,
            String quantity, String realMoney, String realPrice, String seller1, String sellPrice1, String sellRate1,
            String seller2, String sellPrice2, String sellRate2, TextHttpResponseHandler handler) {
        // Sends 14 fields. realMoney comes before realPrice here, and the seller fields are
        // seller1 and seller2, while orderSubmit names them seller1Id and seller2Id.
        post("addVipGoods", handler, "token", token, "type", type, "detailId", detailId, "goodsId", goodsId,
                "buyerId", buyerId, "quantity", quantity, "realMoney", realMoney, "realPrice", realPrice,
                "seller1", seller1, "sellPrice1", sellPrice1, "sellRate1", sellRate1, "seller2", seller2,
                "sellPrice2", sellPrice2, "sellRate2", sellRate2);
    }

    public static void orderSubmit(String token, String detailId, String quantity, String realPrice, String seller1Id,
            String sellPrice1, String sellRate1, String seller2Id, String sellPrice2, String sellRate2,
            TextHttpResponseHandler handler) {
        // The seller ids go out as seller1Id and seller2Id, and the rate and price fields keep the
        // same names as in addVipGoods.
        post("orderSubmit", handler, "token", token, "detailId", detailId, "quantity", quantity, "realPrice", realPrice,
                "seller1Id", seller1Id, "sellPrice1", sellPrice1, "sellRate1", sellRate1, "seller2Id", seller2Id,
                "sellPrice2", sellPrice2, "sellRate2", sellRate2);
    }

    // Tea keeping (存茶)

    public static void getTeaKeep(String token, int type, int page, TextHttpResponseHandler handler) {
        // type and page are ints and are sent as their decimal text.
        post("getTeaKeep", handler, "token", token, "type", type, "page", page);
    }

    public static void getTeaKeepGo(String token, TextHttpResponseHandler handler) {
        post("getTeaKeepGo", handler, "token", token);
    }

    public static void goTeaKeepWork(String token, String quantity, String price, String mobile, String goodsId,
            String teaId, TextHttpResponseHandler handler) {
        // All six values are passed through as strings; quantity and price are not checked here.
        post("goTeaKeepWork", handler, "token", token, "quantity", quantity, "price", price, "mobile", mobile,
                "goodsId", goodsId, "teaId", teaId);
    }

    public static void myStore(String token, String type, String page, TextHttpResponseHandler handler) {
        post("myStore", handler, "token", token, "type", type, "page", page);
    }

    public static void applyTake(String token, String depositId, String goodsId, TextHttpResponseHandler handler) {
        // Sends depositId and goodsId together; either may be null and would then go as an empty
        // field.
        post("applyTake", handler, "token", token, "depositId", depositId, "goodsId", goodsId);
    }

    // Shops, shop applications, subscriptions, custom making

    public static void getShopList(String token, int type, TextHttpResponseHandler handler) {
        post("getShopList", handler, "token", token, "type", type);
    }

    public static void doShopFavoritor(String token, int shopId, TextHttpResponseHandler handler) {
        // shopId is an int here, while other calls take shop ids as Strings.
        post("doShopFavoritor", handler, "token", token, "shopId", shopId);
    }

    public static void cancelShopFavoritor(String token, int shopId, TextHttpResponseHandler handler) {
        // Same single shopId field as doShopFavoritor; only the method name differs.
        post("cancelShopFavoritor", handler, "token", token, "shopId", shopId);
    }

    public static void applyShop(String token, String remark, TextHttpResponseHandler handler) {
        post("applyShop", handler, "token", token, "remark", remark);
    }

    public static void getShopBeforeInfo(String token, TextHttpResponseHandler handler) {
        post("getShopBeforeInfo", handler, "token", token);
    }

    public static void applyZunjin(String token, String remark, TextHttpResponseHandler handler) {
        post("applyZunjin", handler, "token", token, "remark", remark);
    }

    public static void getZunJinBeforeInfo(String token, TextHttpResponseHandler handler) {
        post("getZunJinBeforeInfo", handler, "token", token);
    }

    public static void showAccount(String token, TextHttpResponseHandler handler) {
        post("showAccount", handler, "token", token);
    }

    public static void getSubscribeList(String token, int page, TextHttpResponseHandler handler) {
        post("getSubscribeList", handler, "token", token, "page", page);
    }

    public static void getMakeStatus(String token, TextHttpResponseHandler handler) {
        post("getMakeStatus", handler, "token", token);
    }

    public static void getMakeGoods(String token, TextHttpResponseHandler handler) {
        post("getMakeGoods", handler, "token", token);
    }

    public static void getMakePackage(String token, String goodsId, String seriesId, TextHttpResponseHandler handler) {
        // A null seriesId is still sent, as an empty seriesId field.
        post("getMakePackage", handler, "token", token, "goodsId", goodsId, "seriesId", seriesId);
    }

    public static void submitMakeApply(String token, String store, String address, String price, String phone,
            TextHttpResponseHandler handler) {
        post("submitMakeApply", handler, "token", token, "store", store, "address", address, "price", price,
                "phone", phone);
    }

    public static void submitCustomMake(String token, String applyId, String goodsId, String packageId, String num,
            String remark, TextHttpResponseHandler handler) {
        // applyId ties this to an earlier submitMakeApply, but nothing here checks that one
        // exists.
        post("submitCustomMake", handler, "token", token, "applyId", applyId, "goodsId", goodsId,
                "packageId", packageId, "num", num, "remark", remark);
    }

    // Partners, tea companions (茶伴), distribution

    public static void myPartner(String token, String id, String keyWord, TextHttpResponseHandler handler) {
        post("myPartner", handler, "token", token, "id", id, "keyWord", keyWord);
    }

    public static void allUser(String token, String key, TextHttpResponseHandler handler) {
        post("allUser", handler, "token", token, "key", key);
    }

    public static void chabanGroup(String token, TextHttpResponseHandler handler) {
        post("chabanGroup", handler, "token", token);
    }

    public static void chabanGroupDetail(String token, String groupId, TextHttpResponseHandler handler) {
        post("chabanGroupDetail", handler, "token", token, "groupId", groupId);
    }

    public static void chabanGroupMmg(String token, String type, String groupId, String title, String userIds,
            TextHttpResponseHandler handler) {
        // type decides what the server does with the group; title and userIds are sent even when
        // empty.
        post("chabanGroupMmg", handler, "token", token, "type", type, "groupId", groupId, "title", title,
                "userIds", userIds);
    }

    public static void chabanXj(String token, String id, String keyWord, TextHttpResponseHandler handler) {
        post("chabanXj", handler, "token", token, "id", id, "keyWord", keyWord);
    }

    public static void chabanXjNew(String token, String id, String keyWord, int isRec,
            TextHttpResponseHandler handler) {
        // isRec is an int and is sent as its decimal text, the only difference in fields from
        // chabanXj.
        post("chabanXjNew", handler, "token", token, "id", id, "keyWord", keyWord, "isRec", isRec);
    }

    public static void chabanYY(String token, TextHttpResponseHandler handler) {
        post("chabanYY", handler, "token", token);
    }

    public static void recAgent(String token, String uId, TextHttpResponseHandler handler) {
        // The user id field is named uId, as in xjInfo.
        post("recAgent", handler, "token", token, "uId", uId);
    }

    public static void xjInfo(String uId, TextHttpResponseHandler handler) {
        // No token is sent; the only field is uId.
        post("xjInfo", handler, "uId", uId);
    }

    public static void achievement(String token, String page, String goodsId, String startTime, String endTime,
            TextHttpResponseHandler handler) {
        // startTime and endTime are sent as the caller formatted them; nothing here parses or
        // orders them.
        post("achievement", handler, "token", token, "page", page, "goodsId", goodsId, "startTime", startTime,
                "endTime", endTime);
    }

    public static void disSaleGoods(String token, String goodsId, TextHttpResponseHandler handler) {
        post("disSaleGoods", handler, "token", token, "goodsId", goodsId);
    }

    public static void disSaleInfo(String token, String goodsId, String userId, TextHttpResponseHandler handler) {
        post("disSaleInfo", handler, "token", token, "goodsId", goodsId, "userId", userId);
    }

    public static void checkOfflinepays(String ordersGoodsNum, String status, TextHttpResponseHandler handler) {
        // No token is sent; the only fields are ordersGoodsNum and status.
        post("checkOfflinepays", handler, "ordersGoodsNum", ordersGoodsNum, "status", status);
    }

    // Wallet, statements, bank cards, withdrawal, third-party accounts

    public static void accountDetail(String token, int page, TextHttpResponseHandler handler) {
        post("accountDetail", handler, "token", token, "page", page);
    }

    public static void conSume(String token, int page, TextHttpResponseHandler handler) {
        post("conSume", handler, "token", token, "page", page);
    }

    public static void saleHistory(String token, int page, TextHttpResponseHandler handler) {
        post("saleHistory", handler, "token", token, "page", page);
    }

    public static void rechargeHistory(String token, int page, TextHttpResponseHandler handler) {
        post("rechargeHistory", handler, "token", token, "page", page);
    }

    public static void withdrawalHistory(String token, int page, TextHttpResponseHandler handler) {
        post("withdrawalHistory", handler, "token", token, "page", page);
    }

    public static void offLine(String token, int page, TextHttpResponseHandler handler) {
        post("offLine", handler, "token", token, "page", page);
    }

    public static void saleDetail(String token, String id, TextHttpResponseHandler handler) {
        // Sends the record id used to fetch one sale's details.
        post("saleDetail", handler, "token", token, "id", id);
    }

    /** The supported bank names, for the bind-card form. */
    public static void bankList(TextHttpResponseHandler handler) {
        // Both bankList overloads post to the same method and differ only in whether a token field
        // is present.
        post("bankList", handler);
    }

    /** The user's own bank cards. */
    public static void bankList(String token, TextHttpResponseHandler handler) {
        post("bankList", handler, "token", token);
    }

    public static void editCards(String token, String cardId, String type, String name, String cardNo, String mobile,
            String bank, String branch, TextHttpResponseHandler handler) {
        // This overload adds a branch field; the shorter overload omits it entirely.
        post("editCards", handler, "token", token, "cardId", cardId, "type", type, "name", name, "cardNo", cardNo,
                "mobile", mobile, "bank", bank, "branch", branch);
    }

    public static void editCards(String token, String cardId, String type, String name, String cardNo, String mobile,
            String bank, TextHttpResponseHandler handler) {
        // Without branch the field is not sent at all, which differs from passing null to the
        // longer overload, where it goes out empty.
        post("editCards", handler, "token", token, "cardId", cardId, "type", type, "name", name, "cardNo", cardNo,
                "mobile", mobile, "bank", bank);
    }

    public static void withdrawAdd(String token, String type, String money, String bankId,
            TextHttpResponseHandler handler) {
        // money is sent as the entered text. The shared retry rule keeps an interrupted request
        // that was already sent from being posted twice.
        post("withdrawAdd", handler, "token", token, "type", type, "money", money, "bankId", bankId);
    }

    public static void bindAccount(String token, String openId, String type, String nickname,
            TextHttpResponseHandler handler) {
        // nickname is sent alongside openId and type; a null nickname becomes an empty field.
        post("bindAccount", handler, "token", token, "openId", openId, "type", type, "nickname", nickname);
    }

    public static void getZfbCode(String token, TextHttpResponseHandler handler) {
        post("getZfbCode", handler, "token", token);
    }

    public static void getZfbInfo(String token, String outId, TextHttpResponseHandler handler) {
        // outId is passed through as given to fetch the linked account's details.
        post("getZfbInfo", handler, "token", token, "outId", outId);
    }

    // Messages

    public static void msgList(String token, String page, TextHttpResponseHandler handler) {
        post("msgList", handler, "token", token, "page", page);
    }

    public static void msgDetail(String token, String id, TextHttpResponseHandler handler) {
        post("msgDetail", handler, "token", token, "id", id);
    }

    public static void msgRead(String token, String id, TextHttpResponseHandler handler) {
        post("msgRead", handler, "token", token, "id", id);
    }

    // Broker (经纪人): stores, orders, grab orders, sell/buy requests, profit

    public static void getBrokerHome(String token, TextHttpResponseHandler handler) {
        post("getBrokerHome", handler, "token", token);
    }

    public static void getStores(String token, int page, String keyword, TextHttpResponseHandler handler) {
        // getStores and getStores2 send the same fields and differ only in the method name posted
        // to.
        post("getStores", handler, "token", token, "page", page, "keyword", keyword);
    }

    public static void getStores2(String token, int page, String keyword, TextHttpResponseHandler handler) {
        post("getStores2", handler, "token", token, "page", page, "keyword", keyword);
    }

    public static void bindStore(String token, String storeId, TextHttpResponseHandler handler) {
        post("bindStore", handler, "token", token, "storeId", storeId);
    }

    public static void getMyCard(String token, TextHttpResponseHandler handler) {
        post("getMyCard", handler, "token", token);
    }

    public static void getGoods(String token, String keyword, TextHttpResponseHandler handler) {
        post("getGoods", handler, "token", token, "keyword", keyword);
    }

    public static void launchOrder(MyRequestParams params, TextHttpResponseHandler handler) {
        // Posts the caller's prebuilt parameters unchanged; any token must already be in them.
        post("launchOrder", params, handler);
    }

    public static void brokerOrders(String token, int type, int page, TextHttpResponseHandler handler) {
        post("brokerOrders", handler, "token", token, "type", type, "page", page);
    }

    public static void StoreOrders(String token, int type, int page, String key, TextHttpResponseHandler handler) {
        // The path segment is sent exactly as written, with its capital S.
        post("StoreOrders", handler, "token", token, "type", type, "page", page, "key", key);
    }

    public static void brokerOrderDetail(String token, String id, TextHttpResponseHandler handler) {
        post("brokerOrderDetail", handler, "token", token, "id", id);
    }

    public static void confirmOrderByStore(String token, String id, TextHttpResponseHandler handler) {
        post("confirmOrderByStore", handler, "token", token, "id", id);
    }

    public static void deliverGood(String token, String id, String company, String trackingNo,
            TextHttpResponseHandler handler) {
        // The courier company and tracking number are sent as given, with no format check.
        post("deliverGood", handler, "token", token, "id", id, "company", company, "trackingNo", trackingNo);
    }

    public static void shareOrderByBroker(String token, String ordersId, TextHttpResponseHandler handler) {
        post("shareOrderByBroker", handler, "token", token, "ordersId", ordersId);
    }

    public static void startAgain(String token, String id, TextHttpResponseHandler handler) {
        post("startAgain", handler, "token", token, "id", id);
    }

    public static void isDeal(String token, String id, TextHttpResponseHandler handler) {
        post("isDeal", handler, "token", token, "id", id);
    }

    public static void requestOrders(String token, int type, int page, TextHttpResponseHandler handler) {
        post("requestOrders", handler, "token", token, "type", type, "page", page);
    }

    public static void requestOrdersShare(String token, int type, String id, TextHttpResponseHandler handler) {
        post("requestOrdersShare", handler, "token", token, "type", type, "id", id);
    }

    public static void grabeOrder(String token, String id, TextHttpResponseHandler handler) {
        // The short form sends only token and id; the longer overload adds shop and price fields
        // under the same method name.
        post("grabeOrder", handler, "token", token, "id", id);
    }

    public static void grabeOrder(String token, String id, String shopId, String purchasePrice, String price,
            String remark, TextHttpResponseHandler handler) {
        // purchasePrice and price are both plain strings passed through unchanged.
        post("grabeOrder", handler, "token", token, "id", id, "shopId", shopId, "purchasePrice", purchasePrice,
                "price", price, "remark", remark);
    }

    public static void grabeOrderInfo(String token, String id, TextHttpResponseHandler handler) {
        post("grabeOrderInfo", handler, "token", token, "id", id);
    }

    public static void grabbingReleaseSaleGoods(String token, String id, TextHttpResponseHandler handler) {
        post("grabbingReleaseSaleGoods", handler, "token", token, "id", id);
    }

    public static void grabSaleForBuy(String token, String id, String amount, String quantity, String specification,
            String number, String goodName, String remarks, String title, String intro, List<File> images,
            TextHttpResponseHandler handler) {
        // images goes last and is filtered like every file list in the helper; an unreadable file
        // stops the request and goes to onFailure.
        post("grabSaleForBuy", handler, "token", token, "id", id, "amount", amount, "quantity", quantity,
                "specification", specification, "number", number, "goodName", goodName, "remarks", remarks,
                "title", title, "intro", intro, "images", images);
    }

    public static void requestForBuy(String token, String id, String offer, String weight, String packing,
            String consignee, String mobile, String address, String title, String remark, List<File> images,
            TextHttpResponseHandler handler) {
        // This overload and the five-value one below share the method name but send different
        // field sets, so the server tells them apart by the fields it receives.
        post("requestForBuy", handler, "token", token, "id", id, "offer", offer, "weight", weight, "packing", packing,
                "consignee", consignee, "mobile", mobile, "address", address, "title", title, "remark", remark,
                "images", images);
    }

    public static void requestForBuy(String token, String id, String price, String num, String unit,
            TextHttpResponseHandler handler) {
        // No images field is sent here, so the request is a plain form rather than multipart.
        post("requestForBuy", handler, "token", token, "id", id, "price", price, "num", num, "unit", unit);
    }

    public static void getProfit(String token, int page, TextHttpResponseHandler handler) {
        post("getProfit", handler, "token", token, "page", page);
    }

    public static void getWithDrawInfo(String token, int page, TextHttpResponseHandler handler) {
        post("getWithDrawInfo", handler, "token", token, "page", page);
    }

    public static void postWithDraw(MyRequestParams params, TextHttpResponseHandler handler) {
        // Posts the caller's prebuilt parameters as they are, with no added token.
        post("postWithDraw", params, handler);
    }

    public static void getDefaultAddress(String token, TextHttpResponseHandler handler) {
        post("getDefaultAddress", handler, "token", token);
    }

    public static void postGoods(String token, MyRequestParams params, TextHttpResponseHandler handler) {
        // The token is written into the caller's own parameter object, so it is still there after
        // the call if that object is reused.
        params.put("token", token);
        post("postGoods", params, handler);
    }
}
