package com.valleno.core.Iinterface;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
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
     * tcUpload fills the path segment and also names a separate boolean query parameter.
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
     * The same upload as uploadOneFile, but the caller supplies the whole URL.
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

    @GET("/{tcUpload}")
    Call<String> checkUploadStatusaa(
            @Path("tcUpload") String tcUpload,
            @Query("action") String action,
            @Query("userID") String userId
    );

    /**
     * Every map entry is sent as a query parameter on the given URL.
     */
    @GET
    Call<String> checkUploadStatus(
            @Url String tcUpload,
            @QueryMap Map<String,Object> map
    );

    /**
     * The same status check, but the fields travel in the POST body.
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
}
