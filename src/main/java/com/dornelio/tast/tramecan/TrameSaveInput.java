/*
 * Checks that a reply has at least 12 bytes and command 0x50 at index 4, then reads the big-endian
 * device serial from bytes 5 to 8. A failed check throws IllegalArgumentException and keeps the
 * previous serial.
 */
package com.dornelio.tast.tramecan;

public class TrameSaveInput extends TrameInput {
	public static final int ID = 0x50;
	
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
