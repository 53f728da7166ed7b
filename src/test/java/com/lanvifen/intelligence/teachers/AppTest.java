package com.lanvifen.intelligence.teachers;

import android.app.Application;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * A test of the running app: the server stand-in started for the test class (before its
 * application is created), and for each test the application Robolectric built and a new run.
 */
public abstract class AppTest {

    protected static StubServer server;
    protected Application app;
    protected AppRunner runner;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRunner.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startRun() throws Exception {
        app = RuntimeEnvironment.getApplication();
        runner = new AppRunner(server);
    }
}
