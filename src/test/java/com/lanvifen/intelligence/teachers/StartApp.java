package com.lanvifen.intelligence.teachers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * The app's start (not a test; its name keeps it out of the test run): the server stand-in, then
 * the app from its manifest under Robolectric, and what is on screen. README: "Start the app".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRunner.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        AppRunner app = new AppRunner(server);
        app.launch();
        app.settle(Long.getLong("start.millis", 3000));
        System.out.println(app.screen());
    }
}
