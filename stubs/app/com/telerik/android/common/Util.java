/* Stand-in for the Telerik chart library class of this name (not served by any registry): only the members the app calls. */
package com.telerik.android.common;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
    /** The value in the given TypedValue unit, in pixels of this screen. */
    public static float getDimen(int unit, float value) {
        return TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
    }
}
