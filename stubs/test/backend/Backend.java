/*
 * Every /fatbirdCloud/ request runs through the synchronized handle, so requests are served one at
 * a time against the in-memory maps. File paths are served from the folders, and infc/ paths go to
 * api, which checks the key header, branches on the path and answers through reply. A test reads
 * sent codes and uploads back through code and received.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the app's own backend ("fatbirdCloud", reached through Constants.reset), which can't be had
 * here. It serves the endpoints the app calls, keeps its data in memory and the files it is sent in
 * {@code <folder>/upload}, and answers in the envelope NetRequest parses: exactly {"recode":N,"result":...}.
 * News pages ({@code <folder>/news/<id>.html}, title from its {@code <title>}, picture {@code <id>.png}),
 * firmware files ({@code <folder>/firmware/<version>.<ext>}) and app builds
 * ({@code <folder>/version/<name>-<versionCode>.apk}) come from folders it is given. SMS and e-mail codes
 * can't be sent: each is kept and written to the log (standard out), where a test or a person reads it.
 * Run alone: {@code java -cp <test classes>:<gson> backend.Backend <port> <folder>}.
 */
public class Backend {

    /** Paths that need no key (the app's Constants.IgnoreKey), under fatbirdCloud/infc/. */
    static final List<String> NO_KEY = Arrays.asList("code/fatbird_smscodedown", "user/fatbird_smscodelogin",
            "user/fatbird_keylogin", "user/pwdlogin", "code/emailCode", "user/regemail", "user/changepwdemail");

    final HttpServer server;
    public final File dir;
    final File upload;
    final Gson gson = new Gson();
    /** How long an SMS or e-mail code stays good. */
    public long codeMillis = 10 * 60 * 1000L;

    /**
     * All of this state is held only in memory, so stopping the process loses users, keys, posts
     * and codes. Users, posts, replies and bindings all take their ids from the one nextId
     * counter.
     */
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    final Map<Long, String> passwords = new HashMap<>();
    final Map<String, Long> keys = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>(); // phone or e-mail -> {code, expiry millis}
    /** asker id + ":" + asked id -> 0 asked, 1 friends */
    final Map<String, Integer> friends = new LinkedHashMap<>();
    final List<JsonObject> posts = new ArrayList<>();
    final List<JsonObject> replies = new ArrayList<>();
    /** What the app uploaded, by endpoint (anitsnore/upanitsnore, order/apporder, ...), in order. */
    public final Map<String, List<JsonElement>> received = new LinkedHashMap<>();
    long nextId = 1;

    public Backend(int port, File dir) throws IOException {
        this.dir = dir;
        upload = new File(dir, "upload");
        upload.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/fatbirdCloud/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Backend b = new Backend(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("backend on " + b.baseUrl() + " with " + b.dir);
    }

    /** The value for Constants.reset: http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code sent to a phone number or e-mail address, as its log shows it. */
    public synchronized String code(String to) {
        String[] c = codes.get(to);
        return c == null ? null : c[0];
    }

    public synchronized List<JsonElement> received(String path) {
        List<JsonElement> l = received.get(path);
        return l == null ? new ArrayList<JsonElement>() : new ArrayList<JsonElement>(l);
    }

    /**
     * Because this is synchronized, two requests never touch the maps at once. A RuntimeException
     * becomes a 500 carrying its text; an IOException passes on to HttpServer.
     */
    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/fatbirdCloud/".length());
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("upload/")) {
                file(ex, new File(upload, path.substring(7)), "application/octet-stream");
            } else if (path.startsWith("news/") || path.startsWith("firmware/")) {
                file(ex, new File(dir, path), "application/octet-stream");
            } else if (path.equals("version/snoreCircle_version.xml")) {
                versionXml(ex);
            } else if (path.startsWith("version/")) {
                file(ex, new File(dir, path), "application/vnd.android.package-archive");
            } else if (path.startsWith("infc/news/view/")) {
                file(ex, new File(dir, "news/" + path.substring(15) + ".html"), "text/html; charset=utf-8");
            } else if (path.startsWith("infc/")) {
                api(ex, path.substring(5), body);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String path, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> p = new HashMap<>();
        byte[][] file = null; // {name, data}
        if (type != null && type.startsWith("multipart/form-data")) {
            file = multipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), p);
        // The key is checked before the switch, so an unknown path sent without a valid key gets
        // recode 0 rather than 404.
        Long me = keys.get(ex.getRequestHeaders().getFirst("key"));
        if (me == null && !NO_KEY.contains(path)) {
            reply(ex, 0, null); // a key no login issued
            return;
        }
        System.out.println("backend: " + path + " " + p + (file != null ? " file " + new String(file[0]) : ""));
        switch (path) {
            case "code/fatbird_smscodedown": {
                String phone = p.get("phone");
                // 3 bad number (the app shows 2 as an unregistered account)
                if (empty(phone) || !phone.matches("\\d{11}")) { reply(ex, 3, null); return; }
                newCode(phone);
                reply(ex, 1, null);
                return;
            }
            case "user/fatbird_smscodelogin": {
                String phone = p.get("phone"), code = p.get("smscode");
                if (empty(phone)) { reply(ex, 2, null); return; }
                if (empty(code)) { reply(ex, 5, null); return; }
                int check = checkCode(phone, code);
                if (check != 1) { reply(ex, check == 4 ? 4 : 3, null); return; }
                JsonObject u = find("phone", phone);
                int recode = 1;
                if (u == null) {
                    u = newUser();
                    u.addProperty("phone", phone);
                    u.addProperty("name", phone);
                    recode = 6;
                }
                reply(ex, recode, login(u));
                return;
            }
            case "code/emailCode": {
                String email = p.get("email");
                if (empty(email) || !email.contains("@")) { reply(ex, 3, null); return; }
                newCode(email);
                reply(ex, 1, null);
                return;
            }
            case "user/regemail": {
                String email = p.get("email"), pw = p.get("passWord");
                if (empty(email) || empty(pw)) { reply(ex, 2, null); return; }
                if (find("email", email) != null) { reply(ex, 6, null); return; } // 6 taken
                int check = checkCode(email, p.get("emailcode")); // 3 wrong (or empty), 4 expired
                if (check != 1) { reply(ex, check, null); return; }
                JsonObject u = newUser();
                u.addProperty("email", email);
                u.addProperty("name", email);
                passwords.put(u.get("id").getAsLong(), pw);
                reply(ex, 1, login(u));
                return;
            }
            case "user/changepwdemail": {
                String email = p.get("email"), code = p.get("emailcode"), pw = p.get("passWord");
                if (empty(email) || empty(pw)) { reply(ex, 2, null); return; }
                JsonObject u = find("email", email);
                if (u == null) { reply(ex, 7, null); return; } // 7 unknown user
                int check = checkCode(email, code); // 3 wrong (or empty), 4 expired
                if (check != 1) { reply(ex, check, null); return; }
                passwords.put(u.get("id").getAsLong(), pw);
                reply(ex, 1, null);
                return;
            }
            case "user/pwdlogin": {
                String name = p.get("loginName"), pw = p.get("passWord");
                JsonObject u = empty(name) ? null : find(name.contains("@") ? "email" : "phone", name);
                if (u == null) { reply(ex, 2, null); return; }
                if (pw == null || !pw.equals(passwords.get(u.get("id").getAsLong()))) { reply(ex, 3, null); return; }
                reply(ex, 1, login(u));
                return;
            }
            case "user/fatbird_keylogin": {
                Long id = keys.get(p.get("key"));
                if (id == null) { reply(ex, 2, null); return; }
                JsonObject u = users.get(id);
                u.addProperty("lastLoginDate", now());
                reply(ex, 1, open(u));
                return;
            }
            case "user/updatepwd": {
                if (!String.valueOf(p.get("passWord")).equals(passwords.get(me)) || empty(p.get("newpassWord"))) {
                    reply(ex, 2, null);
                    return;
                }
                passwords.put(me, p.get("newpassWord"));
                reply(ex, 1, null);
                return;
            }
            case "user/fatbir_updata_user": {
                JsonObject u = users.get(me);
                for (String k : new String[]{"phone", "nickname", "birthDate"}) {
                    if (p.get(k) != null) u.addProperty(k, p.get(k));
                }
                for (String k : new String[]{"age", "height", "weight", "gender"}) {
                    if (!empty(p.get(k))) u.addProperty(k, Double.valueOf(p.get(k)));
                }
                reply(ex, 1, null);
                return;
            }
            case "img/photo": {
                if (file == null) { reply(ex, 2, null); return; }
                String name = save(file);
                users.get(me).addProperty("photoUrl", name);
                reply(ex, 1, name);
                return;
            }
            case "img/upload":
            case "img/file": {
                if (file == null) { reply(ex, 2, null); return; }
                String name = save(file);
                keep(path, gson.toJsonTree(name));
                reply(ex, 1, name);
                return;
            }
            case "friends/sel": {
                JsonObject u = !empty(p.get("userid")) ? users.get(Long.valueOf(p.get("userid")))
                        : !empty(p.get("mobile")) ? find("phone", p.get("mobile"))
                        : !empty(p.get("email")) ? find("email", p.get("email")) : null;
                if (empty(p.get("userid")) && empty(p.get("mobile")) && empty(p.get("email"))) {
                    reply(ex, 3, null);
                } else if (u == null) {
                    reply(ex, 2, null);
                } else {
                    reply(ex, 1, brief(u));
                }
                return;
            }
            case "friends/ask": {
                Long f = id(p.get("fuserid"));
                if (f == null || f.equals(me)) { reply(ex, 3, null); return; }
                if (!users.containsKey(f)) { reply(ex, 2, null); return; }
                Integer mine = friends.get(me + ":" + f), theirs = friends.get(f + ":" + me);
                if (Integer.valueOf(1).equals(mine) || Integer.valueOf(1).equals(theirs)) {
                    reply(ex, 5, null);
                } else if (mine != null) {
                    reply(ex, 6, null);
                } else if (theirs != null) { // they asked first: now friends
                    friends.put(f + ":" + me, 1);
                    reply(ex, 4, null);
                } else {
                    friends.put(me + ":" + f, 0);
                    reply(ex, 1, null);
                }
                return;
            }
            case "friends/getfriends": {
                JsonArray a = new JsonArray();
                for (Map.Entry<String, Integer> e : friends.entrySet()) {
                    String[] ids = e.getKey().split(":");
                    long asker = Long.parseLong(ids[0]), asked = Long.parseLong(ids[1]);
                    if (asker != me && asked != me) continue;
                    JsonObject row = new JsonObject();
                    row.add("fuser", brief(users.get(asker == me ? asked : asker)));
                    // 1 friends, 2 asked by the other (to accept), 0 asked by me
                    row.addProperty("state", e.getValue() == 1 ? 1 : asked == me ? 2 : 0);
                    a.add(row);
                }
                reply(ex, 1, a);
                return;
            }
            case "friends/agree": {
                Long f = id(p.get("fuserid"));
                Integer asked = friends.get(f + ":" + me);
                if (asked == null) { reply(ex, 2, null); return; }
                if (asked == 1) { reply(ex, 3, null); return; }
                friends.put(f + ":" + me, 1);
                reply(ex, 1, null);
                return;
            }
            case "friends/dle": {
                Long f = id(p.get("fuserid"));
                boolean gone = friends.remove(f + ":" + me) != null | friends.remove(me + ":" + f) != null;
                reply(ex, gone ? 1 : 2, null);
                return;
            }
            case "posts/publish": {
                if (empty(p.get("title")) || empty(p.get("content"))) { reply(ex, 2, null); return; }
                JsonObject post = new JsonObject();
                post.addProperty("id", nextId++);
                post.addProperty("title", p.get("title"));
                post.addProperty("content", p.get("content"));
                post.addProperty("addDate", now());
                post.addProperty("replycount", 0);
                post.addProperty("goodcount", 0);
                post.addProperty("top", 0);
                post.addProperty("userid", me);
                JsonArray images = new JsonArray();
                if (!empty(p.get("imagespaths"))) {
                    for (String name : p.get("imagespaths").split(",")) {
                        JsonObject img = new JsonObject();
                        img.addProperty("path", name);
                        images.add(img);
                    }
                }
                post.add("postsImage", images);
                post.add("clicklike", new JsonArray());
                posts.add(0, post);
                reply(ex, 1, null);
                return;
            }
            case "posts/list":
            case "posts/userlist": {
                Long who = path.equals("posts/userlist") ? id(p.get("userid")) : null;
                int per = empty(p.get("numPerPage")) ? 20 : Integer.parseInt(p.get("numPerPage"));
                int page = empty(p.get("pageNum")) ? 1 : Integer.parseInt(p.get("pageNum"));
                JsonArray a = new JsonArray();
                // Only posts/list pages: page 2 with 20 per page skips 20 posts and stops at 20.
                // posts/userlist ignores both values and returns all of that user's posts.
                int skip = who == null ? (page - 1) * per : 0;
                for (JsonObject post : posts) {
                    if (who != null && post.get("userid").getAsLong() != who) continue;
                    if (skip-- > 0) continue;
                    if (who == null && a.size() == per) break;
                    JsonObject o = post.deepCopy();
                    o.remove("clicklike");
                    o.add("user", brief(users.get(post.get("userid").getAsLong())));
                    a.add(o);
                }
                reply(ex, 1, a);
                return;
            }
            case "posts/get": {
                JsonObject post = post(p.get("postsid"));
                if (post == null) { reply(ex, 2, null); return; }
                JsonObject o = post.deepCopy();
                o.add("user", brief(users.get(post.get("userid").getAsLong())));
                JsonArray likes = new JsonArray();
                for (JsonElement uid : post.getAsJsonArray("clicklike")) {
                    JsonObject like = new JsonObject();
                    like.add("user", brief(users.get(uid.getAsLong())));
                    likes.add(like);
                }
                o.add("clicklike", likes);
                reply(ex, 1, o);
                return;
            }
            case "posts/clicklike": {
                JsonObject post = post(p.get("postsid"));
                if (post == null) { reply(ex, 2, null); return; }
                JsonArray likes = post.getAsJsonArray("clicklike");
                // A second like from the same user is refused with 3, so goodcount always equals
                // the number of distinct likers.
                if (likes.contains(gson.toJsonTree(me))) { reply(ex, 3, null); return; }
                likes.add(me);
                post.addProperty("goodcount", likes.size());
                reply(ex, 1, null);
                return;
            }
            case "reply/reply": {
                if (empty(p.get("content"))) { reply(ex, 2, null); return; }
                JsonObject to = empty(p.get("replyid")) ? null : reply(id(p.get("replyid")));
                JsonObject post = to != null ? post(to.get("postsid").getAsString()) : post(p.get("postsid"));
                if (post == null) { reply(ex, 2, null); return; }
                JsonObject r = new JsonObject();
                r.addProperty("id", nextId++);
                r.addProperty("content", p.get("content"));
                r.addProperty("addDate", now());
                r.addProperty("goodcount", 0);
                r.addProperty("postsid", post.get("id").getAsLong());
                r.addProperty("userid", me);
                if (to != null) {
                    r.addProperty("replyid", to.has("replyid") ? to.get("replyid").getAsLong() : to.get("id").getAsLong());
                    r.addProperty("touserid", to.get("userid").getAsLong());
                }
                replies.add(r);
                post.addProperty("replycount", post.get("replycount").getAsInt() + 1);
                reply(ex, 1, show(r));
                return;
            }
            case "reply/replylist": {
                Long pid = id(p.get("postsid"));
                JsonArray a = new JsonArray();
                for (JsonObject r : replies) {
                    if (r.get("postsid").getAsLong() != pid || r.has("replyid")) continue;
                    JsonObject o = show(r);
                    JsonArray sub = new JsonArray();
                    for (JsonObject s : replies) {
                        if (s.has("replyid") && s.get("replyid").getAsLong() == r.get("id").getAsLong()) sub.add(show(s));
                    }
                    o.add("replys", sub);
                    a.add(o);
                }
                reply(ex, 1, a);
                return;
            }
            case "news/listnews": {
                JsonArray a = new JsonArray();
                File[] pages = new File(dir, "news").listFiles((d, n) -> n.endsWith(".html"));
                if (pages != null) {
                    Arrays.sort(pages);
                    for (File page : pages) {
                        String id = page.getName().replace(".html", "");
                        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
                        JsonObject n = new JsonObject();
                        n.addProperty("id", Long.valueOf(id));
                        int t = html.indexOf("<title>");
                        n.addProperty("title", t < 0 ? id : html.substring(t + 7, html.indexOf("</title>")));
                        n.addProperty("figure", baseUrl() + "fatbirdCloud/news/" + id + ".png");
                        n.addProperty("viewcount", 0);
                        a.add(n);
                    }
                }
                reply(ex, 1, a);
                return;
            }
            case "firmware/applyUpgraded": {
                String old = p.get("oldFmVersion");
                if (empty(old)) { reply(ex, 2, null); return; }
                File newest = null;
                File[] files = new File(dir, "firmware").listFiles();
                for (File f : files == null ? new File[0] : files) {
                    // Versions compare as their digits with the dots removed. For example,
                    // "2.6.1.zip" gives 261, which beats an old "2.6.0" at 260.
                    if (version(f.getName()) > version(old) && (newest == null || version(f.getName()) > version(newest.getName()))) {
                        newest = f;
                    }
                }
                if (newest == null) { reply(ex, 3, null); return; }
                JsonObject fw = new JsonObject();
                String name = newest.getName();
                fw.addProperty("firmwareVersion", name.substring(0, name.lastIndexOf('.')));
                fw.addProperty("fileUrl", baseUrl() + "fatbirdCloud/firmware/" + name);
                reply(ex, 1, fw);
                return;
            }
            case "binding/fatbird_binding": {
                if (empty(p.get("mac")) || empty(p.get("deviceid"))) { reply(ex, 2, null); return; }
                JsonObject b = gson.toJsonTree(p).getAsJsonObject();
                b.addProperty("id", nextId++);
                b.addProperty("userid", me);
                keep(path, b);
                JsonObject r = new JsonObject();
                r.add("id", b.get("id"));
                reply(ex, 1, r);
                return;
            }
            case "anitsnore/upanitsnore":
            case "recsnore/uprecsnore":
            case "recminute/uprecminute": {
                String field = path.startsWith("anitsnore") ? "snoreJson" : "recsnoreJson";
                JsonArray rows;
                try {
                    rows = JsonParser.parseString(p.get(field)).getAsJsonArray();
                } catch (RuntimeException e) {
                    reply(ex, 2, null);
                    return;
                }
                for (JsonElement row : rows) {
                    if (row.getAsJsonObject().size() == 0) { reply(ex, 2, null); return; } // a row with no values
                }
                for (JsonElement row : rows) keep(path, row);
                reply(ex, 1, null);
                return;
            }
            case "order/apporder": {
                if (empty(p.get("mobile")) || empty(p.get("address"))) { reply(ex, 2, null); return; }
                keep(path, gson.toJsonTree(p));
                reply(ex, 1, null);
                return;
            }
            case "loginlog/fatbird_loginlog":
            case "firmware/upgraded":
                keep(path, gson.toJsonTree(p));
                reply(ex, 1, null);
                return;
            default:
                send(ex, 404, "text/plain", new byte[0]);
        }
    }

    // ---- data ----

    private JsonObject newUser() {
        JsonObject u = new JsonObject();
        long id = nextId++;
        u.addProperty("id", id);
        u.addProperty("regDate", now());
        users.put(id, u);
        return u;
    }

    /** A new login key for the user; the old one stops working. */
    private JsonObject login(JsonObject u) {
        if (u.has("loginKey")) keys.remove(u.get("loginKey").getAsString());
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, u.get("id").getAsLong());
        u.addProperty("loginKey", key);
        u.addProperty("lastLoginDate", now());
        return open(u);
    }

    private JsonObject open(JsonObject u) {
        return u.deepCopy();
    }

    private JsonObject brief(JsonObject u) {
        JsonObject b = new JsonObject();
        for (String k : new String[]{"id", "nickname", "photoUrl"}) {
            if (u.has(k)) b.add(k, u.get(k));
        }
        return b;
    }

    private JsonObject find(String field, String value) {
        for (JsonObject u : users.values()) {
            if (u.has(field) && u.get(field).getAsString().equalsIgnoreCase(value)) return u;
        }
        return null;
    }

    private JsonObject post(String id) {
        for (JsonObject post : posts) {
            if (post.get("id").getAsString().equals(id)) return post;
        }
        return null;
    }

    private JsonObject reply(Long id) {
        for (JsonObject r : replies) {
            if (id != null && r.get("id").getAsLong() == id) return r;
        }
        return null;
    }

    private JsonObject show(JsonObject r) {
        JsonObject o = r.deepCopy();
        o.add("user", brief(users.get(r.get("userid").getAsLong())));
        if (r.has("touserid")) o.add("touser", brief(users.get(r.get("touserid").getAsLong())));
        return o;
    }

    private void newCode(String to) {
        // The code is zero-padded to six digits, so a draw of 42 is sent as "000042". A new
        // request for the same address replaces the earlier code.
        String code = String.format("%06d", new Random().nextInt(1000000));
        codes.put(to, new String[]{code, String.valueOf(System.currentTimeMillis() + codeMillis)});
        System.out.println("backend: code " + code + " for " + to);
    }

    /** 1 good (and used up), 3 wrong or never sent, 4 expired */
    private int checkCode(String to, String code) {
        String[] c = codes.get(to);
        // A wrong code or an expired one stays stored. Only a match within codeMillis removes it,
        // so each code works once.
        if (c == null || !c[0].equals(code)) return 3;
        if (System.currentTimeMillis() > Long.parseLong(c[1])) return 4;
        codes.remove(to);
        return 1;
    }

    private void keep(String path, JsonElement e) {
        if (!received.containsKey(path)) received.put(path, new ArrayList<JsonElement>());
        received.get(path).add(e);
    }

    private String save(byte[][] file) throws IOException {
        String name = UUID.randomUUID().toString().substring(0, 8) + "_" + new String(file[0], StandardCharsets.UTF_8);
        Files.write(new File(upload, name).toPath(), file[1]);
        return name;
    }

    private void versionXml(HttpExchange ex) throws IOException {
        File newest = null;
        File[] apks = new File(dir, "version").listFiles((d, n) -> n.endsWith(".apk"));
        for (File f : apks == null ? new File[0] : apks) {
            if (newest == null || apkCode(f) > apkCode(newest)) newest = f;
        }
        if (newest == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String name = newest.getName().substring(0, newest.getName().lastIndexOf('-'));
        String xml = "<update><versionCode>" + apkCode(newest) + "</versionCode><fileName>" + name
                + "</fileName><loadUrl>" + baseUrl() + "fatbirdCloud/version/" + newest.getName() + "</loadUrl></update>";
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static int apkCode(File apk) {
        String n = apk.getName();
        return Integer.parseInt(n.substring(n.lastIndexOf('-') + 1, n.length() - 4));
    }

    /** "2.6.0.zip" or "2.6.0" -> 260, as the app compares versions with the dots removed */
    private static int version(String s) {
        String digits = s.replaceAll("\\.[A-Za-z]\\w*$", "").replace(".", "");
        return digits.matches("\\d+") ? Integer.parseInt(digits) : 0;
    }

    private static Long id(String s) {
        try {
            return Long.valueOf(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- HTTP ----

    private void reply(HttpExchange ex, int recode, Object result) throws IOException {
        String json = "{\"recode\":" + recode + ",\"result\":" + gson.toJson(result) + "}";
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex, File f, String type) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, type, Files.readAllBytes(f.toPath()));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // HttpServer takes -1 to mean that no body follows, so empty answers carry no
        // Content-Length body.
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The part named fileName of a multipart body: {file name, data}, or null. */
    private static byte[][] multipart(byte[] body, String boundary) {
        // ISO-8859-1 maps each byte to one char and back unchanged, so binary file data survives
        // the string splitting.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"fileName\"")) continue;
            String h = part.substring(0, head);
            int fn = h.indexOf("filename=\"");
            String name = fn < 0 ? "file" : h.substring(fn + 10, h.indexOf('"', fn + 10));
            String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            return new byte[][]{name.getBytes(StandardCharsets.UTF_8), data.getBytes(StandardCharsets.ISO_8859_1)};
        }
        return null;
    }
}
