/*
 * Checks small helpers under Robolectric. HttpUtil.getErrorMsg picks a message by the kind of
 * failure, LogUtil.logger splits long messages across numbered tags, PointClient builds the
 * ApiService and StringUtils.formatJson indents JSON. ShadowLog records Log calls, so the log test
 * reads them back by tag.
 */
package com.obvelix.three.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.Log;

import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.obvelix.three.net.ApiService;
import com.obvelix.three.net.PointClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void errorMessagesByKindOfFailure() {
        // An HTTP error, a parse error, a socket timeout and null each get a fixed text. Any other
        // exception falls through to its own message.
        assertEquals("服务端错误", HttpUtil.getErrorMsg(new HttpException(Response.error(500, ResponseBody.create(null, "")))));
        assertEquals("解析错误", HttpUtil.getErrorMsg(new JsonParseException("x")));
        assertEquals("网络错误", HttpUtil.getErrorMsg(new SocketTimeoutException()));
        assertEquals("未知错误", HttpUtil.getErrorMsg(null));
        assertEquals("other", HttpUtil.getErrorMsg(new IllegalStateException("other")));
    }

    @Test
    public void longLogsGoOutIn2000CharPieces() {
        StringBuilder msg = new StringBuilder();
        // 4500 characters give two 2000-character pieces, tagged piece0 and piece1, and a
        // 500-character rest under the plain tag at error level.
        for (int i = 0; i < 4500; i++) {
            msg.append((char) ('a' + i % 26));
        }
        LogUtil.logger("piece", msg.toString());
        assertEquals(msg.substring(0, 2000), ShadowLog.getLogsForTag("piece0").get(0).msg);
        assertEquals(msg.substring(2000, 4000), ShadowLog.getLogsForTag("piece1").get(0).msg);
        assertEquals(msg.substring(4000), ShadowLog.getLogsForTag("piece").get(0).msg);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("piece").get(0).type);

        // A message under 2000 characters goes out once, under the plain tag, with no numbered
        // pieces.
        LogUtil.logger("short", "one");
        assertEquals("one", ShadowLog.getLogsForTag("short").get(0).msg);
        assertEquals(0, ShadowLog.getLogsForTag("short0").size());
    }

    @Test
    public void pointClientMakesTheApiService() {
        assertNotNull(PointClient.getInstance(RuntimeEnvironment.getApplication()).create(ApiService.class));
    }

    @Test
    public void formatJsonIndentsByNesting() {
        assertEquals("{\n\t\"a\":[\n\t\t1,\n\t\t{\n\t\t\t\"b\":2\n\t\t}\n\t]\n}",
                StringUtils.formatJson("{\"a\":[1,{\"b\":2}]}"));
        // A lone ] still goes on a new line with no indent, and no error is raised.
        assertEquals("\n]", StringUtils.formatJson("]"));
    }
}
