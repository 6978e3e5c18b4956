/*
 * Encodes a read or write request into 12 bytes: the 0x000007F1 header, the command, a big-endian
 * device id, the parameter number and its value. Byte 11 is left zero.
 */
package com.dornelio.tast.tramecan;

public class TrameReadWriteOutput extends TrameOutput {
	public static final byte READ_ID = 0x30;
	public static final byte WRITE_ID = 0x40;
	
	private int idCommand;
	private int idDevice;
	private byte paramNumber;
	private byte paramValue;
	
	public TrameReadWriteOutput(int idCommand, int idDevice, byte paramNumber, byte paramValue)
	{
		this.idCommand = idCommand;
		this.idDevice = idDevice;
		this.paramNumber = paramNumber;
		this.paramValue = paramValue;
	}
	
	@Override
    public byte[] getBytes() {
	    byte data[] =  new byte[12];
	    data[0] = (byte)0x00;
	    data[1] = (byte)0x00;
	    data[2] = (byte)0x07;
	    data[3] = (byte)0xF1;
	    // Only the low 8 bits of idCommand are sent, so READ_ID (0x30) and WRITE_ID (0x40) pass
	    // unchanged.
	    data[4] = (byte)this.idCommand;
	    // Each shift moves one byte to the bottom and the cast drops the rest, so 0x12345678 gives
	    // 0x12, 0x34, 0x56, 0x78 in bytes 5 to 8.
	    data[5] = (byte)(this.idDevice >> 24);
	    data[6] = (byte)(this.idDevice >> 16);
	    data[7] = (byte)(this.idDevice >> 8);
	    data[8] = (byte)(this.idDevice);
	    data[9] = this.paramNumber;
	    data[10] = this.paramValue;
	    return data;
    }
}
