/*
 * Holds two static network helpers. The first builds a request header map from stored preferences
 * and a product code. The second maps a request failure, by exception type, to a short Chinese
 * message for server, parse, network or unknown errors.
 */
package com.obvelix.three.utils;

import android.content.Context;
import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.obvelix.three.constant.Constant;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class HttpUtil {

    /**
     * The token header is added only when a non-empty token is stored. productcode and device are
     * always put, even when their values are null or empty.
     */
    public static HashMap<String, String> getHeader(Context context, String productCode) {

        HashMap<String, String> header = new HashMap<>();
        String token = PreferenceUtil.getString(context, Constant.TOKEN);
        if (!TextUtils.isEmpty(token)) {
            header.put("token", token);
        }
        header.put("productcode", productCode);
        header.put("device", PreferenceUtil.getString(context, Constant.DEVICE));
        return header;
    }


    /**
     * 根据Throwable获取错误信息
     */
    public static String getErrorMsg(Throwable e) {
        // Checks run in this order, so an exception matching several branches gets the first
        // message. A null passes every instanceof test as false and reaches the explicit null
        // check. Any other exception returns its own message, which may itself be null.
        if (e instanceof HttpException) {
            return "服务端错误";
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            return "解析错误";
        } else if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException || e instanceof SocketException || e instanceof UnknownHostException) {
            return "网络错误";
        } else if (e == null) {
            return "未知错误";
        }
        return e.getMessage();
    }

}
