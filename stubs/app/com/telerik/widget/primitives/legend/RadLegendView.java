/* Stand-in for the Telerik chart library class of this name (not served by any registry): only the members the app calls. */
package com.telerik.widget.primitives.legend;

import android.content.Context;
import android.view.View;

/** The chart's legend; the app shows its own legend labels, so this one stays unshown. */
public class RadLegendView extends View {
    private View legendProvider;

    public RadLegendView(Context context) {
        super(context);
    }

    public void setLegendProvider(View provider) {
        legendProvider = provider;
    }
}
