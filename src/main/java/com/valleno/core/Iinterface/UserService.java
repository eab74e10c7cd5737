/*
 * Retrofit service for user account changes, each a form-encoded POST to the caller-named /{Proxy}
 * path whose reply arrives as a String. The caller supplies action and lang on every call.
 * Password changes send old and new values together. Nickname changes carry operator credentials
 * apart from the target userID and account.
 */
package com.valleno.core.Iinterface;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UserService {

    /**
     * 修改密码
     */
    @POST("/{Proxy}")
    @FormUrlEncoded
    Call<String> editPassword(@Path("Proxy") String proxy,
                              @Field("action") String action,
                              @Field("lang") String lang,
                              @Field("userID") String userId,
                              @Field("oldPWD") String oldPassword,
                              @Field("newPWD") String newPassword);

    /**
     * The w and h ints are sent as their decimal text in the form body, and the image itself
     * travels as the imgData string field beside the visitor field.
     */
    @POST("/{Proxy}")
    @FormUrlEncoded
    Call<String> editHeadImg(@Path("Proxy") String proxy,
                             @Field("action") String action,
                             @Field("lang") String lang,
                             @Field("userID") String userId,
                             @Field("visitor") String visitor,
                             @Field("w") int w,
                             @Field("h") int h,
                             @Field("imgData") String imgData
    );

    /**
     * 修改昵称
     */
    @POST("/{Proxy}")
    @FormUrlEncoded
    Call<String> editNickname(@Path("Proxy") String proxy,
                              @Field("action") String action,
                              @Field("lang") String lang,
                              @Field("roomID") String roomID,
                              @Field("userID")String userID,
                              @Field("account") String account,
                              @Field("operatorID") String operatorID,
                              @Field("operatorPWD") String operatorPWD,
                              @Field("nickname") String nickname);


}
