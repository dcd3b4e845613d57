/*
 * Stand-in for the app's server, NOT the real one: a small JDK-only HTTP server on 127.0.0.1 that
 * serves the paths ApiService calls, in the HttpResult envelope {"code","msg","data":[...]}
 * (200 success, 399 missing/unknown token, 400 any other error). State is kept in memory, seeded
 * from stubs/server/data.txt (or the file named by system property stubserver.data), and every
 * answer is computed from that state and the request.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    private static final Map<String, String[]> COLUMNS = new HashMap<>();
    static {
        COLUMNS.put("version", new String[]{"version", "force", "version_note", "apk_path"});
        COLUMNS.put("mobile", new String[]{"tel", "user_agreement", "filing_number", "privacy_agreement"});
        COLUMNS.put("user", new String[]{"tel", "name", "rights"});
        COLUMNS.put("cwei", new String[]{"cwei_id", "cwei_name"});
        COLUMNS.put("hwei", new String[]{"cwei_id", "hwei_id", "hwei_name"});
        COLUMNS.put("load", new String[]{"id", "record_id", "num", "driver_car_num", "cwei_id", "hwei_id"});
        COLUMNS.put("record", new String[]{"type", "num", "driver_car_num", "kl", "money", "remarks", "create_date"});
        COLUMNS.put("apply", new String[]{"id", "status", "applyMan", "applyNode", "applyProblem", "applyTime", "comName", "warehouseName", "remarks"});
        COLUMNS.put("step", new String[]{"id", "approveMan", "approveStatus", "approveTime"});
    }
    private static final List<String> OPEN = Arrays.asList("common/send_code", "m/login", "common/version_info");
    private static final List<String> PATHS = Arrays.asList("common/send_code", "m/login", "common/version_info",
            "common/upload", "m/iconAuth", "m/mobile_info", "m/mobile_feedback", "m/get_kldata", "m/get_cwei_datas",
            "m/get_hwei_datas", "m/kl_sign", "m/kl_refuse", "m/get_kl_record_datas", "m/approve/v1/unauditedData",
            "m/approve/v1/approveDetail", "m/approve/v1/approveSave", "m/approve/v1/approveData");

    private final int wantedPort;
    private HttpServer server;
    private final Map<String, List<Map<String, String>>> table = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();

    /** An error answer: the envelope's code and msg. */
    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    public StandInServer(int port) {
        wantedPort = port;
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("stubserver.data", "stubs/server/data.txt")), UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1), cols = COLUMNS.get(f[0]);
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < cols.length; i++) row.put(cols[i], i + 1 < f.length ? f[i + 1] : "");
                rows(f[0]).add(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stand-in server's data file", e);
        }
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", x -> {
            try {
                handle(x);
            } catch (Exception e) {
                e.printStackTrace();
                send(x, 500, String.valueOf(e).getBytes(UTF_8), "text/plain");
            }
        });
        server.start();
    }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    public synchronized String codeFor(String phone) { return codes.get(phone); }

    public synchronized void setVersion(String version, String force) {
        Map<String, String> v = rows("version").get(0);
        v.put("version", version);
        v.put("force", force);
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        s.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + s.port() + "/");
        Thread.currentThread().join();
    }

    private List<Map<String, String>> rows(String kind) { return table.computeIfAbsent(kind, k -> new ArrayList<>()); }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().substring(1);
        if (path.startsWith("files/")) {
            byte[] f;
            synchronized (this) { f = files.get(path.substring(6)); }
            if (f == null) send(x, 404, "not found".getBytes(UTF_8), "text/plain");
            else send(x, 200, f, "image/png");
            return;
        }
        if (!PATHS.contains(path)) {
            send(x, 404, "not found".getBytes(UTF_8), "text/plain");
            return;
        }
        byte[] body = x.getRequestBody().readAllBytes();
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> upload = new HashMap<>();
        if (type.startsWith("multipart/")) parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, upload);
        else for (String kv : new String(body, UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        Map<String, Object> env = new LinkedHashMap<>();
        try {
            List<Object> data;
            synchronized (this) { data = answer(path, p, upload); }
            env.put("code", 200);
            env.put("msg", "操作成功");
            env.put("data", data);
        } catch (Fail f) {
            env.put("code", f.code);
            env.put("msg", f.getMessage());
            env.put("data", new ArrayList<>());
        }
        StringBuilder b = new StringBuilder();
        json(b, env);
        send(x, 200, b.toString().getBytes(UTF_8), "application/json; charset=utf-8");
    }

    private List<Object> answer(String path, Map<String, String> p, Map<String, byte[]> upload) {
        String salt = path.equals("common/version_info") ? "YOUR_VERSION_SIGN_SALT"
                : path.equals("common/upload") ? "YOUR_IMAGE_SIGN_SALT" : "YOUR_SIGN_SALT";
        String time = p.get("request_time");
        if (time == null || !md5(time + salt).equals(p.get("sign"))) throw new Fail(400, "签名错误");
        Map<String, String> user = null;
        if (!OPEN.contains(path)) {
            user = find("user", "tel", tokens.get(p.get("token")));
            if (user == null) throw new Fail(399, "登录已失效，请重新登录");
        }
        List<Object> out = new ArrayList<>();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        switch (path) {
            case "common/send_code": {
                String phone = need(p, "phone", "请输入手机号");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                // The code reaches no phone: it is only printed to standard output and kept in
                // codes, where codeFor reads it, so signing in against this server takes the
                // printed code.
                System.out.println("SMS code for " + phone + ": " + code);
                break;
            }
            case "m/login": {
                String phone = need(p, "user_name", "请输入手机号");
                Map<String, String> u = find("user", "tel", phone);
                if (u == null) throw new Fail(400, "该手机号未注册");
                if (!need(p, "passwd", "请输入验证码").equals(codes.get(phone))) throw new Fail(400, "验证码错误");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, phone);
                out.add(obj("tel", phone, "token", token, "name", u.get("name")));
                break;
            }
            case "common/version_info":
                out.add(pick(rows("version").get(0), "force", "version", "version_note", "apk_path"));
                break;
            case "common/upload": {
                if (upload.isEmpty()) throw new Fail(400, "没有上传文件");
                for (Map.Entry<String, byte[]> e : upload.entrySet()) {
                    String name = (files.size() + 1) + "_" + e.getKey().replaceAll("[^A-Za-z0-9._-]", "_");
                    files.put(name, e.getValue());
                    out.add(obj("path", "http://127.0.0.1:" + port() + "/files/" + name));
                }
                break;
            }
            case "m/iconAuth":
                out.add(obj("icons", new ArrayList<Object>(Arrays.asList(user.get("rights").split(",")))));
                break;
            case "m/mobile_info":
                out.add(pick(rows("mobile").get(0), "tel", "user_agreement", "filing_number", "privacy_agreement"));
                break;
            case "m/mobile_feedback":
                Map<String, String> fb = new HashMap<>(p);
                fb.put("tel", user.get("tel"));
                rows("feedback").add(fb);
                System.out.println("Feedback from " + user.get("tel") + ": " + p.getOrDefault("remarks", "") + " " + p.getOrDefault("imgs", ""));
                break;
            case "m/get_kldata": {
                String num = p.getOrDefault("num", "");
                for (Map<String, String> l : rows("load")) {
                    if (!l.get("num").contains(num) && !l.get("driver_car_num").contains(num)) continue;
                    Map<String, String> c = find("cwei", "cwei_id", l.get("cwei_id")), h = find("hwei", "hwei_id", l.get("hwei_id"));
                    Map<String, Object> r = pick(l, "id", "record_id", "num", "driver_car_num", "cwei_id", "hwei_id");
                    r.put("cwei_name", c == null ? "" : c.get("cwei_name"));
                    r.put("hwei_name", h == null ? "" : h.get("hwei_name"));
                    out.add(r);
                }
                break;
            }
            case "m/get_cwei_datas":
                for (Map<String, String> c : rows("cwei")) out.add(pick(c, "cwei_id", "cwei_name"));
                break;
            case "m/get_hwei_datas":
                for (Map<String, String> h : rows("hwei"))
                    if (h.get("cwei_id").equals(p.get("cwei_id"))) out.add(pick(h, "hwei_id", "hwei_name"));
                if (out.isEmpty()) throw new Fail(400, "暂无货位");
                break;
            case "m/kl_sign":
            case "m/kl_refuse": {
                Map<String, String> l = find("load", "id", p.get("id"));
                if (l == null || !l.get("record_id").equals(p.get("record_id"))) throw new Fail(400, "该车辆不在待确认列表中");
                boolean sign = path.equals("m/kl_sign");
                if (sign) {
                    Map<String, String> h = find("hwei", "hwei_id", p.get("hwei_id"));
                    if (h == null || !h.get("cwei_id").equals(p.get("cwei_id"))) throw new Fail(400, "请选择正确的仓位和货位");
                }
                rows("load").remove(l);
                Map<String, String> r = new HashMap<>();
                r.put("type", sign ? "1" : "2");
                r.put("num", l.get("num"));
                r.put("driver_car_num", l.get("driver_car_num"));
                r.put("kl", sign ? p.getOrDefault("kl", "0") : "0");
                r.put("money", sign ? p.getOrDefault("money", "0") : "0");
                r.put("remarks", p.getOrDefault("remarks", ""));
                r.put("imgs", p.getOrDefault("imgs", ""));
                r.put("create_date", now);
                rows("record").add(r);
                break;
            }
            case "m/get_kl_record_datas": {
                List<Map<String, String>> rs = new ArrayList<>(rows("record"));
                Collections.reverse(rs);
                rs.sort((a, b) -> b.get("create_date").compareTo(a.get("create_date")));
                String typ = p.get("typ"), num = p.get("num");
                for (Map<String, String> r : rs)
                    if ((typ == null || typ.equals(r.get("type")))
                            && (num == null || r.get("num").contains(num) || r.get("driver_car_num").contains(num)))
                        out.add(pick(r, "kl", "money", "type", "remarks", "driver_car_num", "create_date"));
                break;
            }
            case "m/approve/v1/unauditedData":
            case "m/approve/v1/approveData": {
                boolean pending = path.endsWith("unauditedData");
                String man = p.get("applyMan"), status = p.get("status");
                List<Map<String, Object>> all = new ArrayList<>();
                for (Map<String, String> a : rows("apply")) {
                    String s = a.get("status"), shown = s.equals("2") ? "1" : "2";
                    if (pending != s.equals("1") || man != null && !a.get("applyMan").contains(man)
                            || !pending && status != null && !status.equals(shown)) continue;
                    Map<String, Object> r = pick(a, "applyMan", "applyNode", "applyTime", "id", "status");
                    if (!pending) r.put("status", shown);
                    all.add(r);
                }
                int no = number(p.get("pageNo"), 1), size = number(p.get("pageSize"), 10);
                for (int i = Math.max(0, (no - 1) * size); i < Math.min(all.size(), no * size); i++) out.add(all.get(i));
                break;
            }
            case "m/approve/v1/approveDetail": {
                Map<String, String> a = find("apply", "id", p.get("id"));
                if (a == null) throw new Fail(400, "申请不存在");
                Map<String, Object> r = pick(a, "applyMan", "applyProblem", "applyNode", "applyTime", "comName", "remarks", "id", "status", "warehouseName");
                List<Object> steps = new ArrayList<>();
                for (Map<String, String> s : rows("step"))
                    if (s.get("id").equals(a.get("id"))) steps.add(pick(s, "approveMan", "approveStatus", "approveTime"));
                r.put("moblieApproveList", steps);
                out.add(r);
                break;
            }
            case "m/approve/v1/approveSave": {
                Map<String, String> a = find("apply", "id", p.get("id"));
                if (a == null) throw new Fail(400, "申请不存在");
                if (!a.get("status").equals("1")) throw new Fail(400, "该申请已审批");
                String t = p.get("type");
                if (!"1".equals(t) && !"2".equals(t)) throw new Fail(400, "审批类型错误");
                if (t.equals("2")) a.put("remarks", need(p, "reason", "请输入驳回原因"));
                a.put("status", t.equals("1") ? "2" : "3");
                Map<String, String> s = new HashMap<>();
                s.put("id", a.get("id"));
                s.put("approveMan", user.get("name"));
                s.put("approveStatus", t);
                s.put("approveTime", now.substring(0, 16));
                rows("step").add(s);
                rows("apply").remove(a);
                rows("apply").add(0, a);
                break;
            }
        }
        return out;
    }

    private Map<String, String> find(String kind, String key, String value) {
        for (Map<String, String> r : rows(kind)) if (r.get(key).equals(value)) return r;
        return null;
    }

    private static String need(Map<String, String> p, String key, String msg) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, msg);
        return v;
    }

    private static int number(String s, int dflt) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return dflt; }
    }

    private static Map<String, Object> pick(Map<String, String> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, row.getOrDefault(k, ""));
        return m;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Map obj(Object... kv) {
        Map m = new LinkedHashMap();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> upload) {
        String s = new String(body, ISO_8859_1), d = "--" + boundary;
        Pattern name = Pattern.compile("[ ;]name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
        for (int i = s.indexOf(d); i >= 0 && !s.startsWith("--", i + d.length()); ) {
            int start = i + d.length() + 2, next = s.indexOf("\r\n" + d, start), headEnd = s.indexOf("\r\n\r\n", start);
            if (next < 0 || headEnd < 0) break;
            String head = new String(body, start, headEnd - start, UTF_8);
            byte[] value = Arrays.copyOfRange(body, headEnd + 4, next);
            Matcher n = name.matcher(head), f = file.matcher(head);
            if (f.find()) upload.put(f.group(1), value);
            else if (n.find()) p.put(n.group(1), new String(value, UTF_8));
            i = next + 2;
        }
    }

    private static void json(StringBuilder b, Object o) {
        if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                json(b, e.getKey());
                b.append(':');
                json(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            String sep = "";
            for (Object e : (List<?>) o) {
                b.append(sep);
                json(b, e);
                sep = ",";
            }
            b.append(']');
        } else if (o instanceof Number) {
            b.append(o);
        } else {
            b.append('"');
            for (char c : String.valueOf(o).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange x, int status, byte[] body, String type) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        try (OutputStream o = x.getResponseBody()) { o.write(body); }
    }
}
