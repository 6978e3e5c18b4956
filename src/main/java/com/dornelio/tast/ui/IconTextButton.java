/*
 * Draws a button whose first letter is tinted, with an optional icon bitmap on the left or right
 * that follows the pressed state. onSizeChanged derives a margin and a bottom padding from the
 * height, and onDraw uses them to place the icon. Touches scale the button down on press and back
 * on release.
 */
package com.dornelio.tast.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;

import com.dornelio.tast.R;

public class IconTextButton extends Button {

	private Paint p = new Paint();
	private StateListDrawable imgs;
	private Rect rectSrc;
	private Rect rectDest;
	/**
	 * Both stay zero until onSizeChanged sets them to a third and a fifth of the height.
	 */
	int margin, paddingBottom;
	private boolean isIcon;
	private boolean iconLeft;

	public IconTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshText();
		Typeface typeFace = Typeface
				.createFromAsset(context.getAssets(),
						"fonts/olney_light.otf");

		setTypeface(typeFace);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.IconTextButton, 0, 0);
		// The icon attribute must be a StateListDrawable. Without it the text is centred
		// and no icon is drawn.
		imgs = (StateListDrawable) array.getDrawable(R.styleable.IconTextButton_icon);
		isIcon = imgs != null;
		if(!isIcon)
			setGravity(Gravity.CENTER);
		iconLeft = array.getBoolean(R.styleable.IconTextButton_iconLeft, false);

		rectSrc = new Rect();
		rectDest = new Rect();

		array.recycle();
	}
	
	private void refreshText() {
		String text = getText().toString();
		// Text of one or two characters is left plain, while "Save" becomes a tinted S followed by
		// "ave". On later onDraw calls, getText() returns the styled text, whose toString gives
		// the plain letters back, so the font tag is not nested.
		if(text.length() > 2) {
			String firstLetter = "<font color='#cc9845'>" + text.charAt(0) +"</font>";
			text = text.substring(1);
			text = firstLetter + text;
			setText(Html.fromHtml(text));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		refreshText();
		
		if(isIcon) {
			if(this.isPressed())
				imgs.setState(PRESSED_ENABLED_STATE_SET);
			else
				imgs.setState(EMPTY_STATE_SET);
	
			// Every drawable in the state list must be a BitmapDrawable, or this cast throws.
			Bitmap img = ((BitmapDrawable) imgs.getCurrent()).getBitmap();
			rectSrc.set(0, 0, img.getWidth(), img.getHeight());
			
			if(iconLeft)
				rectDest.set(margin, margin - paddingBottom/2, margin * 2, getHeight() - margin - paddingBottom / 2);
			else
				rectDest.set(getWidth() - margin * 2, margin - paddingBottom/2, getWidth() - margin, getHeight() - margin - paddingBottom / 2);
			canvas.drawBitmap(img, rectSrc, rectDest, p);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		margin = getHeight() / 3;
		paddingBottom = getHeight() / 5;
		if(isIcon) {
			// The left padding starts the text past the icon area. It is three margins when the
			// icon sits on the left, where the icon ends at two margins, and two margins
			// otherwise.
			if(!iconLeft)
				setPadding(margin * 2, 0, 0, paddingBottom);
			else
				setPadding(margin * 3, 0, 0, paddingBottom);
		} else {
			setPadding(0, 0, 0, paddingBottom);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Press shrinks the button to 90% and release or cancel restores it, each over 20 ms.
			animate().scaleX(0.9f).scaleY(0.9f).setDuration(20).start();
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			animate().scaleX(1.0f).scaleY(1.0f).setDuration(20).start();
		}
		return super.onTouchEvent(event);
	}
}
