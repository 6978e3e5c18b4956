package com.dornelio.tast.sensor;

import com.dornelio.tast.utils.Value;

/**
 * Analog channel description
 */
public class AnalogChannel {

	public static enum ChannelParamterType {
		inputType, msbIndex, lsbIndex, offset, gain
	}

	/**
	 * These fields are package-private and have only getters here, so only classes in this package
	 * can set them.
	 */
	byte MsbIndex;
	byte LsbIndex;
	int offset;
	int gain;
	Value inputType;

	/**
	 * @return the gain
	 */
	public int getGain() {
		return gain;
	}

	/**
	 * @return the inputType
	 */
	public Value getInputType() {
		return inputType;
	}

	/**
	 * @return the lsbIndex
	 */
	public byte getLsbIndex() {
		return LsbIndex;
	}

	/**
	 * @return the msbIndex
	 */
	public byte getMsbIndex() {
		return MsbIndex;
	}

	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}

}
