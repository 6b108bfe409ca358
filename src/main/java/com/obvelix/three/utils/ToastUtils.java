/*
 * Shows toasts through one shared static Toast, so a new message replaces the one on screen. A
 * Handler created at class load and a hide runnable let the timed overload cut a toast short.
 * Every shared-toast method first removes any pending hide, so an older timer cannot cancel a
 * newer message. A separate helper posts a fresh toast to the main looper for callers on other
 * threads.
 */
package com.obvelix.three.utils;

import android.app.IntentService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastUtils {

    private static Toast mToast;//Toast对象
    /**
     * A no-argument Handler binds to the looper of the thread that loads this class; that thread
     * must have one, or construction throws.
     */
    private static Handler mHandler = new Handler();
    //执行一个线程:隐藏Toast
    private static Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            // Cancels the toast of the timed call: every later show removes this pending hide.
            mToast.cancel();
        }
    };

    //显示Toast
    public static void showToast(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            mHandler.removeCallbacks(hideToastRunnable);
            if (mToast == null) {//只有mToast==null时才直接创建，否则沿用原视图重建

                mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            } else {

                // The old view is moved into a new Toast. setText on it depends on that view still
                // being the one makeText built.
                View layout = mToast.getView();

                // Cancelling first removes the old toast at once instead of waiting for it to
                // expire.
                mToast.cancel();

                mToast = new Toast(context);
                mToast.setView(layout);
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setText(msg);
            }
            mToast.show();//显示toast
        }
    }

    /**
     * duration is the delay, in milliseconds, before the hide runnable cancels the toast. It is
     * separate from the LENGTH_SHORT the toast is built with, so a long delay has no visible
     * effect.
     */
    public static void showToast(Context mContext, String strMsg, int duration) {
        if (!TextUtils.isEmpty(strMsg)) {
            mHandler.removeCallbacks(hideToastRunnable);//每次调用都清除之前的任务
            if (mToast == null) {//只有mToast==null时才重新创建，否则只需更改提示文字
                mToast = Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(strMsg);
            }
            mHandler.postDelayed(hideToastRunnable, duration);//duration毫秒后隐藏toast
            mToast.show();//显示toast
        }
    }

    /**
     * 子线程中打印出来
     *
     * @param context
     * @param text
     */
    public static void showToastByRunnable(final IntentService context, final CharSequence text) {
        // Each call builds its own Toast on the main thread and leaves the shared mToast
        // untouched.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //显示Toast
    public static void showToastCenter(Context mContext, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            mHandler.removeCallbacks(hideToastRunnable);
            if (mToast != null) {//只有mToast==null时才重新创建，否则只需更改提示文字
                mToast.setText(msg.trim());
            } else {
                mToast = Toast.makeText(mContext, msg.trim(), Toast.LENGTH_SHORT);
            }
            // Gravity stays on the shared toast. A later timed showToast, which only changes the
            // text, therefore also shows centred.
            mToast.setGravity(Gravity.CENTER, 0, 0);

            mToast.show();//显示Toast
        }
    }

}
