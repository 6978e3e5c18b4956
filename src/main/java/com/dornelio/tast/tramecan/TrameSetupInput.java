/*
 * Accepts a setup reply of at least 12 bytes carrying command 0x20 at index 4, and throws
 * IllegalArgumentException otherwise. It then reads the device serial big-endian from bytes 5 to
 * 8.
 */
package com.dornelio.tast.tramecan;

public class TrameSetupInput extends TrameInput {
	public static final int ID = 0x20;
	
	private int deviceSerialNumber;
	
	public int getDeviceSerialNumber() {
		return deviceSerialNumber;
	}
	
	public void setData(byte[] data) {
		if (data.length<12)
			throw new IllegalArgumentException("data < 12");
		
		if (data[4] != (byte) ID)
			throw new IllegalArgumentException("not Communication trame");
		
		this.deviceSerialNumber = (data[5] & 0xFF) << 24;
		this.deviceSerialNumber += (data[6] & 0xFF) << 16;
		this.deviceSerialNumber += (data[7] & 0xFF) << 8;
		this.deviceSerialNumber += (data[8] & 0xFF);
	}
}
