/*
 * Builds sensor objects from a numeric device type or from a SensorType, and lists the sensor
 * types with their display names. In the enum, each constant's declared id equals its ordinal (0
 * to 17), so createInstance can compare raw device types against ordinal(). Both factories fall
 * back to UNKNOWN for an unmatched type and stamp the device key, id and type onto the new object.
 * getSensorTypeList and getSensorTypeValuesSring give the same order, so an index chosen from the
 * names maps back to a type.
 */
package com.dornelio.tast.lib;

import com.dornelio.tast.sensor.ACANDGV2;
import com.dornelio.tast.sensor.ANAtoCAN4V1;
import com.dornelio.tast.sensor.ANAtoCANV1;
import com.dornelio.tast.sensor.CANADGV2;
import com.dornelio.tast.sensor.IB6CAN;
import com.dornelio.tast.sensor.IRN4CF1;
import com.dornelio.tast.sensor.IRN8C;
import com.dornelio.tast.sensor.IRNRC;
import com.dornelio.tast.sensor.PDIFF4x;
import com.dornelio.tast.sensor.PDIFF8x;
import com.dornelio.tast.sensor.SensorBase;
import com.dornelio.tast.sensor.THN4X;
import com.dornelio.tast.sensor.THNF;
import com.dornelio.tast.sensor.THNF4X;
import com.dornelio.tast.sensor.THNF8X;
import com.dornelio.tast.sensor.UNKNOWN;
import com.dornelio.tast.sensor.VirtualXN4;
import com.dornelio.tast.sensor.WM;
import com.dornelio.tast.sensor.WM3;

public class SensorManager {
	
	/**
	 * Maps a raw type number to a new sensor subclass. For example, deviceType 5 matches
	 * PDIFF8x.ordinal() and yields a PDIFF8x. The comparisons use ordinal(), not getValue(); the
	 * two agree only while the enum keeps its ids equal to declaration order.
	 */
	public static SensorBase createInstance(byte deviceKey, int deviceId, int deviceType){
		SensorBase result = null;
		
		if (deviceType == SensorType.IRN8C.ordinal()){
			result = new IRN8C();
		}else if (deviceType == SensorType.IRNRC.ordinal()){ 
			result = new IRNRC();
		}else if (deviceType == SensorType.WM.ordinal()){
			result = new WM();
		}else if (deviceType == SensorType.PDIFF4x.ordinal()){
			result = new PDIFF4x();
		}else if (deviceType == SensorType.PDIFF8x.ordinal()){
			result = new PDIFF8x();
		}else if (deviceType == SensorType.THN4X.ordinal()){
			result = new THN4X();
		}else if (deviceType == SensorType.ANAtoCAN4V1.ordinal()){
			result = new ANAtoCAN4V1();
		}else if (deviceType == SensorType.ANAtoCANV1.ordinal()){
			result = new ANAtoCANV1();
		}else if (deviceType == SensorType.ACANDGV2.ordinal()){
			result = new ACANDGV2();
		}else if (deviceType == SensorType.CANADGV2.ordinal()){
			result = new CANADGV2();
		}else if (deviceType == SensorType.IRN4CF1.ordinal()){
			result = new IRN4CF1();
		}else if (deviceType == SensorType.VIRTUALXN4.ordinal()){
			result = new VirtualXN4();
		}else if (deviceType == SensorType.IB6CAN.ordinal()){
			result = new IB6CAN();
		}else if (deviceType == SensorType.WM3.ordinal()){
			result = new WM3();
		}else if (deviceType == SensorType.THNF.ordinal()){
			result = new THNF();
		}else if (deviceType == SensorType.THNF4X.ordinal()){
			result = new THNF4X();
		}else if (deviceType == SensorType.THNF8X.ordinal()){
			result = new THNF8X();
		}
		else{
			result = new UNKNOWN();
		}
		
		// Identity is applied after construction, whatever subclass was chosen.
		result.setDeviceKey(deviceKey);
		result.setDeviceId(deviceId);
		result.setDeviceType(deviceType);
				
		return(result);
	}
	
	/**
	 * Creates a new sensor of the requested type that keeps the given sensor's key and id, so a
	 * device can be retyped without losing its address. The given sensor must be non-null, because
	 * its fields are read after construction.
	 */
	public static SensorBase getSensorInstance(SensorType sensorType, SensorBase sensor) {

		SensorBase result = null;

		if (sensorType == SensorType.ACANDGV2) {
			result = new ACANDGV2();
		} else if (sensorType == SensorType.ANAtoCANV1) {
			result = new ANAtoCANV1();
		} else if (sensorType == SensorType.ANAtoCAN4V1) {
			result = new ANAtoCAN4V1();
		} 
		else if (sensorType == SensorType.CANADGV2) {
			result = new CANADGV2();
		}
		else if (sensorType == SensorType.IRNRC) {
			result = new IRNRC();
		} else if (sensorType == SensorType.IRN4CF1) {
			result = new IRN4CF1();
		} else if (sensorType == SensorType.IRN8C) {
			result = new IRN8C();
		} else if (sensorType == SensorType.PDIFF4x) {
			result = new PDIFF4x();
		} else if (sensorType == SensorType.PDIFF8x) {
			result = new PDIFF8x();
		} else if (sensorType == SensorType.THN4X) {
			result = new THN4X();
		} else if (sensorType == SensorType.WM) {
			result = new WM();
		}else if (sensorType == SensorType.VIRTUALXN4) {
			result = new VirtualXN4();
		}else if (sensorType == SensorType.IB6CAN) {
			result = new IB6CAN();
		}else if (sensorType == SensorType.WM3) {
			result = new WM3();
		}else if (sensorType == SensorType.THNF4X) {
			result = new THNF4X();
		}else if (sensorType == SensorType.THNF) {
			result = new THNF();
		}else if (sensorType == SensorType.THNF8X) {
			result = new THNF8X();
		}else {
			result = new UNKNOWN();
		}

		result.setDeviceKey((byte) sensor.getDeviceKey());
		result.setDeviceId(sensor.getDeviceId());
		// The type stored comes from the requested enum, not from the old sensor.
		result.setDeviceType(sensorType.ordinal());

		return (result);
	}

	/**
	 * Gives the display order for selection lists, which differs from enum order. UNKNOWN and
	 * VIRTUALXN4 come last, and all 18 constants appear.
	 */
	public static SensorType[] getSensorTypeList() {

		SensorType[] sensorTypes = { 
				SensorType.PDIFF4x, SensorType.PDIFF8x,
				SensorType.ANAtoCAN4V1, SensorType.ANAtoCANV1,
				SensorType.ACANDGV2, SensorType.CANADGV2,
				SensorType.IB6CAN,SensorType.IRN4CF1, SensorType.IRN8C, SensorType.IRNRC,
				SensorType.WM, SensorType.WM3,
				SensorType.THN4X, SensorType.THNF, SensorType.THNF4X, SensorType.THNF8X,
				SensorType.UNKNOWN,
				SensorType.VIRTUALXN4 };

		return (sensorTypes);
	}

	/**
	 * Entry i is the name of getSensorTypeList()[i]. The array is sized from SensorType.values(),
	 * which also has 18 entries, so every slot is filled.
	 */
	public static CharSequence[] getSensorTypeValuesSring() {
		CharSequence[] sensors = new CharSequence[SensorType.values().length];

		for (int i = 0; i < getSensorTypeList().length; i++)
		{
			sensors[i] = getSensorTypeList()[i].getString();
		}

		return sensors;
	}

	public enum SensorType {
		/**
		 * Each id must stay equal to its position in the list. createInstance relies on ordinal(),
		 * while generateFileName uses getValue().
		 */
		UNKNOWN(0), IRN8C(1), IRNRC(2), WM(3), PDIFF4x(4), PDIFF8x(5), THN4X(
				6), ANAtoCAN4V1(7), ANAtoCANV1(8), ACANDGV2(9), CANADGV2(10), IRN4CF1(
				11), VIRTUALXN4(12), IB6CAN(13), WM3(14),THNF4X(15), THNF(16), THNF8X(17);

		private final int id;

		SensorType(int id) {
			this.id = id;
		}

		/**
		 * Each of the 18 constants has a branch, so a name is returned for every value. Several
		 * differ from the constant name, for example WM shows as "IRNWM".
		 */
		public String getString() {
			String sensorName = null;

			if (this == UNKNOWN)
				sensorName = "Unknown";
			else if (this == ANAtoCAN4V1)
				sensorName = "A-CAN-DG-V1 (4x)";
			else if (this == ANAtoCANV1)
				sensorName = "A-CAN-DG-V1 (8x)";
			else if (this == ACANDGV2)
				sensorName = "A-CAN-DG-V2";
			else if (this == CANADGV2)
				sensorName = "CAN-A-DG-V2";
			else if (this == IRNRC)
				sensorName = "IRNRC";
			else if (this == IRN4CF1)
				sensorName = "IRN4C-F1";
			else if (this == IRN8C)
				sensorName = "IRN8C";
			else if (this == WM)
				sensorName = "IRNWM";
			else if (this == PDIFF4x)
				sensorName = "4xPDIFF";
			else if (this == PDIFF8x)
				sensorName = "8xPDIFF";
			else if (this == THN4X)
				sensorName = "THN4x";
			else if (this == VIRTUALXN4)
				sensorName = "XN4";
			else if (this == IB6CAN)
				sensorName = "IB6-CAN";
			else if (this == WM3)
				sensorName = "IRNWM3";
			else if (this == THNF4X)
				sensorName = "THNF4x-C";
			else if (this == THNF)
				sensorName = "THNF-C";
			else if (this == THNF8X)
				sensorName = "THNF8x-C";

			return (sensorName);
		}

		public int getValue() {
			return this.id;
		}
	}

}
