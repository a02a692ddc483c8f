/*
 * Part of the backend stand-in: the logins (SMS code, password, third party), binding a phone, the account and its
 * settings (cancel, balance password, feedback, merchant account) and the agreement pages.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Random;

class LoginArea {

    private static final Random RANDOM = new Random();

    static void register(final StubServer s) {
        // The stand-in sends no SMS: the code is kept for the number (and printed) until a login uses it.
        s.on("sendCode", call -> {
            String mobile = call.need("mobile", "请输入手机号");
            JsonObject row = s.find("codes", "mobile", mobile);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("mobile", mobile);
                s.table("codes").add(row);
            }
            row.addProperty("code", String.valueOf(1000 + RANDOM.nextInt(9000)));
            row.addProperty("countryCode", call.get("countryCode"));
            System.out.println("sendCode " + mobile + ": " + row.get("code").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("is_register", s.find("users", "mobile", mobile) != null ? "1" : "0");
            data.addProperty("code_time", "60");
            return data;
        });
        // A new number registers with its first login.
        s.on("codeLogin", call -> {
            String mobile = call.need("mobile", "请输入手机号");
            JsonObject code = checkCode(s, mobile, call.need("code", "验证码不能为空"));
            JsonObject user = s.find("users", "mobile", mobile);
            if (user == null) {
                user = newUser(s, mobile, "", call.get("inviteCode"));
            }
            s.table("codes").remove(code);
            return login(s, user);
        });
        s.on("loginForPwd", call -> {
            JsonObject user = s.find("users", "mobile", call.need("userName", "请输入手机号"));
            String password = call.need("password", "请输入密码");
            if (user == null || !password.equals(StubServer.str(user, "password"))) {
                throw new StubServer.Refusal(0, "账号或密码错误");
            }
            return login(s, user);
        });
        // type "1" QQ, "2" WeChat; an id no user is bound to answers nobind "1".
        s.on("thirdLogin", call -> {
            JsonObject user = s.find("users", thirdKey(call.get("type")), call.need("openId", "授权失败"));
            if (user == null) {
                JsonObject data = new JsonObject();
                data.addProperty("nobind", "1");
                return data;
            }
            return login(s, user);
        });
        // Binds the third-party id to the number's user (a new user needs a password); a number bound to
        // another id of that type is refused with 10016 unless force is "1".
        s.on("bindThirdUser", call -> {
            String key = thirdKey(call.get("type"));
            String openId = call.need("userId", "授权失败");
            String mobile = call.need("mobile", "请输入手机号");
            JsonObject code = checkCode(s, mobile, call.need("code", "请输入验证码"));
            JsonObject user = s.find("users", "mobile", mobile);
            if (user == null) {
                String password = call.need("password", "请输入密码");
                if (!password.equals(call.get("passwordAgain"))) {
                    throw new StubServer.Refusal(0, "两次密码输入不一致");
                }
                user = newUser(s, mobile, password, "");
            } else if (user.has(key) && !openId.equals(user.get(key).getAsString()) && !"1".equals(call.get("force"))) {
                throw new StubServer.Refusal(10016, "该手机号已绑定其他账号，是否改为绑定当前账号？");
            }
            user.addProperty(key, openId);
            s.table("codes").remove(code);
            return login(s, user);
        });
        s.on("getCountry", call -> s.table("countries"));
        // A cancelled account leaves the users; its id stays taken.
        s.on("cancelAccount", call -> {
            JsonObject user = call.user();
            s.table("users").remove(user);
            s.table("cancelled_users").add(user);
            return null;
        });
        s.on("setYuEeditpwd", call -> {
            JsonObject user = call.user();
            String password = call.need("newPwd", "请输入新密码");
            if (!password.equals(call.get("newPwdAgain"))) {
                throw new StubServer.Refusal(0, "新密码输入不一致");
            }
            user.addProperty("trade_password", password);
            return null;
        });
        s.on("feedBack", call -> {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", call.user().get("id").getAsString());
            row.addProperty("content", call.need("content", "请输入您的意见或建议"));
            s.table("feedbacks").add(row);
            return null;
        });
        // With a type: the link of that rule page; without: the service agreement's title and link.
        s.on("getAgreement", call -> call.get("type").isEmpty()
                ? StartArea.site(s, "service") : StartArea.site(s, call.get("type")).get("link"));
        // The merchant account of the user, as the payment platform answers it (return_code 1 when it has none).
        s.on("showAccount", call -> {
            JsonObject account = s.find("merchant_accounts", "user_id", call.user().get("id").getAsString());
            if (account == null) {
                account = new JsonObject();
                account.addProperty("return_code", 1);
                account.addProperty("return_msg", "未开户");
            }
            JsonObject data = new JsonObject();
            data.add("response_biz_content", account);
            data.addProperty("sign", "");
            return data;
        });
    }

    private static String thirdKey(String type) {
        return "1".equals(type) ? "qq_id" : "wx_unionid";
    }

    /** The code sendCode issued for the number; a wrong one is refused. */
    private static JsonObject checkCode(StubServer s, String mobile, String code) {
        JsonObject row = s.find("codes", "mobile", mobile);
        if (row == null || !code.equals(row.get("code").getAsString())) {
            throw new StubServer.Refusal(0, "验证码错误");
        }
        return row;
    }

    /** A new user; an invite code is the inviting user's number, whose id becomes the inviter. */
    private static JsonObject newUser(StubServer s, String mobile, String password, String inviteCode) {
        JsonObject inviter = inviteCode.isEmpty() ? null : s.find("users", "number", inviteCode);
        JsonObject user = new JsonObject();
        JsonArray taken = s.table("users").deepCopy();
        taken.addAll(s.table("cancelled_users"));
        user.addProperty("id", StubServer.nextId(taken));
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        user.addProperty("username", mobile);
        user.addProperty("inviter", inviter == null ? "" : inviter.get("id").getAsString());
        user.addProperty("crdate", String.valueOf(System.currentTimeMillis() / 1000));
        complete(user);
        s.table("users").add(user);
        return user;
    }

    /** Gives the user the fields it lacks of those every user carries, as a new user starts with them. */
    private static void complete(JsonObject user) {
        String[][] fields = {{"name", ""}, {"idcard", ""}, {"level", "1"}, {"money", "0.00"}, {"integral", "0"}, {"gold", "0"},
                {"is_IM", "0"}, {"nobind", "0"}, {"number", "A" + (10000 + Long.parseLong(user.get("id").getAsString()))}};
        for (String[] field : fields) {
            if (!user.has(field[0])) {
                user.addProperty(field[0], field[1]);
            }
        }
    }

    /** A new session: the user as LoginEntity.Login reads it, with the token later calls carry. */
    private static JsonObject login(StubServer s, JsonObject user) {
        complete(user);
        s.login(user);
        JsonObject login = user.deepCopy();
        login.remove("password");
        login.addProperty("nobind", "0");
        return login;
    }
}
