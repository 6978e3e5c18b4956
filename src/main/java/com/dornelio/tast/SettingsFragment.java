/*
 * Builds the settings screen with three spinners and two link texts, all backed by
 * SettingsManager. The display mode and font spinners are filled from their enum values,
 * preselected from the stored setting, and store the chosen position back on each selection. The
 * language spinner is filled from getLanguages and has no preselection of its own;
 * setLanguageSpinnerCorrectValue sets it. Its listener skips the first callback. The two link
 * texts open URLs from string resources with ACTION_VIEW.
 */
package com.dornelio.tast;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dornelio.tast.lib.SettingsManager;
import com.dornelio.tast.utils.ObjectAdapter;

import java.util.Arrays;
import java.util.Locale;

/**
 * Fragment to manage settings (display mode, display font, language, urls link)
 *
 */
public class SettingsFragment extends Fragment {

    Spinner displayModeSpinner;
    Spinner displayFontSpinner;
    Spinner languageSpinner;
    TextView urlSiteTextView;
    TextView urlAppTextView;

    View currentView;

    /**
     * True until the language spinner delivers its first selection callback, which is then
     * consumed without storing anything.
     */
    private boolean firstSelection = true;

    AdapterView.OnItemSelectedListener displayModeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes DisplayMode.values(), which matches only because the adapter
            // was built from that same array in the same order.
            SettingsManager.getInstance().setDisplayMode(getActivity(), SettingsManager.DisplayMode.values()[position]);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    AdapterView.OnItemSelectedListener displayFontSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Same position-to-enum mapping as the mode spinner, over DisplayFont.values().
            SettingsManager.getInstance().setDisplayFont(getActivity(), SettingsManager.DisplayFont.values()[position]);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    AdapterView.OnItemSelectedListener languageSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The first callback, with or without a view, is the spinner being set up and is
            // skipped. Later callbacks with a null view are ignored.
            if (firstSelection) {
                firstSelection = false;
            } else if (view != null) {
                // The adapter item is a Locale because languageAdapter was built from the
                // getLanguages array.
                SettingsManager.getInstance().setLanguage(getActivity(), (Locale) ((Adapter) parent.getAdapter()).getItem(position));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    View.OnClickListener urlSiteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If no app can handle ACTION_VIEW for the parsed link, startActivity throws
            // ActivityNotFoundException.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.site_link)));
            startActivity(browserIntent);
        }
    };

    View.OnClickListener urlAppClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_link)));
            startActivity(browserIntent);
        }
    };

    /**
     * Returns the view saved at the end of onCreateView, and null before that has run.
     */
    @Override
    public View getView() {
        return currentView;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set the fragment view
        View v = inflater.inflate(R.layout.settings_fragment, container, false);

        // Find spinner
        displayModeSpinner = (Spinner) v.findViewById(R.id.settingsDisplaySpinner);
        // Fill spinner with values

        ObjectAdapter displayAdapter = new ObjectAdapter(getActivity(), SettingsManager.DisplayMode.values());
        displayModeSpinner.setAdapter(displayAdapter);
        // Get current mode in settings
        SettingsManager.DisplayMode currentMode = SettingsManager.getInstance().getDisplayMode(getActivity());
        // Set current position
        displayModeSpinner.setSelection(Arrays.binarySearch(SettingsManager.DisplayMode.values(), currentMode));
        // Listener to know which mode is selected
        displayModeSpinner.setOnItemSelectedListener(displayModeSelectedListener);
        // Font spinner
        displayFontSpinner = (Spinner) v.findViewById(R.id.settingsFontSpinner);
        // Adapter with font
        ObjectAdapter fontAdapter = new ObjectAdapter(getActivity(), SettingsManager.DisplayFont.values());

        displayFontSpinner.setAdapter(fontAdapter);
        // Get current font
        SettingsManager.DisplayFont currentFont = SettingsManager.getInstance().getDisplayFont(getActivity());
        // Set selection
        displayFontSpinner.setSelection(Arrays.binarySearch(SettingsManager.DisplayFont.values(), currentFont));
        // Listener
        displayFontSpinner.setOnItemSelectedListener(displayFontSelectedListener);

        languageSpinner = (Spinner) v.findViewById(R.id.settingsLanguageSpinner);
        // This array's order must match the one LocaleSearch receives in
        // setLanguageSpinnerCorrectValue, because both index the same adapter.
        Locale[] appLocale = SettingsManager.getInstance().getLanguages(getActivity());
        ObjectAdapter languageAdapter = new ObjectAdapter(getActivity(), appLocale);
        languageSpinner.setAdapter(languageAdapter);
        languageSpinner.setOnItemSelectedListener(languageSelectedListener);

        urlSiteTextView = (TextView) v.findViewById(R.id.settingTextViewUrlSite);
        urlSiteTextView.setOnClickListener(urlSiteClickListener);
        urlAppTextView = (TextView) v.findViewById(R.id.settingTextViewUrlApp);
        urlAppTextView.setOnClickListener(urlAppClickListener);
        // Kept so getView can return it.
        currentView = v;
        return currentView;
    }

    /**
     * Select the given language in the language spinner
     * @param currentLanguage language to set
     */
    public void setLanguageSpinnerCorrectValue(Locale currentLanguage) {
        Locale[] appLocale = SettingsManager.getInstance().getLanguages(getActivity());
        // languageSpinner exists only after onCreateView, so this must not run earlier; the list
        // is read again here so that the index LocaleSearch returns matches the adapter's
        // positions.
        languageSpinner.setSelection(SettingsManager.LocaleSearch(appLocale, currentLanguage));

    }
}
