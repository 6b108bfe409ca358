/*
 * Shows the dialog_loading layout in a titleless dialog through BaseDialog.
 */
package com.obvelix.three.dialog;

import android.content.Context;

import com.obvelix.three.R;

public class LoadingDialog extends BaseDialog {
    public LoadingDialog(Context context) {
        super(context, R.layout.dialog_loading);
    }
}
