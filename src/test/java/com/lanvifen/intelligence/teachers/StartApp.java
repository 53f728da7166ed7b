package com.lanvifen.intelligence.teachers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (not a test; its name keeps it out of the test run): the server stand-in, then
 * the app from its manifest under Robolectric, and what is on screen. README: "Start the app".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        runner.launch();
        runner.settle(Long.getLong("start.millis", 3000));
        System.out.println(runner.screen());
    }
}
