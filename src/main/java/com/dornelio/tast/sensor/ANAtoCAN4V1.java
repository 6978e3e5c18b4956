/*
 * Models a four-input analog-to-CAN sensor on top of SensorBase. It maps parameter types to device
 * parameter ids and supplies the code tables for the selectable baudrates and emission
 * frequencies. It also builds the four analog channels and gives their scaling. Every channel gets
 * the same scaling, whatever its index: gain 0.076, offset 0, range 0 to 5000, with the unit "mV".
 * Subclasses first check the ids and channels they add and then defer to these methods.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.SensorManager;
import com.dornelio.tast.utils.Value;

/**
 * Sensor model class for a ANAtoCAN4V1
 */
public class ANAtoCAN4V1 extends SensorBase {

	@Override
	public byte[] IdFromParameterType(ParameterType type) {
		// Frame ids take two parameter ids each, returned as MSB first and then LSB.
		if (type == ParameterType.Baudrate)
			return new byte[] { BAUDRATE };
		else if (type == ParameterType.EmissionFrequency)
			return new byte[] { FREQUENCY };
		else if (type == ParameterType.RxFrame)
			return new byte[] { RX_ID_MSB, RX_ID_LSB };
		else if (type == ParameterType.TxFrame)
			return new byte[] { TX_ID_MSB, TX_ID_LSB };

		// null marks a type this model has no parameter for; subclasses check their own types
		// before falling back here.
		return null;
	}

	/**
	 * Default list of baudrate for ANAtoCAN4V1 type of sensor
	 * 
	 * @return List of Value
	 */
	protected Value[] createBaudratePossibleValue() {
		// The byte is the code the device stores, and the string is its display label.
		final Value bd_1m20 = new Value(((byte) 0x0), "CAN2.0A 1Mbps");
		final Value bd_500k20 = new Value(((byte) 0x1), "CAN2.0A 500kbps");
		final Value bd_250k20 = new Value(((byte) 0x2), "CAN2.0A 250kbps");
		final Value bd_125k20 = new Value(((byte) 0x3), "CAN2.0A 125kbps");

		return new Value[] { bd_1m20, bd_500k20, bd_250k20, bd_125k20
		};
	}

	/**
	 * Default list of frequency for ANAtoCAN4V1 type of sensor
	 * 
	 * @return List of Value
	 */
	protected Value[] createFrequencyPossibleValue() {
		// Code 0 ties emission to a received trigger frame, and codes 1 to 6 select fixed rates in
		// rising order.
		final Value emFreqRxTriggered = new Value(((byte) 0x0),
				"Rx trigger frame");
		final Value emFreq1 = new Value(((byte) 1), "1Hz");
		final Value emFreq5 = new Value(((byte) 2), "5Hz");
		final Value emFreq10 = new Value(((byte) 3), "10Hz");
		final Value emFreq50 = new Value(((byte) 4), "50Hz");
		final Value emFreq100 = new Value(((byte) 5), "100Hz");
		final Value emFreq200 = new Value(((byte) 6), "200Hz");
		return new Value[] { emFreqRxTriggered, emFreq1, emFreq5, emFreq10,
				emFreq50, emFreq100, emFreq200 };
	}

	@Override
	public Double getGain(int index) {
		// The index is ignored, so any index, even one beyond the four channels, gets the same
		// gain.
		return 0.076;
	}

	@Override
	public Double getMaximum(int index) {
		return 5000.0;
	}

	@Override
	public Double getMinimum(int index) {
		return 0.0;
	}

	@Override
	public Double getOffset(int index) {
		return 0.0;
	}

	@Override
	public SensorManager.SensorType getSensorType() {
		return SensorManager.SensorType.ANAtoCAN4V1;
	}

	@Override
	public String getStringUnit(int index) {
		return "mV";
	}

	@Override
	public unitType getUnit() {
		return unitType.RawData;
	}

	@Override
	public void initChannels() {
		// Each container is given its own array slot as its channel number.
		channelsValue = new ChannelContainer[4];

		channelsValue[0] = new ChannelContainer("ANA 1", 0, this);
		channelsValue[1] = new ChannelContainer("ANA 2", 1, this);
		channelsValue[2] = new ChannelContainer("ANA 3", 2, this);
		channelsValue[3] = new ChannelContainer("ANA 4", 3, this);
	}

	/**
	 * Does nothing, so getUnit keeps reporting RawData.
	 */
	@Override
	public void setUnit(boolean aUnit) {

	}

}
