package sdkserver;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's own paths: the version check (MainActivity.checkVersion), the update package, the H5
 * game page, and the SDK's role, event and activation reports. state keys: "newest" (the announced
 * version), "version.request" (the last version check's values), "reports" (each report's values
 * and "report" = its path, oldest first), "activated" (install ids, did or imei, that activated).
 */
public final class AppApi {

    public static final String APK = "/webgame/app.apk";

    /** Reports of a logged-in user (uid and token), kept as they come. */
    private static final String[] USER_REPORTS = {"/sdk/report/role/create", "/sdk/report/role/login",
            "/sdk/report/game-event", "/sdk/report/role/create-page", "/sdk/report/role/click-create",
            "/sdk/report/role/click-begin", "/sdk/report/float-ball", "/sdk/report/real-name-close"};

    /** Tells the server of a newer version: the version check offers it to older apps. */
    public static void announce(SdkServer server, int versionCode, String desc, String download, boolean force) {
        JSONObject v = new JSONObject();
        try {
            v.put("version", versionCode);
            v.put("desc", desc);
            v.put("download", download);
            v.put("force_update", force ? "1" : "0");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.state.put("newest", v);
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> reports(SdkServer server) {
        return (List<Map<String, String>>) server.state.get("reports");
    }

    /** The newest report sent to path, or null. */
    public static Map<String, String> lastReport(SdkServer server, String path) {
        List<Map<String, String>> all = reports(server);
        synchronized (all) {
            for (int i = all.size() - 1; i >= 0; i--) {
                if (path.equals(all.get(i).get("report"))) {
                    return all.get(i);
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static void register(final SdkServer server) {
        server.state.put("reports", Collections.synchronizedList(new ArrayList<Map<String, String>>()));
        server.state.put("activated", Collections.synchronizedSet(new HashSet<String>()));

        server.route("/webgame/version", params -> {
            server.state.put("version.request", params);
            JSONObject newest = (JSONObject) server.state.get("newest");
            int have = Integer.parseInt(params.getOrDefault("version", "0"));
            if (newest == null || newest.getInt("version") <= have) {
                return SdkServer.fail(1, "no update");
            }
            return SdkServer.ok(newest);
        });
        // The stand-in has no newer build: it serves a text package file naming the version, a
        // few dozen KB so that the download reports progress. Nothing announced: 500.
        server.route(APK, params -> {
            JSONObject newest = (JSONObject) server.state.get("newest");
            if (newest == null) {
                throw new FileNotFoundException("no newer version");
            }
            StringBuilder b = new StringBuilder();
            while (b.length() < 48 * 1024) {
                b.append("stand-in package com.bradevel.mg versionCode ").append(newest.getInt("version")).append('\n');
            }
            return b.toString();
        });
        server.route("/webgame/h5", p -> {
            Map<String, String> a = AccountApi.user(server, p);
            return a == null ? "<p>登录已失效，请重新登录</p>" : page(a);
        });
        server.route("/sdk/report/upgrade", p -> keep(server, "/sdk/report/upgrade", p));
        for (final String path : USER_REPORTS) {
            server.route(path, p -> AccountApi.user(server, p) == null
                    ? SdkServer.fail(1, "登录已失效，请重新登录") : keep(server, path, p));
        }
        // Activation takes the token of a logged-in account, once per install.
        server.route("/sdk/init/activation", p -> {
            String install = AccountApi.value(p, "did").isEmpty() ? AccountApi.value(p, "imei") : AccountApi.value(p, "did");
            for (Map<String, String> a : AccountApi.accounts(server).values()) {
                if (a.get("token").equals(AccountApi.value(p, "token"))) {
                    return ((Set<String>) server.state.get("activated")).add(install)
                            ? keep(server, "/sdk/init/activation", p) : SdkServer.fail(1, "已激活");
                }
            }
            return SdkServer.fail(1, "登录已失效，请重新登录");
        });
    }

    /** Keeps a report and accepts it. */
    private static String keep(SdkServer server, String path, Map<String, String> params) throws Exception {
        Map<String, String> r = new HashMap<String, String>(params);
        r.put("report", path);
        reports(server).add(r);
        return SdkServer.ok(null);
    }

    /** The game page: the player, then the calls it makes to the app's "js" object. */
    private static String page(Map<String, String> a) {
        String role = "{role:'r" + a.get("uid") + "',server:'1',roleName:'" + a.get("username") + "'";
        return "<html><head><meta charset=\"utf-8\"><title>MG</title></head><body>"
                + "<p>" + a.get("username") + " · 1服</p>"
                + "<button onclick=\"js.RALLEROCreateRole(JSON.stringify(" + role + "}))\">创建角色</button>"
                + "<button onclick=\"js.RALLERORoleLogin(JSON.stringify(" + role + ",level:'1',occupation:'战士'}))\">进入游戏</button>"
                + "<button onclick=\"js.RALLEROGetEventData(JSON.stringify({role_id:'r" + a.get("uid") + "',data_type:'levelup',level:'2'}))\">升级</button>"
                + "<button onclick=\"js.MGLogin()\">切换账号</button>"
                + "<button onclick=\"js.MGLoginOut()\">退出</button></body></html>";
    }
}
