/* Stand-in for the Telerik chart library class of this name (not served by any registry): only the members the app calls. */
package com.telerik.widget.chart.visualization.cartesianChart.series;

import android.graphics.Canvas;
import android.view.View;

import com.telerik.widget.chart.visualization.cartesianChart.axes.DateTimeContinuousAxis;
import com.telerik.widget.chart.visualization.cartesianChart.axes.LinearAxis;

/** A series drawn against its own vertical and horizontal axes. */
public abstract class CartesianSeries {
    private LinearAxis verticalAxis;
    private DateTimeContinuousAxis horizontalAxis;
    private View chart;

    public DateTimeContinuousAxis getHorizontalAxis() {
        return horizontalAxis;
    }

    public LinearAxis getVerticalAxis() {
        return verticalAxis;
    }

    public void setHorizontalAxis(DateTimeContinuousAxis axis) {
        horizontalAxis = axis;
    }

    public void setVerticalAxis(LinearAxis axis) {
        verticalAxis = axis;
    }

    /** The chart that shows this series, redrawn when the series' data change. */
    public void setChart(View chart) {
        this.chart = chart;
    }

    protected void redraw() {
        if (chart != null)
            chart.invalidate();
    }

    public abstract void draw(Canvas canvas, int width, int height);
}
