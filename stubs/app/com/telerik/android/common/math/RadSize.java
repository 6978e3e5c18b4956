/* Stand-in for the Telerik chart library class of this name (not served by any registry): only the members the app calls. */
package com.telerik.android.common.math;

public class RadSize {
    public final double width;
    public final double height;

    public RadSize(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
