/*
 * Carries one answer of the game server as Retrofit's Gson converter fills it, and is also built
 * with setters as a result for the game. DataBean holds the nested data object and is read through
 * getters only.
 */
package com.obvelix.three.net.bean;

/**
 * A game-server answer, and the result sent to the game as JSON. Unset optional fields stay out
 * of the JSON.
 */
public class NetResultBean {
    private int status;
    private String msg;
    private int type;
    /**
     * Integer rather than int, so it stays null until setValue is called or the answer contains
     * it; setValue boxes the int.
     */
    private Integer value;
    private String token;
    private String account;
    private String name;
    private String vs;
    private String sandbox;
    /**
     * Read-only; an answer without this field leaves 0.
     */
    private int is_register;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVs(String vs) {
        this.vs = vs;
    }

    public String getSandbox() {
        return sandbox;
    }

    public int getIs_register() {
        return is_register;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The amount and currency arrive as text, not as numbers.
         */
        private String price_amount_micros;
        private String price_currency_code;
        private String url;
        /**
         * version and is_force are 0 when the answer has no such field.
         */
        private int version;
        private int is_force;

        public String getPrice_amount_micros() {
            return price_amount_micros;
        }

        public String getPrice_currency_code() {
            return price_currency_code;
        }

        public String getUrl() {
            return url;
        }

        public int getVersion() {
            return version;
        }

        public int getIs_force() {
            return is_force;
        }
    }
}
