/*
 * Opens the link page. When a return link comes back with the right state, it marks the player as
 * no longer a guest and stores the account's user_uuid.
 */
package com.fendetec.kimojisdk.activity.purchase;

import android.net.Uri;

import com.fendetec.kimojisdk.core.KimojiCore;
import com.fendetec.kimojisdk.event.KimojiEventBase;
import com.fendetec.kimojisdk.event.KimojiEventGuest;
import com.fendetec.kimojisdk.osapi.message.KimojiLinkMessageData;

/**
 * The page that links the guest's play to a Kimoji account. Its return link carries the
 * account's user_uuid: the player is no longer a guest, and KimojiEventGuest keeps the result.
 */
public class KimojiLinkAccountActivity extends KimojiPageActivity {

    @Override
    protected String page() {
        return "link";
    }

    @Override
    protected void onReturn(Uri uri) {
        // user_uuid is null when the link lacks it. Even then the guest flag is cleared and the
        // result is stored under KEY_RESULT.
        KimojiLinkMessageData data = new KimojiLinkMessageData();
        data.setUser_uuid(uri.getQueryParameter("user_uuid"));
        KimojiCore.setIsGuest(false);
        KimojiEventGuest.getInstance().put(KimojiEventBase.KEY_RESULT, data);
    }
}
