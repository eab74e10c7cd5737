/*
 * Retrofit calls for the proxy: POST with a body, POST or GET to a full address, or GET to a root
 * path with a query map.
 */
package com.valleno.core.Iinterface;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ProxyService {
    /**
     * Posts the body as given to the full proxy address.
     */
    @POST
    Call<String> proxy(@Url String url,
                       @Body RequestBody requestBody);

    @POST
    Call<String> proxyPostUrl(@Url String url);

    @GET
    Call<String> proxyGetUrl(@Url String url);
    /**
     * In this overload url fills the path segment and is not a full address.
     */
    @GET("/{Proxy}")
    Call<String> proxy(@Path("Proxy") String url,
                       @QueryMap Map<String,Object> map);
}
