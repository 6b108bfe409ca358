/*
 * Builds one shared Retrofit-backed client per process and hands out service proxies from it.
 * getInstance creates the instance once, using double-checked locking on the class. The
 * constructor keeps the first caller's Context and passes it to RetrofitClient.build. create then
 * delegates to that Retrofit.
 */
package com.obvelix.three.net;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Api Client
 */

public class PointClient {
    private static PointClient instance = null;

    private static final Long DEFAULT_TIMEOUT = 30L;

    private File httpCacheDirectory = null;

    private Context mContext = null;

    private Cache cache = null;

    private OkHttpClient okHttpClient = null;

    private Retrofit retrofit = null;

    private PointClient(Context context) {
        mContext = context;
        init();
    }

    /**
     * Only the first call's context is stored; once instance is set, later arguments are ignored.
     */
    public static PointClient getInstance(Context context) {
        if (instance == null) {
            synchronized (PointClient.class) {
                if (instance == null) {
                    instance = new PointClient(context);
                }
            }
        }
        return instance;
    }

    private void init() {
        retrofit = RetrofitClient.build(mContext);
    }

    /**
     * A null class throws RuntimeException before Retrofit is asked to build anything.
     */
    public ApiService create(Class<ApiService> service) {
        if (null == service) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }
}
