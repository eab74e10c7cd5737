/*
 * Generic callback that delivers either a typed success value or an error text.
 */
package com.valleno.vsdk.Iinterface;

public interface IActionCallback<T> {
    void onSuccess(T result);
    void onFailure(String errorMessage);
}
