/*
 * Shows the dialog_upgrade layout in a titleless dialog through BaseDialog.
 */
package com.obvelix.three.dialog;

import android.content.Context;

import com.obvelix.three.R;

public class UpgradeDialog extends BaseDialog {
    public UpgradeDialog(Context context) {
        super(context, R.layout.dialog_upgrade);
    }
}
