/*
 * Shows the dialog_login layout in a titleless dialog through BaseDialog.
 */
package com.obvelix.three.dialog;

import android.content.Context;

import com.obvelix.three.R;

public class LoginDialog extends BaseDialog {
    public LoginDialog(Context context) {
        super(context, R.layout.dialog_login);
    }
}
