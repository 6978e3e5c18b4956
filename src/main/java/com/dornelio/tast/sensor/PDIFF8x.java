/*
 * Extends the four-channel pressure sensor to eight channels by adding a second transmit frame,
 * whose 16-bit ID is parameter numbers 6 and 7. A frame whose ID matches the Tx2 ID fills channels
 * 5 to 8 from the same byte positions the base class uses for channels 1 to 4. Every frame then
 * goes on to the inherited handling. The Tx2 ID is read lazily from the device, range-checked and
 * written on set, and assembled byte by byte in setValue.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager;

public class PDIFF8x extends PDIFF4x {


    @Override
    public SensorManager.SensorType getSensorType() {
        return SensorManager.SensorType.PDIFF8x;
    }

    /**
     * Hides PDIFF4x's value so the initChannels below builds eight containers.
     */
    protected final int CHANNELS_TOTAL = 8;


    protected static final byte TX2_ID_MSB = 6;
    protected static final byte TX2_ID_LSB = 7;

    protected long tx2FrameId;

    public PDIFF8x() {
        super();
    }


    @Override
    public long getFilterIdWithIndex(int i) {
        switch (i) {

            case 2:
                return getTx2FrameId();
            default:
                return super.getFilterIdWithIndex(i);
        }
    }

    @Override
    public byte[] IdFromParameterType(SensorBase.ParameterType pr) {
        return pr == ParameterType.Tx2Frame ? new byte[]{TX2_ID_MSB, TX2_ID_LSB} :
                super.IdFromParameterType(pr);
    }

    public long getTx2FrameId() {
        // Zero counts as unknown and triggers a device read; the field is returned as it stands
        // afterwards.
        if (tx2FrameId == 0) {
            DeviceManager.getInstance().readInfo(ParameterType.Tx2Frame);
        }
        return tx2FrameId;
    }

    @Override
    public byte getValueFromParamNumber(byte valId) {
        switch (valId) {
            case TX2_ID_MSB:
                // Splits the ID into high and low byte, e.g. 0x0123 gives 0x01 and 0x23.
                return (byte) (tx2FrameId >> 8);
            case TX2_ID_LSB:
                return ((byte) tx2FrameId);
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
        channelsValue[4] = new ChannelContainer("Pressure 5",4,  this);
        channelsValue[5] = new ChannelContainer("Pressure 6",5,  this);
        channelsValue[6] = new ChannelContainer("Pressure 7",6,  this);
        channelsValue[7] = new ChannelContainer("Pressure 8",7,  this);

    }


    @Override
    public void setChannels(long device, byte[] rawData) {
        // Channels must exist first because the Tx2 branch writes to indices 4 to 7.
        if (channelsValue == null)
            initChannels();
        double value;
        // Each reading is a signed big-endian 16-bit value; bytes 0x01 and 0xF4 give 500, which
        // the mbar gain of 0.1 turns into 50.0.
        if (device == getTx2FrameId()) {
            value = (rawData[5] << 8) + (rawData[6] & 0xFF);
            channelsValue[4].addValue(value, computeValue(value, 4, null, null));

            value = (rawData[7] << 8) + (rawData[8] & 0xFF);
            channelsValue[5].addValue(value, computeValue(value, 5, null, null));

            value = (rawData[9] << 8) + (rawData[10] & 0xFF);
            channelsValue[6].addValue(value, computeValue(value, 6, null, null));

            value = (rawData[11] << 8) + (rawData[12] & 0xFF);
            channelsValue[7].addValue(value, computeValue(value, 7, null, null));
        }

        // Runs for every frame: SensorBase fills channels 1 to 4 only when the ID matches the Tx
        // frame, and notifies listeners in every case.
        super.setChannels(device, rawData);
    }

    public void setTx2FrameId(long id) {
        // bornageID throws IllegalArgumentException before the field changes, so a rejected ID is
        // neither stored nor written.
        bornageID(id);
        tx2FrameId = id;
        DeviceManager.getInstance().writeInfo(ParameterType.Tx2Frame);
    }

    @Override
    public void setValue(byte typeParam, byte value) {
        switch (typeParam) {
            case TX2_ID_MSB:
                // The low byte is kept and the new high byte placed above it; the char cast keeps
                // the result in 0 to 65535, so a negative byte such as 0x81 still yields 0x81xx.
                int LSB = (byte) tx2FrameId & 0xFF;
                tx2FrameId = (char) ((value << 8) + LSB);
                break;
            case TX2_ID_LSB:
                int MSB = (byte) (tx2FrameId >> 8) & 0xFF;
                tx2FrameId = (char) ((MSB << 8) + (value & 0xFF));
                break;

        }
        super.setValue(typeParam, value);
    }







}
