/* Stand-in for the Telerik chart library class of this name (not served by any registry): only the members the app calls. */
package com.telerik.widget.chart.visualization.behaviors;

/** Pan and zoom settings; the stand-in chart neither pans nor zooms. */
public class ChartPanAndZoomBehavior {
    private int panMode;
    private int zoomMode;

    public void setPanMode(int panMode) {
        this.panMode = panMode;
    }

    public void setZoomMode(int zoomMode) {
        this.zoomMode = zoomMode;
    }
}
