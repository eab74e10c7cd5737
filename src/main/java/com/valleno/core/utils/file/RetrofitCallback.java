/*
 * Adapts Retrofit's Callback for uploads, with progress coming from FileRequestBody; subclasses
 * still supply Callback's onFailure.
 */
package com.valleno.core.utils.file;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An upload callback: every response goes to onSuccess with its HTTP status code, and
 * FileRequestBody reports the bytes sent through onLoading.
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 404 or a 500 arrives here too, so callers must check code.
        onSuccess(call, response, response.code());
    }

    public abstract void onSuccess(Call<T> call, Response<T> response, int code);

    public void onLoading(long total, long current) {
    }
}
