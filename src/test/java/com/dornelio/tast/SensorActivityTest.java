/*
 * Tests SensorActivity, the parameter screen reached through the sensor list on the Param path,
 * against sensors placed on a simulated box. Each test sets a device's parameter bytes and opens
 * the screen. It then checks which rows are visible and what they show, commits edits with enter,
 * and checks the bytes the device holds or the write messages the box records. Refused entries
 * show a toast or a dialog and change the field's background.
 */
package com.dornelio.tast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dornelio.tast.box.InterfaceBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorActivityTest {

    private final InterfaceBox box = new InterfaceBox();

    @Before
    public void attachBox() {
        Flows.attach(box);
    }

    @After
    public void detachBox() {
        Flows.unplug(box);
    }

    private SensorActivity open() {
        return Robolectric.buildActivity(SensorActivity.class,
                Flows.pickSensor(SensorListActivity.NextActivity.Param, 0, 1)).setup().get();
    }

    private static void enter(EditText edit, String text) {
        edit.setText(text);
        // Only an ENTER key-up is sent, and that is what commits the typed text.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Ids of the parameter rows (LinearLayouts named ...Layout) left visible. */
    private static List<String> visibleRows(SensorActivity activity) {
        List<String> rows = new ArrayList<>();
        // Rows are found as the siblings of the baudrate row, so a row under another parent would
        // not be listed.
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.sensorActivityBaudrateLayout).getParent();
        for (int i = 0; i < content.getChildCount(); i++) {
            View row = content.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE)
                rows.add(activity.getResources().getResourceEntryName(row.getId()));
        }
        return rows;
    }

    @Test
    public void thn4xShowsItsParametersFromTheBoxAndWritesEdits() {
        Flows.addThn4x(box, 12345678);
        SensorActivity activity = open();

        // For the THN4X from Flows.addThn4x, baud code 1 gives spinner position 1 and frequency
        // code 3 gives position 3. Parameters 2-3 give Rx 7E0 and 4-5 give Tx 510. Parameter 8 set
        // to 1 leaves the degree switch off.
        assertEquals(List.of("sensorActivityBaudrateLayout", "sensorActivityFrequencyLayout",
                "sensorActivityRxLayout", "sensorActivityTxLayout", "sensorActivityDegreeLayout"), visibleRows(activity));
        assertEquals("THN4x", ((TextView) activity.findViewById(R.id.sensorActivitySensorName)).getText().toString());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.sensorActivityBaudrateSpinner)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) activity.findViewById(R.id.sensorActivityFrequencySpinner)).getSelectedItemPosition());
        assertEquals("7E0", ((EditText) activity.findViewById(R.id.sensorActivityRxEdit)).getText().toString());
        EditText tx = activity.findViewById(R.id.sensorActivityTxEdit);
        assertEquals("510", tx.getText().toString());
        assertFalse(((Switch) activity.findViewById(R.id.sensorActivityDegreeSwitch)).isChecked());

        // Tx 6A0 is split into the bytes 0x06 and 0xA0. The box keeps bytes signed, so the second
        // reads back as (byte) 0xA0, which is -96.
        enter(tx, "6A0");
        assertEquals(Integer.valueOf(0x06), box.device(12345678).get(4));
        assertEquals(Integer.valueOf((byte) 0xA0), box.device(12345678).get(5));

        enter(tx, "zz");
        assertEquals("NumberFormatException", ShadowToast.getTextOfLatestToast());
        // The unparsable entry gets a toast with the exception name and a grey background, not the
        // red one.
        assertEquals(activity.getColor(R.color.custom_grey_back), background(tx));

        enter(tx, "7F1");
        // 7F1 parses but is refused: a dialog opens, the field turns red, and parameter 4 keeps
        // the 0x06 from the previous write.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Color.RED, background(tx));
        assertEquals(Integer.valueOf(0x06), box.device(12345678).get(4));

        activity.findViewById(R.id.sensorActivitySaveButton).performClick();
        // Save sends one save to the box, shows the success toast and closes the screen.
        assertEquals(1, box.saves());
        assertEquals(activity.getString(R.string.sensor_activity_toast_save_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEditBackToTheLoadedValueIsWrittenAgain() {
        Flows.addThn4x(box, 12121212);
        EditText tx = open().findViewById(R.id.sensorActivityTxEdit);
        enter(tx, "6A0");
        // Going back to the loaded 510 must still be written, so bytes 4 and 5 return to 0x05 and
        // 0x10.
        enter(tx, "510");
        assertEquals(Integer.valueOf(0x05), box.device(12121212).get(4));
        assertEquals(Integer.valueOf(0x10), box.device(12121212).get(5));
    }

    @Test
    public void bytesAbove127ShowAsReadAndLeavingThemUnchangedWritesNothing() {
        InterfaceBox.Device acanDgV2 = box.addDevice(9, 909, 0x19);
        for (int parameter = 0; parameter <= 16; parameter++)
            acanDgV2.set(parameter, 1);
        // Parameters 0x0D and 16 hold 200, which is -56 as a signed byte, yet the screen must show
        // "200".
        acanDgV2.set(2, 0x07).set(3, 0xE0).set(4, 0x05).set(5, 0x30).set(0x0D, 200).set(16, 200);
        box.addDevice(13, 1313, 0x1D).set(0, 1).set(1, 3).set(2, 0x07).set(3, 0xE1).set(4, 0x05)
                .set(5, 0x40).set(6, 0x05).set(7, 0x41).set(8, 0).set(9, 1).set(10, 200);
        // fields[position] lists the edits holding 200 for the sensor at that list position, and
        // pickSensor waits for both devices.
        int[][] fields = {{R.id.sensorActivityWheelTopsEdit, R.id.sensorActivityCutFrequencyEdit},
                {R.id.sensorActivityCutFrequencyEdit}};
        for (int position = 0; position < 2; position++) {
            SensorActivity activity = Robolectric.buildActivity(SensorActivity.class,
                    Flows.pickSensor(SensorListActivity.NextActivity.Param, position, 2)).setup().get();
            // Write messages with this prefix are counted before and after each field loses focus.
            // Equal counts mean an unchanged value writes nothing, and the absence of a dialog
            // means it was not refused either.
            int writes = box.received(0xB0, 0, 0, 0x07, 0xF1, 0x40).size();
            for (int id : fields[position]) {
                EditText field = activity.findViewById(id);
                assertEquals("200", field.getText().toString());
                field.getOnFocusChangeListener().onFocusChange(field, false);
            }
            assertEquals(writes, box.received(0xB0, 0, 0, 0x07, 0xF1, 0x40).size());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void canAdgV2ShowsEightChannelPanelsAndWritesAChannelGain() {
        InterfaceBox.Device device = box.addDevice(10, 555, 0x30).set(0, 1).set(2, 0x01).set(3, 0x00)
                .set(4, 0x02).set(5, 0x00);
        for (int parameter = 0x10; parameter < 0x50; parameter++)
            device.set(parameter, 0);
        SensorActivity activity = open();

        ViewGroup channels = activity.findViewById(R.id.sensorActivityChannelsLayout);
        assertEquals(View.VISIBLE, channels.getVisibility());
        // There are eight channel panels, each titled with the channel string plus a number
        // counted from 1, so index 2 is titled "3".
        assertEquals(8, channels.getChildCount());
        ViewGroup third = (ViewGroup) channels.getChildAt(2);
        assertEquals(activity.getString(R.string.sensor_activity_channel) + "3", ((TextView) third.findViewById(R.id.sensorActivityChannelTitle)).getText().toString());

        enter((EditText) third.findViewById(R.id.sensorActivityChannelGainEdit), "300");
        // Gain 300 is 0x012C. For the third channel it is stored high byte first at 0x44 and low
        // byte at 0x45.
        assertEquals(Integer.valueOf(0x01), device.get(0x44));
        assertEquals(Integer.valueOf(0x2C), device.get(0x45));
    }
}
