package com.quavarix.dyrsty.net;

import android.content.Context;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The one Retrofit of the app: one OkHttpClient, RxJava 1 Observables as call results and fastjson
 * for the replies. The server's address is one setting, the base URL: the Java system property
 * {@code api.base.url}, read when the first instance is made, else {@link #DEFAULT_BASE_URL}. It
 * must end with "/". Relative API paths (no leading "/") are resolved under the base URL's path,
 * absolute ones from its host root (see Constants.PATH).
 */
public class ServerApiManager {
    public static final String BASE_URL_PROPERTY = "api.base.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";
    private static final int TIMEOUT_SECONDS = 30;

    private static ServerApiManager instance;

    private final Retrofit retrofit;
    private final Map<Class<?>, Object> apis = new HashMap<>();

    private ServerApiManager(Context context) {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .build();
    }

    public static ServerApiManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ServerApiManager.class) {
                if (instance == null) {
                    instance = new ServerApiManager(context);
                }
            }
        }
        return instance;
    }

    /** The implementation of an API interface, made once and shared. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getApi(Class<T> apiClass) {
        Object api = apis.get(apiClass);
        if (api == null) {
            api = retrofit.create(apiClass);
            apis.put(apiClass, api);
        }
        return (T) api;
    }
}
