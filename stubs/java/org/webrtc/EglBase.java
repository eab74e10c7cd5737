// Stand-in for org.webrtc.EglBase (WebRTC's native media engine, served as io.github.webrtc-sdk:android for Android devices only; its signatures): one shared rendering context, no EGL.
package org.webrtc;

public interface EglBase {

    interface Context {
    }

    static EglBase create() {
        Context context = new Context() {
        };
        return () -> context;
    }

    Context getEglBaseContext();
}
