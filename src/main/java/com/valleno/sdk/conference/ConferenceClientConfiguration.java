/*
 * Immutable TLS settings for a ConferenceClient, made through Builder. join reads the two
 * package-private fields when it builds the socket's HTTP client. Either may be null; then
 * OkHttp's default socket factory or default hostname check is used.
 */
package com.valleno.sdk.conference;

import com.valleno.sdk.base.ClientConfiguration;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

/**
 * How a ConferenceClient reaches the media server: the TLS settings of its socket.
 */
public final class ConferenceClientConfiguration extends ClientConfiguration {
    final SSLContext sslContext;
    final HostnameVerifier hostnameVerifier;

    private ConferenceClientConfiguration(SSLContext sslContext, HostnameVerifier hostnameVerifier) {
        super(null);
        this.sslContext = sslContext;
        this.hostnameVerifier = hostnameVerifier;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each build makes a new configuration from the current values; values never set stay null.
     */
    public static final class Builder {
        private SSLContext sslContext;
        private HostnameVerifier hostnameVerifier;

        public Builder setSSLContext(SSLContext sslContext) {
            this.sslContext = sslContext;
            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public ConferenceClientConfiguration build() {
            return new ConferenceClientConfiguration(sslContext, hostnameVerifier);
        }
    }
}
