// Stand-in for the app's own backend (it can't be had): the HTTP side: routing, parameters, replies, uploads.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own backend. Routes by path only (lower-cased, double slashes folded,
 * "/api/v1/" or "/api/" dropped), so "http://x/Api/v1/User/login" answers at key "user/login".
 * Replies {"code":20,"msg":...,"data":...}; a refusal has code 0, an unknown token code 10000.
 */
public class StubServer {

    /** Answers one path; what it returns becomes the data of a code-20 reply unless it is a Reply. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by a handler to refuse: code 0 (or 10000) with a message. */
    public static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A finished reply: either the JSON envelope or a raw body of some content type. */
    public static class Reply {
        int code = 20;
        String msg;
        Object data;
        byte[] raw;
        String type;
    }

    public static Reply ok(String msg, Object data) {
        Reply r = new Reply();
        r.msg = msg;
        r.data = data;
        return r;
    }

    public static Reply raw(String type, byte[] body) {
        Reply r = new Reply();
        r.type = type;
        r.raw = body;
        return r;
    }

    public static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
        return raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Text made safe for an HTML page. */
    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static Refusal fail(String msg) {
        return new Refusal(0, msg);
    }

    /** One request: its parameters (query, form and multipart text merged) and uploaded files. */
    public class Req {
        public final String method;
        public final String host;
        public final String accept;
        public final Map<String, String> params = new HashMap<>();
        /** part name -> URLs of the stored files, in order of arrival */
        public final Map<String, List<String>> files = new LinkedHashMap<>();

        Req(HttpExchange ex) {
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "127.0.0.1:" + getPort() : h;
            String a = ex.getRequestHeaders().getFirst("Accept");
            accept = a == null ? "" : a;
        }

        /** A parameter, or null when absent. */
        public String p(String name) {
            return params.get(name);
        }

        /** A parameter that must be present and not blank. */
        public String need(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) throw fail("缺少参数" + name);
            return v.trim();
        }

        public int page() {
            try {
                return Integer.parseInt(params.get("page"));
            } catch (Exception e) {
                return 1;
            }
        }

        /** The user of the token sent; code 10000 when it is absent or unknown. */
        public JSONObject user() {
            JSONObject u = userOrNull();
            if (u == null) throw new Refusal(10000, "登录已失效，请重新登录");
            return u;
        }

        /** The user of the token, null when no token is sent; code 10000 for an unknown one. */
        public JSONObject userOrNull() {
            String t = params.get("token");
            if (t == null || t.isEmpty()) return null;
            JSONObject u = store.userByToken(t);
            if (u == null) throw new Refusal(10000, "登录已失效，请重新登录");
            return u;
        }

        /** The URL of the first file sent under a part name, or null. */
        public String file(String name) {
            List<String> l = files.get(name);
            return l == null || l.isEmpty() ? null : l.get(0);
        }

        /** Every stored file's URL, whatever its part name. */
        public List<String> allFiles() {
            List<String> out = new ArrayList<>();
            for (List<String> l : files.values()) out.addAll(l);
            return out;
        }

        /** "http://host:port" as the client reached this server. */
        public String base() {
            return "http://" + host;
        }

        /** A stored path ("/uploads/x") made absolute for this client; absolute URLs stay. */
        public String url(String path) {
            if (path == null || path.isEmpty() || path.startsWith("http")) return path;
            return base() + path;
        }
    }

    private final HttpServer http;
    private final Store store;
    private final File uploads;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();

    private StubServer(int port) throws Exception {
        store = Store.load();
        uploads = Files.createTempDirectory("stubserver-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        new AccountApi(store).register(this);
        new MineApi(store).register(this);
        new OperatApi(store).register(this);
        new ActivityApi(store).register(this);
        new KnowledgeApi(store).register(this);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to a mobile (for tests). */
    public String smsCode(String mobile) {
        return store.smsCodes.get(mobile);
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StubServer s = start(port);
        System.out.println("stub server on http://127.0.0.1:" + s.getPort() + " (set -Dyhdoctor.server=http://127.0.0.1:" + s.getPort() + ")");
    }

    void route(String key, Handler h) {
        routes.put(key.toLowerCase(), h);
    }

    /** Route key of a path: "/Api/v1/User/login" -> "user/login", "//Api/User/content" -> "user/content". */
    static String key(String path) {
        String p = path.replaceAll("/+", "/").toLowerCase();
        if (p.startsWith("/")) p = p.substring(1);
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        if (p.startsWith("api/v1/")) return p.substring(7);
        if (p.startsWith("api/")) return p.substring(4);
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Reply reply;
        int status = 200;
        try {
            if (path.replaceAll("/+", "/").startsWith("/uploads/")) {
                reply = upload(path.substring(path.lastIndexOf('/') + 1));
            } else {
                Handler h = routes.get(key(path));
                if (h == null) {
                    status = 404;
                    reply = ok("接口不存在", null);
                    reply.code = 0;
                } else {
                    Req r = new Req(ex);
                    readParams(ex, r);
                    synchronized (store) {
                        Object out = h.handle(r);
                        reply = out instanceof Reply ? (Reply) out : ok("成功", out);
                    }
                }
            }
        } catch (Refusal f) {
            reply = ok(f.getMessage(), null);
            reply.code = f.code;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = ok("服务器错误: " + e, null);
            reply.code = 0;
        }
        byte[] body;
        String type;
        if (reply.raw != null) {
            body = reply.raw;
            type = reply.type;
        } else {
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("code", reply.code);
            env.put("msg", reply.msg);
            env.put("data", reply.data);
            body = JSON.toJSONString(env, SerializerFeature.WriteMapNullValue,
                    SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
            System.out.println("[stub] " + ex.getRequestMethod() + " " + path + " -> " + reply.code + " " + reply.msg);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Reply upload(String name) throws IOException {
        File f = new File(uploads, name);
        if (name.contains("..") || !f.isFile()) throw new Refusal(0, "文件不存在");
        String type = Files.probeContentType(f.toPath());
        return raw(type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private void readParams(HttpExchange ex, Req r) throws IOException {
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || body.length == 0) return;
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (ct.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (m.find()) parseMultipart(body, m.group(1), r);
        }
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?<![a-zA-Z])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Text parts become params (a JSON-quoted string is unquoted); file parts are stored under uploads/. */
    private void parseMultipart(byte[] body, String boundary, Req r) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher n = NAME.matcher(head);
            Matcher fn = FILENAME.matcher(head);
            String name = n.find() ? n.group(1) : "";
            if (fn.find()) {
                String orig = fn.group(1);
                String ext = orig.lastIndexOf('.') >= 0 ? orig.substring(orig.lastIndexOf('.')) : "";
                String stored = UUID.randomUUID().toString().replace("-", "") + ext.replaceAll("[^.\\w]", "");
                Files.write(new File(uploads, stored).toPath(), content);
                r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(r.base() + "/uploads/" + stored);
            } else {
                String v = new String(content, StandardCharsets.UTF_8);
                if (head.toLowerCase().contains("application/json") && v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = JSON.parseObject(v, String.class);
                }
                r.params.put(name, v);
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
