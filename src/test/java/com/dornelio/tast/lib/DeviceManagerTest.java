/*
 * Robolectric tests of DeviceManager against a simulated box holding two devices. The test itself
 * is the manager and register listener, so callbacks are gathered into lists and counters. Tests
 * either connect and wait on those lists, or feed raw reads straight to readen without connecting.
 * They check the parsed version, found devices, UART answers, errors, decoded channel values, and
 * the frames and saves the box recorded.
 */
package com.dornelio.tast.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dornelio.tast.Flows;
import com.dornelio.tast.box.InterfaceBox;
import com.dornelio.tast.sensor.SensorBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest implements DeviceManager.DeviceManagerListener, DeviceManager.DeviceRegisterListener {

    private final InterfaceBox box = new InterfaceBox();
    /**
     * getInstance hands back a shared manager, so the After method disconnects it when a test
     * leaves it connected.
     */
    private final DeviceManager deviceMngr = DeviceManager.getInstance();
    private Activity activity;
    private int connections;
    private final List<String> versions = new ArrayList<>();
    private final List<int[]> found = new ArrayList<>();
    private final List<byte[]> received = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    @Before
    public void attachBox() {
        // Registers 4 and 5 of this device hold 0x05 and 0x10, which startSetupSensor reads back
        // below as Tx frame id 0x510.
        box.addDevice(6, 12345678, 0x21).set(0, 1).set(4, 0x05).set(5, 0x10);
        box.addDevice(0, 87654321, 0x42);
        Flows.attach(box);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        deviceMngr.setListener(this);
    }

    @After
    public void detachBox() {
        if (deviceMngr.isConnected())
            deviceMngr.disconnect(activity);
        box.unplug();
    }

    private void connect() {
        assertEquals(USBAccessoryManager.RETURN_CODES.SUCCESS, deviceMngr.connect(activity));
        // Ready once the connected callback and the firmware version have each arrived exactly
        // once.
        Flows.until(() -> connections == 1 && versions.size() == 1);
    }

    @Test
    public void connectScanReadWriteAndSave() {
        connect();
        assertEquals("2.0.1", versions.get(0));
        Flows.until(() -> box.received(0xFE, 0x00).size() == 1);

        deviceMngr.getDevices(this);
        Flows.until(() -> found.size() == 2);
        // Devices arrive in the order they were added, each as key, serial and type.
        assertArrayEquals(new int[]{0x21, 12345678, 6}, found.get(0));
        assertArrayEquals(new int[]{0x42, 87654321, 0}, found.get(1));

        SensorBase sensor = SensorManager.createInstance((byte) 0x21, 12345678, 6);
        deviceMngr.setCurrentSensor(sensor);
        assertTrue(deviceMngr.startSetupSensor(sensor));
        assertEquals(0x510, sensor.getTxFrameId());
        assertEquals(1, sensor.getBaudrate().getValue());

        // Setting Tx id 0x600 writes its high byte 0x06 to register 4 and its low byte 0x00 to
        // register 5 right away, before any save.
        sensor.setTxFrameId(0x600);
        assertEquals(Integer.valueOf(0x06), box.device(12345678).get(4));
        assertEquals(Integer.valueOf(0x00), box.device(12345678).get(5));

        assertTrue(deviceMngr.saveSetupSensor(sensor));
        assertEquals(1, box.saves());
    }

    @Test
    public void versionAnswerFollowedByCanFrameInOneReadAreBothParsed() {
        deviceMngr.getDevices(this);
        // A version answer and a CAN frame share one buffer, so the parser must finish the first
        // and carry on into the second.
        byte[] read = {(byte) 0xB4, '2', '.', '0', '.', '1',
                (byte) 0xB0, 0, 0, 0x07, (byte) 0xF3, 0x10, 0x00, (byte) 0xBC, 0x61, 0x4E, 0x11, 0x21, 0x06};
        deviceMngr.readen(read);
        Flows.until(() -> versions.size() == 1 && found.size() == 1);
        assertEquals("2.0.1", versions.get(0));
        assertArrayEquals(new int[]{0x21, 12345678, 6}, found.get(0));
    }

    @Test
    public void aUartAnswerEndingTheReadReachesTheListenerAndNoErrorIsReported() {
        // Two UART answers arrive in one read, the second ending the buffer. Both must reach
        // dataReceived, and the error list must stay empty.
        deviceMngr.readen(new byte[]{(byte) 0xB1, 'h', (byte) 0xB1, 'i'});
        Flows.until(() -> received.size() == 2);
        assertArrayEquals(new byte[]{(byte) 0xB1, 'i'}, received.get(1));
        assertEquals(List.of(), errors);
    }

    @Test
    public void aSecondFrameArrivingBeforeAnyOtherIsDecoded() {
        SensorBase sensor = SensorManager.createInstance((byte) 0x15, 1515, SensorManager.SensorType.PDIFF8x.ordinal());
        // Parameters are set as index and value pairs instead of being read from a box.
        int[] parameters = {4, 0x05, 5, 0x40, 6, 0x05, 7, 0x50, 8, 1};
        for (int i = 0; i < parameters.length; i += 2)
            sensor.setValue((byte) parameters[i], (byte) parameters[i + 1]);
        deviceMngr.setCurrentSensor(sensor);

        // The only frame fed is for id 0x550. Its fourth value lands in channel 7, so decoding
        // does not wait for another frame first.
        deviceMngr.readen(InterfaceBox.dataFrame(0x550, 100, 200, 300, 400));
        assertEquals(400, sensor.getChannels()[7].getLastValue().getRawValue(), 0.001);
    }

    @Test
    public void aFrameOfASingleChannelSensorIsDecodedAndReachesItsListeners() {
        SensorBase sensor = SensorManager.createInstance((byte) 0x16, 1616, SensorManager.SensorType.THNF.ordinal());
        sensor.setValue((byte) 4, (byte) 0x05);
        sensor.setValue((byte) 5, (byte) 0x40);
        sensor.setValue((byte) 8, (byte) 1);
        deviceMngr.setCurrentSensor(sensor);
        int[] changes = {0};
        sensor.addDataListener(() -> changes[0]++);

        // Raw 253 decodes to 25.3, and the data listener runs once.
        deviceMngr.readen(InterfaceBox.dataFrame(0x540, 253));
        assertEquals(1, changes[0]);
        assertEquals(25.3, sensor.getChannels()[0].getLastValue().getValue(), 0.001);
    }

    @Test
    public void aCanDgV1FrameAsksTheDeviceForNoKnownFrameId() {
        box.addDevice(8, 8080, 0x18).set(0, 1).set(1, 3).set(2, 0x07).set(3, 0xE0).set(4, 0x05).set(5, 0x30)
                .set(6, 0x05).set(7, 0x31).set(8, 0x05).set(9, 0x32);
        connect();
        SensorBase sensor = SensorManager.createInstance((byte) 0x18, 8080, SensorManager.SensorType.ANAtoCANV1.ordinal());
        deviceMngr.setCurrentSensor(sensor);
        // Reading the channels and filter ids 1 to 3 before counting keeps any requests they make
        // out of the comparison below.
        sensor.getChannels();
        for (int index = 1; index <= 3; index++)
            sensor.getFilterIdWithIndex(index);
        int reads = box.received(0xB0, 0, 0, 0x07, 0xF1, 0x30).size();

        // The first value of frame 0x532 lands in channel 8. Frame 0x531 must then add no request
        // with the counted prefix.
        deviceMngr.readen(InterfaceBox.dataFrame(0x532, 1500, 3000));
        assertEquals(1500, sensor.getChannels()[8].getLastValue().getRawValue(), 0.001);
        deviceMngr.readen(InterfaceBox.dataFrame(0x531, 1, 2, 3, 4));
        assertEquals(reads, box.received(0xB0, 0, 0, 0x07, 0xF1, 0x30).size());
    }

    @Override
    public void onDeviceFounded(byte key, int serial, int type) {
        // Masking turns the signed key byte into 0 to 255, so (byte) 0xA0 becomes 160 rather than
        // -96, matching the expected arrays.
        found.add(new int[]{key & 0xFF, serial, type});
    }

    @Override
    public void connected() {
        connections++;
    }

    @Override
    public void onFirmwareVersionReceived(String version) {
        versions.add(version);
    }

    @Override
    public void dataReceived(byte[] data) {
        received.add(data);
    }

    @Override
    public void dataWrited(byte[] data) {
    }

    @Override
    public void error(String message) {
        errors.add(message);
    }

    @Override
    public void disconnected() {
    }
}
