/* Stand-in for the Telerik chart library class of this name (not served by any registry): only the members the app calls. */
package com.telerik.widget.chart.engine.axes.common;

public enum AxisHorizontalLocation {
    LEFT, RIGHT
}
