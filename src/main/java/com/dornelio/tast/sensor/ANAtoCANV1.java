/*
 * Extends the four-input model to ten channels: eight analog inputs plus wheel speed and engine
 * revs. The extra channels arrive in two more transmit frames, Tx2 and Tx3. It adds device
 * parameters 0x06 to 0x0E for those frame ids, the speed unit, the wheel circumference and the
 * wheel and engine tops counts. Values wider than a byte are split across an MSB id and an LSB id.
 * Getters request a device read through DeviceManager and return the cached field; setters check
 * the range, store the value and request a write. setValue and getValueFromParamNumber convert
 * between parameter bytes and fields, and setChannels decodes incoming frames by their id into the
 * channel containers.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager;
import com.dornelio.tast.utils.Value;

/**
 * Sensor model class for a ANAtoCANV1 
 */
public class ANAtoCANV1 extends ANAtoCAN4V1 implements SensorSettingsInterface {

	static protected final byte TX2_ID_MSB = 0x06;
	static protected final byte TX2_ID_LSB = 0x07;

	static protected final byte TX3_ID_MSB = 0x08;
	static protected final byte TX3_ID_LSB = 0x09;

	static public final byte SPEED_UNIT = 0x0A;
	static public final byte WHEEL_CIRC_MSB = 0x0B;
	static public final byte WHEEL_CIRC_LSB = 0x0C;

	static public final byte WHEEL_TOPS = 0x0D;
	static public final byte ENGINE_TOPS = 0x0E;

	/**
	 * Eight analog inputs at slots 0 to 7, wheel speed at slot 8 and engine revs at slot 9.
	 */
	protected final int CHANNELS_TOTAL = 10;

	/**
	 * Held as long, but setValue rebuilds these ids through a char cast, so ids coming from the
	 * device lie in 0 to 65535.
	 */
	protected long tx2FrameId;
	protected long tx3FrameId;

	protected byte speedUnit;

	/**
	 * char serves as an unsigned 16-bit value, wide enough for the 300 to 5000 range that
	 * setWheelCircumference accepts.
	 */
	protected char wheelCirc;
	protected int wheelTops;
	protected int engineTops;

	@Override
	public byte[] IdFromParameterType(ParameterType type) {
		// The new types are matched here; any other type goes on to ANAtoCAN4V1.
		if (type == ParameterType.Tx2Frame) {
			return new byte[] { TX2_ID_MSB, TX2_ID_LSB };
		} else if (type == ParameterType.Tx3Frame) {
			return new byte[] { TX3_ID_MSB, TX3_ID_LSB };
		} else if (type == ParameterType.SpeedUnit) {
			return new byte[] { SPEED_UNIT };
		} else if (type == ParameterType.WheelCircumference) {
			return new byte[] { WHEEL_CIRC_MSB, WHEEL_CIRC_LSB };
		} else if (type == ParameterType.WheelTops) {
			return new byte[] { WHEEL_TOPS };
		} else if (type == ParameterType.EngineTops) {
			return new byte[] { ENGINE_TOPS };
		}

		return super.IdFromParameterType(type);
	}

	/**
	 * Default list of frequency for ANAtoCANV1 type of sensor
	 * 
	 * @return List of Value
	 */
	protected Value[] createFrequencyPossibleValue() {
		final Value emFreqRxTriggered = new Value(((byte) 0x0),
				"Rx trigger frame");
		final Value emFreq1 = new Value(((byte) 1), "1Hz");
		final Value emFreq5 = new Value(((byte) 2), "5Hz");
		final Value emFreq10 = new Value(((byte) 3), "10Hz");
		final Value emFreq50 = new Value(((byte) 4), "50Hz");
		final Value emFreq100 = new Value(((byte) 5), "100Hz");
		final Value emFreq200 = new Value(((byte) 6), "200Hz");
		final Value emFreq500 = new Value(((byte) 7), "500Hz");
		return new Value[] { emFreqRxTriggered, emFreq1, emFreq5, emFreq10,
				emFreq50, emFreq100, emFreq200, emFreq500 };
	}

	public Double getEngineRevsGain() {
		return 1.0;
	}

	public Double getEngineRevsMaximum() {
		return 20000.0;
	}

	public Double getEngineRevsMinimum() {
		return 0.0;
	}

	/**
	 * The byte cast is lossless for the 1 to 100 range that setEngineTops allows.
	 */
	public byte getEngineTops() {
		DeviceManager.getInstance().readInfo(ParameterType.EngineTops);
		return (byte) engineTops;
	}

	@Override
	public long getFilterIdWithIndex(int index) {
		// Indexes 2 and 3 select the two extra transmit frames; every other index goes to the
		// parent.
		if (index == 2) {
			return getTx2FrameId();
		} else if (index == 3) {
			return getTx3FrameId();
		}
		return super.getFilterIdWithIndex(index);
	}

	@Override
	public Double getGain(int index) {
		// Channel 8 (wheel speed) has gain 0.01 and maximum 500, and channel 9 (engine revs) has
		// gain 1 and maximum 20000. The analog channels keep 0.076 and 5000.
		if (index == 8)
			return 0.01;
		else if (index == 9)
			return 1.0;

		return 0.076;
	}

	@Override
	public Double getMaximum(int index) {
		if (index == 8)
			return 500.0;
		else if (index == 9)
			return 20000.0;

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
		return SensorManager.SensorType.ANAtoCANV1;
	}

	public boolean getSpeedUnit() {
		DeviceManager.getInstance().readInfo(ParameterType.SpeedUnit);
		// The encoding is inverted: 0 means true, matching setSpeedUnit, which stores 0 for true.
		return (speedUnit == 0 ? true : false);
	}

	@Override
	public String getStringUnit(int index) {
		// The label for channel 8 depends on getUnit(), channel 9 is always "Rpm", and all other
		// channels are "mV".
		if (index == 8)
			return getUnit() == unitType.Kmh ? "Kmh" : "Mph";
		else if (index == 9)
			return "Rpm";

		return "mV";
	}

	public long getTx2FrameId() {
		// Only asks the device while the id is still unknown
		if (tx2FrameId == 0)
			DeviceManager.getInstance().readInfo(ParameterType.Tx2Frame);
		return tx2FrameId;
	}

	public long getTx3FrameId() {
		// Only asks the device while the id is still unknown
		if (tx3FrameId == 0)
			DeviceManager.getInstance().readInfo(ParameterType.Tx3Frame);
		return tx3FrameId;
	}

	@Override
	public byte getValueFromParamNumber(byte paramOffset) {

		switch (paramOffset) {
		case TX2_ID_MSB:
			// Splits the 16-bit id into two bytes, e.g. 0x01A3 gives an MSB of 0x01 and an LSB of
			// 0xA3.
			return (byte) (tx2FrameId >> 8);
		case TX2_ID_LSB:
			return (byte) tx2FrameId;
		case TX3_ID_MSB:
			return (byte) (tx3FrameId >> 8);
		case TX3_ID_LSB:
			return (byte) tx3FrameId;
		case SPEED_UNIT:
			return speedUnit;
		case WHEEL_CIRC_MSB:
			// A circumference of 2000 (0x07D0) gives an MSB of 0x07 and an LSB of 0xD0, which
			// reads as -48 as a signed byte.
			return (byte) (wheelCirc >> 8);
		case WHEEL_CIRC_LSB:
			return (byte) (wheelCirc);
		case WHEEL_TOPS:
			return (byte) wheelTops;
		case ENGINE_TOPS:
			return (byte) engineTops;

		}
		return super.getValueFromParamNumber(paramOffset);
	}

	public char getWheelCircumference() {
		DeviceManager.getInstance().readInfo(ParameterType.WheelCircumference);
		return wheelCirc;
	}

	public Double getWheelSpeedGain() {
		return 0.01;
	}

	public Double getWheelSpeedMaximum() {
		return 500.0;
	}

	public Double getWheelSpeedMinimum() {
		return 0.0;
	}

	public byte getWheelTops() {
		DeviceManager.getInstance().readInfo(ParameterType.WheelTops);
		return (byte) wheelTops;
	}

	@Override
	public void initChannels() {
		// Slots 0 to 3 match the parent's four inputs, slots 4 to 7 are filled from Tx2 frames and
		// slots 8 and 9 from Tx3 frames.
		channelsValue = new ChannelContainer[CHANNELS_TOTAL];

		channelsValue[0] = new ChannelContainer("Ana 1", 0, this);
		channelsValue[1] = new ChannelContainer("Ana 2", 1, this);
		channelsValue[2] = new ChannelContainer("Ana 3", 2, this);
		channelsValue[3] = new ChannelContainer("Ana 4", 3, this);

		channelsValue[4] = new ChannelContainer("Ana 5", 4, this);
		channelsValue[5] = new ChannelContainer("Ana 6", 5, this);
		channelsValue[6] = new ChannelContainer("Ana 7", 6, this);
		channelsValue[7] = new ChannelContainer("Ana 8", 7, this);

		channelsValue[8] = new ChannelContainer("Wheel Speed", 8, this);
		channelsValue[9] = new ChannelContainer("Engine Revs", 9, this);

	}

	@Override
	public void setChannels(long id, byte[] data) {
		// Builds the channels on first use, so a frame can arrive before initChannels has been
		// called.
		if (channelsValue == null)
			initChannels();

		// While the Tx2 id is still 0, this comparison also asks the device for it. Bytes 5 to 12
		// hold four big-endian 16-bit readings, so data must have at least 13 bytes. The high byte
		// stays signed and the low byte is masked, e.g. 0x01,0xF4 gives 500 and 0xFF,0x00 gives
		// -256.
		if (id == getTx2FrameId()) {
			double raw;

			raw = (data[5] << 8) + (0xFF & data[6]);
			channelsValue[4].addValue(raw, computeValue(raw, 4, null, null));

			raw = (data[7] << 8) + (0xFF & data[8]);
			channelsValue[5].addValue(raw, computeValue(raw, 5, null, null));

			raw = (data[9] << 8) + (0xFF & data[10]);
			channelsValue[6].addValue(raw, computeValue(raw, 6, null, null));

			raw = (data[11] << 8) + (0xFF & data[12]);
			channelsValue[7].addValue(raw, computeValue(raw, 7, null, null));
		}

		// The two checks are independent ifs, not else-if, so a frame is tested against both ids.
		if (id == getTx3FrameId()) {
			double raw;

			raw = (data[5] << 8) + (0xFF & data[6]);
			channelsValue[8].addValue(raw, computeValue(raw, 8, null, null));

			raw = (data[7] << 8) + (0xFF & data[8]);
			channelsValue[9].addValue(raw, computeValue(raw, 9, null, null));
		}

		// Every frame is also handed to the parent, whatever its id.
		super.setChannels(id, data);
	}

	public void setEngineTops(int value) {
		if (value < 1 || value > 100)
			throw new IllegalArgumentException();
		engineTops = value;
		DeviceManager.getInstance().writeInfo(ParameterType.EngineTops);
	}

	public void setSpeedUnit(boolean value) {
		// true is stored as 0, which getSpeedUnit reads back as true.
		speedUnit = (byte) (value ? 0 : 1);
		DeviceManager.getInstance().writeInfo(ParameterType.SpeedUnit);
	}

	public void setTx2FrameId(long value) {
		// bornageID is run on the value before it is stored and written.
		bornageID(value);
		tx2FrameId = value;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx2Frame);
	}

	public void setTx3FrameId(long value) {
		bornageID(value);
		tx3FrameId = value;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx3Frame);
	}

	@Override
	public void setValue(byte offset, byte value) {
		switch (offset) {
		case TX2_ID_MSB:
			// Replaces one byte of the 16-bit id and keeps the other, e.g. an id of 0x01A3 with an
			// MSB of 0x02 becomes 0x02A3. The char cast keeps only the low 16 bits and makes the
			// result non-negative.
			tx2FrameId = (char) ((value << 8)
					+ (0xFF & ((byte) tx2FrameId)));
			break;
		case TX2_ID_LSB:
			// The kept MSB is read back as a signed byte, so an MSB of 0x80 shifts to -32768. The
			// char cast then wraps the sum back to 0x80xx.
			tx2FrameId = (char) ((((byte) (tx2FrameId >> 8)) << 8) + (0xFF & value));
			break;
		case TX3_ID_MSB:
			tx3FrameId = (char) ((value << 8)
					+ (0xFF & ((byte) tx3FrameId)));
			break;
		case TX3_ID_LSB:
			tx3FrameId = (char) ((((byte) (tx3FrameId >> 8)) << 8) + (0xFF & value));
			break;
		case SPEED_UNIT:
			speedUnit = value;
			break;
		case WHEEL_CIRC_MSB:
			// Built the same way as the frame ids, so the circumference stays in 0 to 65535.
			wheelCirc = (char) ((value << 8) + (0xFF & ((byte) wheelCirc)));
			break;
		case WHEEL_CIRC_LSB:
			wheelCirc = (char) ((((byte) (wheelCirc >> 8)) << 8) + (0xFF & value));
			break;
		case WHEEL_TOPS:
			// The byte is stored signed, and the 1 to 100 range is not checked on this path.
			wheelTops = value;
			break;
		case ENGINE_TOPS:
			engineTops = value;
			break;
		}

		super.setValue(offset, value);
	}


	public void setWheelCircumference(char value) {
		// The char is compared as an unsigned number, and anything outside 300 to 5000 throws
		// before any state changes.
		if (value < 300 || value > 5000)
			throw new IllegalArgumentException();
			
		
			wheelCirc = value;
			DeviceManager.getInstance().writeInfo(ParameterType.WheelCircumference);
		
	}


	public void setWheelTops(int value) {
		if (value < 1 || value > 100)
			throw new IllegalArgumentException();
		wheelTops = value;
		DeviceManager.getInstance().writeInfo(ParameterType.WheelTops);
	}
}
