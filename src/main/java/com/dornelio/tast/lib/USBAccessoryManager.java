package com.dornelio.tast.lib;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Byte link to the interface box over Android's USB accessory API. Each chunk read is handed to
 * the UsbReadListener on the read thread; link events are posted to the handler as messages of
 * the given what, holding a USBAccessoryManagerMessage.
 */
public class USBAccessoryManager {

    public enum RETURN_CODES {
        SUCCESS, ACCESSORIES_LIST_IS_EMPTY, PERMISSION_PENDING, FILE_DESCRIPTOR_WOULD_NOT_OPEN
    }

    public interface UsbReadListener {
        void readen(byte[] array);
    }

    private static final String ACTION_USB_PERMISSION = "com.dornelio.tast.USB_PERMISSION";

    private Handler handler;
    private int what;
    private UsbReadListener readListener;

    private ParcelFileDescriptor parcelFileDescriptor;
    private FileOutputStream outputStream;
    private volatile boolean enabled = false;
    private final AtomicInteger writesUnderWay = new AtomicInteger();

    public USBAccessoryManager(Handler handler, int what, UsbReadListener readListener) {
        this.handler = handler;
        this.what = what;
        this.readListener = readListener;
    }

    /**
     * Opens the accessory given by the intent, or else the first one attached, and starts reading
     * it. Without permission it asks for it and returns PERMISSION_PENDING.
     */
    public RETURN_CODES enable(Context context, Intent intent) {
        if (enabled)
            return RETURN_CODES.SUCCESS;

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbAccessory accessory = intent == null ? null
                : (UsbAccessory) intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
        if (accessory == null) {
            UsbAccessory[] accessories = usbManager.getAccessoryList();
            if (accessories == null || accessories.length == 0)
                return RETURN_CODES.ACCESSORIES_LIST_IS_EMPTY;
            accessory = accessories[0];
        }

        if (!usbManager.hasPermission(accessory)) {
            Intent permissionIntent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
            usbManager.requestPermission(accessory,
                    PendingIntent.getBroadcast(context, 0, permissionIntent, PendingIntent.FLAG_MUTABLE));
            return RETURN_CODES.PERMISSION_PENDING;
        }

        ParcelFileDescriptor descriptor = usbManager.openAccessory(accessory);
        if (descriptor == null)
            return RETURN_CODES.FILE_DESCRIPTOR_WOULD_NOT_OPEN;

        synchronized (this) {
            parcelFileDescriptor = descriptor;
            outputStream = new FileOutputStream(descriptor.getFileDescriptor());
            enabled = true;
        }
        new ReadThread(descriptor).start();

        handler.obtainMessage(what, new USBAccessoryManagerMessage(
                USBAccessoryManagerMessage.MessageType.READY, accessory)).sendToTarget();
        return RETURN_CODES.SUCCESS;
    }

    /**
     * Closes the link. No DISCONNECTED message is posted for a link closed here.
     */
    public synchronized void disable(Context context) {
        enabled = false;
        close();
    }

    /**
     * True when no write is under way.
     */
    public boolean isClosed() {
        return writesUnderWay.get() == 0;
    }

    public boolean isConnected() {
        return enabled;
    }

    /**
     * Writes the array whole; writes from several threads go out one at a time.
     */
    public void write(byte[] data) {
        writesUnderWay.incrementAndGet();
        try {
            synchronized (this) {
                if (enabled)
                    outputStream.write(data);
            }
        } catch (IOException e) {
            Log.e("TastApplication", "USB write failed: " + e.getMessage());
        } finally {
            writesUnderWay.decrementAndGet();
        }
    }

    private void close() {
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                Log.e("TastApplication", "USB close failed: " + e.getMessage());
            }
        }
        parcelFileDescriptor = null;
        outputStream = null;
    }

    private class ReadThread extends Thread {
        private ParcelFileDescriptor descriptor;

        ReadThread(ParcelFileDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        public void run() {
            FileInputStream inputStream = new FileInputStream(descriptor.getFileDescriptor());
            byte[] buffer = new byte[16384];
            try {
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    readListener.readen(Arrays.copyOf(buffer, length));
                }
            } catch (IOException e) {
                Log.d("TastApplication", "USB read ended: " + e.getMessage());
            }

            // The link was lost while in use, not closed by disable.
            boolean lost;
            synchronized (USBAccessoryManager.this) {
                lost = enabled && descriptor == parcelFileDescriptor;
                if (lost) {
                    enabled = false;
                    close();
                }
            }
            if (lost) {
                handler.obtainMessage(what, new USBAccessoryManagerMessage(
                        USBAccessoryManagerMessage.MessageType.DISCONNECTED, null)).sendToTarget();
            }
        }
    }
}
