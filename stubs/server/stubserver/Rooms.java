package stubserver;

import static stubserver.StubServer.LOCK;
import static stubserver.StubServer.copy;
import static stubserver.StubServer.list;
import static stubserver.StubServer.asMap;
import static stubserver.StubServer.map;
import static stubserver.StubServer.parse;
import static stubserver.StubServer.platform;
import static stubserver.StubServer.str;

import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the platform server's stand-in: the room events over socket.io. join is answered by
 * onInit, the others hear onJoin/onLeave, and sendCmd is applied to the room's state and relayed
 * as onSendCmd.
 */
final class Rooms {
    /** A room while people are in it; the room map is the platform's own, so its settings last. */
    static final class Live {
        final String id, confId;
        final Map<String, Object> room;
        final Map<UUID, Map<String, Object>> users = new LinkedHashMap<>();
        final List<Object> pullStreams = new ArrayList<>();
        Map<String, Object> rollcall, vote;

        Live(String id, Map<String, Object> room, String confId) {
            this.id = id;
            this.room = room;
            this.confId = confId;
        }
    }

    final Map<String, Live> lives = new HashMap<>();
    final Map<UUID, Live> byClient = new HashMap<>();
    SocketIOServer io;

    void register(SocketIOServer io) {
        this.io = io;
        io.addMultiTypeEventListener("join", (client, args, ack) -> {
            synchronized (LOCK) {
                join(client, asMap(args.get(0)), asMap(args.get(1)));
            }
        }, Map.class, Map.class);
        io.addEventListener("sendCmd", Map.class, (client, data, ack) -> {
            synchronized (LOCK) {
                sendCmd(client, asMap(data));
            }
        });
        io.addEventListener("leave", Object.class, (client, data, ack) -> {
            synchronized (LOCK) {
                leave(client);
            }
        });
    }

    void clear() {
        lives.clear();
        byClient.clear();
    }

    /** The live room: a platform room, or a breakout group of one, which starts as a copy of its room. */
    Live live(String id) {
        Live live = lives.get(id);
        if (live != null) return live;
        Map<String, Object> room = platform.rooms.get(id);
        for (Map<String, Object> r : platform.rooms.values()) {
            Map<String, Object> group = Platform.find(list(r.get("groups")), id);
            if (room == null && group != null) {
                room = copy(r);
                room.putAll(map("id", id, "roomName", str(group, "name"), "gID", str(r, "id"), "gName", str(r, "roomName")));
            }
        }
        if (room == null) return null;
        live = new Live(id, room, StubServer.media.create(id));
        lives.put(id, live);
        return live;
    }

    void join(SocketIOClient client, Map<String, Object> jsonRoom, Map<String, Object> jsonUser) {
        Live live = jsonRoom == null || jsonUser == null ? null : live(str(jsonRoom, "id"));
        if (live == null) return;
        leave(client);
        String uid = str(jsonUser, "id");
        if ("1".equals(str(live.room, "lockFlag")) && !"1".equals(str(jsonUser, "roomAdmin"))) {
            refuse(client, live, uid, "lockRoom");
            return;
        }
        for (UUID other : new ArrayList<>(live.users.keySet())) {
            if (uid.equals(str(live.users.get(other), "id"))) {
                SocketIOClient old = io.getClient(other);
                if (old != null) refuse(old, live, uid, "repeatUser");
                remove(other, live);
            }
        }
        int max = StubServer.num(live.room.get("roomMaxUsers"));
        if (max > 0 && live.users.size() >= max) {
            refuse(client, live, uid, "overRoomUser");
            return;
        }
        Map<String, Object> user = copy(jsonUser);
        user.remove("password");
        live.users.put(client.getSessionId(), user);
        byClient.put(client.getSessionId(), live);
        List<Object> users = new ArrayList<>(live.users.values());
        List<Object> queues = new ArrayList<>();
        for (Object u : users) {
            if ("1".equals(str(asMap(u), "onMic"))) queues.add(u);
        }
        Map<String, Object> init = map("room", Platform.pub(live.room), "users", users, "queues", queues,
                "pullStreams", live.pullStreams, "serverTime", Platform.now(), "_id", live.confId);
        List<Object> groups = copy(list(live.room.get("groups")));
        for (Object g : groups) asMap(g).putAll(map("serverTime", Platform.now(), "startServerTime", platform.loaded));
        if (!groups.isEmpty()) init.put("groupList", groups);
        client.sendEvent("onInit", init);
        send(live, client.getSessionId(), "onJoin", map("user", user, "users", users));
    }

    /** Tells one client alone why it is out of the room. */
    static void refuse(SocketIOClient client, Live live, String uid, String cmd) {
        client.sendEvent("onSendCmd", map("cmd", cmd, "roomID", live.id, "userID", uid));
    }

    void leave(SocketIOClient client) {
        Live live = byClient.get(client.getSessionId());
        if (live != null) remove(client.getSessionId(), live);
    }

    void remove(UUID id, Live live) {
        byClient.remove(id);
        Map<String, Object> user = live.users.remove(id);
        if (user != null) send(live, null, "onLeave", map("user", user));
    }

    /** Sends to everyone in the room but the one excluded (may be null). */
    void send(Live live, UUID except, String event, Object data) {
        for (UUID id : live.users.keySet()) {
            SocketIOClient c = io.getClient(id);
            if (c != null && !id.equals(except)) c.sendEvent(event, data);
        }
    }

    /** A command from the server itself (pullStream) to a room. */
    void relay(String roomID, Map<String, Object> cmd) {
        Live live = lives.get(roomID);
        if (live != null) send(live, null, "onSendCmd", cmd);
    }

    void sendCmd(SocketIOClient client, Map<String, Object> data) {
        Live live = byClient.get(client.getSessionId());
        if (live == null || data == null) return;
        String cmd = str(data, "cmd"), uid = str(data, "userID");
        Object raw = data.get("o");
        Map<String, Object> o = raw instanceof String ? asMap(parse((String) raw)) : asMap(raw);
        if (o == null) o = new LinkedHashMap<>();
        String act = str(o, "act");
        if ("editRoom".equals(cmd)) {
            live.room.putAll(o);
        } else if ("editUser".equals(cmd)) {
            for (Map<String, Object> u : live.users.values()) {
                if (uid.equals(str(u, "id"))) u.putAll(o);
            }
        } else if ("rollcall".equals(cmd) && "start".equals(act)) {
            live.rollcall = map("id", str(o, "rollcallID"), "len", str(o, "rcLen"), "start", Platform.now(), "signs", new LinkedHashMap<>());
        } else if ("rollcall".equals(cmd) && "sign".equals(act) && live.rollcall != null) {
            asMap(live.rollcall.get("signs")).put(uid, new String[]{str(data, "userName"), Platform.now()});
        } else if ("vote".equals(cmd) && "createVote".equals(act)) {
            live.vote = map("vote", o.get("vote"), "answers", new LinkedHashMap<>());
        } else if ("vote".equals(cmd) && "okVote".equals(act) && live.vote != null) {
            asMap(live.vote.get("answers")).put(uid, o.get("voteOption"));
            o.put("vote", tally(live.vote));
            data.put("o", o);
        } else if ("vote".equals(cmd) && "endVote".equals(act) && live.vote != null) {
            live.vote.put("votingResults", o.get("votingResults"));
            o.put("vote", tally(live.vote));
            data.put("o", o);
        }
        String to = str(asMap(o.get("acceptUser")), "id");
        boolean whisper = ("sendMsg".equals(cmd) || "sendImg".equals(cmd)) && "1".equals(str(o, "whisper"))
                && !to.isEmpty() && !"0".equals(to);
        for (Map.Entry<UUID, Map<String, Object>> e : live.users.entrySet()) {
            String id = str(e.getValue(), "id");
            SocketIOClient c = io.getClient(e.getKey());
            if (c != null && (!whisper || id.equals(uid) || id.equals(to))) c.sendEvent("onSendCmd", data);
        }
    }

    /** The poll with each option's count, the votes cast (count) and the voters (voteCount), as okVote and endVote carry it. */
    static Map<String, Object> tally(Map<String, Object> poll) {
        Map<String, Object> vote = copy(asMap(poll.get("vote")));
        Collection<Object> answers = asMap(poll.get("answers")).values();
        int total = 0;
        for (Object option : list(vote.get("voteOptions"))) {
            int n = 0;
            for (Object answer : answers) {
                if (List.of(String.valueOf(answer).split(",")).contains(str(asMap(option), "voteOptionID"))) n++;
            }
            asMap(option).put("count", n);
            total += n;
        }
        vote.putAll(map("count", total, "voteCount", answers.size(), "pollType", vote.get("voteType")));
        return vote;
    }

    /** /tcexcel/<column titles>/<roomID>/: the room's last roll call as a sheet (.xlsx). */
    StubServer.Reply excel(String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length < 4) return StubServer.Reply.status(404);
        Live live = lives.get(parts[3]);
        List<String[]> rows = new ArrayList<>(List.<String[]>of(parts[2].split(",")));
        if (live != null && live.rollcall != null) {
            for (Object sign : asMap(live.rollcall.get("signs")).values()) rows.add((String[]) sign);
        }
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        Workbook book = new Workbook(xlsx, "stubserver", "1.0");
        Worksheet sheet = book.newWorksheet("Roll call");
        for (int r = 0; r < rows.size(); r++) {
            for (int c = 0; c < rows.get(r).length; c++) sheet.value(r, c, rows.get(r)[c]);
        }
        book.finish();
        StubServer.Reply reply = new StubServer.Reply(200, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", xlsx.toByteArray());
        reply.disposition = "attachment; filename=rollcall-" + parts[3] + ".xlsx";
        return reply;
    }
}
