/*
 * Checks that the HTTP layer sends the app's requests to whichever server the system property
 * names. A stub server starts on a free port, and its base URL goes into the property before any
 * request is made. A post to a URL on another host must then come back with the stub's data. The
 * helper posts through HttpProxy and blocks until the callback's onFinish, pumping the main looper
 * while it waits.
 */
package com.lanvifen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.okgoclient.ConfigManager;
import com.lanvifen.http.okgoclient.utils.EkwCommonJsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/** The app's server setting (lanvifen.server): the HTTP layer sends the app's requests to the server it names. */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {

    private static StubServer server;

    /** The server runs, and the setting names it, before the app sets its HTTP layer up. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl then carries the port that was picked.
        server = StubServer.start(0);
        System.setProperty(ConfigManager.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // The property is JVM-wide, so it is cleared before the server stops; otherwise it would
        // outlive this class still naming the stopped server.
        System.clearProperty(ConfigManager.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Pairs alternate key and value; an odd count throws on the last key. It returns the body
     * onSuccess got, or null if only onError ran, because await checks only that onFinish ran.
     */
    private String post(String url, String... pairs) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        HttpTestSupport.Recorder recorder = new HttpTestSupport.Recorder();
        HttpProxy.getInstance().post(url, this, params, true, recorder);
        return recorder.await().body;
    }

    @Test
    public void aRequestToTheAppsHostIsAnsweredByTheSetServer() throws Exception {
        // The host in this URL is not the stub's, so the answer can only come from the server the
        // property names.
        String body = post("https://api.example/teacher/area/getschoolbybid", "countyId", "110101");
        JsonArray schools = JsonParser.parseString(EkwCommonJsonParser.parse(body)).getAsJsonArray();
        assertEquals(4, schools.size());
        for (JsonElement school : schools) {
            String id = school.getAsJsonObject().get("id").getAsString();
            // compareTo is lexicographic, but for ids of four digits the range 1001 to 1004 is the
            // numeric one; the id is the failure message.
            assertTrue(id, id.compareTo("1001") >= 0 && id.compareTo("1004") <= 0);
        }
    }
}
