/*
 * Calls DateUtils.checkLaunchState with a showType and a pop-up id and checks its answer as calls
 * repeat, with the preferences of each test's fresh Robolectric application holding what was
 * already shown.
 */
package com.lanvifen.intelligence.teachers.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home pop-up's show rule (DateUtils.checkLaunchState), by its showType. */
@RunWith(RobolectricTestRunner.class)
public class PopUpShowRuleTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void type1ShowsEachIdOnceAndType3EveryTime() {
        // Type 1 shows an id once: a second call for 77 is refused, while the new id 78 still
        // shows.
        assertTrue(DateUtils.checkLaunchState(context, "1", "77"));
        assertFalse(DateUtils.checkLaunchState(context, "1", "77"));
        assertTrue(DateUtils.checkLaunchState(context, "1", "78"));
        // The same id under another type counts as another pop-up.
        assertTrue(DateUtils.checkLaunchState(context, "3", "78"));
        assertTrue(DateUtils.checkLaunchState(context, "3", "78"));
        assertFalse(DateUtils.checkLaunchState(context, "9", "78"));
    }

    @Test
    public void type2ShowsAnIdAgainOnlyOnAnotherDay() {
        assertTrue(DateUtils.checkLaunchState(context, "2", "80"));
        assertFalse(DateUtils.checkLaunchState(context, "2", "80"));
        // A past stored day makes the next call count as another day, so the id shows once more.
        SpUtils.setTodayTime(context, "2000-01-01");
        assertTrue(DateUtils.checkLaunchState(context, "2", "80"));
        assertFalse(DateUtils.checkLaunchState(context, "2", "80"));
    }
}
