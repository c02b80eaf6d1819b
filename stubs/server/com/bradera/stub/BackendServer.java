/*
 * A small working stand-in for the app's backend (https://203.0.113.x:3000), which can't be had here.
 * It was written from the app's own calls alone: every endpoint takes the form fields the app sends
 * and answers ResultData JSON {code, msg, data} (code 0 is success) with the fields of the entity
 * class the caller parses. State lives in memory, seeded at start from /seed.json (stubs/server/seed.json),
 * and every change the app makes (registration, profile, collections, likes, comments, posts, feedback)
 * is applied for real. SMS codes are printed on the console instead of being sent.
 * Start: BackendServer.start(port) from tests, or main(port) from the command line (default 18080).
 */
package com.bradera.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests run on eight daemon threads through handle, which serves /upload/ files (drawing a
 * placeholder the first time a name found in the seed text is asked for) and otherwise merges
 * query, urlencoded or multipart fields into one map, then calls answer under the instance lock so
 * endpoints change the shared state one request at a time. answer turns the token header into a
 * user and gives code 401 on guarded paths without one; route dispatches by exact path. Fail
 * becomes {code, msg}, other exceptions code 500, all sent with HTTP status 200. Login codes from
 * smsSend work once.
 */
public class BackendServer {

    // ---- seed / state model (field names follow seed.json) ----
    private static class User {
        String mobile, name, addr, headUrl = "", sex = "1";
        int lv = 1, integral;
        List<String> collects = new ArrayList<>();   // cids, newest last
    }

    private static class Advert { String type, imageUrl; }

    private static class Brand { String name, url; }

    private static class Series { String name; List<Brand> brands = new ArrayList<>(); }

    private static class Merchant {
        String mid, name, logoUrl, addr, province;
        int browseNumber;
        List<Series> series = new ArrayList<>();
    }

    private static class Goods {
        String cid, mid, name, spec, iden, bargain = "1", series, brand, logoUrl, des;
        double price;
        int browseNumber;
        List<String> imageUrls;
    }

    private static class NewsItem { String did, title, logoUrl, content; }

    private static class NewsRow { List<NewsItem> list = new ArrayList<>(); }

    private static class Discredit {
        String did, title, logoUrl, createAt, name, headUrl, content;
        int browseNumber, giveNumber;
    }

    private static class Comment { String mobile, content, createAt; boolean looked; }

    private static class Post {
        String interactId, mobile, content, createAt;
        long seq;
        int giveNumber;
        List<String> imageUrls = new ArrayList<>();
        Set<String> givers = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    private static class Seed {
        List<User> users = new ArrayList<>();
        List<Advert> adverts = new ArrayList<>();
        List<Merchant> merchants = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<NewsRow> news = new ArrayList<>();
        List<Discredit> discredits = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
        Map<String, String> contact = new LinkedHashMap<>();
        Map<String, String> agreement = new LinkedHashMap<>();
    }

    /** Thrown by an endpoint to answer {code, msg}. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final Set<String> NEED_USER = new HashSet<>(Arrays.asList(
            "/user/info", "/user/update", "/commodity/collect", "/commodity/collect/remove",
            "/commodity/collect/list", "/interact/give", "/interact/remove", "/interact/comment/add",
            "/interact/comment/ids", "/interact/comment/look", "/interact/add"));

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Seed db;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();       // mobile -> valid code
    private final Map<String, String> printedCodes = new HashMap<>(); // mobile -> last printed code
    private final Map<String, String> tokens = new HashMap<>();      // token -> mobile
    private final Map<String, byte[]> uploads = new HashMap<>();     // file name -> bytes
    private final Set<String> seedImages = new HashSet<>();          // image names the seed refers to
    private final List<Map<String, String>> feedbacks = new ArrayList<>();
    private long postSeq;
    private HttpServer server;
    private ExecutorService pool;

    private BackendServer(Seed seed) {
        db = seed;
        for (User u : seed.users) users.put(u.mobile, u);
        for (Post p : seed.posts) p.seq = ++postSeq;
    }

    // ---- public API ----

    /** Starts a server on 127.0.0.1:port (0 picks a free port), seeded from /seed.json. */
    public static BackendServer start(int port) throws IOException {
        String text;
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json not on the class path");
            text = new String(readAll(in), StandardCharsets.UTF_8);
        }
        BackendServer s = new BackendServer(new Gson().fromJson(text, Seed.class));
        Matcher m = Pattern.compile("/upload/([\\w.]+)").matcher(text);
        while (m.find()) s.seedImages.add(m.group(1));
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newFixedThreadPool(8, run -> {
            Thread t = new Thread(run, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last code printed for that mobile (null if none was asked for). */
    public synchronized String lastSmsCode(String mobile) {
        return printedCodes.get(mobile);
    }

    /** Copies of the stored feedback entries (desc, type, contact, mobile), oldest first. */
    public synchronized List<Map<String, String>> feedbacks() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> f : feedbacks) out.add(new LinkedHashMap<>(f));
        return out;
    }

    /** The seed's pictures are plain placeholders: one solid circle on a colour of its own per name. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 240, 240);
        g.setColor(Color.WHITE);
        g.fillOval(60, 60, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    /** Pictures in HTML point at this server, not at the app's fixed base URL. */
    private String html(String content) {
        return content == null ? null : content.replace("src=\"/upload/", "src=\"" + baseUrl() + "/upload/");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        BackendServer s = start(port);
        System.out.println("Backend stand-in listening on " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/upload/")) {
                byte[] file;
                synchronized (this) {
                    String name = path.substring("/upload/".length());
                    file = uploads.get(name);
                    if (file == null && seedImages.contains(name)) {
                        file = placeholder(name);
                        uploads.put(name, file);
                    }
                }
                if (file == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
                return;
            }
            Map<String, String> f = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), f);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, List<byte[]>> files = new HashMap<>();
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, f, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), f);
            }
            Map<String, Object> answer;
            synchronized (this) {
                answer = answer(path, f, ex.getRequestHeaders().getFirst("token"), files);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Fail e) {
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(result(e.code, e.getMessage(), null)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", 500);
            m.put("msg", "服务器错误: " + e);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> f) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            f.put(k, v);
        }
    }

    /** Puts the text parts into f and the bytes of the file parts into files, by name and in order. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> f, Map<String, List<byte[]>> files) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) throw new Fail(1, "multipart 缺少 boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int h = indexOf(body, headEnd, start);
            if (h < 0 || h > next) break;
            String headers = new String(body, start, h - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // the CRLF before the delimiter
            byte[] content = Arrays.copyOfRange(body, h + 4, Math.max(h + 4, contentEnd));
            String name = headerParam(headers, "name"), fileName = headerParam(headers, "filename");
            if (fileName != null) {
                if (name != null) files.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
            } else if (name != null) {
                f.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) continue;
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- answers ----

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return result(0, "成功", data);
    }

    private static Map<String, Object> okMsg(String msg) {
        return result(0, msg, null);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int intOr(String s, int def) {
        try {
            return empty(s) ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> page(Map<String, String> f, List<?> all) {
        int pageNumber = Math.max(1, intOr(f.get("pageNumber"), 1));
        int pageSize = intOr(f.get("pageSize"), 20);
        if (pageSize < 1) pageSize = 20;
        int from = (int) Math.min((long) (pageNumber - 1) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        return obj("pageNumber", pageNumber, "total", all.size(), "rows", new ArrayList<>(all.subList(from, to)));
    }

    private Map<String, Object> answer(String path, Map<String, String> f, String token, Map<String, List<byte[]>> files) {
        String mobile = token == null ? null : tokens.get(token);
        User user = mobile == null ? null : users.get(mobile);
        if (user == null && (NEED_USER.contains(path) || (path.equals("/interact/list") && "2".equals(f.get("own"))))) {
            return result(401, "请先登录", null);
        }
        try {
            return route(path, f, user, files);
        } catch (Fail e) {
            return result(e.code, e.getMessage(), null);
        }
    }

    private Map<String, Object> route(String path, Map<String, String> f, User user, Map<String, List<byte[]>> files) {
        switch (path) {
            case "/sms/send": return smsSend(f);
            case "/user/register": return register(f);
            case "/user/login": return login(f);
            case "/user/info": return ok(userInfo(user));
            case "/user/update": return updateUser(f, user, files.get("headPic"));
            case "/advert/home/list": return adverts(f);
            case "/merchant/host/list": return hotMerchants(f);
            case "/commodity/host/list": return hotGoods(f);
            case "/news/list": return newsList(f);
            case "/news/info": return ok(obj("content", html(newsItem(f.get("did")).content)));
            case "/commodity/list": return goodsList(f, user);
            case "/commodity/info": return goodsInfo(f, user);
            case "/commodity/collect": return collect(f, user, true);
            case "/commodity/collect/remove": return collect(f, user, false);
            case "/commodity/collect/list": return collectList(f, user);
            case "/merchant/list": return merchantList(f);
            case "/merchant/info": return merchantInfo(f);
            case "/merchant/all": return merchantAll();
            case "/dishonesty/list": return dishonestyList(f);
            case "/dishonesty/info": return dishonestyInfo(f);
            case "/dishonesty/give": discredit(f.get("did")).giveNumber++; return okMsg("点赞成功");
            case "/interact/list": return interactList(f, user);
            case "/interact/give": return interactGive(f, user);
            case "/interact/remove": return interactRemove(f, user);
            case "/interact/comment/list": return commentList(f);
            case "/interact/comment/add": return commentAdd(f, user);
            case "/interact/comment/ids": return commentIds(user);
            case "/interact/comment/look": return commentLook(f, user);
            case "/interact/add": return interactAdd(f, user, files.get("images"));
            case "/feedback/add": return feedbackAdd(f, user);
            case "/contact/info": return ok(db.contact);
            case "/agreement/info": return ok(db.agreement);
            default: return result(404, "接口不存在: " + path, null);
        }
    }

    // ---- users ----

    private Map<String, Object> smsSend(Map<String, String> f) {
        String mobile = f.get("mobile"), type = f.get("type");
        if (empty(mobile)) throw new Fail(1, "请输入手机号");
        if ("1".equals(type) && users.containsKey(mobile)) throw new Fail(1, "该手机号已注册");
        if ("2".equals(type) && !users.containsKey(mobile)) throw new Fail(1151, "未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        printedCodes.put(mobile, code);
        System.out.println("[sms] " + mobile + " code " + code);
        return okMsg("验证码已发送");
    }

    private void checkCode(String mobile, String code) {
        if (empty(code) || !code.equals(codes.get(mobile))) throw new Fail(1, "验证码错误");
        codes.remove(mobile);
    }

    private Map<String, Object> register(Map<String, String> f) {
        String mobile = f.get("mobile");
        if (empty(mobile)) throw new Fail(1, "请输入手机号");
        if (users.containsKey(mobile)) throw new Fail(1, "该手机号已注册");
        if (empty(f.get("name"))) throw new Fail(1, "请输入姓名");
        checkCode(mobile, f.get("verCode"));
        User u = new User();
        u.mobile = mobile;
        u.name = f.get("name").trim();
        u.addr = f.get("addr") == null ? "" : f.get("addr");
        users.put(mobile, u);
        return okMsg("注册成功");
    }

    private Map<String, Object> login(Map<String, String> f) {
        String mobile = f.get("mobile");
        if (empty(mobile) || !users.containsKey(mobile)) throw new Fail(1151, "未注册");
        checkCode(mobile, f.get("verCode"));
        String token = UUID.randomUUID().toString();
        tokens.put(token, mobile);
        return ok(obj("token", token));
    }

    private Map<String, Object> userInfo(User u) {
        return obj("name", u.name, "addr", u.addr, "lv", u.lv, "mobile", u.mobile,
                "integral", u.integral, "headUrl", u.headUrl, "sex", u.sex);
    }

    /** Keeps an uploaded picture and returns the path it is served under. */
    private String store(byte[] file) {
        if (file.length == 0) throw new Fail(1, "上传的图片为空");
        String name = UUID.randomUUID() + ".jpg";
        uploads.put(name, file);
        return "/upload/" + name;
    }

    private Map<String, Object> updateUser(Map<String, String> f, User u, List<byte[]> headPic) {
        if (headPic != null) {
            u.headUrl = store(headPic.get(0));
            return result(0, "上传成功", obj("headUrl", u.headUrl));
        }
        String sex = f.get("sex");
        if (sex != null && !sex.equals("1") && !sex.equals("2")) throw new Fail(1, "性别取值错误");
        if (f.containsKey("name") && empty(f.get("name"))) throw new Fail(1, "姓名不能为空");
        if (f.get("name") != null) u.name = f.get("name").trim();
        if (f.get("addr") != null) u.addr = f.get("addr");
        if (sex != null) u.sex = sex;
        return result(0, "修改成功", obj("headUrl", u.headUrl));
    }

    // ---- home: adverts, hot lists, news ----

    private Map<String, Object> adverts(Map<String, String> f) {
        String type = f.get("type");
        List<Object> rows = new ArrayList<>();
        for (Advert a : db.adverts) {
            if (empty(type) ? empty(a.type) : type.trim().equals(a.type)) rows.add(obj("imageUrl", a.imageUrl));
        }
        return ok(rows);
    }

    private Map<String, Object> hotMerchants(Map<String, String> f) {
        List<Merchant> ms = new ArrayList<>(db.merchants);
        ms.sort((a, b) -> b.browseNumber - a.browseNumber);
        List<Object> rows = new ArrayList<>();
        for (Merchant m : ms.subList(0, Math.min(ms.size(), Math.max(0, intOr(f.get("number"), 10))))) {
            rows.add(obj("mid", m.mid, "name", m.name, "logoUrl", m.logoUrl));
        }
        return ok(rows);
    }

    private Map<String, Object> hotGoods(Map<String, String> f) {
        List<Goods> gs = new ArrayList<>(db.goods);
        gs.sort((a, b) -> b.browseNumber - a.browseNumber);
        List<Object> rows = new ArrayList<>();
        for (Goods g : gs.subList(0, Math.min(gs.size(), Math.max(0, intOr(f.get("number"), 10))))) {
            rows.add(obj("cid", g.cid, "name", g.name, "logoUrl", g.logoUrl));
        }
        return ok(rows);
    }

    private Map<String, Object> newsList(Map<String, String> f) {
        List<Object> rows = new ArrayList<>();
        for (NewsRow r : db.news) {
            List<Object> items = new ArrayList<>();
            for (NewsItem n : r.list) items.add(obj("title", n.title, "logoUrl", n.logoUrl, "did", n.did));
            rows.add(obj("list", items));
        }
        return ok(page(f, rows));
    }

    private NewsItem newsItem(String did) {
        for (NewsRow r : db.news) for (NewsItem n : r.list) if (n.did.equals(did)) return n;
        throw new Fail(1, "资讯不存在");
    }

    // ---- goods and merchants ----

    private Merchant merchant(String mid) {
        for (Merchant m : db.merchants) if (m.mid.equals(mid)) return m;
        return null;
    }

    private Goods goods(String cid) {
        for (Goods g : db.goods) if (g.cid.equals(cid)) return g;
        throw new Fail(1, "商品不存在");
    }

    private String merchantName(Goods g) {
        Merchant m = merchant(g.mid);
        return m == null ? "" : m.name;
    }

    private static String collected(User u, Goods g) {
        return u != null && u.collects.contains(g.cid) ? "2" : "1";
    }

    private Map<String, Object> goodsRow(Goods g, User u) {
        return obj("cid", g.cid, "name", g.name, "logoUrl", g.logoUrl, "price", price(g), "spec", g.spec,
                "merchantName", merchantName(g), "bargain", g.bargain, "iden", g.iden,
                "browseNumber", g.browseNumber, "collect", collected(u, g));
    }

    /** Whole prices go out as integers (2899), others as decimals (128.5). */
    private static Object price(Goods g) {
        return g.price == Math.rint(g.price) ? (Object) (long) g.price : (Object) g.price;
    }

    private boolean matches(Goods g, String keyword) {
        if (empty(keyword)) return true;
        String k = keyword.trim();
        return g.name.contains(k) || g.spec.contains(k) || g.iden.contains(k) || merchantName(g).contains(k);
    }

    private static boolean same(String filter, String value) {
        return empty(filter) || filter.trim().equals(value);
    }

    private Map<String, Object> goodsList(Map<String, String> f, User u) {
        List<Goods> gs = new ArrayList<>();
        for (Goods g : db.goods) {
            if (matches(g, f.get("keyword")) && same(f.get("bargain"), g.bargain) && same(f.get("mid"), g.mid)
                    && same(f.get("brand"), g.brand) && same(f.get("series"), g.series)) gs.add(g);
        }
        String key = f.get("sortKey");
        Comparator<Goods> c = null;
        if ("price".equals(key)) c = Comparator.comparingDouble(g -> g.price);
        if ("browseNumber".equals(key)) c = Comparator.comparingInt(g -> g.browseNumber);
        if (c != null) gs.sort("-1".equals(f.get("sort")) ? c.reversed() : c);
        List<Object> rows = new ArrayList<>();
        for (Goods g : gs) rows.add(goodsRow(g, u));
        return ok(page(f, rows));
    }

    private Map<String, Object> goodsInfo(Map<String, String> f, User u) {
        Goods g = goods(f.get("cid"));
        List<String> images = g.imageUrls != null ? g.imageUrls : Collections.singletonList(g.logoUrl);
        return ok(obj("cid", g.cid, "name", g.name, "merchantName", merchantName(g), "spec", g.spec, "iden", g.iden,
                "price", price(g), "des", html(g.des), "bargain", g.bargain, "collect", collected(u, g), "imageUrls", images));
    }

    private Map<String, Object> collect(Map<String, String> f, User u, boolean add) {
        Goods g = goods(f.get("cid"));
        if (add) {
            if (u.collects.contains(g.cid)) throw new Fail(1, "已收藏该商品");
            u.collects.add(g.cid);
            return okMsg("收藏成功");
        }
        if (!u.collects.remove(g.cid)) throw new Fail(1, "未收藏该商品");
        return okMsg("已取消收藏");
    }

    private Map<String, Object> collectList(Map<String, String> f, User u) {
        List<Object> rows = new ArrayList<>();
        for (int i = u.collects.size() - 1; i >= 0; i--) {
            Goods g = goods(u.collects.get(i));
            if (matches(g, f.get("keyword"))) rows.add(goodsRow(g, u));
        }
        return ok(page(f, rows));
    }

    private Map<String, Object> merchantList(Map<String, String> f) {
        String k = f.get("keyword");
        List<Object> rows = new ArrayList<>();
        for (Merchant m : db.merchants) {
            if (empty(k) || m.name.toLowerCase().contains(k.trim().toLowerCase())) {
                rows.add(obj("mid", m.mid, "name", m.name, "logoUrl", m.logoUrl, "addr", m.addr));
            }
        }
        return ok(page(f, rows));
    }

    private Map<String, Object> merchantInfo(Map<String, String> f) {
        Merchant m = merchant(f.get("mid"));
        if (m == null) throw new Fail(1, "厂家不存在");
        List<Object> series = new ArrayList<>();
        for (Series s : m.series) {
            List<Object> brands = new ArrayList<>();
            for (Brand b : s.brands) brands.add(obj("name", b.name, "url", b.url));
            series.add(obj("name", s.name, "brands", brands));
        }
        return ok(obj("mid", m.mid, "name", m.name, "logoUrl", m.logoUrl, "series", series));
    }

    private Map<String, Object> merchantAll() {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (Merchant m : db.merchants) {
            groups.computeIfAbsent(m.province, p -> new ArrayList<>()).add(obj("mid", m.mid, "name", m.name));
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : groups.entrySet()) data.add(obj("name", e.getKey(), "children", e.getValue()));
        return ok(data);
    }

    // ---- discredit ----

    private Discredit discredit(String did) {
        for (Discredit d : db.discredits) if (d.did.equals(did)) return d;
        throw new Fail(1, "失信信息不存在");
    }

    private Map<String, Object> dishonestyList(Map<String, String> f) {
        List<Object> rows = new ArrayList<>();
        for (Discredit d : db.discredits) rows.add(obj("did", d.did, "title", d.title, "logoUrl", d.logoUrl, "createAt", d.createAt));
        return ok(page(f, rows));
    }

    private Map<String, Object> dishonestyInfo(Map<String, String> f) {
        Discredit d = discredit(f.get("did"));
        d.browseNumber++;
        return ok(obj("did", d.did, "headUrl", d.headUrl, "name", d.name, "createAt", d.createAt, "title", d.title,
                "content", html(d.content), "browseNumber", String.valueOf(d.browseNumber), "giveNumber", String.valueOf(d.giveNumber)));
    }

    // ---- community ----

    private Post post(String id) {
        for (Post p : db.posts) if (p.interactId.equals(id)) return p;
        throw new Fail(1, "动态不存在");
    }

    private Map<String, Object> person(String mobile, Object... more) {
        User a = users.get(mobile);
        Map<String, Object> m = obj("name", a == null ? "" : a.name, "headUrl", a == null ? "" : a.headUrl);
        m.putAll(obj(more));
        return m;
    }

    private Map<String, Object> interactList(Map<String, String> f, User u) {
        List<Post> ps = new ArrayList<>();
        for (Post p : db.posts) if (!"2".equals(f.get("own")) || p.mobile.equals(u.mobile)) ps.add(p);
        ps.sort((a, b) -> {
            int c = b.createAt.compareTo(a.createAt);
            return c != 0 ? c : Long.compare(b.seq, a.seq);
        });
        List<Object> rows = new ArrayList<>();
        for (Post p : ps) {
            boolean own = u != null && p.mobile.equals(u.mobile);
            rows.add(person(p.mobile, "interactId", p.interactId, "content", p.content, "createAt", p.createAt,
                    "imageUrls", p.imageUrls, "giveNumber", p.giveNumber, "commentNumber", p.comments.size(),
                    "isUser", own ? 2 : 1, "giveState", u != null && p.givers.contains(u.mobile) ? "2" : "1"));
        }
        return ok(page(f, rows));
    }

    private Map<String, Object> interactGive(Map<String, String> f, User u) {
        Post p = post(f.get("interactId"));
        if (!p.givers.add(u.mobile)) throw new Fail(1, "您已经点过赞了");
        p.giveNumber++;
        return okMsg("点赞成功");
    }

    private Map<String, Object> interactRemove(Map<String, String> f, User u) {
        Post p = post(f.get("did"));
        if (!p.mobile.equals(u.mobile)) throw new Fail(1, "只能删除自己的动态");
        db.posts.remove(p);
        return okMsg("删除成功");
    }

    private Map<String, Object> commentList(Map<String, String> f) {
        Post p = post(f.get("interactId"));
        List<Object> rows = new ArrayList<>();
        for (Comment c : p.comments) {
            rows.add(person(c.mobile, "interactId", p.interactId, "content", c.content, "createAt", c.createAt));
        }
        return ok(rows);
    }

    private Map<String, Object> commentAdd(Map<String, String> f, User u) {
        Post p = post(f.get("interactId"));
        if (empty(f.get("content"))) throw new Fail(1, "请输入评论内容");
        Comment c = new Comment();
        c.mobile = u.mobile;
        c.content = f.get("content").trim();
        c.createAt = now();
        c.looked = p.mobile.equals(u.mobile);
        p.comments.add(c);
        return okMsg("评论成功");
    }

    private Map<String, Object> commentIds(User u) {
        List<String> ids = new ArrayList<>();
        for (Post p : db.posts) {
            if (!p.mobile.equals(u.mobile)) continue;
            for (Comment c : p.comments) {
                if (!c.looked && !c.mobile.equals(u.mobile)) {
                    ids.add(p.interactId);
                    break;
                }
            }
        }
        return ok(obj("ids", ids));
    }

    private Map<String, Object> commentLook(Map<String, String> f, User u) {
        Post p = post(f.get("interactId"));
        if (p.mobile.equals(u.mobile)) for (Comment c : p.comments) c.looked = true;
        return okMsg("成功");
    }

    private Map<String, Object> interactAdd(Map<String, String> f, User u, List<byte[]> images) {
        if (empty(f.get("content"))) throw new Fail(1, "请输入内容");
        Post p = new Post();
        if (images != null) {
            for (byte[] image : images) p.imageUrls.add(store(image));
        }
        p.interactId = "i" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        p.mobile = u.mobile;
        p.content = f.get("content").trim();
        p.createAt = now();
        p.seq = ++postSeq;
        db.posts.add(p);
        return okMsg("发布成功");
    }

    private Map<String, Object> feedbackAdd(Map<String, String> f, User u) {
        if (empty(f.get("desc"))) throw new Fail(1, "请输入反馈内容");
        Map<String, String> fb = new LinkedHashMap<>();
        fb.put("desc", f.get("desc").trim());
        fb.put("type", f.get("type"));
        fb.put("contact", f.get("contact"));
        fb.put("mobile", u == null ? null : u.mobile);
        feedbacks.add(fb);
        return okMsg("提交成功");
    }
}
