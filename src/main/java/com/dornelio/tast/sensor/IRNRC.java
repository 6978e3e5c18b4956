/*
 * Models an eight-channel temperature sensor on top of THN4X and adds a second transmit frame
 * whose ID sits in registers 0x06 and 0x07. IdFromParameterType, getValueFromParamNumber and
 * setValue handle only that ID and defer every other case to THN4X. setChannels decodes the second
 * frame into channels 4-7 and then hands the frame to THN4X. The reported maximum depends on
 * whether the unit is Fahrenheit.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager;
import com.dornelio.tast.utils.Value;

public class IRNRC extends THN4X {

    /* Constant */
    protected final int CHANNELS_TOTAL = 8;     // 8 temperature channels

    /* Parameters Address */
    protected static final byte TX2_ID_MSB = 0x06;  // tx frame ID for temperature 5-8
    protected static final byte TX2_ID_LSB = 0x07;  // tx frame ID for temperature 5-8

    /* Parameters Value */
    protected long tx2FrameId;  // tx frame ID for temperature 5-8

    @Override
    public byte[] IdFromParameterType(ParameterType param) {
        if(param == ParameterType.Tx2Frame){
            return new byte[]{TX2_ID_MSB, TX2_ID_LSB};
        }
        return super.IdFromParameterType(param);
    }

    @Override
    protected Value[] createFrequencyPossibleValue() {
        // Code 0x00 selects the Rx trigger frame; codes 0x01 to 0x06 step from 1 Hz up to 200.
        Value tx = new Value((byte)0x00, "Rx trigger frame");
        Value f1 = new Value((byte)0x01, "1 Hz");
        Value f5 = new Value((byte)0x02, "5");
        Value f10 = new Value((byte)0x03, "10");
        Value f50 = new Value((byte)0x04, "50");
        Value f100 = new Value((byte)0x05, "100");
        Value f200 = new Value((byte)0x06, "200");
        return new Value[]{tx, f1, f5, f10, f50, f100, f200};
    }

    public long getTx2FrameId() {
        // The device is queried only while the ID is still 0.
        if(tx2FrameId == 0) DeviceManager.getInstance().readInfo(ParameterType.Tx2Frame);
        return tx2FrameId;
    }

    @Override
    public byte getValueFromParamNumber(byte type) {
        byte value;
        switch(type){
            case TX2_ID_MSB:
                // Splits the 16-bit ID: 0x0523 gives 0x05 here and 0x23 for TX2_ID_LSB.
                value = (byte) (tx2FrameId >> 8);
                break;
            case TX2_ID_LSB:
                value = (byte) (tx2FrameId & 0xFF);
                break;
            default:
                value = super.getValueFromParamNumber(type);
                break;
        }
        return value;
    }

    @Override
    public void setValue(byte type, byte value) {
        switch(type){
            case TX2_ID_MSB:
                // The char cast trims the sign-extended shift to 16 bits, so an old ID of 0x0123
                // with value 0x85 becomes 0x8523.
                tx2FrameId = (char) ((tx2FrameId & 0xFF) + (value << 8));
                break;
            case TX2_ID_LSB:
                tx2FrameId = (char) ((value & 0xFF) + (((byte) (tx2FrameId >> 8)) << 8));
                break;
        }
        // This is called for every address, so THN4X also sees each register byte.
        super.setValue(type, value);
    }

    public void setTx2FrameId(long tx2FrameId) {
        bornageID(tx2FrameId);
        this.tx2FrameId = tx2FrameId;
        DeviceManager.getInstance().writeInfo(ParameterType.Tx2Frame);
    }

    @Override
    public long getFilterIdWithIndex(int index) {
        // Index 2 is the second frame ID; other indexes come from THN4X.
        if(index == 2) return getTx2FrameId();
        return super.getFilterIdWithIndex(index);
    }

    @Override
    public void initChannels() {
        // The array is rebuilt on each call, discarding earlier containers; indexes 4-7 are the
        // ones the second frame fills.
        channelsValue = new ChannelContainer[CHANNELS_TOTAL];
        channelsValue[0] = new ChannelContainer("Temperature 1", 0, this);
        channelsValue[1] = new ChannelContainer("Temperature 2", 1, this);
        channelsValue[2] = new ChannelContainer("Temperature 3", 2,this);
        channelsValue[3] = new ChannelContainer("Temperature 4", 3, this);
        channelsValue[4] = new ChannelContainer("Temperature 5", 4,this);
        channelsValue[5] = new ChannelContainer("Temperature 6", 5, this);
        channelsValue[6] = new ChannelContainer("Temperature 7", 6,this);
        channelsValue[7] = new ChannelContainer("Temperature 8", 7, this);
    }

    @Override
    public SensorManager.SensorType getSensorType() {
        return SensorManager.SensorType.IRNRC;
    }

    @Override
    public void setChannels(long frameRecept, byte[] data) {
        if (channelsValue == null)
            initChannels();

        // Decodes four signed big-endian 16-bit temperatures from bytes 5-12, so data must hold at
        // least 13 bytes; for example, 0x00 0xFA gives 250.
        if(frameRecept == getTx2FrameId()){ // Trame 2
            double value = (data[5] << 8) + (data[6] & 0xFF);
            channelsValue[4].addValue(value, computeValue(value, 4, null, null));
            value = (data[7] << 8) + (data[8] & 0xFF);
            channelsValue[5].addValue(value, computeValue(value, 5, null, null));
            value = (data[9] << 8) + (data[10] & 0xFF);
            channelsValue[6].addValue(value, computeValue(value, 6, null, null));
            value = (data[11] << 8) + (data[12] & 0xFF);
            channelsValue[7].addValue(value, computeValue(value, 7, null, null));
        }
        // This runs whether or not the frame matched above, so the parent's decoding sees every
        // frame.
        super.setChannels(frameRecept, data);
    }

    @Override
    public Double getMaximum(int channel) {
        // The upper bound is 400 in Fahrenheit and 200 otherwise; the -40 minimum is the same for
        // both units.
        return getUnit() == unitType.Farenheit ? 400D : 200D;
    }

    @Override
    public Double getMinimum(int channel) {
        return -40D;
    }
}
