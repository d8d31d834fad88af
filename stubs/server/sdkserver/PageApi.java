package sdkserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's paths for the user centre's pages, gifts and downloads (see SdkServer).
 * Pages are small HTML under /sdk/page/NAME; those of a user (games, service, paylog, forum) need
 * its uid and token. state keys: "gifts" (cid -> gift fields; "left" counts down as gifts are
 * claimed), "gift.claims" (uid|sid|role_id|cid of each claim: once per role). GAME_APK and BOX_APK
 * (the config's app_url) answer a small package file.
 */
final class PageApi {

    static final String GAME_APK = "/sdk/download/mg_game.apk";
    static final String BOX_APK = "/webgame/box.apk";

    static void register(final SdkServer s) {
        Map<String, Map<String, String>> gifts = new LinkedHashMap<String, Map<String, String>>();
        gift(gifts, "101", "新手礼包", "100", "金币x1000，体力x50", "进入游戏后在邮件中领取");
        gift(gifts, "102", "VIP礼包", "5", "钻石x100，VIP经验x500", "限VIP3以上角色使用");
        gift(gifts, "103", "开服礼包", "0", "坐骑碎片x10", "开服七天内有效");
        s.state.put("gifts", Collections.synchronizedMap(gifts));
        s.state.put("gift.claims", Collections.synchronizedSet(new HashSet<String>()));

        page(s, "protocol", false, (a, p) -> "<h1>用户协议</h1><p>注册或登录即表示您同意本平台的用户协议与隐私政策。</p>");
        page(s, "help", false, (a, p) -> "<h1>帮助</h1><p>忘记密码：已绑定手机的账号可用手机验证码重置；未绑定请联系客服。</p>");
        page(s, "service", true, (a, p) -> "<h1>客服中心</h1><p>账号：" + a.get("username") + "</p><p>客服时间 9:00-22:00</p>");
        page(s, "forum", true, (a, p) -> "<h1>论坛</h1><p>欢迎，" + a.get("username") + "</p>");
        page(s, "games", true, (a, p) -> "<h1>游戏中心</h1><p>MG传奇 1.0.2 <a href=\"javascript:JS.downLoad('"
                + SdkServer.ORIGIN + GAME_APK + "','com.gamehost.mgcq','MG传奇','1.0.2','mg_game')\">下载</a></p>");
        page(s, "paylog", true, (a, p) -> {
            StringBuilder rows = new StringBuilder();
            for (JSONObject o : PayApi.orders(s).values()) {
                if (a.get("uid").equals(o.optString("uid"))) {
                    rows.append("<li>").append(o.optString("f_id")).append(' ').append(o.optString("pay_rmb"))
                            .append("元 ").append(o.optInt("status") == 1 ? "已支付" : "待支付").append("</li>");
                }
            }
            return "<h1>充值记录</h1><ul>" + (rows.length() == 0 ? "<li>暂无充值记录</li>" : rows) + "</ul>";
        });

        s.route("/sdk/forum/url", p -> {
            Map<String, String> a = AccountApi.user(s, p);
            return a == null ? SdkServer.fail(1, "登录已失效，请重新登录") : SdkServer.ok(new JSONObject().put("url",
                    SdkServer.ORIGIN + "/sdk/page/forum?uid=" + a.get("uid") + "&token=" + a.get("token")));
        });
        s.route("/sdk/gift/list", p -> {
            Map<String, String> a = AccountApi.user(s, p);
            if (a == null) {
                return SdkServer.fail(1, "登录已失效，请重新登录");
            }
            JSONArray list = new JSONArray();
            synchronized (gifts(s)) {
                for (Map<String, String> g : gifts(s).values()) {
                    boolean claimed = claims(s).contains(claimKey(a, p, g.get("cid")));
                    list.put(new JSONObject(g).put("can_get", claimed ? "0" : "1"));
                }
            }
            return SdkServer.ok(new JSONObject().put("cdk_list", list));
        });
        s.route("/sdk/gift/get", p -> {
            Map<String, String> a = AccountApi.user(s, p);
            if (a == null) {
                return SdkServer.fail(1, "登录已失效，请重新登录");
            }
            if (AccountApi.value(p, "role_id").isEmpty() || AccountApi.value(p, "sid").isEmpty()) {
                return SdkServer.fail(1, "请进入游戏后领取");
            }
            synchronized (gifts(s)) {
                Map<String, String> g = gifts(s).get(AccountApi.value(p, "cid"));
                if (g == null) {
                    return SdkServer.fail(1, "礼包不存在");
                } else if (claims(s).contains(claimKey(a, p, g.get("cid")))) {
                    return SdkServer.fail(1, "该角色已领取过此礼包");
                } else if (Integer.parseInt(g.get("left")) <= 0) {
                    return SdkServer.fail(1, "礼包已领完");
                }
                claims(s).add(claimKey(a, p, g.get("cid")));
                g.put("left", String.valueOf(Integer.parseInt(g.get("left")) - 1));
                return SdkServer.envelope(0, "领取成功",
                        new JSONObject().put("can_get", "0").put("left", g.get("left")));
            }
        });

        SdkServer.Route file = p -> packageFile();
        s.route(GAME_APK, file);
        s.route(BOX_APK, file);
    }

    /** The HTML of one page from the account its uid and token name (null for a public page). */
    private interface Page {
        String html(Map<String, String> account, Map<String, String> params) throws Exception;
    }

    private static void page(final SdkServer s, String name, final boolean forUser, final Page page) {
        s.route("/sdk/page/" + name, p -> {
            Map<String, String> a = forUser ? AccountApi.user(s, p) : null;
            String body = forUser && a == null ? "<p>登录已失效，请重新登录</p>" : page.html(a, p);
            return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
        });
    }

    private static void gift(Map<String, Map<String, String>> gifts, String cid, String name, String left,
            String txt, String desc) {
        Map<String, String> g = new LinkedHashMap<String, String>();
        long now = System.currentTimeMillis() / 1000;
        g.put("cid", cid);
        g.put("name", name);
        g.put("left", left);
        g.put("txt", txt);
        g.put("desc", desc);
        g.put("stime", String.valueOf(now - 86400));
        g.put("etime", String.valueOf(now + 30 * 86400));
        gifts.put(cid, g);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, String>> gifts(SdkServer s) {
        return (Map<String, Map<String, String>>) s.state.get("gifts");
    }

    @SuppressWarnings("unchecked")
    private static Set<String> claims(SdkServer s) {
        return (Set<String>) s.state.get("gift.claims");
    }

    private static String claimKey(Map<String, String> a, Map<String, String> p, String cid) {
        return a.get("uid") + "|" + AccountApi.value(p, "sid") + "|" + AccountApi.value(p, "role_id") + "|" + cid;
    }

    /** A package file of a few dozen KB, so that a download reports progress. */
    private static String packageFile() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; b.length() < 48 * 1024; i++) {
            b.append("stand-in package, block ").append(i).append('\n');
        }
        return b.toString();
    }
}
