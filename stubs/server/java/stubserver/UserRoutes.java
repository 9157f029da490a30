/* Part of the stub API server stand-in (see StubServer.java). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Accounts (seed users.json) and their logins: password, SMS, phone, third-party, platform and
 * union logins put the user with a fresh token into the sessions. SMS codes are kept per phone and
 * purpose, printed to the log and good for one check; a phone asking again for the same purpose
 * within a minute must first answer a captcha (code 9999, captcha printed too). Registration,
 * shop-name check, mobile verify/bind/change, password reset, identity submission and avatar upload
 * change the accounts; uploaded avatars are served at avatar?uid=...
 */
class UserRoutes {

    private static final Random RANDOM = new Random();

    static void register(StubServer server) {
        final JsonArray accounts = StubServer.seed("users").getAsJsonArray();
        final Map<String, String> codes = new ConcurrentHashMap<>();
        final Map<String, Long> sentAt = new ConcurrentHashMap<>();
        final Map<String, String> captchas = new ConcurrentHashMap<>();
        final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

        server.route("sms/send", request -> {
            String mobile = request.get("mobile");
            if (!mobile.matches("1\\d{10}")) {
                return StubServer.error(1, "请输入正确的手机号码", null);
            }
            String key = mobile + "|" + request.get("type");
            Long last = sentAt.get(key);
            if (last != null && System.currentTimeMillis() - last < 60000) {
                String captcha = captchas.remove(key);
                if (captcha == null || !captcha.equals(request.get("captcha"))) {
                    captcha = digits(4);
                    captchas.put(key, captcha);
                    print(server, "[captcha] " + mobile + " " + captcha);
                    return StubServer.error(9999, "请输入图形验证码", null);
                }
            }
            String code = digits(4);
            codes.put(key, code);
            sentAt.put(key, System.currentTimeMillis());
            print(server, "[sms] " + mobile + " " + request.get("type") + " " + code);
            return StubServer.ok("");
        });
        server.route("user/login", request -> {
            JsonObject account = find(accounts, "username", request.get("username"));
            if (account == null) {
                account = find(accounts, "mobile", request.get("username"));
            }
            if (account == null || !account.get("password").getAsString().equals(request.get("password"))) {
                return StubServer.error(1, "用户名或密码错误", null);
            }
            return login(server, account);
        });
        server.route("user/login_sms", request -> {
            if (!check(codes, request.get("mobile"), "login", request.get("code"))) {
                return StubServer.error(1, "验证码错误", null);
            }
            JsonObject account = find(accounts, "mobile", request.get("mobile"));
            return account == null ? StubServer.error(1, "该手机号未注册", null) : login(server, account);
        });
        server.route("user/login_third", request -> {
            String type = request.get("auth_type");
            if (!type.equals("weixin") && !type.equals("qq")) {
                return StubServer.error(1, "不支持的登录方式", null);
            }
            JsonObject account = find(accounts, type, request.get("openid"));
            if (account == null && "weixin".equals(type) && !request.get("unionid").isEmpty()) {
                account = find(accounts, "weixin_union", request.get("unionid"));
            }
            return account == null ? StubServer.error(2, "该账号未绑定", null) : login(server, account);
        });
        server.route("user/login_platform", request -> bind(server, accounts, request, "qq"));
        server.route("user/login_union", request -> bind(server, accounts, request, "weixin"));
        server.route("user/login_phone", request -> {
            String mobile = request.get("mobile");
            if (!check(codes, mobile, "signup", request.get("code"))) {
                return StubServer.error(1, "验证码错误", null);
            }
            JsonObject account = find(accounts, "mobile", mobile);
            if (account == null) {
                account = newAccount(accounts, mobile, request.get("password"), "seller");
            }
            return login(server, account);
        });
        server.route("user/check_shop_name", request -> {
            String name = request.get("shop_name").trim();
            if (name.isEmpty() || find(accounts, "shop_name", name) != null) {
                return StubServer.error(1, "店招已被使用", null);
            }
            return StubServer.ok(name.length() > 4 ? name.substring(0, 4) : name);
        });
        server.route("user/register_merchant", request -> {
            String mobile = request.get("mobile");
            if (find(accounts, "mobile", mobile) != null) {
                return StubServer.error(1, "该手机号已注册", null);
            }
            if (find(accounts, "shop_name", request.get("shop_name")) != null) {
                return StubServer.error(1, "店招已被使用", null);
            }
            if (!check(codes, mobile, "signup", request.get("code"))) {
                return StubServer.error(1, "验证码错误", null);
            }
            JsonObject account = newAccount(accounts, mobile, request.get("password"), "merchant");
            for (String key : new String[]{"shop_name", "shop_short_name", "address"}) {
                account.addProperty(key, request.get(key));
            }
            return StubServer.ok(publicView(account));
        });
        server.route("user/reset_password", request -> {
            JsonObject account = find(accounts, "mobile", request.get("mobile"));
            if (account == null) {
                return StubServer.error(1, "该手机号未注册", null);
            }
            if (!check(codes, request.get("mobile"), "reset", request.get("code"))) {
                return StubServer.error(1, "验证码错误", null);
            }
            account.addProperty("password", request.get("password"));
            return StubServer.ok("");
        });
        server.route("user/verify_mobile", request -> loggedIn(accounts, request, account -> {
            if (!request.get("mobile").equals(account.get("mobile").getAsString()) || !check(codes, request.get("mobile"), "change", request.get("code"))) {
                return StubServer.error(1, "验证码错误", null);
            }
            return StubServer.ok("");
        }));
        server.route("user/bind_mobile", request -> loggedIn(accounts, request, account -> changeMobile(accounts, codes, request, account, null)));
        server.route("user/change_mobile", request -> loggedIn(accounts, request, account -> changeMobile(accounts, codes, request, account, request.get("password"))));
        server.route("user/identity_auth", request -> loggedIn(accounts, request, account -> {
            if (request.get("real_name").isEmpty() || !request.get("id_card").matches("\\d{17}[\\dXx]")) {
                return StubServer.error(1, "请填写正确的姓名和身份证号", null);
            }
            account.addProperty("real_name", request.get("real_name"));
            account.addProperty("id_card", request.get("id_card"));
            account.addProperty("identity_status", "pending");
            return StubServer.ok("提交成功，请等待审核");
        }));
        server.route("user/avatar", request -> loggedIn(accounts, request, account -> {
            byte[] image = Base64.getDecoder().decode(request.get("avatar"));
            if (image.length == 0) {
                return StubServer.error(1, "图片为空", null);
            }
            avatars.put(account.get("uid").getAsString(), image);
            String url = server.baseUrl() + "avatar?uid=" + account.get("uid").getAsString();
            account.addProperty("avatar", url);
            return StubServer.ok(url);
        }));
        server.route("avatar", request -> {
            request.reply = avatars.get(request.get("uid"));
            return request.reply == null ? StubServer.error(404, "头像不存在", null) : null;
        });
    }

    /** Answers for the logged-in user's account, or 401. */
    private static JsonObject loggedIn(JsonArray accounts, StubServer.Request request, Function<JsonObject, JsonObject> route) {
        JsonObject account = request.user == null ? null : find(accounts, "uid", request.user.get("uid").getAsString());
        return account == null ? StubServer.error(401, "请先登录", null) : route.apply(account);
    }

    private static JsonObject changeMobile(JsonArray accounts, Map<String, String> codes, StubServer.Request request, JsonObject account, String password) {
        JsonObject owner = find(accounts, "mobile", request.get("mobile"));
        if (owner != null && owner != account) {
            return StubServer.error(1, "该手机号已被其他账号绑定", null);
        }
        if (password != null && password.length() < 6) {
            return StubServer.error(1, "密码不能小于6位", null);
        }
        if (!check(codes, request.get("mobile"), "change", request.get("code"))) {
            return StubServer.error(1, "验证码错误", null);
        }
        account.addProperty("mobile", request.get("mobile"));
        account.addProperty("is_mobile_verified", 1);
        if (password != null) {
            account.addProperty("password", password);
        }
        return StubServer.ok("");
    }

    /** Binds the platform identity to the account the mobile (or user name) and password name. */
    private static JsonObject bind(StubServer server, JsonArray accounts, StubServer.Request request, String platform) {
        JsonObject account = find(accounts, "mobile", request.get("mobile"));
        if (account == null) {
            account = find(accounts, "username", request.get("mobile"));
        }
        if (account == null || !account.get("password").getAsString().equals(request.get("password"))) {
            return StubServer.error(1, "账号或密码错误", null);
        }
        account.addProperty(platform, request.get("openid"));
        if (!request.get("unionid").isEmpty()) {
            account.addProperty(platform + "_union", request.get("unionid"));
        }
        if (account.get("nickname").getAsString().isEmpty()) {
            account.addProperty("nickname", request.get("nickname"));
        }
        return login(server, account);
    }

    private static JsonObject newAccount(JsonArray accounts, String mobile, String password, String type) {
        JsonObject account = new JsonObject();
        account.addProperty("uid", "u" + (1001 + accounts.size()));
        account.addProperty("username", mobile);
        account.addProperty("password", password);
        account.addProperty("mobile", mobile);
        account.addProperty("is_mobile_verified", 1);
        account.addProperty("nickname", "");
        account.addProperty("avatar", "");
        account.addProperty("type", type);
        accounts.add(account);
        return account;
    }

    private static JsonObject login(StubServer server, JsonObject account) {
        JsonObject user = publicView(account);
        String token = UUID.randomUUID().toString();
        user.addProperty("token", token);
        server.sessions.put(token, user);
        return StubServer.ok(user);
    }

    private static JsonObject publicView(JsonObject account) {
        JsonObject user = account.deepCopy();
        for (String key : new String[]{"password", "weixin", "weixin_union", "qq", "qq_union", "id_card"}) {
            user.remove(key);
        }
        return user;
    }

    /** A code is good for one check: it is gone afterwards, right or wrong. */
    private static boolean check(Map<String, String> codes, String mobile, String purpose, String code) {
        String sent = codes.remove(mobile + "|" + purpose);
        return sent != null && sent.equals(code);
    }

    private static void print(StubServer server, String line) {
        server.log.add(line);
        System.out.println(line);
    }

    private static String digits(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(RANDOM.nextInt(10));
        }
        return builder.toString();
    }

    static JsonObject find(JsonArray accounts, String key, String value) {
        for (JsonElement element : accounts) {
            JsonObject account = element.getAsJsonObject();
            if (!value.isEmpty() && account.has(key) && account.get(key).getAsString().equals(value)) {
                return account;
            }
        }
        return null;
    }
}
