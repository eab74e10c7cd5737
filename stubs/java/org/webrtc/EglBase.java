// Stand-in for org.webrtc.EglBase (WebRTC's native media engine, not served here): one shared rendering context, no EGL.
package org.webrtc;

public class EglBase {

    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
