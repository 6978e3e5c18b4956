/*
 * TextView that sets the olney_light font from the app assets in each of its three constructors,
 * so the font applies whichever constructor creates it.
 */
package com.dornelio.tast.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class OlneyTextView extends TextView {

	public OlneyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		changeTypeFace(context);
	}

	public OlneyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		changeTypeFace(context);
	}

	public OlneyTextView(Context context) {
		super(context);
		changeTypeFace(context);
	}

	/**
	 * Each call loads the font file again through createFromAsset rather than sharing one Typeface
	 * between views.
	 */
	private void changeTypeFace(Context c) {
		Typeface typeFace = Typeface
				.createFromAsset(c.getAssets(),
						"fonts/olney_light.otf");
		this.setTypeface(typeFace);
	}

}
