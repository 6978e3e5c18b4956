/*
 * Describes a four-channel differential pressure sensor on top of SensorBase, with its CAN
 * baudrate and frequency choices, a fixed -1000 to 1000 range and zero offset. The pressure unit
 * is held as parameter number 8. The unit byte comes in through setValue and goes out through
 * getValueFromParamNumber. It selects both the gain and the unit label, so a PSI or mbar change
 * alters every later scaled reading. Numbers this class does not handle are passed on to
 * SensorBase.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager;
import com.dornelio.tast.utils.Value;

public class PDIFF4x extends SensorBase {



    /**
     * Read by initChannels here; it hides SensorBase's field of the same name, and PDIFF8x hides
     * it again with 8.
     */
    protected final int CHANNELS_TOTAL = 4;

    protected static final byte UNIT = 8;


    @Override
    public byte[] IdFromParameterType(SensorBase.ParameterType pr) {
        // One parameter number each for baudrate, frequency and unit, MSB then LSB for a frame ID,
        // and null for any type this sensor lacks.
        return pr == ParameterType.Baudrate ? new byte[]{BAUDRATE} :
                pr == ParameterType.EmissionFrequency ? new byte[]{FREQUENCY} :
                        pr == ParameterType.RxFrame ? new byte[]{RX_ID_MSB, RX_ID_LSB} :
                                pr == ParameterType.TxFrame ? new byte[]{TX_ID_MSB, TX_ID_LSB} :
                                        pr == ParameterType.Unit ? new byte[]{UNIT} :
                                                null;
    }

    @Override
    protected Value[] createBaudratePossibleValue() {
        // Codes 0 to 3 are CAN2.0A and 16 to 19 CAN2.0B; setID29bits treats any code above 3 as
        // 29-bit, which widens the range bornageID accepts.
        Value val0 = new Value((byte) 0, "CAN2.0A 1Mbps");
        Value val1 = new Value((byte) 1, "CAN2.0A 500kbps");
        Value val2 = new Value((byte) 2, "CAN2.0A 250kbps");
        Value val3 = new Value((byte) 3, "CAN2.0A 125kbps");
        Value val4 = new Value((byte) 16,"CAN2.0B 1Mbps");
        Value val5 = new Value((byte) 17, "CAN2.0B 500kbps"	);
        Value val6 = new Value((byte) 18, "CAN2.0B 250kbps");
        Value val7 = new Value((byte) 19, "CAN2.0B 125kbps");
        return new Value[]{val0, val1, val2, val3, val4, val5, val6 , val7};
    }

    @Override
    protected Value[] createFrequencyPossibleValue() {
        Value val0 = new Value((byte) 0, "Rx trigger frame");
        Value val1 = new Value((byte) 1, "1 Hz");
        Value val2 = new Value((byte) 2, "5");
        Value val3 = new Value((byte) 3, "10");
        Value val4 = new Value((byte) 4, "50");
        Value val5 = new Value((byte) 5, "100");
        Value val6 = new Value((byte) 6, "200");
        return new Value[]{val0, val1, val2, val3, val4, val5, val6};
    }



    @Override
    public Double getGain(int channel) {
        // A raw count of 1000 scales to 1.0 PSI or 100.0 mbar before any offset.
        return getUnit() == unitType.PSI ? 0.001 : getUnit() == unitType.mBar ? 0.1 : 1.0;
    }
    @Override
    public Double getMaximum(int chanel) {
        return 1000.0;
    }
    @Override
    public Double getMinimum(int channel) {
        return -1000.0;
    }
    @Override
    public Double getOffset(int channel) {
        return 0.0;
    }
    @Override
    public SensorManager.SensorType getSensorType() {
        return SensorManager.SensorType.PDIFF4x;
    }
    @Override
    public String getStringUnit(int chanel) {
        return getUnit() == unitType.PSI ? "PSI" : "mbar";
    }

    @Override
    public unitType getUnit() {
        // A missing unit triggers a device read; the field is then used as it stands, with 0
        // meaning PSI and any other byte mbar.
        if (unit == null) {
            DeviceManager.getInstance().readInfo(ParameterType.Unit);
        }
        return unit == 0 ? unitType.PSI : unitType.mBar;
    }


    protected Byte unit;

    @Override
    public byte getValueFromParamNumber(byte valId) {
        switch (valId) {
            case UNIT:
                return unit;
            default:
                return super.getValueFromParamNumber(valId);
        }
    }

    @Override
    public void initChannels() {

        channelsValue = new ChannelContainer[CHANNELS_TOTAL];
        channelsValue[0] = new ChannelContainer("Pressure 1",0, this);
        channelsValue[1] = new ChannelContainer("Pressure 2",1,  this);
        channelsValue[2] = new ChannelContainer("Pressure 3",2,  this);
        channelsValue[3] = new ChannelContainer("Pressure 4",3,  this);

    }

    @Override
    public void setUnit(boolean psi) {
        // Stores 0 for PSI and 1 for mbar, matching getUnit, then asks DeviceManager to send the
        // Unit parameter.
        unit = (byte) (psi ? 0 : 1);
        DeviceManager.getInstance().writeInfo(ParameterType.Unit);
    }
    @Override
    public void setValue(byte typeParam, byte value) {
        // The unit byte is kept here and the call still goes to SensorBase, whose switch has no
        // case for 8.
        switch (typeParam) {
            case UNIT:
                unit = value;
                break;

        }
        super.setValue(typeParam, value);
    }



}
