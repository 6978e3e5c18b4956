package com.dornelio.tast;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dornelio.tast.box.InterfaceBox;
import com.dornelio.tast.box.ShadowBoxUsbManager;
import com.dornelio.tast.lib.DeviceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** Steps the tests share: waiting on the box's answers, picking a sensor, unplugging. */
public final class Flows {
    private Flows() {
    }

    /** Runs the main looper until the condition holds, as the box answers from other threads. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("condition not met in 5 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the bus scan on the given path, waits for the devices, picks one; gives the next screen's intent. */
    public static Intent pickSensor(SensorListActivity.NextActivity next, int position, int devices) {
        return pickSensor(next, position, devices, -1);
    }

    /** As above, then answers the slave question with the given slave (0 for "Sensor 1"), unless it is -1. */
    public static Intent pickSensor(SensorListActivity.NextActivity next, int position, int devices, int slave) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SensorListActivity.class);
        intent.putExtra(SensorListActivity.NEXT_ACTIVITY_TAG, next.ordinal());
        SensorListActivity list = Robolectric.buildActivity(SensorListActivity.class, intent).setup().get();
        ListView listView = list.findViewById(R.id.SensorsListListView);
        until(() -> listView.getAdapter().getCount() == devices);
        shadowOf(listView).performItemClick(position);
        if (slave >= 0)
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(slave);
        return shadowOf(list).getNextStartedActivity();
    }

    /** Attaches the box, firmware 2.0.1, as the USB accessory. */
    public static void attach(InterfaceBox box) {
        box.setFirmwareVersion("2.0.1");
        ShadowBoxUsbManager.attach(box);
    }

    /** A THN4X on the box's bus: baud code 1, 10 Hz, Rx 0x7E0, Tx 0x510, Celsius. */
    public static InterfaceBox.Device addThn4x(InterfaceBox box, int serial) {
        return box.addDevice(6, serial, 0x21).set(0, 1).set(1, 3).set(2, 0x07).set(3, 0xE0)
                .set(4, 0x05).set(5, 0x10).set(8, 1);
    }

    public static void unplug(InterfaceBox box) {
        if (DeviceManager.getInstance().isConnected())
            DeviceManager.getInstance().disconnect(RuntimeEnvironment.getApplication());
        box.unplug();
    }
}
