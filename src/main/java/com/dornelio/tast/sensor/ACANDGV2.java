/*
 * Extends the ten-channel analog-to-CAN model with two more device parameters: an output-format
 * flag on parameter id 15 and a cut frequency on id 16. The getters request a device read through
 * the DeviceManager singleton and then return the cached field. The setters check the value, store
 * it and request a device write. setValue turns incoming parameter bytes into fields, and
 * getValueFromParamNumber turns fields back into bytes. Any id not handled here goes to the
 * parent. The baudrate table is replaced by one that also offers CAN2.0B speeds.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager;
import com.dornelio.tast.utils.Value;

/**
 * Sensor model class for a ACANDGV2 
 */
public class ACANDGV2 extends ANAtoCANV1 {

	public static final byte OUTPUT_FORMAT = 15;
	public static final byte CUT_FREQUENCY = 16;

	private byte outputFormat;
	private int cutFrequency;

	@Override
	public byte[] IdFromParameterType(SensorBase.ParameterType type) {
		// These two types are checked first; every other type falls back to the ANAtoCANV1 lookup
		// and then to ANAtoCAN4V1, which returns null for types it does not know.
		if (type == SensorBase.ParameterType.OutputFormat)
			return new byte[] { OUTPUT_FORMAT };
		else if (type == SensorBase.ParameterType.CutFrequency)
			return new byte[] { CUT_FREQUENCY };

		return super.IdFromParameterType(type);
	}

	/**
	 * Default list of baudrate for ACANDGV2 type of sensor, overriding the
	 * ANAtoCAN4V1 list
	 * 
	 * @return List of Value
	 */
	protected Value[] createBaudratePossibleValue() {
		final Value bd_1m20 = new Value(((byte) 0x0), "CAN2.0A 1Mbps");
		final Value bd_500k20 = new Value(((byte) 0x1), "CAN2.0A 500kbps");
		final Value bd_250k20 = new Value(((byte) 0x2), "CAN2.0A 250kbps");
		final Value bd_125k20 = new Value(((byte) 0x3), "CAN2.0A 125kbps");

		// CAN2.0B codes set bit 0x10 on the same low speed code as CAN2.0A, so 0x12 is 250kbps in
		// CAN2.0B just as 0x02 is in CAN2.0A.
		final Value bd_1m21 = new Value(((byte) 0x10), "CAN2.0B 1Mbps");
		final Value bd_500k21 = new Value(((byte) 0x11), "CAN2.0B 500kbps");
		final Value bd_250k21 = new Value(((byte) 0x12), "CAN2.0B 250kbps");
		final Value bd_125k21 = new Value(((byte) 0x13), "CAN2.0B 125kbps");

		return new Value[] { bd_1m20, bd_500k20, bd_250k20, bd_125k20,
				bd_1m21, bd_500k21, bd_250k21, bd_125k21
		};
	}

	public int getCutFrequency() {
		// The read is requested first; the value returned is whatever setValue last stored in the
		// field.
		DeviceManager.getInstance().readInfo(ParameterType.CutFrequency);
		return cutFrequency;
	}

	public boolean getOutputFormat() {
		DeviceManager.getInstance().readInfo(ParameterType.OutputFormat);
		// Only a stored byte of exactly 1 reads as true; 0 or any other value reads as false.
		return (outputFormat == 1 ? true : false);
	}

	@Override
	public SensorManager.SensorType getSensorType() {
		return SensorManager.SensorType.ACANDGV2;
	}

	@Override
	public byte getValueFromParamNumber(byte paramOffset) {
		switch (paramOffset) {

		case OUTPUT_FORMAT:
			return outputFormat;
		case CUT_FREQUENCY:
			// Frequencies above 127 come back as negative bytes with the same bit pattern, e.g.
			// 200 becomes -56 (0xC8).
			return (byte) cutFrequency;

		}

		return super.getValueFromParamNumber(paramOffset);
	}

	public void setCutFrequency(int value) {
		// An out-of-range value throws before anything is stored, so neither the field nor the
		// device is changed.
		if (value < 15 || value > 250)
			throw new IllegalArgumentException();
		cutFrequency = value;
		DeviceManager.getInstance().writeInfo(ParameterType.CutFrequency);
	}

	public void setOutputFormat(boolean format) {
		// Stores 1 for true, which is the one value getOutputFormat reads back as true.
		outputFormat = (byte) (format ? 1 : 0);
		DeviceManager.getInstance().writeInfo(ParameterType.OutputFormat);
	}

	@Override
	public void setValue(byte offset, byte value) {
		switch (offset) {

		case OUTPUT_FORMAT:
			outputFormat = value;
			break;
		case CUT_FREQUENCY:
			// Read unsigned, as the range 15-250 needs.
			cutFrequency = value & 0xFF;
			break;

		}
		// Every offset, including 15 and 16, is also passed on to the parent setValue.
		super.setValue(offset, value);
	}

}
