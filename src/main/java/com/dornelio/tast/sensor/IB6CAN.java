/*
 * Models a six-channel CAN inertial sensor with three accelerometer and three gyrometer channels,
 * fed by two transmit frames. Device settings live in fields. IdFromParameterType maps each
 * parameter to its register addresses, and getValueFromParamNumber and setValue convert between
 * those one-byte registers and the fields, passing any other address to the parent class. Public
 * getters ask DeviceManager to read a parameter and then return the field; setters store the field
 * and then ask DeviceManager to write it. setChannels decodes incoming frames into the containers
 * that initChannels builds.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager;
import com.dornelio.tast.utils.Value;

public class IB6CAN extends SensorBase {

    /* Constant */
    protected final int CHANNELS_TOTAL = 6;         // 3 Accelerometers + 3 gyrometers

    /* Parameters Address */
    protected static final byte TX2_ID_MSB = 0x06; // tx frame ID for the additional message
    protected static final byte TX2_ID_LSB = 0x07; //
    protected static final byte CAN_RESISTOR = 0x08; // 120 Ohm Resistor on the CAN bus
    protected static final byte OUTPUT_FORMAT = 0x09; // output format
    protected static final byte CUT_FREQUENCY = 0x0A;   // Cut-off frequency of the built-in accelerometers

    /* Parameters Value */
    protected long tx2FrameId;      // tx frame ID for the additional message
    protected byte canResistor;     // 120 Ohm Resistor on the CAN bus (0 = active)
    protected byte outputFormat;    // output format (1 = compact format)
    protected int cutFrequency;     // Cut-off frequency of the built-in accelerometers
    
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
        }else if(param == ParameterType.Tx2Frame){
            return new byte[]{TX2_ID_MSB, TX2_ID_LSB};
        }else if(param == ParameterType.canResistor){
            return new byte[]{CAN_RESISTOR};
        }else if(param == ParameterType.OutputFormat){
            return new byte[]{OUTPUT_FORMAT};
        }else if(param == ParameterType.CutFrequency){
            return new byte[]{CUT_FREQUENCY};
        }
        return null;
    }

    @Override
    public unitType getUnit() {
        return null;
    }

    @Override
    public void setUnit(boolean degree) {
    }

    @Override
    protected Value[] createBaudratePossibleValue() {
        Value can_1m = new Value((byte)0x00, "CAN2.0A 1Mbps");
        Value can_500k = new Value((byte)0x01, "CAN2.0A 500kbps");
        Value can_250k = new Value((byte)0x02, "CAN2.0A 250kbps");
        Value can_125k = new Value((byte)0x03, "CAN2.0A 125kbps");
        Value canb_1m = new Value((byte)0x10, "CAN2.0B 1Mbps");
        Value canb_500k = new Value((byte)0x11, "CAN2.0B 500kbps");
        Value canb_250k = new Value((byte)0x12, "CAN2.0B 250kbps");
        Value canb_125k = new Value((byte)0x13, "CAN2.0B 125kbps");
        return new Value[]{can_1m, can_500k, can_250k, can_125k, canb_1m, canb_500k, canb_250k, canb_125k};
    }

    @Override
    protected Value[] createFrequencyPossibleValue() {
        // Code 0x00 selects the Rx trigger frame rather than a fixed rate; codes 0x01 to 0x07 rise
        // from 1Hz to 500Hz.
        Value tx = new Value((byte)0x00, "Rx trigger frame");
        Value f1 = new Value((byte)0x01, "1Hz");
        Value f5 = new Value((byte)0x02, "5Hz");
        Value f10 = new Value((byte)0x03, "10Hz");
        Value f50 = new Value((byte)0x04, "50Hz");
        Value f100 = new Value((byte)0x05, "100Hz");
        Value f200 = new Value((byte)0x06, "200Hz");
        Value f500 = new Value((byte)0x07, "500Hz");
        return new Value[]{tx, f1, f5, f10, f50, f100, f200, f500};
    }

    public long getTx2FrameId() {
        // The device is queried only while the cached ID is still 0; after that the field is
        // returned as is, unlike the other getters here, which read on every call.
        if(tx2FrameId == 0) DeviceManager.getInstance().readInfo(ParameterType.Tx2Frame);
        return tx2FrameId;
    }

    @Override
    public byte getValueFromParamNumber(byte type) {
        byte value;
        switch(type){
            case TX2_ID_MSB:
                // Splits the 16-bit ID into register bytes: 0x0523 gives 0x05 here and 0x23 for
                // TX2_ID_LSB.
                value = (byte) (tx2FrameId >> 8);
                break;
            case TX2_ID_LSB:
                value = (byte) (tx2FrameId & 0xFF);
                break;
            case CAN_RESISTOR:
                value = canResistor;
                break;
            case OUTPUT_FORMAT:
                value = outputFormat;
                break;
            case CUT_FREQUENCY:
                // The cast keeps the low eight bits, so 200 goes out as the byte 0xC8.
                value = (byte)cutFrequency;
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
                // Replaces the high byte and keeps the low one. The char cast trims the
                // sign-extended shift back to 16 bits, so an old ID of 0x0123 with value 0x85
                // becomes 0x8523 rather than a negative number.
                tx2FrameId = (char) ((tx2FrameId & 0xFF) + (value << 8));
                break;
            case TX2_ID_LSB:
                tx2FrameId = (char) ((value & 0xFF) + (((byte) (tx2FrameId >> 8)) << 8));
                break;
            case CAN_RESISTOR:
                canResistor = value;
                break;
            case OUTPUT_FORMAT:
                outputFormat = value;
                break;
            case CUT_FREQUENCY:
                // Read unsigned, so 200 reads back as 200.
                cutFrequency = value & 0xFF;
                break;
        }
        super.setValue(type, value);
    }

    @Override
    public long getFilterIdWithIndex(int index) {
        // Filter index 2 is the second transmit frame, which setChannels routes to the gyrometers;
        // other indexes come from the parent class.
        if(index == 2) return getTx2FrameId();
        return super.getFilterIdWithIndex(index);
    }

    public void setTx2FrameId(long tx2FrameId) {
        bornageID(tx2FrameId);
        this.tx2FrameId = tx2FrameId;
        DeviceManager.getInstance().writeInfo(ParameterType.Tx2Frame);
    }

    public boolean getCanResistor() {
        DeviceManager.getInstance().readInfo(ParameterType.canResistor);
        // A byte of 0 means the resistor is active, so 0 gives true and any other byte gives
        // false; setCanResistor writes the same encoding in reverse.
        return canResistor == 0;
    }

    public void setCanResistor(boolean activate) {
        canResistor = activate ? (byte)0x0 : (byte)0x1;
        DeviceManager.getInstance().writeInfo(ParameterType.canResistor);
    }

    public boolean getOutputFormat() {
        DeviceManager.getInstance().readInfo(ParameterType.OutputFormat);
        return outputFormat == 0x1;
    }

    public void setOutputFormat(boolean compact_format) {
        outputFormat = compact_format ? (byte)0x1 : 0x0;
        DeviceManager.getInstance().writeInfo(ParameterType.OutputFormat);
    }

    public int getCutFrequency() {
        DeviceManager.getInstance().readInfo(ParameterType.CutFrequency);
        return cutFrequency;
    }

    public void setCutFrequency(int cutfrequency) {

        // Out-of-range values throw before the field or the device is touched, so 14 or 251
        // changes nothing.
        if(cutfrequency < 15 || cutfrequency > 250)
            throw new IllegalArgumentException();
        this.cutFrequency = cutfrequency;
        DeviceManager.getInstance().writeInfo(ParameterType.CutFrequency);
    }

    @Override
    public void initChannels() {
        // The array is rebuilt on each call, dropping earlier containers; setChannels and
        // getMaximum rely on indexes 0-2 being accelerometers and 3-5 being gyrometers.
        channelsValue = new ChannelContainer[CHANNELS_TOTAL];
        channelsValue[0] = new ChannelContainer("ACC X", 0, this);
        channelsValue[1] = new ChannelContainer("ACC Y", 1, this);
        channelsValue[2] = new ChannelContainer("ACC Z", 2,this);
        channelsValue[3] = new ChannelContainer("GYR X", 3, this);
        channelsValue[4] = new ChannelContainer("GYR Y", 4, this);
        channelsValue[5] = new ChannelContainer("GYR Z", 5, this);
    }

    @Override
    public SensorManager.SensorType getSensorType() {
        return SensorManager.SensorType.IB6CAN;
    }

    @Override
    public void setChannels(long frameRecept, byte[] data) {
        if(channelsValue == null) initChannels();

        if(frameRecept == getTxFrameId()){ // Filtre 1
            // Each reading is a signed big-endian 16-bit value: the high byte keeps its sign and
            // the low byte is masked, so 0xFF 0x38 gives -256 + 56 = -200. Bytes 5 to 10 are read,
            // so data needs at least 11 bytes.
            double value = (data[5] << 8) + (data[6] & 0xFF);
            channelsValue[0].addValue(value, computeValue(value, 0, null, null));
            value = (data[7] << 8) + (data[8] & 0xFF);
            channelsValue[1].addValue(value, computeValue(value, 1, null, null));
            value = (data[9] << 8) + (data[10] & 0xFF);
            channelsValue[2].addValue(value, computeValue(value, 2, null, null));
        }
        // This is a separate if rather than an else, so both IDs are compared for every frame;
        // getTx2FrameId may query the device while its ID is still 0.
        if(frameRecept == getTx2FrameId()){ // Filtre 2
            double value = (data[5] << 8) + (data[6] & 0xFF);
            channelsValue[3].addValue(value, computeValue(value, 3, null, null));
            value = (data[7] << 8) + (data[8] & 0xFF);
            channelsValue[4].addValue(value, computeValue(value, 4, null, null));
            value = (data[9] << 8) + (data[10] & 0xFF);
            channelsValue[5].addValue(value, computeValue(value, 5, null, null));
        }
        onFireDataChanged();
    }

    @Override
    public Double getMaximum(int channel) {
        // Indexes below 3 are the accelerometers with a range of ±350; the gyrometers get ±2000,
        // both in the raw units that getStringUnit reports.
        if(channel <3) return 350D;  //35g
        return 2000D; //20 rad/s
    }

    @Override
    public Double getMinimum(int channel) {
        if(channel <3) return -350D;  //35g
        return -2000D; //20 rad/s
    }

    @Override
    public Double getOffset(int channel) {
        return 00D;
    }

    @Override
    public Double getGain(int channel) {
        return 1D;
    }

    @Override
    public String getStringUnit(int channel) {
        return "raw";
    }
}
