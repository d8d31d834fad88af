package sdkserver;

import org.json.JSONObject;

/** The app's own paths: the version check (MainActivity.checkVersion). */
public final class AppApi {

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

    static void register(final SdkServer server) {
        server.route("/webgame/version", params -> {
            JSONObject newest = (JSONObject) server.state.get("newest");
            int have = Integer.parseInt(params.getOrDefault("version", "0"));
            if (newest == null || newest.getInt("version") <= have) {
                return SdkServer.fail(1, "no update");
            }
            return SdkServer.ok(newest);
        });
    }
}
