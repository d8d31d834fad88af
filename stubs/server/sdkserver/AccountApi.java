package sdkserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's paths for this area (see SdkServer): start-up config, accounts, logins,
 * SMS codes, anti-addiction and the game address. state keys: "config" (the config reply's
 * values, a test may change them), "anti_addiction" (Integer status: 0 no check, 1 mandatory,
 * 2 offered), "accounts" (name -> account fields), "sms:PHONE" (the last code sent to PHONE).
 */
final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(SdkServer server) {
        Map<String, Object> config = new ConcurrentHashMap<String, Object>();
        config.put("encrypt", "1");
        config.put("float", "0");
        config.put("one_key", 0);
        config.put("auth_pay", 2);
        config.put("auth_login", 1);
        config.put("auth_one_key", 1);
        config.put("download_app", "1");
        config.put("app_url", SdkServer.ORIGIN + "/webgame/box.apk");
        server.state.put("config", config);
        server.state.put("anti_addiction", 0);
        server.state.put("accounts", new ConcurrentHashMap<String, Map<String, String>>());

        server.route("/sdk/init/config", p -> SdkServer.ok(new JSONObject(config)));
        server.route("/sdk/account/equip", p -> {
            JSONArray names = new JSONArray();
            for (Map<String, String> a : accounts(server).values()) {
                if (a.get("device").equals(device(p))) {
                    names.put(new JSONObject().put("username", a.get("username")));
                }
            }
            return names.length() == 0 ? SdkServer.fail(1, "该设备没有账号") : SdkServer.ok(names);
        });
        server.route("/sdk/account/random", p -> SdkServer.ok(new JSONObject().put("username", freeName(server))));
        server.route("/sdk/register/account", p -> {
            String name = value(p, "account").isEmpty() ? freeName(server) : value(p, "account");
            if (!name.matches("[A-Za-z0-9_]{4,20}")) {
                return SdkServer.fail(1, "账号须为4-20位字母、数字或下划线");
            }
            if (value(p, "pwd").length() < 6) {
                return SdkServer.fail(1, "密码至少6位");
            }
            Map<String, String> a = create(server, name, value(p, "pwd"), "", p);
            return a == null ? SdkServer.fail(1, "该账号已被注册") : login(a, null);
        });
        SdkServer.Route accountLogin = p -> {
            Map<String, String> a = find(server, value(p, "account"));
            if (a == null) {
                return SdkServer.fail(1, "账号不存在");
            }
            return a.get("pwd").equals(value(p, "pwd")) ? login(a, null) : SdkServer.fail(1, "密码错误");
        };
        server.route("/sdk/login/account", accountLogin);
        server.route("/sdk/login", accountLogin);
        server.route("/sdk/login/check", p -> user(server, p) == null
                ? SdkServer.fail(1, "登录已失效，请重新登录") : SdkServer.ok(null));
        server.route("/sdk/register/mobile/code", p -> sendCode(server, value(p, "mobile")));
        server.route("/sdk/login/mobile", p -> {
            String mobile = value(p, "mobile");
            if (!takeCode(server, mobile, value(p, "code"))) {
                return SdkServer.fail(1, "验证码错误");
            }
            Map<String, String> a = find(server, mobile);
            if (a != null) {
                return login(a, "login");
            }
            return login(create(server, mobile, value(p, "pwd"), mobile, p), "reg");
        });
        server.route("/sdk/register/mobile", p -> {
            String mobile = value(p, "mobile");
            if (find(server, mobile) != null) {
                return SdkServer.fail(1, "该手机号已注册");
            }
            if (!takeCode(server, mobile, value(p, "code"))) {
                return SdkServer.fail(1, "验证码错误");
            }
            return login(create(server, mobile, value(p, "pwd"), mobile, p), "reg");
        });
        server.route("/sdk/password/find/code", p -> find(server, value(p, "mobile")) == null
                || !value(p, "mobile").equals(find(server, value(p, "mobile")).get("phone"))
                ? SdkServer.fail(1, "该手机号未绑定账号") : sendCode(server, value(p, "mobile")));
        server.route("/sdk/password/find/check", p -> value(p, "code").equals(server.state.get("sms:" + value(p, "mobile")))
                ? SdkServer.ok(null) : SdkServer.fail(1, "验证码错误"));
        server.route("/sdk/password/find/reset", p -> {
            Map<String, String> a = find(server, value(p, "mobile"));
            if (a == null || !takeCode(server, value(p, "mobile"), value(p, "code"))) {
                return SdkServer.fail(1, "验证码错误");
            }
            if (value(p, "pwd").length() < 6) {
                return SdkServer.fail(1, "密码至少6位");
            }
            a.put("pwd", value(p, "pwd"));
            return login(a, null);
        });
        server.route("/sdk/account/anti-addiction", p -> {
            Map<String, String> a = user(server, p);
            if (a == null) {
                return SdkServer.fail(1, "登录已失效，请重新登录");
            }
            return SdkServer.ok(new JSONObject().put("status", server.state.get("anti_addiction"))
                    .put("idcard", a.get("idcard").isEmpty() ? 0 : 1));
        });
        server.route("/sdk/idcard/bind", p -> {
            Map<String, String> a = user(server, p);
            if (a == null) {
                return SdkServer.fail(1, "登录已失效，请重新登录");
            }
            if (value(p, "real_name").isEmpty() || !value(p, "id_card").matches("\\d{17}[\\dXx]")) {
                return SdkServer.fail(1, "请填写真实姓名和身份证号");
            }
            a.put("real_name", value(p, "real_name"));
            a.put("idcard", value(p, "id_card"));
            return SdkServer.envelope(0, "实名认证成功", null);
        });
        server.route("/sdk/account/info", p -> {
            Map<String, String> a = user(server, p);
            if (a == null) {
                return SdkServer.fail(1, "登录已失效，请重新登录");
            }
            String id = a.get("idcard");
            return SdkServer.ok(new JSONObject().put("nick", a.get("nick")).put("phone", a.get("phone"))
                    .put("bundle", a.get("phone").isEmpty() ? "0" : "1")
                    .put("idcard", id.isEmpty() ? "" : id.substring(0, 4) + "**********" + id.substring(14)));
        });
        server.route("/sdk/game/url", p -> {
            Map<String, String> a = user(server, p);
            return a == null ? SdkServer.fail(1, "登录已失效，请重新登录") : SdkServer.ok(new JSONObject().put("url",
                    SdkServer.ORIGIN + "/webgame/h5?uid=" + a.get("uid") + "&token=" + a.get("token")));
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, String>> accounts(SdkServer server) {
        return (Map<String, Map<String, String>>) server.state.get("accounts");
    }

    /** The logged-in account that params' uid and token name, or null. */
    static Map<String, String> user(SdkServer server, Map<String, String> params) {
        for (Map<String, String> a : accounts(server).values()) {
            if (a.get("uid").equals(value(params, "uid")) && a.get("token").equals(value(params, "token"))) {
                return a;
            }
        }
        return null;
    }

    /** The account with this name, else the one with this bound phone, or null. */
    static Map<String, String> find(SdkServer server, String nameOrPhone) {
        Map<String, String> a = accounts(server).get(nameOrPhone);
        if (a == null && !nameOrPhone.isEmpty()) {
            for (Map<String, String> b : accounts(server).values()) {
                if (nameOrPhone.equals(b.get("phone"))) {
                    return b;
                }
            }
        }
        return a;
    }

    /** Sends (prints and keeps) a new 6-digit code to a valid mobile number. */
    static String sendCode(SdkServer server, String mobile) throws Exception {
        if (!mobile.matches("1[3-9]\\d{9}")) {
            return SdkServer.fail(1, "手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        server.state.put("sms:" + mobile, code);
        System.out.println("[server] sms code for " + mobile + ": " + code);
        return SdkServer.envelope(0, "验证码已发送", null);
    }

    /** Checks the code sent to mobile; a right code is used up. */
    static boolean takeCode(SdkServer server, String mobile, String code) {
        return !code.isEmpty() && server.state.remove("sms:" + mobile, code);
    }

    private static synchronized Map<String, String> create(SdkServer server, String name, String pwd,
            String phone, Map<String, String> p) {
        Map<String, Map<String, String>> all = accounts(server);
        if (all.containsKey(name)) {
            return null;
        }
        Map<String, String> a = new ConcurrentHashMap<String, String>();
        a.put("username", name);
        a.put("pwd", pwd);
        a.put("uid", String.valueOf(10001 + all.size()));
        a.put("token", "");
        a.put("phone", phone);
        a.put("nick", "");
        a.put("real_name", "");
        a.put("idcard", "");
        a.put("device", device(p));
        all.put(name, a);
        return a;
    }

    /** A new token for the account and the login reply's data. */
    private static String login(Map<String, String> a, String actionType) throws Exception {
        a.put("token", UUID.randomUUID().toString().replace("-", ""));
        JSONObject data = new JSONObject().put("uid", a.get("uid")).put("token", a.get("token"))
                .put("username", a.get("username")).put("phone", a.get("phone"))
                .put("idcard", a.get("idcard").isEmpty() ? 0 : 1);
        if (actionType != null) {
            data.put("action_type", actionType);
        }
        return SdkServer.ok(data);
    }

    private static String freeName(SdkServer server) {
        String name;
        do {
            name = "mg" + String.format("%06d", RANDOM.nextInt(1000000));
        } while (accounts(server).containsKey(name));
        return name;
    }

    private static String device(Map<String, String> p) {
        return value(p, "imei").isEmpty() ? value(p, "did") : value(p, "imei");
    }

    static String value(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }
}
