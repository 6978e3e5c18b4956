/*
 * Models a CAN analog acquisition sensor with eight analog channels and a second receive frame id,
 * and maps each setting to one-byte parameter numbers. Each channel owns two consecutive numbers
 * in four banks (input type from 0x10, index from 0x20, offset from 0x30, gain from 0x40), so
 * channel i uses base + 2*i and base + 2*i + 1. The setters update the cached AnalogChannel and
 * then ask the DeviceManager singleton to write that parameter, while getChannel and getRx2FrameId
 * ask it to read. setValue decodes a parameter number and byte into the cached state, and
 * getValueFromParamNumber encodes cached state back into a byte for a number, both using the same
 * bank layout.
 */
package com.dornelio.tast.sensor;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager;
import com.dornelio.tast.utils.Value;

import java.util.ArrayList;
import java.util.List;

public class CANADGV2 extends SensorBase {
	
	/**
	 * Bank bases. Within a bank, the even number of a channel's pair is its high byte and the odd
	 * number its low byte; for example, channel 3 gain is 0x46 (high) and 0x47 (low).
	 */
	protected static final byte INPUT_TYPE = 0x10;
	protected static final byte INDEX = 0x20;
	protected static final byte OFFSET = 0x30;
	protected static final byte GAIN = 0x40;
	
	protected static final int CHANNEL_NUMBER = 8;
	/**
	 * Largest value setChannelIndex accepts for either index byte.
	 */
	protected static final byte INDEX_MAX = 0x0F;
	
	/**
	 * Parameter numbers of the two bytes of rx2FrameId.
	 */
	protected static final byte RX2_ID_MSB = 0x04;
	protected static final byte RX2_ID_LSB = 0x05;

	/**
	 * Second receive frame id. setValue keeps it within 0..0xFFFF, and getRx2FrameId treats 0 as
	 * not yet read.
	 */
	protected long rx2FrameId;
	
	/**
	 * One AnalogChannel per channel, with the list position equal to the channel index 0..7.
	 */
	protected List<AnalogChannel> channels ;
	
	/**
	 * Input type choices, built on first use by getInpuTypePossibleValue.
	 */
	protected Value inputTypePossibleValue[];
	
	/**
	 * Creates all eight channels and gives each the first input type choice (code 0x00), so every
	 * channel starts with a non-null input type.
	 */
	public CANADGV2(){
		channels = new ArrayList<AnalogChannel>();
		for(int i=0; i< CHANNEL_NUMBER; i++){
			channels.add(new AnalogChannel());
			channels.get(i).inputType = getInpuTypePossibleValue()[0];
		}		
		
	}

	/**
	 * Lists all seven parameter numbers of one channel in the order type, index high, index low,
	 * offset high, offset low, gain high, gain low; for index 2, toAdd is 4, giving 0x14, 0x24,
	 * 0x25, 0x34, 0x35, 0x44, 0x45.
	 */
	private byte[] getArrayFromChannelIndex(int index) {
		byte toAdd = (byte)(index*2);
		return new byte[]{(byte)(INPUT_TYPE + toAdd ),
		(byte)(INDEX + toAdd ),(byte)(INDEX + toAdd + 1),
		(byte)(OFFSET+toAdd),(byte)(OFFSET+toAdd+1),
		(byte)(GAIN+toAdd),(byte)(GAIN+toAdd+1)};
	}

	/**
	 * Picks the numbers for one setting of a channel: one byte for input type or either index
	 * byte, two for offset or gain, and all seven for any other channelType.
	 */
	private byte[] getChannelParamterId(int index , AnalogChannel.ChannelParamterType type) {
		byte toAdd = (byte)(index*2);
		
		return type == AnalogChannel.ChannelParamterType.inputType ? new byte[]{(byte)(INPUT_TYPE + toAdd )} :
		type == AnalogChannel.ChannelParamterType.msbIndex ? new byte[]{(byte)(INDEX + toAdd) }:
		type == AnalogChannel.ChannelParamterType.lsbIndex ? new byte[]{(byte)(INDEX + toAdd + 1)}:
		type == AnalogChannel.ChannelParamterType.offset ? new byte[]{(byte)(OFFSET+toAdd),(byte)(OFFSET+toAdd+1)}:
		type == AnalogChannel.ChannelParamterType.gain ? new byte[]{(byte)(GAIN+toAdd),(byte)(GAIN+toAdd+1)}:
		new byte[]{(byte)(INPUT_TYPE + toAdd ),
				(byte)(INDEX + toAdd ),(byte)(INDEX + toAdd + 1),
				(byte)(OFFSET+toAdd),(byte)(OFFSET+toAdd+1),
				(byte)(GAIN+toAdd),(byte)(GAIN+toAdd+1)};
		
		   
	}

	/**
	 * Maps 0..6 to AnalogChannel1..7; every other index, negative or above 7 included, maps to
	 * AnalogChannel8.
	 */
	private ParameterType getParameterTypeFromIndex(int index) {
		return index ==0?ParameterType.AnalogChannel1:
				index ==1?ParameterType.AnalogChannel2:
					index ==2?ParameterType.AnalogChannel3:
						index ==3?ParameterType.AnalogChannel4:
							index ==4?ParameterType.AnalogChannel5:
								index ==5?ParameterType.AnalogChannel6:
									index ==6?ParameterType.AnalogChannel7:ParameterType.AnalogChannel8;
	}
	
	/**
	 * Returns the parameter numbers behind a type, low byte first for both frame ids, or null for
	 * any type not listed here.
	 */
	@Override
	public byte[] IdFromParameterType(ParameterType type) {
		return type == ParameterType.Baudrate ? new byte[]{BAUDRATE} :  
			type == ParameterType.RxFrame ? new byte[]{RX_ID_LSB,RX_ID_MSB} :
			type == ParameterType.Rx2Frame ? new byte[]{RX2_ID_LSB,RX2_ID_MSB} :

			type == ParameterType.AnalogChannel1 ? getArrayFromChannelIndex(0) :
			type == ParameterType.AnalogChannel2 ? getArrayFromChannelIndex(1) :
			type == ParameterType.AnalogChannel3 ? getArrayFromChannelIndex(2) :
			type == ParameterType.AnalogChannel4 ? getArrayFromChannelIndex(3) :
			type == ParameterType.AnalogChannel5 ? getArrayFromChannelIndex(4) :
			type == ParameterType.AnalogChannel6 ? getArrayFromChannelIndex(5) :
			type == ParameterType.AnalogChannel7 ? getArrayFromChannelIndex(6) :
			type == ParameterType.AnalogChannel8 ? getArrayFromChannelIndex(7) : null;		
		
	}

	/**
	 * Narrows the result to one setting of a channel; any type other than AnalogChannel1..7 is
	 * treated as channel 8.
	 */
	@Override
	public byte[] IdFromParameterType(ParameterType type,AnalogChannel.ChannelParamterType channelType) {
		return type == ParameterType.AnalogChannel1 ? getChannelParamterId(0, channelType) :
			   type == ParameterType.AnalogChannel2 ? getChannelParamterId(1, channelType) :
			   type == ParameterType.AnalogChannel3 ? getChannelParamterId(2, channelType) :
			   type == ParameterType.AnalogChannel4 ? getChannelParamterId(3, channelType) :
			   type == ParameterType.AnalogChannel5 ? getChannelParamterId(4, channelType) :
			   type == ParameterType.AnalogChannel6 ? getChannelParamterId(5, channelType) :
			   type == ParameterType.AnalogChannel7 ? getChannelParamterId(6, channelType) :
			   getChannelParamterId(7, channelType);	
	}

	/**
	 * CAN 2.0A codes are 0x00..0x03 and CAN 2.0B codes are 0x10..0x13, with the low nibble
	 * stepping from 1Mbps down to 125kbps.
	 */
	@Override
	protected Value[] createBaudratePossibleValue() {
		Value can20A_1Mbps = new Value((byte) 0x00, "CAN2.0A 1Mbps");
		Value can20A_500kbps = new Value((byte) 0x01, "CAN2.0A 500kbps");
		Value can20A_250kbps = new Value((byte) 0x02, "CAN2.0A 250kbps");
		Value can20A_125kbps = new Value((byte) 0x03, "CAN2.0A 125kbps");
		
		Value can20B_1Mbps = new Value((byte) 0x10, "CAN2.0B 1Mbps");
		Value can20B_500kbps = new Value((byte) 0x11, "CAN2.0B 500kbps");
		Value can20B_250kbps = new Value((byte) 0x12, "CAN2.0B 250kbps");
		Value can20B_125kbps = new Value((byte) 0x13, "CAN2.0B 125kbps");

		return new Value[] { can20A_1Mbps, can20A_500kbps,can20A_250kbps, can20A_125kbps,
							 can20B_1Mbps, can20B_500kbps,can20B_250kbps, can20B_125kbps };
	}

	@Override
	protected Value[] createFrequencyPossibleValue() {
		return null;
	}
	
	/**
	 * Input type codes 0x00..0x03; setValue looks up incoming codes in this list.
	 */
	Value[] createInputTypePossibleValue(){
		Value v1 = new Value((byte)0x00,"unsigned char");
		Value v2 = new Value((byte)0x01,"signed char");
		Value v3 = new Value((byte)0x02,"unsigned int");
		Value v4 = new Value((byte)0x03,"signed int");
		
		
		return new Value[]{v1,v2,v3,v4};
		
	}
	

	/**
	 * Asks DeviceManager to read the channel's parameters, then returns the cached channel object;
	 * the index must be 0..7 for the list lookup.
	 */
	public AnalogChannel getChannel(int index){
		DeviceManager.getInstance().readInfo(getParameterTypeFromIndex(index));
		return channels.get(index); 
	}

	@Override
	public Double getGain(int index) {
		return null;
	}

	/**
	 * Builds the array once and returns the same instance on later calls.
	 */
	public Value[] getInpuTypePossibleValue() {
		if( this.inputTypePossibleValue== null)
			inputTypePossibleValue = createInputTypePossibleValue();
		
		return inputTypePossibleValue;
	}

	@Override
	public Double getMaximum(int index) {
		return null;
	}

	@Override
	public Double getMinimum(int index) {
		return null;
	}

	@Override
	public Double getOffset(int index) {
		return null;
	}


	/**
	 * A zero id is treated as unread and triggers a read request before the field is returned.
	 */
	public long getRx2FrameId() {
		if(rx2FrameId == 0x00)
			DeviceManager.getInstance().readInfo(ParameterType.Rx2Frame);
		return rx2FrameId;
	}

	@Override
	public SensorManager.SensorType getSensorType() {
		return SensorManager.SensorType.CANADGV2;
	}

	@Override
	public String getStringUnit(int index) {
		return "?";
	}

	@Override
	public unitType getUnit() {
		return SensorBase.unitType.RawData;
	}

	/**
	 * Finds the bank from the number range, the channel from the distance to the bank base divided
	 * by 2, and the byte half from parity. For example, 0x37 gives channel 3, odd, so the low byte
	 * of its offset. Numbers outside the rx2 pair and the four bank ranges are answered by
	 * SensorBase.
	 */
	@Override
	public byte getValueFromParamNumber(byte paramNumber) {
		byte value;
		if(paramNumber == RX2_ID_LSB)
			value = (byte)rx2FrameId;
		else if(paramNumber == RX2_ID_MSB)
			value = (byte)(rx2FrameId>>8); 
		else if (paramNumber >= this.INPUT_TYPE && paramNumber <= this.INPUT_TYPE + 2 *CHANNEL_NUMBER - 1){
			// Both numbers of a channel's input type pair, for example 0x16 and 0x17, return the
			// same type code.
			int index = (paramNumber - this.INPUT_TYPE)/2;

			value = channels.get(index).inputType.getValue();
		}
		else if(paramNumber >= this.INDEX && paramNumber <= this.INDEX + 2 * CHANNEL_NUMBER - 1){
			int index = (paramNumber - this.INDEX)/2;
			// Every bank base is even, so an even number is the first of its pair, which is the
			// high byte.
			boolean msb = paramNumber % 2 == 0; 
			value = msb ? channels.get(index).MsbIndex : channels.get(index).LsbIndex;			
		}
		else if(paramNumber >= this.OFFSET && paramNumber <= this.OFFSET + 2 * CHANNEL_NUMBER - 1 ){
			int index = (paramNumber - this.OFFSET)/2;
			boolean msb = paramNumber % 2 == 0;
			int current = channels.get(index).offset;
			// Offset and gain go out as two bytes: 0x1234 gives 0x12 for the even number and 0x34
			// for the odd one.
			value = msb ? (byte)(current >> 8) : (byte) current ;
		}
		else if(paramNumber >= this.GAIN && paramNumber <= this.GAIN + 2 * CHANNEL_NUMBER - 1 ){
			int index = (paramNumber - this.GAIN)/2;
			boolean msb = paramNumber % 2 == 0;
			int current = channels.get(index).gain;
			value = msb ? (byte)(current >> 8) : (byte) current ;
		}
		else
			value = super.getValueFromParamNumber(paramNumber);
		return value;
	}


	/**
	 * Stores the gain as a full int in the cache; getValueFromParamNumber later encodes only its
	 * low 16 bits.
	 */
	public void setChannelGain(int index, int value){
		channels.get(index).gain = value;
		DeviceManager.getInstance().writeInfo(getParameterTypeFromIndex(index), AnalogChannel.ChannelParamterType.gain);
	}

	/**
	 * Rejects values outside 0..INDEX_MAX before changing anything; msb picks which of the two
	 * index bytes is stored and written.
	 */
	public void setChannelIndex(int indexChannel, int value, boolean msb) {
		if(value <0|| value > INDEX_MAX)
			throw new IllegalArgumentException();
		
		if(msb)
		{
			channels.get(indexChannel).MsbIndex = (byte)value;
			DeviceManager.getInstance().writeInfo(getParameterTypeFromIndex(indexChannel), AnalogChannel.ChannelParamterType.msbIndex);			
		}
		else
		{
			channels.get(indexChannel).LsbIndex = (byte)value;
			DeviceManager.getInstance().writeInfo(getParameterTypeFromIndex(indexChannel), AnalogChannel.ChannelParamterType.lsbIndex);
		}
		
		
		
	}
	/**
	 * Like the other channel setters, stores the value in the cache first and then requests a
	 * write of only this setting.
	 */
	public void setChannelInputType(int index, Value v) {
		channels.get(index).inputType = v;
		DeviceManager.getInstance().writeInfo(getParameterTypeFromIndex(index), AnalogChannel.ChannelParamterType.inputType);


	}
	
	public void setChannelOffset(int index, int value){
		channels.get(index).offset = value;
		DeviceManager.getInstance().writeInfo(getParameterTypeFromIndex(index),AnalogChannel.ChannelParamterType.offset);
	}

	
	/**
	 * bornageID is run on the id before it is stored and a write of Rx2Frame is requested.
	 */
	public void setRx2FrameId(long id){
		bornageID(id);
		rx2FrameId = id;
		DeviceManager.getInstance().writeInfo(ParameterType.Rx2Frame);
	}
	
	@Override
	public void setUnit(boolean unit) {
		
	}

	/**
	 * Each call updates one byte of cached state. A 16-bit field is rebuilt from the new byte and
	 * the byte it keeps, and the char cast keeps the result in 0..0xFFFF even when a byte is
	 * negative.
	 */
	@Override
	public void setValue(byte paramNumber, byte paramValue) {
		if(paramNumber == RX2_ID_LSB){
			byte currentMsb = (byte)(rx2FrameId>>8);
			// For example, id 0x1234 with new low byte 0xAB gives (0x12<<8)+0xAB = 0x12AB; masking
			// with 0xFF stops the low byte from sign-extending.
			rx2FrameId = (char) ((currentMsb<<8) + (paramValue&0xFF)) ;
		}
		else if (paramNumber == RX2_ID_MSB){
			byte currentLsb = (byte)(rx2FrameId);
			// A negative high byte such as 0x80 makes the sum negative, and the char cast wraps it
			// back to 0x80xx.
			rx2FrameId = (char) (( paramValue<<8) + (currentLsb&0xFF));
		}
		else if(paramNumber >= this.INPUT_TYPE && paramNumber <= this.INPUT_TYPE + 2 *CHANNEL_NUMBER - 1){
			int index = (paramNumber - this.INPUT_TYPE)/2;
			// An unknown type code returns -1 and leaves the channel's input type unchanged.
			int indexInList = Value.getIndexSpinner(getInpuTypePossibleValue(), paramValue);
			if(indexInList != -1)
				channels.get(index).inputType = getInpuTypePossibleValue()[indexInList];
		}
		else if(paramNumber >= this.INDEX && paramNumber <= this.INDEX + 2 * CHANNEL_NUMBER - 1){
			int index = (paramNumber - this.INDEX)/2;
			boolean msb = paramNumber % 2 == 0;
			if(msb)
				channels.get(index).MsbIndex = paramValue;
			else
				channels.get(index).LsbIndex = paramValue;
		}
		else if(paramNumber >= this.OFFSET && paramNumber <= this.OFFSET + 2 * CHANNEL_NUMBER - 1 ){
			int index = (paramNumber - this.OFFSET)/2;
			boolean msb = paramNumber % 2 == 0;
			int current = channels.get(index).offset;
			
			// The odd number replaces the low byte and keeps the high byte; the even number does
			// the reverse.
			if(!msb){
				byte currentMsb = (byte)(current>>8);
				current = (char) ((currentMsb<<8)+(paramValue&0xFF));
			}
			else{
				byte currentLsb = (byte)(current);
				current = (char) ((paramValue<<8)+(currentLsb&0xFF));
			}
			
			channels.get(index).offset = current;
		}
		else if(paramNumber >= this.GAIN && paramNumber <= this.GAIN + 2 * CHANNEL_NUMBER - 1 ){
			int index = (paramNumber - this.GAIN)/2;
			boolean msb = paramNumber % 2 == 0;
			int current = channels.get(index).gain;
	
			if(!msb){
				byte currentMsb = (byte)(current>>8);
				current = (char) ((currentMsb<<8)+(paramValue&0xFF));
			}
			else{
				byte currentLsb = (byte)(current);
				current = (char) ((paramValue<<8)+(currentLsb&0xFF));
			}
			channels.get(index).gain = current;

		}
		// Runs for every parameter number, including those handled above, so SensorBase also
		// receives each byte.
		super.setValue(paramNumber, paramValue);
		
	}

}
