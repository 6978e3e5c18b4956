/*
 * Holds a labelled byte sequence and can turn it into a device message by putting the UART header
 * byte in front.
 */
package com.dornelio.tast.lib;

public class Command {

	private byte[] mBytes;
	private String mLabel;

	Command(String label, byte[] bytes) {
		mLabel = label;
		mBytes = bytes;
	}

	/**
	 * @return the mBytes
	 */
	public byte[] getBytes() {
		return mBytes;
	}

	/**
	 * @return the mLabel
	 */
	public String getLabel() {
		return mLabel;
	}
	
	public byte[] getSerialCommand() {
		// The result is a new array one byte longer than the bytes, so {0x63, 0x79} gives
		// {HEADER_UART, 0x63, 0x79}, and empty bytes give the header alone.
		byte[] toSend = new byte[mBytes.length+1];
		toSend[0] = DeviceManager.HEADER_UART;
		for(int i =0; i < mBytes.length; i++) {
			toSend[i+1] = mBytes[i];
		}
		return toSend;
	}
}
