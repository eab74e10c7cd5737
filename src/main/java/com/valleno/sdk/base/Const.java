/*
 * Holds SDK constants and a user-agent description that is built once, when the class loads. In
 * that description CLIENT_VERSION and the device's Build.VERSION.RELEASE are inserted without
 * quotes.
 */
package com.valleno.sdk.base;

import android.os.Build;

public class Const {
    public static final String CLIENT_VERSION = "4.3";
    public static final String PROTOCOL_VERSION = "1.1";
    public static final String LOG_TAG = "OWT";
    public static final String userAgent =
            "{"
                    + "'runtime':{'name':'webrtc','version':'83'},"
                    + "'sdk':{'type':'Android','version':" + Const.CLIENT_VERSION + "},"
                    + "'os':{'name':'Android', 'version':" + Build.VERSION.RELEASE + "},"
                    + "'capabilities':{'continualIceGathering': true,"
                    + "'unifiedPlan': true,"
                    + "'streamRemovable': true"
                    + "}"
                    + "}";
}
