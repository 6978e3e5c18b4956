/*
 * Robolectric tests of the sensor list screen against a simulated interface box that holds one
 * THN4x and one device of unknown type. Each test opens the activity and waits for both rows. It
 * then runs a scan, picks a type for the unknown device, or follows the display path, and checks
 * the rows, the next screen started, the current sensor in DeviceManager, and the frames and saves
 * the box recorded.
 */
package com.dornelio.tast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornelio.tast.box.InterfaceBox;
import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SensorListActivityTest {

    private final InterfaceBox box = new InterfaceBox();
    private SensorListActivity activity;
    private ListView list;

    @Before
    public void attachBox() {
        Flows.addThn4x(box, 12345678);
        // The second device is added raw with type 0 and key 0x42. The list shows it as Unknown,
        // and the type-choice test expects to find it on the current sensor.
        box.addDevice(0, 87654321, 0x42).set(0, 1).set(1, 3).set(4, 0x05).set(5, 0x20).set(8, 1);
        Flows.attach(box);
    }

    @After
    public void detachBox() {
        // DeviceManager comes from getInstance, so its connection outlives this test object. It is
        // closed before the box is unplugged, and only if it is open.
        if (DeviceManager.getInstance().isConnected())
            DeviceManager.getInstance().disconnect(activity);
        box.unplug();
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(SensorListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.SensorsListListView);
        // Both devices from setup must be listed before a test acts, so every test starts after a
        // finished first scan.
        Flows.until(() -> list.getAdapter().getCount() == 2);
    }

    private String rowText(int position, int id) {
        // A null convertView asks the adapter for a new row view, so its text can be read without
        // the list laying the row out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void scanListsEachDeviceOnceWithTheFirmwareVersion() {
        open(new Intent());
        // Counts the frames with this prefix received so far, so the wait below can require
        // exactly one more, from the scan that the Update click starts.
        int scans = box.received(0xB0, 0, 0, 0x07, 0xF1, 0x10).size();
        activity.findViewById(R.id.SensorsListButtonUpdate).performClick();
        Flows.until(() -> box.received(0xB0, 0, 0, 0x07, 0xF1, 0x10).size() == scans + 1
                && list.getAdapter().getCount() == 2);

        assertEquals("2.0.1", ((TextView) activity.findViewById(R.id.FirmwareVersionTextView)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.SensorsListTextViewNoData).getVisibility());
        assertEquals("THN4x", rowText(0, android.R.id.text1));
        assertEquals("12345678", rowText(0, android.R.id.text2));
        assertEquals("Unknown", rowText(1, android.R.id.text1));
        assertEquals("87654321", rowText(1, android.R.id.text2));
    }

    @Test
    public void unknownDeviceAsksItsTypeThenOpensParameters() {
        open(new Intent());
        shadowOf(list).performItemClick(1);
        // The dialog position is looked up in getSensorTypeList order rather than fixed.
        int thn4x = Arrays.asList(SensorManager.getSensorTypeList()).indexOf(SensorManager.SensorType.THN4X);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(thn4x);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SensorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SensorManager.SensorType.THN4X, DeviceManager.getInstance().getCurrentSensor().getSensorType());
        assertEquals(87654321, DeviceManager.getInstance().getCurrentSensor().getDeviceId());
        assertEquals(0x42, DeviceManager.getInstance().getCurrentSensor().getDeviceKey());
    }

    @Test
    public void displayPathStartsDataListeningBeforeTheDisplay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SensorListActivity.class);
        intent.putExtra(SensorListActivity.NEXT_ACTIVITY_TAG, SensorListActivity.NextActivity.Display.ordinal());
        open(intent);
        shadowOf(list).performItemClick(0);

        assertEquals(NumericDisplayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Picking a sensor for the display must already have sent one frame with this prefix and
        // at least seven with the next. The box must then end with filter 2 set to 0x510 and one
        // save.
        assertEquals(1, box.received(0xB0, 0, 0, 0x07, 0xF1, 0x20).size());
        assertTrue(box.received(0xB0, 0, 0, 0x07, 0xF1, 0x30).size() >= 7);
        Flows.until(() -> Long.valueOf(0x510).equals(box.filters().get(2)));
        assertEquals(1, box.saves());
    }
}
