/*
 * Inflates one layout into a titleless dialog and keeps its root view so callers can look up the
 * views inside it.
 */
package com.obvelix.three.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A dialog showing one layout, whose views DialogManager looks up through getContentView().
 */
public class BaseDialog extends Dialog {
    private final View contentView;

    public BaseDialog(Context context, int layout) {
        super(context);
        // Must come before setContentView, because Android rejects window features once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(context).inflate(layout, null);
        setContentView(contentView);
    }

    public View getContentView() {
        return contentView;
    }
}
