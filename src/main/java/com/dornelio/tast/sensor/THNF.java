/*
 * Describes a single-channel temperature sensor on a CAN bus. It maps each configurable parameter
 * to device register ids, supplies the baud rate and emission frequency choices, and gives range,
 * gain and unit for the reading. The unit lives in the degree field, which is filled either by
 * setValue when a register value arrives or by setUnit, which then asks DeviceManager to write it.
 * getUnit asks DeviceManager to read it while it is still null. The scale and range getters ignore
 * the channel index, so every channel shares them.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager.SensorType;
import com.dornelio.tast.utils.Value;

public class THNF extends SensorBase {

	/**
	 * Array size used by initChannels; subclasses declare their own field of the same name, and
	 * each class's initChannels reads its own.
	 */
	protected final int CHANNELS_TOTAL = 1;
	
	// param for THNF
	protected Byte degree;
	
	
	@Override
	public byte[] IdFromParameterType(ParameterType parameterType) {
		if (parameterType == ParameterType.Baudrate)
			return new byte[] { BAUDRATE };
		else if (parameterType == ParameterType.EmissionFrequency)
			return new byte[] { FREQUENCY };
		else if (parameterType == ParameterType.RxFrame)
			return new byte[] { RX_ID_MSB, RX_ID_LSB };
		else if (parameterType == ParameterType.TxFrame)
			return new byte[] { TX_ID_MSB, TX_ID_LSB };
		else if (parameterType == ParameterType.Degree)
			return new byte[] { DEGREE };
		return null;
	}

	@Override
	protected Value[] createBaudratePossibleValue() {
		Value value0 = new Value((byte) 0, "CAN2.0A 1Mbps");
        Value value1 = new Value((byte) 1, "CAN2.0A 500kbps");
        Value value2 = new Value((byte) 2, "CAN2.0A 250kbps");
        Value value3 = new Value((byte) 3, "CAN2.0A 125kbps");
        return (new Value[] { value0, value1, value2, value3 });
	}

	@Override
	protected Value[] createFrequencyPossibleValue() {
		Value value0 = new Value((byte) 0, "Rx trigger frame");
        Value value1 = new Value((byte) 1, "1Hz");
        Value value2 = new Value((byte) 2, "10Hz");
        Value value3 = new Value((byte) 3, "50Hz");
        Value value4 = new Value((byte) 4, "100Hz");
        Value value5 = new Value((byte) 5, "200Hz");
        Value value6 = new Value((byte) 6, "500Hz");
        Value value7 = new Value((byte) 7, "1kHz");
        return (new Value[] { value0, value1, value2, value3, value4, value5, value6, value7 });
	}

	@Override
	public Double getGain(int channelIndex) {
		return 0.1;
	}

	@Override
	public Double getMaximum(int channelIndex) {
		// Upper bound follows the unit: 1250 in Celsius or 2300 in Fahrenheit, while the minimum
		// stays -20 in both.
		return getUnit() == unitType.Farenheit ?  2300. : 1250.;
	}

	@Override
	public Double getMinimum(int channelIndex) {
		return -20.;
	}

	@Override
	public Double getOffset(int channelIndex) {
		return 0.;
	}

	@Override
	public SensorType getSensorType() {
		return SensorType.THNF;
	}

	@Override
	public String getStringUnit(int channelIndex) {
		return getUnit() == unitType.Farenheit ? "°F" : "°C";
	}

	@Override
	public unitType getUnit() {
		// A null degree triggers a device read first; degree is then unboxed, so 0 gives
		// Fahrenheit and, for example, 1 gives Celsius.
		if (degree == null)
			DeviceManager.getInstance().readInfo(ParameterType.Degree);
		return degree == 0 ? unitType.Farenheit : unitType.Celsius;
	}

	@Override
	public byte getValueFromParamNumber(byte paramNumber) {
		return paramNumber == DEGREE 
				? degree 
				: super.getValueFromParamNumber(paramNumber);
	}
	
	@Override
	public void initChannels() {
		channelsValue = new ChannelContainer[CHANNELS_TOTAL];
		
		channelsValue[0] = new ChannelContainer("Temperature 1", 0, this);
	}

	@Override
	public void setUnit(boolean correspondingUnit) {
		// true stores 0 (Fahrenheit) and false stores 1, before the device write is requested.
		degree = (byte) (correspondingUnit ? 0 : 1);
		DeviceManager.getInstance().writeInfo(ParameterType.Degree);
	}
	
	@Override
	public void setValue(byte key, byte value) {
		// Degree is recorded here, but every key, DEGREE included, still goes on to the parent.
		if (key == DEGREE)
			degree = value;
		super.setValue(key, value);
	}

}
