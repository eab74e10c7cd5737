/*
 * Sends room and proxy requests through RoomService and reports each outcome to an IBeanCallback.
 * editRoomName, editRoomProxy and saveChatProxy follow one pattern: they enqueue the call, pass a
 * non-null raw body to Success, and otherwise call onError with a fixed message. proxy instead
 * reads the body as JSON and maps its result field. domain fetches a RootBean and only logs the
 * response.
 */
package com.valleno.core.Model;

import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.Iinterface.RoomService;
import com.valleno.core.bean.RootBean;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.LogUtils;
import com.valleno.core.utils.network.RetrofitUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RoomModel   {
    /**
     * Taken once for each RoomModel instance; domain does not use it.
     */
    Retrofit retrofit = RetrofitUtils.getInstance().getStringRetrofit();

    public void editRoomName(String account,String roomId,String subject,String fileName,String filePath,String width,String height,String thumName,IBeanCallback callback){
        retrofit.create(RoomService.class).editRoomName(ConstUtil.proxy, account,  roomId, subject,  fileName,  filePath,  width,  height,  thumName).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null body, as for non-2xx responses, goes to onError, the same as in the other
                // plain calls.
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
     * Sends the proxy argument through RoomService.editRoomPassword, with ConstUtil.proxy still
     * first in the request as in the other methods.
     */
    public void editRoomProxy(String account,String roomId,String proxy,String fileName,String filePath,String width,String height,String thumName,IBeanCallback callback){
        retrofit.create(RoomService.class).editRoomPassword(ConstUtil.proxy, account,  roomId, proxy,  fileName,  filePath,  width,  height,  thumName).enqueue(new Callback<String>() {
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

    public void saveChatProxy(String account,String roomId,String chatProxy,String fileName,String filePath,String width,String height,String thumName,IBeanCallback callback){
        retrofit.create(RoomService.class).saveChatProxy(ConstUtil.proxy, account,  roomId, chatProxy,  fileName,  filePath,  width,  height,  thumName).enqueue(new Callback<String>() {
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
     * Posts the whole params map in one request. Success is called with null, so callers learn
     * only that the request succeeded; for example, {"result":"Fail","resultInfo":"x"} yields
     * onError("x").
     */
    public void proxy(Map<String,String> params,IBeanCallback callback){
        retrofit.create(RoomService.class).proxy(ConstUtil.proxy,params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body()!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(response.body());
                        // optString yields an empty string for a missing key. A body without
                        // result therefore counts as failure, and one without resultInfo reports
                        // an empty message.
                        if (jsonObject.optString("result").equals("Success")){
                            callback.Success(null);
                        }else {
                            callback.onError(jsonObject.optString("resultInfo"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError("网络请求失败");
                    }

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
     * Builds its service from a freshly fetched Retrofit rather than the field. On a response it
     * only logs, and callback is invoked only on the failure path.
     */
    public void domain(IBeanCallback callback){
        RetrofitUtils.getInstance().getStringRetrofit().create(RoomService.class).domain().enqueue(new Callback<RootBean>() {
            @Override
            public void onResponse(Call<RootBean> call, Response<RootBean> response) {
                LogUtils.e("boo   "+response.message()+"  "+response.toString()+"  ");
                response.body();
            }

            @Override
            public void onFailure(Call<RootBean> call, Throwable t) {
                // Logs the call and the throwable before reporting the fixed message.
                LogUtils.e("  "+call.toString()+"  "+t.toString());
                callback.onError("网络请求失败");
            }
        });
    }

}
