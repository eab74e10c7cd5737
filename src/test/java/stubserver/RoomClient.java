/*
 * Acts as a second room member over the stub server's socket.io endpoint and its HTTP API.
 * Construction logs in through the proxy, then opens a WebSocket-only socket that joins the room
 * on every connect. The room's pushes are kept in arrival order as event-name and payload pairs,
 * under the object's lock: socket threads append to the list while the test thread reads it. last
 * and cmd search that list from its newest end. publish opens a second socket to the media
 * conference and needs an onInit first; unpublish needs publish first.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.net.ssl.HttpsURLConnection;

import com.norradex.tcmeeting.AppHost;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A second person in a room, for tests: logs a seed user in through the proxy, joins the room's
 * socket.io events with the room and user the app sends, records what the room pushes, sends
 * sendCmd envelopes, and can publish a camera stream into the conference's mix as the app does.
 */
public final class RoomClient {
    /**
     * room comes from roomInfo and user from login; both are the join event's arguments and supply
     * ids and names to later calls.
     */
    public final JSONObject room, user;
    public final String server;
    private final Socket socket;
    /**
     * Each entry pairs {event: name} with the parsed payload. It is guarded by this object's lock,
     * since socket threads append while tests read.
     */
    private final List<JSONObject[]> events = new ArrayList<>();
    /**
     * Null until publish opens it.
     */
    private Socket conference;

    private RoomClient(String roomID, String account, String password) throws Exception {
        server = "https://127.0.0.1:" + StubServerProcess.port();
        room = proxy("roomInfo", "roomID=" + roomID).getJSONObject("room");
        user = proxy("login", "roomID=" + roomID + "&account=" + account + "&password=" + password).getJSONObject("user");
        IO.Options options = new IO.Options();
        // forceNew gives this client its own connection instead of sharing one with another client
        // of the same server.
        options.forceNew = true;
        options.transports = new String[]{WebSocket.NAME};
        socket = IO.socket(server, options);
        for (String event : new String[]{"onInit", "onJoin", "onLeave", "onSendCmd"}) {
            // Listeners are attached before connect so no early event is missed.
            socket.on(event, args -> record(event, args[0]));
        }
        // join is emitted on every connect, so a reconnect rejoins the room.
        socket.on("connect", args -> socket.emit("join", room, user));
        socket.connect();
    }

    /** Logs the account in and joins the room; returns at once, the events arrive as they come. */
    public static RoomClient join(String roomID, String account, String password) throws Exception {
        return new RoomClient(roomID, account, password);
    }

    /** The same, and waits (running the app's main looper) until the room has let the account in. */
    public static RoomClient joined(String roomID, String account, String password) throws Exception {
        RoomClient client = join(roomID, account, password);
        // Any onInit counts; its payload is not inspected here.
        AppHost.waitFor(account + " in the room", () -> client.last("onInit", d -> true) != null);
        return client;
    }

    private synchronized void record(String event, Object data) {
        try {
            // The payload is parsed again from its text. Anything that is not a JSON object raises
            // JSONException, which is rethrown unchecked on the socket's thread.
            events.add(new JSONObject[]{new JSONObject().put("event", event), new JSONObject(data.toString())});
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The payload of the latest event of that name that matches, or null. */
    public synchronized JSONObject last(String event, Predicate<JSONObject> match) {
        // Scans from the end so the newest match wins when a cmd repeats.
        for (int i = events.size() - 1; i >= 0; i--) {
            JSONObject[] e = events.get(i);
            if (event.equals(e[0].optString("event")) && match.test(e[1])) return e[1];
        }
        return null;
    }

    /** The latest onSendCmd with that cmd, or null. */
    public JSONObject cmd(String cmd) {
        return last("onSendCmd", d -> cmd.equals(d.optString("cmd")));
    }

    /** Sends a sendCmd envelope {cmd, roomID, userID, userName, o} as this user, to a target userID. */
    public void sendCmd(String cmd, String userID, JSONObject o) throws JSONException {
        // userID is the target, while sendUserID and userName are always this client's own.
        socket.emit("sendCmd", new JSONObject().put("cmd", cmd).put("roomID", room.optString("id"))
                .put("userID", userID).put("userName", user.optString("name")).put("sendUserID", user.optString("id")).put("o", o));
    }

    /** Publishes a camera stream as the app does (token, login, publish, into the "common" mix), with more attribute pairs; answers its id. */
    public String publish(String... more) throws Exception {
        // Needs a recorded onInit, whose _id names the conference.
        String confId = last("onInit", d -> true).getString("_id");
        // Follows the app's order: a presenter token over REST, then login with it on a new
        // socket, then publish.
        String token = http("POST", "/createToken/", new JSONObject().put("role", "presenter").put("username", "user").put("room", confId).toString());
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.transports = new String[]{WebSocket.NAME};
        conference = IO.socket(server, options);
        conference.connect();
        ask("login", new JSONObject().put("token", token));
        JSONObject attributes = new JSONObject().put("stype", "v").put("userID", user.optString("id")).put("userName", user.optString("name"));
        // Reads the arguments two at a time; an odd trailing one is ignored, so ("a","1","b") adds
        // only a=1.
        for (int i = 0; i + 1 < more.length; i += 2) attributes.put(more[i], more[i + 1]);
        String id = ask("publish", new JSONObject().put("media", new JSONObject().put("audio", true).put("video", true))
                .put("attributes", attributes)).getString("id");
        // Adds the new stream to the common view with a JSON Patch.
        http("PATCH", "/rooms/" + confId + "/streams/" + id, "[{\"op\":\"add\",\"path\":\"/info/inViews\",\"value\":\"common\"}]");
        return id;
    }

    private JSONObject ask(String event, JSONObject data) throws Exception {
        CompletableFuture<Object> answer = new CompletableFuture<>();
        // The acknowledgement's first argument completes the future.
        conference.emit(event, data, (Ack) args -> answer.complete(args[0]));
        // Waits at most 10 seconds; after that, get throws TimeoutException.
        JSONObject reply = new JSONObject(answer.get(10, TimeUnit.SECONDS).toString());
        // A reply without ok true becomes an IOException naming the event and the reply.
        if (!reply.optBoolean("ok")) throw new IOException(event + ": " + reply);
        return reply;
    }

    /** Leaves the room and the conference and closes the sockets. */
    public void close() {
        socket.emit("leave");
        socket.close();
        // The conference socket exists only after publish.
        if (conference != null) conference.close();
    }

    /** Calls a proxy.jsp action with the query's fields (and lang=en): its answer. */
    public JSONObject proxy(String action, String query) throws Exception {
        // lang=en is always appended; the query's values are passed as given.
        return new JSONObject(http("GET", "/proxy.jsp?action=" + action + "&" + query + "&lang=" + URLEncoder.encode("en", "UTF-8"), null));
    }

    private String http(String method, String path, String body) throws IOException {
        HttpsURLConnection c = (HttpsURLConnection) new URL(server + path).openConnection();
        // HttpURLConnection rejects PATCH as a method, so PATCH is sent as POST with an override
        // header.
        c.setRequestMethod("PATCH".equals(method) ? "POST" : method);
        if ("PATCH".equals(method)) c.setRequestProperty("X-HTTP-Method-Override", "PATCH");
        // Without a body, nothing is written and no content type is set.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // A failing status makes getInputStream throw, so errors surface as IOException rather
        // than as a body.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /** A proxy.jsp action's answer, as any client gets it (query: the action's fields, url-encoded). */
    public static JSONObject platform(String action, String query) throws Exception {
        // Static, so a test can call the proxy with no member joined; unlike proxy, it adds no
        // lang field.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:" + StubServerProcess.port()
                + "/proxy.jsp?action=" + action + "&" + query).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The conference's record of a stream (media, attributes), as the media server's REST answers it. */
    public JSONObject stream(String id) throws Exception {
        // Like publish, needs onInit for the conference id.
        return new JSONObject(http("GET", "/rooms/" + last("onInit", d -> true).getString("_id") + "/streams/" + id, null));
    }

    /** GET on the media server's REST, e.g. "/rooms/<conference>/streaming-outs": the body. */
    public String get(String path) throws IOException {
        return http("GET", path, null);
    }

    /** Stops a stream this client published. */
    public void unpublish(String id) throws Exception {
        // Uses the conference socket, so publish must have run first.
        ask("unpublish", new JSONObject().put("id", id));
    }

    /** The room's file records, as the proxy's listUploadFile gives them. */
    public org.json.JSONArray files() throws Exception {
        return proxy("listUploadFile", "roomID=" + room.optString("id")).getJSONArray("fileList");
    }

    /** Records a file this user stored at url (saveUploadFile, as the app does after an upload); answers its id. */
    public String saveFile(String fileName, String fileType, String url, String publicFile) throws Exception {
        // Every field goes into the query as given, so values must already be URL-safe; fileSize
        // and count are always 100 and 1.
        return proxy("saveUploadFile", "roomID=" + room.optString("id") + "&userID=" + user.optString("id") + "&account="
                + user.optString("account") + "&password=" + user.optString("password") + "&fileName=" + fileName
                + "&fileType=" + fileType + "&fileSize=100&count=1&publicFile=" + publicFile + "&url=" + url).getString("id");
    }

    /** The bytes a GET of that address answers. */
    public byte[] download(String url) throws IOException {
        // Reads the whole response into memory.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
