/*
 * Models a 24-channel sensor read over CAN: eight temperatures, eight battery voltages and eight
 * internal temperatures. Besides the inherited base ids it keeps seventeen transmit frame ids (Tx2
 * to Tx18) and an RF emission power byte, each tied to one-byte parameter numbers. setValue and
 * getValueFromParamNumber move these fields one byte at a time, while the getters and setters ask
 * DeviceManager to read or write the matching parameter. setChannels compares an incoming frame id
 * with the cached ids to decide which channels it fills. sensorSlaveId selects the filter ids
 * returned by getFilterIdWithIndex and the rows that updateRowVisibility shows.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager;
import com.dornelio.tast.utils.Value;

/**
 * The base Tx and Rx ids, BAUDRATE, FREQUENCY and channelsValue are used here but come from
 * SensorBase; this class adds the numbered Tx frames and the per-band channel tables.
 */
public class WM extends SensorBase {

	/**
	 * Parameter numbers used as switch labels in getValueFromParamNumber and setValue; each MSB
	 * number is one below its LSB partner. A number equal to one of SensorBase's would be caught
	 * here instead of reaching the default branch.
	 */
	protected static final byte RF_EMISSION_POWER = 40;
	protected static final byte TX10_ID_LSB = 29;
	protected static final byte TX10_ID_MSB = 28;
	protected static final byte TX11_ID_LSB = 15;
	protected static final byte TX11_ID_MSB = 14;
	protected static final byte TX12_ID_LSB = 31;
	protected static final byte TX12_ID_MSB = 30;
	protected static final byte TX13_ID_LSB = 17;
	protected static final byte TX13_ID_MSB = 16;
	protected static final byte TX14_ID_LSB = 33;
	protected static final byte TX14_ID_MSB = 32;
	protected static final byte TX15_ID_LSB = 19;
	protected static final byte TX15_ID_MSB = 18;
	protected static final byte TX16_ID_LSB = 35;
	protected static final byte TX16_ID_MSB = 34;
	protected static final byte TX17_ID_LSB = 37;
	protected static final byte TX17_ID_MSB = 36;
	protected static final byte TX18_ID_LSB = 39;
	protected static final byte TX18_ID_MSB = 38;
	protected static final byte TX2_ID_LSB = 21;
	protected static final byte TX2_ID_MSB = 20;
	protected static final byte TX3_ID_LSB = 7;
	protected static final byte TX3_ID_MSB = 6;
	protected static final byte TX4_ID_LSB = 23;
	protected static final byte TX4_ID_MSB = 22;
	protected static final byte TX5_ID_LSB = 9;
	protected static final byte TX5_ID_MSB = 8;
	protected static final byte TX6_ID_LSB = 25;
	protected static final byte TX6_ID_MSB = 24;
	protected static final byte TX7_ID_LSB = 11;
	protected static final byte TX7_ID_MSB = 10;
	protected static final byte TX8_ID_LSB = 27;
	protected static final byte TX8_ID_MSB = 26;
	protected static final byte TX9_ID_LSB = 13;
	protected static final byte TX9_ID_MSB = 12;
	/**
	 * Cached device settings; a value of 0 means not yet loaded and makes its getter request a
	 * read. Frame ids hold 16 bits, because setValue stores them through a char cast.
	 */
	protected byte rfEmissionPower;
	protected long tx10FrameId;
	protected long tx11FrameId;
	protected long tx12FrameId;
	protected long tx13FrameId;
	protected long tx14FrameId;
	protected long tx15FrameId;
	protected long tx16FrameId;
	protected long tx17FrameId;
	protected long tx18FrameId;
	protected long tx2FrameId;
	protected long tx3FrameId;
	protected long tx4FrameId;
	protected long tx5FrameId;
	protected long tx6FrameId;
	protected long tx7FrameId;
	protected long tx8FrameId;
	protected long tx9FrameId;
	/**
	 * Three bands of eight: 0-7 temperatures, 8-15 battery voltages, 16-23 internal temperatures;
	 * the gain, range, offset and unit methods split on the same boundaries, 8 and 16.
	 */
	protected final int CHANNELS_TOTAL = 24;
	/**
	 * Values 0 to 6 have their own cases in getFilterIdWithIndex and updateRowVisibility; any
	 * other value, negative included, falls to the default branch (Tx15/Tx16 and rows 15 and 23).
	 */
	int sensorSlaveId = 1;

	/**
	 * Gives the parameter numbers for a type, high byte first for two-byte frame ids. A type with
	 * no branch here returns null, so a caller gets no bytes to transfer for it.
	 */
	@Override
	public byte[] IdFromParameterType(ParameterType parameterName) {
		byte[] res;
		if (parameterName == ParameterType.Baudrate)
			res = new byte[] { BAUDRATE };
		else if (parameterName == ParameterType.EmissionFrequency)
			res = new byte[] { FREQUENCY };
		else if (parameterName == ParameterType.RxFrame)
			res = new byte[] { RX_ID_MSB, RX_ID_LSB };
		else if (parameterName == ParameterType.TxFrame)
			res = new byte[] { TX_ID_MSB, TX_ID_LSB };
		else if (parameterName == ParameterType.Tx2Frame)
			res = new byte[] { TX2_ID_MSB, TX2_ID_LSB };
		else if (parameterName == ParameterType.Tx3Frame)
			res = new byte[] { TX3_ID_MSB, TX3_ID_LSB };
		else if (parameterName == ParameterType.Tx4Frame)
			res = new byte[] { TX4_ID_MSB, TX4_ID_LSB };
		else if (parameterName == ParameterType.Tx5Frame)
			res = new byte[] { TX5_ID_MSB, TX5_ID_LSB };
		else if (parameterName == ParameterType.Tx6Frame)
			res = new byte[] { TX6_ID_MSB, TX6_ID_LSB };
		else if (parameterName == ParameterType.Tx7Frame)
			res = new byte[] { TX7_ID_MSB, TX7_ID_LSB };
		else if (parameterName == ParameterType.Tx8Frame)
			res = new byte[] { TX8_ID_MSB, TX8_ID_LSB };
		else if (parameterName == ParameterType.Tx9Frame)
			res = new byte[] { TX9_ID_MSB, TX9_ID_LSB };
		else if (parameterName == ParameterType.Tx10Frame)
			res = new byte[] { TX10_ID_MSB, TX10_ID_LSB };
		else if (parameterName == ParameterType.Tx11Frame)
			res = new byte[] { TX11_ID_MSB, TX11_ID_LSB };
		else if (parameterName == ParameterType.Tx12Frame)
			res = new byte[] { TX12_ID_MSB, TX12_ID_LSB };
		else if (parameterName == ParameterType.Tx13Frame)
			res = new byte[] { TX13_ID_MSB, TX13_ID_LSB };
		else if (parameterName == ParameterType.Tx14Frame)
			res = new byte[] { TX14_ID_MSB, TX14_ID_LSB };
		else if (parameterName == ParameterType.Tx15Frame)
			res = new byte[] { TX15_ID_MSB, TX15_ID_LSB };
		else if (parameterName == ParameterType.Tx16Frame)
			res = new byte[] { TX16_ID_MSB, TX16_ID_LSB };
		else if (parameterName == ParameterType.Tx17Frame)
			res = new byte[] { TX17_ID_MSB, TX17_ID_LSB };
		else if (parameterName == ParameterType.Tx18Frame)
			res = new byte[] { TX18_ID_MSB, TX18_ID_LSB };
		else if (parameterName == ParameterType.rfEmissionPower)
			res = new byte[] { RF_EMISSION_POWER };
		else
			res = null;
		return res;
	}

	@Override
	protected Value[] createBaudratePossibleValue() {
		// The high nibble picks the frame format (0x0_ for CAN 2.0A, 0x1_ for 2.0B) and the low
		// nibble the rate, 0 to 3 going from 1 Mbps down to 125 kbps; the byte is the code and the
		// string its label.
		Value valueCAN2_0A1Mbps = new Value((byte) 0x0, "CAN2.0A 1Mbps");
		Value valueCAN2_0A500kbps = new Value((byte) 1, "CAN2.0A 500kbps");
		Value valueCAN2_0A250kbps = new Value((byte) 2, "CAN2.0A 250kbps");
		Value valueCAN2_0A125kbps = new Value((byte) 3, "CAN2.0A 125kbps");
		Value valueCAN2_0B1Mbps = new Value((byte) 0x10, "CAN2.0B 1Mbps");
		Value valueCAN2_0B500kbps = new Value((byte) 0x11, "CAN2.0B 500kbps");
		Value valueCAN2_0B250kbps = new Value((byte) 0x12, "CAN2.0B 250kbps");
		Value valueCAN2_0B125kbps = new Value((byte) 0x13, "CAN2.0B 125kbps");
		return new Value[] { valueCAN2_0A1Mbps, valueCAN2_0A500kbps,
				valueCAN2_0A250kbps, valueCAN2_0A125kbps, valueCAN2_0B1Mbps,
				valueCAN2_0B500kbps, valueCAN2_0B250kbps, valueCAN2_0B125kbps };
	}

	@Override
	protected Value[] createFrequencyPossibleValue() {
		// The array order differs from the codes: the trigger mode comes first although its code,
		// 4, is the highest.
		Value valueRxTriggerFrame = new Value((byte) 4, "Rx trigger frame");
		Value value1Hz = new Value((byte) 0x3, "1Hz");
		Value value10Hz = new Value((byte) 0x2, "10Hz");
		return new Value[] { valueRxTriggerFrame, value1Hz, value10Hz };
	}

	/**
	 * Index 1 returns the odd id for the current slave (slave 0 the base Tx id, slave 1 Tx3, up to
	 * Tx15) and index 2 its even partner (Tx2 up to Tx16). Indices 3 and 4 return Tx17 and Tx18
	 * whatever the slave, and any other index returns -1. Example: sensorSlaveId 2 with index 2
	 * returns getTx6FrameId(). Each getter may trigger a device read while its cached id is 0.
	 */
	@Override
	public long getFilterIdWithIndex(int index) {
		long res = -1;
		if (index == 1) {
			switch (sensorSlaveId) {
			case 0:
				res = this.getTxFrameId();
				break;
			case 1:
				res = this.getTx3FrameId();
				break;
			case 2:
				res = this.getTx5FrameId();
				break;
			case 3:
				res = this.getTx7FrameId();
				break;
			case 4:
				res = this.getTx9FrameId();
				break;
			case 5:
				res = this.getTx11FrameId();
				break;
			case 6:
				res = this.getTx13FrameId();
				break;
			default:
				res = this.getTx15FrameId();
				break;
			}
		} else if (index == 2) {
			switch (sensorSlaveId) {
			case 0:
				res = this.getTx2FrameId();
				break;
			case 1:
				res = this.getTx4FrameId();
				break;
			case 2:
				res = this.getTx6FrameId();
				break;
			case 3:
				res = this.getTx8FrameId();
				break;
			case 4:
				res = this.getTx10FrameId();
				break;
			case 5:
				res = this.getTx12FrameId();
				break;
			case 6:
				res = this.getTx14FrameId();
				break;
			default:
				res = this.getTx16FrameId();
				break;
			}
		} else {
			if (index == 3) {
				res = this.getTx17FrameId();
			} else if (index == 4) {
				res = this.getTx18FrameId();
			} else {
				res = -1;
			}
		}
		return res;
	}

	/**
	 * The gain follows the channel band: 0.1 for temperatures, 0.01 for voltages and 0.5 for
	 * internal temperatures. Indices are not range-checked, so a negative index gets the first
	 * band's value and anything from 16 up gets the last.
	 */
	@Override
	public Double getGain(int nbChannel) {
		Double res;
		if(nbChannel<8){
			res = 0.1;
		}else if(nbChannel<16){
			res = 0.01;
		}else{
			res = 0.5;
		}
		return res;
	}

	/**
	 * Bounds are -40 to 200 for both temperature bands and 0 to 5 for voltages; keep them in step
	 * with getMinimum and getStringUnit.
	 */
	@Override
	public Double getMaximum(int nbChannel) {
		Double res;
		if(nbChannel<8){
			res = 200.0;
		}else if(nbChannel<16){
			res = 5.0;
		}else{
			res = 200.0;
		}
		return res;
	}

	@Override
	public Double getMinimum(int nbChannel) {
		Double res;
		if(nbChannel<8){
			res = -40.0;
		}else if(nbChannel<16){
			res = 0.0;
		}else{
			res = -40.0;
		}
		return res;		
	}

	/**
	 * Only the voltage band has a nonzero offset, 2.5.
	 */
	@Override
	public Double getOffset(int nbChannel) {
		Double res;
		if(nbChannel<8){
			res = 0.0;
		}else if(nbChannel<16){
			res = 2.5;
		}else{
			res = 0.0;
		}
		return res;
	}

	/**
	 * While the cached power is 0, each call sends a read request and then returns the field as it
	 * stands. It still reads 0 unless the request has already updated it.
	 */
	public byte getRfEmissionPower() {
		if (rfEmissionPower == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.rfEmissionPower);
		}
		return rfEmissionPower;
	}

	public int getSensorSlaveId() {
		return this.sensorSlaveId;
	}

	@Override
	public SensorManager.SensorType getSensorType() {
		return SensorManager.SensorType.WM;
	}

	/**
	 * Labels follow the same bands as getGain: °C, V, °C.
	 */
	@Override
	public String getStringUnit(int nbChannels) {
		String res;
		if(nbChannels<8){
			res = "°C";
		}else if(nbChannels<16){
			res = "V";
		}else{
			res = "°C";
		}
		return res;
	}

	/**
	 * Every Tx getter follows this pattern: a cached 0 triggers a read request for that frame
	 * before the field is returned. An id that really is 0 can't be told apart from one not yet
	 * loaded, so it is requested again on every call.
	 */
	public long getTx10FrameId() {
		if (tx10FrameId == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.Tx10Frame);
		}
		return tx10FrameId;
	}

	public long getTx11FrameId() {
		if (tx11FrameId == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.Tx11Frame);
		}
		return tx11FrameId;
	}

	public long getTx12FrameId() {
		if (tx12FrameId == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.Tx12Frame);
		}
		return tx12FrameId;
	}

	public long getTx13FrameId() {
		if (tx13FrameId == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.Tx13Frame);
		}
		return tx13FrameId;
	}

	public long getTx14FrameId() {
		if (tx14FrameId == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.Tx14Frame);
		}
		return tx14FrameId;
	}

	public long getTx15FrameId() {
		if (tx15FrameId == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.Tx15Frame);
		}
		return tx15FrameId;
	}

	public long getTx16FrameId() {
		if (tx16FrameId == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.Tx16Frame);
		}
		return tx16FrameId;
	}

	public long getTx17FrameId() {
		if (tx17FrameId == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.Tx17Frame);
		}
		return tx17FrameId;
	}

	public long getTx18FrameId() {
		if (tx18FrameId == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.Tx18Frame);
		}
		return tx18FrameId;
	}

	public long getTx2FrameId() {
		if (tx2FrameId == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.Tx2Frame);
		}
		return tx2FrameId;
	}

	public long getTx3FrameId() {
		if (tx3FrameId == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.Tx3Frame);
		}
		return tx3FrameId;
	}

	public long getTx4FrameId() {
		if (tx4FrameId == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.Tx4Frame);
		}
		return tx4FrameId;
	}

	public long getTx5FrameId() {
		if (tx5FrameId == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.Tx5Frame);
		}
		return tx5FrameId;
	}

	public long getTx6FrameId() {
		if (tx6FrameId == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.Tx6Frame);
		}
		return tx6FrameId;
	}

	public long getTx7FrameId() {
		if (tx7FrameId == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.Tx7Frame);
		}
		return tx7FrameId;
	}

	public long getTx8FrameId() {
		if (tx8FrameId == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.Tx8Frame);
		}
		return tx8FrameId;
	}

	public long getTx9FrameId() {
		if (tx9FrameId == 0) {
			DeviceManager.getInstance().readInfo(ParameterType.Tx9Frame);
		}
		return tx9FrameId;
	}

	/**
	 * The unit is fixed, so setUnit's flag has no effect on what this returns.
	 */
	@Override
	public unitType getUnit() {
		return unitType.RawData;
	}

	/**
	 * Returns one byte of a cached 16-bit id: MSB numbers give bits 8-15 and LSB numbers bits 0-7.
	 * For tx3FrameId 0x1A2B, number 6 gives 0x1A and number 7 gives 0x2B. Numbers not listed, such
	 * as baudrate or the base Rx/Tx ids, go to SensorBase.
	 */
	@Override
	public byte getValueFromParamNumber(byte paramNumber) {
		byte res;
		switch (paramNumber) {
		case TX3_ID_MSB:
			res = (byte) (tx3FrameId >> 8);
			break;
		case TX3_ID_LSB:
			res = (byte) tx3FrameId;
			break;
		case TX5_ID_MSB:
			res = (byte) (tx5FrameId >> 8);
			break;
		case TX5_ID_LSB:
			res = (byte) tx5FrameId;
			break;
		case TX7_ID_MSB:
			res = (byte) (tx7FrameId >> 8);
			break;
		case TX7_ID_LSB:
			res = (byte) tx7FrameId;
			break;
		case TX9_ID_MSB:
			res = (byte) (tx9FrameId >> 8);
			break;
		case TX9_ID_LSB:
			res = (byte) tx9FrameId;
			break;
		case TX11_ID_MSB:
			res = (byte) (tx11FrameId >> 8);
			break;
		case TX11_ID_LSB:
			res = (byte) tx11FrameId;
			break;
		case TX13_ID_MSB:
			res = (byte) (tx13FrameId >> 8);
			break;
		case TX13_ID_LSB:
			res = (byte) tx13FrameId;
			break;
		case TX15_ID_MSB:
			res = (byte) (tx15FrameId >> 8);
			break;
		case TX15_ID_LSB:
			res = (byte) tx15FrameId;
			break;
		case TX2_ID_MSB:
			res = (byte) (tx2FrameId >> 8);
			break;
		case TX2_ID_LSB:
			res = (byte) tx2FrameId;
			break;
		case TX4_ID_MSB:
			res = (byte) (tx4FrameId >> 8);
			break;
		case TX4_ID_LSB:
			res = (byte) tx4FrameId;
			break;
		case TX6_ID_MSB:
			res = (byte) (tx6FrameId >> 8);
			break;
		case TX6_ID_LSB:
			res = (byte) tx6FrameId;
			break;
		case TX8_ID_MSB:
			res = (byte) (tx8FrameId >> 8);
			break;
		case TX8_ID_LSB:
			res = (byte) tx8FrameId;
			break;
		case TX10_ID_MSB:
			res = (byte) (tx10FrameId >> 8);
			break;
		case TX10_ID_LSB:
			res = (byte) tx10FrameId;
			break;
		case TX12_ID_MSB:
			res = (byte) (tx12FrameId >> 8);
			break;
		case TX12_ID_LSB:
			res = (byte) tx12FrameId;
			break;
		case TX14_ID_MSB:
			res = (byte) (tx14FrameId >> 8);
			break;
		case TX14_ID_LSB:
			res = (byte) tx14FrameId;
			break;
		case TX16_ID_MSB:
			res = (byte) (tx16FrameId >> 8);
			break;
		case TX16_ID_LSB:
			res = (byte) tx16FrameId;
			break;
		case TX17_ID_MSB:
			res = (byte) (tx17FrameId >> 8);
			break;
		case TX17_ID_LSB:
			res = (byte) tx17FrameId;
			break;
		case TX18_ID_MSB:
			res = (byte) (tx18FrameId >> 8);
			break;
		case TX18_ID_LSB:
			res = (byte) tx18FrameId;
			break;
		case RF_EMISSION_POWER:
			res = rfEmissionPower;
			break;
		default:
			res = super.getValueFromParamNumber(paramNumber);
			break;
		}
		return res;
	}

	/**
	 * Replaces the whole array with new containers. Each container gets its own index, which is
	 * also the channel number passed to computeValue and to the band methods.
	 */
	@Override
	public void initChannels() {
		channelsValue = new ChannelContainer[CHANNELS_TOTAL];
		channelsValue[0] = new ChannelContainer("Temperature 1", 0, this);
		channelsValue[1] = new ChannelContainer("Temperature 2", 1, this);
		channelsValue[2] = new ChannelContainer("Temperature 3", 2, this);
		channelsValue[3] = new ChannelContainer("Temperature 4", 3, this);
		channelsValue[4] = new ChannelContainer("Temperature 5", 4, this);
		channelsValue[5] = new ChannelContainer("Temperature 6", 5, this);
		channelsValue[6] = new ChannelContainer("Temperature 7", 6, this);
		channelsValue[7] = new ChannelContainer("Temperature 8", 7, this);
		channelsValue[8] = new ChannelContainer("V battery 1", 8, this);
		channelsValue[9] = new ChannelContainer("V battery 2", 9, this);
		channelsValue[10] = new ChannelContainer("V battery 3", 10, this);
		channelsValue[11] = new ChannelContainer("V battery 4", 11, this);
		channelsValue[12] = new ChannelContainer("V battery 5", 12, this);
		channelsValue[13] = new ChannelContainer("V battery 6", 13, this);
		channelsValue[14] = new ChannelContainer("V battery 7", 14, this);
		channelsValue[15] = new ChannelContainer("V battery 8", 15, this);
		channelsValue[16] = new ChannelContainer("Internal Temp 1", 16, this);
		channelsValue[17] = new ChannelContainer("Internal Temp 2", 17, this);
		channelsValue[18] = new ChannelContainer("Internal Temp 3", 18, this);
		channelsValue[19] = new ChannelContainer("Internal Temp 4", 19, this);
		channelsValue[20] = new ChannelContainer("Internal Temp 5", 20, this);
		channelsValue[21] = new ChannelContainer("Internal Temp 6", 21, this);
		channelsValue[22] = new ChannelContainer("Internal Temp 7", 22, this);
		channelsValue[23] = new ChannelContainer("Internal Temp 8", 23, this);
	}

	@Override
	public void setChannels(long frameId, byte[] rawData) {
		// The channels are built on first use, so a frame can be handled even if initChannels has
		// not yet been called.
		if (channelsValue == null)
			initChannels();
		double val;
		// Odd ids from every slave carry temperatures 1-4 and even ids temperatures 5-8, so all
		// slaves write the same channels 0-7. Each getter here may request its id while it is 0.
		// If two cached ids are equal, one frame can fill more than one group.
		if (frameId == this.getTxFrameId()||frameId == this.getTx3FrameId()
				||frameId == this.getTx5FrameId()||frameId == this.getTx7FrameId()
				||frameId == this.getTx9FrameId()||frameId == this.getTx11FrameId()
				||frameId == this.getTx13FrameId()||frameId == this.getTx15FrameId()) {
			// Each reading is two bytes, high byte first, starting at rawData[5]. The high byte
			// keeps its sign, so the pair reads as a signed 16-bit value: 0xFF, 0x38 gives -256 +
			// 56 = -200. rawData must hold at least 13 bytes.
			val = (rawData[5] << 8) + (rawData[6] & 0xFF);
			channelsValue[0].addValue(val, computeValue(val, 0, null, null));
			val = (rawData[7] << 8) + (rawData[8] & 0xFF);
			channelsValue[1].addValue(val, computeValue(val, 1, null, null));
			val = (rawData[9] << 8) + (rawData[10] & 0xFF);
			channelsValue[2].addValue(val, computeValue(val, 2, null, null));
			val = (rawData[11] << 8) + (rawData[12] & 0xFF);
			channelsValue[3].addValue(val, computeValue(val, 3, null, null));

		}
		if (frameId == this.getTx2FrameId()||frameId == this.getTx4FrameId()
				||frameId == this.getTx6FrameId()||frameId == this.getTx8FrameId()
				||frameId == this.getTx10FrameId()||frameId == this.getTx12FrameId()
				||frameId == this.getTx14FrameId()||frameId == this.getTx16FrameId()) {
			// Same two-byte signed layout as above, filling channels 4-7.
			val = (rawData[5] << 8) + (rawData[6] & 0xFF);
			channelsValue[4].addValue(val, computeValue(val, 4, null, null));
			val = (rawData[7] << 8) + (rawData[8] & 0xFF);
			channelsValue[5].addValue(val, computeValue(val, 5, null, null));
			val = (rawData[9] << 8) + (rawData[10] & 0xFF);
			channelsValue[6].addValue(val, computeValue(val, 6, null, null));
			val = (rawData[11] << 8) + (rawData[12] & 0xFF);
			channelsValue[7].addValue(val, computeValue(val, 7, null, null));

		}
		// Tx17 carries eight unsigned one-byte readings, 0 to 255, at rawData[5] to rawData[12],
		// one for each voltage channel 8-15.
		if (frameId == this.getTx17FrameId()) {
			val = rawData[5] & 0xFF;
			channelsValue[8].addValue(val, computeValue(val, 8, null, null));
			val = rawData[6] & 0xFF;
			channelsValue[9].addValue(val, computeValue(val, 9, null, null));
			val = rawData[7] & 0xFF;
			channelsValue[10].addValue(val, computeValue(val, 10, null, null));
			val = rawData[8] & 0xFF;
			channelsValue[11].addValue(val, computeValue(val, 11, null, null));
			val = rawData[9] & 0xFF;
			channelsValue[12].addValue(val, computeValue(val, 12, null, null));
			val = rawData[10] & 0xFF;
			channelsValue[13].addValue(val, computeValue(val, 13, null, null));
			val = rawData[11] & 0xFF;
			channelsValue[14].addValue(val, computeValue(val, 14, null, null));
			val = rawData[12] & 0xFF;
			channelsValue[15].addValue(val, computeValue(val, 15, null, null));

		}
		// Tx18 fills internal temperature channels 16-23 in the same one-byte unsigned way.
		if (frameId == this.getTx18FrameId()) {
			val = rawData[5] & 0xFF;
			channelsValue[16].addValue(val, computeValue(val, 16, null, null));
			val = rawData[6] & 0xFF;
			channelsValue[17].addValue(val, computeValue(val, 17, null, null));
			val = rawData[7] & 0xFF;
			channelsValue[18].addValue(val, computeValue(val, 18, null, null));
			val = rawData[8] & 0xFF;
			channelsValue[19].addValue(val, computeValue(val, 19, null, null));
			val = rawData[9] & 0xFF;
			channelsValue[20].addValue(val, computeValue(val, 20, null, null));
			val = rawData[10] & 0xFF;
			channelsValue[21].addValue(val, computeValue(val, 21, null, null));
			val = rawData[11] & 0xFF;
			channelsValue[22].addValue(val, computeValue(val, 22, null, null));
			val = rawData[12] & 0xFF;
			channelsValue[23].addValue(val, computeValue(val, 23, null, null));

		}
		// This runs for every frame passed in, including one whose id matches none of the cached
		// ids.
		onFireDataChanged();
	}

	public void setRfEmissionPower(byte rfEmissionPower) {
		// The accepted range is 0 to 13. The field is stored before writeInfo is called, so the
		// request is made with the new value already in place.
		if (rfEmissionPower < 0 || rfEmissionPower > 13) {
			throw new IllegalArgumentException();
		}
		this.rfEmissionPower = rfEmissionPower;
		DeviceManager.getInstance().writeInfo(ParameterType.rfEmissionPower);
	}

	public void setSensorSlaveId(int sensorSlaveId) {
		// updateRowVisibility indexes channelsValue directly, so the channels must exist before
		// the slave id is changed.
		this.sensorSlaveId = sensorSlaveId;
		updateRowVisibility();
	}

	public void setTx10FrameId(long tx10FrameId) {
		// bornageID runs before anything is stored; if it throws, neither the field nor the device
		// is changed. Every Tx setter below keeps this order.
		bornageID(tx10FrameId);
		this.tx10FrameId = tx10FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx10Frame);
	}

	public void setTx11FrameId(long tx11FrameId) {
		bornageID(tx11FrameId);
		this.tx11FrameId = tx11FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx11Frame);
	}

	public void setTx12FrameId(long tx12FrameId) {
		bornageID(tx12FrameId);
		this.tx12FrameId = tx12FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx12Frame);
	}

	public void setTx13FrameId(long tx13FrameId) {
		bornageID(tx13FrameId);
		this.tx13FrameId = tx13FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx13Frame);
	}

	public void setTx14FrameId(long tx14FrameId) {
		bornageID(tx14FrameId);
		this.tx14FrameId = tx14FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx14Frame);
	}

	public void setTx15FrameId(long tx15FrameId) {
		bornageID(tx15FrameId);
		this.tx15FrameId = tx15FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx15Frame);
	}

	public void setTx16FrameId(long tx16FrameId) {
		bornageID(tx16FrameId);
		this.tx16FrameId = tx16FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx16Frame);
	}

	public void setTx17FrameId(long tx17FrameId) {
		bornageID(tx17FrameId);
		this.tx17FrameId = tx17FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx17Frame);
	}

	public void setTx18FrameId(long tx18FrameId) {
		bornageID(tx18FrameId);
		this.tx18FrameId = tx18FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx18Frame);
	}

	public void setTx2FrameId(long tx2FrameId) {
		bornageID(tx2FrameId);
		this.tx2FrameId = tx2FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx2Frame);
	}

	public void setTx3FrameId(long tx3FrameId) {
		bornageID(tx3FrameId);
		this.tx3FrameId = tx3FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx3Frame);
	}

	public void setTx4FrameId(long tx4FrameId) {
		bornageID(tx4FrameId);
		this.tx4FrameId = tx4FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx4Frame);
	}

	public void setTx5FrameId(long tx5FrameId) {
		bornageID(tx5FrameId);
		this.tx5FrameId = tx5FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx5Frame);
	}

	public void setTx6FrameId(long tx6FrameId) {
		bornageID(tx6FrameId);
		this.tx6FrameId = tx6FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx6Frame);
	}

	public void setTx7FrameId(long tx7FrameId) {
		bornageID(tx7FrameId);
		this.tx7FrameId = tx7FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx7Frame);
	}

	public void setTx8FrameId(long tx8FrameId) {
		bornageID(tx8FrameId);
		this.tx8FrameId = tx8FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx8Frame);
	}

	public void setTx9FrameId(long tx9FrameId) {
		bornageID(tx9FrameId);
		this.tx9FrameId = tx9FrameId;
		DeviceManager.getInstance().writeInfo(ParameterType.Tx9Frame);
	}

	@Override
	public void setUnit(boolean c) {
	}

	/**
	 * Rebuilds a 16-bit id from the incoming byte and the other half of the current id, which is
	 * kept. The two halves arrive in separate calls, in either order.
	 */
	@Override
	public void setValue(byte paramNumber, byte value) {
		byte keptByte;
		switch (paramNumber) {
		case TX3_ID_MSB:
			keptByte = (byte) tx3FrameId;
			// The char cast keeps the low 16 bits, which drops the sign extension from value << 8:
			// value 0x81 with kept byte 0x23 gives 0xFFFF8123 as an int, stored as 0x8123 (33059).
			tx3FrameId = (char) ((value << 8) + (keptByte & 0xFF));
			break;
		case TX3_ID_LSB:
			// For an LSB update the kept byte is the current high byte; its own sign extension
			// after << 8 is cut away by the same char cast.
			keptByte = (byte) (tx3FrameId >> 8);
			tx3FrameId = (char) ((keptByte << 8) + (value & 0xFF));
			break;
		case TX5_ID_MSB:
			keptByte = (byte) tx5FrameId;
			tx5FrameId = (char) ((value << 8) + (keptByte & 0xFF));
			break;
		case TX5_ID_LSB:
			keptByte = (byte) (tx5FrameId >> 8);
			tx5FrameId = (char) ((keptByte << 8) + (value & 0xFF));
			break;
		case TX7_ID_MSB:
			keptByte = (byte) tx7FrameId;
			tx7FrameId = (char) ((value << 8) + (keptByte & 0xFF));
			break;
		case TX7_ID_LSB:
			keptByte = (byte) (tx7FrameId >> 8);
			tx7FrameId = (char) ((keptByte << 8) + (value & 0xFF));
			break;
		case TX9_ID_MSB:
			keptByte = (byte) tx9FrameId;
			tx9FrameId = (char) ((value << 8) + (keptByte & 0xFF));
			break;
		case TX9_ID_LSB:
			keptByte = (byte) (tx9FrameId >> 8);
			tx9FrameId = (char) ((keptByte << 8) + (value & 0xFF));
			break;
		case TX11_ID_MSB:
			keptByte = (byte) tx11FrameId;
			tx11FrameId = (char) ((value << 8) + (keptByte & 0xFF));
			break;
		case TX11_ID_LSB:
			keptByte = (byte) (tx11FrameId >> 8);
			tx11FrameId = (char) ((keptByte << 8) + (value & 0xFF));
			break;
		case TX13_ID_MSB:
			keptByte = (byte) tx13FrameId;
			tx13FrameId = (char) ((value << 8) + (keptByte & 0xFF));
			break;
		case TX13_ID_LSB:
			keptByte = (byte) (tx13FrameId >> 8);
			tx13FrameId = (char) ((keptByte << 8) + (value & 0xFF));
			break;
		case TX15_ID_MSB:
			keptByte = (byte) tx15FrameId;
			tx15FrameId = (char) ((value << 8) + (keptByte & 0xFF));
			break;
		case TX15_ID_LSB:
			keptByte = (byte) (tx15FrameId >> 8);
			tx15FrameId = (char) ((keptByte << 8) + (value & 0xFF));
			break;
		case TX2_ID_MSB:
			keptByte = (byte) tx2FrameId;
			tx2FrameId = (char) ((value << 8) + (keptByte & 0xFF));
			break;
		case TX2_ID_LSB:
			keptByte = (byte) (tx2FrameId >> 8);
			tx2FrameId = (char) ((keptByte << 8) + (value & 0xFF));
			break;
		case TX4_ID_MSB:
			keptByte = (byte) tx4FrameId;
			tx4FrameId = (char) ((value << 8) + (keptByte & 0xFF));
			break;
		case TX4_ID_LSB:
			keptByte = (byte) (tx4FrameId >> 8);
			tx4FrameId = (char) ((keptByte << 8) + (value & 0xFF));
			break;
		case TX6_ID_MSB:
			keptByte = (byte) tx6FrameId;
			tx6FrameId = (char) ((value << 8) + (keptByte & 0xFF));
			break;
		case TX6_ID_LSB:
			keptByte = (byte) (tx6FrameId >> 8);
			tx6FrameId = (char) ((keptByte << 8) + (value & 0xFF));
			break;
		case TX8_ID_MSB:
			keptByte = (byte) tx8FrameId;
			tx8FrameId = (char) ((value << 8) + (keptByte & 0xFF));
			break;
		case TX8_ID_LSB:
			keptByte = (byte) (tx8FrameId >> 8);
			tx8FrameId = (char) ((keptByte << 8) + (value & 0xFF));
			break;
		case TX10_ID_MSB:
			keptByte = (byte) tx10FrameId;
			tx10FrameId = (char) ((value << 8) + (keptByte & 0xFF));
			break;
		case TX10_ID_LSB:
			keptByte = (byte) (tx10FrameId >> 8);
			tx10FrameId = (char) ((keptByte << 8) + (value & 0xFF));
			break;
		case TX12_ID_MSB:
			keptByte = (byte) tx12FrameId;
			tx12FrameId = (char) ((value << 8) + (keptByte & 0xFF));
			break;
		case TX12_ID_LSB:
			keptByte = (byte) (tx12FrameId >> 8);
			tx12FrameId = (char) ((keptByte << 8) + (value & 0xFF));
			break;
		case TX14_ID_MSB:
			keptByte = (byte) tx14FrameId;
			tx14FrameId = (char) ((value << 8) + (keptByte & 0xFF));
			break;
		case TX14_ID_LSB:
			keptByte = (byte) (tx14FrameId >> 8);
			tx14FrameId = (char) ((keptByte << 8) + (value & 0xFF));
			break;
		case TX16_ID_MSB:
			keptByte = (byte) tx16FrameId;
			tx16FrameId = (char) ((value << 8) + (keptByte & 0xFF));
			break;
		case TX16_ID_LSB:
			keptByte = (byte) (tx16FrameId >> 8);
			tx16FrameId = (char) ((keptByte << 8) + (value & 0xFF));
			break;
		case TX17_ID_MSB:
			keptByte = (byte) tx17FrameId;
			tx17FrameId = (char) ((value << 8) + (keptByte & 0xFF));
			break;
		case TX17_ID_LSB:
			keptByte = (byte) (tx17FrameId >> 8);
			tx17FrameId = (char) ((keptByte << 8) + (value & 0xFF));
			break;
		case TX18_ID_MSB:
			keptByte = (byte) tx18FrameId;
			tx18FrameId = (char) ((value << 8) + (keptByte & 0xFF));
			break;
		case TX18_ID_LSB:
			keptByte = (byte) (tx18FrameId >> 8);
			tx18FrameId = (char) ((keptByte << 8) + (value & 0xFF));
			break;
		// The power byte is stored as received, without the 0 to 13 check that setRfEmissionPower
		// applies.
		case RF_EMISSION_POWER:
			rfEmissionPower = value;
			break;
		default:
			break;
		}
		// This runs for every parameter number, including those handled above.
		super.setValue(paramNumber, value);
	}
	
	/**
	 * Hides every voltage and internal temperature row, then shows the pair that belongs to the
	 * current slave: slave n shows rows 8+n and 16+n, so slave 2 shows rows 10 and 18. Temperature
	 * rows 0-7 are never changed.
	 */
	public void updateRowVisibility(){
		// The loop starts at 8, so rows 0-7 keep whatever visibility they already had.
		for(int i=8;i<this.getChannels().length;i++){
			channelsValue[i].setVisible(false);
		}
		switch (sensorSlaveId) {
		case 0:
			channelsValue[8].setVisible(true);
			channelsValue[16].setVisible(true);
			break;
		case 1:
			channelsValue[9].setVisible(true);
			channelsValue[17].setVisible(true);
			break;
		case 2:
			channelsValue[10].setVisible(true);
			channelsValue[18].setVisible(true);
			break;
		case 3:
			channelsValue[11].setVisible(true);
			channelsValue[19].setVisible(true);
			break;
		case 4:
			channelsValue[12].setVisible(true);
			channelsValue[20].setVisible(true);
			break;
		case 5:
			channelsValue[13].setVisible(true);
			channelsValue[21].setVisible(true);
			break;
		case 6:
			channelsValue[14].setVisible(true);
			channelsValue[22].setVisible(true);
			break;
		default:
			channelsValue[15].setVisible(true);
			channelsValue[23].setVisible(true);
			break;
		}
	}
}
