/*
 * Start menu that opens the hyperterminal, the sensor list, or the sensor list set to hand over to
 * the display screen, and opens the URI from the app_link string in a viewing app. The three
 * screen buttons use the same enter and exit animations.
 */
package com.dornelio.tast;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MainActivity extends BaseActivity {

    Button btnHyperTerminal;
    Button btnSensorsBus;
    Button btnDisplay;

    TextView releaseTextView;

    /**
     * Hperterminal ActivityListener
     */
    View.OnClickListener btnHyperTerminalListerner = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(MainActivity.this,
                    HyperterminalActivity.class);
            MainActivity.this.startActivity(intent);

            // Called right after startActivity so the custom animations apply to this transition.
            overridePendingTransition(R.anim.animation_activity_in,
                    R.anim.animation_activity_out);
        }
    };

    View.OnClickListener btnSensorsBusListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Starts the sensor list with no next-activity extra.
            Intent intent = new Intent(MainActivity.this,
                    SensorListActivity.class);
            startActivity(intent);

            overridePendingTransition(R.anim.animation_activity_in,
                    R.anim.animation_activity_out);
        }
    };

    View.OnClickListener ReleaseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // ACTION_VIEW hands the app_link URI to whichever installed app handles it.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.app_link)));
            startActivity(browserIntent);
        }
    };

    View.OnClickListener btnDisplayListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(MainActivity.this,
                    SensorListActivity.class);

            // The target is passed as the enum's ordinal int, so the receiver maps it back by enum
            // order; reordering NextActivity changes which screen this selects.
            intent.putExtra(SensorListActivity.NEXT_ACTIVITY_TAG, SensorListActivity.NextActivity.Display.ordinal());

            startActivity(intent);

            overridePendingTransition(R.anim.animation_activity_in,
                    R.anim.animation_activity_out);
        }
    };

    /**
     * Initialization
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Buttons
        btnHyperTerminal = (Button) findViewById(R.id.MainButtonHyperterminal);
        btnHyperTerminal.setOnClickListener(btnHyperTerminalListerner);
        btnSensorsBus = (Button) findViewById(R.id.MainButtonSensors);
        btnSensorsBus.setOnClickListener(btnSensorsBusListener);
        btnDisplay = (Button) findViewById(R.id.MainButtonDisplay);
        btnDisplay.setOnClickListener(btnDisplayListener);

        releaseTextView = (TextView) findViewById(R.id.mainActivityRelease);
        releaseTextView.setOnClickListener(ReleaseClickListener);
    }
}
