/*
 * Builds and shows the login-flow dialogs on the given Activity: select, account login, register,
 * in-progress, ban, upgrade and loading. Each dialog's button presses go either to another dialog
 * here or out to DialogCallback. Each dialog is created on its first show call, wired to its
 * listeners once, and then reused, so later calls only refresh text, visibility and cancelability.
 * Most buttons use RxView clicks with throttleFirst, so repeated taps within two or three seconds
 * fire once; the back, ban-confirm and upgrade-cancel buttons go through onClick instead. The
 * login and register forms are validated here before credentials reach the callback.
 */
package com.obvelix.three.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.obvelix.three.R;
import com.obvelix.three.callback.DialogCallback;
import com.obvelix.three.constant.Constant;
import com.obvelix.three.dialog.BanDialog;
import com.obvelix.three.dialog.IngDialog;
import com.obvelix.three.dialog.LoadingDialog;
import com.obvelix.three.dialog.LoginDialog;
import com.obvelix.three.dialog.RegisterDialog;
import com.obvelix.three.dialog.SelectDialog;
import com.obvelix.three.dialog.UpgradeDialog;
import com.obvelix.three.utils.PreferenceUtil;
import com.obvelix.three.utils.RegexUtils;
import com.obvelix.three.utils.SystemUtils;
import com.obvelix.three.utils.ToastUtils;

import java.util.concurrent.TimeUnit;

/**
 * Serves as the plain click listener for the login back, register back, ban confirm and upgrade
 * cancel buttons, which onClick tells apart by view id.
 */
public class DialogManager implements View.OnClickListener {
    private Activity activity;
    private UpgradeDialog upgradeDialog;
    private IngDialog ingDialog;
    private BanDialog banDialog;
    private LoadingDialog loadingDialog;
    private SelectDialog selectDialog;
    private LoginDialog loginDialog;
    private RegisterDialog registerDialog;
    /**
     * Form fields are looked up when the login and register dialogs are first built and stay null
     * until then, so register and userLogin depend on those dialogs having been created first.
     */
    private EditText etAccount;
    private EditText etPassword;
    private EditText etRegisterAccount;
    private EditText etRegisterPassword;
    private EditText etRegisterConfirm;
    private DialogCallback callback;

    public DialogManager(Activity activity, DialogCallback callback) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Entry screen: the user-account row opens the login dialog here, while the Facebook, Google
     * and visitor rows only forward to the callback. The visitor row throttles for 2 s rather than
     * 3 s.
     */
    public void showSelectDialog() {
        if (selectDialog == null) {
            selectDialog = new SelectDialog(activity);
            View contentView = selectDialog.getContentView();
            RxView.clicks(contentView.findViewById(R.id.ll_user))
                    .throttleFirst(3000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> showLoginDialog());
            RxView.clicks(contentView.findViewById(R.id.rl_fb_login))
                    .throttleFirst(3000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> callback.clickFBLogin());
            RxView.clicks(contentView.findViewById(R.id.rl_gg_login))
                    .throttleFirst(3000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> callback.clickGGLogin());
            RxView.clicks(contentView.findViewById(R.id.ll_visitor))
                    .throttleFirst(2000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> callback.clickVTLogin());
        }
        // The isShowing check makes repeated calls harmless, since a call while the dialog is
        // visible skips show.
        if (!selectDialog.isShowing()) {
            selectDialog.show();
        }
    }

    public void showIngDialog(String tag) {
        // A null or empty tag becomes "" so the label never reads "null"; for example, tag "Tom"
        // gives "Tom" directly followed by the logging string.
        if (TextUtils.isEmpty(tag)) {
            tag = "";
        }
        if (ingDialog == null) {
            ingDialog = new IngDialog(activity);
            View contentView = ingDialog.getContentView();
            // The change button closes the select, login, register and in-progress dialogs,
            // reopens the login form, and only then notifies the callback.
            RxView.clicks(contentView.findViewById(R.id.tv_change))
                    .throttleFirst(2000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> {
                        dismiss(true);
                        showLoginDialog();
                        callback.clickChange();
                    });
        }
        // The label is set on every call, not only when the dialog is created, so each call can
        // show a different tag.
        TextView tvLogging = ingDialog.getContentView().findViewById(R.id.tv_logging);
        tvLogging.setText(tag + activity.getString(R.string.logging));
        if (!ingDialog.isShowing()) {
            ingDialog.show();
        }
    }

    /**
     * Closes the login dialogs first so the ban notice is left alone on screen; its confirm button
     * is handled in onClick, which returns the user to the select dialog.
     */
    public void showBanDialog() {
        dismiss(true);
        if (banDialog == null) {
            banDialog = new BanDialog(activity);
            View contentView = banDialog.getContentView();
            contentView.findViewById(R.id.tv_sure).setOnClickListener(this);
        }
        if (!banDialog.isShowing()) {
            banDialog.show();
        }
    }

    public void showUpgradeDialog(boolean needForce, String info) {
        if (upgradeDialog == null) {
            upgradeDialog = new UpgradeDialog(activity);
            View view = upgradeDialog.getContentView();
            TextView tvUpgrade = view.findViewById(R.id.tv_upgrade);
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
            tvUpgrade.setOnClickListener(v -> SystemUtils.launchAppDetail(activity, activity.getPackageName()));
        }
        TextView tvCancel = upgradeDialog.getContentView().findViewById(R.id.tv_cancel);
        // The same instance is reused across calls, so both branches set cancel visibility and
        // cancelability explicitly; otherwise a forced prompt would leave the next optional one
        // without a cancel button. When forced, the back key cannot close the dialog either.
        if (needForce) {
            tvCancel.setVisibility(View.GONE);
            upgradeDialog.setCancelable(false);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            upgradeDialog.setCancelable(true);
        }
        if (!upgradeDialog.isShowing()) {
            upgradeDialog.show();
        }
    }

    /**
     * With false, only the register and in-progress dialogs close and select and login stay up;
     * with true, those two close as well. The ban, upgrade and loading dialogs are never touched
     * here.
     */
    public void dismiss(boolean withLoginDialogs) {
        if (withLoginDialogs) {
            if (selectDialog != null && selectDialog.isShowing()) {
                selectDialog.dismiss();
            }
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
        }
        if (registerDialog != null && registerDialog.isShowing()) {
            registerDialog.dismiss();
        }
        if (ingDialog != null && ingDialog.isShowing()) {
            ingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_login_back) {
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
        } else if (id == R.id.iv_register_back) {
            if (registerDialog != null && registerDialog.isShowing()) {
                registerDialog.dismiss();
            }
        } else if (id == R.id.tv_sure) {
            if (banDialog != null && banDialog.isShowing()) {
                banDialog.dismiss();
            }
            // Clears any login dialogs still open, then shows the select dialog again so the flow
            // restarts from the entry screen.
            dismiss(true);
            showSelectDialog();
        }else if(id==R.id.tv_cancel) {
            // The callback hears about the cancel before the dialog is closed.
            callback.cancelUpdate();
            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                upgradeDialog.dismiss();
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: email format, empty
     * password, empty confirmation, then mismatch. For example, an accepted email with password
     * "x" and confirmation "y" passes the first three checks and stops at the mismatch. Only a
     * fully valid form reaches clickRegister.
     */
    private void register() {
        String account = etRegisterAccount.getText().toString();
        String password = etRegisterPassword.getText().toString();
        String confirmPw = etRegisterConfirm.getText().toString();
        if (!RegexUtils.isEmail(account)) {
            ToastUtils.showToast(activity, activity.getString(R.string.check_email));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(activity, activity.getString(R.string.password_empty));
            return;
        }
        if (TextUtils.isEmpty(confirmPw)) {
            ToastUtils.showToast(activity, activity.getString(R.string.confirm_password_empty));
            return;
        }
        if (!confirmPw.equals(password)) {
            ToastUtils.showToast(activity, activity.getString(R.string.disaccord));
            return;
        }
        callback.clickRegister(account, password);
    }

    /**
     * Applies the same email and empty-password checks as register, without a confirmation; the
     * password is passed on as typed.
     */
    private void userLogin(){
        String account = etAccount.getText().toString();
        String password = etPassword.getText().toString();
        if (!RegexUtils.isEmail(account)) {
            ToastUtils.showToast(activity, activity.getString(R.string.check_email));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(activity, activity.getString(R.string.password_empty));
            return;
        }
        Log.e("userLogin>>>>>",""+account);
        callback.clickUserLogin(account,password);
    }
    private void showRegisterDialog() {
        if (registerDialog == null) {
            registerDialog = new RegisterDialog(activity);
            View contentView = registerDialog.getContentView();
            RxView.clicks(contentView.findViewById(R.id.tv_register))
                    .throttleFirst(3000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> register());
            contentView.findViewById(R.id.iv_register_back).setOnClickListener(this);
            etRegisterAccount = contentView.findViewById(R.id.et_register_account);
            etRegisterPassword = contentView.findViewById(R.id.et_register_password);
            etRegisterConfirm = contentView.findViewById(R.id.et_register_confirm);
        }
        // Fields are cleared only when the dialog is not already up, so reopening it starts blank,
        // while a repeated call during display keeps what was typed.
        if (!registerDialog.isShowing()) {
            etRegisterPassword.setText("");
            etRegisterConfirm.setText("");
            etRegisterAccount.setText("");
            etRegisterAccount.requestFocus();
            registerDialog.show();
        }
    }

    public void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new LoginDialog(activity);
            View contentView = loginDialog.getContentView();
            RxView.clicks(contentView.findViewById(R.id.ll_register))
                    .throttleFirst(3000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> showRegisterDialog());
            RxView.clicks(contentView.findViewById(R.id.tv_login))
                    .throttleFirst(3000, TimeUnit.MILLISECONDS)
                    .subscribe(o -> userLogin());
            contentView.findViewById(R.id.iv_login_back).setOnClickListener(this);
            etAccount = contentView.findViewById(R.id.et_account);
            etPassword = contentView.findViewById(R.id.et_password);
        }

        // This prefill runs on every call, even while the dialog is showing, so it overwrites
        // whatever is in the fields. With no saved account, both fields are cleared and focus
        // moves to the account field.
        String account = PreferenceUtil.getString(activity, Constant.ACCOUNT);
        String pw = PreferenceUtil.getString(activity, Constant.PW);
        if (TextUtils.isEmpty(account)) {
            etPassword.setText("");
            etAccount.setText("");
            etAccount.requestFocus();
        } else {
            etPassword.setText(pw);
            etAccount.setText(account);
        }
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    public void showLoadingDialog() {
        // Any current loading dialog is dismissed first, then shown again as non-cancelable so the
        // user cannot back out of the wait.
        dismissLoading();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setCancelable(false);
        // A failure in show, such as the Activity no longer being valid, is printed rather than
        // thrown to the caller; dismissLoading guards dismiss the same way.
        try {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception r) {
            r.printStackTrace();
        }
    }

    public void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception r) {
            r.printStackTrace();
        }
    }
}
