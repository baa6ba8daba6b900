// Stand-in for the app's backend server: the HTTP routes, on the JDK's server, over the state in Store.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Store.Task;
import server.Store.User;

/**
 * Answers the app's calls under /api/v2/ (and the same paths at the root), the legacy /api/ocr,
 * the web pages the app opens and the uploaded files. Business errors are HTTP 200 with a JSON
 * code and message; a missing or invalid login is HTTP 401 with code 401.
 */
public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE = 20;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

    private final Store store = new Store();
    private final HttpServer http;
    private final Path uploadDir;

    private StubServer(int port) throws IOException {
        uploadDir = Files.createTempDirectory("stub-uploads");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    // ---------------------------------------------------------------- requests and replies

    static class Part {
        String name;
        String filename;
        byte[] data;
    }

    /** One request: query and body parameters together, and the uploaded files. */
    static class Req {
        final HttpExchange ex;
        final String key;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            String path = ex.getRequestURI().getPath();
            key = path.startsWith("/api/v2/") ? path.substring(8) : path.substring(1);
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (type.startsWith("multipart/form-data")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
                if (m.find()) parseMultipart(body, m.group(1));
            } else if (type.contains("json")) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonNull()) continue;
                        add(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** The raw value, or null when absent. */
        String raw(String name) {
            List<String> v = params.get(name);
            return v == null ? null : v.get(0);
        }

        /** The value trimmed; absent or the text "null" give "". */
        String text(String name) {
            String v = raw(name);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        int integer(String name, int def) {
            try {
                return new BigDecimal(text(name)).intValue();
            } catch (RuntimeException e) {
                return def;
            }
        }

        List<String> all(String name) {
            return params.getOrDefault(name, List.of());
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }

        private void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                add(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int headEnd = indexOf(body, blank, start);
                int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
                if (next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Part part = new Part();
                part.name = attribute(head, "name");
                part.filename = attribute(head, "filename");
                part.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                if (part.filename != null) {
                    files.put(part.name, part);
                } else if (part.name != null) {
                    add(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attribute(String head, String name) {
            Matcher m = Pattern.compile(";\\s*" + name + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (data[i + j] != what[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }

    /** Ends a call early with the given HTTP status and JSON code and message. */
    static class Halt extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;

        Halt(int status, int code, String message) {
            super(message, null, false, false);
            this.status = status;
            this.body = reply(code, message, null);
        }
    }

    static Halt fail(int code, String message) {
        return new Halt(200, code, message);
    }

    static JsonObject reply(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return o;
    }

    static JsonObject ok() {
        return reply(200, "success", null);
    }

    private void handle(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            if (r.key.startsWith("uploads/")) {
                Store.Upload up;
                synchronized (store) {
                    up = store.uploads.get(r.key.substring(8));
                }
                if (up == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, up.name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(up.file));
                }
                return;
            }
            if (r.key.endsWith(".html")) {
                String html;
                synchronized (store) {
                    html = Pages.page(store, r);
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? Pages.missing() : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            int status = 200;
            JsonObject body;
            try {
                if (r.key.equals("user/ocr") || r.key.equals("api/ocr")) {
                    body = ocr(r);
                } else {
                    synchronized (store) {
                        body = call(r);
                    }
                }
            } catch (Halt h) {
                status = h.status;
                body = h.body;
            }
            send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json; charset=utf-8",
                        GSON.toJson(reply(500, "服务器错误", null)).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    // ---------------------------------------------------------------- users

    /** The caller: Bearer header first, then the token parameter. */
    private User user(Req r) {
        for (String h : r.ex.getRequestHeaders().getOrDefault("Authorization", List.of())) {
            if (h.startsWith("Bearer ")) {
                User u = store.userByToken(h.substring(7).trim());
                if (u != null) return u;
            }
        }
        return store.userByToken(r.text("token"));
    }

    private User need(Req r) {
        User u = user(r);
        if (u == null) throw new Halt(401, 401, "登录已失效，请重新登录");
        return u;
    }

    /** For the calls that name the user by uid. */
    private User needUid(Req r) {
        User u = user(r);
        if (u == null) u = store.userById(r.integer("uid", 0));
        if (u == null) throw new Halt(401, 401, "登录已失效，请重新登录");
        return u;
    }

    private static String mobile(Req r, String name) {
        String m = r.text(name);
        if (!m.matches("1\\d{10}")) throw fail(400, "手机号格式不正确");
        return m;
    }

    private static String password(Req r, String name) {
        String pw = r.text(name);
        if (pw.length() < 6 || pw.length() > 20) throw fail(400, "密码长度为6-20位");
        return pw;
    }

    private JsonObject session(User u) {
        Store.Token t = store.issueToken(u);
        JsonObject user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("user_name", u.user_name);
        user.addProperty("user_mobile", u.mobile);
        user.addProperty("user_level", u.user_level);
        JsonObject d = new JsonObject();
        d.addProperty("token", t.token);
        d.addProperty("ttl", store.ttlMinutes);
        d.addProperty("is_vip", u.isVip() ? 1 : 0);
        d.addProperty("vip_time", u.vipTime());
        d.add("user", user);
        return reply(200, "success", d);
    }

    private JsonObject login(Req r) {
        String type = r.text("type");
        if (type.equals("1")) throw fail(400, "微信登录不可用，请使用手机号登录");
        User u = store.users.get(r.text("mobile"));
        if (type.equals("3")) {
            if (u == null) throw fail(400, "该手机号未注册");
            if (!store.useCode(u.mobile, "login", r.text("code"))) throw fail(400, "验证码错误或已过期");
        } else if (u == null || !store.checkPassword(u, r.text("password"))) {
            throw fail(400, "手机号或密码错误");
        }
        return session(u);
    }

    private JsonObject refresh(Req r) {
        Store.Token old = store.tokens.get(r.text("token"));
        long now = System.currentTimeMillis();
        if (old == null || old.revoked || old.expiresAt + store.refreshGraceMs < now || store.userById(old.userId) == null) {
            throw new Halt(401, 401, "登录已失效，请重新登录");
        }
        if (old.next == null || old.next.revoked || old.next.expiresAt < now) {
            old.next = store.issueToken(store.userById(old.userId));
        }
        JsonObject o = ok();
        o.addProperty("token", old.next.token);
        o.addProperty("ttl", store.ttlMinutes);
        return o;
    }

    private JsonObject sendCode(Req r, String purpose) {
        if (r.header("X-Header-Sms").isEmpty()) throw fail(403, "非法请求");
        String m = mobile(r, "mobile");
        boolean known = store.users.containsKey(m);
        if (purpose.equals("register") && known) throw fail(400, "该手机号已注册");
        if (purpose.equals("login") && !known) throw fail(400, "该手机号未注册");
        store.sendCode(m, purpose);
        return ok();
    }

    private JsonObject register(Req r) {
        String m = mobile(r, "mobile");
        String pw = password(r, "password");
        if (store.users.containsKey(m)) throw fail(400, "该手机号已注册");
        if (!store.useCode(m, "register", r.text("code"))) throw fail(400, "验证码错误或已过期");
        store.addUser(m, pw, r.text("user_name").isEmpty() ? m : r.text("user_name"));
        return ok();
    }

    private JsonObject changeMobile(Req r) {
        User u = store.users.get(r.text("oldMobile"));
        if (u == null) throw fail(400, "原手机号未注册");
        String m = mobile(r, "mobile");
        if (store.users.containsKey(m)) throw fail(400, "该手机号已被绑定");
        if (!store.hasCode(u.mobile, "relieve", r.text("oldCode"))) throw fail(400, "原手机号验证码错误或已过期");
        if (!store.hasCode(m, "relieve", r.text("code"))) throw fail(400, "新手机号验证码错误或已过期");
        store.useCode(u.mobile, "relieve", r.text("oldCode"));
        store.useCode(m, "relieve", r.text("code"));
        store.users.remove(u.mobile);
        u.mobile = m;
        store.users.put(m, u);
        return ok();
    }

    private JsonObject resetPassword(Req r) {
        User u = store.users.get(mobile(r, "mobile"));
        if (u == null) throw fail(400, "该手机号未注册");
        String pw = password(r, "password");
        if (!store.useCode(u.mobile, "login", r.text("code"))) throw fail(400, "验证码错误或已过期");
        store.setPassword(u, pw);
        return ok();
    }

    private JsonObject changePassword(Req r) {
        User u = need(r);
        if (!store.checkPassword(u, r.text("old_password"))) throw fail(400, "原密码错误");
        store.setPassword(u, password(r, "password"));
        return ok();
    }

    // ---------------------------------------------------------------- tasks

    static JsonObject detail(Task t) {
        return GSON.toJsonTree(t).getAsJsonObject();
    }

    /** A list row: the weights are left out (the list bean holds them as strings). */
    static JsonObject item(Task t) {
        JsonObject o = detail(t);
        o.remove("content");
        o.remove("content_image");
        return o;
    }

    private Task own(User u, int id) {
        Task t = store.tasks.get(id);
        if (t == null || t.user_id != u.id) throw fail(404, "码单不存在");
        return t;
    }

    private List<Task> owned(User u, List<String> ids) {
        List<Task> list = new ArrayList<>();
        for (String id : ids) {
            Task t = store.task(id);
            if (t != null && t.user_id == u.id) list.add(t);
        }
        return list;
    }

    private static List<String> weights(String content) {
        List<String> list = new ArrayList<>();
        if (content.isEmpty()) return list;
        for (String v : content.split(",")) {
            list.add(v.trim().isEmpty() ? "0" : v.trim());
        }
        return list;
    }

    private static List<Store.Image> images(String json) {
        try {
            List<Store.Image> list = GSON.fromJson(json, new TypeToken<List<Store.Image>>() { }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /** A sent time in the reply format, or null when there is none that can be read. */
    private static String time(String s) {
        if (s.matches("\\d{10,13}")) {
            return Store.format(s.length() == 10 ? Long.parseLong(s) * 1000 : Long.parseLong(s));
        }
        for (String pattern : new String[]{Store.TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            ParsePosition pos = new ParsePosition(0);
            Date d = new SimpleDateFormat(pattern).parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) return Store.format(d.getTime());
        }
        return null;
    }

    private static LocalDate day(String s) {
        try {
            return s.isEmpty() ? null : LocalDate.parse(s, DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void setHeader(Task t, Req r) {
        for (String name : new String[]{"shop_name", "customer", "company", "number", "unit", "price", "remark", "address"}) {
            if (r.raw(name) == null) continue;
            try {
                Task.class.getField(name).set(t, r.text(name));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private JsonObject addTask(Req r) {
        User u = need(r);
        boolean quick = r.text("order_mode").equals("QuickPhotoMode");
        Task t = store.addTask(u);
        t.order_mode = quick ? "QuickPhotoMode" : "TraditionalMode";
        setHeader(t, r);
        t.specification_type = r.text("specification_type").equals("2") ? 2 : 1;
        if (t.specification_type == 2) {
            t.singleton_weight = r.text("singleton_weight");
            t.total = r.integer("total", 0);
        }
        t.content = weights(r.text("content"));
        t.content_image = images(r.text("content_image"));
        t.pause = r.integer("pause", 0) == 1 ? 1 : 0;
        String at = time(r.text("created_at"));
        if (at != null) t.created_at = t.add_time = at;
        store.recompute(t);
        if (quick) u.quickTasksMade++; else u.tasksMade++;
        return reply(200, "success", String.valueOf(t.id));
    }

    private JsonObject taskList(Req r) {
        User u = need(r);
        String state = r.text("state").isEmpty() ? "0" : r.text("state");
        String key = r.text("key");
        String type = r.text("type");
        LocalDate begin = day(r.text("begin_time"));
        LocalDate end = day(r.text("end_time"));
        List<Task> found = new ArrayList<>();
        for (Task t : store.tasks.values()) {
            if (t.user_id != u.id || !t.state.equals(state)) continue;
            boolean hit = key.isEmpty()
                    || (type.equals("1") || type.equals("0") || type.isEmpty()) && t.number.contains(key)
                    || (type.equals("2") || type.equals("0") || type.isEmpty()) && t.customer.contains(key)
                    || (type.equals("3") || type.equals("0") || type.isEmpty()) && t.shop_name.contains(key);
            LocalDate d = LocalDate.parse(t.add_time.substring(0, 10));
            if (hit && (begin == null || !d.isBefore(begin)) && (end == null || !d.isAfter(end))) found.add(t);
        }
        found.sort((a, b) -> b.id - a.id);
        int page = Math.max(1, r.integer("page", 1));
        JsonArray data = new JsonArray();
        found.stream().skip((long) (page - 1) * PAGE).limit(PAGE).forEach(t -> data.add(item(t)));
        return reply(200, "success", data);
    }

    private JsonObject editWeights(Req r) {
        Task t = own(need(r), r.integer("id", 0));
        t.content = weights(r.text("content"));
        if (r.raw("content_image") != null) t.content_image = images(r.text("content_image"));
        if (r.text("pause").equals("0")) t.pause = 0;
        store.recompute(t);
        return reply(200, "修改成功", detail(t));
    }

    private JsonObject shareCheck(Req r) {
        Task t = store.taskByShareId(r.text("share_id"));
        if (t == null) throw fail(404, "码单不存在");
        if (t.is_check == 1) return reply(201, "该码单已核对完成", detail(t));
        if (r.raw("content") != null) {
            t.content = weights(r.text("content"));
            if (r.raw("content_image") != null) t.content_image = images(r.text("content_image"));
        }
        if (r.text("is_check").equals("1")) t.is_check = 1;
        store.recompute(t);
        return reply(200, "success", detail(t));
    }

    private JsonObject editTask(Req r) {
        Task t = own(need(r), r.integer("id", 0));
        setHeader(t, r);
        if (t.specification_type == 2) {
            if (r.raw("total") != null) t.total = r.integer("total", t.total);
            if (r.raw("singleton_weight") != null) t.singleton_weight = r.text("singleton_weight");
        }
        store.recompute(t);
        return ok();
    }

    private JsonObject excel(Req r) {
        Task t = own(need(r), r.integer("id", 0));
        JsonObject all = detail(t);
        JsonObject d = new JsonObject();
        for (String name : new String[]{"company", "number", "customer", "shop_name", "created_at", "total_weight", "unit", "price", "remark"}) {
            d.add(name, all.get(name));
        }
        d.addProperty("total", t.total);
        JsonArray rows = new JsonArray();
        for (int i = 0; i < t.content.size(); i += 10) {
            JsonObject row = new JsonObject();
            row.addProperty("headerKey", String.valueOf(i / 10 + 1));
            for (int j = 0; j < 10; j++) {
                row.addProperty(String.valueOf(j + 1), i + j < t.content.size() ? t.content.get(i + j) : "");
            }
            rows.add(row);
        }
        d.add("content", rows);
        return reply(200, "success", d);
    }

    private JsonObject merge(Req r) {
        JsonArray list = new JsonArray();
        JsonArray print = new JsonArray();
        BigDecimal sumPrice = BigDecimal.ZERO;
        int count = 0;
        Map<String, BigDecimal> byUnit = new LinkedHashMap<>();
        for (String id : r.text("string").split(",")) {
            Task t = store.task(id);
            if (t == null) continue;
            JsonObject row = item(t);
            row.addProperty("total_price", new BigDecimal(t.total_price));
            list.add(row);
            JsonObject printed = detail(t);
            printed.remove("content_image");
            print.add(printed);
            sumPrice = sumPrice.add(new BigDecimal(t.total_price));
            count += t.total;
            byUnit.merge(t.unit, new BigDecimal(t.total_weight), BigDecimal::add);
        }
        StringBuilder weight = new StringBuilder();
        byUnit.forEach((unit, w) -> weight.append(weight.length() > 0 ? "+" : "").append(Store.plain(w)).append(unit));
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.add("print_list", print);
        d.addProperty("sum_price", sumPrice);
        d.addProperty("sum_count", count);
        d.addProperty("sum_weight_str", weight.length() > 0 ? weight.toString() : "0");
        return reply(200, "success", d);
    }

    private JsonObject move(Req r, List<String> ids, String state) {
        for (Task t : owned(need(r), ids)) {
            t.state = state;
            t.updated_at = Store.now();
        }
        return ok();
    }

    // ---------------------------------------------------------------- presets, backups, VIP

    private JsonObject addPreset(Req r) {
        User u = needUid(r);
        if (r.text("name").isEmpty()) throw fail(400, "请输入预设名称");
        Store.Preset p = store.addPreset(u.id);
        p.name = r.text("name");
        try {
            for (Field f : Store.Preset.class.getFields()) {
                if (f.getName().matches("id|uid|name") || r.raw(f.getName()) == null) continue;
                if (f.getType() == int.class) f.setInt(p, r.integer(f.getName(), 0));
                else f.setDouble(p, Store.decimal(r.text(f.getName())).doubleValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return reply(200, "success", String.valueOf(p.id));
    }

    private JsonObject presetList(Req r) {
        User u = needUid(r);
        JsonArray data = new JsonArray();
        store.presets.values().stream().filter(p -> p.uid == u.id).forEach(p -> data.add(GSON.toJsonTree(p)));
        return reply(200, "success", data);
    }

    private JsonObject deletePreset(Req r) {
        User u = needUid(r);
        Store.Preset p = store.presets.get(r.integer("id", 0));
        if (p == null || p.uid != u.id) throw fail(404, "预设不存在");
        store.presets.remove(p.id);
        return ok();
    }

    private JsonObject backup(Req r) {
        User u = need(r);
        String email = r.text("email");
        LocalDate begin = day(r.text("begin_time"));
        LocalDate end = day(r.text("end_time"));
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(400, "邮箱格式不正确");
        if (begin == null || end == null || end.isBefore(begin)) throw fail(400, "备份日期不正确");
        Store.Backup b = new Store.Backup();
        b.userId = u.id;
        b.email = email;
        b.begin_time = r.text("begin_time");
        b.end_time = r.text("end_time");
        b.created_at = Store.now();
        for (Task t : store.tasks.values()) {
            LocalDate d = LocalDate.parse(t.add_time.substring(0, 10));
            if (t.user_id == u.id && !d.isBefore(begin) && !d.isAfter(end)) b.taskIds.add(t.id);
        }
        store.backups.add(b);
        return ok();
    }

    private JsonObject backupNotice(Req r) {
        User u = need(r);
        String last = store.backups.stream().filter(b -> b.userId == u.id).map(b -> b.created_at)
                .reduce((a, b) -> b).orElse(Store.format(u.createdAt));
        boolean hasTasks = store.tasks.values().stream().anyMatch(t -> t.user_id == u.id);
        boolean due = !LocalDate.parse(last.substring(0, 10)).plusDays(store.backupNoticeDays).isAfter(LocalDate.now());
        JsonObject d = new JsonObject();
        d.addProperty("show", !u.backupNoticeOff && hasTasks && due ? 1 : 0);
        d.addProperty("msg", "您已超过" + store.backupNoticeDays + "天未备份码单数据，建议您及时备份到邮箱。");
        return reply(200, "success", d);
    }

    private JsonObject backupList(Req r) {
        User u = need(r);
        JsonArray data = new JsonArray();
        for (int i = store.backups.size() - 1; i >= 0; i--) {
            if (store.backups.get(i).userId == u.id) data.add(GSON.toJsonTree(store.backups.get(i)));
        }
        return reply(200, "success", data);
    }

    private JsonObject placeOrder(Req r) {
        User u = need(r);
        Store.VipCard card = store.vipCards.stream().filter(c -> c.id.equals(r.text("vip_id"))).findFirst().orElse(null);
        if (card == null) throw fail(400, "请选择会员卡");
        String type = r.text("pay_type");
        String mode = r.text("pay_mode");
        if (!type.matches("[12]") || !mode.matches("[12]")) throw fail(400, "请选择支付方式");
        Store.Order o = store.addOrder(u);
        o.vipId = card.id;
        o.payType = type;
        o.payMode = mode;
        o.money = card.money;
        String payload;
        if (mode.equals("1")) {
            payload = "order:" + o.orderNo + ":" + o.money;
        } else if (type.equals("1")) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "YOUR_WX_APPID");
            wx.addProperty("mch_id", "");
            wx.addProperty("prepay_id", o.orderNo);
            wx.addProperty("nonce_str", Long.toHexString(System.nanoTime()));
            payload = GSON.toJson(wx);
        } else {
            payload = "out_trade_no=" + o.orderNo + "&total_amount=" + o.money + "&subject=" + card.name;
        }
        return reply(200, payload, null);
    }

    private JsonObject freeUses(Req r, boolean quick) {
        User u = need(r);
        int left = Math.max(0, quick ? store.freeQuickQuota - u.quickTasksMade : store.freeTaskQuota - u.tasksMade);
        return left > 0 ? reply(200, "success", String.valueOf(left)) : reply(402, "免费次数已用完", "0");
    }

    // ---------------------------------------------------------------- uploads

    private Store.Upload save(Part part, int userId) throws IOException {
        String ext = part.filename != null && part.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        Store.Upload up = new Store.Upload();
        up.name = store.nextUploadName(ext);
        up.userId = userId;
        up.file = uploadDir.resolve(up.name);
        up.url = baseUrl() + "/uploads/" + up.name;
        Files.write(up.file, part.data);
        store.uploads.put(up.name, up);
        return up;
    }

    private JsonObject ossUpload(Req r) throws IOException {
        User u = need(r);
        Part part = r.files.get("file");
        if (part == null || part.data.length == 0) throw fail(400, "请选择图片");
        JsonObject d = new JsonObject();
        d.addProperty("url", save(part, u.id).url);
        return reply(200, "success", d);
    }

    /** Stores the picture, hands it to tesseract (outside the store lock) and returns what it read. */
    private JsonObject ocr(Req r) throws IOException, InterruptedException {
        boolean legacy = r.key.equals("api/ocr");
        Store.Upload up;
        synchronized (store) {
            int userId = legacy ? r.integer("user", 0) : need(r).id;
            Part part = r.files.get(legacy ? "image" : "file");
            if (part == null || part.data.length == 0) throw fail(400, "请选择图片");
            up = save(part, userId);
        }
        String value = read(up.file);
        if (legacy) {
            JsonObject o = new JsonObject();
            o.addProperty("state", value == null ? "0" : "1");
            o.addProperty("value", value);
            o.addProperty("image", up.url);
            o.addProperty("url", up.url);
            o.addProperty("msg", value == null ? "未识别" : "识别成功");
            return o;
        }
        JsonObject d = new JsonObject();
        d.addProperty("value", value);
        d.addProperty("url", up.url);
        return reply(200, "success", d);
    }

    /** The digits tesseract reads in the picture, or null. */
    private static String read(Path picture) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("tesseract", picture.toString(), "stdout", "--psm", "7",
                "-c", "tessedit_char_whitelist=0123456789.")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroyForcibly();
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(out.replaceAll("\\s", ""));
        return m.find() ? m.group() : null;
    }

    // ---------------------------------------------------------------- routes

    private JsonObject call(Req r) throws IOException {
        switch (r.key) {
            case "tokens":
                return login(r);
            case "number-auth-login":
                throw fail(400, "一键登录不可用，请使用其他方式登录");
            case "tokens-refresh":
                return refresh(r);
            case "verifycodes":
                return sendCode(r, "register");
            case "verifycodes/get-login-pwd-code":
                return sendCode(r, "login");
            case "verifycodes/relieve-bing-store":
                return sendCode(r, "relieve");
            case "is_available_mobile":
                if (store.users.containsKey(mobile(r, "mobile"))) throw fail(400, "该手机号已被绑定");
                return ok();
            case "register/set-one":
                return register(r);
            case "reset-password":
                return resetPassword(r);
            case "user/edit-password":
                return changePassword(r);
            case "user/relieve-mobile":
                return changeMobile(r);
            case "user/edit-nickname": {
                User u = need(r);
                if (r.text("nickname").isEmpty()) throw fail(400, "昵称不能为空");
                u.user_name = r.text("nickname");
                return ok();
            }
            case "user/clear-user":
                store.removeUser(need(r));
                return ok();

            case "user/new-task-add":
                return addTask(r);
            case "user/task-list":
                return taskList(r);
            case "user/task-detail-simple":
                return reply(200, "success", detail(own(need(r), r.integer("id", 0))));
            case "share-detail": {
                Task t = store.tasks.get(r.integer("id", 0));
                if (t == null) throw fail(404, "码单不存在");
                return reply(200, "success", detail(t));
            }
            case "user/edit-weight-memo":
                return editWeights(r);
            case "share-check":
                return shareCheck(r);
            case "user/task-edit-all":
                return editTask(r);
            case "user/task-detail-excel":
                return excel(r);
            case "merge-bill":
                return merge(r);
            case "task-recycle":
                return move(r, r.all("ids[]"), "1");
            case "user/task-delete":
                return move(r, r.all("id"), "1");
            case "task-recycle-remove":
                return move(r, r.all("ids[]"), "0");
            case "task-batch-delete":
                owned(need(r), r.all("ids[]")).forEach(t -> store.tasks.remove(t.id));
                return ok();
            case "task-delete-all": {
                User u = needUid(r);
                store.tasks.values().removeIf(t -> t.user_id == u.id && t.state.equals("1"));
                return ok();
            }

            case "user/oss-upload":
                return ossUpload(r);

            case "scan-preset":
                return presetList(r);
            case "scan-preset-new":
                return addPreset(r);
            case "scan-preset-delete-one":
                return deletePreset(r);

            case "is-pay": {
                JsonObject d = new JsonObject();
                d.addProperty("apply", 1);
                return reply(200, "success", d);
            }
            case "user/get-use-vip-time":
            case "user/get-image-vip-time":
                return reply(200, "success", need(r).vipTime());
            case "user/get-image-vip-time-tips": {
                User u = need(r);
                JsonObject d = new JsonObject();
                d.addProperty("tips1", u.isVip() ? "智能识别会员有效期至" + u.vipTime() : "您还未开通智能识别会员");
                d.addProperty("tips2", u.isVip() ? "您的会员有效期至" + u.vipTime() + "，到期后需续费才能继续使用智能识别。"
                        : "智能识别为会员功能，开通会员后即可使用。");
                return reply(200, "success", d);
            }
            case "get-vip-card":
                return reply(200, "success", store.vipCards);
            case "place_order":
                return placeOrder(r);
            case "rule":
                return reply(200, "success", "<p>1. 会员在有效期内可不限次数新建码单和使用拍码单识别。</p>"
                        + "<p>2. 会员有效期自支付成功之日起计算，续费时顺延。</p><p>3. 会员一经开通不支持退款。</p>");
            case "user/user-free-num":
                return freeUses(r, false);
            case "user/user-quick-free-num":
                return freeUses(r, true);

            case "user/bak-mail-notice":
                return backupNotice(r);
            case "user/bak-mail-notice-cancel":
                need(r).backupNoticeOff = true;
                return ok();
            case "user/bak-mail-list":
                return backupList(r);
            case "user/bak-mail":
                return backup(r);

            case "adver": {
                if (store.advert != null) return reply(200, "success", store.advert);
                JsonObject d = new JsonObject();
                d.addProperty("id", 0);
                d.addProperty("state", 0);
                d.addProperty("interval", 0);
                d.addProperty("time", 0);
                d.addProperty("image", "");
                d.addProperty("url", "");
                d.addProperty("web_title", "");
                return reply(200, "success", d);
            }
            case "banner-list":
                return reply(200, "success", store.banners);
            case "home-ad":
                return reply(200, "success", store.homeAd);
            case "click-adver":
            case "banner-click":
            case "home-ad-statistics":
                return ok();
            case "user/share-record":
                need(r).shareSeen = r.text("share_id") + " " + r.text("share_updated");
                return ok();
            case "share-click":
                if (r.text("share_id").equals(store.shareId)) store.shareClicks++;
                return ok();
            case "user/share-info": {
                User u = need(r);
                JsonObject d = new JsonObject();
                d.addProperty("share_status", (store.shareId + " " + store.shareUpdated).equals(u.shareSeen) ? "0" : "1");
                d.addProperty("share_id", store.shareId);
                d.addProperty("share_updated", store.shareUpdated);
                d.addProperty("share_url", baseUrl() + "/share.html");
                d.addProperty("share_title", "推荐给好友");
                d.addProperty("user_id", String.valueOf(u.id));
                return reply(200, "success", d);
            }
            case "get-version": {
                JsonObject d = new JsonObject();
                d.addProperty("version", store.appVersion);
                d.addProperty("name", store.appVersionName);
                d.addProperty("url", store.appUrl);
                d.addProperty("content", "");
                return reply(200, "success", d);
            }
            default:
                throw new Halt(404, 404, "not found");
        }
    }
}
