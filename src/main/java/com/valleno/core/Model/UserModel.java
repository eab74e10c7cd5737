/*
 * Sends account edits (password, nickname, head image) through UserService, each as one
 * asynchronous request with ConstUtil.proxy first. A non-null body goes raw to the callback's
 * Success. A null body or a transport failure calls onError with one fixed message.
 */
package com.valleno.core.Model;

import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.Iinterface.UserService;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.network.RetrofitUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UserModel {
    /**
     * Fetched once when the model is created and reused by all three methods.
     */
    Retrofit retrofit = RetrofitUtils.getInstance().getStringRetrofit();

    /**
     * Forwards oldPasswoed and newPassword as given; nothing here checks that they differ or are
     * non-empty.
     */
    public void editPassword(String account,String subject,String oldPasswoed,String newPassword,String returnKey, IBeanCallback callback){
        retrofit.create(UserService.class).editPassword(ConstUtil.proxy, account,  subject, oldPasswoed,  newPassword,  returnKey).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // callback must be non-null, since every path, this one included, calls into it.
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

    public void editNickname(String account,String roomId,String choiceName,String fileName,String filePath,String width,String height,String thumName,IBeanCallback callback){
        // Logs the current ConstUtil.proxy value before the request is built.
        LogUtils.e("　改昵  "+ConstUtil.proxy);
        retrofit.create(UserService.class).editNickname(ConstUtil.proxy, account,  roomId, choiceName,  fileName,  filePath,  width,  height,  thumName).enqueue(new Callback<String>() {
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
     * Unlike editNickname, this takes width and height as ints and passes them to UserService as
     * such.
     */
    public void editHeadImg(String account,String roomId,String fileName,String filePath,int width,int height,String thumName, IBeanCallback callback){
        retrofit.create(UserService.class).editHeadImg(ConstUtil.proxy, account,  roomId, fileName,  filePath,  width,  height,  thumName).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body()!=null){
                    callback.Success(response.body());
                }else {
                    callback.onError("网络请求失败");
                }
            }

            // Failure details in t are discarded; only the fixed message reaches the caller.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onError("网络请求失败");}
        });
    }
}
