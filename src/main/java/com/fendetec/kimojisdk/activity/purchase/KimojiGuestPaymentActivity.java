/*
 * Opens the guest_payment page without an order_uuid parameter; its return link is handled exactly
 * as KimojiPaymentActivity handles it.
 */
package com.fendetec.kimojisdk.activity.purchase;

/**
 * The guest's payment page, for the player's newest unpaid order; it returns as the payment page
 * does.
 */
public class KimojiGuestPaymentActivity extends KimojiPaymentActivity {

    @Override
    protected String page() {
        return "guest_payment";
    }

    @Override
    protected String pageParameters() {
        return "";
    }
}
