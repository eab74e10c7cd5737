/*
 * Keeps every conference's streams, participants, subscriptions and call records in memory maps.
 * Socket events run under StubServer.LOCK, and any event but login is answered 401 until the
 * socket has logged in. A socket logs in with a token that create and token made; login removes
 * the token, so it works once. Later events find their conference and participant through confOf
 * and partOf. Stream changes reach the other sockets as "stream" events, and any change to the mix
 * list lays out the common stream again.
 */
package stubserver;

import static stubserver.StubServer.LOCK;
import static stubserver.StubServer.list;
import static stubserver.StubServer.asMap;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.map;
import static stubserver.StubServer.parse;
import static stubserver.StubServer.platform;
import static stubserver.StubServer.str;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the media server: /createToken/, the /rooms/... REST and the conference signalling
 * of the app's SDK over socket.io. Streams, subscriptions, recordings and calls are records; no
 * media flows. Each conference room has a mixed stream "<id>-common" whose layout is a grid of the
 * streams in its "common" view.
 */
final class Media {
    static final SecureRandom RANDOM = new SecureRandom();

    static final class Conf {
        final String id, roomID;
        final Map<String, Map<String, Object>> streams = new LinkedHashMap<>();
        /** Participant id to its socket. */
        final Map<String, UUID> parts = new LinkedHashMap<>();
        /** Streams in the mix, in region order. */
        final List<String> mix = new ArrayList<>();
        final Map<String, Map<String, Object>> recordings = new HashMap<>(), outs = new HashMap<>(), calls = new HashMap<>();
        Object sip;

        Conf(String id, String roomID) {
            this.id = id;
            this.roomID = roomID;
        }
    }

    final Map<String, Conf> confs = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    /** A signalling socket's conference and participant id. */
    final Map<UUID, Conf> confOf = new HashMap<>();
    final Map<UUID, String> partOf = new HashMap<>();
    /** Subscription id to stream id. */
    final Map<String, String> subs = new HashMap<>();
    SocketIOServer io;

    static String id() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Integer.toHexString(RANDOM.nextInt(0x100000));
    }

    void clear() {
        confs.clear();
        tokens.clear();
        confOf.clear();
        partOf.clear();
        subs.clear();
    }

    /** A new conference room for a platform room; answers its id. */
    String create(String roomID) {
        Conf c = new Conf(id(), roomID);
        Map<String, Object> audio = map("status", "active"), video = map("status", "active");
        c.streams.put(c.id + "-common", map("id", c.id + "-common", "type", "mixed", "media", map("audio", audio, "video", video),
                "info", map("owner", "", "attributes", map(), "origin", "", "layout", new ArrayList<>(), "inViews", new ArrayList<>())));
        confs.put(c.id, c);
        return c.id;
    }

    StubServer.Reply token(Map<String, Object> body, String host) {
        Conf c = confs.get(str(body, "room"));
        if (c == null) return StubServer.Reply.status(404);
        String tokenId = id();
        tokens.put(tokenId, c.id);
        String token = StubServer.json(map("tokenId", tokenId, "host", host, "secure", true, "room", c.id, "role", str(body, "role")));
        return StubServer.Reply.text(Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)), "text/plain");
    }

    interface Handler {
        Object handle(SocketIOClient client, Conf conf, String part, Map<String, Object> data);
    }

    void on(String event, Handler h) {
        io.addEventListener(event, Object.class, (client, data, ack) -> {
            Object answer;
            synchronized (LOCK) {
                Conf c = confOf.get(client.getSessionId());
                answer = c == null && !"login".equals(event) ? no(401, "Not logged in")
                        : h.handle(client, c, partOf.get(client.getSessionId()), asMap(data) == null ? map() : asMap(data));
            }
            if (ack.isAckRequested()) ack.sendAckData(answer);
        });
    }

    static Map<String, Object> yes(Object... kv) {
        Map<String, Object> m = map("ok", true);
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> no(int code, String message) {
        return map("ok", false, "code", code, "message", message);
    }

    void register(SocketIOServer io) {
        this.io = io;
        on("login", (client, c, part, d) -> login(client, d));
        on("publish", (client, c, part, d) -> {
            Map<String, Object> media = obj(d, "media"), tracks = map();
            for (String kind : new String[]{"audio", "video"}) {
                if (Boolean.TRUE.equals(media.get(kind))) tracks.put(kind, map("status", "active"));
            }
            String id = id();
            add(c, map("id", id, "type", "forward", "media", tracks,
                    "info", map("owner", part, "attributes", obj(d, "attributes"), "origin", part, "inViews", new ArrayList<>())), null);
            return yes("id", id);
        });
        on("unpublish", (client, c, part, d) -> {
            Map<String, Object> s = c.streams.get(str(d, "id"));
            if (s == null || !part.equals(str(asMap(s.get("info")), "owner"))) return no(404, "Stream not found");
            remove(c, str(d, "id"));
            return yes();
        });
        on("stream-control", (client, c, part, d) -> {
            String id = str(d, "id"), kind = str(d, "data");
            Map<String, Object> s = c.streams.get(id);
            // A subscription id answers success here but pauses or resumes nothing, since a
            // subscription keeps only its stream id.
            if (s == null) return subs.containsKey(id) ? yes() : no(404, "Stream not found");
            Map<String, Object> track = asMap(obj(s, "media").get(kind));
            if (track == null) return no(400, "No " + kind + " track");
            track.put("status", "pause".equals(str(d, "operation")) ? "inactive" : "active");
            event(c, part, "stream", map("id", id, "status", "update", "data", map("field", kind + ".status", "value", track.get("status"))));
            return yes();
        });
        on("subscribe", (client, c, part, d) -> {
            String from = str(obj(obj(d, "media"), "video"), "from");
            if (from.isEmpty()) from = str(obj(obj(d, "media"), "audio"), "from");
            if (!c.streams.containsKey(from)) return no(404, "Stream not found");
            String id = id();
            subs.put(id, from);
            return yes("id", id);
        });
        on("unsubscribe", (client, c, part, d) -> subs.remove(str(d, "id")) == null ? no(404, "Subscription not found") : yes());
        on("text", (client, c, part, d) -> {
            String to = str(d, "to");
            Map<String, Object> text = map("from", part, "to", to.isEmpty() ? "all" : to, "message", str(d, "message"));
            if ("all".equals(text.get("to"))) event(c, part, "text", text);
            else if (c.parts.containsKey(to)) send(c.parts.get(to), "text", text);
            else return no(404, "Participant not found");
            return yes();
        });
        on("logout", (client, c, part, d) -> {
            leave(client);
            return yes();
        });
    }

    Object login(SocketIOClient client, Map<String, Object> d) {
        Map<String, Object> token;
        try {
            token = asMap(parse(new String(Base64.getDecoder().decode(str(d, "token")), StandardCharsets.UTF_8)));
        } catch (IllegalArgumentException e) {
            token = null;
        }
        Conf c = token == null ? null : confs.get(tokens.remove(str(token, "tokenId")));
        if (c == null) return no(401, "Invalid token");
        leave(client);
        String part = id();
        Map<String, Object> me = participant(part);
        event(c, null, "participant", map("action", "join", "data", me));
        c.parts.put(part, client.getSessionId());
        confOf.put(client.getSessionId(), c);
        partOf.put(client.getSessionId(), part);
        List<Object> parts = new ArrayList<>();
        for (String p : c.parts.keySet()) parts.add(participant(p));
        // The token's role is not read: every participant joins as a presenter whose user is
        // "user".
        return yes("id", part, "user", "user", "role", "presenter",
                "room", map("id", c.id, "streams", new ArrayList<>(c.streams.values()), "participants", parts));
    }

    static Map<String, Object> participant(String id) {
        return map("id", id, "role", "presenter", "user", "user");
    }

    /** A participant leaves: its streams go, the others are told. */
    void leave(SocketIOClient client) {
        Conf c = confOf.remove(client.getSessionId());
        String part = partOf.remove(client.getSessionId());
        if (c == null) return;
        c.parts.remove(part);
        for (String id : new ArrayList<>(c.streams.keySet())) {
            if (part.equals(str(asMap(c.streams.get(id).get("info")), "owner"))) remove(c, id);
        }
        event(c, null, "participant", map("action", "leave", "data", part));
    }

    void send(UUID client, String event, Object data) {
        SocketIOClient c = io.getClient(client);
        if (c != null) c.sendEvent(event, data);
    }

    /** To every participant but one (may be null). */
    void event(Conf c, String except, String event, Object data) {
        c.parts.forEach((part, client) -> {
            if (!part.equals(except)) send(client, event, data);
        });
    }

    void add(Conf c, Map<String, Object> stream, String except) {
        c.streams.put(str(stream, "id"), stream);
        event(c, except, "stream", map("id", stream.get("id"), "status", "add", "data", stream));
    }

    void remove(Conf c, String id) {
        if (c.streams.remove(id) == null) return;
        event(c, null, "stream", map("id", id, "status", "remove"));
        if (c.mix.remove(id)) relayout(c);
    }

    /** Lays the mixed streams out in a grid and tells everyone. */
    void relayout(Conf c) {
        int n = c.mix.size(), k = (int) Math.ceil(Math.sqrt(n));
        List<Object> layout = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            layout.add(map("stream", c.mix.get(i), "region", map("id", "" + (i + 1), "shape", "rectangle",
                    "area", map("left", i % k + "/" + k, "top", i / k + "/" + k, "width", "1/" + k, "height", "1/" + k))));
        }
        asMap(c.streams.get(c.id + "-common").get("info")).put("layout", layout);
        event(c, null, "stream", map("id", c.id + "-common", "status", "update", "data", map("field", "video.layout", "value", layout)));
    }

    /** /rooms/{id}[/kind[/item]] */
    StubServer.Reply rest(String method, String[] path, Object body) {
        Conf c = path.length > 2 ? confs.get(path[2]) : null;
        if (c == null) return StubServer.Reply.status(404);
        String kind = path.length > 3 ? path[3] : "", item = path.length > 4 ? path[4] : "";
        Map<String, Object> b = asMap(body) == null ? map() : asMap(body);
        if (kind.isEmpty()) {
            if ("PUT".equals(method)) c.sip = b.get("sip");
            return "POST".equals(method) || "PUT".equals(method) || "GET".equals(method)
                    ? StubServer.Reply.json(map("id", c.id, "sip", c.sip == null ? false : c.sip)) : StubServer.Reply.status(405);
        }
        if ("streams".equals(kind)) return stream(c, method, item, body);
        String id = id();
        if ("recordings".equals(kind) && "POST".equals(method)) {
            String from = str(obj(obj(b, "media"), "video"), "from");
            if (!c.streams.containsKey(from)) return StubServer.Reply.status(404);
            String file = "/files/" + ++platform.seq + "/" + id + "." + (b.get("container") == null ? "mp4" : b.get("container"));
            b.putAll(map("id", id, "storage", map("host", "", "file", "store" + file)));
            c.recordings.put(id, b);
            return StubServer.Reply.json(b);
        }
        if ("recordings".equals(kind) && "DELETE".equals(method)) {
            Map<String, Object> rec = c.recordings.remove(item);
            if (rec == null) return StubServer.Reply.status(404);
            String file = str(obj(rec, "storage"), "file");
            platform.store.put(file.substring(file.indexOf('/')), MP4);
            return StubServer.Reply.text("", "text/plain");
        }
        if (("streaming-outs".equals(kind) || "sipcalls".equals(kind) || "streaming-ins".equals(kind)) && "POST".equals(method)) {
            if ("sipcalls".equals(kind) && asMap(c.sip) == null) return StubServer.Reply.status(400);
            b.put("id", id);
            if ("streaming-outs".equals(kind)) {
                c.outs.put(id, b);
                return StubServer.Reply.json(b);
            }
            Map<String, Object> params = obj(b, "params"), media = map("video", map("status", "active"));
            if ("sipcalls".equals(kind) || "true".equals(str(obj(b, "media"), "audio"))) media.put("audio", map("status", "active"));
            String sid = "sipcalls".equals(kind) ? id() : id;
            // A SIP call's stream carries no attributes: clients know it by its origin "Sip...".
            add(c, map("id", sid, "type", "forward", "media", media, "info", map("owner", id, "attributes", "sipcalls".equals(kind) ? map() : params,
                    "origin", "sipcalls".equals(kind) ? "Sip" + id : "streaming", "inViews", new ArrayList<>())), null);
            if ("sipcalls".equals(kind)) {
                b.put("stream", sid);
                c.calls.put(id, b);
            } else {
                Map<String, Object> pull = map("id", id);
                pull.putAll(params);
                StubServer.rooms.lives.get(c.roomID).pullStreams.add(pull);
                StubServer.rooms.relay(c.roomID, map("cmd", "pullStream", "roomID", c.roomID, "userID", str(params, "userID"), "o", pull));
            }
            return StubServer.Reply.json(b);
        }
        if ("streaming-outs".equals(kind) && "GET".equals(method)) return StubServer.Reply.json(new ArrayList<>(c.outs.values()));
        if ("DELETE".equals(method) && ("streaming-outs".equals(kind) || "streaming-ins".equals(kind) || "sipcalls".equals(kind))) {
            if ("streaming-outs".equals(kind)) return StubServer.Reply.status(c.outs.remove(item) == null ? 404 : 200);
            if ("sipcalls".equals(kind)) {
                for (String call : item.isEmpty() ? new ArrayList<>(c.calls.keySet()) : List.of(item)) {
                    Map<String, Object> rec = c.calls.remove(call);
                    if (rec == null) return StubServer.Reply.status(404);
                    remove(c, str(rec, "stream"));
                }
                return StubServer.Reply.text("", "text/plain");
            }
            if (!c.streams.containsKey(item)) return StubServer.Reply.status(404);
            remove(c, item);
            Rooms.Live live = StubServer.rooms.lives.get(c.roomID);
            live.pullStreams.removeIf(p -> item.equals(str(asMap(p), "id")));
            StubServer.rooms.relay(c.roomID, map("cmd", "pullStream", "roomID", c.roomID, "userID", str(b, "userID"),
                    "o", map("act", "del", "id", item, "roomID", str(b, "roomID"), "userID", str(b, "userID"))));
            return StubServer.Reply.text("", "text/plain");
        }
        if ("sipstreams".equals(kind) && "POST".equals(method)) {
            for (Map<String, Object> s : c.streams.values()) {
                if (item.equals(str(asMap(s.get("info")), "owner"))) return StubServer.Reply.json(s);
            }
        }
        return StubServer.Reply.status(404);
    }

    /** POST answers the stream; PATCH adds it to or takes it out of a view, or moves it in the mix's layout. */
    StubServer.Reply stream(Conf c, String method, String id, Object body) {
        Map<String, Object> s = c.streams.get(id);
        if (s == null) return StubServer.Reply.status(404);
        if ("PATCH".equals(method)) {
            boolean moved = false;
            for (Object op : list(body)) {
                String path = str(asMap(op), "path"), verb = str(asMap(op), "op"), value = str(asMap(op), "value");
                List<Object> views = list(asMap(s.get("info")).get("inViews"));
                if ("/info/inViews".equals(path) && "add".equals(verb) && !views.contains(value)) {
                    views.add(value);
                    if ("common".equals(value)) moved = c.mix.add(id);
                } else if ("/info/inViews".equals(path) && "remove".equals(verb) && views.remove(value)) {
                    if ("common".equals(value)) moved = c.mix.remove(id);
                } else if (path.matches("/info/layout/\\d+/stream") && "replace".equals(verb) && c.mix.contains(value)) {
                    int to = Integer.parseInt(path.split("/")[3]), from = c.mix.indexOf(value);
                    if (to >= c.mix.size()) return StubServer.Reply.status(400);
                    c.mix.set(from, c.mix.get(to));
                    c.mix.set(to, value);
                    moved = true;
                }
            }
            if (moved) relayout(c);
        } else if (!"POST".equals(method) && !"GET".equals(method)) {
            return StubServer.Reply.status(405);
        }
        return StubServer.Reply.json(s);
    }

    /** A recording's file: an MP4 file-type box alone, since no media flows. */
    static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'};
}
