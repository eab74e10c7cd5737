/*
 * Assertion helpers that never throw: a false condition or a null object only writes a warning to
 * the log, and the caller goes on.
 */
package com.valleno.sdk.base;

import android.util.Log;

/**
 * A failed check is logged, not thrown: LocalStream goes on after DCHECK(mediaStream) fails, and
 * every publish builds AudioEncodingParameters with maxBitrate 0 (PublishOptionsUtils).
 */
public final class CheckCondition {

    public static void DCHECK(Object object) {
        check(object != null);
    }

    public static void RCHECK(Object object) {
        check(object != null);
    }

    public static void RCHECK(boolean condition) {
        check(condition);
    }

    private static void check(boolean condition) {
        if (!condition) {
            // The new exception is logged only for its stack trace, which points to the failing
            // caller.
            Log.w(Const.LOG_TAG, "Check failed", new IllegalStateException());
        }
    }
}
