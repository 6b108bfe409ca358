// Small working replacement for the LayaAir update checker, written from its caller. It asks the
// URL it is given; when the answer is JSON whose "version" is above the installed version code, it
// opens the answer's "url" (the new APK) in the browser and answers 3 (exit for the update).
// Otherwise, or when the URL cannot be read, it answers 1 (go on). Answers come on the main thread.
package layaair.autoupdateversion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AutoUpdateAPK {

    public AutoUpdateAPK(Context context, String url, ValueCallback<Integer> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int answer = 1;
            try {
                JSONObject json = new JSONObject(read(url));
                int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                if (json.optInt("version", 0) > installed) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(json.getString("url")));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    answer = 3;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final int result = answer;
            main.post(() -> callback.onReceiveValue(result));
        }).start();
    }

    private static String read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
