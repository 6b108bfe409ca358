/*
 * Holds one message of the game as a type plus an optional data object. The three public Kimoji
 * fields are written directly rather than through setters.
 */
package com.obvelix.three.net.bean;

/**
 * A message from the game. MainActivity adds the Kimoji login to connect messages before they
 * reach BridgeManager.
 */
public class ParamBean {
    /**
     * type and data have no setters, so they take values only by reflection, as a JSON parser
     * fills them.
     */
    private int type;
    private DataBean data;
    public String KimojiAuthToken;
    public String KimojiUserUuid;
    public String KimojiEmail;

    public int getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String item_name;
        private double price;
        /**
         * paycallback is public and has no getter, unlike the other data fields.
         */
        public String paycallback;
        private String out_trade_no;
        private String sku_id;
        private String time;
        private int level;
        private int server;
        private String pname;

        public String getItem_name() {
            return item_name;
        }

        public double getPrice() {
            return price;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getSku_id() {
            return sku_id;
        }

        public String getTime() {
            return time;
        }

        public int getLevel() {
            return level;
        }

        public int getServer() {
            return server;
        }

        public String getPname() {
            return pname;
        }
    }
}
