/*
 * Declares the game server's Retrofit calls, each answering an RxJava Observable of NetResultBean.
 * The four POSTs send their map as form fields, and every call sends its own headers.
 */
package com.obvelix.three.net;

import com.obvelix.three.net.bean.NetResultBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The game server's calls, relative to the base URL that RetrofitClient sets.
 */
public interface ApiService {
    @FormUrlEncoded
    @POST("user/register")
    Observable<NetResultBean> register(@FieldMap Map<String, Object> map, @HeaderMap Map<String, String> header);

    @FormUrlEncoded
    @POST("user/login")
    Observable<NetResultBean> login(@FieldMap Map<String, Object> map, @HeaderMap Map<String, String> header);

    @FormUrlEncoded
    @POST("user/silent")
    Observable<NetResultBean> silentLogin(@FieldMap Map<String, Object> map, @HeaderMap Map<String, String> header);

    @FormUrlEncoded
    @POST("pay/error")
    Observable<NetResultBean> payError(@FieldMap Map<String, Object> map, @HeaderMap Map<String, String> header);

    /**
     * A GET has no form body, so the upgrade check carries only headers.
     */
    @GET("app/upgrade")
    Observable<NetResultBean> upgrade(@HeaderMap Map<String, String> header);
}
