/*
 * Checks MainActivity's navigation by clicking each control and reading the intent Robolectric
 * recorded as started. getNextStartedActivity removes the intent it returns, so each check must
 * follow its own click. Hyperterminal and Sensors open their activities; Display opens
 * SensorListActivity with NextActivity.Display as its NEXT_ACTIVITY_TAG extra; the release view
 * starts ACTION_VIEW on the app_link string.
 */
package com.dornelio.tast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonsOpenTheirScreensAndReleaseOpensAppLink() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.MainButtonHyperterminal).performClick();
        assertEquals(HyperterminalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.MainButtonSensors).performClick();
        Intent sensors = shadowOf(activity).getNextStartedActivity();
        assertEquals(SensorListActivity.class.getName(), sensors.getComponent().getClassName());

        // Sensors and Display both open SensorListActivity. For Display, the test checks the extra
        // that sets its next screen.
        activity.findViewById(R.id.MainButtonDisplay).performClick();
        Intent display = shadowOf(activity).getNextStartedActivity();
        assertEquals(SensorListActivity.class.getName(), display.getComponent().getClassName());
        assertEquals(SensorListActivity.NextActivity.Display.ordinal(),
                display.getIntExtra(SensorListActivity.NEXT_ACTIVITY_TAG, -1));

        activity.findViewById(R.id.mainActivityRelease).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The data string must equal the app_link resource exactly.
        assertEquals(activity.getString(R.string.app_link), browser.getDataString());
    }
}
