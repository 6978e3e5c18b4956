/*
 * Singleton that keeps application settings in the default SharedPreferences as strings and caches
 * them in fields. Getters load a value on their first call with a Context, and setters update the
 * cache and write through with commit. Channel settings are stored as nine semicolon-joined fields
 * under a caller-supplied hash, and the parsed containers are kept in a map. A language change
 * sets the default Locale and resource configuration, then recreates the Activity.
 */
package com.dornelio.tast.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.ArrayMap;
import android.util.DisplayMetrics;

import com.dornelio.tast.sensor.SensorBase;
import com.dornelio.tast.utils.ChannelSettingsContainer;
import com.dornelio.tast.utils.Value;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class SettingsManager {

	public static final String DISPLAY_TAG = "display_mode";
	public static final String BAUDRATE_TAG = "baudrate_mode";
	public static final String SETTINGS_TAG = "settings_texys";
	public static final String FONT_TAG = "font_mode";
	public static final String LANGUAGE_TAG = "language_mode";

	private static SettingsManager instance = new SettingsManager();

	// Liste des vitesses de communication.
	private Value[] baudrates = { new Value((byte) 1, "9600bps"),
			new Value((byte) 2, "19200bps"), new Value((byte) 3, "38400bps"),
			new Value((byte) 4, "57600bps"), new Value((byte) 5, "115200bps") };
	/**
	 * -1 means not yet loaded. getBaudrate() without a Context indexes the array directly, so
	 * getBaudrate(Context) or a successful setBaudrate must run first.
	 */
	private int indexBaudrate = -1;

	// Defini le mode d'affichage utilisé pour la fenêtre terminal.
	public enum DisplayMode {
		hexadecimal, decimal, ascii
	};
	/**
	 * Cached enum name; null until first read or set.
	 */
	private String displayMode = null;
	
	// Defini la police d'écriture utilisée dans les fenêtres.
	public enum DisplayFont {
		Terminal, VeraMono, Gravity
	};
	private String displayFont = null;

	private Locale language = null;
	
	private Map<String, ChannelSettingsContainer> channelSettingsContainerDicitionary;
	
	private SettingsManager() {
		channelSettingsContainerDicitionary = new ArrayMap<String, ChannelSettingsContainer>();
	}
	
	/** Recherche la langue correspondante */
	public static int LocaleSearch(Locale[] array, Locale value) {
		int result = -1;

		for (int i = 0; i < array.length; i++)
		{
			if (array[i].getISO3Language().equalsIgnoreCase(value.getISO3Language()))
			{
				result = i;
				break;
			}
		}
		
		return(result);
	}
	
	public static SettingsManager getInstance() {
		return (instance);
	}

	/**
	 * The Context is cast to Activity, so callers must pass an Activity; recreate() reloads it
	 * with the new resources.
	 */
	private void setApplicationLanguage(Context context, Locale lang) {

		Locale.setDefault(lang);
		Configuration config = context.getResources().getConfiguration();
		config.locale = lang;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		context.getResources().updateConfiguration(config, dm);

		((Activity) context).recreate();
	}

	public void checkCurrentLanguage(Context context){
		
		Locale currentLanguage = getLanguage(context);
		Configuration config = context.getResources().getConfiguration();
		
		// Only the language codes are compared, and the Activity is recreated only when they
		// differ, so calling this at each start does not loop.
		if (config.locale.getISO3Language().equalsIgnoreCase(currentLanguage.getISO3Language()) == false)
		{
			setApplicationLanguage(context, currentLanguage);
		}
		
	}
	
	public Value getBaudrate() {
		return (baudrates[indexBaudrate]);
	}

	public Value getBaudrate(Context context) {

		if (indexBaudrate == -1) {
			// With nothing stored, "0" selects 9600bps. A stored string that is not an integer
			// makes parseInt throw.
			String valueString = getPreference(context, BAUDRATE_TAG, "0");

			indexBaudrate = Integer.parseInt(valueString);
		}

		return (baudrates[indexBaudrate]);
	}

	public Value[] getBaudrates() {
		return (baudrates);
	}

	public DisplayFont getDisplayFont(Context context) {
		if (displayFont == null) {
			displayFont = getPreference(context, FONT_TAG,
					DisplayFont.VeraMono.name());
		}

		// valueOf throws IllegalArgumentException if the stored string is not an exact enum name.
		return (DisplayFont.valueOf(displayFont));
	}
	
	public String getDisplayFontPath(Context context) {
		String result;
		getDisplayFont(context);

		// Any name other than Terminal or VeraMono falls through to the Gravity font.
		if (DisplayFont.Terminal.name().equals(this.displayFont))
			result = "fonts/terminalscope.ttf";
		else if (DisplayFont.VeraMono.name().equals(this.displayFont))
			result = "fonts/VeraMono.ttf";
		else
			result = "fonts/Gravity.ttf";
		
		return (result);
	}

	public DisplayMode getDisplayMode(Context context) {
		if (displayMode == null) {
			displayMode = getPreference(context, DISPLAY_TAG,
					DisplayMode.ascii.name());
		}

		return (DisplayMode.valueOf(displayMode));
	}

	public Locale getLanguage(Context context) {
		if (language == null) {
			// Stored as an ISO3 code, with French as the default. Any other stored code is read as
			// English.
			String languageString = getPreference(context, LANGUAGE_TAG, Locale.FRENCH.getISO3Language());
			
			if (languageString.equalsIgnoreCase(Locale.FRENCH.getISO3Language()))
			{
				language = Locale.FRENCH;
			}else
			{
				language = Locale.ENGLISH;
			}
		}

		return language;
	}

	public Locale[] getLanguages(Context context) {

		Locale [] locales = { Locale.FRENCH,
				Locale.ENGLISH };
		
		return (locales);
	}
	
	public String getPreference(Context context, String key,
			String defaultValue) {

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);

		String result = settings.getString(key, defaultValue);

		return result;
	}

	public ChannelSettingsContainer loadChannelSettingsFromPreferences(Context context, String hash, SensorBase sensor, int channelId){
		
		ChannelSettingsContainer result;
		
		// Once a hash is in the map, later calls return that same container object and do not read
		// preferences again.
		if (channelSettingsContainerDicitionary.containsKey(hash) == true)
		{
			result = channelSettingsContainerDicitionary.get(hash);
		}else{
			result = new ChannelSettingsContainer(sensor, channelId);
			
			// An empty string means nothing has been saved, and the new container keeps whatever
			// its constructor set.
			String channelSettings = getPreference(context, hash, "");
			
			if (channelSettings.isEmpty() == false){

				// Field positions must match the order written by
				// saveChannelSettingsInPreferences. Fewer than nine fields throws
				// ArrayIndexOutOfBoundsException, and bad numbers throw NumberFormatException.
				String [] values = channelSettings.split(";");
				
				result.gainValue = Double.parseDouble(values[0]);
				result.offsetValue = Double.parseDouble(values[1]);
				result.minValue = Double.parseDouble(values[2]);
				result.maxValue = Double.parseDouble(values[3]);
				result.colorValue = Integer.parseInt(values[4]);
				result.gainUsed = Boolean.parseBoolean(values[5]);
				result.offsetUsed = Boolean.parseBoolean(values[6]);
				result.minUsed = Boolean.parseBoolean(values[7]);
				result.maxUsed = Boolean.parseBoolean(values[8]);

				//Sauvegarde le container dans le dictionnaire.
				channelSettingsContainerDicitionary.put(hash, result);
			}//Fin if.
			
			// Unsaved defaults are cached too, so later edits to the returned object are seen by
			// every caller using the same hash.
			channelSettingsContainerDicitionary.put(hash, result);
		}//Fin if.

		return (result);
	}
	
	public void saveChannelSettingsInPreferences(Context context, String hash, ChannelSettingsContainer channel){
		
		// Writes nine values in the fixed order gain, offset, min, max, color, then the four used
		// flags. Calling toString means none of these fields may be null.
		String preferenceValues = channel.gainValue.toString() + ";" +
								channel.offsetValue.toString() + ";" +
								channel.minValue.toString() + ";" + 
								channel.maxValue.toString() + ";" + 
								channel.colorValue.toString() + ";" + 
								channel.gainUsed.toString() + ";" + 
								channel.offsetUsed.toString() + ";" + 
								channel.minUsed.toString() + ";" + 
								channel.maxUsed.toString();

		setPreference(context, hash, preferenceValues);
		
		channelSettingsContainerDicitionary.put(hash, channel);
	}
	
	public void setBaudrate(Context context, Value baudrateValue) {

		// Only an index of zero or more, found in the array, changes the state. A value that is
		// not found leaves the current rate and preference as they were.
		int index = Arrays.binarySearch(baudrates, baudrateValue);

		if (index >= 0) {
			indexBaudrate = index;

			setPreference(context, BAUDRATE_TAG, String.valueOf(indexBaudrate));

			// Envoi de la nouvelle commande d'initialisation.
			DeviceManager deviceMngr = DeviceManager.getInstance();
			// The init command is sent again only while a device is connected; otherwise the new
			// rate is just stored.
			if (deviceMngr.isConnected()) {
				deviceMngr.writeInitCommand();
			}

		}

	}

	public void setDisplayFont(Context context, DisplayFont displayFont) {
		this.displayFont = displayFont.name();

		setPreference(context, FONT_TAG, this.displayFont);

	}
	
	public void setDisplayMode(Context context, DisplayMode displayMode) {

		this.displayMode = displayMode.name();

		setPreference(context, DISPLAY_TAG, this.displayMode);

	}

	public void setLanguage(Context context, Locale value) {
		// Nothing is stored and nothing is recreated when the ISO3 code is unchanged. The cached
		// language is read here, so it must already be loaded, for example through getLanguage.
		if (! language.getISO3Language().equalsIgnoreCase(value.getISO3Language())) {

			language = value;

			setPreference(context, LANGUAGE_TAG, language.getISO3Language());
			setApplicationLanguage(context, language);
		}
	}
	
	public void setPreference(Context context, String key, String value) {

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);

		// commit writes synchronously, so the value is on disk before this returns.
		editor.commit();
	}

}
