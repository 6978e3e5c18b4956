/*
 * Models an eight-channel temperature sensor built on IRN4CF1, keeping its gain, response time,
 * compensation and frequency settings but bringing back the second transmit frame that IRN4CF1
 * disables. IRN4CF1 does not override setChannels, so IRNRC's decoder runs and calls this class's
 * getTx2FrameId to route temperatures 5-8.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager;

public class IRN8C extends IRN4CF1 {

    /* Constant */
    protected final int CHANNELS_TOTAL = 8;     // 8 temperature channels

    /* Parameters Address */
    protected static final byte TX2_ID_MSB = 0x06;  // tx frame ID for temperature 5-8
    protected static final byte TX2_ID_LSB = 0x07;  // tx frame ID for temperature 5-8

    /* Parameters Value */
    protected long tx2FrameId;  // tx frame ID for temperature 5-8

    @Override
    public byte[] IdFromParameterType(ParameterType param) {
        // This is checked first because IRN4CF1's mapping has no Tx2Frame entry and would return
        // null.
        if(param == ParameterType.Tx2Frame){
            return new byte[]{TX2_ID_MSB, TX2_ID_LSB};
        }
        return super.IdFromParameterType(param);
    }

    public long getTx2FrameId() {
        // This override, not IRN4CF1's constant 0, is what IRNRC's setChannels and
        // getFilterIdWithIndex reach.
        if(tx2FrameId == 0) DeviceManager.getInstance().readInfo(ParameterType.Tx2Frame);
        return tx2FrameId;
    }

    @Override
    public byte getValueFromParamNumber(byte type) {
        byte value;
        switch(type){
            case TX2_ID_MSB:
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
                // After this splice, super.setValue passes the address through IRN4CF1 to IRNRC,
                // so the hidden IRNRC field receives the same byte.
                tx2FrameId = (char) ((tx2FrameId & 0xFF) + (value << 8));
                break;
            case TX2_ID_LSB:
                tx2FrameId = (char) ((value & 0xFF) + (((byte) (tx2FrameId >> 8)) << 8));
                break;
        }
        super.setValue(type, value);
    }

    public void setTx2FrameId(long tx2FrameId) {
        // Replaces IRN4CF1's no-op: the ID goes through bornageID, is stored in this class's field
        // and is written.
        bornageID(tx2FrameId);
        this.tx2FrameId = tx2FrameId;
        DeviceManager.getInstance().writeInfo(ParameterType.Tx2Frame);
    }

    @Override
    public void initChannels() {
        // Uses this class's CHANNELS_TOTAL of 8, so indexes 4-7 exist for the second frame.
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
        return SensorManager.SensorType.IRN8C;
    }
}
