/* Stand-in for the Telerik chart library class of this name (not served by any registry): only the members the app calls. */
package com.telerik.widget.chart.engine.databinding;

/** Reads one property of a data item: its category or its value. */
public abstract class DataPointBinding {
    public abstract Object getValue(Object item) throws IllegalArgumentException;
}
