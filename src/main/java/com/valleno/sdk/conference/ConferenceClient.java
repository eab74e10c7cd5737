/*
 * Runs one conference session over socket.io. join decodes the token, opens a WebSocket-only
 * connection to the host it names and sends login. A good answer stores the room as conferenceInfo
 * and keeps the socket; from then on send can emit publish, subscribe and stream-control requests,
 * each answered through an ack. Server events about streams, participants and text update
 * conferenceInfo and reach the observers. When the joined socket disconnects, the session is
 * cleared and onServerDisconnected is reported. Nothing reconnects, so after a disconnect the
 * caller must join again.
 */
package com.valleno.sdk.conference;

import android.util.Base64;

import com.valleno.sdk.base.ActionCallback;
import com.valleno.sdk.base.LocalStream;
import com.valleno.sdk.base.MediaConstraints;
import com.valleno.sdk.base.OwtError;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;
import okhttp3.OkHttpClient;

/**
 * Joins a conference on the media server the token names and talks to it over socket.io:
 * publishes and subscribes streams and reports the conference's events to its observers.
 * Callbacks and events come on the socket's thread.
 */
public final class ConferenceClient {

    public interface ConferenceClientObserver {
        void onStreamAdded(RemoteStream remoteStream);

        void onParticipantJoined(Participant participant);

        void onMessageReceived(String from, String message, String to);

        /**
         * The joined session has ended: the server dropped it, the connection broke or leave()
         * closed it.
         */
        void onServerDisconnected();
    }

    /**
     * Lets answer handlers throw JSONException, which ack turns into a "Bad answer" failure.
     */
    private interface Answer {
        void accept(JSONObject answer) throws JSONException;
    }

    private final ConferenceClientConfiguration configuration;
    private final List<ConferenceClientObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Set only after a successful login and cleared when that socket disconnects. send and leave
     * copy it into a local first, so a clear from another thread cannot change it in the middle of
     * a call.
     */
    private volatile Socket socket;
    /**
     * Assigned before socket, so any caller that sees a joined socket also sees the room.
     */
    private volatile ConferenceInfo conferenceInfo;

    public ConferenceClient(ConferenceClientConfiguration configuration) {
        this.configuration = configuration;
    }

    public void addObserver(ConferenceClientObserver observer) {
        observers.add(observer);
    }

    public ConferenceInfo info() {
        return conferenceInfo;
    }

    /**
     * token is base64 of {"host": "host:port", "secure": true|false, ...}.
     */
    public void join(String token, ActionCallback<ConferenceInfo> callback) {
        Socket s;
        try {
            JSONObject decoded = new JSONObject(new String(Base64.decode(token, Base64.DEFAULT), StandardCharsets.UTF_8));
            OkHttpClient.Builder http = new OkHttpClient.Builder();
            if (configuration.sslContext != null) {
                // Calling init with a null KeyStore loads the platform's default trust anchors.
                // OkHttp needs this trust manager together with the custom socket factory.
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init((KeyStore) null);
                http.sslSocketFactory(configuration.sslContext.getSocketFactory(), (X509TrustManager) trust.getTrustManagers()[0]);
            }
            if (configuration.hostnameVerifier != null) {
                http.hostnameVerifier(configuration.hostnameVerifier);
            }
            IO.Options options = new IO.Options();
            // forceNew gives this join its own connection. With reconnection off, a dropped link
            // ends the session instead of retrying.
            options.forceNew = true;
            options.reconnection = false;
            options.transports = new String[]{WebSocket.NAME};
            OkHttpClient client = http.build();
            options.callFactory = client;
            options.webSocketFactory = client;
            s = IO.socket((decoded.optBoolean("secure") ? "https://" : "http://") + decoded.getString("host"), options);
        } catch (Exception e) {
            callback.onFailure(new OwtError(0, "Invalid token: " + e));
            return;
        }
        // A one-slot holder, so the lambdas can clear the join callback once it has an outcome.
        // fail and the success path both empty it, so the callback gets at most one result.
        // Example: a connect error reports a failure, and the disconnect that follows finds the
        // slot empty.
        ActionCallback<?>[] pending = {callback};
        s.on(Socket.EVENT_CONNECT, args -> s.emit("login", json("token", token), (Ack) answers -> {
            JSONObject answer = answer(answers);
            JSONObject room = answer.optJSONObject("room");
            if (!answer.optBoolean("ok") || room == null) {
                // A missing or non-object answer reads as ok false, with code 0 and an empty
                // message.
                fail(pending, new OwtError(answer.optInt("code"), answer.optString("message")));
                // The disconnect that follows finds pending already cleared and socket not set to
                // s, so observers are not told.
                s.disconnect();
                return;
            }
            pending[0] = null;
            conferenceInfo = new ConferenceInfo(room);
            // The socket is set before the callback runs, so publish and subscribe called from
            // inside the callback already find the session.
            socket = s;
            callback.onSuccess(conferenceInfo);
        }));
        s.on(Socket.EVENT_CONNECT_ERROR, args -> fail(pending, new OwtError(0, "Cannot reach the media server")));
        // Fires after a failed login, a lost link, a drop or a leave. Only the socket that joined
        // clears the session and notifies observers.
        s.on(Socket.EVENT_DISCONNECT, args -> {
            fail(pending, new OwtError(0, "Disconnected before joining"));
            if (socket == s) {
                socket = null;
                for (ConferenceClientObserver observer : observers) {
                    observer.onServerDisconnected();
                }
            }
        });
        s.on("stream", args -> onStream((JSONObject) args[0]));
        s.on("participant", args -> onParticipant((JSONObject) args[0]));
        s.on("text", args -> {
            JSONObject text = (JSONObject) args[0];
            for (ConferenceClientObserver observer : observers) {
                observer.onMessageReceived(text.optString("from"), text.optString("message"), text.optString("to"));
            }
        });
        // A drop is handled as a disconnect, so observers get onServerDisconnected through the
        // handler above.
        s.on("drop", args -> s.disconnect());
        s.connect();
    }

    public void publish(LocalStream localStream, PublishOptions options, ActionCallback<Publication> callback) {
        HashMap<String, String> attributes = localStream.getAttributes();
        // Sends media flags taken from the local tracks, such as {"audio":true,"video":false} for
        // a microphone-only stream. It also sends the attributes, or {} when none are set.
        send("publish", json("media", json("audio", localStream.hasAudio(), "video", localStream.hasVideo()),
                        "attributes", new JSONObject(attributes == null ? new HashMap<>() : attributes)),
                callback, answer -> callback.onSuccess(new Publication(answer.getString("id"), this)));
    }

    public void subscribe(RemoteStream remoteStream, ActionCallback<Subscription> callback) {
        subscribe(remoteStream, null, callback);
    }

    /**
     * Without options, every track the stream has is received.
     */
    public void subscribe(RemoteStream remoteStream, SubscribeOptions options,
                          ActionCallback<Subscription> callback) {
        boolean audio = options == null ? remoteStream.getStreamSourceInfo().audioSourceInfo != null : options.audio;
        boolean video = options == null ? remoteStream.getStreamSourceInfo().videoSourceInfo != null : options.video;
        JSONObject from = json("from", remoteStream.id());
        // A requested side carries {"from": streamId} and the other side carries false. For an
        // audio-only subscribe that is {"audio":{"from":id},"video":false}.
        send("subscribe", json("media", json("audio", audio ? from : false, "video", video ? from : false)),
                callback, answer -> {
                    String id = answer.getString("id");
                    // The stream takes its media before the callback runs, so the caller can use
                    // its tracks at once.
                    remoteStream.subscribed(id, audio, video);
                    callback.onSuccess(new Subscription(id, this));
                });
    }

    public void leave() {
        Socket s = socket;
        if (s != null) {
            // Disconnects only after the server acknowledges logout; that disconnect then reports
            // onServerDisconnected. Does nothing when not joined.
            s.emit("logout", new JSONObject(), (Ack) args -> s.disconnect());
        }
    }

    void control(String id, String operation, MediaConstraints.TrackKind trackKind, ActionCallback<Void> callback) {
        // TrackKind AUDIO is sent as "audio". Locale.ROOT keeps the lowercasing the same whatever
        // the device language.
        send("stream-control", json("id", id, "operation", operation, "data", trackKind.name().toLowerCase(Locale.ROOT)),
                callback, answer -> callback.onSuccess(null));
    }

    /**
     * Emits a request; onOk gets the answer when the server says ok, callback the error else.
     */
    void send(String event, JSONObject message, ActionCallback<?> callback, Answer onOk) {
        Socket s = socket;
        // The callback may be null, in which case a request made outside a session is dropped with
        // no report.
        if (s == null) {
            if (callback != null) {
                callback.onFailure(new OwtError(0, "Not in a conference"));
            }
            return;
        }
        s.emit(event, message, ack(callback, onOk));
    }

    private static Ack ack(ActionCallback<?> callback, Answer onOk) {
        return args -> {
            JSONObject answer = answer(args);
            try {
                // Only a true "ok" counts as success. onOk may be null when the caller needs no
                // result.
                if (answer.optBoolean("ok")) {
                    if (onOk != null) {
                        onOk.accept(answer);
                    }
                } else if (callback != null) {
                    callback.onFailure(new OwtError(answer.optInt("code"), answer.optString("message")));
                }
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onFailure(new OwtError(0, "Bad answer: " + e.getMessage()));
                }
            }
        };
    }

    private static JSONObject answer(Object[] args) {
        // socket.io passes ack values as varargs. A first value that is not a JSONObject is
        // treated as an empty answer.
        return args.length > 0 && args[0] instanceof JSONObject ? (JSONObject) args[0] : new JSONObject();
    }

    private static void fail(ActionCallback<?>[] pending, OwtError error) {
        if (pending[0] != null) {
            pending[0].onFailure(error);
            pending[0] = null;
        }
    }

    private void onStream(JSONObject event) {
        ConferenceInfo info = conferenceInfo;
        // Looked up before the switch for remove and update; add builds a new stream from the
        // event's data instead.
        RemoteStream stream = info.findStream(event.optString("id"));
        // Unknown statuses have no effect, and a remove or update for an unknown id is ignored.
        switch (event.optString("status")) {
            case "add":
                RemoteStream added = RemoteStream.create(event.optJSONObject("data"));
                info.remoteStreams.add(added);
                for (ConferenceClientObserver observer : observers) {
                    observer.onStreamAdded(added);
                }
                break;
            case "remove":
                if (stream != null) {
                    info.remoteStreams.remove(stream);
                    stream.ended();
                }
                break;
            case "update":
                JSONObject data = event.optJSONObject("data");
                if (stream != null && data != null) {
                    stream.updated(data.optString("field"), data.opt("value"));
                }
                break;
        }
    }

    private void onParticipant(JSONObject event) {
        ConferenceInfo info = conferenceInfo;
        // Any action other than join is handled as a leave, whose data is the participant id.
        if ("join".equals(event.optString("action"))) {
            Participant participant = new Participant(event.optJSONObject("data"));
            info.participants.add(participant);
            for (ConferenceClientObserver observer : observers) {
                observer.onParticipantJoined(participant);
            }
        } else {
            // Removing inside the loop works because the copy-on-write list iterates over a
            // snapshot. Every entry with that id is removed.
            for (Participant participant : info.participants) {
                if (participant.id.equals(event.optString("data"))) {
                    info.participants.remove(participant);
                }
            }
        }
    }

    /**
     * Takes alternating keys and values: json("a", 1, "b", true) gives {"a":1,"b":true}. Keys must
     * be Strings and the count must be even; otherwise this throws ClassCastException or
     * ArrayIndexOutOfBoundsException.
     */
    static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
