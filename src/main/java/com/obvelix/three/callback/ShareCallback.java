/*
 * Reports how a share ended: cancelled, failed, succeeded, or waiting for an app to be installed.
 */
package com.obvelix.three.callback;

public interface ShareCallback {
    void cancel();

    /**
     * @param target the app that must be installed to share
     */
    void needInstall(String target);

    void shareFail(String errorInfo);

    void shareSuccess();
}
