/*
 * Immutable failure report passed to ActionCallback.onFailure. ConferenceClient uses code 0 for
 * failures found on the client, such as an unreadable token.
 */
package com.valleno.sdk.base;

/**
 * Why an operation failed: the server's code and message, or code 0 with the client's reason.
 */
public class OwtError {
    public final int errorCode;
    public final String errorMessage;

    public OwtError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
