/* Stand-in for the Telerik chart library class of this name (not served by any registry): only the members the app calls. */
package com.telerik.widget.chart.visualization.cartesianChart;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.telerik.android.common.ObservableCollection;
import com.telerik.android.common.math.RadSize;
import com.telerik.widget.chart.visualization.behaviors.ChartPanAndZoomBehavior;
import com.telerik.widget.chart.visualization.cartesianChart.series.CartesianSeries;

import java.util.ArrayList;
import java.util.List;

/** Draws its grid, then each of its series, and redraws when the series or their data change. */
public class RadCartesianChartView extends View {
    private final ObservableCollection<CartesianSeries> series = new ObservableCollection<>();
    private final List<ChartPanAndZoomBehavior> behaviors = new ArrayList<>();
    private CartesianChartGrid grid;
    private RadSize maxZoom;

    public RadCartesianChartView(Context context) {
        super(context);
        series.addChangeListener(new Runnable() {
            @Override
            public void run() {
                for (CartesianSeries s : series)
                    s.setChart(RadCartesianChartView.this);
                invalidate();
            }
        });
    }

    public List<ChartPanAndZoomBehavior> getBehaviors() {
        return behaviors;
    }

    public ObservableCollection<CartesianSeries> getSeries() {
        return series;
    }

    public void setGrid(CartesianChartGrid grid) {
        this.grid = grid;
        invalidate();
    }

    public void setMaxZoom(RadSize maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (grid != null)
            grid.draw(canvas, getWidth(), getHeight());
        for (CartesianSeries s : series)
            s.draw(canvas, getWidth(), getHeight());
    }
}
