/*
 * Wraps one lazily created Gson for converting between JSON text and objects. Conversion failures
 * are printed and swallowed: parsing yields null and serialising yields an empty string.
 */
package com.obvelix.three.utils;

import com.google.gson.Gson;

public class GsonUtil {
    private static GsonUtil INSTANCE;
    private Gson mGson;

    private GsonUtil() {
        mGson = new Gson();
    }

    /**
     * The instance is created without locking on first use; every later call returns that same
     * object.
     */
    public static GsonUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GsonUtil();
        }
        return INSTANCE;
    }

    /**
     * 将Json 字符串转换为对象
     *
     * @param json      json
     * @param beanClass class
     * @return Bean Object
     */
    public <T> T jsonToBean(String json, Class<T> beanClass) {
        T bean = null;
        try {
            // Gson returns null for null input, so callers must check for null on both bad and
            // absent JSON.
            bean = mGson.fromJson(json, beanClass);
        } catch (Exception je) {
            je.printStackTrace();
        }
        return bean;
    }

    /**
     * 将java对象转换成json字符串
     *
     * @param bean bean 对象
     * @return json string
     */
    public String beanToJson(Object bean) {
        // Callers receive this empty string if toJson throws.
        String gsonString = "";
        try {
            gsonString = mGson.toJson(bean);
        } catch (Exception je) {
            je.printStackTrace();
        }
        return gsonString;
    }

}
