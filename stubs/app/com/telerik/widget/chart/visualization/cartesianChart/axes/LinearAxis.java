/* Stand-in for the Telerik chart library class of this name (not served by any registry): only the members the app calls. */
package com.telerik.widget.chart.visualization.cartesianChart.axes;

import com.telerik.widget.chart.engine.axes.common.AxisHorizontalLocation;

/** A value axis: its range scales the series' points; its side is where the series is shown. */
public class LinearAxis {
    private double minimum = 0;
    private double maximum = 100;
    private int desiredTickCount;
    private AxisHorizontalLocation horizontalLocation = AxisHorizontalLocation.LEFT;

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    public void setMinimum(double minimum) {
        this.minimum = minimum;
    }

    public void setMaximum(double maximum) {
        this.maximum = maximum;
    }

    public void setDesiredTickCount(int count) {
        desiredTickCount = count;
    }

    public void setHorizontalLocation(AxisHorizontalLocation location) {
        horizontalLocation = location;
    }
}
