// Stand-in for com.vhd.middleware.CameraManager (a camera device vendor's SDK, not served here): keeps the last value set for each control.
package com.vhd.middleware;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CameraManager {
    private static final CameraManager instance = new CameraManager();
    private final Map<String, String> controls = new ConcurrentHashMap<>();

    public static CameraManager getInstance() {
        return instance;
    }

    public void setCameraControl(String key, String value) {
        controls.put(key, value);
    }
}
