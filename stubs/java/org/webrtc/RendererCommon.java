// Stand-in for org.webrtc.RendererCommon (WebRTC's native video renderer, served as io.github.webrtc-sdk:android for Android devices only; its signatures): the types the renderer calls take.
package org.webrtc;

/**
 * RendererEvents declares none of WebRTC's callbacks, so listeners get no frame events.
 */
public class RendererCommon {

    public interface RendererEvents {
    }

    public enum ScalingType { SCALE_ASPECT_FIT }
}
