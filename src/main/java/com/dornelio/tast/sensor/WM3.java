/*
 * Adds three settings to WM: RF band, CAN resistor and tx18 displayed data, under register ids
 * 0x29, 0x2A and 0x2B. Each setter stores its field and asks DeviceManager to write it. setValue
 * fills the fields from incoming register bytes, and getValueFromParamNumber reads them back, with
 * other keys handled by WM. The RF band is kept as a Value taken from a lazily built list of three
 * bands, so incoming bytes are matched against that list.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager.SensorType;
import com.dornelio.tast.utils.Value;

public class WM3 extends WM {

	// new param for WM3
	protected Value RFBand;
	/**
	 * canResistor and tx18DispData use 0 for true and 1 for false, as their boolean getters and
	 * setters show.
	 */
	protected byte canResistor;
	protected byte tx18DispData;
	protected Value[] RFBandPossibleValue;
	
	protected static final byte RF_BAND         = 0x29;
	protected static final byte CAN_RESISTOR    = 0x2A;
	protected static final byte TX18_DISP_DATA  = 0x2B;
	
	@Override
	public byte[] IdFromParameterType(ParameterType parameterType) {
		if (parameterType == ParameterType.RFBand)
			return new byte[] { RF_BAND };
		else if (parameterType == ParameterType.canResistor)
			return new byte[] { CAN_RESISTOR };
		else if (parameterType == ParameterType.tx18DispData)
			return new byte[] { TX18_DISP_DATA };
		return super.IdFromParameterType(parameterType);
	}
	
	protected Value[] createRFBandPossibleValues() {
		Value value0 = new Value((byte) 0, "868 MHz");
        Value value1 = new Value((byte) 1, "902 MHz");
        Value value2 = new Value((byte) 2, "920 MHz");
		return (new Value[] { value0, value1, value2 });
	}
	
	public boolean getCanResistor() {
		DeviceManager.getInstance().readInfo(ParameterType.canResistor);
		return canResistor == 0;
	}
	
	public Value getRFBand() {
		if (RFBand == null)
			DeviceManager.getInstance().readInfo(ParameterType.RFBand);
		return RFBand;
	}
	
	public Value[] getRFBandPossibleValue() {
		if (RFBandPossibleValue == null)
			RFBandPossibleValue = createRFBandPossibleValues();
		return RFBandPossibleValue;
	}

	@Override
	public SensorType getSensorType() {
		return SensorType.WM3;
	}

	public boolean getTx18DisplayedData() {
		DeviceManager.getInstance().readInfo(ParameterType.tx18DispData);
		return tx18DispData == 0;
	}
	
	@Override
	public byte getValueFromParamNumber(byte key) {
		byte result = 0;
		switch (key) {
		case RF_BAND:
			// RFBand must already hold a Value here; the result is its byte, e.g. 1 for 902 MHz.
			result = RFBand.getValue();
			break;
		case CAN_RESISTOR:
			result = canResistor;
			break;
		case TX18_DISP_DATA:
			result = tx18DispData;
			break;
		default:
			result = super.getValueFromParamNumber(key);
			break;
		}
		return result;
	}

	public void setCanResistor(boolean value) {
		canResistor = (byte) (value ? 0 : 1);
		DeviceManager.getInstance().writeInfo(ParameterType.canResistor);
	}
	
	public void setRFBand(Value value) {
		RFBand = value;
		DeviceManager.getInstance().writeInfo(ParameterType.RFBand);
	}
	
	public void setTx18DisplayedData(boolean value) {
		tx18DispData = (byte) (value ? 0 : 1);
		DeviceManager.getInstance().writeInfo(ParameterType.tx18DispData);
	}
	
	@Override
	public void setValue(byte key, byte value) {
		switch (key) {
		case RF_BAND:
			// getRFBandPossibleValue builds the list if needed, so indexing the field right after
			// is valid; an unmatched byte (index -1) leaves RFBand unchanged.
			int index = Value.getIndexSpinner(getRFBandPossibleValue(), value);
			if (index != -1)
				RFBand = RFBandPossibleValue[index];
			break;
		case CAN_RESISTOR:
			canResistor = value;
			break;
		case TX18_DISP_DATA:
			tx18DispData = value;
			break;
		default:
			break;
		}
		// Every key, the three WM3 ones included, is also passed to WM.setValue.
		super.setValue(key, value);
	}
}
