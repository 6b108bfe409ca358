/*
 * Keeps one Retrofit for the game server, built once from the application context, and makes
 * service implementations such as ApiService from it.
 */
package com.obvelix.three.net;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.obvelix.three.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Api Client for the game server, whose base URL is the string setting game_server.
 */
public class RetrofitClient {
    private static RetrofitClient instance = null;

    private static final Long DEFAULT_TIMEOUT = 30L;

    private final Retrofit retrofit;

    private RetrofitClient(Context context) {
        retrofit = build(context);
    }

    /**
     * A Retrofit for the game server, as RetrofitClient and PointClient use it.
     */
    static Retrofit build(Context context) {
        // Each build makes its own OkHttp client with 30-second connect and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.game_server))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static RetrofitClient getInstance(Context context) {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    // The application context is kept, not the caller's activity. The first
                    // context wins, and contexts passed in later are ignored.
                    instance = new RetrofitClient(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        // A null service class fails here with a clear message rather than somewhere inside
        // Retrofit.
        if (null == service) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }
}
