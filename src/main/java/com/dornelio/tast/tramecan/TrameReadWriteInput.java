/*
 * Decodes a read or write reply into a command byte, a 4-byte device id, a parameter number and
 * its value, storing each through private setters behind the public getters.
 */
package com.dornelio.tast.tramecan;

public class TrameReadWriteInput extends TrameInput {
	
	//Read/Write values
	public static final byte READ_ID = (byte)0x30;
	public static final byte WRITE_ID = (byte)0x40;
	
	private	int idCommand;
	private int idDevice;
	private byte paramNumber;
	private byte paramValue;
	
	private void setIdCommand(int idCommand) {
	    this.idCommand = idCommand;
    }
	
	private void setIdDevice(int idDevice) {
	    this.idDevice = idDevice;
    }
	
	private void setParamNumber(byte paramNumber) {
	    this.paramNumber = paramNumber;
    }
	
	private void setParamValue(byte paramValue) {
	    this.paramValue = paramValue;
    }
	
	public int getIdCommand() {
		return idCommand;
	}
	
	public int getIdDevice() {
	    return idDevice;
    }
	
	public byte getParamNumber() {
	    return paramNumber;
    }
	
	public byte getParamValue() {
	    return paramValue;
    }
	
	public void setData(byte[] data) {
		// The command byte is sign-extended into the int, so 0x30 and 0x40 arrive as 48 and 64 and
		// still compare equal to READ_ID and WRITE_ID. A byte of 0x80 or more becomes negative.
		this.setIdCommand(data[4]);
		// The device id is rebuilt big-endian from bytes 5 to 8, each masked to 0..255 before
		// shifting. data must hold at least 11 bytes, since index 10 is read.
		this.setIdDevice((data[5] & 0xFF) << 24);
		this.setIdDevice(this.getIdDevice() + ((data[6] & 0xFF) << 16));
		this.setIdDevice(this.getIdDevice() + ((data[7] & 0xFF) << 8));
		this.setIdDevice(this.getIdDevice() + (data[8] & 0xFF));
		this.setParamNumber(data[9]);
		this.setParamValue(data[10]);
	}
}
