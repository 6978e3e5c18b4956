/* Stand-in for the AmbilWarna colour picker dialog (not served by any registry): only the members the app calls. */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A dialog with red, green and blue sliders over a swatch of the colour they make, starting from
 * the given colour. OK hands the colour to onOk, Cancel calls onCancel.
 */
public class AmbilWarnaDialog {

    public interface OnAmbilWarnaListener {
        void onCancel(AmbilWarnaDialog dialog);

        void onOk(AmbilWarnaDialog dialog, int color);
    }

    private final AlertDialog dialog;
    private final SeekBar[] sliders = new SeekBar[3];
    private final View swatch;

    public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        swatch = new View(context);
        layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));

        int[] components = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < sliders.length; i++) {
            sliders[i] = new SeekBar(context);
            sliders[i].setMax(255);
            sliders[i].setProgress(components[i]);
            sliders[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    swatch.setBackgroundColor(getColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(sliders[i]);
        }
        swatch.setBackgroundColor(getColor());

        // Only the two buttons reach the listener here, and a null listener fails; AmbilWarna's
        // own dialog picks by hue and a saturation-value square rather than RGB sliders, also
        // calls onCancel when cancelled by the back key, and skips a null listener.
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOk(AmbilWarnaDialog.this, getColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .create();
    }

    private int getColor() {
        return Color.rgb(sliders[0].getProgress(), sliders[1].getProgress(), sliders[2].getProgress());
    }

    public void show() {
        dialog.show();
    }
}
