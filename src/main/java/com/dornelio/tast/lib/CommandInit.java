/*
 * Builds the six-byte parameter message: the parameter header, the baud-rate byte, then four bytes
 * left at zero.
 */
package com.dornelio.tast.lib;

public class CommandInit {

	public static final byte COMMAND_PARAMETER_SIZE = 6;

	private byte baudrate;

	public CommandInit(byte baudrate) {
		this.baudrate = baudrate;
	}

	public byte[] getData() {
		byte[] result = new byte[COMMAND_PARAMETER_SIZE];
		result[0] = DeviceManager.HEADER_PARAMETER;
		result[1] = baudrate;
		return result;
	}
}
