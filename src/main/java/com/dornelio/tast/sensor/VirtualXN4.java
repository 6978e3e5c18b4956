/*
 * Describes a virtual single-channel output in millivolts, from 0 to 5000, with gain 1 and offset
 * 0. Only the transmit frame id maps to register ids; the baud rate and frequency lists are null.
 * One byte, value, is held under register id 0x08. setValue(byte) stores it and requests a device
 * write, and getValue requests a read on each call. The register path, setValue(key, value) and
 * getValueFromParamNumber, moves it in and out.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager.SensorType;
import com.dornelio.tast.utils.Value;

public class VirtualXN4 extends SensorBase {

	protected final int CHANNELS_TOTAL = 1;

	protected byte value;
	protected static final byte VALUE = 0x08;
	
	@Override
	public byte[] IdFromParameterType(ParameterType parameterType) {
		if (parameterType == ParameterType.TxFrame)
			return new byte[] { TX_ID_MSB, TX_ID_LSB };
		return null;
	}

	@Override
	protected Value[] createBaudratePossibleValue() {
		return null;
	}

	@Override
	protected Value[] createFrequencyPossibleValue() {
		return null;
	}

	@Override
	public Double getGain(int channelIndex) {
		return 1.0;
	}

	@Override
	public Double getMaximum(int channelIndex) {
		return 5000.;
	}

	@Override
	public Double getMinimum(int channelIndex) {
		return 0.;
	}

	@Override
	public Double getOffset(int channelIndex) {
		return 0.;
	}

	@Override
	public SensorType getSensorType() {
		return SensorType.VIRTUALXN4;
	}

	@Override
	public String getStringUnit(int channelIndex) {
		return "mV";
	}

	@Override
	public unitType getUnit() {
		return unitType.mV;
	}
	
	public byte getValue() {
		DeviceManager.getInstance().readInfo(ParameterType.VitualValue);
		return value;
	}

	@Override
	public byte getValueFromParamNumber(byte paramNumber) {
		return paramNumber == VALUE 
				? value
				: super.getValueFromParamNumber(paramNumber);
	}
	
	@Override
	public void initChannels() {
		channelsValue = new ChannelContainer[CHANNELS_TOTAL];
		
		channelsValue[0] = new ChannelContainer("Output dig.", 0, this);
	}

	@Override
	public void setUnit(boolean correspondingUnit) {
	}
	
	public void setValue(byte value) {
		this.value  = value;
		DeviceManager.getInstance().writeInfo(ParameterType.VitualValue);
	}
	
	@Override
	public void setValue(byte key, byte value) {
		// The VALUE key stops here and is not forwarded, while every other key goes to the parent.
		if (key == VALUE)
			this.value = value;
		else
			super.setValue(key, value);
	}
}
