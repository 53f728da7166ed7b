/*
 * Runs the app's HTTP layer against a local JDK HttpServer under Robolectric. Requests go out
 * through HttpProxy and OSSUploadListService, and the server answers each one with a status-0 JSON
 * body echoing the request path while recording its query. The GET and POST tests await a recorder
 * for the answer, the parser test needs no server, and the upload test idles until a callback has
 * run.
 */
package com.lanvifen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;



import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.okgoclient.ConfigManager;
import com.lanvifen.http.okgoclient.exception.ErrorEntityException;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.service.OSSUploadListService;
import com.lanvifen.http.okgoclient.utils.EkwCommonJsonParser;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    private static HttpServer server;
    /**
     * It is written on the server's thread and read by the test after the recorder's await, so it
     * holds only the latest request's raw query.
     */
    private static final AtomicReference<String> seenQuery = new AtomicReference<>();

    /** The app (LanvifenTeacherApp, from the manifest) sets the HTTP layer up; the server runs first. */
    @BeforeClass
    public static void startServer() throws Exception {
        // this test calls its own server by its address: no server setting from an earlier class
        System.clearProperty(ConfigManager.SERVER_PROPERTY);
        // Port 0 lets the system pick a free port on loopback, and url reads the one that was
        // chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seenQuery.set(exchange.getRequestURI().getRawQuery());
            // A path ending in /fail gets HTTP 503 with the same JSON body, so the error path is
            // driven by the status code alone.
            boolean fail = exchange.getRequestURI().getPath().endsWith("/fail");
            byte[] body = ("{\"status\":0,\"data\":{\"path\":\"" + exchange.getRequestURI().getPath() + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 503 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void getCarriesCommonAndCallerParamsAndBodyReachesCallBack() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("county_id", "11");
        HttpTestSupport.Recorder recorder = new HttpTestSupport.Recorder();
        HttpProxy.getInstance().get(url("/teacher/area/getschoolbybid"), this, params, true, recorder);
        recorder.await();

        String query = seenQuery.get();
        // Besides the caller's county_id, the query must carry the common parameters the layer
        // adds to the request.
        for (String pair : new String[]{"v=3.2.1", "os=android", "client=teacher", "up_version=1.0", "county_id=11"}) {
            assertTrue(query + " lacks " + pair, query.contains(pair));
        }
        // The body reaches the callback exactly as the text the server sent.
        assertEquals("{\"status\":0,\"data\":{\"path\":\"/teacher/area/getschoolbybid\"}}", recorder.body);
        assertNull(recorder.error);
    }

    @Test
    public void errorStatusReachesOnErrorWithItsCode() throws Exception {
        HttpTestSupport.Recorder recorder = new HttpTestSupport.Recorder();
        HttpProxy.getInstance().post(url("/teacher/fail"), this, new HashMap<>(), true, recorder);
        recorder.await();

        // The 503 reaches onError both as a code and as an exception, and no body is delivered
        // even though the server sent JSON.
        assertNull(recorder.body);
        assertEquals(503, recorder.errorCode);
        assertEquals(503, ((ResultException) recorder.error).getHttpCode());
    }

    @Test
    public void parserHandsOnDataAndTurnsStatusOneIntoItsIntendAndMessage() throws Exception {
        // A status of 0 yields the data field as JSON text, whether it is an object or an array.
        assertEquals("{\"a\":1}", EkwCommonJsonParser.parse("{\"status\":0,\"data\":{\"a\":1}}"));
        assertEquals("[1,2]", EkwCommonJsonParser.parse("{\"status\":0,\"data\":[1,2]}"));
        try {
            // A status of 1 throws, carrying the intend and error_msg found under data.
            EkwCommonJsonParser.parse("{\"status\":1,\"data\":{\"intend\":10000,\"error_msg\":\"expired\"}}");
            throw new AssertionError("status 1 passed");
        } catch (ErrorEntityException e) {
            assertEquals(10000, e.getErrorEntity().getIntend());
            assertEquals("expired", e.getErrorEntity().getError_msg());
        }
        try {
            EkwCommonJsonParser.parse("not json");
            throw new AssertionError("text passed");
        } catch (JSONException expected) {
            // the parse failure reaches the caller
        }
    }

    @Test
    public void aSecondUploadWhileABatchRunsLeavesTheBatchAndItsCallbackAlone() throws Exception {
        File sheet = File.createTempFile("sheet", ".jpg");
        OSSUploadListService service = new OSSUploadListService();
        // There is one counter per caller, so a run of the wrong callback would show.
        int[] finished = new int[2];
        for (int i = 0; i < 2; i++) {
            // The anonymous callback needs an effectively final copy of the loop index.
            int caller = i;
            // Both calls use the same service and the same one-file list, issued back to back with
            // no wait between them.
            service.upload(this, url("/getPass"), null, Collections.singletonList(sheet.getPath()), service.new SingleCallback() {
                @Override
                public void onFinish(int taskSucNum, int taskTotalNum) {
                    finished[caller]++;
                }
            });
        }
        HttpTestSupport.idleUntil(() -> finished[0] + finished[1] > 0);
        // the first batch ends with its own callback; the second call, made while it ran, is dropped
        assertEquals("[1, 0]", Arrays.toString(finished));
    }
}
