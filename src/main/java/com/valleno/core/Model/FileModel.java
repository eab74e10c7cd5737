/*
 * Wraps four FileService endpoints as asynchronous calls that report to an IBeanCallback. Each
 * method builds the service from the shared string-converting Retrofit instance, puts
 * ConstUtil.proxy first in the request and enqueues it. A non-null body is passed on raw through
 * Success. A null body and a transport failure both end in onError with the same fixed message, so
 * callers cannot tell those two apart.
 */
package com.valleno.core.Model;

import com.valleno.core.Iinterface.FileService;
import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.network.RetrofitUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FileModel {
    /**
     * Fetched once for each FileModel instance when it is constructed, not for each request.
     */
    Retrofit retrofit = RetrofitUtils.getInstance().getStringRetrofit();

    /**
     * Returns at once, and the outcome arrives later through callback. The callback must be
     * non-null because both paths call it, and Retrofit on Android delivers these callbacks on the
     * main thread.
     */
    public void makeUploadFile(String account,String roomId,String fileName,String filePath,String width,String height,String thumName,int fileSize,IBeanCallback callback){
        retrofit.create(FileService.class).makeUploadFile( ConstUtil.proxy,account, roomId,  fileName,  filePath,  width,  height,  thumName,  fileSize).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit leaves the body null for non-2xx status codes, so a server error takes
                // the onError path rather than Success.
                if (response.body()!=null){
                    callback.Success(response.body());
                }else {
                    callback.onError("网络请求失败");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Reached on network or conversion failures. The Throwable is dropped, so the
                // cause is not recorded here.
                callback.onError("网络请求失败");
            }
        });
    }

    public void deleteUploadFile(String account,String roomId,String fileName,String filePath,String width,String height,String thumName,IBeanCallback callback){
        retrofit.create(FileService.class).deleteUploadFile( ConstUtil.proxy,account, roomId,  fileName,  filePath,  width,  height,  thumName).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body()!=null){
                    callback.Success(response.body());
                }else {
                    callback.onError("网络请求失败");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onError("网络请求失败");
            }
        });
    }

    /**
     * Sends choiceName before fileName; apart from that the request carries the same fields as
     * deleteUploadFile.
     */
    public void editFileName(String account,String roomId,String choiceName,String fileName,String filePath,String width,String height,String thumName,IBeanCallback callback){
        retrofit.create(FileService.class).editFileName( ConstUtil.proxy,account, roomId,  choiceName,  fileName,  filePath,  width,  height,  thumName).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body()!=null){
                    callback.Success(response.body());
                }else {
                    callback.onError("网络请求失败");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onError("网络请求失败");
            }
        });
    }

    /**
     * Differs from the other calls in three ways: it adds the fixed action string "saveUploadFile"
     * after the proxy, takes fileSize as a long, and forwards scale, operator, remember and
     * returnKey unchanged.
     */
    public void saveUploadFile(String account,String roomId,String fileName,String filePath,String width,String height,long fileSize,String scale,int operator,String remember,String returnKey,IBeanCallback callback){
        retrofit.create(FileService.class).saveUploadFile( ConstUtil.proxy,"saveUploadFile",account, roomId,  fileName,  filePath,  width,  height, fileSize,scale, operator,remember,returnKey).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body()!=null){
                    callback.Success(response.body());
                }else {
                    callback.onError("网络请求失败");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onError("网络请求失败");
            }
        });
    }
}
