/*
 * Describes a four-channel temperature sensor with CAN2.0A baudrates only, four emission
 * frequencies and a fixed gain of 0.1. The choice of Fahrenheit or Celsius is held as parameter
 * number 8. The degree byte comes in through setValue and goes out through
 * getValueFromParamNumber. It decides the unit label and the upper display limit, and everything
 * else is handled by SensorBase.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager;
import com.dornelio.tast.utils.Value;

public class THN4X extends SensorBase {

    @Override
    public byte[] IdFromParameterType(SensorBase.ParameterType pr) {
        // Maps Degree to its single parameter number and returns null for types this sensor lacks,
        // such as Unit.
        return pr == ParameterType.Baudrate ? new byte[]{BAUDRATE} :
                pr == ParameterType.EmissionFrequency ? new byte[]{FREQUENCY} :
                pr == ParameterType.RxFrame ? new byte[]{RX_ID_MSB, RX_ID_LSB} :
                pr == ParameterType.TxFrame ? new byte[]{TX_ID_MSB, TX_ID_LSB} :
                pr == ParameterType.Degree ? new byte[]{DEGREE} :
                null;
    }

    @Override
    public SensorManager.SensorType getSensorType() {
        return SensorManager.SensorType.THN4X;
    }

    @Override
    protected Value[] createBaudratePossibleValue() {
        Value val0 = new Value((byte) 0, "CAN2.0A 1Mbps");
        Value val1 = new Value((byte) 1, "CAN2.0A 500kbps");
        Value val2 = new Value((byte) 2, "CAN2.0A 250kbps");
        Value val3 = new Value((byte) 3, "CAN2.0A 125kbps");
        return new Value[]{val0, val1, val2, val3};
    }

    @Override
    protected Value[] createFrequencyPossibleValue() {
        Value val0 = new Value((byte) 0, "Rx trigger frame");
        Value val1 = new Value((byte) 1, "1Hz");
        Value val2 = new Value((byte) 2, "5Hz");
        Value val3 = new Value((byte) 3, "10Hz");
        return new Value[]{val0, val1, val2, val3};
    }



    @Override
    public Double getGain(int channel) {
        // Raw 235 becomes 23.5 degrees in either unit, before any saved gain or offset.
        return 0.1;
    }
    @Override
    public Double getMaximum(int channel) {
        // The upper limit follows the unit, while the lower one stays at -20 in both.
        return getUnit() == unitType.Farenheit ? 2300.0 : 1250.0;
    }
    @Override
    public Double getMinimum(int channel) {
        return -20.0;
    }
    @Override
    public Double getOffset(int channel) {
        return 0.0;
    }
    @Override
    public String getStringUnit(int chanNum) {
        return getUnit() == unitType.Farenheit ? "\u00b0F" : "\u00b0C";
    }

    @Override
    public unitType getUnit() {
        // A missing degree byte triggers a device read; afterwards 0 means Fahrenheit and any
        // other byte Celsius.
        if (degree == null)
            DeviceManager.getInstance().readInfo(ParameterType.Degree);

        return degree == 0 ? unitType.Farenheit : unitType.Celsius;
    }

    protected Byte degree;

    @Override
    public byte getValueFromParamNumber(byte valId) {
        switch (valId) {
            case DEGREE:
                return degree;
            default:
                return super.getValueFromParamNumber(valId);
        }
    }

    @Override
    public void initChannels() {


        // These four channels are filled from bytes 5 to 12 of the Tx frame by
        // SensorBase.setChannels.
        channelsValue = new ChannelContainer[4];
        channelsValue[0] = new ChannelContainer("Temperature 1",0, this);
        channelsValue[1] = new ChannelContainer("Temperature 2",1,  this);
        channelsValue[2] = new ChannelContainer("Temperature 3",2,  this);
        channelsValue[3] = new ChannelContainer("Temperature 4",3,  this);

    }

    @Override
    public void setUnit(boolean fahrenheit) {
        // Stores 0 for Fahrenheit and 1 for Celsius, matching getUnit, then asks DeviceManager to
        // send the Degree parameter.
        degree = (byte) (fahrenheit ? 0 : 1);
        DeviceManager.getInstance().writeInfo(ParameterType.Degree);
    }
    @Override
    public void setValue(byte typeParam, byte value) {
        // Keeps the degree byte and still hands every number to SensorBase, which has no case for
        // 8.
        switch (typeParam) {
            case DEGREE:
                degree = value;
                break;
        }
        super.setValue(typeParam, value);
    }


}
