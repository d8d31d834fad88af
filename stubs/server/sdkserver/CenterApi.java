package sdkserver;

import org.json.JSONObject;

import java.util.Map;

/**
 * The stand-in server's paths for the user centre's account screens (see SdkServer): nickname,
 * password, phone binding and the real-name red point. Accounts are AccountApi's; the id card
 * route (/sdk/idcard/bind) is AccountApi's too.
 */
final class CenterApi {

    static void register(SdkServer server) {
        server.route("/sdk/account/nick", p -> {
            Map<String, String> a = AccountApi.user(server, p);
            if (a == null) {
                return expired();
            }
            String nick = AccountApi.value(p, "nick");
            if (nick.isEmpty() || nick.length() > 16) {
                return SdkServer.fail(1, "昵称须为1-16个字");
            }
            a.put("nick", nick);
            return SdkServer.envelope(0, "昵称修改成功", null);
        });
        server.route("/sdk/password/change", p -> {
            Map<String, String> a = AccountApi.user(server, p);
            if (a == null) {
                return expired();
            }
            if (!a.get("pwd").equals(AccountApi.value(p, "old_pwd"))) {
                return SdkServer.fail(1, "当前密码错误");
            }
            return setPassword(a, AccountApi.value(p, "pwd"), AccountApi.value(p, "confirm_pwd"));
        });
        server.route("/sdk/password/mobile/code", p -> {
            Map<String, String> a = AccountApi.user(server, p);
            if (a == null) {
                return expired();
            }
            String mobile = AccountApi.value(p, "mobile");
            return a.get("phone").isEmpty() || !a.get("phone").equals(mobile)
                    ? SdkServer.fail(1, "该手机号未绑定此账号") : AccountApi.sendCode(server, mobile);
        });
        server.route("/sdk/password/mobile/reset", p -> {
            Map<String, String> a = AccountApi.user(server, p);
            if (a == null) {
                return expired();
            }
            String mobile = AccountApi.value(p, "mobile");
            if (!a.get("phone").equals(mobile) || !AccountApi.takeCode(server, mobile, AccountApi.value(p, "code"))) {
                return SdkServer.fail(1, "验证码错误");
            }
            return setPassword(a, AccountApi.value(p, "pwd"), AccountApi.value(p, "pwd"));
        });
        server.route("/sdk/mobile/bind/code", p -> {
            Map<String, String> a = AccountApi.user(server, p);
            if (a == null) {
                return expired();
            }
            Map<String, String> owner = AccountApi.find(server, AccountApi.value(p, "mobile"));
            return owner != null && owner != a ? SdkServer.fail(1, "该手机号已绑定其他账号")
                    : AccountApi.sendCode(server, AccountApi.value(p, "mobile"));
        });
        server.route("/sdk/mobile/bind", p -> {
            Map<String, String> a = AccountApi.user(server, p);
            if (a == null) {
                return expired();
            }
            String mobile = AccountApi.value(p, "mobile");
            if (!AccountApi.takeCode(server, mobile, AccountApi.value(p, "code"))) {
                return SdkServer.fail(1, "验证码错误");
            }
            a.put("phone", mobile);
            return SdkServer.envelope(0, "手机号绑定成功", null);
        });
        // The real-name red point: auth 1 while the account has no id card.
        server.route("/sdk/forum/status", p -> {
            Map<String, String> a = AccountApi.user(server, p);
            return a == null ? expired()
                    : SdkServer.ok(new JSONObject().put("auth", a.get("idcard").isEmpty() ? 1 : 0));
        });
    }

    /** New and confirm must match, differ from the old one and have 6-20 characters. */
    private static String setPassword(Map<String, String> a, String pwd, String confirm) throws Exception {
        if (!pwd.equals(confirm)) {
            return SdkServer.fail(1, "两次输入的新密码不一致");
        }
        if (pwd.equals(a.get("pwd"))) {
            return SdkServer.fail(1, "新密码与旧密码一样");
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            return SdkServer.fail(1, "密码须为6-20位");
        }
        a.put("pwd", pwd);
        return SdkServer.envelope(0, "修改密码成功", new JSONObject().put("token", a.get("token"))
                .put("username", a.get("username")).put("phone", a.get("phone")));
    }

    private static String expired() throws Exception {
        return SdkServer.fail(1, "登录已失效，请重新登录");
    }
}
