/*
 * Checks, for both apps, that the splash screen starts its own package's HomeActivity and finishes
 * itself.
 */
package com.lorrovan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void eachSplashOpensItsOwnHomeActivityAndFinishes() {
        assertLaunches(com.lorrovan.weather.Activity.SplashActivity.class, com.lorrovan.weather.Activity.HomeActivity.class);
        assertLaunches(com.lorrovan.weatheraccu.Activity.SplashActivity.class, com.lorrovan.weatheraccu.Activity.HomeActivity.class);
    }

    private static void assertLaunches(Class<? extends Activity> splash, Class<? extends Activity> home) {
        // setup runs create, start and resume; by then the splash must have requested the next
        // screen.
        Activity activity = Robolectric.buildActivity(splash).setup().get();
        // Robolectric records started intents instead of launching them, so the target is read
        // from the intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(home.getName(), next.getComponent().getClassName());
        // isFinishing is true only after the splash called finish.
        assertTrue(activity.isFinishing());
    }
}
