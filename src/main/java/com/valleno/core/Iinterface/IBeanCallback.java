/*
 * Delivers one result of type T or an error message.
 */
package com.valleno.core.Iinterface;

public interface IBeanCallback<T> {
    public void Success(T t);
    public void onError(String errorMessage);
}
