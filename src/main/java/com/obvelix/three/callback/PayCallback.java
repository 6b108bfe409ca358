/*
 * Reports payment failures, with their order id, and failed queries to a listener.
 */
package com.obvelix.three.callback;

public interface PayCallback {
    void payFail(String error, String orderId);
    void queryFail(String error);

}
