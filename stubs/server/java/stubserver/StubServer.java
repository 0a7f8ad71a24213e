/*
 * Stand-in for the app's API server, which cannot be had (the code names only a documentation address that
 * nothing answers). A small HTTP server on 127.0.0.1 built on the JDK's HttpServer, with its data in one JSON
 * file (stubs/server/data.json). It answers every path of com.garmeto.http.ApiService under /api/, checks the
 * "hash" that CommonParamsInterceptor adds and the token (MD5 of uid + salt) the *Method classes send, keeps
 * users, SMS codes, orders and uploads in memory, and serves the media its answers name: the poster under
 * /media/, HLS playlists and .ts segments built from the data under /media/hls/, pages under /page/, uploads
 * under /upload/. /stub/lastcode?tel= answers the last SMS code in place of the SMS service.
 * Run alone: java -cp <gson jar>:<classes> stubserver.StubServer <port, 0 = any free> <data file>
 * In process: StubServer s = StubServer.start(0, new File("stubs/server/data.json")); s.baseUrl(); s.stop();
 */
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** The salt of CommonParamsInterceptor.SECURITYCODE: hash and token both use it. */
    static final String SALT = "YOUR_SECURITY_CODE";
    /** Orders per page: the app's BaseListFragment.PAGE_SIZE (the order request sends no size). */
    static final int ORDER_PAGE = 20;
    /** Fields of OrderDetailData that the answer fills with "" when the data leaves them out. */
    static final String[] ORDER_FIELDS = {"c_pa_name", "o_address", "o_cityid", "o_clean_price", "o_content", "o_id",
            "o_isexp", "o_note", "c_time", "o_proviceid", "o_quyuid", "o_realname", "o_tel", "p_name", "p_thumbnail", "o_pay_time"};

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject data;
    private final File mediaDir;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Random random = new Random();

    /** A refusal: answered as {"code": code, "message": message}, which the app's converter turns into an error. */
    static final class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its decoded parameters, the uploaded file (multipart) and the values its hash covers. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        String fileName;
        byte[] file;
        String hash;
        String hashed;
    }

    private StubServer(int port, File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        mediaDir = new File(dataFile.getAbsoluteFile().getParentFile(), "media");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) with the data of the given JSON file. */
    public static StubServer start(int port, File dataFile) throws IOException {
        StubServer server = new StubServer(port, dataFile);
        server.http.start();
        return server;
    }

    /** The API base the app's Constants.baseUrl takes, e.g. "http://127.0.0.1:40123/api/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    /** The last SMS code sent to the number and not yet used, or null. */
    public String lastCode(String tel) {
        return codes.get(tel);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                new File(args.length > 1 ? args[1] : "stubs/server/data.json"));
        System.out.println("Stub server at " + server.baseUrl());
    }

    // region HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String root = "http://" + (host == null ? "127.0.0.1:" + http.getAddress().getPort() : host) + "/";
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/api/")) {
                JsonObject answer;
                try {
                    Req req = parse(ex, body);
                    checkHash(req);
                    synchronized (this) {
                        answer = api(path.substring(5), req, root);
                    }
                } catch (Refusal r) {
                    answer = new JsonObject();
                    answer.addProperty("code", r.code);
                    answer.addProperty("message", r.getMessage());
                }
                answer = answer.deepCopy();
                absolute(answer, root);
                send(ex, 200, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/stub/lastcode")) {
                String code = codes.get(query(ex.getRequestURI().getRawQuery()).getOrDefault("tel", ""));
                send(ex, code == null ? 404 : 200, "text/plain; charset=utf-8", (code == null ? "" : code).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/media/hls/")) {
                hls(ex, path.substring(11), root);
            } else if (path.startsWith("/page/") && path.endsWith(".html")) {
                page(ex, path.substring(6, path.length() - 5));
            } else if (path.startsWith("/upload/") && uploads.containsKey(path.substring(8))) {
                send(ex, 200, contentType(path), uploads.get(path.substring(8)));
            } else if (path.startsWith("/media/") && !path.contains("..") && new File(mediaDir, path.substring(7)).isFile()) {
                send(ex, 200, contentType(path), Files.readAllBytes(new File(mediaDir, path.substring(7)).toPath()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    private static String contentType(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        return type == null ? "application/octet-stream" : type;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // endregion

    // region Parameters and the hash

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            throw new Refusal("1101", "签名校验失败");
        }
    }

    private static String[] pieces(String s) {
        return s == null || s.isEmpty() ? new String[0] : s.split("&", -1);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String p : pieces(raw)) {
            int eq = p.indexOf('=');
            map.put(dec(eq < 0 ? p : p.substring(0, eq)), eq < 0 ? "" : dec(p.substring(eq + 1)));
        }
        return map;
    }

    /**
     * Reads the parameters and rebuilds what the app hashed. The interceptor appends channel, version and hash
     * as the last three fields: to a urlencoded POST body, else to the query. It hashes the original fields as
     * it saw them: a GET's query and a POST body as sent, a multipart body's text/plain parts as
     * "&name=value"; channel and version in plain text.
     */
    private static Req parse(HttpExchange ex, byte[] body) {
        Req req = new Req();
        String rawQuery = ex.getRequestURI().getRawQuery();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8);
        boolean form = type.contains("x-www-form-urlencoded") && body.length > 0;
        req.params.putAll(query(rawQuery));
        if (form) req.params.putAll(query(text));
        List<String> carrier = new ArrayList<>(Arrays.asList(pieces(form ? text : rawQuery)));
        Map<String, String> added = new HashMap<>();
        for (int i = 0; i < 3 && !carrier.isEmpty(); i++) {
            String p = carrier.remove(carrier.size() - 1);
            int eq = p.indexOf('=');
            if (eq > 0) added.put(p.substring(0, eq), dec(p.substring(eq + 1)));
        }
        if (!added.keySet().equals(new HashSet<>(Arrays.asList("channel", "version", "hash")))) {
            throw new Refusal("1101", "签名缺失");
        }
        req.hash = added.get("hash");
        String original = String.join("&", carrier);
        String seen;
        if (type.startsWith("multipart/")) {
            seen = multipart(req, body, type);
        } else if ("POST".equals(ex.getRequestMethod())) {
            seen = form ? original : text;
        } else {
            seen = original;
        }
        req.hashed = seen + "&channel=" + added.get("channel") + "&version=" + added.get("version");
        return req;
    }

    /** Splits a multipart body: text/plain parts become parameters (and hashed fields), a part with a filename the file. */
    private static String multipart(Req req, byte[] body, String type) {
        StringBuilder seen = new StringBuilder();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) return "";
        String delimiter = "--" + bm.group(1);
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int at = all.indexOf(delimiter);
        while (at >= 0 && !all.startsWith("--", at + delimiter.length())) {
            int start = all.indexOf("\r\n", at) + 2;
            int end = all.indexOf("\r\n" + delimiter, start);
            int split = all.indexOf("\r\n\r\n", start);
            if (end < 0 || split < 0 || split > end) break;
            Map<String, String> headers = new HashMap<>();
            for (String line : all.substring(start, split).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            byte[] content = all.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            String disposition = headers.getOrDefault("content-disposition", "");
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(disposition);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(disposition);
            String value = new String(content, StandardCharsets.UTF_8);
            if (headers.getOrDefault("content-type", "").contains("text/plain")) {
                // The interceptor's key: the text after the first quote, quotes removed.
                int quote = disposition.indexOf('"');
                String key = quote < 0 ? disposition : disposition.substring(quote + 1).replace("\"", "");
                if (!key.isEmpty()) seen.append('&').append(key).append('=').append(value);
            }
            if (fileName.find()) {
                req.fileName = fileName.group(1);
                req.file = content;
            } else if (name.find()) {
                req.params.put(name.group(1), value);
            }
            at = end + 2;
        }
        return seen.toString();
    }

    /** The interceptor's hash: the values of the sorted "key=value" fields joined, URL-decoded with the salt, MD5. */
    private static void checkHash(Req req) {
        String all = req.hashed.startsWith("&") ? req.hashed.substring(1) : req.hashed;
        List<String> fields = new ArrayList<>(Arrays.asList(all.split("&", -1)));
        Collections.sort(fields);
        StringBuilder values = new StringBuilder();
        for (String f : fields) {
            int eq = f.indexOf('=');
            values.append(eq < 0 ? "" : f.substring(eq + 1));
        }
        if (!md5(dec(values + SALT)).equalsIgnoreCase(req.hash)) throw new Refusal("1101", "签名校验失败");
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion

    // region API

    private JsonObject api(String path, Req req, String root) {
        Map<String, String> p = req.params;
        switch (path) {
            case "fyan_itemList.json":
                return list("成功", data.getAsJsonArray("categories"));
            case "fyan_itemFilterList.json": {
                JsonObject filters = data.getAsJsonObject("filters");
                String id = p.getOrDefault("id", "");
                return with(ok("成功"), "data", filters.has(id) ? filters.get(id) : filters.get("0"));
            }
            case "fyan_videoListById.json": {
                List<JsonObject> found = videos(p, "cateid", "area", "type", "year");
                int size = Math.max(1, num(p.get("pageSize"), 20));
                int from = (Math.max(1, num(p.get("pageIndex"), 1)) - 1) * size;
                return movies(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
            }
            case "getVideoInfo.json":
                return detail(p.getOrDefault("id", ""), root);
            case "fuzzySearchVideo.json": {
                String input = p.getOrDefault("input", "").trim().toLowerCase();
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement v : data.getAsJsonArray("videos")) {
                    JsonObject o = v.getAsJsonObject();
                    if (!input.isEmpty() && (str(o, "name") + " " + str(o, "actor")).toLowerCase().contains(input)) found.add(o);
                }
                return movies(found);
            }
            case "hotRecommend.json":
                return groups(data.getAsJsonArray("hot"), null, true);
            case "getMovieRecommend.json": {
                JsonObject all = data.getAsJsonObject("recommend");
                String id = p.getOrDefault("id", "");
                return groups(all.has(id) ? all.getAsJsonArray(id) : new JsonArray(), id, true);
            }
            case "getSpecialRecommend.json": {
                String director = p.getOrDefault("direcor", "");
                JsonArray chosen = new JsonArray();
                for (JsonElement g : data.getAsJsonArray("thematic")) {
                    JsonObject o = g.getAsJsonObject();
                    if (director.isEmpty() || director.equals(str(o, "title")) || director.equals(str(o, "id"))) chosen.add(o);
                }
                return groups(chosen, null, director.isEmpty());
            }
            case "getMoreHotData.json": {
                for (JsonElement g : data.getAsJsonArray("hot")) {
                    if (str(g.getAsJsonObject(), "id").equals(p.get("id"))) return movies(matching(g.getAsJsonObject(), null));
                }
                return movies(new ArrayList<>());
            }
            case "newRecommendMore.json":
                return movies(videos(Collections.singletonMap("cateid", p.getOrDefault("id", "")), "cateid"));
            case "loginMes.json": {
                if (p.getOrDefault("deviceid", "").isEmpty()) throw new Refusal("1201", "缺少设备标识");
                JsonObject share = new JsonObject();
                share.addProperty("shareLink", str(data, "shareLink"));
                return with(ok("成功"), "data", share);
            }
            case "advertiseInfo.json": {
                JsonArray ads = new JsonArray();
                for (JsonElement a : data.getAsJsonArray("ads")) {
                    JsonObject o = a.getAsJsonObject();
                    if (!str(o, "type").equals(p.getOrDefault("type", ""))) continue;
                    JsonObject ad = new JsonObject();
                    for (String k : new String[]{"id", "url", "pic", "count", "type"}) ad.add(k, o.get(k));
                    ads.add(ad);
                }
                return list("成功", ads);
            }
            case "Index/sendcode": {
                String tel = phone(p);
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(tel, code);
                System.out.println("[stub sms] code for " + tel + ": " + code);
                return ok("验证码已发送");
            }
            case "Index/register": {
                String tel = phone(p);
                if (user(tel) != null) throw new Refusal("1203", "该手机号已注册");
                useCode(tel, p);
                JsonObject u = new JsonObject();
                int uid = 0;
                for (JsonElement e : data.getAsJsonArray("users")) uid = Math.max(uid, num(str(e.getAsJsonObject(), "uid"), 0));
                u.addProperty("uid", String.valueOf(uid + 1));
                u.addProperty("tel", tel);
                String password = p.getOrDefault("password", "");
                u.addProperty("password", password.isEmpty() ? "" : md5(password));
                data.getAsJsonArray("users").add(u);
                return result("注册成功");
            }
            case "Index/login": {
                JsonObject u = user(p.getOrDefault("tel", ""));
                if (u == null || str(u, "password").isEmpty() || !md5(p.getOrDefault("password", "")).equalsIgnoreCase(str(u, "password"))) {
                    // A rejected login is an answer with result "0" (LoginPresenterImpl's loginResult(false)).
                    JsonObject refused = ok("手机号或密码错误");
                    refused.addProperty("result", "0");
                    refused.addProperty("tips", "手机号或密码错误");
                    return refused;
                }
                JsonObject login = new JsonObject();
                login.addProperty("uid", str(u, "uid"));
                return with(result("登录成功"), "data", login);
            }
            case "Index/forget": {
                JsonObject u = user(p.getOrDefault("tel", ""));
                if (u == null) throw new Refusal("1204", "该手机号未注册");
                useCode(str(u, "tel"), p);
                if (p.getOrDefault("password", "").isEmpty()) throw new Refusal("1201", "请输入密码");
                u.addProperty("password", p.get("password").toLowerCase());
                return with(result("密码修改成功"), "data", new JsonPrimitive(""));
            }
            case "Index/upload": {
                token(p);
                if (req.file == null) throw new Refusal("1201", "请选择文件");
                String name = uploads.size() + 1 + "-" + req.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                uploads.put(name, req.file);
                return with(result("上传成功"), "data", new JsonPrimitive(root + "upload/" + name));
            }
            case "Index/edituser": {
                JsonObject u = userById(token(p));
                JsonObject profile = u.has("profile") ? u.getAsJsonObject("profile") : new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!Arrays.asList("uid", "token", "channel", "version", "hash", "type", "value").contains(e.getKey())) {
                        profile.addProperty(e.getKey(), e.getValue());
                    }
                }
                if (p.containsKey("type")) profile.addProperty(p.get("type"), p.getOrDefault("value", ""));
                u.add("profile", profile);
                return result("修改成功");
            }
            case "Index/feedback": {
                JsonObject u = userById(token(p));
                if (p.getOrDefault("content", "").trim().isEmpty()) throw new Refusal("1201", "请输入反馈内容");
                JsonObject f = new JsonObject();
                for (String k : new String[]{"title", "content", "imgs"}) f.addProperty(k, p.getOrDefault(k, ""));
                if (!u.has("feedback")) u.add("feedback", new JsonArray());
                u.getAsJsonArray("feedback").add(f);
                return result("提交成功");
            }
            case "Index/about": {
                JsonObject page = data.getAsJsonObject("pages").getAsJsonObject("agreement");
                JsonObject about = new JsonObject();
                about.addProperty("a_name", str(page, "title"));
                about.addProperty("a_content", "page/agreement.html");
                return with(result("成功"), "data", about);
            }
            case "Index/version":
                return with(result("成功"), "data", data.get("version"));
            case "Index/orderlist": {
                String uid = token(p);
                String type = p.getOrDefault("type", "");
                String from = p.getOrDefault("stardate", "");
                String to = p.getOrDefault("enddate", "");
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    String day = str(o, "c_time").length() >= 10 ? str(o, "c_time").substring(0, 10) : str(o, "c_time");
                    if (uid.equals(str(o, "uid")) && (type.isEmpty() || type.equals(str(o, "o_isexp")))
                            && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                        found.add(o);
                    }
                }
                int start = (Math.max(1, num(p.get("page"), 1)) - 1) * ORDER_PAGE;
                JsonArray page = new JsonArray();
                for (JsonObject o : found.subList(Math.min(start, found.size()), Math.min(start + ORDER_PAGE, found.size()))) {
                    page.add(order(o));
                }
                return with(result("成功"), "data", page);
            }
            case "Index/orderview":
                return with(result("成功"), "data", order(order(token(p), p)));
            case "Index/receiveorder":
                return move(order(token(p), p), "1", "2", "接单成功");
            case "Index/confirmorder":
                return move(order(token(p), p), "2", "4", "订单已完成");
            default:
                throw new Refusal("1404", "接口不存在: " + path);
        }
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "000000");
        o.addProperty("message", message);
        return o;
    }

    /** The result/tips answer of the Index/* routes, with the code/message the converter checks. */
    private static JsonObject result(String tips) {
        JsonObject o = ok(tips);
        o.addProperty("result", "1");
        o.addProperty("tips", tips);
        return o;
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    private static JsonObject list(String message, JsonArray items) {
        JsonObject list = new JsonObject();
        list.add("list", items);
        return with(ok(message), "data", list);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Videos whose named fields equal the given values; an empty value, or cateid "0", filters nothing. */
    private List<JsonObject> videos(Map<String, String> filter, String... keys) {
        List<JsonObject> found = new ArrayList<>();
        next:
        for (JsonElement v : data.getAsJsonArray("videos")) {
            JsonObject o = v.getAsJsonObject();
            for (String k : keys) {
                String want = filter.getOrDefault(k, "");
                if (!want.isEmpty() && !(k.equals("cateid") && want.equals("0")) && !want.equals(str(o, k))) continue next;
            }
            found.add(o);
        }
        return found;
    }

    /** The videos a group's "match" names, within the category when one is given. */
    private List<JsonObject> matching(JsonObject group, String cateid) {
        Map<String, String> filter = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : group.getAsJsonObject("match").entrySet()) filter.put(e.getKey(), e.getValue().getAsString());
        if (cateid != null) filter.put("cateid", cateid);
        return videos(filter, "cateid", "area", "type", "year");
    }

    /** MovieRecommendResponse: each group's id, title and videos (at most groupSize when shortened). */
    private JsonObject groups(JsonArray groups, String cateid, boolean shortened) {
        JsonArray out = new JsonArray();
        int size = data.get("groupSize").getAsInt();
        for (JsonElement g : groups) {
            JsonObject o = g.getAsJsonObject();
            List<JsonObject> found = matching(o, cateid);
            JsonObject group = new JsonObject();
            group.addProperty("id", str(o, "id"));
            group.addProperty("title", str(o, "title"));
            group.add("mapsMap", movieArray(shortened && found.size() > size ? found.subList(0, size) : found));
            out.add(group);
        }
        return list("成功", out);
    }

    private JsonObject movies(List<JsonObject> videos) {
        return list("成功", movieArray(videos));
    }

    /** The fields of MovieDetailBean. */
    private static JsonArray movieArray(List<JsonObject> videos) {
        JsonArray out = new JsonArray();
        for (JsonObject v : videos) {
            JsonObject m = new JsonObject();
            for (String k : new String[]{"did", "name", "pic", "score", "year", "type", "actor", "content"}) m.addProperty(k, str(v, k));
            out.add(m);
        }
        return out;
    }

    /** VideoDetailResponse: the film in fyanVideos, its episodes in fyanVideourls (name = playlist, url = label). */
    private JsonObject detail(String id, String root) {
        for (JsonElement v : data.getAsJsonArray("videos")) {
            JsonObject o = v.getAsJsonObject();
            if (!str(o, "did").equals(id)) continue;
            JsonArray urls = new JsonArray();
            JsonArray episodes = o.getAsJsonArray("episodes");
            for (int i = 0; i < episodes.size(); i++) {
                JsonObject sub = new JsonObject();
                sub.addProperty("name", "media/hls/" + id + "-" + (i + 1) + ".m3u8");
                sub.addProperty("url", str(episodes.get(i).getAsJsonObject(), "url"));
                urls.add(sub);
            }
            JsonObject total = new JsonObject();
            total.add("fyanVideos", movieArray(Collections.singletonList(o)));
            total.add("fyanVideourls", urls);
            JsonArray list = new JsonArray();
            list.add(total);
            return list("成功", list);
        }
        throw new Refusal("1301", "影片不存在");
    }

    private static String phone(Map<String, String> p) {
        String tel = p.getOrDefault("tel", "");
        if (!tel.matches("1\\d{10}")) throw new Refusal("1201", "请输入正确的手机号码");
        return tel;
    }

    /** Checks the SMS code last sent to the number and uses it up. */
    private void useCode(String tel, Map<String, String> p) {
        String code = codes.get(tel);
        if (code == null || !code.equals(p.getOrDefault("code", ""))) throw new Refusal("1202", "验证码错误");
        codes.remove(tel);
    }

    private JsonObject user(String tel) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "tel").equals(tel)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject userById(String uid) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "uid").equals(uid)) return e.getAsJsonObject();
        }
        throw new Refusal("1204", "用户不存在");
    }

    /** Checks token = MD5(uid + salt) (any case) and returns the uid; 401 makes the app post TOKEN_ERROR. */
    private static String token(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        if (uid.isEmpty() || !md5(uid + SALT).equalsIgnoreCase(p.getOrDefault("token", ""))) {
            throw new Refusal("401", "登录已失效，请重新登录");
        }
        return uid;
    }

    private JsonObject order(String uid, Map<String, String> p) {
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "o_id").equals(p.get("oid")) && str(o, "uid").equals(uid)) return o;
        }
        throw new Refusal("1302", "订单不存在");
    }

    /** OrderDetailData: the order with "" for the text fields and [] for the lists it leaves out. */
    private static JsonObject order(JsonObject stored) {
        JsonObject o = stored.deepCopy();
        o.remove("uid");
        for (String k : ORDER_FIELDS) if (!o.has(k)) o.addProperty(k, "");
        if (!o.has("o_img")) o.add("o_img", new JsonArray());
        if (!o.has("cartlist")) o.add("cartlist", new JsonArray());
        return o;
    }

    /** StatusResponse: moves the order from one state to the next, or refuses with result "0". */
    private static JsonObject move(JsonObject order, String from, String to, String tips) {
        JsonObject answer;
        if (from.equals(str(order, "o_isexp"))) {
            order.addProperty("o_isexp", to);
            answer = result(tips);
        } else {
            answer = ok("订单状态不允许此操作");
            answer.addProperty("result", "0");
            answer.addProperty("tips", "订单状态不允许此操作");
        }
        JsonObject status = new JsonObject();
        status.addProperty("status", str(order, "o_isexp"));
        return with(answer, "data", status);
    }

    /** Makes the data's relative media addresses (media/..., page/...) absolute on this server. */
    private static void absolute(JsonElement e, String root) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (isRelative(a.get(i))) a.set(i, new JsonPrimitive(root + a.get(i).getAsString()));
                else absolute(a.get(i), root);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (isRelative(m.getValue())) m.setValue(new JsonPrimitive(root + m.getValue().getAsString()));
                else absolute(m.getValue(), root);
            }
        }
    }

    private static boolean isRelative(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
                && (e.getAsString().startsWith("media/") || e.getAsString().startsWith("page/"));
    }

    // endregion

    // region Media

    /** "<did>-<n>.m3u8" (episode n of a video) or "ad<id>.m3u8" (a video ad), and their "<key>-<i>.ts" segments. */
    private void hls(HttpExchange ex, String name, String root) throws IOException {
        boolean playlist = name.endsWith(".m3u8");
        String key = name.replaceAll("\\.(m3u8|ts)$", "");
        int index = -1;
        if (!playlist) {
            index = num(key.substring(key.lastIndexOf('-') + 1), -1);
            key = key.substring(0, Math.max(0, key.lastIndexOf('-')));
        }
        int segments = segments(key);
        int seconds = data.get("segmentSeconds").getAsInt();
        if (playlist && segments > 0) {
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + seconds + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < segments; i++) {
                m3u8.append("#EXTINF:").append(seconds).append(".0,\n").append(root).append("media/hls/").append(key).append('-').append(i).append(".ts\n");
            }
            m3u8.append("#EXT-X-ENDLIST\n");
            send(ex, 200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
        } else if (name.endsWith(".ts") && index >= 0 && index < segments) {
            // An MPEG-TS segment of null packets (188 bytes each: sync byte, PID 0x1FFF, stuffing).
            byte[] ts = new byte[188 * 16];
            Arrays.fill(ts, (byte) 0xFF);
            for (int i = 0; i < ts.length; i += 188) {
                ts[i] = 0x47;
                ts[i + 1] = 0x1F;
                ts[i + 3] = 0x10;
            }
            send(ex, 200, "video/mp2t", ts);
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private int segments(String key) {
        if (key.startsWith("ad")) {
            for (JsonElement a : data.getAsJsonArray("ads")) {
                if (str(a.getAsJsonObject(), "id").equals(key.substring(2))) return num(str(a.getAsJsonObject(), "segments"), 0);
            }
            return 0;
        }
        int dash = key.lastIndexOf('-');
        if (dash < 0) return 0;
        for (JsonElement v : data.getAsJsonArray("videos")) {
            JsonObject o = v.getAsJsonObject();
            int episode = num(key.substring(dash + 1), 0);
            if (str(o, "did").equals(key.substring(0, dash)) && episode >= 1 && episode <= o.getAsJsonArray("episodes").size()) {
                return o.getAsJsonArray("episodes").get(episode - 1).getAsJsonObject().get("segments").getAsInt();
            }
        }
        return 0;
    }

    /** A page of the data's "pages" (the agreement, the share page) as a small HTML document. */
    private void page(HttpExchange ex, String name) throws IOException {
        JsonObject pages = data.getAsJsonObject("pages");
        if (!pages.has(name)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String title = esc(str(pages.getAsJsonObject(name), "title"));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + esc(str(pages.getAsJsonObject(name), "text")) + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // endregion
}
