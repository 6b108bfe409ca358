/*
 * Writes a message to the error log in pieces of at most 2000 characters. Each piece except the
 * last carries the tag plus its index, and the last carries the plain tag.
 */
package com.obvelix.three.utils;

import android.util.Log;

public class LogUtil {
    private static boolean MYLOG_SWITCH = true; // 日志文件总开关

    public static void logger(String tag, String msg) {
        if (checkFlag(tag, msg)) {
            // For example, a 4500-character message logs 0–2000 as tag+"0", 2000–4000 as tag+"1",
            // then the remaining 500 under tag.
            int p = 2000, length = msg.length(), start = 0, end = p;
            for (int i = 0; i < 100; i++) {
                //剩下的文本超出当前这一段的末尾
                if (length > end) {
                    Log.e(tag + i, msg.substring(start, end));
                    start = end;
                    end += p;
                } else {
                    Log.e(tag, msg.substring(start, length));
                    break;
                }
            }
        }
    }

    /**
     * A disabled switch, a null tag or message, or a message over 100000 characters drops the log
     * entirely. As a result, the 100-piece cap of 200000 characters is never reached.
     */
    private static boolean checkFlag(String tag, String msg) {
        double maxLen = Math.pow(10, 5);
        return MYLOG_SWITCH && tag != null && msg != null && msg.length() <= maxLen;
    }
}
