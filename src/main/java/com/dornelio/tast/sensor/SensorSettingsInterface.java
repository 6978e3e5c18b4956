/*
 * Per-channel gain, offset, display range and unit label that sensor classes supply.
 */
package com.dornelio.tast.sensor;

public interface SensorSettingsInterface {
    Double getGain(int num);
    Double getMaximum(int num);
    Double getMinimum(int num);
    Double getOffset(int num);

    String getStringUnit(int chanNum);
}
