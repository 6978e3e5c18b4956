/*
 * Models a four-channel temperature sensor that builds on IRNRC, adds gain factor, response time
 * and dynamic compensation registers, and turns off the second transmit frame. IdFromParameterType
 * lists every supported address itself. getValueFromParamNumber and setValue handle only the new
 * registers and pass the rest up the chain. Setters check their range, store the field and ask
 * DeviceManager to write it; getters ask DeviceManager to read and then return the field.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager;
import com.dornelio.tast.utils.Value;

public class IRN4CF1 extends IRNRC {

    /* Constant */
    protected final int CHANNELS_TOTAL = 4;     // 4 temperature channels

    /* Parameters Address */
    protected static final byte GAIN_FACTOR_MSB = 0x09;         // Gain factor
    protected static final byte GAIN_FACTOR_LSB = 0x0A;         // Gain factor
    protected static final byte RESPONSE_TIME_MSB = 0x0B;       // Time (ms) to reach 95% of the calculated temperature (100-10000 ms) or 0
    protected static final byte RESPONSE_TIME_LSB = 0x0C;       // Time (ms) to reach 95% of the calculated temperature (100-10000 ms) or 0
    protected static final byte DYNAMIC_COMPENSATION = 0x0D;    // Dynamic compensation on the temperature channels.

    /* Parameters Value */
    protected int gainFactor;           // Gain factor
    protected int responseTime;         // Time (ms) to reach 95% of the calculated temperature (100-10000 ms) or 0
    protected byte dynamicCompensation; // Dynamic compensation on the temperature channels.

    /**
     * Constants for gain factor
     */
    protected static final int GAIN_FACTOR_MIN = 500;  // Minimal accepted gain factor value
    protected static final int GAIN_FACTOR_MAX = 2000; // Maximal accepted gain factor value

    /**
     * Constants for response time
     */
    protected static final int RESPONSE_TIME_MIN = 100;   // Minimal accepted response time value
    protected static final int RESPONSE_TIME_MAX = 10000; // Maximal accepted response time value

    @Override
    public byte[] IdFromParameterType(ParameterType param) {
        if(param == ParameterType.Baudrate){
            return new byte[]{BAUDRATE};
        }else if(param == ParameterType.EmissionFrequency){
            return new byte[]{FREQUENCY};
        }else if(param == ParameterType.RxFrame){
            return new byte[]{RX_ID_MSB, RX_ID_LSB};
        }else if(param == ParameterType.TxFrame){
            return new byte[]{TX_ID_MSB, TX_ID_LSB};
        }else if(param == ParameterType.Degree){
            return new byte[]{DEGREE};
        }else if(param == ParameterType.GainFactor){
            return new byte[]{GAIN_FACTOR_MSB, GAIN_FACTOR_LSB};
        }else if(param == ParameterType.ResponseTime){
            return new byte[]{RESPONSE_TIME_MSB, RESPONSE_TIME_LSB};
        }else if(param == ParameterType.DynamicCompensation){
            return new byte[]{DYNAMIC_COMPENSATION};
        }
        return null;
    }

    /**
     * Overrides IRNRC's setter with a no-op, so no second frame ID is checked, stored or written.
     */
    @Override
    public void setTx2FrameId(long tx2FrameId) {
        // Not for this Sensor
    }

    /**
     * Because this returns 0, IRNRC's getFilterIdWithIndex also returns 0 for index 2.
     */
    @Override
    public long getTx2FrameId() {
        // Not for this Sensor
        return 0;
    }

    public int getGainFactor() {
        // 0 lies outside the accepted 500..2000 range, so it marks a gain not yet read, and only
        // then is the device queried.
        if(gainFactor == 0) DeviceManager.getInstance().readInfo(ParameterType.GainFactor);
        return gainFactor;
    }

    /*
    Accepted values : GAIN_FACTOR_MIN (500) to GAIN_FACTOR_MAX (2000).
     */
    public void setGainFactor(int gainFactor) {

        if(gainFactor < GAIN_FACTOR_MIN || gainFactor > GAIN_FACTOR_MAX)
            throw new IllegalArgumentException();

        this.gainFactor = gainFactor;
        DeviceManager.getInstance().writeInfo(ParameterType.GainFactor);
    }

    @Override
    public byte getValueFromParamNumber(byte type) {
        byte value;

        switch(type){
            case GAIN_FACTOR_MSB:
                // Splits the gain into bytes: 2000 is 0x07D0, giving 0x07 here and 0xD0 for
                // GAIN_FACTOR_LSB.
                value = (byte) (gainFactor >> 8);
                break;
            case GAIN_FACTOR_LSB:
                value = (byte) gainFactor;
                break;
            case RESPONSE_TIME_MSB:
                value = (byte) (responseTime >> 8);
                break;
            case RESPONSE_TIME_LSB:
                value = (byte) responseTime;
                break;
            case DYNAMIC_COMPENSATION:
                value = dynamicCompensation;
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
            case GAIN_FACTOR_MSB:
                // Replaces the high byte. The shifted byte is sign-extended, but every accepted
                // gain and response time is below 0x8000, so the high byte is at most 0x27 and the
                // sum stays positive. With a low byte of 0xD0, a value of 0x07 rebuilds 2000.
                gainFactor = (gainFactor & 0xFF) + (value << 8);
                break;
            case GAIN_FACTOR_LSB:
                // Keeps the high byte and masks the new low byte to 0..255, so 0xD0 adds 208
                // rather than -48.
                gainFactor = (value & 0xFF) + (((byte) (gainFactor >> 8)) << 8);
                break;
            case RESPONSE_TIME_MSB:
                responseTime = (responseTime & 0xFF) + (value << 8);
                break;
            case RESPONSE_TIME_LSB:
                responseTime = (value & 0xFF) + (((byte) (responseTime >> 8)) << 8);
                break;
            case DYNAMIC_COMPENSATION:
                dynamicCompensation = value;
                break;
        }
        super.setValue(type, value);
    }

    public int getResponseTime() {
        DeviceManager.getInstance().readInfo(ParameterType.ResponseTime);
        return responseTime;
    }

    public void setResponseTime(int responseTime) {
        // 0 is accepted in addition to 100..10000, so 50 throws while 0 and 100 are stored.
        if((responseTime < RESPONSE_TIME_MIN || responseTime > RESPONSE_TIME_MAX) && responseTime != 0)
            throw new IllegalArgumentException();

        this.responseTime = responseTime;
        DeviceManager.getInstance().writeInfo(ParameterType.ResponseTime);
    }

    public boolean getDynamicCompensation() {
        DeviceManager.getInstance().readInfo(ParameterType.DynamicCompensation);
        // Only 1 counts as enabled; the setter writes either 1 or 0.
        return dynamicCompensation == 1;
    }

    public void setDynamicCompensation(boolean dynamicCompensation) {
        this.dynamicCompensation = (byte) (dynamicCompensation ? 1 : 0);
        DeviceManager.getInstance().writeInfo(ParameterType.DynamicCompensation);
    }

    @Override
    public void initChannels() {
        channelsValue = new ChannelContainer[CHANNELS_TOTAL];
        // The labels name temperatures 1, 3, 6 and 8 while the indexes run from 0 to 3. The array
        // length comes from this class's CHANNELS_TOTAL of 4, which hides IRNRC's 8.
        channelsValue[0] = new ChannelContainer("Temperature 1", 0, this);
        channelsValue[1] = new ChannelContainer("Temperature 3", 1, this);
        channelsValue[2] = new ChannelContainer("Temperature 6", 2,this);
        channelsValue[3] = new ChannelContainer("Temperature 8", 3, this);
    }

    @Override
    public SensorManager.SensorType getSensorType() {
        return SensorManager.SensorType.IRN4CF1;
    }

    @Override
    protected Value[] createFrequencyPossibleValue() {
        // Replaces IRNRC's seven-entry table with three entries whose codes run downward: 0x04 for
        // the trigger frame, 0x03 for 1 Hz and 0x02 for 10 Hz.
        Value tx = new Value((byte)0x04, "Rx trigger frame");
        Value f1 = new Value((byte)0x03, "1 Hz");
        Value f10 = new Value((byte)0x02, "10 Hz");
        return new Value[]{tx, f1, f10};
    }
}
