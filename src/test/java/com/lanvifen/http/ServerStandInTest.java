package com.lanvifen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.okgoclient.ConfigManager;
import com.lanvifen.http.okgoclient.exception.ErrorEntityException;
import com.lanvifen.http.okgoclient.utils.EkwCommonJsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/** The app's HTTP layer with the server setting pointed at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {

    private static StubServer server;

    /** The server runs, and the setting names it, before the app sets its HTTP layer up. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ConfigManager.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ConfigManager.SERVER_PROPERTY);
        server.stop();
    }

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
    public void schoolsOfOneCountyComeFromTheStandIn() throws Exception {
        String body = post("https://api.example/teacher/area/getschoolbybid", "countyId", "110101");
        JsonArray schools = JsonParser.parseString(EkwCommonJsonParser.parse(body)).getAsJsonArray();
        assertEquals(4, schools.size());
        for (JsonElement school : schools) {
            String id = school.getAsJsonObject().get("id").getAsString();
            assertTrue(id, id.compareTo("1001") >= 0 && id.compareTo("1004") <= 0);
        }
    }

    @Test
    public void loginChecksAccountAndPassword() throws Exception {
        String url = "https://api.example/teacher/login/login";
        JsonObject user = JsonParser.parseString(EkwCommonJsonParser.parse(
                post(url, "username", "zhangwei01", "password", "e10adc3949ba59abbe56e057f20f883e"))).getAsJsonObject();
        assertEquals("100001", user.get("uid").getAsString());

        // A wrong password is a plain failure; only an unknown account is 10017 (account not found).
        String[][] wrong = {{"zhangwei01", "e99a18c428cb38d5f260853678922e03", "0"}, {"nobody", "e10adc3949ba59abbe56e057f20f883e", "10017"}};
        for (String[] w : wrong) {
            try {
                EkwCommonJsonParser.parse(post(url, "username", w[0], "password", w[1]));
                throw new AssertionError(w[0] + " logged in");
            } catch (ErrorEntityException e) {
                assertEquals(Integer.parseInt(w[2]), e.getErrorEntity().getIntend());
            }
        }
    }
}
