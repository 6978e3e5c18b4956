/* Stand-in for the Telerik chart library class of this name (not served by any registry): only the members the app calls. */
package com.telerik.widget.chart.visualization.cartesianChart.series.categorical;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.telerik.android.common.ObservableCollection;
import com.telerik.widget.chart.engine.databinding.DataPointBinding;
import com.telerik.widget.chart.engine.series.DataPointSeriesModel;
import com.telerik.widget.chart.visualization.cartesianChart.series.CartesianSeries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Joins its data points with a line. Each item's category binding gives its time (a Calendar),
 * its value binding its value; x spans the points' time range, y the vertical axis' range.
 */
public class LineSeries extends CartesianSeries {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DataPointSeriesModel model = new DataPointSeriesModel();
    private ObservableCollection<?> data;
    private DataPointBinding categoryBinding;
    private DataPointBinding valueBinding;
    /**
     * The legend title and the palette flag are only stored here and nothing in this stub reads
     * them, whereas in Telerik's series the title labels the series in a legend and a false flag
     * keeps the series' own stroke colour from being replaced by the chart's palette.
     */
    private String legendTitle;
    private boolean canApplyPalette = true;

    public LineSeries() {
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getStrokeColor() {
        return paint.getColor();
    }

    public DataPointSeriesModel model() {
        return model;
    }

    public void setCanApplyPalette(boolean canApplyPalette) {
        this.canApplyPalette = canApplyPalette;
    }

    public void setCategoryBinding(DataPointBinding binding) {
        categoryBinding = binding;
    }

    public void setValueBinding(DataPointBinding binding) {
        valueBinding = binding;
    }

    public void setData(ObservableCollection<?> data) {
        this.data = data;
        data.addChangeListener(new Runnable() {
            @Override
            public void run() {
                redraw();
            }
        });
        redraw();
    }

    public void setLegendTitle(String title) {
        legendTitle = title;
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
    }

    public void setStrokeThickness(float thickness) {
        paint.setStrokeWidth(thickness);
    }

    @Override
    public void draw(Canvas canvas, int width, int height) {
        if (data == null || data.size() < 2)
            return;
        List<Long> times = new ArrayList<>();
        List<Double> values = new ArrayList<>();
        for (Object item : data) {
            times.add(((Calendar) categoryBinding.getValue(item)).getTimeInMillis());
            values.add(((Number) valueBinding.getValue(item)).doubleValue());
        }
        long first = times.get(0);
        double span = Math.max(1, times.get(times.size() - 1) - first);
        double minimum = getVerticalAxis().getMinimum();
        double range = getVerticalAxis().getMaximum() - minimum;

        Path path = new Path();
        for (int i = 0; i < times.size(); i++) {
            float x = (float) ((times.get(i) - first) / span * width);
            float y = (float) (height - (values.get(i) - minimum) / range * height);
            if (i == 0)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
    }
}
