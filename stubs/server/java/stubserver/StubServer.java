// Stand-in for the app's backend, which can't be had: a small HTTP server (JDK httpserver + Gson)
// with in-memory state loaded from stubs/server/data/seed.json. It serves the paths, parameters and
// JSON shapes the app's callers use; SMS codes and captchas are printed to System.out.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    interface Api {
        Object call(Req r) throws Exception;
    }

    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A non-JSON answer: an HTML page, an image, a file or a redirect. */
    static class Raw {
        int status = 200;
        String type;
        byte[] bytes;
        String location;

        static Raw of(String type, byte[] bytes) {
            Raw r = new Raw();
            r.type = type;
            r.bytes = bytes;
            return r;
        }

        static Raw html(String html) {
            return of("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Raw redirect(String location) {
            Raw r = html("<a href=\"" + location + "\">" + location + "</a>");
            r.status = 302;
            r.location = location;
            return r;
        }
    }

    class Req {
        final String method, path, host;
        final Map<String, String> params;
        final byte[] body;
        String rest = "";

        Req(String method, String path, String host, Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.host = host;
            this.params = params;
            this.body = body;
        }

        String s(String name) {
            String v = params.get(name);
            return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v.trim();
        }

        String need(String name, String label) {
            String v = s(name);
            if (v == null) throw new Fail("1002", label + "不能为空");
            return v;
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(s(name));
            } catch (Exception e) {
                return def;
            }
        }

        BigDecimal money(String name, String label) {
            try {
                BigDecimal v = new BigDecimal(need(name, label));
                if (v.signum() <= 0) throw new Fail("1003", label + "必须大于0");
                return v;
            } catch (NumberFormatException e) {
                throw new Fail("1003", label + "格式不正确");
            }
        }

        State.User userOrNull() {
            return st.userByToken(s("access_token"));
        }

        State.User user() {
            State.User u = userOrNull();
            if (u == null) throw new Fail("1001", "请先登录");
            return u;
        }

        String base() {
            return "http://" + host + "/";
        }

        String abs(String p) {
            if (p == null || p.startsWith("http://") || p.startsWith("https://")) return p;
            return base() + (p.startsWith("/") ? p.substring(1) : p);
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Map<String, Api> routes = new HashMap<>();
    final State st;
    private HttpServer http;

    private StubServer(State st) {
        this.st = st;
        Common.register(this);
        Accounts.register(this);
        Plans.register(this);
        Money.register(this);
    }

    public static StubServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        String seedPath = System.getProperty("stub.seed", "stubs/server/data/seed.json");
        try {
            String json = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
            StubServer s = new StubServer(new State(GSON.fromJson(json, JsonObject.class)));
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.http.createContext("/", s::exchange);
            s.http.start();
            return s;
        } catch (Exception e) {
            throw new RuntimeException("stub server failed to start (seed " + seedPath + ")", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stub server running at " + s.baseUrl());
    }

    // ---- test hooks ----

    public String lastSmsCode(String phone) {
        synchronized (st) {
            return st.lastSms.get(phone);
        }
    }

    /** The version that common/update offers, and the lowest one that may go on without it. */
    public void setUpdate(String version, String minVersion) {
        synchronized (st) {
            st.seed.getAsJsonObject("update").addProperty("version", version);
            st.seed.getAsJsonObject("update").addProperty("minVersion", minVersion);
        }
    }

    public String lastCaptcha() {
        synchronized (st) {
            return st.lastCaptcha;
        }
    }

    /** The account with this phone (balance, card, flags, counts), or null. */
    public Map<String, Object> user(String phone) {
        synchronized (st) {
            State.User u = st.users.get(phone);
            return u == null ? null : st.describe(u);
        }
    }

    /** A product's remaining amount, total and investor count, or null. */
    public Map<String, Object> product(String pid) {
        synchronized (st) {
            State.Product p = st.product(pid);
            if (p == null) return null;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pid", p.pid);
            m.put("name", p.name);
            m.put("total", p.total);
            m.put("remaining", p.remaining);
            m.put("invest_count", p.investCount);
            return m;
        }
    }

    // ---- http ----

    private void exchange(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "").replaceAll("/+$", "");
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (ct == null || ct.contains("urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String token = ex.getRequestHeaders().getFirst("access_token");
            if (token != null && !params.containsKey("access_token")) params.put("access_token", token);
            String host = ex.getRequestHeaders().getFirst("Host");
            Req r = new Req(ex.getRequestMethod(), path, host != null ? host : "127.0.0.1:" + port(), params, body);
            Object out;
            synchronized (st) {
                st.settle();
                out = dispatch(r);
            }
            if (out instanceof Raw) {
                Raw raw = (Raw) out;
                if (raw.location != null) ex.getResponseHeaders().set("Location", raw.location);
                send(ex, raw.status, raw.type, raw.bytes);
                System.out.println("[stub] " + r.method + " /" + path + " -> " + raw.status);
            } else {
                Map<?, ?> m = (Map<?, ?>) out;
                send(ex, "9404".equals(m.get("code")) ? 404 : 200, "application/json; charset=utf-8",
                        GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
                System.out.println("[stub] " + r.method + " /" + path + " -> " + m.get("code") + " " + m.get("msg"));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Req r) {
        Api api = routes.get(r.path);
        if (api == null) {
            String[] seg = r.path.split("/");
            for (int n = seg.length - 1; n >= 1 && api == null; n--) {
                api = routes.get(String.join("/", java.util.Arrays.copyOf(seg, n)) + "/*");
                if (api != null) r.rest = String.join("/", java.util.Arrays.copyOfRange(seg, n, seg.length));
            }
        }
        if (api == null) return fail("9404", "没有这个接口: /" + r.path);
        try {
            Object out = api.call(r);
            return out != null ? out : ok();
        } catch (Fail f) {
            return fail(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return fail("9999", "服务器内部错误: " + e);
        }
    }

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0000");
        m.put("msg", "成功");
        return m;
    }

    static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> m = ok();
        m.put(key, value);
        return m;
    }

    /** A bean's own fields at the top level, after code and msg. */
    static Map<String, Object> bean(Map<String, Object> fields) {
        Map<String, Object> m = ok();
        m.putAll(fields);
        return m;
    }

    static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    /**
     * One page (zero-based "page", "size") of a list as ResultListBean fields. Beyond the last page
     * the list is empty, or code noMore when one is given.
     */
    static Map<String, Object> page(Req r, List<?> all, int defSize, String noMore) {
        int size = Math.max(1, r.i("size", defSize));
        int page = Math.max(0, r.i("page", 0));
        int from = page * size;
        if (noMore != null && page > 0 && from >= all.size()) throw new Fail(noMore, "没有更多数据了");
        List<Object> items = new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
        Map<String, Object> m = ok("contents", items);
        m.put("count", all.size());
        m.put("page", page);
        m.put("total_pages", (all.size() + size - 1) / size);
        m.put("length", items.size());
        m.put("size", size);
        return m;
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
    }
}
