package sdkserver;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The pay paths (see SdkServer): the pay configuration and the pay page reports under /sdk/pay,
 * and the two pay servers the configuration names, both on this server: PAY_URL ({ret,msg,...}
 * replies) and OFFICIAL_URL ({code,msg,data}). The configuration is read from server.state
 * "pay.KEY" (KEY as in CONFIG, e.g. "pay.alipay_type"), else from the system property of that
 * name (the start's -D); orders are kept in "pay.orders" (f_id to order) and the reports in
 * "pay.reports". Nobody pays here: every order stays waiting (status 0).
 */
public final class PayApi {

    public static final String PAY_URL = SdkServer.ORIGIN + "/sdk/pay";
    public static final String OFFICIAL_URL = PAY_URL + "/official";

    /** Configuration keys and their values when state has none; limit: the largest amount (yuan) of one order. */
    private static final String[][] CONFIG = {{"alipay", "0"}, {"weixin", "0"}, {"qq", "0"},
            {"alipay_type", "0"}, {"weixin_type", "0"}, {"sdk_send", "0"}, {"limit", "2000"}};
    private static final String WX_APPID = "wx5dgamehost0001";
    private static final String WX_MCH_ID = "1900000109";
    private static final String HFB_AGENT_ID = "1664502";

    static void register(final SdkServer s) throws Exception {
        secret(s, "pay.rsa_key");
        s.route("/sdk/pay/config", p -> {
            if (empty(p.get("uid")) || empty(p.get("token"))) {
                return SdkServer.fail(1, "请先登录");
            }
            JSONObject data = new JSONObject();
            for (int i = 0; i < 5; i++) {
                data.put(CONFIG[i][0], Integer.parseInt(config(s, CONFIG[i][0])));
            }
            data.put("sdk_send", config(s, "sdk_send"));
            data.put("pay_url", PAY_URL);
            data.put("official_url", OFFICIAL_URL);
            data.put("private_key", secret(s, "pay.rsa_key"));
            return SdkServer.ok(data);
        });
        s.route("/sdk/pay/page", p -> report(s, "page", p.get("open_uid")));
        s.route("/sdk/pay/button", p -> report(s, "button", p.get("open_uid") + " " + p.get("pay_type")));
        s.route("/sdk/pay/page/close", p -> report(s, "close", p.get("open_uid")));
        s.route("/sdk/pay/order/send", p -> report(s, "send", p.get("app_order_id") + " " + p.get("pay_channel")));

        s.route("/sdk/pay/order/alipay/quick", p -> {
            JSONObject o = order(s, "alipay/quick", p);
            if (o.has("refused")) {
                return SdkServer.fail(1, o.getString("refused"));
            }
            JSONObject reply = new JSONObject(SdkServer.ok(null)).put("f_id", o.get("f_id"));
            return reply.put("extra_data", new JSONObject().put("notify_url", PAY_URL + "/notify/alipay")).toString();
        });
        for (final String kind : new String[] {"alipay", "alipay/suz"}) {
            s.route("/sdk/pay/order/" + kind, p -> {
                JSONObject o = order(s, kind, p);
                if (o.has("refused")) {
                    return SdkServer.fail(1, o.getString("refused"));
                }
                return new JSONObject(SdkServer.ok(null)).put("f_id", o.get("f_id"))
                        .put("url", PAY_URL + "/cashier?f_id=" + o.get("f_id")).toString();
            });
        }
        s.route("/sdk/pay/order/query", p -> {
            JSONObject o = orders(s).get(String.valueOf(p.get("order_id")));
            return o == null ? SdkServer.fail(1, "订单不存在")
                    : new JSONObject(SdkServer.ok(null)).put("status", o.getInt("status")).toString();
        });
        s.route("/sdk/pay/cashier", p -> {
            JSONObject o = orders(s).get(String.valueOf(p.get("f_id")));
            return o == null ? "<html><body>订单不存在</body></html>"
                    : "<html><body><h3>" + o.getString("product_name") + "</h3><p>￥" + o.getString("pay_rmb")
                    + "</p><p>订单 " + o.getString("f_id") + ": 等待支付</p></body></html>";
        });

        for (final String kind : new String[] {"hfb/alipay", "hfb/weixin", "weixin", "weixin/official", "weixin/current"}) {
            s.route("/sdk/pay/official/order/" + kind, p -> {
                JSONObject o = order(s, kind, p);
                JSONObject reply = new JSONObject().put("code", o.has("refused") ? 1 : 0)
                        .put("msg", o.has("refused") ? o.getString("refused") : "ok");
                return o.has("refused") ? reply.toString() : reply.put("data", officialData(s, kind, o)).toString();
            });
        }
    }

    /** What a pay SDK needs to pay the order on the official route kind. */
    private static JSONObject officialData(SdkServer s, String kind, JSONObject order) throws Exception {
        JSONObject d = new JSONObject().put("order_id", order.get("f_id"));
        if (kind.startsWith("hfb/")) {
            return d.put("token_id", token()).put("agent_id", HFB_AGENT_ID)
                    .put("pay_type", kind.equals("hfb/alipay") ? "22" : "30");
        }
        if (kind.equals("weixin")) {
            return d.put("token_id", token());
        }
        if (kind.equals("weixin/current")) {
            return d.put("ginger", token());
        }
        // WeChat app pay: the fields of its pay request, signed as WeChat checks them (MD5 with the merchant key).
        Map<String, String> req = new TreeMap<String, String>();
        req.put("appid", WX_APPID);
        req.put("partnerid", WX_MCH_ID);
        req.put("prepayid", "wx" + token());
        req.put("package", "Sign=WXPay");
        req.put("noncestr", token());
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet()) {
            d.put(e.getKey(), e.getValue());
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(secret(s, "pay.wx_key"));
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
            sign.append(String.format("%02X", b));
        }
        return d.put("sign", sign.toString());
    }

    /**
     * Takes an order of the pay in progress on the route kind and keeps it; an order the server
     * refuses comes back with "refused" (the message) and is not kept.
     */
    private static JSONObject order(SdkServer s, String kind, Map<String, String> p) throws Exception {
        String refused = null;
        BigDecimal amount;
        try {
            amount = new BigDecimal(String.valueOf(p.get("pay_rmb")));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        BigDecimal limit = new BigDecimal(config(s, "limit"));
        if (amount.signum() <= 0) {
            refused = "金额无效";
        } else if (amount.compareTo(limit) > 0) {
            refused = "单笔充值不能超过" + limit.toPlainString() + "元";
        } else if (empty(p.get("uid")) || empty(p.get("token"))) {
            refused = "请先登录";
        }
        if (refused != null) {
            return new JSONObject().put("refused", refused);
        }
        Map<String, JSONObject> orders = orders(s);
        JSONObject o = new JSONObject(p);
        synchronized (orders) {
            o.put("f_id", "P" + System.currentTimeMillis() + orders.size());
            orders.put(o.getString("f_id"), o);
        }
        o.put("route", kind);
        o.put("status", 0);
        System.out.println("[server] pay order " + o.get("f_id") + " (" + kind + "): " + o.get("pay_rmb") + " for " + o.get("app_order_id"));
        return o;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, JSONObject> orders(SdkServer s) {
        return (Map<String, JSONObject>) s.state.computeIfAbsent("pay.orders",
                k -> Collections.synchronizedMap(new TreeMap<String, JSONObject>()));
    }

    /** The reports the pay centre sent, in order: "page OPEN_UID", "button OPEN_UID TYPE", "close OPEN_UID", "send APP_ORDER_ID CHANNEL". */
    @SuppressWarnings("unchecked")
    public static List<String> reports(SdkServer s) {
        return (List<String>) s.state.computeIfAbsent("pay.reports", k -> Collections.synchronizedList(new ArrayList<String>()));
    }

    private static String report(SdkServer s, String what, String detail) throws Exception {
        reports(s).add(what + " " + detail);
        return SdkServer.ok(null);
    }

    private static String config(SdkServer s, String key) {
        Object v = s.state.getOrDefault("pay." + key, System.getProperty("pay." + key));
        for (String[] c : CONFIG) {
            if (v == null && c[0].equals(key)) {
                return c[1];
            }
        }
        return String.valueOf(v);
    }

    /** The server's Alipay RSA2 private key (PKCS#8, Base64) or WeChat merchant key, made once. */
    private static synchronized String secret(SdkServer s, String name) throws Exception {
        Object v = s.state.get(name);
        if (v == null) {
            if (name.equals("pay.rsa_key")) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                v = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
            } else {
                byte[] b = new byte[16];
                new SecureRandom().nextBytes(b);
                v = Base64.getEncoder().encodeToString(b);
            }
            s.state.put(name, v);
        }
        return (String) v;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }
}
