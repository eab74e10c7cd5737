/*
 * Declares the Retrofit calls for file upload, upload-status checks, streamed download and the
 * form-encoded file actions sent through the proxy path. Retrofit builds the implementation, and
 * each method only returns a Call, so nothing is sent until the caller runs execute or enqueue;
 * each Call runs once. Paths written with a leading slash resolve against the host root of the
 * base URL, while @Url methods use the address as given.
 */
package com.valleno.core.Iinterface;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileService {

    /**
     * The path segment and a query parameter share the name tcUpload: with tcUpload "up",
     * isTcUpload true and userId "7" it sends POST
     * /up?tcUpload=true&userID=7&conver=…&saveFolder=… with the file as its one part. Retrofit
     * leaves out query parameters whose value is null.
     */
    @Multipart
    @POST("/{tcUpload}")
    Call<String> uploadOneFile(
            @Path("tcUpload") String tcUpload,
            @Query("tcUpload")boolean isTcUpload,
            @Part MultipartBody.Part filePart,
            @Query("userID") String userId,
            @Query("conver") String conver,
            @Query("saveFolder") String saveFolder
    );
    /**
     * Same upload as uploadOneFile, but the whole target comes from url, so it can point outside
     * the base host.
     */
    @Multipart
    @POST
    Call<String> uploadOneFileNo(
            @Url String url,
            @Query("tcUpload")boolean isTcUpload,
            @Part MultipartBody.Part file,
            @Query("userID") String userId,
            @Query("conver") String conver,
            @Query("saveFolder") String saveFolder
    );

    /**
     * GET to the root-relative tcUpload path with action and userID as query parameters.
     */
    @GET("/{tcUpload}")
    Call<String> checkUploadStatusaa(
            @Path("tcUpload") String tcUpload,
            @Query("action") String action,
            @Query("userID") String userId
    );

    /**
     * GET to a full address, with each map entry added as a query parameter.
     */
    @GET
    Call<String> checkUploadStatus(
            @Url String tcUpload,
            @QueryMap Map<String,Object> map
    );

    /**
     * POST that sends body unchanged to the full address; the content type comes from the
     * RequestBody.
     */
    @POST
    Call<String> checkUploadStatusA(
            @Url String tcUpload,
            @Body RequestBody body
    );

    // 下载文件
    @GET
    @Streaming
    Call<ResponseBody> download(@Url String fileUrl);

    /**
     * The proxy file actions, form-encoded like RoomService's.
     */
    @POST("/{Proxy}")
    @FormUrlEncoded
    Call<String> makeUploadFile(@Path("Proxy") String proxy,
                                @Field("action") String action,
                                @Field("lang") String lang,
                                @Field("roomID") String roomID,
                                @Field("userID") String userID,
                                @Field("account") String account,
                                @Field("password") String password,
                                @Field("id") String id,
                                @Field("publicFile") int publicFile);

    /**
     * Form POST with the same account fields as makeUploadFile, naming the file by id.
     */
    @POST("/{Proxy}")
    @FormUrlEncoded
    Call<String> deleteUploadFile(@Path("Proxy") String proxy,
                                  @Field("action") String action,
                                  @Field("lang") String lang,
                                  @Field("roomID") String roomID,
                                  @Field("userID") String userID,
                                  @Field("account") String account,
                                  @Field("password") String password,
                                  @Field("id") String id);

    /**
     * Form POST that sends the new fileName along with the account fields and id.
     */
    @POST("/{Proxy}")
    @FormUrlEncoded
    Call<String> editFileName(@Path("Proxy") String proxy,
                              @Field("action") String action,
                              @Field("lang") String lang,
                              @Field("roomID") String roomID,
                              @Field("userID") String userID,
                              @Field("account") String account,
                              @Field("password") String password,
                              @Field("id") String id,
                              @Field("fileName") String fileName);

    /**
     * Records an uploaded file's name, size, type, count, public flag and url. Here publicFile is
     * passed as text, while makeUploadFile passes an int; both are sent as form strings.
     */
    @POST("/{Proxy}")
    @FormUrlEncoded
    Call<String> saveUploadFile(@Path("Proxy") String proxy,
                                @Field("action") String action,
                                @Field("lang") String lang,
                                @Field("roomID") String roomID,
                                @Field("userID") String userID,
                                @Field("account") String account,
                                @Field("password") String password,
                                @Field("fileName") String fileName,
                                @Field("fileSize") long fileSize,
                                @Field("fileType") String fileType,
                                @Field("count") int count,
                                @Field("publicFile") String publicFile,
                                @Field("url") String url);
}
