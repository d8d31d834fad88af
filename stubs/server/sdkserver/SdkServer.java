/*
 * Stand-in for the SDK's game server (adapi.gamehost.example): not the real server, a small one
 * that runs on this machine for the start command and the tests. The JVM maps the server's host
 * name to 127.0.0.1 (-Djdk.net.hosts.file) and trusts its self-signed key (-Djavax.net.ssl.trustStore);
 * both are made by the build (see pom.xml). It keeps what it is told in memory and answers each
 * form POST from its parameters with the {"ret","msg","data"} envelope the app reads.
 * Each area registers its paths from its own file (AppApi, AccountApi, CenterApi, PayApi).
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SdkServer {

    /** Answers one request from its form parameters with a body (usually JSON). */
    public interface Route {
        String answer(Map<String, String> params) throws Exception;
    }

    public static final String HOST = "adapi.gamehost.example";
    public static final String ORIGIN = "https://" + HOST;

    private static SdkServer running;

    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    /** Everything the server has been told, by area; areas keep their own keys. */
    public final Map<String, Object> state = new ConcurrentHashMap<String, Object>();
    /** The last request's form as it came, before an encrypted one is decoded. */
    public volatile Map<String, String> lastForm;
    private HttpsServer server;

    /** Starts the server once per JVM (127.0.0.1:443) and returns it. */
    public static synchronized SdkServer start() throws Exception {
        if (running == null) {
            SdkServer s = new SdkServer();
            s.listen();
            AppApi.register(s);
            AccountApi.register(s);
            CenterApi.register(s);
            PayApi.register(s);
            PageApi.register(s);
            running = s;
        }
        return running;
    }

    /** Sets the answer for a path and returns the one it replaces (tests put it back). */
    public Route route(String path, Route route) {
        return route == null ? routes.remove(path) : routes.put(path, route);
    }

    private void listen() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
        try {
            ks.load(in, pass);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        String body;
        try {
            Map<String, String> params = form(ex);
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                params.putAll(parse(query));
            }
            lastForm = params;
            if (params.containsKey("o") && params.containsKey("t")) {
                params = unsign(params.get("o"), params.get("t"));
            }
            System.out.println("[server] " + ex.getRequestMethod() + " " + path + " " + params);
            Route route = routes.get(path);
            if (route == null) {
                code = 404;
                body = "no such path: " + path;
            } else {
                body = route.answer(params);
            }
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e);
        }
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type",
                    body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception ignored) {
            ex.close();
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws Exception {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return parse(buf.toString("UTF-8"));
    }

    static Map<String, String> parse(String form) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    /** The inverse of the SDK's encrypted mode (com.ralvinex.utils.sign.SignUtils): {t, o} back to the form. */
    static Map<String, String> unsign(String o, String t) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(("ralvinex.sdk.params:" + t).getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return parse(new String(cipher.doFinal(Base64.getDecoder().decode(o)), "UTF-8"));
    }

    /** {"ret":0,"msg":msg,"data":data}; data may be a JSONObject, a JSONArray, a String or null. */
    public static String ok(Object data) throws JSONException {
        return envelope(0, "ok", data);
    }

    public static String fail(int ret, String msg) throws JSONException {
        return envelope(ret, msg, null);
    }

    public static String envelope(int ret, String msg, Object data) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("ret", ret);
        o.put("msg", msg);
        if (data != null) {
            o.put("data", data);
        }
        return o.toString();
    }
}
