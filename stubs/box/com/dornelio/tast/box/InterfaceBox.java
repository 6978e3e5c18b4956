/*
 * Stand-in for the CAN/UART interface box, a device that can't be had here. It speaks the byte
 * protocol DeviceManager writes and parses, over a pseudo-terminal pair made through JNA: the app
 * opens the slave side as the accessory, the box reads and answers on the master side. Its caller
 * sets the devices on its bus, their parameters and the readings it streams; it records what the
 * app sent.
 */
package com.dornelio.tast.box;

import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class InterfaceBox {

    interface LibC extends Library {
        LibC INSTANCE = Native.load("c", LibC.class);

        int openpty(IntByReference master, IntByReference slave, byte[] name, Pointer termp, Pointer winp);

        int tcgetattr(int fd, Pointer termios);

        int tcsetattr(int fd, int action, Pointer termios);

        void cfmakeraw(Pointer termios);

        int poll(Pointer fds, int count, int timeout);

        long read(int fd, byte[] buffer, long count);

        long write(int fd, byte[] buffer, long count);

        int close(int fd);
    }

    /** A device on the box's CAN bus, with its parameter table (parameter number to byte). */
    public static class Device {
        public final int serial;
        public final int type;
        public final byte key;
        final Map<Integer, Byte> parameters = new ConcurrentHashMap<>();

        Device(int serial, int type, int key) {
            this.serial = serial;
            this.type = type;
            this.key = (byte) key;
        }

        public Device set(int parameter, int value) {
            parameters.put(parameter, (byte) value);
            return this;
        }

        public Integer get(int parameter) {
            Byte value = parameters.get(parameter);
            return value == null ? null : (int) value;
        }
    }

    private static final int ANSWER_ID = 0x07F3;

    private final List<Device> devices = new CopyOnWriteArrayList<>();
    private final Map<Long, int[]> readings = new ConcurrentHashMap<>();
    private final Map<Integer, Long> filters = new ConcurrentHashMap<>();
    private final List<byte[]> received = new CopyOnWriteArrayList<>();
    /** Answers and streamed frames come from two threads; each goes out whole. */
    private final Object writeLock = new Object();
    private volatile String firmwareVersion = "";
    private volatile int baudCode = -1;
    private volatile int saves = 0;

    private volatile int master = -1;
    private int slave = -1;
    private Thread reader;
    private Thread streamer;

    public Device addDevice(int type, int serial, int key) {
        Device device = new Device(serial, type, key);
        devices.add(device);
        return device;
    }

    public Device device(int serial) {
        for (Device device : devices)
            if (device.serial == serial)
                return device;
        return null;
    }

    public void setFirmwareVersion(String version) {
        firmwareVersion = version;
    }

    /** Readings streamed as big-endian 16-bit values in frames of this id, once it is filtered. */
    public void setReadings(long frameId, int... values) {
        readings.put(frameId, values);
    }

    /** Sends bytes from the device on the box's UART, each as a 0xB1 message. */
    public void sendUart(int... bytes) {
        for (int b : bytes)
            send(master, new byte[]{(byte) 0xB1, (byte) b});
    }

    public int baudCode() {
        return baudCode;
    }

    public Map<Integer, Long> filters() {
        return filters;
    }

    public int saves() {
        return saves;
    }

    /** Every message the app sent, whole, in the order they arrived. */
    public List<byte[]> received() {
        return new ArrayList<>(received);
    }

    /** The messages the app sent that start with the given bytes. */
    public List<byte[]> received(int... start) {
        List<byte[]> result = new ArrayList<>();
        next:
        for (byte[] message : received) {
            for (int i = 0; i < start.length; i++)
                if (i >= message.length || (message[i] & 0xFF) != start[i])
                    continue next;
            result.add(message);
        }
        return result;
    }

    /**
     * Plugs the box in anew: a fresh pseudo-terminal pair, raw, whose slave path is returned for
     * the app to open. The previous pair, if any, is unplugged.
     */
    public synchronized String plug() {
        unplug();
        IntByReference masterRef = new IntByReference();
        IntByReference slaveRef = new IntByReference();
        byte[] name = new byte[128];
        if (LibC.INSTANCE.openpty(masterRef, slaveRef, name, null, null) != 0)
            throw new IllegalStateException("openpty failed");
        Memory termios = new Memory(256);
        LibC.INSTANCE.tcgetattr(slaveRef.getValue(), termios);
        LibC.INSTANCE.cfmakeraw(termios);
        LibC.INSTANCE.tcsetattr(slaveRef.getValue(), 0, termios);
        master = masterRef.getValue();
        slave = slaveRef.getValue();

        final int fd = master;
        reader = new Thread(() -> readLoop(fd), "box-reader");
        reader.setDaemon(true);
        reader.start();
        streamer = new Thread(() -> streamLoop(fd), "box-streamer");
        streamer.setDaemon(true);
        streamer.start();
        return Native.toString(name);
    }

    /** Unplugs the box: the app's side of the link ends. */
    public synchronized void unplug() {
        int fd = master;
        if (fd < 0)
            return;
        master = -1;
        try {
            reader.join(1000);
            streamer.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        LibC.INSTANCE.close(fd);
        LibC.INSTANCE.close(slave);
    }

    private void readLoop(int fd) {
        Memory pollFd = new Memory(8);
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        while (master == fd) {
            pollFd.setInt(0, fd);
            pollFd.setShort(4, (short) 1);
            pollFd.setShort(6, (short) 0);
            if (LibC.INSTANCE.poll(pollFd, 1, 20) <= 0 || (pollFd.getShort(6) & 1) == 0)
                continue;
            long length = LibC.INSTANCE.read(fd, buffer, buffer.length);
            if (length <= 0)
                continue;
            pending.write(buffer, 0, (int) length);
            byte[] bytes = pending.toByteArray();
            int used = handle(fd, bytes);
            pending.reset();
            pending.write(bytes, used, bytes.length - used);
        }
    }

    /** Answers each whole message in the bytes; returns how many bytes were used. */
    private int handle(int fd, byte[] bytes) {
        int at = 0;
        while (at < bytes.length) {
            int length = (bytes[at] & 0xFF) == 0xB1 ? uartLength(bytes, at) : messageLength(bytes[at] & 0xFF);
            if (at + length > bytes.length)
                break;
            byte[] message = Arrays.copyOfRange(bytes, at, at + length);
            at += length;
            if (length > 1 || (message[0] & 0xFF) == 0xB4)
                received.add(message);
            answer(fd, message);
        }
        return at;
    }

    /** A UART message runs from its 0xB1 to the next header, with at least one data byte. */
    private static int uartLength(byte[] bytes, int at) {
        int end = at + 2;
        while (end < bytes.length && !isHeader(bytes[end] & 0xFF))
            end++;
        return end - at;
    }

    /** The first bytes of the app's messages: 0xB0 to 0xB4, and 0xFE and 0xFF. */
    private static boolean isHeader(int value) {
        return (value >= 0xB0 && value <= 0xB4) || value >= 0xFE;
    }

    private static int messageLength(int header) {
        switch (header) {
            case 0xB0:
                return 13;
            case 0xB1:
            case 0xFE:
            case 0xFF:
                return 2;
            case 0xB2:
            case 0xB3:
                return 6;
            default:
                return 1;
        }
    }

    private void answer(int fd, byte[] message) {
        switch (message[0] & 0xFF) {
            case 0xB0:
                answerCan(fd, Arrays.copyOfRange(message, 1, 13));
                break;
            case 0xB1:
                for (int i = 1; i < message.length; i++)
                    send(fd, new byte[]{(byte) 0xB1, message[i]});
                break;
            case 0xB2:
                baudCode = message[1];
                break;
            case 0xB3:
                filters.put((int) message[1], ((message[2] & 0xFFL) << 24) | ((message[3] & 0xFFL) << 16)
                        | ((message[4] & 0xFFL) << 8) | (message[5] & 0xFFL));
                break;
            case 0xB4:
                byte[] version = new byte[6];
                version[0] = (byte) 0xB4;
                byte[] text = firmwareVersion.getBytes();
                System.arraycopy(text, 0, version, 1, Math.min(5, text.length));
                send(fd, version);
                break;
            default:
                break;
        }
    }

    private void answerCan(int fd, byte[] frame) {
        int command = frame[4] & 0xFF;
        int serial = ((frame[5] & 0xFF) << 24) | ((frame[6] & 0xFF) << 16) | ((frame[7] & 0xFF) << 8) | (frame[8] & 0xFF);
        if (command == 0x10) {
            for (Device device : devices) {
                byte[] answer = canAnswer(0x10, device.serial);
                answer[10] = frame[5];
                answer[11] = device.key;
                answer[12] = (byte) device.type;
                send(fd, answer);
            }
            return;
        }
        Device device = device(serial);
        if (device == null)
            return;
        byte[] answer = canAnswer(command, serial);
        switch (command) {
            case 0x20:
                break;
            case 0x30:
                Byte value = device.parameters.get(frame[9] & 0xFF);
                if (value == null)
                    return;
                answer[10] = frame[9];
                answer[11] = value;
                break;
            case 0x40:
                device.parameters.put(frame[9] & 0xFF, frame[10]);
                answer[10] = frame[9];
                answer[11] = frame[10];
                break;
            case 0x50:
                saves++;
                break;
            default:
                return;
        }
        send(fd, answer);
    }

    /** A 0xB0 message holding an answer frame (id 0x07F3) for the command and serial number. */
    private static byte[] canAnswer(int command, int serial) {
        return new byte[]{(byte) 0xB0, 0, 0, (byte) (ANSWER_ID >> 8), (byte) ANSWER_ID, (byte) command,
                (byte) (serial >> 24), (byte) (serial >> 16), (byte) (serial >> 8), (byte) serial, 0, 0, 0};
    }

    /** A 0xB0 message holding a data frame of the id with up to four big-endian 16-bit readings. */
    public static byte[] dataFrame(long id, int... values) {
        byte[] frame = new byte[13];
        frame[0] = (byte) 0xB0;
        frame[3] = (byte) (id >> 8);
        frame[4] = (byte) id;
        for (int i = 0; i < 4 && i < values.length; i++) {
            frame[5 + 2 * i] = (byte) (values[i] >> 8);
            frame[6 + 2 * i] = (byte) values[i];
        }
        return frame;
    }

    private void streamLoop(int fd) {
        while (master == fd) {
            for (Map.Entry<Long, int[]> entry : readings.entrySet()) {
                if (!filters.containsValue(entry.getKey()))
                    continue;
                send(fd, dataFrame(entry.getKey(), entry.getValue()));
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void send(int fd, byte[] bytes) {
        synchronized (writeLock) {
            if (master == fd)
                LibC.INSTANCE.write(fd, bytes, bytes.length);
        }
    }
}
