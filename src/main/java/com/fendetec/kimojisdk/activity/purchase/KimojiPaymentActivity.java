/*
 * Opens the payment page for one order and turns its return link into a call on
 * KimojiEventPayment: onComplete with the order's uuid, or onError.
 */
package com.fendetec.kimojisdk.activity.purchase;

import android.net.Uri;

import com.fendetec.kimojisdk.event.KimojiEventPayment;
import com.fendetec.kimojisdk.osapi.KimojiMessage;
import com.fendetec.kimojisdk.osapi.message.KimojiPaymentMessageData;

/**
 * The payment page for the order in the "orderUuid" extra. Its return link carries order_uuid and
 * status; the listeners of KimojiEventPayment hear of the completion or the error.
 */
public class KimojiPaymentActivity extends KimojiPageActivity {

    @Override
    protected String page() {
        return "payment";
    }

    @Override
    protected String pageParameters() {
        // A missing extra gives "&order_uuid=null", because a null String is concatenated as the
        // text "null".
        return "&order_uuid=" + getIntent().getStringExtra("orderUuid");
    }

    @Override
    protected void onReturn(Uri uri) {
        String status = uri.getQueryParameter("status");
        // Only the exact text "success" completes. A status of "failed", or no status at all,
        // gives errors such as "Payment failed: O1" or "Payment null: O1".
        if ("success".equals(status)) {
            KimojiPaymentMessageData data = new KimojiPaymentMessageData();
            data.setOrder_uuid(uri.getQueryParameter("order_uuid"));
            KimojiEventPayment.instance.onComplete(new KimojiMessage<>(data));
        } else {
            KimojiEventPayment.instance.onError(new Exception("Payment " + status + ": " + uri.getQueryParameter("order_uuid")));
        }
    }
}
