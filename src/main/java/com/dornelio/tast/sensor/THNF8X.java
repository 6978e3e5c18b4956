/*
 * Eight-channel variant that takes readings for channels 4 to 7 from a second transmit frame. Its
 * 16-bit id is kept in tx2FrameId and split over two register ids, MSB 0x6 and LSB 0x7.
 * setChannels decodes that frame when its id matches, then passes every frame to the parent, and
 * getFilterIdWithIndex exposes the same id at index 2. The id is read through DeviceManager while
 * it is zero, rebuilt a byte at a time in setValue, and split again in getValueFromParamNumber.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager.SensorType;
import com.dornelio.tast.utils.Value;

public class THNF8X extends THNF4X {

	protected final int CHANNELS_TOTAL = 8;
	
	protected long tx2FrameId;
	protected final static byte TX2_ID_LSB = 0x7;
	protected final static byte TX2_ID_MSB = 0x6;
	
	
	@Override
	public byte[] IdFromParameterType(ParameterType parameterType) {
		if (parameterType == ParameterType.Tx2Frame)
			return new byte[] { TX2_ID_MSB, TX2_ID_LSB };
		return super.IdFromParameterType(parameterType);
	}
	
	@Override
	protected Value[] createFrequencyPossibleValue() {
		Value value0 = new Value((byte) 0, "Rx trigger frame");
        Value value1 = new Value((byte) 1, "1Hz");
        Value value2 = new Value((byte) 2, "10Hz");
        Value value3 = new Value((byte) 3, "50Hz");
        Value value4 = new Value((byte) 4, "100Hz");
        Value value5 = new Value((byte) 5, "125Hz");
        return (new Value[] { value0, value1, value2, value3, value4, value5 });
	}

	@Override
	public long getFilterIdWithIndex(int index) {
		// Index 2 is the second transmit frame; any other index keeps the parent's mapping.
		return index == 2 ? getTx2FrameId() : super.getFilterIdWithIndex(index);
	}

	@Override
	public SensorType getSensorType() {
		return SensorType.THNF8X;
	}
	
	public long getTx2FrameId() {
		// Zero counts as not yet loaded, so a device read is requested on each call while the id
		// stays 0.
		if (tx2FrameId == 0)
			DeviceManager.getInstance().readInfo(ParameterType.Tx2Frame);
		return tx2FrameId;
	}

	@Override
	public byte getValueFromParamNumber(byte idNumber) {
		byte result = 0x0;
		switch (idNumber) {
		case TX2_ID_LSB:
			result = (byte) tx2FrameId;
			break;
		case TX2_ID_MSB:
			// The MSB register reports bits 8-15: for id 0x1A5 this returns 0x01, while the LSB
			// register returns 0xA5.
			result = (byte) (tx2FrameId >> 8);
			break;
		default:
			result = super.getValueFromParamNumber(idNumber);
			break;
		}
		return result;
	}
	
	@Override
	public void initChannels() {
		channelsValue = new ChannelContainer[CHANNELS_TOTAL];
		
		channelsValue[0] = new ChannelContainer("Temperature 1", 0, this);
		channelsValue[1] = new ChannelContainer("Temperature 2", 1, this);
		channelsValue[2] = new ChannelContainer("Temperature 3", 2, this);
		channelsValue[3] = new ChannelContainer("Temperature 4", 3, this);
		channelsValue[4] = new ChannelContainer("Temperature 5", 4, this);
		channelsValue[5] = new ChannelContainer("Temperature 6", 5, this);
		channelsValue[6] = new ChannelContainer("Temperature 7", 6, this);
		channelsValue[7] = new ChannelContainer("Temperature 8", 7, this);
	}
	
	@Override
	public void setChannels(long frameId, byte[] rawData) {
		// Channels are created on first use, so a frame can arrive before initChannels was called.
		if (channelsValue == null)
			initChannels();
		double value = 0;
		if (frameId == getTx2FrameId()) {
			// Each reading is a signed big-endian 16-bit value: the high byte sign-extended times
			// 256 plus the unsigned low byte, e.g. 0x01,0xF4 gives 500 and 0xFF,0x38 gives -200.
			value = ((rawData[5] << 8) + (rawData[6] & 0xFF));
			channelsValue[4].addValue(value, computeValue(value, 4, null, null) ) ;
			value = ((rawData[7] << 8) + (rawData[8] & 0xFF));
			channelsValue[5].addValue(value, computeValue(value, 5, null, null) ) ;
			value = ((rawData[9] << 8) + (rawData[10] & 0xFF));
			channelsValue[6].addValue(value, computeValue(value, 6, null, null) );
			value = ((rawData[11] << 8) + (rawData[12] & 0xFF));
			channelsValue[7].addValue(value, computeValue(value, 7, null, null) );
		}
		// Called for every frame, the Tx2 one included, so the parent handles its own frame ids.
		super.setChannels(frameId, rawData);
	}
	
	public void setTx2FrameId(long tx2FrameId) {
		bornageID(tx2FrameId);
		this.tx2FrameId = tx2FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx2Frame);
	}
	
	@Override
	public void setValue(byte key, byte value) {
		// replace one byte of the 16-bit id, keeping the other one
		switch (key) {
		case TX2_ID_LSB:
			// The char cast keeps the id unsigned 16-bit: with id 0x8034 and new LSB 0xAB, the
			// high byte is -128, shifting gives -32768, adding 0xAB gives -32597, and the cast
			// yields 0x80AB.
			tx2FrameId = (char)((((byte) (tx2FrameId >> 8)) << 8) + (value & 0xFF));
			break;
		case TX2_ID_MSB:
			tx2FrameId = (char) ((value << 8) + (((byte) tx2FrameId) & 0xFF));
			break;
		default:
			break;
		}
		super.setValue(key, value);
	}

}
