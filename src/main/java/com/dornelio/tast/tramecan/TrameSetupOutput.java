/*
 * Encodes a setup request with the 0x000007F1 header, command 0x20 and the device id big-endian in
 * bytes 5 to 8.
 */
package com.dornelio.tast.tramecan;

public class TrameSetupOutput extends TrameOutput {
	public static final int ID = 0x20;
	
	private byte deviceKey;
	private int deviceId;
	
	public TrameSetupOutput(byte deviceKey, int deviceId) {
		super();
		this.deviceKey = deviceKey;
		this.deviceId = deviceId;
	}

	@Override
	public byte[] getBytes() {
		byte data[] = new byte[12];
	    data[0] = (byte) 0x00;
	    data[1] = (byte) 0x00;
	    data[2] = (byte) 0x07;
	    data[3] = (byte) 0xF1;
	    data[4] = (byte) ID ;
	    data[5] = (byte) (this.deviceId >> 24);
	    data[6] = (byte) (this.deviceId >> 16);
	    data[7] = (byte) (this.deviceId >> 8);
	    data[8] = (byte) (this.deviceId);
	    // The key goes in byte 10, the position TrameCommunicationInput reads its device key from.
	    // Bytes 9 and 11 stay zero.
	    data[10] = this.deviceKey;
		return data;
	}
}
