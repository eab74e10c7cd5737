/*
 * Resets the process-wide default socket factory that HttpsURLConnection uses.
 */
package com.valleno.core.utils.network;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpsUtil {

    /**
     * Gives every later HttpsURLConnection, such as the player's, a TLS context with the
     * platform's default key and trust managers. Certificates are still checked.
     */
    public static void handleSSLHandshake() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make the context use the
            // platform default for each.
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // If TLS is unavailable, the old default factory stays in place.
            e.printStackTrace();
        }
    }
}
