/* Stand-in for the Telerik chart library class of this name (not served by any registry): only the members the app calls. */
package com.telerik.widget.chart.visualization.cartesianChart.axes;

import com.telerik.widget.chart.engine.axes.common.AxisLabelFitMode;
import com.telerik.widget.chart.engine.axes.common.TimeInterval;

import java.text.SimpleDateFormat;

/** A time axis; the stand-in draws no labels, so only the settings are kept. */
public class DateTimeContinuousAxis {
    private AxisLabelFitMode labelFitMode;
    private int maximumTicks;
    private TimeInterval majorStepUnit;
    private SimpleDateFormat dateTimeFormat;
    private boolean visible = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLabelFitMode(AxisLabelFitMode mode) {
        labelFitMode = mode;
    }

    public void setMaximumTicks(int ticks) {
        maximumTicks = ticks;
    }

    public void setMajorStepUnit(TimeInterval unit) {
        majorStepUnit = unit;
    }

    public void setDateTimeFormat(SimpleDateFormat format) {
        dateTimeFormat = format;
    }
}
