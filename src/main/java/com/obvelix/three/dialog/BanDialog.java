/*
 * Shows the dialog_ban layout in a titleless dialog through BaseDialog.
 */
package com.obvelix.three.dialog;

import android.content.Context;

import com.obvelix.three.R;

public class BanDialog extends BaseDialog {
    public BanDialog(Context context) {
        super(context, R.layout.dialog_ban);
    }
}
