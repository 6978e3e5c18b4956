/* Stand-in for the Telerik chart library class of this name (not served by any registry): only the members the app calls. */
package com.telerik.widget.chart.engine.series;

/** The series' model; the stand-in always draws every point, so virtualization is only noted. */
public class DataPointSeriesModel {
    private boolean virtualizationEnabled = true;

    public void setVirtualizationEnabled(boolean enabled) {
        virtualizationEnabled = enabled;
    }
}
