/*
 * Builds the 12-byte communication request. Bytes 0 to 3 hold 0x000007F1, the value ID_REQUEST
 * holds, followed by command 0x10, a random tool key, and a mode byte chosen from
 * SensorListActivity's next activity.
 */
package com.dornelio.tast.tramecan;

import com.dornelio.tast.SensorListActivity;
import com.dornelio.tast.SensorListActivity.NextActivity;

import java.security.SecureRandom;

public class TrameCommunicationOutput extends TrameOutput {
	public static final int ID = 0x10;	

	private byte toolKey;
	//Calculate Key
	//Key calculation is based on a cryptographically strong random generator
	public TrameCommunicationOutput ()
	{
		// The cast keeps only the low 8 bits of the random int, so the key is one of 256 byte
		// values, fixed for the life of this object.
		this.toolKey = (byte) (new SecureRandom().nextInt());
	}
	
	@Override
    public byte[] getBytes() {
	    byte data[] =  new byte[12];
	    data[0] = (byte)0x00;
	    data[1] = (byte)0x00;
	    data[2] = (byte)0x07;
	    data[3] = (byte)0xF1;
	    data[4] = (byte)ID ;
	    data[5] = toolKey;
	    // Byte 6 is 0x00 for Param and 0x88 for Display. For any other next activity it keeps the
	    // array's default of 0, as bytes 7 to 11 always do.
	    if(SensorListActivity.getNextActivity() == NextActivity.Param)
	    	data[6] = 0x00;
	    if(SensorListActivity.getNextActivity() == NextActivity.Display)
	    	data[6] = (byte) 0x88;
	    return data;
    }
	
	public byte getToolKey() {
		return this.toolKey;
	}
}
