/*
 * Retrofit service for room operations: one GET reads an XML description into RootBean, and the
 * form-encoded POSTs go to a server path that the caller names. Every POST shares the /{Proxy}
 * route, so one proxy name picks the endpoint while the action field chooses the operation. POST
 * replies come back as String bodies.
 */
package com.valleno.core.Iinterface;

import com.valleno.core.bean.RootBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RoomService {

    /**
     * The leading slash makes this path resolve against the host of the base URL and drop any base
     * path segments.
     */
    @GET("/domain.xml")
    Call<RootBean> domain();

    /**
     * Generic post: each map entry becomes one form field, so a caller can send any action without
     * a method of its own.
     */
    @POST("/{Proxy}")
    @FormUrlEncoded
    Call<String> proxy(@Path("Proxy") String proxy, @FieldMap Map<String, String> postArray);

    /**
     * Takes the same fields as editRoomPassword, so the server tells the two apart only by the
     * values sent, such as action and editType.
     */
    @POST("/{Proxy}")
    @FormUrlEncoded
    Call<String> editRoomName(@Path("Proxy") String proxy,
                              @Field("action") String action,
                              @Field("lang") String lang,
                              @Field("roomID") String roomID,
                              @Field("userID") String userID,
                              @Field("account") String account,
                              @Field("password") String password,
                              @Field("editType") String editType,
                              @Field("editData") String editData);

    @POST("/{Proxy}")
    @FormUrlEncoded
    Call<String> editRoomPassword(@Path("Proxy") String proxy,
                              @Field("action") String action,
                              @Field("lang") String lang,
                              @Field("roomID") String roomID,
                              @Field("userID")String userID,
                              @Field("account") String account,
                              @Field("password") String password,
                              @Field("editType") String editType,
                              @Field("editData") String editData
    );



    /**
     * Sender and recipient each go as separate ID and name fields, with the message text in
     * content.
     */
    @POST("/{Proxy}")
    @FormUrlEncoded
    Call<String> saveChatProxy(
            @Path("Proxy") String proxy,
            @Field("action") String action,
                                     @Field("lang") String lang,
                                     @Field("roomID") String roomID,
                                     @Field("sendUserID") String sendUserId,
                                     @Field("sendUserName") String sendUserName,
                                     @Field("acceptUserID") String acceptUserId,
                                     @Field("acceptUserName") String acceptUserName,
                                     @Field("content") String content);



}
