/*
 * Tests NumericDisplayActivity over a simulated box. open adds a THN4X, makes the box stream the
 * raw readings 253, -200, 0 and 1000 on Tx 0x510, and reaches the display through the sensor list.
 * Shown values are each reading times the channel gain, formatted by shown. With the default gain
 * 0.1 this gives 25.30, -20.00, 0.00 and 100.00. Other tests cover the graph button, a slave
 * choice, back handling, and ChannelConfigurationActivity, which is reached by clicking a row
 * label.
 */
package com.dornelio.tast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dornelio.tast.box.InterfaceBox;
import com.dornelio.tast.lib.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NumericDisplayActivityTest {

    private final InterfaceBox box = new InterfaceBox();
    private NumericDisplayActivity display;

    @Before
    public void attachBox() {
        Flows.attach(box);
    }

    @After
    public void detachBox() {
        Flows.unplug(box);
    }

    /** A THN4X (Celsius, Tx 0x510) of the given serial streaming the readings, on the live display. */
    private void open(int serial) {
        // The box must hold the device before the list scans the bus. pickSensor then waits for
        // exactly one device and picks position 0.
        Flows.addThn4x(box, serial);
        box.setReadings(0x510, 253, -200, 0, 1000);
        display = Robolectric.buildActivity(NumericDisplayActivity.class,
                Flows.pickSensor(SensorListActivity.NextActivity.Display, 0, 1)).setup().get();
    }

    private ViewGroup row(int channel) {
        // Rows are the children of the vertical layout, one per channel in channel order.
        return (ViewGroup) ((ViewGroup) display.findViewById(R.id.numericDisplayVerticalLayout)).getChildAt(channel);
    }

    private String value(int channel) {
        return ((TextView) row(channel).findViewById(R.id.rowChannelValue)).getText().toString();
    }

    private static String shown(double value) {
        // The test compares against this text exactly: width 4, two decimals, then a space and the
        // degree sign.
        return String.format("%4.2f", value) + " \u00b0C";
    }

    @Test
    public void rowsShowTheScaledReadingsAndGraphNeedsAMarkedChannel() {
        open(11111111);
        assertEquals(4, ((ViewGroup) display.findViewById(R.id.numericDisplayVerticalLayout)).getChildCount());
        // The test waits on channel 3 alone and then asserts channels 0 to 2 without waiting.
        Flows.until(() -> value(3).equals(shown(100)));
        assertEquals(shown(25.3), value(0));
        assertEquals(shown(-20), value(1));
        assertEquals(shown(0), value(2));

        for (int channel = 0; channel < 4; channel++)
            ((CheckBox) row(channel).findViewById(R.id.rowChannelChartVisibleValue)).setChecked(false);
        display.findViewById(R.id.numericDisplayActivityGraphButton).performClick();
        // With every chart box cleared, the button only shows this toast and starts nothing.
        assertEquals("Aucune voie n'est selectionnée", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(display).getNextStartedActivity());

        ((CheckBox) row(1).findViewById(R.id.rowChannelChartVisibleValue)).setChecked(true);
        display.findViewById(R.id.numericDisplayActivityGraphButton).performClick();
        assertEquals(TelerikGraphDisplayActivity.class.getName(),
                shadowOf(display).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void irnwmOnSlave8ShowsTheTemperaturesOfItsFrames() {
        InterfaceBox.Device irnwm = box.addDevice(3, 66666666, 0x33).set(0, 1).set(1, 2).set(40, 5);
        for (int parameter = 2; parameter < 40; parameter += 2)
            irnwm.set(parameter, 0x04).set(parameter + 1, parameter);
        // Channels 0 to 3 come from 0x412 and channels 4 to 7 from 0x422. At gain 0.1, 100 shows
        // as 10.00 on channel 4 and 400 shows as 40.00 on channel 7.
        box.setReadings(0x412, 253, -200, 0, 1000);
        box.setReadings(0x422, 100, 200, 300, 400);
        // Slave 7 is the eighth entry in the slave question, as 0 stands for "Sensor 1".
        display = Robolectric.buildActivity(NumericDisplayActivity.class,
                Flows.pickSensor(SensorListActivity.NextActivity.Display, 0, 1, 7)).setup().get();

        Flows.until(() -> value(0).equals(shown(25.3)) && value(7).equals(shown(40)));
        assertEquals(shown(-20), value(1));
        assertEquals(shown(10), value(4));
    }

    @Test
    public void backSavesAndTheBoxGetsTheFinalUartCommandBeforeTheLinkCloses() {
        open(77777777);
        Flows.until(() -> value(0).equals(shown(25.3)));
        // Both counts are taken before back, so the checks see only what back adds.
        int saves = box.saves();
        int commands = box.received(0xB1, 'r').size();
        display.onBackPressed();
        assertTrue(display.isFinishing());
        assertFalse(DeviceManager.getInstance().isConnected());
        // The save is already counted when onBackPressed returns, while the 'r' UART command has
        // to be polled for.
        assertEquals(saves + 1, box.saves());
        Flows.until(() -> box.received(0xB1, 'r').size() == commands + 1);
    }

    private ChannelConfigurationActivity configure(int channel) {
        row(channel).findViewById(R.id.rowChannelLabel).performClick();
        Intent intent = shadowOf(display).getNextStartedActivity();
        assertEquals(ChannelConfigurationActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChannelConfigurationActivity.class, intent).setup().get();
    }

    @Test
    public void savedGainOverrideChangesTheShownValue() {
        open(22222222);
        ChannelConfigurationActivity configuration = configure(0);
        EditText gain = configuration.findViewById(R.id.editTextGain);
        // The default gain 0.1 is shown, and the field stays disabled until its override box is
        // checked.
        assertEquals("0.1", gain.getText().toString());
        assertFalse(gain.isEnabled());

        ((CheckBox) configuration.findViewById(R.id.checkboxGain)).setChecked(true);
        gain.setText("2");
        configuration.onBackPressed();
        assertTrue(configuration.isFinishing());

        // With gain 2 the raw 253 shows as 506.00. Channel 1 keeps 0.1 and still shows -20.00, so
        // the override applies to one channel only.
        Flows.until(() -> value(0).equals(shown(506)));
        assertEquals(shown(-20), value(1));
    }

    @Test
    public void minimumNotBelowMaximumOrAFieldThatIsNoNumberIsRefused() {
        open(33333333);
        ChannelConfigurationActivity configuration = configure(1);
        ((CheckBox) configuration.findViewById(R.id.checkboxMin)).setChecked(true);
        ((CheckBox) configuration.findViewById(R.id.checkboxMax)).setChecked(true);
        ((EditText) configuration.findViewById(R.id.editTextMin)).setText("50");
        ((EditText) configuration.findViewById(R.id.editTextMax)).setText("50");
        configuration.onBackPressed();

        // A minimum equal to the maximum is refused as well. The screen stays open and nothing is
        // stored under the key built from type, serial and channel.
        assertEquals(configuration.getString(R.string.channel_configuration_activity_min_max), ShadowToast.getTextOfLatestToast());
        assertFalse(configuration.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(configuration).contains("THN4x_33333333_1"));

        ((EditText) configuration.findViewById(R.id.editTextMin)).setText("-");
        configuration.onBackPressed();
        assertEquals(configuration.getString(R.string.channel_configuration_activity_not_a_number), ShadowToast.getTextOfLatestToast());
        assertFalse(configuration.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(configuration).contains("THN4x_33333333_1"));
    }
}
