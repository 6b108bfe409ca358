/*
 * Lists what a user can do on the account dialogs: choose a login, register, cancel a pending
 * login, or cancel an upgrade.
 */
package com.obvelix.three.callback;

/**
 * Clicks on the account dialogs of DialogManager.
 */
public interface DialogCallback {
    void clickUserLogin(String account, String pw);

    void clickGGLogin();

    void clickFBLogin();

    void clickRegister(String account, String pw);

    /**
     * "Change" on the in-progress dialog: cancel the pending login.
     */
    void clickChange();

    void clickVTLogin();

    /**
     * "Cancel" on the upgrade dialog.
     */
    void cancelUpdate();
}
