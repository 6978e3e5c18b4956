/*
 * Encodes a save request: the 0x000007F1 header, command 0x50 in byte 4, and the device id
 * big-endian in bytes 5 to 8, with bytes 9 to 11 left zero.
 */
package com.dornelio.tast.tramecan;

public class TrameSaveOutput extends TrameOutput {
	public static final int ID = 0x50;
	
	private int deviceId;
	
	public TrameSaveOutput(int deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public byte[] getBytes() {
		byte data[] = new byte[12];
	    data[0] = (byte) 0x00;
	    data[1] = (byte) 0x00;
	    data[2] = (byte) 0x07;
	    data[3] = (byte) 0xF1;
	    data[4] = (byte) ID;
	    data[5] = (byte) (this.deviceId >> 24);
	    data[6] = (byte) (this.deviceId >> 16);
	    data[7] = (byte) (this.deviceId >> 8);
	    data[8] = (byte) (this.deviceId);
		return data;
	}
}
