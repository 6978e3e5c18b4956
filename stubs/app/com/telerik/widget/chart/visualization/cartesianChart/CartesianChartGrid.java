/* Stand-in for the Telerik chart library class of this name (not served by any registry): only the members the app calls. */
package com.telerik.widget.chart.visualization.cartesianChart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.telerik.android.common.ObservableCollection;

/** Horizontal grid lines across the plot, in the line colour and thickness. */
public class CartesianChartGrid {
    private static final int LINES = 4;
    private final Paint paint = new Paint();
    private final ObservableCollection<Paint> yStripeBrushes = new ObservableCollection<>();
    private int majorYLinesRenderMode;
    private int majorLinesVisibility;

    public ObservableCollection<Paint> getYStripeBrushes() {
        return yStripeBrushes;
    }

    public void setLineColor(int color) {
        paint.setColor(color);
    }

    public void setLineThickness(float thickness) {
        paint.setStrokeWidth(thickness);
    }

    public void setMajorLinesVisibility(int visibility) {
        majorLinesVisibility = visibility;
    }

    public void setMajorYLinesRenderMode(int mode) {
        majorYLinesRenderMode = mode;
    }

    void draw(Canvas canvas, int width, int height) {
        for (int i = 0; i <= LINES; i++) {
            float y = height * i / (float) LINES;
            canvas.drawLine(0, y, width, y, paint);
        }
    }
}
