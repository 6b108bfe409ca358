/*
 * Holds the Activity and PayCallback for a payment flow. connect takes a product id, order number
 * and game server, and doQuery wraps a single transaction id in a list.
 */
package com.obvelix.three.manager;

import android.app.Activity;

import com.obvelix.three.callback.PayCallback;

import java.util.ArrayList;
import java.util.List;

public class PayManager {
    private String orderSn;
    private Activity activity;
    private PayCallback callback;

    public PayManager(Activity activity, PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void connect(final String productId, final String orderSn, final String gameServer) {

    }

    private void doQuery(String transactionID, final String developer_payload, final String signedData) {
        final List<String> transactionIdList = new ArrayList<>();
        transactionIdList.add(transactionID);
    }
}
