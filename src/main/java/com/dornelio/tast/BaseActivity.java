/*
 * Common base for the app's activities: it handles a settings panel that slides up from the bottom
 * and reloads the activity when the language changes. onCreate stores the current locale. onResume
 * asks SettingsManager to check the language, finds the panel and content root through
 * insertSettingsFragment, recreates the activity if the locale differs, then hides the panel with
 * no animation. The app bar button, back key and options menu all move the panel through
 * showSettingsPopUp.
 */
package com.dornelio.tast;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.dornelio.tast.lib.SettingsManager;

import java.util.Locale;

public abstract class BaseActivity extends FragmentActivity{
    public final static String APP_TAG = "TastApplication";

    // Current Local language
    Locale currentLocale;

    // View of the settings fragment
    View settingsFragment;
    Button buttonAppSettings;
    ViewGroup viewGroup;
    /**
     * Read by the back key and the app bar button to decide whether to close or open the panel.
     */
    boolean settingsShowing = false;

    // dialog Listener do nothing
    protected DialogInterface.OnClickListener dialogDoNothingListener =  new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    // Initialize the settings fragment; called from onResume
    protected void insertSettingsFragment() {
        // Null when the layout has no settings panel, in which case showSettingsPopUp does
        // nothing.
        settingsFragment = findViewById(R.id.settingsFragment);
        Window window = getWindow();
        viewGroup = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        SettingsFragment fragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
        // Keeps the panel's language spinner in step with the locale read in onCreate.
        if(fragment != null){
            fragment.setLanguageSpinnerCorrectValue(currentLocale);
        }
    }

    public void onAppBarClicked(View view) {
        if (settingsShowing) {
            showSettingsPopUp(false, true);
        } else {
            showSettingsPopUp(true, true);
        }
    }

    @Override
    public void onBackPressed() {
        if (settingsShowing) {
           // Back closes an open panel first and only leaves the activity when the panel is
           // hidden.
           showSettingsPopUp(false, true);
        } else {
            finish();
            overridePendingTransition(R.anim.animation_exit_activity_in, R.anim.animation_exit_activity_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentLocale = SettingsManager.getInstance().getLanguage(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add the settings item when the app bar button is enabled
        if(buttonAppSettings != null && buttonAppSettings.isEnabled()) {
            menu.add(R.string.action_settings);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Every menu item opens the panel; onCreateOptionsMenu adds at most one item.
        showSettingsPopUp(true, true);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        SettingsManager.getInstance().checkCurrentLanguage(this);
        insertSettingsFragment();
        super.onResume();

        // Reload the activity to choose the language if it has changed
        if(currentLocale != SettingsManager.getInstance().getLanguage(this)) {
            // The locales are compared by reference, so a different Locale object from
            // SettingsManager also leads here.
            recreate();
        }
        buttonAppSettings = (Button) findViewById(R.id.buttonAppBar);
        /*default settings not shown*/
        showSettingsPopUp(false, false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void recreate(){
        super.recreate();
    }

    public void showSettingsPopUp(boolean enable, boolean slide) {
        if (settingsFragment != null) {
            settingsShowing = enable;
            int height = viewGroup.getHeight();
            // The content root reports height 0 before layout, so the full display height is used
            // instead.
            if(height == 0){
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                height = size.y;
            }
            int y_translation = height;
            if (enable) {
               // For example, with height 1920 and a panel 600 high the panel's top moves to 1320,
               // fully visible; when hidden it sits at 1920, just below the screen.
               y_translation = height - settingsFragment.getHeight();
            }

            int duration = 0;
            if(slide){
                // A 500 ms slide for user actions; duration 0 moves the panel at once, as onResume
                // does.
                duration = 500;
            }
            settingsFragment.animate().y(y_translation).setDuration(duration).start();
        }
    }
}
