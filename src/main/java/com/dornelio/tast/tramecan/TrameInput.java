package com.dornelio.tast.tramecan;

/**
 * Abstract class containing informations common to all the data received from the can system
 */
public abstract class TrameInput {
	//ID of all trame root message, the specific ID is defined in its specific class.
	protected static final int ID_REQUEST = 0x7F1;
	
	/**
	 * @param data : buffer containing the can data received from the CAN memory manager
	 * @return the commande ID from the buffer
	 */
	public static byte getIdCommand(byte data[])
	{
		// Byte 4 holds the command ID, so at least five bytes are needed. Shorter buffers throw
		// here.
		if(data.length < 5)
			throw new IllegalArgumentException();
		return data[4];
	}
	
	/**
	 * @param data : buffer containing the can data received from the HID device 
	 */
	public abstract void setData(byte[] data);
}
