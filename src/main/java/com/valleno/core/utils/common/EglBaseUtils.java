/*
 * Lazily created singleton that owns one EglBase and, on its first init, sets up the SDK's
 * application context and hardware video options, the HttpUtil SSL state, a
 * ConferenceClientConfiguration built from that state, and ContentUtils. Callers read the public
 * fields after init; before that they are null.
 */
package com.valleno.core.utils.common;

import android.content.Context;

import com.valleno.sdk.base.ContextInitialization;
import com.valleno.sdk.conference.ConferenceClientConfiguration;
import com.valleno.core.utils.HttpUtil;

import org.webrtc.EglBase;

public class EglBaseUtils {

    public EglBase rootEglBase;

    public EglBase.Context context;

    public ConferenceClientConfiguration configuration;

    public static EglBaseUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static EglBaseUtils INSTANCE = new EglBaseUtils();
    }


    public void init(Context context) {
        if (rootEglBase == null) {
            rootEglBase = EglBase.create();
        }
        // The static flag makes the SDK setup run once per process, so later init calls change
        // nothing.
        if (!contextHasInitialized) {
            this.context = rootEglBase.getEglBaseContext();
            ContextInitialization.create()
                    .setApplicationContext(context)
                    .setVideoHardwareAccelerationOptions(rootEglBase.getEglBaseContext(), rootEglBase.getEglBaseContext())
                    .initialize();
            contextHasInitialized = true;
            // Must run before the builder below, which reads HttpUtil's static fields when it
            // builds; in the reverse order the configuration would receive nulls.
            HttpUtil.setUpINSECURESSLContext();
            configuration = ConferenceClientConfiguration.builder()
                    .setHostnameVerifier(HttpUtil.hostnameVerifier)
                    .setSSLContext(HttpUtil.sslContext)
                    .build();
            ContentUtils.getInstance().init(context);
        }
    }

    private EglBaseUtils() {}

    private static boolean contextHasInitialized = false;
}
