/*
 * Decodes a 12-byte communication reply, with command 0x10 at index 4, into a device serial number
 * and three single-byte fields (tool key, device key, device type). setData must run before the
 * getters, which return zero until then.
 */
package com.dornelio.tast.tramecan;

public class TrameCommunicationInput extends TrameInput {
	public static final int ID = 0x10;
	
	private int deviceSerialNumber;
	private byte toolKey;
	private byte deviceKey;
	private byte deviceType;
	

	public byte getDeviceKey() {
		return deviceKey;
	}
	
	public int getDeviceSerialNumber() {
		return deviceSerialNumber;
	}

	public byte getDeviceType() {
		return deviceType;
	}

	public byte getToolKey() {
		return toolKey;
	}
	
	public void setData(byte[] data) {
		if (data.length<12)
			throw new IllegalArgumentException("data < 12");
		if (data[4] != (byte)ID)
			throw new IllegalArgumentException("not Communication trame");
		
		// Bytes 5 to 8 hold a big-endian serial, and each byte is masked with 0xFF so it adds as 0
		// to 255. Bytes 00 01 02 03 give 0x00010203. A first byte of 0x80 or more makes the int
		// negative.
		this.deviceSerialNumber = (data[5] & 0xFF) << 24;
		this.deviceSerialNumber += (data[6] & 0xFF) << 16;
		this.deviceSerialNumber += (data[7] & 0xFF) << 8;
		this.deviceSerialNumber += (data[8] & 0xFF);
		this.toolKey = data[9];
		this.deviceKey = data[10];
		this.deviceType = data[11];
	}
}
