package com.valleno.sdk.base;

/**
 * Base class for all callbacks on operations.
 */
public interface ActionCallback<T> {
    /**
     * Called when operation succeeds.
     */
    public void onSuccess(T result);

    /**
     * Called when operation fails.
     */
    public void onFailure(OwtError err);
}
