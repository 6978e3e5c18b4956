/*
 * Lets the user edit one sensor channel's gain, offset, minimum, maximum, their "used" flags and a
 * display color, and stores them through SettingsManager when the user presses back. onCreate
 * reads the channel index from the launching intent, takes the current sensor and sensor type from
 * the DeviceManager singleton, binds the views and their listeners, and then calls initValues to
 * load the stored settings into the fields. All edits meet in channelSettingsContainer: the color
 * dialog writes its color straight into it, and onBackPressed copies the text fields and check
 * states into it before saving. The screen stays open instead of closing when a field is not a
 * number or the minimum is not below the maximum.
 */
package com.dornelio.tast;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager;
import com.dornelio.tast.lib.SettingsManager;
import com.dornelio.tast.sensor.SensorBase;
import com.dornelio.tast.utils.ChannelSettingsContainer;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ChannelConfigurationActivity extends BaseActivity {

    private Context context;
    private DeviceManager deviceMngr;
    private SensorBase sensor;
    private SensorManager.SensorType sensorType;
    /**
     * Index into sensor.getChannels(), also passed to the sensor's gain, offset, minimum and
     * maximum getters. It is filled only from the intent extras in onCreate, which must happen
     * before any view setup indexes the channels with it.
     */
    private Integer channelIndex;

    private EditText editTextGain;
    private EditText editTextOffset;
    private EditText editTextMin;
    private EditText editTextMax;
    private CheckBox checkboxGainUsed;
    private CheckBox checkboxOffsetUsed;
    private CheckBox checkboxMinUsed;
    private CheckBox checkboxMaxUsed;
    private TextView textViewSensorName;
    private TextView textViewSensorChannel;
    /**
     * Loaded once by initValues, then changed by the color dialog and by onBackPressed, and handed
     * whole to saveChannelSettingsInPreferences.
     */
    private ChannelSettingsContainer channelSettingsContainer;
    // Button
    private Button buttonColorPicker;

    // callback on checkbox
    CheckBox.OnCheckedChangeListener chkGainUsedListener = new CheckBox.OnCheckedChangeListener() {
        // Unchecking disables the gain field and puts the sensor's own gain for this channel back
        // into it, so any value typed while the box was on is lost; checking only re-enables
        // editing. onCreate registers this before initValues, so initValues' setChecked fires it
        // too when that call changes the box's state.
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            editTextGain.setEnabled(isChecked);

            if (isChecked == false) {
                editTextGain.setText(sensor.getGain(channelIndex).toString());
            }
        }
    };

    /**
     * Same rule as for gain: unchecking locks the field and restores the sensor's offset for this
     * channel.
     */
    CheckBox.OnCheckedChangeListener chkOffsetUsedListener = new CheckBox.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            editTextOffset.setEnabled(isChecked);

            if (isChecked == false) {
                editTextOffset
                        .setText(sensor.getOffset(channelIndex).toString());
            }
        }
    };

    /**
     * Unchecking locks the field and restores the sensor's minimum for this channel.
     */
    CheckBox.OnCheckedChangeListener chkMinUsedListener = new CheckBox.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            editTextMin.setEnabled(isChecked);

            if (isChecked == false) {
                editTextMin.setText(sensor.getMinimum(channelIndex).toString());
            }
        }
    };

    /**
     * Unchecking locks the field and restores the sensor's maximum for this channel.
     */
    CheckBox.OnCheckedChangeListener chkMaxUsedListener = new CheckBox.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            editTextMax.setEnabled(isChecked);
            if (isChecked == false) {
                editTextMax.setText(sensor.getMaximum(channelIndex).toString());
            }
        }
    };

    // Listener called when color picker button is pressed
    View.OnClickListener btnColorPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog opens at the container's current color. onOk only changes the container
            // and the button background, so the chosen color reaches preferences only when
            // onBackPressed later saves the container; cancel leaves both unchanged.
            AmbilWarnaDialog dialog =
                    new AmbilWarnaDialog(
                            context,
                            channelSettingsContainer.colorValue,
                            new AmbilWarnaDialog.OnAmbilWarnaListener() {
                                @Override
                                public void onOk(AmbilWarnaDialog dialog, int color) {
                                    channelSettingsContainer.colorValue = color;
                                    buttonColorPicker
                                            .setBackgroundColor(channelSettingsContainer.colorValue);
                                }

                                @Override
                                public void onCancel(AmbilWarnaDialog dialog) {
                                    // cancel was selected by the user
                                }
                            });

            dialog.show();
        }

    };

    /*
     * Initialize values of text areas
     */
    private void initValues() {
        // Loads under the channel's own preference key, the same key onBackPressed saves under, so
        // each channel of a sensor keeps separate settings.
        channelSettingsContainer = SettingsManager.getInstance()
                .loadChannelSettingsFromPreferences(
                        context,
                        sensor.getChannels()[channelIndex].getPreferenceKey(),
                        sensor,
                        channelIndex);

        // Fields start from the stored values; the checkbox listeners may then overwrite some of
        // them with sensor values.
        editTextGain.setText(channelSettingsContainer.gainValue.toString());
        editTextOffset.setText(channelSettingsContainer.offsetValue.toString());
        editTextMin.setText(channelSettingsContainer.minValue.toString());
        editTextMax.setText(channelSettingsContainer.maxValue.toString());
        buttonColorPicker
                .setBackgroundColor(channelSettingsContainer.colorValue);

        checkboxGainUsed.setChecked(channelSettingsContainer.gainUsed);
        checkboxOffsetUsed.setChecked(channelSettingsContainer.offsetUsed);
        checkboxMinUsed.setChecked(channelSettingsContainer.minUsed);
        checkboxMaxUsed.setChecked(channelSettingsContainer.maxUsed);

        // Enabled state is set explicitly because setChecked fires the listeners only when a box
        // changes state; a box already in its stored state would otherwise leave its field as the
        // layout had it.
        editTextGain.setEnabled(checkboxGainUsed.isChecked());
        editTextOffset.setEnabled(checkboxOffsetUsed.isChecked());
        editTextMin.setEnabled(checkboxMinUsed.isChecked());
        editTextMax.setEnabled(checkboxMaxUsed.isChecked());

    }

    @Override
    public void onBackPressed() {
        Log.e("TastApplication",
                "On back key Pressed " + editTextMin.getText().toString());

        // Empty fields become "0.0" so they parse. Example: min and max both left blank become 0.0
        // and 0.0, which the range check below then rejects.
        if (editTextMin.getText().toString().isEmpty()) {
            editTextMin.setText("0.0");
        }
        if (editTextMax.getText().toString().isEmpty()) {
            editTextMax.setText("0.0");
        }
        if (editTextGain.getText().toString().isEmpty()) {
            editTextGain.setText("0.0");
        }
        if (editTextOffset.getText().toString().isEmpty()) {
            editTextOffset.setText("0.0");
        }

        Log.e("TastApplication", editTextMin.getText().toString());

        // A field holding only a sign or a point is no number: nothing is stored and the screen
        // stays open, as for a rejected range.
        try {
            // This pass only tests that every field parses; the values are parsed again below once
            // all four have passed.
            for (EditText field : new EditText[] { editTextMin, editTextMax, editTextGain, editTextOffset })
                Double.parseDouble(field.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(context,
                    getResources().getString(R.string.channel_configuration_activity_not_a_number), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        Double min = Double.parseDouble(editTextMin.getText().toString());
        Double max = Double.parseDouble(editTextMax.getText().toString());

        // Equal bounds are rejected as well as reversed ones: min 5 and max 5 shows the min/max
        // toast, saves nothing and keeps the screen open. The check runs whether or not the min
        // and max boxes are checked.
        if (min >= max) {
            Toast.makeText(context,
                    getResources().getString(R.string.channel_configuration_activity_min_max), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Values are copied even for unchecked flags; those fields then hold the sensor's
            // values that the listeners put there.
            channelSettingsContainer.gainValue = Double
                    .parseDouble(editTextGain.getText().toString());
            channelSettingsContainer.offsetValue = Double
                    .parseDouble(editTextOffset.getText().toString());
            channelSettingsContainer.minValue = Double
                    .parseDouble(editTextMin.getText().toString());
            channelSettingsContainer.maxValue = Double
                    .parseDouble(editTextMax.getText().toString());
            channelSettingsContainer.gainUsed = checkboxGainUsed.isChecked();
            channelSettingsContainer.offsetUsed = checkboxOffsetUsed
                    .isChecked();
            channelSettingsContainer.minUsed = checkboxMinUsed.isChecked();
            channelSettingsContainer.maxUsed = checkboxMaxUsed.isChecked();

            // Saved under the same preference key initValues loaded from.
            SettingsManager.getInstance().saveChannelSettingsInPreferences(context,
                    sensor.getChannels()[channelIndex].getPreferenceKey(),
                    channelSettingsContainer);

            Toast.makeText(context,
                    getResources().getString(R.string.channel_configuration_activity_saved), Toast.LENGTH_SHORT)
                    .show();

            // The activity closes only on this path, after a successful save.
            super.onBackPressed();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_configuration);

        // get extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With a bundle present but no such key, Bundle.getInt yields 0, so the first channel
            // is configured.
            channelIndex = extras.getInt(NumericDisplayActivity.ExtraChannelIndex);
        }

        // This activity serves as the context for toasts, the color dialog and SettingsManager.
        context = this;
        deviceMngr = DeviceManager.getInstance();
        sensor = deviceMngr.getCurrentSensor();
        sensorType = deviceMngr.getCurrentSensorType();

        // getViews
        textViewSensorName = (TextView) findViewById(R.id.channelConfigurationActivitySensorName);
        textViewSensorName.setText("" + sensorType.getString());

        textViewSensorChannel = (TextView) findViewById(R.id.channelConfigurationActivitySensorChannel);
        textViewSensorChannel
                .setText("" + sensor.getChannels()[channelIndex].getName());

        editTextGain = (EditText) findViewById(R.id.editTextGain);
        editTextOffset = (EditText) findViewById(R.id.editTextOffset);
        editTextMin = (EditText) findViewById(R.id.editTextMin);
        editTextMax = (EditText) findViewById(R.id.editTextMax);

        buttonColorPicker = (Button) findViewById(R.id.buttonColorPicker);
        // All listeners are attached before initValues, so its setChecked calls can trigger them.
        buttonColorPicker.setOnClickListener(btnColorPickerListener);
        checkboxGainUsed = (CheckBox) findViewById(R.id.checkboxGain);
        checkboxGainUsed.setOnCheckedChangeListener(chkGainUsedListener);
        checkboxOffsetUsed = (CheckBox) findViewById(R.id.checkboxOffset);
        checkboxOffsetUsed.setOnCheckedChangeListener(chkOffsetUsedListener);
        checkboxMinUsed = (CheckBox) findViewById(R.id.checkboxMin);
        checkboxMinUsed.setOnCheckedChangeListener(chkMinUsedListener);
        checkboxMaxUsed = (CheckBox) findViewById(R.id.checkboxMax);
        checkboxMaxUsed.setOnCheckedChangeListener(chkMaxUsedListener);

        // init values
        initValues();
    }

}
