/*
 * Robolectric tests of the settings panel on the home screen. They cover sliding it in and out
 * with the app bar button and the back key, choosing a language and reading it back from the
 * default shared preferences, and opening the two link texts. The main looper is idled or advanced
 * after each action, since the slide and the language change finish on it.
 */
package com.dornelio.tast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.dornelio.tast.lib.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private ActivityController<MainActivity> controller;
    private View panel;

    @Before
    public void openHome() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        panel = controller.get().findViewById(R.id.settingsFragment);
    }

    @After
    public void backToFrench() {
        // Puts French back after every test so a chosen language does not carry into the next one.
        // It then idles the looper so the resulting rebuild completes.
        SettingsManager.getInstance().setLanguage(controller.get(), Locale.FRENCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void slide() {
        // Advances the main looper clock by 600 ms, enough here for the panel to reach its end
        // position before its Y is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void appBarButtonSlidesThePanelUpAndBackClosesIt() {
        MainActivity activity = controller.get();
        View content = activity.findViewById(android.R.id.content);
        // Closed, the panel sits at or below the bottom of the content view.
        assertTrue(panel.getY() >= content.getHeight());

        activity.findViewById(R.id.buttonAppBar).performClick();
        slide();
        // Open, its top is the content height minus its own height, so it rests on the bottom
        // edge. The 0.5 px tolerance absorbs float rounding.
        assertEquals(content.getHeight() - panel.getHeight(), panel.getY(), 0.5f);

        activity.findViewById(R.id.buttonAppBar).performClick();
        slide();
        assertEquals(content.getHeight(), panel.getY(), 0.5f);

        activity.findViewById(R.id.buttonAppBar).performClick();
        slide();
        // With the panel open, back closes it and the activity keeps running instead of finishing.
        activity.onBackPressed();
        slide();
        assertEquals(content.getHeight(), panel.getY(), 0.5f);
        assertFalse(activity.isFinishing());
    }

    /** Chooses a language in the panel of the screen shown now; checks the screen and the stored language. */
    private void chooseLanguage(int position, Locale language, String sensorsLabel) {
        ((Spinner) controller.get().findViewById(R.id.settingsLanguageSpinner)).setSelection(position);
        // Runs the selection callback and any rebuild it starts. The lookups below go through
        // controller.get() afresh, so they read the current views.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(sensorsLabel, ((Button) controller.get().findViewById(R.id.MainButtonSensors)).getText().toString());
        // The stored value is the three-letter code, for example eng for English.
        assertEquals(language.getISO3Language(), PreferenceManager.getDefaultSharedPreferences(controller.get())
                .getString(SettingsManager.LANGUAGE_TAG, null));
    }

    @Test
    public void choosingEnglishRebuildsTheHomeScreenAndPersists() {
        chooseLanguage(1, Locale.ENGLISH, "Sensors");
    }

    @Test
    public void theFirstLanguageChoiceOnARebuiltScreenTakesEffect() {
        // Alternating the choices checks that each selection on a rebuilt screen is acted on, not
        // just the first.
        chooseLanguage(1, Locale.ENGLISH, "Sensors");
        chooseLanguage(0, Locale.FRENCH, "Capteurs");
        chooseLanguage(1, Locale.ENGLISH, "Sensors");
    }

    @Test
    public void linksOpenTheSiteAndTheAppAddresses() {
        MainActivity activity = controller.get();
        panel.findViewById(R.id.settingTextViewUrlSite).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(activity.getString(R.string.site_link), site.getDataString());

        panel.findViewById(R.id.settingTextViewUrlApp).performClick();
        assertEquals(activity.getString(R.string.app_link), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
