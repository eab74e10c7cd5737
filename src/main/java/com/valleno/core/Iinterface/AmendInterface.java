/*
 * Declares one Retrofit call that posts room, user, credential and file identifier fields as a
 * form to a URL chosen by the caller.
 */
package com.valleno.core.Iinterface;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AmendInterface {



    @POST
    @FormUrlEncoded
    Call<String> amend(@Url String url, @Field("action") String action,@Field("lang") String lang,@Field("roomID") String roomID,
                       @Field("userID") String userID, @Field("account") String account,
                       @Field("password") String password,@Field("id")  String id,
                       @Field("publicFile")  String publicFile);


}
