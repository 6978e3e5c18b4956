/*
 * Placeholder sensor for an unrecognised type. Apart from getSensorType, which reports UNKNOWN,
 * every getter returns null and setUnit does nothing. Callers must therefore handle null ids,
 * value lists, scales and units. Because IdFromParameterType always returns null, no parameter
 * maps to a register id.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.SensorManager.SensorType;
import com.dornelio.tast.utils.Value;

public class UNKNOWN extends SensorBase {

	@Override
	public byte[] IdFromParameterType(ParameterType parameterType) {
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
		return null;
	}

	@Override
	public Double getMaximum(int channelIndex) {
		return null;
	}

	@Override
	public Double getMinimum(int channelIndex) {
		return null;
	}

	@Override
	public Double getOffset(int channelIndex) {
		return null;
	}

	@Override
	public SensorType getSensorType() {
		return SensorType.UNKNOWN;
	}

	@Override
	public String getStringUnit(int channelIndex) {
		return null;
	}

	@Override
	public unitType getUnit() {
		return null;
	}

	@Override
	public void setUnit(boolean b) {
	}
}
