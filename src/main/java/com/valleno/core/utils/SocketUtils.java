/*
 * Builds the app's socket.io client, replacing any earlier one so only one connection stays live.
 */
package com.valleno.core.utils;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;

/**
 * The socket.io connection to the platform server (httpsServer, e.g. https://host:3004), over a
 * websocket from the start (no polling upgrade, during which a packet could be lost). TLS uses
 * engine.io's default OkHttp client, so the platform's default trust and hostname checks.
 */
public class SocketUtils {

    /**
     * Closes the previous socket, if any, and returns a new one; the caller adds its listeners
     * and then connects it. Null when the address is not a valid URI.
     */
    public static Socket getSocket(Socket socket, String httpsServer) {
        if (socket != null) {
            // Drops every listener first, so the old socket's handlers do not run on the
            // disconnect that close brings.
            socket.off();
            socket.close();
        }
        IO.Options options = new IO.Options();
        // A new manager each time, rather than one the library has cached for the same address, so
        // the closed socket's connection is not reused.
        options.forceNew = true;
        options.transports = new String[]{WebSocket.NAME};
        try {
            return IO.socket(httpsServer, options);
        } catch (URISyntaxException e) {
            LogUtils.e("socket " + e.toString());
            return null;
        }
    }
}
