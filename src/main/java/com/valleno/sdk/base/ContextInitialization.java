/*
 * Sets up the media engine once, built fluently: create, set the application context, then
 * initialize, which passes the context to PeerConnectionFactory.initialize. It must run before
 * MediaStreamFactory is first used, because that class builds its PeerConnectionFactory when it
 * loads.
 */
package com.valleno.sdk.base;

import android.content.Context;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;

import static com.valleno.sdk.base.CheckCondition.RCHECK;

/**
 * Sets the SDK up once per process: initializes the media engine with the application context.
 */
public final class ContextInitialization {
    private Context applicationContext;

    public static ContextInitialization create() {
        return new ContextInitialization();
    }

    public ContextInitialization setApplicationContext(Context context) {
        applicationContext = context;
        return this;
    }

    public ContextInitialization setVideoHardwareAccelerationOptions(EglBase.Context encoderContext,
                                                                     EglBase.Context decoderContext) {
        return this;
    }

    public void initialize() {
        // A null context is only logged here, so initialize still goes on with it.
        RCHECK(applicationContext);
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(applicationContext)
                .createInitializationOptions());
    }
}
