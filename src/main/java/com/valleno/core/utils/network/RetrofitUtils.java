package com.valleno.core.utils.network;

import android.os.Handler;
import android.os.Looper;

import com.valleno.core.utils.ConstUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit towards the platform server. The base URL is read on every call, so it follows
 * ConstUtil.httpRoot once the login has resolved it (before that, the typed ConstUtil.DOMAIN).
 * Both instances hand a String-typed body over as its raw text, since the proxy answers JSONP
 * and the upload service plain text. Callbacks run on the main thread, as Retrofit runs them on
 * Android, since the callers touch their views there.
 */
public class RetrofitUtils {

    private static final RetrofitUtils INSTANCE = new RetrofitUtils();

    private final OkHttpClient client = new OkHttpClient();

    private static final Converter.Factory STRING = new Converter.Factory() {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type != String.class) {
                return null;
            }
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    return value.string();
                }
            };
        }
    };

    private RetrofitUtils() {
    }

    public static RetrofitUtils getInstance() {
        return INSTANCE;
    }

    public Retrofit getGsonRetrofit() {
        return builder().addConverterFactory(GsonConverterFactory.create()).build();
    }

    public Retrofit getStringRetrofit() {
        return builder().build();
    }

    private Retrofit.Builder builder() {
        String root = "".equals(ConstUtil.httpRoot) ? "https://" + ConstUtil.DOMAIN : ConstUtil.httpRoot;
        return new Retrofit.Builder()
                .baseUrl(root.endsWith("/") ? root : root + "/")
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(STRING);
    }
}
