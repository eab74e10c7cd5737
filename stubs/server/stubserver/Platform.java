package stubserver;

import static stubserver.StubServer.JSON;
import static stubserver.StubServer.copy;
import static stubserver.StubServer.list;
import static stubserver.StubServer.asMap;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.map;
import static stubserver.StubServer.str;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;

/**
 * Part of the platform server's stand-in: accounts, rooms and files, with domain.xml, the
 * proxy.jsp actions, /tcUpload and the download of stored files.
 */
final class Platform {
    /** Room keys the server keeps to itself. */
    static final Set<String> PRIVATE = Set.of("roomPassword", "admins", "groups");
    /** userType, roomAdmin and visitor of each identity (3: a room's own admin). */
    static final Map<String, String[]> ROLES = Map.of("1", new String[]{"isUser", "0", "1"}, "2", new String[]{"isUser", "0", "0"},
            "3", new String[]{"isUser", "1", "0"}, "4", new String[]{"isServer", "1", "0"}, "5", new String[]{"isAdmin", "1", "0"});
    static final Pattern PAGE = Pattern.compile("(/files/.+)_(\\d+)\\.png");
    static final Pattern PDF_PAGE = Pattern.compile("/Type\\s*/Page(?!s)");
    final File seedFile, www;
    Map<String, Object> domain, config;
    List<Object> swhy;
    /** Accounts and visitors, by user id. */
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> rooms = new LinkedHashMap<>();
    /** A room's file records. */
    final Map<String, List<Object>> files = new HashMap<>();
    /** Stored bytes by path. */
    final Map<String, byte[]> store = new HashMap<>();
    /** Page count of a converted document, by its path without the extension. */
    final Map<String, Integer> pages = new HashMap<>();
    /** A user's last conversion, as checkUploadStatus answers it. */
    final Map<String, Map<String, Object>> conversions = new HashMap<>();
    /** The review topic whose file a user last had converted (downloadYtwj saves the result without naming it). */
    final Map<String, String> converting = new HashMap<>();
    /** What the save actions (chat, votes, roll calls, feedback...) were given. */
    final List<Object> records = new ArrayList<>();
    String loaded;
    int seq = 100;

    Platform(File seed) throws IOException {
        seedFile = seed;
        www = new File(seed.getParentFile(), "www");
        load(null);
    }

    void load(Map<String, Object> overlay) throws IOException {
        Map<String, Object> seed = asMap(JSON.readValue(seedFile, Object.class));
        merge(seed, overlay);
        domain = asMap(seed.get("domain"));
        config = asMap(seed.get("config"));
        swhy = list(seed.get("swhy"));
        users.clear();
        rooms.clear();
        files.clear();
        store.clear();
        pages.clear();
        conversions.clear();
        converting.clear();
        records.clear();
        for (Object a : list(seed.get("accounts"))) users.put(str(asMap(a), "id"), asMap(a));
        for (Object r : list(seed.get("rooms"))) {
            rooms.put(str(asMap(r), "id"), asMap(r));
            files.put(str(asMap(r), "id"), new ArrayList<>());
        }
        loaded = now();
    }

    /** Merges maps key by key and lists item by item on their "id". */
    static void merge(Map<String, Object> into, Map<String, Object> from) {
        if (from == null) return;
        from.forEach((k, v) -> {
            Object old = into.get(k);
            if (asMap(old) != null && asMap(v) != null) {
                merge(asMap(old), asMap(v));
            } else if (old instanceof List && v instanceof List) {
                for (Object item : list(v)) {
                    Map<String, Object> same = find(list(old), str(asMap(item), "id"));
                    if (same != null) merge(same, asMap(item));
                    else list(old).add(item);
                }
            } else {
                into.put(k, v);
            }
        });
    }

    static Map<String, Object> find(List<Object> items, String id) {
        for (Object o : items) {
            if (asMap(o) != null && id.equals(str(asMap(o), "id"))) return asMap(o);
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    StubServer.Reply domainXml(String host) {
        int colon = host.lastIndexOf(':');
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><site>");
        tag(x, "httpRoot", colon < 0 ? host : host.substring(0, colon));
        tag(x, "httpPort", colon < 0 ? "443" : host.substring(colon + 1));
        asMap(domain.get("site")).forEach((k, v) -> tag(x, k, v));
        x.append("</site><apk>");
        asMap(domain.get("apk")).forEach((k, v) -> tag(x, k, v));
        return StubServer.Reply.text(x.append("</apk></root>\n").toString(), "text/xml");
    }

    static void tag(StringBuilder x, String name, Object value) {
        String v = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        x.append('<').append(name).append('>').append(v).append("</").append(name).append('>');
    }

    /** proxy.jsp: the action's JSON, wrapped as JSONP when a callback is given. */
    StubServer.Reply proxy(Map<String, String> p, String base) throws IOException {
        Map<String, Object> r = action(p.getOrDefault("action", "").trim(), p, base);
        String body = r == null ? "{}" : StubServer.json(r);
        String callback = p.getOrDefault("callback", "");
        return StubServer.Reply.text(callback.isEmpty() ? body : callback + "(" + body + ")", "application/json");
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("result", "Success", "resultInfo", "");
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> fail(String info) {
        return map("result", "Fail", "resultInfo", info);
    }

    Map<String, Object> action(String action, Map<String, String> p, String base) throws IOException {
        String roomID = p.getOrDefault("roomID", "");
        Map<String, Object> room = rooms.get(roomID);
        Map<String, Object> user = auth(p);
        switch (action) {
            case "configData": {
                Map<String, Object> r = map("result", "Success");
                config.forEach((k, v) -> r.put(k, String.valueOf(v).startsWith("/") ? base + v : v));
                return r;
            }
            case "roomInfo": {
                String why = refusal(room, p.get("visitorFlag"));
                return why != null ? fail(why) : ok("room", pub(room));
            }
            case "login": {
                String why = refusal(room, p.get("visitorFlag"));
                if (why != null) return fail(why);
                Map<String, Object> u;
                if ("1".equals(p.get("visitorFlag"))) {
                    String id = "" + ++seq;
                    String name = p.getOrDefault("account", "");
                    u = map("id", id, "account", "", "password", "", "name", name.isEmpty() ? "Visitor" + id : name,
                            "headImg", "", "identity", "1");
                    users.put(id, u);
                } else {
                    u = account(p.getOrDefault("account", ""));
                    if (u == null || !str(u, "password").equals(p.getOrDefault("password", ""))) {
                        return fail("Wrong account or password");
                    }
                }
                Map<String, Object> out = copy(u);
                out.remove("mvs");
                if ("2".equals(str(u, "identity")) && admin(u, room)) out.put("identity", "3");
                String[] type = ROLES.getOrDefault(str(out, "identity"), ROLES.get("3"));
                out.putAll(map("userType", type[0], "roomAdmin", type[1], "visitor", type[2]));
                return ok("user", out);
            }
            case "checkRoomPassword":
                if (room == null) return fail("The room does not exist");
                return str(room, "roomPassword").equals(p.get("roomPassword")) ? ok() : fail("Wrong room password");
            case "editPassword": {
                Map<String, Object> u = users.get(p.get("userID"));
                if (u == null || !str(u, "password").equals(p.get("oldPWD"))) return fail("The old password is wrong");
                u.put("password", p.getOrDefault("newPWD", ""));
                return ok("password", u.get("password"), "resultInfo", "Password changed");
            }
            case "editNickname": {
                Map<String, Object> op = users.get(p.get("operatorID"));
                Map<String, Object> target = users.get(p.get("userID"));
                if (op == null || !str(op, "password").equals(p.get("operatorPWD"))) return fail("Wrong account or password");
                if (target == null) return fail("The user does not exist");
                if (op != target && !admin(op, room)) return fail("No permission");
                target.put("name", p.getOrDefault("nickname", ""));
                return ok();
            }
            case "editHeadImg": {
                Map<String, Object> u = users.get(p.get("userID"));
                byte[] img = base64(p.get("imgData"));
                if (u == null || img == null) return fail("Bad image");
                u.put("headImg", base + save("head" + u.get("id") + ".png", img));
                return ok("headImg", u.get("headImg"));
            }
            case "tccrop": {
                byte[] img = base64(URLDecoder.decode(p.getOrDefault("imgData", ""), StandardCharsets.UTF_8));
                if (img == null) return fail("Bad image");
                String path = save(p.getOrDefault("fileName", "wb.png"), img);
                return ok("fileSize", img.length, "fileUrl", base + path);
            }
            case "getMvs":
                return users.containsKey(p.get("userID")) ? ok("mvs", str(users.get(p.get("userID")), "mvs")) : fail("The user does not exist");
            case "editMvs":
                if (!users.containsKey(p.get("userID"))) return fail("The user does not exist");
                users.get(p.get("userID")).put("mvs", p.getOrDefault("mvs", ""));
                return ok();
            case "editRoom":
            case "getRoomPassword": {
                if (user == null) return fail("Wrong account or password");
                if (room == null) return fail("The room does not exist");
                if (!admin(user, room)) return fail("No permission");
                if ("getRoomPassword".equals(action)) return ok("roomPassword", str(room, "roomPassword"));
                String type = p.getOrDefault("editType", ""), data = p.getOrDefault("editData", "");
                if ("name".equals(type)) {
                    room.put("roomName", data);
                } else if ("roomPassword".equals(type)) {
                    room.put("roomPassword", data);
                    room.put("roomPwd", data.isEmpty() ? "0" : "1");
                } else if (!type.isEmpty()) {
                    room.put(type, data);
                }
                return ok("resultInfo", "Saved");
            }
            case "listRoom": {
                List<Object> list = new ArrayList<>();
                rooms.forEach((id, r) -> {
                    if (!"1".equals(str(r, "state"))) list.add(map("id", StubServer.num(id), "name", str(r, "roomName")));
                });
                return ok("roomList", list);
            }
            case "listUploadFile":
                return room == null ? fail("The room does not exist") : ok("fileList", files.get(roomID));
            case "saveUploadFile": {
                if (user == null) return fail("Wrong account or password");
                if (room == null) return fail("The room does not exist");
                String id = "" + ++seq;
                files.get(roomID).add(map("id", id, "fileName", p.get("fileName"), "fileType", p.get("fileType"),
                        "fileSize", p.get("fileSize"), "url", p.get("url"), "count", p.getOrDefault("count", "1"),
                        "publicFile", p.getOrDefault("publicFile", "0"), "userID", p.get("userID")));
                return ok("id", id);
            }
            case "deleteUploadFile":
            case "editFileName":
            case "makeUploadFile": {
                Map<String, Object> f = room == null ? null : find(files.get(roomID), p.getOrDefault("id", ""));
                if (user == null) return fail("Wrong account or password");
                if (f == null) return fail("The file does not exist");
                if (!str(f, "userID").equals(str(user, "id")) && !admin(user, room)) return fail("No permission");
                if ("deleteUploadFile".equals(action)) files.get(roomID).remove(f);
                else if ("editFileName".equals(action)) f.put("fileName", p.getOrDefault("fileName", ""));
                else f.put("publicFile", p.getOrDefault("publicFile", "0"));
                return ok();
            }
            case "saveRollcallInfo":
                records.add(copy(p));
                return ok("id", "" + ++seq);
            case "vote":
            case "saveVoteInfo":
            case "saveRollcallLog":
            case "rollcall":
            case "saveChat":
            case "saveFeedback":
                records.add(copy(p));
                return ok();
            case "swhy":
                return ok("swhy", map("code", "200", "message", "", "data", swhy));
            case "seeFile": {
                Map<String, Object> topic = topic(p.get("ytID"));
                if (topic == null) return fail("The topic does not exist");
                return topic.get("f") == null ? null : ok("f", topic.get("f"));
            }
            case "downloadYtwj": {
                Map<String, Object> topic = topic(p.getOrDefault("ytID", converting.get(p.get("userID"))));
                if (topic == null) return fail("The topic does not exist");
                if (p.containsKey("url")) {
                    topic.put("f", map("fileType", p.get("fileType"), "count", StubServer.num(p.get("count")),
                            "url", p.get("url"), "fileName", p.get("fileName"), "fileSize", p.get("fileSize")));
                    return ok();
                }
                converting.put(p.get("userID"), p.get("ytID"));
                File source = new File(www, str(topic, "file"));
                if (!source.isFile()) return fail("The topic has no file");
                byte[] b = Files.readAllBytes(source.toPath());
                convert(p.get("userID"), save(source.getName(), b), source.getName(), b);
                return ok();
            }
            case "saveSWHLog": {
                Map<String, Object> topic = topic(p.get("id"));
                if (topic == null) return fail("The topic does not exist");
                Map<String, Object> log = obj(topic, "swhLog");
                for (String k : new String[]{"id", "startTime", "endTime", "hostName", "attendName", "reportName", "issue", "location"}) {
                    if (p.containsKey(k)) log.put(k, p.get(k));
                }
                topic.put("swhLog", log);
                return ok("swhLog", log);
            }
            default:
                return fail("Unknown action");
        }
    }

    /** Why a room can't be entered, or null. */
    static String refusal(Map<String, Object> room, String visitorFlag) {
        if (room == null) return "The room does not exist";
        if ("1".equals(str(room, "state"))) return "The room has been dissolved";
        if ("1".equals(visitorFlag) && !"1".equals(str(room, "visitor"))) return "This room does not allow visitors";
        return null;
    }

    /** The room as clients see it. */
    static Map<String, Object> pub(Map<String, Object> room) {
        Map<String, Object> r = copy(room);
        r.keySet().removeAll(PRIVATE);
        return r;
    }

    Map<String, Object> account(String account) {
        for (Map<String, Object> u : users.values()) {
            if (!account.isEmpty() && account.equals(str(u, "account"))) return u;
        }
        return null;
    }

    /** The user whose userID and password the request carries. */
    Map<String, Object> auth(Map<String, String> p) {
        Map<String, Object> u = users.get(p.get("userID"));
        return u != null && str(u, "password").equals(p.getOrDefault("password", "")) ? u : null;
    }

    /** isServer (4) and isAdmin (5) accounts, and the room's own owner and admins. */
    static boolean admin(Map<String, Object> user, Map<String, Object> room) {
        String identity = str(user, "identity");
        return "4".equals(identity) || "5".equals(identity)
                || room != null && list(room.get("admins")).contains(str(user, "account"));
    }

    Map<String, Object> topic(String ytID) {
        for (Object meeting : swhy) {
            for (Object topic : list(asMap(meeting).get("ytxx"))) {
                if (str(asMap(topic), "ytId").equals(ytID)) return asMap(topic);
            }
        }
        return null;
    }

    static byte[] base64(String data) {
        if (data == null || data.isEmpty()) return null;
        try {
            return Base64.getMimeDecoder().decode(data.startsWith("data:") ? data.substring(data.indexOf(',') + 1) : data);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Stores bytes under a new path /files/<n>/<name> and returns the path. */
    String save(String name, byte[] b) {
        String path = "/files/" + ++seq + "/" + (name == null || name.isEmpty() ? "file" : name.replaceAll("[\\\\/:*?\"<>|&#%+=\\s]", "_"));
        store.put(path, b);
        return path;
    }

    /** Converts a stored document to pages: one per PDF page, else one; each page shows as a placeholder image. */
    void convert(String userID, String path, String name, byte[] b) {
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        int n = 0;
        if ("pdf".equals(type)) {
            Matcher m = PDF_PAGE.matcher(new String(b, StandardCharsets.ISO_8859_1));
            while (m.find()) n++;
        }
        n = Math.max(n, 1);
        int end = path.lastIndexOf('.');
        pages.put(end > path.lastIndexOf('/') ? path.substring(0, end) : path, n);
        conversions.put(userID, map("totalPage", n, "count", n, "curPage", n, "fileSize", b.length, "fileType", type,
                "url", path.substring(1), "fileName", name));
    }

    /**
     * /tcUpload: stores the multipart file (and converts it when asked) and answers
     * result=...&fileSize=...&url=files/... (relative: the app puts the upload root before it).
     */
    StubServer.Reply upload(FullHttpRequest req, Map<String, String> q) throws IOException {
        HttpPostRequestDecoder d = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), req);
        try {
            for (InterfaceHttpData h : d.getBodyHttpDatas()) {
                // Only the first file part is stored and answered; further files and the form's
                // other fields are not read.
                if (h instanceof FileUpload) {
                    FileUpload f = (FileUpload) h;
                    byte[] b = f.get();
                    String path = save(f.getFilename(), b);
                    if ("1".equals(q.get("conver"))) convert(q.get("userID"), path, f.getFilename(), b);
                    return StubServer.Reply.text("result=Success&fileSize=" + b.length + "&url=" + path.substring(1), "text/plain");
                }
            }
        } finally {
            d.destroy();
        }
        return StubServer.Reply.text("result=Fail", "text/plain");
    }

    StubServer.Reply uploadStatus(Map<String, String> q) {
        Map<String, Object> c = conversions.get(q.get("userID"));
        return StubServer.Reply.json(c == null ? map("totalPage", 0, "count", 0) : c);
    }

    /** Stored files, the pages of converted documents, and the static files under stubs/data/www. */
    StubServer.Reply file(String path) throws IOException {
        byte[] b = store.get(path);
        String name = path;
        if (b == null) {
            Matcher m = PAGE.matcher(path);
            if (m.matches() && pages.getOrDefault(m.group(1), 0) >= Integer.parseInt(m.group(2))) name = "/page.png";
            else if (path.matches("/face/face\\(\\d+\\)\\.png")) name = "/face.png";
            File f = new File(www, name);
            if (!name.contains("..") && f.isFile()) b = Files.readAllBytes(f.toPath());
        }
        if (b == null) return StubServer.Reply.status(404);
        String type = URLConnection.guessContentTypeFromName(name);
        return new StubServer.Reply(200, type == null ? "application/octet-stream" : type, b);
    }
}
