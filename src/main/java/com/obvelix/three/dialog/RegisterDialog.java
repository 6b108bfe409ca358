/*
 * Shows the dialog_register layout in a titleless dialog through BaseDialog.
 */
package com.obvelix.three.dialog;

import android.content.Context;

import com.obvelix.three.R;

public class RegisterDialog extends BaseDialog {
    public RegisterDialog(Context context) {
        super(context, R.layout.dialog_register);
    }
}
