/*
 * Holds one channel's display settings: gain, offset, minimum, maximum and a plot colour, with a
 * "used" flag beside each numeric setting. One constructor reads the current values for a channel
 * index from a SensorSettingsInterface and clears every flag. The other stores all nine values
 * exactly as given. The colour comes from a fixed palette keyed by channel index.
 */
package com.dornelio.tast.utils;

import android.graphics.Color;

import com.dornelio.tast.sensor.SensorSettingsInterface;

public class ChannelSettingsContainer {
    public Double gainValue;
    public Double offsetValue;
    public Double minValue;
    public Double maxValue;
    public Integer colorValue;

    public Boolean gainUsed;
    public Boolean offsetUsed;
    public Boolean minUsed;
    public Boolean maxUsed;

    /**
     * Reads the sensor's current gain, offset, minimum and maximum for this channel. All four
     * flags start false, so a fresh container marks no setting as applied.
     */
    public ChannelSettingsContainer(SensorSettingsInterface sensor,int index)
    {
        gainValue=sensor.getGain(index);
        offsetValue=sensor.getOffset(index);
        minValue=sensor.getMinimum(index);
        maxValue=sensor.getMaximum(index);
        colorValue=initColorWithIndex(index);

        gainUsed=false;
        offsetUsed=false;
        minUsed=false;
        maxUsed=false;
    }
    /**
     * Stores every argument without checks, so any boxed value may be null.
     */
    public ChannelSettingsContainer(Double gainValue,Double offsetValue,Double minValue,Double maxValue,Integer colorValue,Boolean gainUsed,Boolean offsetUsed,Boolean minUsed,Boolean maxUsed)
    {
        this.gainValue=gainValue;
        this.offsetValue=offsetValue;
        this.minValue=minValue;
        this.maxValue=maxValue;
        this.colorValue=colorValue;

        this.gainUsed=gainUsed;
        this.offsetUsed=offsetUsed;
        this.minUsed=minUsed;
        this.maxUsed=maxUsed;
    }

    /**
     * Maps indices 0 to 8 to nine distinct Android colour constants; index 3, for example, gives
     * Color.CYAN. Every other index, including 9 and above or a negative one, gives black. No
     * instance state is read.
     */
    public int initColorWithIndex(int index)
    {
        int res;

        switch (index)
        {
            case 0:
                res=Color.RED;
                break;
            case 1:
                res=Color.GREEN;
                break;
            case 2:
                res=Color.BLUE;
                break;
            case 3:
                res=Color.CYAN;
                break;
            case 4:
                res=Color.DKGRAY;
                break;
            case 5:
                res=Color.MAGENTA;
                break;
            case 6:
                res=Color.YELLOW;
                break;
            case 7:
                res=Color.GRAY;
                break;
            case 8:
                res=Color.LTGRAY;
                break;
            default:
                res=Color.BLACK;
                break;
        }
        return res;
    }
}
