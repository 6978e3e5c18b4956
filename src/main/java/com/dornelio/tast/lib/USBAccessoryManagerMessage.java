package com.dornelio.tast.lib;

import android.hardware.usb.UsbAccessory;

/**
 * What USBAccessoryManager posts to its handler: the event and the accessory it concerns.
 */
public class USBAccessoryManagerMessage {

    public enum MessageType {
        CONNECTED, DISCONNECTED, ERROR, READY
    }

    public MessageType type;
    public UsbAccessory accessory;

    public USBAccessoryManagerMessage(MessageType type, UsbAccessory accessory) {
        this.type = type;
        this.accessory = accessory;
    }
}
