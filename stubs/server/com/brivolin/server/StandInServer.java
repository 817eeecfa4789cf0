/*
 * Stand-in for the app's server, which cannot be had. It serves the protocol written down in the
 * shared NOTES ("The protocol the app speaks"): every call is a form POST (or GET with a query
 * string) to http://127.0.0.1:<port>/<call>, answered with
 * {"response": {"code": "100", "msg": "", "data": ...}}; any other code is a failure with a
 * readable msg, and 106 means "not logged in" (no valid uid). All state lives in memory and is
 * loaded afresh from stubs/server/seed.json (system property "seed" overrides the path) by each
 * start(). It also serves the HTML pages (/page/...) and images (/images/..., /upload/...) that
 * the URLs in its replies point at.
 */
package com.brivolin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    /** Tables by entity_type: 1 news, 2 companies, 3 opportunities, 4 products, 5 topics, 6 jobs, 7 shows. */
    static final List<String> TABLES = Arrays.asList(null, "news", "companies", "opportunities", "products", "topics", "jobs", "shows");
    static final Set<String> URL_KEYS = Set.of("cover", "logo", "avatar", "image", "image_url", "company_logo");
    static final Set<String> HIDDEN_ON_PAGE = Set.of("id", "uid", "app_id", "is_delete", "position", "type", "category_id",
            "company_id", "collection_id", "commentNum", "wapUrl", "job_url", "company_url");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A failure reply with its code and readable message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final JsonObject db;
    private final Map<String, byte[]> files = new HashMap<>(); // generated and uploaded images by path
    private final HttpServer http;
    private final String base;

    private StandInServer(int port, JsonObject db) throws IOException {
        this.db = db;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.start();
    }

    /** Starts a server on the port (0 picks a free one) with fresh state from the seed. */
    public static StandInServer start(int port) throws IOException {
        String seed = System.getProperty("seed", "stubs/server/seed.json");
        return new StandInServer(port, JsonParser.parseString(Files.readString(Paths.get(seed))).getAsJsonObject());
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return base;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
        System.out.println("Stand-in server running at " + start(port).url());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("page/")) {
                String html = page(path.substring(5).split("/"));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "Not found" : html).getBytes(UTF_8));
                return;
            }
            if (path.startsWith("images/") || path.startsWith("upload/")) {
                byte[] b = image(path);
                send(ex, b == null ? 404 : 200, b == null ? "text/plain" : path.endsWith(".jpg") ? "image/jpeg" : "image/png",
                        b == null ? "Not found".getBytes(UTF_8) : b);
                return;
            }
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
            JsonObject r = new JsonObject();
            try {
                JsonElement data = GSON.toJsonTree(call(path, new Req(p)));
                r.addProperty("code", "100");
                r.addProperty("msg", "");
                r.add("data", data);
            } catch (Fail f) {
                r.addProperty("code", String.valueOf(f.code));
                r.addProperty("msg", f.getMessage());
            }
            JsonObject reply = new JsonObject();
            reply.add("response", r);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
        } catch (UnsupportedOperationException e) {
            send(ex, 404, "text/plain", ("No such call: " + e.getMessage()).getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i != 0 && !kv.isEmpty())
                p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    /** The parameters of one call. */
    class Req {
        final Map<String, String> p;

        Req(Map<String, String> p) {
            this.p = p;
        }

        String opt(String k) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() ? null : v;
        }

        String str(String k) {
            String v = opt(k);
            if (v == null) throw new Fail(101, "Please fill in " + k);
            return v;
        }

        Integer optInt(String k) {
            String v = opt(k);
            return v == null ? null : toInt(v, k);
        }

        int integer(String k) {
            Integer v = optInt(k);
            if (v == null) throw new Fail(101, "Please fill in " + k);
            return v;
        }

        /** The logged-in account, or null. */
        JsonObject user() {
            String uid = opt("uid");
            return uid == null ? null : rows("accounts").stream().filter(a -> a.get("company_id").getAsString().equals(uid.trim())).findFirst().orElse(null);
        }

        JsonObject login() {
            JsonObject u = user();
            if (u == null) throw new Fail(106, "Not logged in, please log in first");
            return u;
        }

        int uid() {
            return num(login(), "company_id");
        }
    }

    // ---- calls ----

    private Object call(String name, Req q) {
        switch (name) {
            case "getIndex": {
                JsonObject d = new JsonObject();
                d.addProperty("logo", url(db.get("logo").getAsString()));
                d.add("module", views(rows("modules").stream(), this::view));
                d.add("ads", views(rows("ads").stream(), this::view));
                return d;
            }
            case "getCategoryList": {
                int type = q.integer("entity_type");
                return views(rows("categories").stream().filter(c -> num(c, "entity_type") == type), this::view);
            }
            case "getNewsList": return list(q, 1, "category_id");
            case "getNewsDetail": return detail(q, 1, "news_id");
            case "getCompanyList": return list(q, 2);
            case "getCompanyDetail": return detail(q, 2, "company_id");
            case "getOpportunityList": return list(q, 3, "type", "company_id");
            case "getOpportunityDetail": return detail(q, 3, "opportunity_id");
            case "getProductList": return list(q, 4, "category_id", "company_id");
            case "getProductDetail": return detail(q, 4, "product_id");
            case "getJobList": return list(q, 6, "company_id");
            case "getJobDetail": return detail(q, 6, "id");
            case "getShowList": return list(q, 7, "category_id");
            case "getShowDetail": return detail(q, 7, "id");
            case "getTopicList": return list(q, 5);
            case "getSystemMessageList": return page(rows("messages").stream(), q, this::view);
            case "getAboutUs": return db.has("about") ? view(db.getAsJsonObject("about")) : null;
            case "getProtocol": return obj("wapUrl", base + "page/protocol");
            case "getVersion": {
                JsonObject v = db.getAsJsonObject("version");
                JsonObject d = obj("version_code", v.get("version_code").getAsInt());
                d.addProperty("version_name", v.get("version_name").getAsString());
                d.addProperty("url", base + "page/version");
                return d;
            }

            case "login": {
                JsonObject a = account(q.str("email"));
                if (!a.get("password").getAsString().equals(q.str("password"))) throw new Fail(103, "Wrong password");
                return view(a);
            }
            case "register": {
                String email = q.str("email").trim(), password = q.str("password");
                if (!email.contains("@")) throw new Fail(101, "Please enter a valid email address");
                if (findAccount(email) != null) throw new Fail(104, "This email is already registered");
                int id = Stream.concat(rows("accounts").stream().map(a -> num(a, "company_id")), rows("companies").stream().map(c -> num(c, "id")))
                        .max(Integer::compare).orElse(0) + 1;
                JsonObject a = obj("company_id", id);
                a.addProperty("email", email);
                a.addProperty("password", password);
                a.addProperty("username", "");
                a.addProperty("avatar", "");
                a.addProperty("mobile", "");
                db.getAsJsonArray("accounts").add(a);
                return id;
            }
            case "modifyPassword": {
                JsonObject a = q.login();
                Integer id = q.optInt("id");
                if (id != null && id != num(a, "company_id")) throw new Fail(105, "You can only change your own password");
                if (!a.get("password").getAsString().equals(q.str("old_password"))) throw new Fail(103, "The old password is wrong");
                a.addProperty("password", q.str("new_password"));
                return "Your password has been changed";
            }
            case "sendChangePasswordEmail": {
                // No mail is sent here. The call only looks the account up, case-blind and
                // trimmed, and fails with 102 if no account has the email. Otherwise it answers
                // with the text a sent mail would bring.
                String email = account(q.str("email")).get("email").getAsString();
                return "A mail to change your password has been sent to " + email;
            }
            case "updateAccountInfo": {
                JsonObject a = q.login();
                for (String k : new String[]{"username", "avatar", "mobile"})
                    if (q.p.containsKey(k)) a.addProperty(k, q.p.get(k).trim());
                return view(a);
            }
            case "uploadImage": {
                q.login();
                byte[] b;
                try {
                    b = Base64.getMimeDecoder().decode(q.str("image"));
                } catch (IllegalArgumentException e) {
                    throw new Fail(101, "The image is not valid Base64");
                }
                boolean jpeg = b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
                String path = "upload/" + (files.keySet().stream().filter(k -> k.startsWith("upload/")).count() + 1) + (jpeg ? ".jpg" : ".png");
                files.put(path, b);
                return base + path;
            }

            case "addCollection": {
                int uid = q.uid(), type = q.integer("entity_type"), id = q.integer("entity_id");
                entity(type, id);
                int old = collectionId(uid, type, id);
                if (old != 0) return old;
                JsonObject c = obj("uid", uid);
                c.addProperty("type", type);
                c.addProperty("entity_id", id);
                c.addProperty("app_id", 1);
                return add("collections", c);
            }
            case "cancelCollection": {
                int uid = q.uid();
                db.getAsJsonArray("collections").remove(collection(uid, q.integer("collection_id")));
                return "Collection cancelled";
            }
            case "batchCancelCollection": {
                int uid = q.uid();
                List<JsonObject> gone = new ArrayList<>();
                for (String s : q.str("collection_ids").split(","))
                    if (!s.trim().isEmpty()) gone.add(collection(uid, toInt(s, "collection_ids")));
                gone.forEach(db.getAsJsonArray("collections")::remove);
                return gone.size() + " collections cancelled";
            }
            case "getCollectionList": {
                int uid = q.uid();
                Integer type = q.optInt("type");
                return page(rows("collections").stream().filter(c -> num(c, "uid") == uid && (type == null || type == 0 || num(c, "type") == type)), q,
                        c -> withTitle(c));
            }
            case "getCommentList": {
                Stream<JsonObject> s = rows("comments").stream();
                if ("1".equals(q.opt("account_center"))) {
                    int uid = q.uid();
                    s = s.filter(c -> num(c, "uid") == uid);
                } else {
                    int type = q.integer("entity_type"), id = q.integer("entity_id");
                    s = s.filter(c -> num(c, "type") == type && num(c, "entity_id") == id);
                }
                return page(s, q, c -> {
                    JsonObject v = withTitle(c);
                    v.addProperty("user_name", userName(num(c, "uid")));
                    v.addProperty("user_avatar", userAvatar(num(c, "uid")));
                    return v;
                });
            }
            case "addComment": {
                int uid = q.uid(), type = q.integer("entity_type"), id = q.integer("entity_id");
                entity(type, id);
                JsonObject c = obj("uid", uid);
                c.addProperty("type", type);
                c.addProperty("entity_id", id);
                c.addProperty("content", q.str("content"));
                return add("comments", c);
            }
            case "addTopic": {
                JsonObject t = obj("uid", q.uid());
                t.addProperty("content", q.str("content"));
                t.addProperty("image", q.opt("image") == null ? "" : q.opt("image"));
                return add("topics", t);
            }

            case "getMyDemandList": {
                int uid = q.uid();
                return page(rows("opportunities").stream().filter(o -> num(o, "type") == 1 && num(o, "company_id") == uid), q, o -> dress(3, o, q.user()));
            }
            case "getDemandDetail": return dress(3, myDemand(q), q.user());
            case "addDemand": {
                JsonObject o = obj("type", 1);
                o.addProperty("company_id", q.uid());
                o.addProperty("title", q.str("title"));
                o.addProperty("num", q.opt("num") == null ? "" : q.opt("num"));
                o.addProperty("content", q.str("content"));
                o.addProperty("read_num", 0);
                o.addProperty("app_id", 1);
                o.addProperty("is_delete", 0);
                o.addProperty("position", "");
                return add("opportunities", o);
            }
            case "updateDemand": {
                JsonObject o = myDemand(q);
                o.addProperty("title", q.str("title"));
                o.addProperty("num", q.opt("num") == null ? "" : q.opt("num"));
                o.addProperty("content", q.str("content"));
                return "Your demand has been updated";
            }
            case "postSuggest": {
                JsonObject u = q.user();
                JsonObject s = obj("uid", u == null ? 0 : num(u, "company_id"));
                s.addProperty("content", q.str("content"));
                add("suggestions", s);
                return "Thank you for your suggestion";
            }
            default:
                throw new UnsupportedOperationException(name);
        }
    }

    /** One page of a table, filtered by the given int parameters (absent or 0 = all) and keywords. */
    private JsonArray list(Req q, int type, String... filters) {
        Stream<JsonObject> s = rows(TABLES.get(type)).stream();
        for (String k : filters) {
            Integer v = q.optInt(k);
            if (v != null && v != 0) s = s.filter(o -> o.has(k) && num(o, k) == v);
        }
        String kw = q.opt("keywords");
        if (kw != null) s = s.filter(o -> Stream.of("title", "name", "content", "description")
                .anyMatch(k -> o.has(k) && o.get(k).getAsString().toLowerCase().contains(kw.trim().toLowerCase())));
        JsonObject user = q.user();
        return page(s, q, o -> dress(type, o, user));
    }

    private JsonObject detail(Req q, int type, String idParam) {
        return dress(type, entity(type, q.integer(idParam)), q.user());
    }

    /** Newest first (highest id), then page (from 0) of pagesize (getShowList sends pageSize). */
    private JsonArray page(Stream<JsonObject> s, Req q, Function<JsonObject, JsonObject> f) {
        Integer page = q.optInt("page"), size = q.optInt("pagesize");
        if (size == null) size = q.optInt("pageSize");
        int n = size == null || size <= 0 ? 10 : size, from = page == null || page < 0 ? 0 : page * n;
        return views(s.sorted(Comparator.comparingInt((JsonObject o) -> num(o, "id")).reversed()).skip(from).limit(n), f);
    }

    /** An item as the app reads it: image URLs made absolute, plus the fields derived from other tables. */
    private JsonObject dress(int type, JsonObject o, JsonObject user) {
        JsonObject v = view(o);
        int id = num(o, "id");
        if (type == 5) {
            v.addProperty("username", userName(num(o, "uid")));
            v.addProperty("avatar", userAvatar(num(o, "uid")));
            return v;
        }
        v.addProperty("collection_id", user == null ? 0 : collectionId(num(user, "company_id"), type, id));
        v.addProperty("wapUrl", base + "page/" + TABLES.get(type) + "/" + id);
        if (o.has("company_id")) {
            JsonObject c = find("companies", num(o, "company_id"));
            v.addProperty("company_name", c != null ? c.get("name").getAsString() : userName(num(o, "company_id")));
            v.addProperty("company_url", base + "page/companies/" + num(o, "company_id"));
        }
        if (type == 1) v.addProperty("commentNum", rows("comments").stream().filter(c -> num(c, "type") == 1 && num(c, "entity_id") == id).count());
        if (type == 6) v.addProperty("job_url", base + "page/jobs/" + id);
        return v;
    }

    private JsonObject view(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.remove("password");
        for (String k : URL_KEYS)
            if (v.has(k)) v.addProperty(k, url(v.get(k).getAsString()));
        return v;
    }

    /** A collection or comment with the title of the item it points at. */
    private JsonObject withTitle(JsonObject c) {
        JsonObject v = view(c);
        JsonObject e = find(TABLES.get(num(c, "type")), num(c, "entity_id"));
        v.addProperty("title", e == null ? "" : titleOf(e));
        return v;
    }

    private String url(String s) {
        return s.isEmpty() || s.startsWith("http") ? s : base + s;
    }

    // ---- state ----

    private List<JsonObject> rows(String table) {
        List<JsonObject> l = new ArrayList<>();
        if (table != null) for (JsonElement e : db.getAsJsonArray(table)) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject find(String table, int id) {
        return rows(table).stream().filter(o -> num(o, "id") == id).findFirst().orElse(null);
    }

    private JsonObject entity(int type, int id) {
        if (type < 1 || type >= TABLES.size()) throw new Fail(101, "Unknown entity_type " + type);
        JsonObject o = find(TABLES.get(type), id);
        if (o == null) throw new Fail(102, "No such item: " + TABLES.get(type) + " " + id);
        return o;
    }

    /** Appends a row with the next id and the current time; returns the id. */
    private int add(String table, JsonObject o) {
        int id = rows(table).stream().mapToInt(r -> num(r, "id")).max().orElse(0) + 1;
        o.addProperty("id", id);
        o.addProperty("create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        db.getAsJsonArray(table).add(o);
        return id;
    }

    private JsonObject findAccount(String email) {
        return rows("accounts").stream().filter(a -> a.get("email").getAsString().equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private JsonObject account(String email) {
        JsonObject a = findAccount(email);
        if (a == null) throw new Fail(102, "No account with the email " + email.trim());
        return a;
    }

    private JsonObject accountById(int uid) {
        return rows("accounts").stream().filter(a -> num(a, "company_id") == uid).findFirst().orElse(null);
    }

    private String userName(int uid) {
        JsonObject a = accountById(uid), c = find("companies", uid);
        if (a != null && !a.get("username").getAsString().isEmpty()) return a.get("username").getAsString();
        return c != null ? c.get("name").getAsString() : a != null ? a.get("email").getAsString() : "";
    }

    private String userAvatar(int uid) {
        JsonObject a = accountById(uid), c = find("companies", uid);
        if (a != null && !a.get("avatar").getAsString().isEmpty()) return url(a.get("avatar").getAsString());
        return c != null ? url(c.get("logo").getAsString()) : "";
    }

    private int collectionId(int uid, int type, int id) {
        return rows("collections").stream().filter(c -> num(c, "uid") == uid && num(c, "type") == type && num(c, "entity_id") == id)
                .mapToInt(c -> num(c, "id")).findFirst().orElse(0);
    }

    private JsonObject collection(int uid, int id) {
        JsonObject c = find("collections", id);
        if (c == null || num(c, "uid") != uid) throw new Fail(102, "No such collection: " + id);
        return c;
    }

    private JsonObject myDemand(Req q) {
        int uid = q.uid(), id = q.integer("id");
        JsonObject o = find("opportunities", id);
        if (o == null || num(o, "type") != 1 || num(o, "company_id") != uid) throw new Fail(102, "You have no demand with the id " + id);
        return o;
    }

    private static String titleOf(JsonObject o) {
        return (o.has("title") ? o.get("title") : o.has("name") ? o.get("name") : o.get("content")).getAsString();
    }

    private static int toInt(String v, String k) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(101, k + " must be a number");
        }
    }

    private static int num(JsonObject o, String k) {
        return o.get(k).getAsInt();
    }

    private static JsonObject obj(String k, Object v) {
        JsonObject o = new JsonObject();
        o.add(k, GSON.toJsonTree(v));
        return o;
    }

    private static JsonArray views(Stream<JsonObject> s, Function<JsonObject, JsonObject> f) {
        JsonArray a = new JsonArray();
        s.map(f).forEach(a::add);
        return a;
    }

    // ---- pages and images ----

    /** A plain HTML page for /page/protocol, /page/version or /page/<table>/<id>; null if none. */
    private String page(String[] path) {
        String title;
        StringBuilder body = new StringBuilder();
        if (path[0].equals("protocol")) {
            title = "User agreement";
            body.append("<p>").append(esc(db.get("protocol").getAsString())).append("</p>");
        } else if (path[0].equals("version")) {
            JsonObject v = db.getAsJsonObject("version");
            title = "Version " + v.get("version_name").getAsString();
            body.append("<p>").append(esc(v.get("notes").getAsString())).append("</p>");
        } else {
            int type = TABLES.indexOf(path[0]);
            JsonObject o;
            try {
                o = type < 1 || path.length < 2 ? null : find(path[0], Integer.parseInt(path[1]));
            } catch (NumberFormatException e) {
                o = null;
            }
            if (o == null) return null;
            title = titleOf(o);
            for (Map.Entry<String, JsonElement> e : dress(type, o, null).entrySet()) {
                String k = e.getKey(), val = e.getValue().getAsString();
                if (HIDDEN_ON_PAGE.contains(k) || val.isEmpty() || k.equals("title") || k.equals("name")) continue;
                body.append("<p><b>").append(esc(k.replace('_', ' '))).append(":</b> ")
                        .append(URL_KEYS.contains(k) ? "<img src=\"" + esc(val) + "\">" : esc(val)).append("</p>\n");
            }
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>\n<body><h1>"
                + esc(title) + "</h1>\n" + body + "</body></html>\n";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An uploaded image, or a small solid-colour placeholder PNG for any images/<name>.png. */
    private byte[] image(String path) throws IOException {
        // Any images/<name>.png that is not held is answered with a generated 64x64 picture of one
        // colour, not a stored image. Its hue comes from the low byte of the path's hash, so one
        // path always gets the same colour. The result is kept in files, so later requests return
        // the same bytes.
        if (!files.containsKey(path) && path.startsWith("images/") && path.endsWith(".png")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            files.put(path, out.toByteArray());
        }
        return files.get(path);
    }
}
