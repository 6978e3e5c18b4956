/*
 * Holds the shared state of a CAN sensor: baudrate, emission frequency, Rx and Tx frame IDs,
 * channel containers and data listeners. It also turns incoming frames into scaled channel values.
 * Settings are exchanged with the device as single bytes keyed by parameter number: setValue
 * assembles fields from received bytes, getValueFromParamNumber splits them back, and
 * IdFromParameterType tells which numbers a ParameterType covers. Getters for unknown settings ask
 * DeviceManager to read them, and the baudrate, frequency and frame-ID setters store a value, then
 * ask DeviceManager to write it. Subclasses supply units, gain, channel layout and the allowed
 * baudrate and frequency values, and extend the parameter-number switches before delegating here.
 */
package com.dornelio.tast.sensor;

import android.util.Log;

import com.dornelio.tast.MainApplication;
import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager;
import com.dornelio.tast.lib.SettingsManager;
import com.dornelio.tast.utils.ChannelSettingsContainer;
import com.dornelio.tast.utils.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class SensorBase implements SensorSettingsInterface {

    /**
     * Notified after every frame passed to setChannels, whether or not it updated any channel.
     */
    public interface DataListener {
        void onDataChanged();
    }

    protected void onFireDataChanged() {
        // Listeners are called in the order they were added; adding or removing one from inside
        // onDataChanged makes the ArrayList iterator throw ConcurrentModificationException.
        for (DataListener listener : dataListenerList) {
            listener.onDataChanged();
        }
    }

    protected List<DataListener> dataListenerList = new ArrayList<>();

    /**
     * The list allows duplicates, so a listener added twice is called twice and each
     * removeDataListener call drops one copy.
     */
    public void addDataListener(DataListener listener) {
        Log.d("TastApplication", "add new listner");
        dataListenerList.add(listener);
    }

    public void removeDataListener(DataListener listener) {
        Log.d("TastApplication", "remove listner");
        dataListenerList.remove(listener);
    }

    public abstract SensorManager.SensorType getSensorType();

    public abstract unitType getUnit();

    public abstract void setUnit(boolean cel);

    public enum unitType {
        Celsius, Farenheit, mV, V, PSI, mBar, Rpm, Kmh, Mph,RawData
    }

    public enum requestType {
        SetupMode, Writing, Reading
    }

    public enum ParameterType {
        Unknown,
        Baudrate,
        EmissionFrequency,
        RxFrame,
        Rx2Frame,
        TxFrame,
        VitualValue,
        Tx2Frame,
        Tx3Frame,
        Tx4Frame,
        Tx5Frame,
        Tx6Frame,
        Tx7Frame,
        Tx8Frame,
        Tx9Frame,
        Tx10Frame,
        Tx11Frame,
        Tx12Frame,
        Tx13Frame,
        Tx14Frame,
        Tx15Frame,
        Tx16Frame,
        Tx17Frame,
        Tx18Frame,
        Unit,
        Degree,
        GainFactor,
        ResponseTime,
        DynamicCompensation,
        SpeedUnit,
        WheelCircumference,
        WheelTops,
        EngineTops,
        OutputFormat,
        CutFrequency,
        rfEmissionPower,
        AnalogChannel1,
        AnalogChannel2,
        AnalogChannel3,
        AnalogChannel4,
        AnalogChannel5,
        AnalogChannel6,
        AnalogChannel7,
        AnalogChannel8,
        canResistor,
        RFBand,
        tx18DispData
    }



    /**
     * Parameter numbers exchanged with the device; each frame ID takes two, MSB then LSB, and
     * subclasses add numbers from 6 upward.
     */
    protected static final byte BAUDRATE = 0x00;
    protected static final byte FREQUENCY = 0x01;
    protected static final byte RX_ID_MSB = 0x02;
    protected static final byte RX_ID_LSB = 0x03;
    protected static final byte TX_ID_MSB = 0x04;
    protected static final byte TX_ID_LSB = 0x05;

    /**
     * Byte positions in a received frame; 5 to 12 are the indices setChannels reads for four
     * 16-bit readings.
     */
    protected static final byte CANDATA_BYTE0 = 0x05;
    protected static final byte CANDATA_BYTE1 = 0x06;
    protected static final byte CANDATA_BYTE2 = 0x07;
    protected static final byte CANDATA_BYTE3 = 0x08;
    protected static final byte CANDATA_BYTE4 = 0x09;
    protected static final byte CANDATA_BYTE5 = 0x0A;
    protected static final byte CANDATA_BYTE6 = 0x0B;
    protected static final byte CANDATA_BYTE7 = 0x0C;

    /**
     * Shares number 8 with PDIFF4x's UNIT; each sensor type gives that number its own meaning.
     */
    protected static final byte DEGREE = 0x08;

    /**
     * Sizes the default channel array; subclasses may hide it with their own field.
     */
    protected final int CHANNELS_TOTAL = 4;

    protected byte deviceKey;
    protected int deviceSN;
    protected int deviceType;

    protected Value baudrate;          // 0
    protected Value emissionFrequency; // 1
    protected long rxFrameId;          // 2,3
    protected long txFrameId;          // 4,5

    /**
     * Set by setID29bits from the baudrate code and read by bornageID to choose the allowed frame
     * ID range.
     */
    protected boolean ID29bits;
    protected ChannelContainer[] channelsValue;
    protected Value[] baudratePossibleValue;
    protected Value[] frequencyPossibleValue;

    /**
     * Loads the channel's saved settings on every call; a saved gain wins over customGain, which
     * wins over getGain, and offsets follow the same order. The result is cut toward zero at three
     * decimals, not rounded: 1.2347 gives 1.234 and -1.2347 gives -1.234. channelsValue must
     * already hold the channel, which setChannels ensures.
     */
    protected Double computeValue(Double value, Integer channel, Double customGain, Double customOffset) {
        ChannelContainer chan = channelsValue[channel];
        String key = chan.getPreferenceKey();
        ChannelSettingsContainer channelSettings = SettingsManager.getInstance().loadChannelSettingsFromPreferences(MainApplication.getContext(),key,this,channel);
        if (channelSettings.gainUsed) {
            value *= channelSettings.gainValue;
        } else if (customGain != null) {
            value *= customGain;
        } else {
            value *= getGain(channel);
        }

        if (channelSettings.offsetUsed) {
            value += channelSettings.offsetValue;
        } else if (customOffset != null) {
            value += customOffset;
        } else {
            value += getOffset(channel);
        }


        // truncate to three decimals
        return (int) (1000.0 * value) / 1000.0;
    }

    public abstract byte[] IdFromParameterType(ParameterType pr);

    /**
     * Default for sensors without per-channel analog parameters: no parameter numbers.
     */
    public byte[] IdFromParameterType(ParameterType pr, AnalogChannel.ChannelParamterType chPrType) {
        return null;
    }

    protected abstract Value[] createBaudratePossibleValue();

    protected abstract Value[] createFrequencyPossibleValue();

    public Value getBaudrate() {
        // Asks the device when unknown, then refreshes ID29bits from the code, so the ID range
        // check follows the last baudrate fetched.
        if (baudrate == null) {
            DeviceManager.getInstance().readInfo(ParameterType.Baudrate);
        }
        setID29bits(baudrate.getValue());
        return baudrate;
    }

    public Value[] getBaudratePossibleValue() {
        // Built once on first use and cached; setValue resolves received codes against this array.
        if (baudratePossibleValue == null)
            baudratePossibleValue = createBaudratePossibleValue();
        return baudratePossibleValue;
    }

    /**
     * Synchronized so concurrent getChannels calls build the channel array only once.
     */
    public synchronized ChannelContainer[] getChannels() {

        if (channelsValue == null) {
            initChannels();
        }
        return channelsValue;
    }

    public int getChannelsCount() {
        return getChannels().length;
    }

    public int getDeviceId() {
        return deviceSN;
    }

    public String getDeviceIdString() {
        // Pads the serial number to eight digits, e.g. 1234 gives 00001234.
        return String.format(Locale.US, "%08d", deviceSN);
    }

    public int getDeviceKey() {
        // Reads the key byte as unsigned, so 0xC8 gives 200 rather than -56.
        return deviceKey & 0xFF;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public Value getEmissionFrequency() {
        if (emissionFrequency == null) {
            DeviceManager.getInstance().readInfo(ParameterType.EmissionFrequency);
        }

        return emissionFrequency;
    }

    public long getFilterIdWithIndex(int i) {
        // Index 1 selects the Tx frame ID, any other index gives -1 here, and PDIFF8x adds index
        // 2.
        switch (i) {
            case 1:
                return getTxFrameId();
            default:
                return -1;
        }
    }

    public Value[] getFrequencyPossibleValue() {
        if (frequencyPossibleValue == null)
            frequencyPossibleValue = createFrequencyPossibleValue();
        return frequencyPossibleValue;
    }

    public long getRxFrameId() {
        // Zero means not yet known and triggers a device read; the field is returned as it stands
        // afterwards, and the Tx getter below works the same way.
        if (rxFrameId== 0) {
            DeviceManager.getInstance().readInfo(ParameterType.RxFrame);
        }
        return rxFrameId;
    }

    public long getTxFrameId() {
        if (txFrameId== 0) {
            DeviceManager.getInstance().readInfo(ParameterType.TxFrame);
        }
        return txFrameId;
    }

    /**
     * Inverse of setValue: IDs are split into high and low byte, baudrate and frequency give their
     * Value code, and unknown numbers give 0.
     */
    public byte getValueFromParamNumber(byte valId) {
        switch (valId) {
            case BAUDRATE:
                return baudrate.getValue();
            case FREQUENCY:
                return emissionFrequency.getValue();

            case RX_ID_MSB:
                return (byte) (rxFrameId >> 8);
            case RX_ID_LSB:
                return ((byte) rxFrameId);
            case TX_ID_MSB:
                return (byte) (txFrameId >> 8);
            case TX_ID_LSB:
                return ((byte) txFrameId);
            default:
                return 0;
        }
    }

    public void initChannels() {
        // Builds four generic channels; sensor classes override this with their own names and
        // counts.
        channelsValue = new ChannelContainer[CHANNELS_TOTAL];
        channelsValue[0] = new ChannelContainer("Channel 1", 0, this);
        channelsValue[1] = new ChannelContainer("Channel 2", 1, this);
        channelsValue[2] = new ChannelContainer("Channel 3", 2, this);
        channelsValue[3] = new ChannelContainer("Channel 4", 3, this);
    }

    public void setBaudrate(Value v) {
        // Updates ID29bits before the write so later setRxFrameId and setTxFrameId calls check
        // against the new range.
        baudrate = v;
        setID29bits(baudrate.getValue());
        DeviceManager.getInstance().writeInfo(ParameterType.Baudrate);
    }

    /**
     * Bytes 5 to 12 hold up to four big-endian signed 16-bit readings, so rawData needs at least 13
     * bytes. Listeners are notified even when the frame is not the Tx frame.
     */
    public void setChannels(long device, byte[] rawData) {
        if (channelsValue == null)
            initChannels();
        double value;
        if (device == this.getTxFrameId()) {

            // The high byte keeps its sign and the low byte is masked, giving -32768 to 32767.
            // High 0xFF with low 0x38 gives -256 + 56 = -200. Only the channels the sensor has,
            // up to four, are filled.
            for (int i = 0; i < 4 && i < channelsValue.length; i++) {
                value = (rawData[5 + 2 * i] << 8) + (rawData[6 + 2 * i] & 0xFF);
                channelsValue[i].addValue(value, computeValue(value, i, null, null));
            }
        }
        onFireDataChanged();
    }

    public void setDeviceId(int sn) {
        deviceSN = sn;
    }

    public void setDeviceKey(byte key) {
        deviceKey = key;
    }

    public void setDeviceType(int type) {
        deviceType = type;
    }

    public void setEmissionFrequency(Value fr) {
        emissionFrequency = fr;
        DeviceManager.getInstance().writeInfo(ParameterType.EmissionFrequency);
    }

    /**
     * Codes above 3 select 29-bit IDs; since the byte is signed, negative codes leave it false.
     */
    protected void setID29bits(byte v) {
        if (v > 3)
            ID29bits = true;
        else
            ID29bits = false;
    }

    public void setRxFrameId(long ID) {
        bornageID(ID);
        rxFrameId = ID;
        DeviceManager.getInstance().writeInfo(ParameterType.RxFrame);
    }

    /**
     * Accepts 1 to 65535 when ID29bits is set and 1 to 2032 otherwise, throwing
     * IllegalArgumentException outside that range; callers run it before assigning, so a rejected
     * ID changes nothing.
     */
    protected void bornageID(long ID) {
        if (ID29bits) {
            if (ID < 1 || ID > 65535)
                throw new IllegalArgumentException();
        } else {
            if (ID < 1 || ID > 2032)
                throw new IllegalArgumentException();
        }
    }

    public void setTxFrameId(long ID) {
        bornageID(ID);
        txFrameId = ID;
        DeviceManager.getInstance().writeInfo(ParameterType.TxFrame);
    }

    /**
     * Baudrate and frequency codes are looked up among the possible values and ignored when
     * absent, and a baudrate set here leaves ID29bits alone until getBaudrate runs. Each ID half
     * is merged with the half already held and the char cast wraps the sum to 0..65535: MSB 0x81
     * is -127, -127 << 8 plus LSB 0x10 is -32496, which becomes 0x8110.
     */
    public void setValue(byte typeParam, byte value) {

        switch (typeParam) {
            case BAUDRATE:
                int indexBaudRate = Value.getIndexSpinner(getBaudratePossibleValue(), value);
                if (indexBaudRate != -1)
                    baudrate = baudratePossibleValue[indexBaudRate];
                break;
            case FREQUENCY:
                int indexFreq = Value.getIndexSpinner(getFrequencyPossibleValue(), value);
                if (indexFreq != -1)
                    emissionFrequency = frequencyPossibleValue[indexFreq];
                break;
            case RX_ID_MSB: {
                int LSB = (byte) rxFrameId & 0xFF;
                rxFrameId = (char) ((value << 8) + LSB);
                break;
            }
            case RX_ID_LSB: {
                // The high byte is not masked here; the char cast wraps a negative MSB back, so
                // 0x81 with LSB 0x10 still gives 0x8110.
                int MSB = (byte) (rxFrameId >> 8);
                rxFrameId = (char) ((MSB << 8) + (value & 0xFF));
                break;
            }
            case TX_ID_MSB: {
                byte LSB = (byte) txFrameId;
                txFrameId = (char) ((value << 8) + (LSB & 0xFF));
                break;
            }
            case TX_ID_LSB: {
                byte MSB = (byte) (txFrameId >> 8);
                txFrameId = (char) ((MSB << 8) + (value & 0xFF));
                break;
            }

        }
    }
}
