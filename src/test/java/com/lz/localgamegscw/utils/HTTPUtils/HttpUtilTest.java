/*
 * Posts forms through the HttpUtil singleton and records each callback's outcome in mAnswers.
 * Every callback asserts that it runs on the main looper. The single test makes three posts in
 * turn: a null parameter value with a callback that throws, the same post with a callback that
 * doesn't throw, and a post after lz.server is pointed at a port where nothing answers. The third
 * post depends on the system property set just before it.
 */
package com.lz.localgamegscw.utils.HTTPUtils;

import android.os.Looper;

import com.lz.localgamegscw.TestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpUtilTest extends TestBase {

    /**
     * Filled only from callbacks on the main thread; the test waits on its size to know that each
     * answer has arrived.
     */
    private final List<String> mAnswers = new ArrayList<>();

    /**
     * With throwing set, requestSuccess records the result and then throws, so the post that
     * follows shows HttpUtil caught the exception and kept working.
     */
    private void post(String url, HashMap<String, String> params, boolean throwing) {
        HttpUtil.getInstance().postFormRequest(RuntimeEnvironment.getApplication(), url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                mAnswers.add(result);
                if (throwing) {
                    throw new Exception("thrown by the caller");
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                // The encoded path is recorded so that the test can check the path keeps its
                // double slash.
                mAnswers.add("failure " + request.url().encodedPath());
            }
        });
    }

    @Test
    public void answersComeOnTheMainThreadNullValuesGoAsEmptyAndACallerExceptionIsCaught() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "searchGs");
        // A null value must go out as an empty string; the server finds nothing for an empty
        // keyword, hence the expected "items":[].
        params.put("keyword", null);
        post("https://app.example//miniapp/gs/gs.ashx", params, true);
        waitUntil(() -> mAnswers.size() == 1);
        assertTrue(mAnswers.get(0), mAnswers.get(0).contains("\"items\":[]"));

        post("https://app.example//miniapp/gs/gs.ashx", params, false);
        waitUntil(() -> mAnswers.size() == 2);

        // no server there: the failure comes back, the path kept as written
        System.setProperty("lz.server", "http://127.0.0.1:1");
        post("https://app.example//miniapp/gs/gs.ashx", params, false);
        waitUntil(() -> mAnswers.size() == 3);
        assertEquals("failure //miniapp/gs/gs.ashx", mAnswers.get(2));
    }
}
