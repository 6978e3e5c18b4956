/*
 * Single shared manager for the link to a USB accessory. Outgoing messages get a header byte and
 * run in order on one write thread. Incoming byte blocks arrive in readen and are split by header
 * byte into CAN frames, UART replies, parameter requests and firmware version strings. Setup,
 * read, write and save requests send a CAN frame, then block on a semaphore that parseCan releases
 * when the matching reply id arrives, or give up after 100 ms. Results for the UI and connection
 * events from the USB layer pass through the inner Handler, which calls the listeners. setListener
 * must be called before any write, because write calls the listener without a null check.
 */
package com.dornelio.tast.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dornelio.tast.sensor.AnalogChannel;
import com.dornelio.tast.sensor.SensorBase;
import com.dornelio.tast.tramecan.TrameCommunicationInput;
import com.dornelio.tast.tramecan.TrameCommunicationOutput;
import com.dornelio.tast.tramecan.TrameInput;
import com.dornelio.tast.tramecan.TrameOutput;
import com.dornelio.tast.tramecan.TrameReadWriteInput;
import com.dornelio.tast.tramecan.TrameReadWriteOutput;
import com.dornelio.tast.tramecan.TrameSaveInput;
import com.dornelio.tast.tramecan.TrameSaveOutput;
import com.dornelio.tast.tramecan.TrameSetupInput;
import com.dornelio.tast.tramecan.TrameSetupOutput;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceManager implements USBAccessoryManager.UsbReadListener {
	/**
	 * Maximum wait in milliseconds for each single reply before the request counts as failed.
	 */
	public static final int TIMEOUT_MS = 100;

	/**
	 * Message code the USB layer uses for its connection events, which are handled in
	 * CommunicationUsbHandler.
	 */
	public static final int CONSTRUCTOR_WHAT = 0xFFFF;
	/**
	 * Created when the class loads, so the Handler built in the constructor binds to the looper of
	 * whichever thread first touches this class.
	 */
	private static DeviceManager mInstance = new DeviceManager();

	/**
	 * Each message starts with one of these five bytes, which selects its kind. checkHeader
	 * accepts exactly these when it looks for the start of the next message.
	 */
	public static final byte HEADER_UART = (byte) 0xB1;
	public static final byte HEADER_PARAMETER = (byte) 0xB2;
	public static final byte HEADER_CAN = (byte) 0xB0;
	public static final byte HEADER_FILTER = (byte) 0xB3;
	public static final byte HEADER_FIRMWARE_VERSION = (byte) 0xB4;

	/**
	 * Handler message codes, 256 apart: RECEIVED 0x100, DEVICE_FOUND 0x200, ERROR 0x300,
	 * FIRMWARE_VERSION 0x400.
	 */
	public static final int RECEIVED = 0x0100;
	public static final int DEVICE_FOUND = RECEIVED + 256;
	public static final int ERROR = RECEIVED + 512;
	public static final int FIRMWARE_VERSION = RECEIVED + 768;

	public static final int APP_CONNECT = 254;
	public static final int APP_DISCONNECT = 255;

	private CommunicationUsbHandler handler;
	private USBAccessoryManager usbManager;

	/**
	 * Counts writes handed to the executor and not yet written. disconnect waits for it to reach
	 * zero.
	 */
	private final AtomicInteger writesQueued = new AtomicInteger();
	/** One thread runs every write, so messages reach the box in the order they were written. */
	private final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

	/**
	 * The reply semaphores start with no permits. Each request drains its semaphore first, so a
	 * late reply to an earlier request cannot count as this one's, and parseCan releases one
	 * permit per reply.
	 */
	private Semaphore readSemaphore;
	private Semaphore writeSemaphore;

	/**
	 * Sensor that read and write replies and channel frames are stored into. It must be set before
	 * such frames arrive.
	 */
	private SensorBase currentSensor;
	private SensorManager.SensorType currentSensorType;
	private DeviceManagerListener listener;
	private DeviceRegisterListener registerListener;

	private byte registerToolKey;

	/**
	 * Major version of the connected accessory, set when the link is ready. Version 2 sends extra
	 * bytes on connect and disconnect.
	 */
	private int firmwareProtocol;

	private DeviceManager() {
		readSemaphore = new Semaphore(0);
		writeSemaphore = new Semaphore(0);
		setupSemaphore = new Semaphore(0);
		saveSemaphore = new Semaphore(0);
		handler = new CommunicationUsbHandler();
		usbManager = new USBAccessoryManager(handler, CONSTRUCTOR_WHAT, this);
	}

	private Semaphore setupSemaphore;
	private Semaphore saveSemaphore;

	/**
	 * Byte positions of the CAN identifier inside a received 13-byte frame, where index 0 is the
	 * header.
	 */
	public static final byte CAN_FRAME_LSB = 4;
	public static final byte CAN_FRAME_MSB = 3;

	/**
	 * Identifiers of frames that answer requests. Other identifiers carry sensor channel data.
	 */
	public static final int CAN_FRAME_READ = 0x07F3;
	public static final int CAN_FRAME_READ_BIS = 0x03F3;
	/**
	 * Every CAN message, header included, is 13 bytes long, and the send log uses this same length
	 * to tag a message as CAN.
	 */
	public static final int CAN_TRME_SIZE = 13;

	private boolean checkHeader(byte header) {
		if (header == HEADER_CAN)
			return true;
		if (header == HEADER_UART)
			return true;
		if (header == HEADER_PARAMETER)
			return true;
		if (header == HEADER_FILTER)
			return true;
		if (header == HEADER_FIRMWARE_VERSION)
			return true;
		return false;
	}

	/**
	 * For example, 0x07 at index 3 and 0xF3 at index 4 give 0x07F3.
	 */
	private long getCanFrame(byte[] trame) {
		int msb = trame[CAN_FRAME_MSB] & 0xFF;
		int lsb = trame[CAN_FRAME_LSB] & 0xFF;
		return (msb << 8) + lsb;
	}

	private byte[] getCanTrame(byte[] trame) {
		// Drops the header byte, so a 13-byte frame becomes 12 bytes.
		byte result[] = new byte[trame.length - 1];
		for (int i = 0; i < result.length; i++) {
			result[i] = trame[i + 1];
		}
		return result;
	}

	/**
	 * "2.1" gives 2. A string with no dot gives 0, even "3". A part before the dot that is not a
	 * number throws NumberFormatException.
	 */
	private int getFirmwareProtocol(String version) {
		String major = "0";
		int positionOfDot = version.indexOf('.');
		if (positionOfDot != -1) {
			major = version.substring(0, positionOfDot);
		}

		return Integer.valueOf(major);
	}

	public static DeviceManager getInstance() {
		return mInstance;
	}

	private void parseCan(byte[] can) {
		try {
			// Unknown ids match no case and are ignored. Any exception is reported to the listener
			// directly, not through the handler.
			int id = TrameInput.getIdCommand(can) & 0xFF;

			switch (id) {
			case TrameCommunicationInput.ID: // communication response
				TrameCommunicationInput in = new TrameCommunicationInput();
				in.setData(can);
				// Discovery replies go through the handler so the register listener runs on the
				// handler's thread. Several devices can answer one request.
				Message message = handler.obtainMessage(DEVICE_FOUND, in);
				handler.sendMessage(message);
				break;
			case TrameSetupInput.ID: // setup response
				setupSemaphore.release();
				break;
			case TrameReadWriteInput.READ_ID: // read response
				TrameReadWriteInput trameRead = new TrameReadWriteInput();
				trameRead.setData(can);
				// The value is stored before the release, so the thread waiting in readInfo sees
				// it once its acquire returns.
				currentSensor.setValue(trameRead.getParamNumber(),
						trameRead.getParamValue());
				readSemaphore.release();
				break;
			case TrameReadWriteInput.WRITE_ID: // write response
				TrameReadWriteInput trameWrite = new TrameReadWriteInput();
				trameWrite.setData(can);
				currentSensor.setValue(trameWrite.getParamNumber(),
						trameWrite.getParamValue());
				writeSemaphore.release();
				break;
			case TrameSaveInput.ID: // save response
				saveSemaphore.release();
				break;
			}
		} catch (Exception e) {
			listener.error(e.getMessage());
		}

	}

	/**
	 * Each branch consumes one message from the front of the block and calls itself again on the
	 * remaining bytes, so one USB read can carry several messages of mixed kinds.
	 */
	private void parseData(byte[] datas) {
		byte header = datas[0];
		String canString = "CAN Rx => ";
		// Logs the whole block in hex, two digits per byte.
		for (byte b : datas) {

			int integer = b & 0xFF;
			String hexString = Integer.toHexString(integer);
			if (hexString.length() == 1)
				hexString = "0" + hexString;
			canString += "" + hexString + " ";

		}
		Log.d("TastApplication", canString);

		if (header == HEADER_CAN) {
			// Takes exactly 13 bytes. A shorter block makes arraycopy throw, and readen then posts
			// the error.
			int index = CAN_TRME_SIZE;
			byte[] received = new byte[index];

			System.arraycopy(datas, 0, received, 0, index);

			// Reply identifiers and identifier 0 go to parseCan. Any other identifier is channel
			// data for the current sensor.
			if (getCanFrame(received) == CAN_FRAME_READ
					|| getCanFrame(received) == CAN_FRAME_READ_BIS
					|| getCanFrame(received) == 0) {
				parseCan(getCanTrame(received));
			}
			else {
				// getChannels creates the channels under the sensor's lock, so a screen never gets
				// them while this frame is still filling them.
				currentSensor.getChannels();
				currentSensor.setChannels(getCanFrame(received), received);
			}

			if (index < datas.length) {
				byte[] newDatas = new byte[(datas.length - index)];
				System.arraycopy(datas, index, newDatas, 0, newDatas.length);
				parseData(newDatas);
			}
		} else if (header == HEADER_UART) {
			// The message runs from the header up to the byte before the next header byte,
			// searching from index 2, so the byte at index 1 may equal a header value. For
			// example, {B1, 41, 42, B0, …} gives the message {B1, 41, 42}, and the rest starts at
			// B0.
			int index = 1;

			for (int i = 2; i < datas.length; ++i) {
				if (checkHeader(datas[i]))
					break;
				index++;
			}

			if (index + 1 < datas.length) {
				byte[] newDatas = new byte[(datas.length - (index + 1))];
				System.arraycopy(datas, index + 1, newDatas, 0, newDatas.length);

				byte[] received = new byte[index + 1];
				System.arraycopy(datas, 0, received, 0, index + 1);

				Message message = handler.obtainMessage(RECEIVED, received);
				handler.sendMessage(message);

				parseData(newDatas);
			} else {
				// With no later header, the whole block is passed on as one UART message.
				Message message = handler.obtainMessage(RECEIVED, datas);
				handler.sendMessage(message);
			}
		} else if (header == HEADER_PARAMETER) {
			// The device asks for parameters, and the answer is the init message with the
			// configured baud rate. Only the header byte is consumed.
			writeInitCommand();

			if (datas.length > 1) {
				byte[] newDatas = new byte[(datas.length - 1)];
				System.arraycopy(datas, 1, newDatas, 0, newDatas.length);
				parseData(newDatas);
			}

		} else if (header == HEADER_FIRMWARE_VERSION) {
			// Bytes 1 to 5 become the version characters, so the version has at most five
			// characters, and six bytes are consumed.
			String version = "";
			for (int i = 1; i < datas.length; ++i) {
				if (i < 6)
					version += (char) datas[i];
			}

			Message message = handler.obtainMessage(FIRMWARE_VERSION, version);
			handler.sendMessage(message);

			if (datas.length > 6) {
				byte[] newDatas = new byte[(datas.length - 6)];
				System.arraycopy(datas, 6, newDatas, 0, newDatas.length);
				parseData(newDatas);
			}

		} else {
			// An unrecognized first byte is skipped up to the next header byte, and the block is
			// dropped if none follows. Index 0 is never a header here, so each call drops at least
			// one byte.
			int index = 0;
			for (byte data : datas) {
				if (checkHeader(data))
					break;
				++index;
			}

			if (index < datas.length) {
				byte[] newDatas = new byte[(datas.length - index)];
				System.arraycopy(datas, index, newDatas, 0, newDatas.length);
				parseData(newDatas);
			}
		}
	}

	public USBAccessoryManager.RETURN_CODES connect(Activity a) {
		return usbManager.enable(a, a.getIntent());
	}

	/**
	 * Protocol 2 writes two bytes directly to the USB manager, outside the write queue.
	 */
	public void disconnect(Context c) {
		switch (this.firmwareProtocol) {
		case 2:
			byte[] clearBuffer = { -1, 0 };
			usbManager.write(clearBuffer);

			break;
		default:
			break;
		}

		try {
			// Writes handed to a thread count too, so every write queued before this reaches the
			// box before the link closes.
			while (writesQueued.get() > 0 || !usbManager.isClosed()) {
				Thread.sleep(2 * 1000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		usbManager.disable(c);
	}

	public SensorBase getCurrentSensor() {
		return currentSensor;
	}

	public SensorManager.SensorType getCurrentSensorType() {
		return currentSensorType;
	}

	/**
	 * Remembers the listener and the frame's tool key, then sends the discovery frame. Answers
	 * arrive later as DEVICE_FOUND messages.
	 */
	public void getDevices(DeviceRegisterListener listener) {
		registerListener = listener;
		TrameCommunicationOutput trame = new TrameCommunicationOutput();
		setRegisterToolKey(trame.getToolKey());
		writeCAN(trame.getBytes());
	}

	public void getFirmwareVersion() {
		if (!usbManager.isConnected())
			new IllegalStateException("not connected");

		// The reply is handled in parseData's firmware branch and reaches the listener as
		// FIRMWARE_VERSION.
		byte[] toSend = { HEADER_FIRMWARE_VERSION };
		write(toSend);
	}

	public byte getRegisterToolKey() {
		return registerToolKey;
	}

	public boolean isConnected() {
		return usbManager.isConnected();
	}

	public void readInfo(SensorBase.ParameterType p) {
		if (!usbManager.isConnected())
			new IllegalStateException("not connected");

		// Sends one read per id and waits up to 100 ms for each. A timeout reports an error but
		// moves on to the next id.
		readSemaphore.drainPermits();
		byte[] ids = currentSensor.IdFromParameterType(p);
		for (byte id : ids) {
			TrameOutput trame = new TrameReadWriteOutput(
					TrameReadWriteOutput.READ_ID, currentSensor.getDeviceId(),
					id, (byte) 0);
			writeCAN(trame.getBytes());

			try {
				if (!readSemaphore.tryAcquire(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
					listener.error("Connection error");
				}
			} catch (InterruptedException e) {
				listener.error(e.getMessage());
			}
		}
	}

	@Override
	public void readen(byte[] array) {
		try {
			parseData(array);
		} catch (Exception e) {
			Message msg = handler
					.obtainMessage(DeviceManager.ERROR, e.getMessage());
			handler.sendMessage(msg);
		}
	}

	public boolean saveSetupSensor(SensorBase sensor) {
		boolean result = false;
		if (!usbManager.isConnected())
			new IllegalStateException("not connected");

		// Returns true only when the save reply arrives in time. The UART byte 'r' is then sent. A
		// timeout or an interrupt returns false.
		saveSemaphore.drainPermits();
		TrameSaveOutput trame = new TrameSaveOutput(sensor.getDeviceId());
		writeCAN(trame.getBytes());

		try {
			if (saveSemaphore.tryAcquire(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
				result = true;
				writeUART((byte) 'r');
			}
		} catch (InterruptedException e) {

		}
		return result;
	}

	public void setCurrentSensor(SensorBase sensor) {
		currentSensor = sensor;
	}

	public void setCurrentSensorType(SensorManager.SensorType currentSensorType) {
		this.currentSensorType = currentSensorType;
	}

	public void setListener(DeviceManagerListener listener) {
		this.listener = listener;
	}

	public void setRegisterToolKey(byte registerToolKey) {
		this.registerToolKey = registerToolKey;
	}

	/**
	 * Runs setup, then a read for every parameter type the sensor maps to ids, then loads filter
	 * indices 1 to 4 into filter slots 2 to 5, then a save. Read timeouts are only reported and do
	 * not change the result.
	 */
	public boolean startDataListening(SensorBase sensor) {
		boolean testSetup = startSetupSensor(sensor);

		if (testSetup) {
			for (SensorBase.ParameterType p : SensorBase.ParameterType.values()) {
				if (sensor.IdFromParameterType(p) != null)
					readInfo(p);
			}
			writeFilter((byte) 2,
					sensor.getFilterIdWithIndex(1));
			writeFilter((byte) 3,
					sensor.getFilterIdWithIndex(2));
			writeFilter((byte) 4,
					sensor.getFilterIdWithIndex(3));
			writeFilter((byte) 5,
					sensor.getFilterIdWithIndex(4));

			boolean save = saveSetupSensor(sensor);
			return save;
		} else {
			return false;
		}
	}

	public boolean startSetupSensor(SensorBase sensor) {
		if (!usbManager.isConnected())
			new IllegalStateException("not connected");
		setupSemaphore.drainPermits();

		// This device id gets a hand-built 12-byte setup frame with identifier 0x07F1 in bytes 2
		// and 3. Other ids use TrameSetupOutput.
		if (sensor.getDeviceId() == 88888888) {
			byte[] datasTosend = new byte[12];
			datasTosend[0] = 0x00;
			datasTosend[1] = 0x00;
			datasTosend[2] = 0x07;
			datasTosend[3] = (byte) 0xF1;
			datasTosend[4] = TrameSetupOutput.ID;
			datasTosend[5] = 0x05;
			datasTosend[6] = 0x4C;
			datasTosend[7] = 0x56;
			datasTosend[8] = 0x38;
			byte nbAnalogChannels = 0x00;
			byte nbDigits = 0x00;
			byte ibaudrate = 0x00;
			byte mode = 0x00;

			if (sensor.getSensorType() == SensorManager.SensorType.VIRTUALXN4) {
				nbAnalogChannels = 0x01;
				nbDigits = 0x04;
				ibaudrate = 0x02;
				mode = 0x01;
			}

			// The channel count minus one fills the low nibble of byte 9. In byte 10, the digit
			// count minus one fills the high nibble, the baud rate bits 1 to 3 and the mode bit 0.
			// For VIRTUALXN4 this gives byte 9 = 0x00 and byte 10 = 0x30 | 0x04 | 0x01 = 0x35.
			// Other types have zero counts, which wrap to byte 9 = 0x0F and byte 10 = 0xF0.
			byte value = 0x00;
			nbAnalogChannels -= 1;
			nbAnalogChannels &= 0x0F;
			value = nbAnalogChannels;
			datasTosend[9] = value;

			nbDigits -= 1;
			nbDigits = (byte) (nbDigits << 4);
			nbDigits &= 0xF0;
			value = nbDigits;

			ibaudrate = (byte) (ibaudrate << 1);

			value |= ibaudrate;
			value |= mode;
			datasTosend[10] = value;
			value = 0x00;
			
			value = (byte) (sensor.getDeviceType() << 4);
			value = (byte) (sensor.getSensorType().ordinal() << 4);
			

			// Byte 11 ends up holding the sensor type's ordinal in its high nibble, and ordinals
			// above 15 lose their upper bits in the byte cast.
			datasTosend[11] = value;
			writeCAN(datasTosend);
		} else {
			TrameSetupOutput trame = new TrameSetupOutput(
					(byte) sensor.getDeviceKey(), sensor.getDeviceId());
			writeCAN(trame.getBytes());
		}
		boolean result = false;
		try {
			// True only if the setup reply released the semaphore within the timeout.
			result = setupSemaphore.tryAcquire(TIMEOUT_MS,TimeUnit.MILLISECONDS);

		} catch (InterruptedException e) {
			result = false;
		}
		return result;
	}

	public void write(byte[] cmd) {
		// The listener is told before the write is queued. The counter is raised before the task
		// is submitted, so disconnect cannot miss a write that is queued but not yet run.
		listener.dataWrited(cmd);
		writesQueued.incrementAndGet();
		writeExecutor.execute(new WriteThread(usbManager, cmd));
	}

	public void writeCAN(byte[] cmd) {
		// For example, a 12-byte CAN payload becomes the 13-byte message that the send log tags as
		// CAN.
		byte[] toSend = new byte[cmd.length + 1];
		toSend[0] = HEADER_CAN;
		for (int i = 1; i < toSend.length; i++) {
			toSend[i] = cmd[i - 1];
		}
		write(toSend);
	}

	public void writeFilter(byte idFilter, long value) {
		Log.d("TastApplication", "write filter " + idFilter + " " + value);
		// A negative value sends nothing. Otherwise the low 32 bits go out high byte first, so
		// 0x07F3 is sent as 00 00 07 F3.
		if (value >= 0) {
			Log.d("TastApplication", "send filter " + idFilter + " " + value);

			byte[] toSend = { HEADER_FILTER, idFilter, (byte) (value >> 24),
					(byte) (value >> 16), (byte) (value >> 8), (byte) (value) };

			write(toSend);
		}
	}

	public void writeInfo(SensorBase.ParameterType p) {
		writeInfo(p, null);
	}

	/**
	 * The values sent come from the current sensor, so they must be set there first. The write
	 * reply stores the echoed value back into the sensor.
	 */
	public void writeInfo(SensorBase.ParameterType p, AnalogChannel.ChannelParamterType channelP) {
		if (!usbManager.isConnected())
			new IllegalStateException("not connected");

		writeSemaphore.drainPermits();
		byte[] ids;
		if (channelP == null)
			ids = currentSensor.IdFromParameterType(p);
		else
			ids = currentSensor.IdFromParameterType(p, channelP);

		for (byte id : ids) {

			TrameOutput trame = new TrameReadWriteOutput(
					TrameReadWriteOutput.WRITE_ID, currentSensor.getDeviceId(),
					id, currentSensor.getValueFromParamNumber(id));
			writeCAN(trame.getBytes());
			try {
				if (!writeSemaphore.tryAcquire(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
					listener.error("Connection error_ Write timeout");
				}
			} catch (InterruptedException e) {
				listener.error(e.getMessage());
			}
		}
	}

	public void writeInitCommand() {
		// Sent whenever the device sends a parameter header.
		byte baudrate = SettingsManager.getInstance().getBaudrate().getValue();
		CommandInit commandInit = new CommandInit(baudrate);

		write(commandInit.getData());

	}

	public void writeUART(byte cmd) {
		byte[] toSend = new byte[2];
		toSend[0] = HEADER_UART;
		toSend[1] = cmd;
		write(toSend);
	}

	/**
	 * Runs on the looper thread the handler was bound to and passes parsed results and USB
	 * connection events to the listeners.
	 */
	private class CommunicationUsbHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == DEVICE_FOUND) {
				TrameCommunicationInput in = (TrameCommunicationInput) msg.obj;
				if (registerListener != null)
					registerListener.onDeviceFounded(in.getDeviceKey(),
							in.getDeviceSerialNumber(), in.getDeviceType());
			} else if (msg.what == DeviceManager.RECEIVED) {
				byte[] data = (byte[]) msg.obj;
				if (listener != null) {
					listener.dataReceived(data);
				}
			} else if (msg.what == DeviceManager.FIRMWARE_VERSION) {
				String data = (String) msg.obj;

				if (listener != null) {
					listener.onFirmwareVersionReceived(data);
				}
			} else if (msg.what == DeviceManager.ERROR) {
				String data = (String) msg.obj;
				if (listener != null) {
					listener.error(data);
				}
			} else if (msg.what == DeviceManager.CONSTRUCTOR_WHAT) {
				USBAccessoryManagerMessage msgType = (USBAccessoryManagerMessage) msg.obj;
				switch (msgType.type) {
				case CONNECTED:
					listener.connected();
					getFirmwareVersion();
					break;
				case DISCONNECTED:
					listener.disconnected();
					break;
				// After the error is reported, handling falls through to READY, which reads the
				// accessory version and proceeds as connected.
				case ERROR:
					listener.error("unknown error");
					// continues with the READY handling
				case READY:
					String sVersion = msgType.accessory.getVersion();
					int version = getFirmwareProtocol(sVersion);
					firmwareProtocol = version;
					// Protocol 2 sends two bytes through the normal write queue once the link is
					// ready.
					switch (version) {
					case 2:
						byte[] utest = { -2, 0 };
						write(utest);
						break;
					default:
						break;
					}

					// Like CONNECTED, READY ends by telling the listener and requesting the
					// firmware version.
					listener.connected();
					getFirmwareVersion();

					break;
				default:
					break;
				}
			}
		}
	}

	public interface DeviceManagerListener {
		public void dataReceived(byte[] data);

		public void dataWrited(byte[] data);

		public void onFirmwareVersionReceived(String version);

		public void error(String message);

		public void connected();

		public void disconnected();
	}

	public interface DeviceRegisterListener {
		public void onDeviceFounded(byte key, int serial_number,
				int device_type);
	}

	/**
	 * Used only as a task on the single write executor, never started as a thread of its own. It
	 * logs the message in hex, writes it, then lowers the queued count.
	 */
	class WriteThread extends Thread {
		private USBAccessoryManager usbMngr;
		private byte[] toSend;

		public WriteThread(USBAccessoryManager usbMngr, byte[] toSend) {
			this.toSend = toSend;
			this.usbMngr = usbMngr;
		}

		@Override
		public void run() {
			String canString;
			if (toSend.length == CAN_TRME_SIZE)
				canString = "CAN Tx => ";
			else
				canString = "Other Tx => ";
			for (byte b : toSend) {

				int integer = b & 0xFF;
				String hexString = Integer.toHexString(integer);
				if (hexString.length() == 1)
					hexString = "0" + hexString;
				canString += "" + hexString + " ";

			}
			Log.d("TastApplication", canString);
			usbMngr.write(toSend);
			writesQueued.decrementAndGet();
		}

	}
}
