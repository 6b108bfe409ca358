// Plain stand-in for the save-restoring helper that the Application calls first; not served by
// any registry. It does nothing but log.
package com.savegame;

import android.content.Context;
import android.util.Log;

public class SavesRestoringPortable {
    public static void DoSmth(Context context) {
        Log.i("SavesRestoringPortable", "nothing to restore for " + context.getPackageName());
    }
}
