/*
 * Extends the temperature sensor to four channels, adds a CAN resistor flag under register id 0x9
 * and narrows the frequency choices to a top rate of 250Hz. The flag follows the same path as the
 * inherited degree. setCanResistor stores it and asks DeviceManager to write it. setValue records
 * it when a register value arrives, and getValueFromParamNumber reports it back.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager.SensorType;
import com.dornelio.tast.utils.Value;

public class THNF4X extends THNF {

	protected final int CHANNELS_TOTAL = 4;
	
	/**
	 * 0 reads back as true from getCanResistor, 1 as false.
	 */
	protected byte canResistor;
	protected static final byte CAN_RESISTOR = 0x9;
	
	@Override
	public byte[] IdFromParameterType(ParameterType parameterType) {
		if (parameterType == ParameterType.canResistor)
			return new byte[] { CAN_RESISTOR };
		return super.IdFromParameterType(parameterType);
	}

	@Override
	protected Value[] createFrequencyPossibleValue() {
		Value value0 = new Value((byte) 0, "Rx trigger frame");
        Value value1 = new Value((byte) 1, "1Hz");
        Value value2 = new Value((byte) 2, "10Hz");
        Value value3 = new Value((byte) 3, "50Hz");
        Value value4 = new Value((byte) 4, "100Hz");
        Value value5 = new Value((byte) 5, "250Hz");
        return (new Value[] { value0, value1, value2, value3, value4, value5 });
	}
	
	public boolean getCanResistor() {
		// Unlike getUnit, a device read is requested on every call, not only when no value is
		// held.
		DeviceManager.getInstance().readInfo(ParameterType.canResistor);
		return canResistor == 0;
	}

	@Override
	public SensorType getSensorType() {
		return SensorType.THNF4X;
	}

	@Override
	public byte getValueFromParamNumber(byte idNumber) {
		return idNumber == CAN_RESISTOR ? canResistor : super.getValueFromParamNumber(idNumber);
	}
	
	@Override
	public void initChannels() {
		channelsValue = new ChannelContainer[CHANNELS_TOTAL];
		
		channelsValue[0] = new ChannelContainer("Temperature 1", 0, this);
		channelsValue[1] = new ChannelContainer("Temperature 2", 1, this);
		channelsValue[2] = new ChannelContainer("Temperature 3", 2, this);
		channelsValue[3] = new ChannelContainer("Temperature 4", 3, this);
	}
	
	public void setCanResistor(boolean value){
		canResistor = (byte) (value ? 0 : 1);
		DeviceManager.getInstance().writeInfo(ParameterType.canResistor);
	}
	
	@Override
	public void setValue(byte key, byte value) {
		// The key is also passed to THNF.setValue, so DEGREE and base keys still reach their
		// handlers.
		if (key == CAN_RESISTOR)
			canResistor = value;
		super.setValue(key, value);
	}

}
