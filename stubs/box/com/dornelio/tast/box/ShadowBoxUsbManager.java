/*
 * Stand-in for the USB side of the interface box: a Robolectric shadow of UsbManager whose
 * accessory, once attached, opens the box's pseudo-terminal as its file descriptor.
 */
package com.dornelio.tast.box;

import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.File;
import java.io.FileNotFoundException;

@Implements(UsbManager.class)
public class ShadowBoxUsbManager extends ShadowUsbManager {

    private static InterfaceBox box;

    /** Attaches the box as a protocol-2 accessory whose permission is granted. */
    public static void attach(InterfaceBox attached) {
        box = attached;
        UsbManager usbManager = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        ShadowUsbManager shadow = Shadow.extract(usbManager);
        UsbAccessory accessory = new UsbAccessory("TAST", "CAN-UART box", "Interface box stand-in", "2.0",
                "http://localhost/", "00000001");
        shadow.setAttachedUsbAccessory(accessory);
        shadow.grantPermission(accessory);
    }

    @Implementation
    protected ParcelFileDescriptor openAccessory(UsbAccessory accessory) {
        try {
            return ParcelFileDescriptor.open(new File(box.plug()), ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
