/*
 * Sends a set of request parameters to a proxy address and hands the reply text, with any JSONP
 * wrapper removed, to an IBeanCallback. Each public proxy(...) overload picks POST or GET from
 * ConstUtil.isPostMethod(). An empty url falls back to proxyUrl(). The Map overloads go through
 * the ProxyService interface built by RetrofitUtils. The JSONObject overloads build their own
 * OkHttp client for each call. Every path is asynchronous: the caller learns the outcome only
 * through Success(String) or onError(ServiceInterface.networkError).
 */
package com.valleno.core.utils;

import android.content.Context;

import com.valleno.core.Iinterface.IBeanCallback;
import com.valleno.core.Iinterface.ProxyService;
import com.valleno.core.utils.common.SP;
import com.valleno.core.utils.network.BodyUtils;
import com.valleno.core.utils.network.RetrofitUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProxyUtil {
    /**
     * Builds the default GET/POST parameter map: the stored language, a fixed platform tag, the
     * JSONP callback name that the reply strippers below expect, and a fresh Math.random() value,
     * so two maps built one after the other differ in "rnd".
     */
    public Map<String, String> getMap(Context _ctx) {
        Map<String, String> map = new HashMap<>();
        map.put("lang", SP.getLanguage());
        map.put("platform", "android");
        map.put("callback", "jsonpCallback");
        map.put("rnd", "" + Math.random());
        return map;
    }

    /**
     * The default address: the proxy path under the root. The screens that read domain.xml keep
     * the path with its leading "/" (LoginActivity) or without it (the settings and type-2 screens).
     */
    private static String proxyUrl() {
        // The slash is added only when the proxy path lacks one, so root "R" with either "p.jsp"
        // or "/p.jsp" gives "R/p.jsp" and never a doubled slash.
        return ConstUtil.httpRoot + (ConstUtil.proxy.startsWith("/") ? "" : "/") + ConstUtil.proxy;
    }

    /**
     * Same Map is used either as query parameters (GET) or as a JSON body (POST); the choice is
     * global, not per call.
     */
    public void proxy(String url, Map<String, String> _map, final IBeanCallback _rq) {
        if (ConstUtil.isPostMethod()) {    //Post代理
            postProxy(url, _map, _rq);
        } else {   //Get代理
            getProxy(url, _map, _rq);
        }
    }

    public void getProxy(String _url, Map<String, String> _map, final IBeanCallback _rq) {
        String tempUrl = _url;
        String url = "";
        // An empty string selects the default proxy address; a null _url is not treated the same
        // way, because "".equals(null) is false.
        if ("".equals(_url)) {
            tempUrl = proxyUrl();
        }
        // Each entry becomes "&key=value" with no URL encoding, and the leading "&" is cut below.
        // For example, {lang=en, platform=android} on "R/p.jsp" gives
        // "R/p.jsp?lang=en&platform=android", in HashMap iteration order. If the URL already holds
        // "?a=1", the result is "...?a=1&lang=en&...". An empty map leaves the URL unchanged.
        for (Map.Entry<String, String> entry : _map.entrySet()) {
            url = url + "&" + entry.getKey() + "=" + entry.getValue();
        }
        if (!"".equals(url)) {
            url = url.substring(1);
            if (tempUrl.indexOf("?") > -1) {  //url中自带？，所以应该使用&拼接
                tempUrl = tempUrl + "&" + url;
            } else {  //反之用？连接
                tempUrl = tempUrl + "?" + url;
            }
        }
        // The whole address, parameters included, is passed as one string to
        // ProxyService.proxyPostUrl, and the reply is read as a String.
        Call<String> call = RetrofitUtils.getInstance().getGsonRetrofit().create(ProxyService.class).proxyPostUrl(tempUrl);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String str = response.body();
                if (str != null) {
                    // A reply such as jsonpCallback({"a":1}) has "({" at index 13, so the
                    // substring runs from index 14 to the last ")" and yields {"a":1}. Text before
                    // the "(" and after the last ")" is dropped.
                    if (str.indexOf("({") > -1) {    //jsonp格式数据，需要去掉最外层的(   )
                        str = str.substring((str.indexOf("({") + 1), (str.lastIndexOf(")")));
                    } else if (str.indexOf("(") == 0) {  //jsonp格式数据，需要去掉最外层的(    )
                        str = str.substring(1, str.length() - 1);
                    }
                    _rq.Success(str);
                } else {
                    // Retrofit gives a null body for non-2xx replies, so those end here as the
                    // generic network error.
                    _rq.onError(ServiceInterface.networkError);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogUtils.i("tc99==============ERR getProxy    " + t.toString());
                // Only the log keeps the Throwable; the callback gets the same fixed message as
                // for a null body.
                _rq.onError(ServiceInterface.networkError);
            }
        });
    }

    public void postProxy(String _url, Map<String, String> _map, final IBeanCallback _rq) {
        String url = _url;
        if ("".equals(_url)) {
            url = proxyUrl();
        }
        JSONObject jo = new JSONObject();
        // Values are stored as JSON strings; an entry whose put throws is printed and left out,
        // and the rest are still sent.
        for (Map.Entry<String, String> entry : _map.entrySet()) {
            try {
                jo.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // BodyUtils turns the JSON object into the request body for ProxyService.proxy. Reply
        // handling matches the GET path above.
        Call<String> call = RetrofitUtils.getInstance().getGsonRetrofit().create(ProxyService.class).proxy(url, BodyUtils.getBody(jo));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String str = response.body();
                if (str != null) {
                    if (str.indexOf("({") > -1) {    //jsonp格式数据，需要去掉最外层的(   )
                        str = str.substring((str.indexOf("({") + 1), (str.lastIndexOf(")")));
                    } else if (str.indexOf("(") == 0) {  //jsonp格式数据，需要去掉最外层的(    )
                        str = str.substring(1, str.length() - 1);
                    }
                    _rq.Success(str);
                } else {
                    _rq.onError(ServiceInterface.networkError);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogUtils.i("tc99==============ERR getProxy    " + t.toString());
                _rq.onError(ServiceInterface.networkError);
            }
        });
    }

    /**
     * JSON counterpart of getMap with the same language, platform and random fields, but with no
     * "callback" entry.
     */
    public JSONObject getJO(Context _ctx) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("lang", SP.getLanguage());
            jo.put("platform", "android");
            jo.put("rnd", "" + Math.random());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Dispatches like the Map overload, but the chosen methods use a per-call OkHttp client
     * instead of Retrofit.
     */
    public void proxy(final String _url, JSONObject _jo, final IBeanCallback _rq) {
        if (ConstUtil.isPostMethod()) {    //Post代理
            postProxy(_url, _jo, _rq);
        } else {    //Get代理
            getProxy(_url, _jo, _rq);
        }
    }


    public void getProxy(String _url, JSONObject _jo, final IBeanCallback _rq) {
        String tempUrl = _url;
        if ("".equals(_url)) {
            tempUrl = proxyUrl();
        }

        String url = "";
        // Values are read with getString, so numbers and booleans enter the query as their text
        // form; a key whose read throws is printed and skipped.
        Iterator<String> it = _jo.keys();
        while (it.hasNext()) {
            try {
                String key = it.next();
                url = url + "&" + key + "=" + _jo.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!"".equals(url)) {
            url = url.substring(1);
            if (tempUrl.indexOf("?") > -1) {  //url中自带？，所以应该使用&拼接
                tempUrl = tempUrl + "&" + url;
            } else {  //反之用？连接
                tempUrl = tempUrl + "?" + url;
            }
        }
        Request request = new Request.Builder().url(tempUrl).build();
        // A new client is built for every call: 5000 ms connect, read and write limits, HTTP/1.1
        // only, and a retry on connection failure. Nothing is shared with RetrofitUtils or with
        // other calls.
        OkHttpClient client3 = new OkHttpClient.Builder()
                .connectTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .retryOnConnectionFailure(true)
                .build();
        client3.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                _rq.onError(ServiceInterface.networkError);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // This runs on an OkHttp worker thread, so _rq is called off the thread that
                // started the request. The HTTP status is not looked at here, so the body of an
                // error reply is stripped and passed to Success in the same way.
                String str = response.body().string();
                if (str != null) {
                    if (str.indexOf("({") > -1) {    //jsonp格式数据，需要去掉最外层的(   )
                        str = str.substring((str.indexOf("({") + 1), (str.lastIndexOf(")")));
                    } else if (str.indexOf("(") == 0) {  //jsonp格式数据，需要去掉最外层的(    )
                        str = str.substring(1, str.length() - 1);
                    }
                    _rq.Success(str);
                } else {
                    _rq.onError(ServiceInterface.networkError);
                }
            }

        });
    }

    public void postProxy(String _url, JSONObject _jo, final IBeanCallback _rq) {
        String url = _url;
        if ("".equals(_url)) {
            url = proxyUrl();
        }
        // String.valueOf gives the object's JSON text, or the text "null" when _jo is null, sent
        // as UTF-8 JSON.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(_jo));
        Request client3Request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .build();
        OkHttpClient client3 = new OkHttpClient.Builder()
                .connectTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(5 * 1000, TimeUnit.MILLISECONDS)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .retryOnConnectionFailure(true)
                .build();
        client3.newCall(client3Request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                _rq.onError(ServiceInterface.networkError);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                String str = response.body().string();
                if (str != null) {
                    if (str.indexOf("({") > -1) {    //jsonp格式数据，需要去掉最外层的(   )
                        str = str.substring((str.indexOf("({") + 1), (str.lastIndexOf(")")));
                    } else if (str.indexOf("(") == 0) {  //jsonp格式数据，需要去掉最外层的(    )
                        str = str.substring(1, str.length() - 1);
                    }
                    _rq.Success(str);
                } else {
                    _rq.onError(ServiceInterface.networkError);
                }
            }
        });
    }
}
