/*
 * Shows and edits the configuration of the sensor that DeviceManager currently holds, then saves
 * it back to the device. onCreate opens a setup session and walks every parameter type: when the
 * sensor reports no id for it, the row is hidden, otherwise its widget and matching current* cache
 * are filled. Listeners are attached only after that, so the initial setText and setChecked calls
 * write nothing. Text fields commit through editTextAction on Enter or focus loss, switches
 * through onCheckedChanged and spinners through onItemSelected, each calling a setter on the
 * sensor cast to its concrete class. The save button, or back after a save, calls saveSetupSensor
 * and disconnects; back without a save sends a fixed byte array through writeCAN and asks before
 * leaving.
 */
package com.dornelio.tast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager;
import com.dornelio.tast.sensor.ACANDGV2;
import com.dornelio.tast.sensor.ANAtoCANV1;
import com.dornelio.tast.sensor.CANADGV2;
import com.dornelio.tast.sensor.IB6CAN;
import com.dornelio.tast.sensor.IRN4CF1;
import com.dornelio.tast.sensor.IRN8C;
import com.dornelio.tast.sensor.IRNRC;
import com.dornelio.tast.sensor.PDIFF4x;
import com.dornelio.tast.sensor.PDIFF8x;
import com.dornelio.tast.sensor.SensorBase;
import com.dornelio.tast.sensor.THNF4X;
import com.dornelio.tast.sensor.THNF8X;
import com.dornelio.tast.sensor.VirtualXN4;
import com.dornelio.tast.sensor.WM;
import com.dornelio.tast.sensor.WM3;
import com.dornelio.tast.utils.ObjectAdapter;
import com.dornelio.tast.utils.Value;

import java.util.Locale;

/**
 * One object is the listener for every spinner, switch and text field and for the DeviceManager
 * callbacks, so each handler tells widgets apart by comparing view ids rather than by having
 * separate listener objects.
 */
public class SensorActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, View.OnKeyListener, View.OnFocusChangeListener, DeviceManager.DeviceManagerListener {

    /**
     * Singleton fetched in onCreate; it supplies the sensor and its type, receives the setup start
     * and the save, and reports disconnection once setListener has been called at the end of
     * onCreate.
     */
    private DeviceManager deviceMngr;
    /**
     * The sensor object being configured; every edit goes to it through a setter and the save
     * passes this same object to saveSetupSensor. Many handlers cast it to a concrete class, so
     * which branch runs depends on the class DeviceManager returned.
     */
    private SensorBase sensor;

    /**
     * Taken from DeviceManager together with the sensor; in this class it is read once, to print
     * the sensor name in the header.
     */
    public SensorManager.SensorType currentType;

    private TextView textViewSensorName;
    private TextView textViewSensorSerial;

    private Spinner spinnerBaudrate;
    private Spinner spinnerFrequency;
    private Spinner spinnerRFBand;
    private Switch switchDegree;
    private Switch switchDynamicCompensation;
    private Switch switchUnit;
    private Switch switchSpeedUnit;
    private Switch switchOutputFormat;
    private Switch switchCanResistor;
    private Switch switchTx18DispData;
    /**
     * Frame id fields; onCreate fills them with uppercase hexadecimal, and editTextAction parses
     * them back with radix 16 unless the layout gives the field the signed-number input type.
     */
    private EditText editRx;
    private EditText editRx2;
    private EditText editTx;
    private EditText editTx2;
    private EditText editTx3;
    private EditText editTx4;
    private EditText editTx5;
    private EditText editTx6;
    private EditText editTx7;
    private EditText editTx8;
    private EditText editTx9;
    private EditText editTx10;
    private EditText editTx11;
    private EditText editTx12;
    private EditText editTx13;
    private EditText editTx14;
    private EditText editTx15;
    private EditText editTx16;
    private EditText editTx17;
    private EditText editTx18;
    /**
     * Parameter fields that onCreate fills in decimal; editTextAction reads them back as decimal
     * only when their input type is exactly signed number, otherwise as hexadecimal.
     */
    private EditText editGainFactor;
    private EditText editVirtualValue;
    private EditText editResponseTime;
    private EditText editWheelCirc;
    private EditText editWheelTops;
    private EditText editEngineTops;
    private EditText editCutFrequency;
    private EditText editRfEmissionPower;
    private AnalogChannelFragment channelFragment;
    /**
     * Eight channel fragments taken from the layout; onCreate binds them to channel indexes 0 to 7
     * of a CANADGV2 sensor when the sensor has the first analog channel parameter.
     */
    private AnalogChannelFragment fragmentChannel1;
    private AnalogChannelFragment fragmentChannel2;
    private AnalogChannelFragment fragmentChannel3;
    private AnalogChannelFragment fragmentChannel4;
    private AnalogChannelFragment fragmentChannel5;
    private AnalogChannelFragment fragmentChannel6;
    private AnalogChannelFragment fragmentChannel7;
    private AnalogChannelFragment fragmentChannel8;

    private Button btnSave;

    // Current settings
    private byte currentRfEmissionPower;
    /**
     * Each numeric cache holds the value last loaded from or written to the sensor. A cache whose
     * row is hidden is never loaded and keeps the Java default, e.g. currentRx stays 0 for a
     * sensor without an Rx frame parameter.
     */
    private int currentWheelCircumference;
    private byte currentVirtualValue;
    private int currentResponseTime;
    private int currentGainFactor;
    private int currentRx;
    private int currentRx2;
    private int currentTx;
    private int currentTx2;
    private int currentTx3;
    private int currentTx4;
    private int currentTx5;
    private int currentTx6;
    private int currentTx7;
    private int currentTx8;
    private int currentTx9;
    private int currentTx10;
    private int currentTx11;
    private int currentTx12;
    private int currentTx13;
    private int currentTx14;
    private int currentTx15;
    private int currentTx16;
    private int currentTx17;
    private int currentTx18;

    /**
     * The unit and boolean caches are filled at load only; onCheckedChanged writes each toggle
     * without consulting them.
     */
    private int currentCutFrequency;
    private SensorBase.unitType currentUnit;
    private boolean currentSpeedUnit;
    private int currentWheelTops;
    private int currentEngineTops;
    private boolean currentDynamicCompensation;
    private boolean currentOutputFormat;
    private boolean currentCanResistor;
    private boolean currentTx18DispData;

    /**
     * Set by the save button and read, then cleared, by onBackPressed to choose between the save
     * path and the leave-without-saving dialog.
     */
    private boolean btnSavePressed;
    /**
     * Save and close: commits the focused field, saves the setup, and leaves the screen whether or
     * not the save succeeded.
     */
    View.OnClickListener btnSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Recorded before anything else so the flag reflects the save request even if a later
            // step fails.
            btnSavePressed = true;

            // A field still holding focus has not fired onFocusChange yet, so its text would miss
            // the save; committing it here sends it to the sensor before saveSetupSensor runs.
            View currFocusedView = getWindow().getCurrentFocus();
            if (currFocusedView instanceof EditText) {
                editTextAction(currFocusedView);
            }

            // Only a successful save shows the toast and disconnects; on failure the screen still
            // closes below, with no message from this code.
            if (deviceMngr.saveSetupSensor(sensor)) {

                Toast.makeText(SensorActivity.this, R.string.sensor_activity_toast_save_ok, Toast.LENGTH_LONG).show();
                deviceMngr.disconnect(SensorActivity.this);
            }
            // Calls the inherited back handling directly, skipping this class's onBackPressed so
            // its unsaved-changes dialog and second save do not run.
            SensorActivity.super.onBackPressed();
        }
    };

    /**
     * Applies the text of one EditText to the sensor object. Returns false when the text does not
     * parse or the view is not a known field. Returns true otherwise, including when a setter
     * rejected the value, so callers treat the edit as handled. A value reaches the sensor only
     * when it differs from the current field, loaded in onCreate and updated after each write.
     */
    private boolean editTextAction(View view) {
        String commandString;
        long value;

        // Empty text reaches parseInt unchanged and fails there, landing in the grey error path
        // below.
        commandString = ((EditText)view).getText().toString();

        // Black marks an accepted field; grey and red below mark parse failure and rejection, so
        // each commit first clears the previous state.
        view.setBackgroundColor(Color.BLACK);

        // Example: "7E0" in a hex field gives 2016 and "-5" in a signed field gives -5. Text
        // beyond the int range, such as "80000000" in hex, throws NumberFormatException like any
        // other unparsable input.
        try {
            // Signed numeric fields are decimal, the others hexadecimal
            if (((EditText) view).getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED)) {
                value = Integer.parseInt(commandString, 10);
            } else {
                value = Integer.parseInt(commandString, 16);
            }
        } catch (NumberFormatException e) {
            // Returning false here tells onKey to keep the soft keyboard open so the user can
            // correct the text.
            Toast.makeText(SensorActivity.this, "NumberFormatException", Toast.LENGTH_SHORT).show();
            view.setBackgroundColor(getResources().getColor(R.color.custom_grey_back));
            return false;
        }
        // Setters may refuse a value by throwing IllegalArgumentException. Each cache assignment
        // follows its setter, so a refused value leaves the cache unchanged and entering the same
        // text again retries the write.
        try {
            // Fields are matched by view id in a fixed chain; a view that matches none reaches the
            // final else and returns false.
            if (view.getId() == editRx.getId()) {
                if (currentRx != value) {
                    // The cast to char keeps the low 16 bits, e.g. 0x1FFFF reaches the setter as
                    // 0xFFFF, while the cache stores the full parsed int.
                    sensor.setRxFrameId((char) value);
                    currentRx = (int) value;
                }
            } else if (view.getId() == editRx2.getId()) {
                if (currentRx2 != value) {
                    ((CANADGV2) sensor).setRx2FrameId((char) value);
                    currentRx2 = (int) value;
                }
            } else if (view.getId() == editTx.getId()) {
                if (currentTx != value) {
                    // The Tx frame id is passed as the parsed long without narrowing, unlike the
                    // other frame ids.
                    sensor.setTxFrameId(value);
                    currentTx = (int) value;
                }
            } else if (view.getId() == editTx2.getId()) {
                if (currentTx2 != value) {
                    // Each listed class has its own setTx2FrameId, so the cast follows the
                    // concrete type in the same order as onCreate. The cache below is updated
                    // after the chain whichever branch, if any, ran.
                    if (sensor instanceof IRN8C) {
                        ((IRN8C) sensor).setTx2FrameId((char) value);
                    } else if (sensor instanceof IRNRC) {
                        ((IRNRC) sensor).setTx2FrameId((char) value);
                    } else if (sensor instanceof PDIFF8x) {
                        ((PDIFF8x) sensor).setTx2FrameId((char) value);
                    } else if (sensor instanceof ANAtoCANV1) {
                        ((ANAtoCANV1) sensor).setTx2FrameId((char) value);
                    } else if (sensor instanceof ACANDGV2) {
                        ((ACANDGV2) sensor).setTx2FrameId((char) value);
                    } else if (sensor instanceof WM) {
                        ((WM) sensor).setTx2FrameId((char) value);
                    } else if (sensor instanceof IB6CAN) {
                        ((IB6CAN) sensor).setTx2FrameId((char) value);
                    } else if (sensor instanceof THNF8X) {
                        ((THNF8X) sensor).setTx2FrameId((char) value);
                    }
                    currentTx2 = (int) value;
                }
            } else if (view.getId() == editTx3.getId()) {
                if (currentTx3 != value) {
                    // Tx3 exists on two classes here, matching the two that onCreate loads it for.
                    if (sensor instanceof ANAtoCANV1) {
                        ((ANAtoCANV1) sensor).setTx3FrameId((char) value);
                    } else if (sensor instanceof WM) {
                        ((WM) sensor).setTx3FrameId((char) value);
                    }
                    currentTx3 = (int) value;
                }
            } else if (view.getId() == editTx4.getId()) {
                // Tx4 through Tx18 are cast straight to WM; onCreate loads these fields only when
                // the sensor is a WM.
                if (currentTx4 != value) {
                    ((WM) sensor).setTx4FrameId((char) value);
                    currentTx4 = (int) value;
                }
            } else if (view.getId() == editTx5.getId()) {
                if (currentTx5 != value) {
                    ((WM) sensor).setTx5FrameId((char) value);
                    currentTx5 = (int) value;
                }
            } else if (view.getId() == editTx6.getId()) {
                if (currentTx6 != value) {
                    ((WM) sensor).setTx6FrameId((char) value);
                    currentTx6 = (int) value;
                }
            } else if (view.getId() == editTx7.getId()) {
                if (currentTx7 != value) {
                    ((WM) sensor).setTx7FrameId((char) value);
                    currentTx7 = (int) value;
                }
            } else if (view.getId() == editTx8.getId()) {
                if (currentTx8 != value) {
                    ((WM) sensor).setTx8FrameId((char) value);
                    currentTx8 = (int) value;
                }
            } else if (view.getId() == editTx9.getId()) {
                if (currentTx9 != value) {
                    ((WM) sensor).setTx9FrameId((char) value);
                    currentTx9 = (int) value;
                }
            } else if (view.getId() == editTx10.getId()) {
                if (currentTx10 != value) {
                    ((WM) sensor).setTx10FrameId((char) value);
                    currentTx10 = (int) value;
                }
            } else if (view.getId() == editTx11.getId()) {
                if (currentTx11 != value) {
                    ((WM) sensor).setTx11FrameId((char) value);
                    currentTx11 = (int) value;
                }
            } else if (view.getId() == editTx12.getId()) {
                if (currentTx12 != value) {
                    ((WM) sensor).setTx12FrameId((char) value);
                    currentTx12 = (int) value;
                }
            } else if (view.getId() == editTx13.getId()) {
                if (currentTx13 != value) {
                    ((WM) sensor).setTx13FrameId((char) value);
                    currentTx13 = (int) value;
                }
            } else if (view.getId() == editTx14.getId()) {
                if (currentTx14 != value) {
                    ((WM) sensor).setTx14FrameId((char) value);
                    currentTx14 = (int) value;
                }
            } else if (view.getId() == editTx15.getId()) {
                if (currentTx15 != value) {
                    ((WM) sensor).setTx15FrameId((char) value);
                    currentTx15 = (int) value;
                }
            } else if (view.getId() == editTx16.getId()) {
                if (currentTx16 != value) {
                    ((WM) sensor).setTx16FrameId((char) value);
                    currentTx16 = (int) value;
                }
            } else if (view.getId() == editTx17.getId()) {
                if (currentTx17 != value) {
                    ((WM) sensor).setTx17FrameId((char) value);
                    currentTx17 = (int) value;
                }
            } else if (view.getId() == editTx18.getId()) {
                if (currentTx18 != value) {
                    ((WM) sensor).setTx18FrameId((char) value);
                    currentTx18 = (int) value;
                }
            } else if (view.getId() == editGainFactor.getId()) {
                // Gain factor and response time go through IRN4CF1 as char, so a value outside 0
                // to 65535 wraps, e.g. -1 reaches the setter as 65535.
                if (currentGainFactor != value) {
                    ((IRN4CF1) sensor).setGainFactor((char) value);
                    currentGainFactor = (int) value;
                }
            } else if (view.getId() == editVirtualValue.getId()) {
                // The comparison widens the byte cache, and the value is narrowed to a byte before
                // both the setter and the cache, e.g. 300 becomes 44.
                if (currentVirtualValue != value) {
                    ((VirtualXN4) sensor).setValue((byte) value);
                    currentVirtualValue = (byte) value;
                }
            } else if (view.getId() == editResponseTime.getId()) {
                if (currentResponseTime != value) {
                    ((IRN4CF1) sensor).setResponseTime((char) value);
                    currentResponseTime = (int) value;
                }
            } else if (view.getId() == editWheelCirc.getId()) {
                // Wheel circumference is narrowed to char like the frame ids, while wheel and
                // engine tops below pass a full int.
                if (currentWheelCircumference != value) {
                    ((ANAtoCANV1) sensor).setWheelCircumference((char) value);
                    currentWheelCircumference = (int) value;
                }
            } else if (view.getId() == editWheelTops.getId()) {
                if (currentWheelTops != value) {
                    ((ANAtoCANV1) sensor).setWheelTops((int) value);
                    currentWheelTops = (int) value;
                }
            } else if (view.getId() == editEngineTops.getId()) {
                if (currentEngineTops != value) {
                    ((ANAtoCANV1) sensor).setEngineTops((int) value);
                    currentEngineTops = (int) value;
                }
            } else if (view.getId() == editCutFrequency.getId()) {
                if (currentCutFrequency != value) {
                    // IB6CAN has its own setter; any other sensor reaching this field is treated
                    // as ACANDGV2, the same split onCreate uses when loading it.
                    if (sensor instanceof IB6CAN) {
                        ((IB6CAN) sensor).setCutFrequency((int) value);
                    } else {
                        ((ACANDGV2) sensor).setCutFrequency((int) value);
                    }
                    currentCutFrequency = (int) value;
                }
            } else if (view.getId() == editRfEmissionPower.getId()) {
                // Narrowed to a byte for both the setter and the cache, so 0 to 127 pass unchanged
                // and 128 to 255 become negative.
                if (currentRfEmissionPower != value) {
                    ((WM) sensor).setRfEmissionPower((byte) value);
                    currentRfEmissionPower = (byte) value;
                }
            } else {
                // A view outside the chain is reported and returns false, so onKey leaves the
                // keyboard open.
                Toast.makeText(SensorActivity.this, "Edit text unknown (1)", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (IllegalArgumentException e) {
            AlertDialog alertDialogQuit = new AlertDialog.Builder(this).setCancelable(true).
                    setTitle(R.string.sensor_activity_dialog_value_title).
                    setMessage(R.string.sensor_activity_dialog_value_message).
                    setNeutralButton(android.R.string.ok, dialogDoNothingListener).
                    create();
            alertDialogQuit.show();

            view.setBackgroundColor(Color.RED);
        }
        return true;
    }

    /**
     * Required by DeviceManagerListener; this screen takes no action on incoming data.
     */
    @Override
    public void dataReceived(byte[] data) {

    }

    /**
     * Required by DeviceManagerListener; no action after a write completes.
     */
    @Override
    public void dataWrited(byte[] data) {

    }

    /**
     * Back has three outcomes: inherited handling at once when settingsShowing is true, a save and
     * close when the save button flag is set, or a fixed write followed by a confirmation dialog
     * otherwise.
     */
    @Override
    public void onBackPressed() {

        if (settingsShowing == false) {
            if (btnSavePressed != true) {
                // A fixed 12-byte array sent through writeCAN each time back is pressed without a
                // prior save, before the dialog appears.
                byte trameVirtualConfig[] = {0x00, 0x00, 0x07, (byte) 0xF1, 0x60, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
                deviceMngr.writeCAN(trameVirtualConfig);

                // Leaving happens from the OK button, which calls the inherited handler directly,
                // and the return below keeps this call from leaving at once. The dialog keeps the
                // builder's default cancelable setting, so dismissing it another way leaves the
                // screen open.
                AlertDialog alertDialog = new AlertDialog.Builder(this).
                        setMessage(R.string.sensor_activity_btn_back_message).
                        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                SensorActivity.super.onBackPressed();
                            }
                        }).
                        create();
                alertDialog.show();
                return;
            } else {
                // Reached when btnSavePressed is true; the focused field is committed only after
                // saveSetupSensor returns true.
                if (deviceMngr.saveSetupSensor(sensor)) {

                    View currFocusedView = getWindow().getCurrentFocus();
                    if (currFocusedView instanceof EditText) {
                        editTextAction(currFocusedView);
                    }

                    Toast.makeText(this, R.string.sensor_activity_toast_save_ok, Toast.LENGTH_LONG).show();
                    deviceMngr.disconnect(SensorActivity.this);
                }
                // Cleared whether the save succeeded or not, just before the inherited handling
                // closes the screen.
                btnSavePressed = false;
            }
        }

        super.onBackPressed();
    }

    /**
     * Each toggle is written to the sensor at once, without comparing to the boolean caches and
     * without catching setter exceptions. A button whose id matches none of the switches changes
     * nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == switchDegree.getId()) {
            // Checked means Fahrenheit, matching onCreate, which checks this switch when getUnit
            // returns Farenheit; the unit switch likewise means PSI when checked.
            sensor.setUnit(isChecked);
        } else if (buttonView.getId() == switchDynamicCompensation.getId()) {
            ((IRN4CF1) sensor).setDynamicCompensation(isChecked);
        } else if (buttonView.getId() == switchUnit.getId()) {
            ((PDIFF4x) sensor).setUnit(isChecked);

        } else if (buttonView.getId() == switchSpeedUnit.getId()) {
            ((ANAtoCANV1) sensor).setSpeedUnit(isChecked);
        } else if (buttonView.getId() == switchOutputFormat.getId()) {
            // IB6CAN has its own setter; every other sensor is treated as ACANDGV2, as in
            // onCreate.
            if (sensor instanceof IB6CAN) {
                ((IB6CAN) sensor).setOutputFormat(isChecked);
            } else {
                ((ACANDGV2) sensor).setOutputFormat(isChecked);
            }

        } else if (buttonView.getId() == switchCanResistor.getId()) {
            // Three classes take the CAN resistor setting here; a sensor of any other class
            // ignores the toggle.
            if (sensor instanceof IB6CAN) {
                ((IB6CAN) sensor).setCanResistor(isChecked);
            } else if (sensor instanceof WM3) {
                ((WM3) sensor).setCanResistor(isChecked);
            } else if (sensor instanceof THNF4X) {
                ((THNF4X) sensor).setCanResistor(isChecked);
            }
        } else if (buttonView.getId() == switchTx18DispData.getId()) {
            // Only a WM3 sensor takes this toggle; other sensors ignore it.
            if (sensor instanceof WM3) {
                ((WM3) sensor).setTx18DisplayedData(isChecked);
            }
        }
    }

    /**
     * Order matters: startSetupSensor runs before any getter, the widgets are filled next, and
     * listeners are attached last so filling them causes no writes to the sensor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor);

        // Save button
        btnSave = findViewById(R.id.sensorActivitySaveButton);
        btnSave.setOnClickListener(btnSaveClickListener);

        // Get current sensor
        deviceMngr = DeviceManager.getInstance();
        // The sensor and its type are read once here; later handlers use these references and
        // never refresh them from DeviceManager.
        sensor = deviceMngr.getCurrentSensor();
        currentType = deviceMngr.getCurrentSensorType();

        // Start the sensor setup
        deviceMngr.startSetupSensor(sensor);

        // TextView Sensor name
        textViewSensorName = findViewById(R.id.sensorActivitySensorName);
        // Concatenating with an empty string turns the value into text; a null would show as the
        // word null.
        textViewSensorName.setText(currentType.getString() + "");

        // TextView Sensor serial
        textViewSensorSerial = findViewById(R.id.sensorActivitySensorSerial);
        textViewSensorSerial.setText(sensor.getDeviceIdString() + "");

        // Initializes the spinner Baudrate
        spinnerBaudrate = findViewById(R.id.sensorActivityBaudrateSpinner);

        // Initializes the spinner Frequency
        spinnerFrequency = findViewById(R.id.sensorActivityFrequencySpinner);

        // Initializes the spinner RF Band
        spinnerRFBand = findViewById(R.id.sensorActivityRFBandSpinner);

        // Initializes the switch Degree
        switchDegree = findViewById(R.id.sensorActivityDegreeSwitch);

        // Initializes the switch Dynamic compensation
        switchDynamicCompensation = findViewById(R.id.sensorActivityDynamicCompensationSwitch);

        // Initializes the switch unit
        switchUnit = findViewById(R.id.sensorActivityUnitSwitch);

        // Initializes the switch speed unit
        switchSpeedUnit = findViewById(R.id.sensorActivitySpeedUnitSwitch);

        // Initializes the switch output format
        switchOutputFormat = findViewById(R.id.sensorActivityOutputFormatSwitch);

        // Initializes the switch canResistor
        switchCanResistor = findViewById(R.id.sensorActivityCanResistorSwitch);

        // Initializes the switch Tx18 displayed data
        switchTx18DispData = findViewById(R.id.sensorActivityTx18DispDataSwitch);

        // Initializes edit on Rx frame
        editRx = findViewById(R.id.sensorActivityRxEdit);

        // Initializes edit on Rx2 frame
        editRx2 = findViewById(R.id.sensorActivityRx2Edit);

        // Initializes edit on Tx frame
        editTx = findViewById(R.id.sensorActivityTxEdit);

        // Initializes edit on Tx2 frame
        editTx2 = findViewById(R.id.sensorActivityTx2Edit);

        // Initializes edit on Tx3 frame
        editTx3 = findViewById(R.id.sensorActivityTx3Edit);

        // Initializes edit on Tx4 frame
        editTx4 = findViewById(R.id.sensorActivityTx4Edit);

        // Initializes edit on Tx5 frame
        editTx5 = findViewById(R.id.sensorActivityTx5Edit);

        // Initializes edit on Tx6 frame
        editTx6 = findViewById(R.id.sensorActivityTx6Edit);

        // Initializes edit on Tx7 frame
        editTx7 = findViewById(R.id.sensorActivityTx7Edit);

        // Initializes edit on Tx8 frame
        editTx8 = findViewById(R.id.sensorActivityTx8Edit);

        // Initializes edit on Tx9 frame
        editTx9 = findViewById(R.id.sensorActivityTx9Edit);

        // Initializes edit on Tx10 frame
        editTx10 = findViewById(R.id.sensorActivityTx10Edit);

        // Initializes edit on Tx11 frame
        editTx11 = findViewById(R.id.sensorActivityTx11Edit);

        // Initializes edit on Tx12 frame
        editTx12 = findViewById(R.id.sensorActivityTx12Edit);

        // Initializes edit on Tx13 frame
        editTx13 = findViewById(R.id.sensorActivityTx13Edit);

        // Initializes edit on Tx14 frame
        editTx14 = findViewById(R.id.sensorActivityTx14Edit);

        // Initializes edit on Tx15 frame
        editTx15 = findViewById(R.id.sensorActivityTx15Edit);

        // Initializes edit on Tx16 frame
        editTx16 = findViewById(R.id.sensorActivityTx16Edit);

        // Initializes edit on Tx17 frame
        editTx17 = findViewById(R.id.sensorActivityTx17Edit);

        // Initializes edit on Tx18 frame
        editTx18 = findViewById(R.id.sensorActivityTx18Edit);

        // Initializes edit on GainFactor
        editGainFactor = findViewById(R.id.sensorActivityGainFactorEdit);

        // Initializes edit on Virtual Value
        editVirtualValue = findViewById(R.id.sensorActivityVirtualValueEdit);

        // Initializes edit on Reponse time
        editResponseTime = findViewById(R.id.sensorActivityResponseTimeEdit);

        // Initializes edit on Wheel circumference
        editWheelCirc = findViewById(R.id.sensorActivityWheelCircumferenceEdit);

        // Initializes edit on Wheel tops
        editWheelTops = findViewById(R.id.sensorActivityWheelTopsEdit);

        // Initializes edit on Engine Tops
        editEngineTops = findViewById(R.id.sensorActivityEngineTopsEdit);

        // Initializes edit on Cut frequency
        editCutFrequency = findViewById(R.id.sensorActivityCutFrequencyEdit);

        // Initializes edit on RF Emission power
        editRfEmissionPower = findViewById(R.id.sensorActivityRfEmissionPowerEdit);

        // Initializes analog channels
        fragmentChannel1 = (AnalogChannelFragment) getSupportFragmentManager().findFragmentById(R.id.sensorActivityChannel1);
        fragmentChannel2 = (AnalogChannelFragment) getSupportFragmentManager().findFragmentById(R.id.sensorActivityChannel2);
        fragmentChannel3 = (AnalogChannelFragment) getSupportFragmentManager().findFragmentById(R.id.sensorActivityChannel3);
        fragmentChannel4 = (AnalogChannelFragment) getSupportFragmentManager().findFragmentById(R.id.sensorActivityChannel4);
        fragmentChannel5 = (AnalogChannelFragment) getSupportFragmentManager().findFragmentById(R.id.sensorActivityChannel5);
        fragmentChannel6 = (AnalogChannelFragment) getSupportFragmentManager().findFragmentById(R.id.sensorActivityChannel6);
        fragmentChannel7 = (AnalogChannelFragment) getSupportFragmentManager().findFragmentById(R.id.sensorActivityChannel7);
        fragmentChannel8 = (AnalogChannelFragment) getSupportFragmentManager().findFragmentById(R.id.sensorActivityChannel8);

        // Each block hides its row when the sensor reports no id for that parameter type,
        // otherwise it loads the widget and its cache. A row the sensor has but whose concrete
        // class is not listed stays visible with the layout's default content.
        try {
            // Refresh Baudrate
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Baudrate) == null) {
                LinearLayout baudLayout = findViewById(R.id.sensorActivityBaudrateLayout);
                baudLayout.setVisibility(View.GONE);
            } else {
                // The adapter lists the allowed values and getIndexSpinner finds the current one;
                // -1 means not found and leaves the spinner on its first item.
                spinnerBaudrate.setAdapter(new ObjectAdapter(this, sensor.getBaudratePossibleValue()));
                byte baudrate = sensor.getBaudrate().getValue();
                int index = Value.getIndexSpinner(sensor.getBaudratePossibleValue(), baudrate);
                if (index != -1) {
                    spinnerBaudrate.setSelection(index);
                }
            }

            // Refresh Frequency
            if (sensor.IdFromParameterType(SensorBase.ParameterType.EmissionFrequency) == null) {
                LinearLayout freqLayout = findViewById(R.id.sensorActivityFrequencyLayout);
                freqLayout.setVisibility(View.GONE);
            } else {
                spinnerFrequency.setAdapter(new ObjectAdapter(this, sensor.getFrequencyPossibleValue()));
                byte frequency = sensor.getEmissionFrequency().getValue();
                int index = Value.getIndexSpinner(sensor.getFrequencyPossibleValue(), frequency);
                if (index != -1) {
                    spinnerFrequency.setSelection(index);
                }
            }

            // Refresh RxFrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.RxFrame) == null) {
                LinearLayout RxLayout = findViewById(R.id.sensorActivityRxLayout);
                RxLayout.setVisibility(View.GONE);
            } else {
                currentRx = (int) sensor.getRxFrameId();
                // Shown as uppercase hexadecimal with a fixed locale, e.g. 2016 becomes "7e0" and
                // then "7E0", the form editTextAction parses back with radix 16.
                editRx.setText(Integer.toHexString(currentRx).toUpperCase(Locale.US));
            }

            // Refresh Rx2FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Rx2Frame) == null) {
                LinearLayout RxLayout = findViewById(R.id.sensorActivityRx2Layout);
                RxLayout.setVisibility(View.GONE);
            } else {
                // Rx2 is read through CANADGV2 for any sensor that has this parameter.
                currentRx2 = (int) ((CANADGV2) sensor).getRx2FrameId();
                editRx2.setText(Integer.toHexString(currentRx2).toUpperCase(Locale.US));
            }

            // Refresh Degree
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Degree) == null) {
                LinearLayout degLayout = findViewById(R.id.sensorActivityDegreeLayout);
                degLayout.setVisibility(View.GONE);
            } else {
                // Checked when the sensor reports Fahrenheit; onCheckedChanged writes the same
                // mapping back.
                switchDegree.setChecked(sensor.getUnit() == SensorBase.unitType.Farenheit);
            }

            // Refresh TxFrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.TxFrame) == null) {
                LinearLayout txLayout = findViewById(R.id.sensorActivityTxLayout);
                txLayout.setVisibility(View.GONE);
            } else {
                currentTx = (int) sensor.getTxFrameId();
                editTx.setText(Integer.toHexString(currentTx).toUpperCase(Locale.US));
            }

            // Refresh Tx2FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Tx2Frame) == null) {
                LinearLayout tx2Layout = findViewById(R.id.sensorActivityTx2Layout);
                tx2Layout.setVisibility(View.GONE);
            } else {
                // Same class order as the Tx2 chain in editTextAction, so the field that is filled
                // is also the one that can be written.
                if (sensor instanceof IRN8C) {
                    currentTx2 = (int) ((IRN8C) sensor).getTx2FrameId();
                    editTx2.setText(Integer.toHexString(currentTx2).toUpperCase(Locale.US));
                } else if (sensor instanceof IRNRC) {
                    currentTx2 = (int) ((IRNRC) sensor).getTx2FrameId();
                    editTx2.setText(Integer.toHexString(currentTx2).toUpperCase(Locale.US));
                } else if (sensor instanceof PDIFF8x) {
                    currentTx2 = (int) ((PDIFF8x) sensor).getTx2FrameId();
                    editTx2.setText(Integer.toHexString(currentTx2).toUpperCase(Locale.US));
                } else if (sensor instanceof ANAtoCANV1) {
                    currentTx2 = (int) ((ANAtoCANV1) sensor).getTx2FrameId();
                    editTx2.setText(Integer.toHexString(currentTx2).toUpperCase(Locale.US));
                } else if (sensor instanceof ACANDGV2) {
                    currentTx2 = (int) ((ACANDGV2) sensor).getTx2FrameId();
                    editTx2.setText(Integer.toHexString(currentTx2).toUpperCase(Locale.US));
                } else if (sensor instanceof WM) {
                    currentTx2 = (int) ((WM) sensor).getTx2FrameId();
                    editTx2.setText(Integer.toHexString(currentTx2).toUpperCase(Locale.US));
                } else if (sensor instanceof IB6CAN) {
                    currentTx2 = (int) ((IB6CAN) sensor).getTx2FrameId();
                    editTx2.setText(Integer.toHexString(currentTx2).toUpperCase(Locale.US));
                } else if (sensor instanceof THNF8X) {
                    currentTx2 = (int) ((THNF8X) sensor).getTx2FrameId();
                    editTx2.setText(Integer.toHexString(currentTx2).toUpperCase(Locale.US));
                }
            }

            // Refresh Tx3FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Tx3Frame) == null) {
                LinearLayout tx3Layout = findViewById(R.id.sensorActivityTx3Layout);
                tx3Layout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof ANAtoCANV1) {
                    currentTx3 = (int) ((ANAtoCANV1) sensor).getTx3FrameId();
                    editTx3.setText(Integer.toHexString(currentTx3).toUpperCase(Locale.US));
                } else if (sensor instanceof WM) {
                    currentTx3 = (int) ((WM) sensor).getTx3FrameId();
                    editTx3.setText(Integer.toHexString(currentTx3).toUpperCase(Locale.US));
                }
            }

            // Refresh Tx4FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Tx4Frame) == null) {
                LinearLayout tx4Layout = findViewById(R.id.sensorActivityTx4Layout);
                tx4Layout.setVisibility(View.GONE);
            } else {
                // Tx4 through Tx18 are filled only for WM sensors; for any other class the row
                // stays visible but the field and cache are untouched.
                if (sensor instanceof WM) {
                    currentTx4 = (int) ((WM) sensor).getTx4FrameId();
                    editTx4.setText(Integer.toHexString(currentTx4).toUpperCase(Locale.US));
                }
            }

            // Refresh Tx5FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Tx5Frame) == null) {
                LinearLayout tx5Layout = findViewById(R.id.sensorActivityTx5Layout);
                tx5Layout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof WM) {
                    currentTx5 = (int) ((WM) sensor).getTx5FrameId();
                    editTx5.setText(Integer.toHexString(currentTx5).toUpperCase(Locale.US));
                }
            }

            // Refresh Tx6FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Tx6Frame) == null) {
                LinearLayout tx6Layout = findViewById(R.id.sensorActivityTx6Layout);
                tx6Layout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof WM) {
                    currentTx6 = (int) ((WM) sensor).getTx6FrameId();
                    editTx6.setText(Integer.toHexString(currentTx6).toUpperCase(Locale.US));
                }
            }

            // Refresh Tx7FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Tx7Frame) == null) {
                LinearLayout tx7Layout = findViewById(R.id.sensorActivityTx7Layout);
                tx7Layout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof WM) {
                    currentTx7 = (int) ((WM) sensor).getTx7FrameId();
                    editTx7.setText(Integer.toHexString(currentTx7).toUpperCase(Locale.US));
                }
            }

            // Refresh Tx8FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Tx8Frame) == null) {
                LinearLayout tx8Layout = findViewById(R.id.sensorActivityTx8Layout);
                tx8Layout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof WM) {
                    currentTx8 = (int) ((WM) sensor).getTx8FrameId();
                    editTx8.setText(Integer.toHexString(currentTx8).toUpperCase(Locale.US));
                }
            }

            // Refresh Tx9FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Tx9Frame) == null) {
                LinearLayout tx9Layout = findViewById(R.id.sensorActivityTx9Layout);
                tx9Layout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof WM) {
                    currentTx9 = (int) ((WM) sensor).getTx9FrameId();
                    editTx9.setText(Integer.toHexString(currentTx9).toUpperCase(Locale.US));
                }
            }

            // Refresh Tx10FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Tx10Frame) == null) {
                LinearLayout tx10Layout = findViewById(R.id.sensorActivityTx10Layout);
                tx10Layout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof WM) {
                    currentTx10 = (int) ((WM) sensor).getTx10FrameId();
                    editTx10.setText(Integer.toHexString(currentTx10).toUpperCase(Locale.US));
                }
            }

            // Refresh Tx11FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Tx11Frame) == null) {
                LinearLayout tx11Layout = findViewById(R.id.sensorActivityTx11Layout);
                tx11Layout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof WM) {
                    currentTx11 = (int) ((WM) sensor).getTx11FrameId();
                    editTx11.setText(Integer.toHexString(currentTx11).toUpperCase(Locale.US));
                }
            }

            // Refresh Tx12FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Tx12Frame) == null) {
                LinearLayout tx12Layout = findViewById(R.id.sensorActivityTx12Layout);
                tx12Layout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof WM) {
                    currentTx12 = (int) ((WM) sensor).getTx12FrameId();
                    editTx12.setText(Integer.toHexString(currentTx12).toUpperCase(Locale.US));
                }
            }

            // Refresh Tx13FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Tx13Frame) == null) {
                LinearLayout tx13Layout = findViewById(R.id.sensorActivityTx13Layout);
                tx13Layout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof WM) {
                    currentTx13 = (int) ((WM) sensor).getTx13FrameId();
                    editTx13.setText(Integer.toHexString(currentTx13).toUpperCase(Locale.US));
                }
            }

            // Refresh Tx14FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Tx14Frame) == null) {
                LinearLayout tx14Layout = findViewById(R.id.sensorActivityTx14Layout);
                tx14Layout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof WM) {
                    currentTx14 = (int) ((WM) sensor).getTx14FrameId();
                    editTx14.setText(Integer.toHexString(currentTx14).toUpperCase(Locale.US));
                }
            }

            // Refresh Tx15FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Tx15Frame) == null) {
                LinearLayout tx15Layout = findViewById(R.id.sensorActivityTx15Layout);
                tx15Layout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof WM) {
                    currentTx15 = (int) ((WM) sensor).getTx15FrameId();
                    editTx15.setText(Integer.toHexString(currentTx15).toUpperCase(Locale.US));
                }
            }

            // Refresh Tx16FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Tx16Frame) == null) {
                LinearLayout tx16Layout = findViewById(R.id.sensorActivityTx16Layout);
                tx16Layout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof WM) {
                    currentTx16 = (int) ((WM) sensor).getTx16FrameId();
                    editTx16.setText(Integer.toHexString(currentTx16).toUpperCase(Locale.US));
                }
            }

            // Refresh Tx17FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Tx17Frame) == null) {
                LinearLayout tx17Layout = findViewById(R.id.sensorActivityTx17Layout);
                tx17Layout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof WM) {
                    currentTx17 = (int) ((WM) sensor).getTx17FrameId();
                    editTx17.setText(Integer.toHexString(currentTx17).toUpperCase(Locale.US));
                }
            }

            // Refresh Tx18FrameId
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Tx18Frame) == null) {
                LinearLayout tx18Layout = findViewById(R.id.sensorActivityTx18Layout);
                tx18Layout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof WM) {
                    currentTx18 = (int) ((WM) sensor).getTx18FrameId();
                    editTx18.setText(Integer.toHexString(currentTx18).toUpperCase(Locale.US));
                }
            }

            // Refresh Dynamic Compensation
            if (sensor.IdFromParameterType(SensorBase.ParameterType.DynamicCompensation) == null) {
                LinearLayout dynLayout = findViewById(R.id.sensorActivityDynamicCompensationLayout);
                dynLayout.setVisibility(View.GONE);
            } else {
                // Loaded before setOnCheckedChangeListener runs, so setChecked here does not call
                // setDynamicCompensation.
                if (sensor instanceof IRN4CF1) {
                    currentDynamicCompensation = ((IRN4CF1) sensor).getDynamicCompensation();
                    switchDynamicCompensation.setChecked(currentDynamicCompensation);
                }
            }

            // Refresh Value for Gain Factor
            if (sensor.IdFromParameterType(SensorBase.ParameterType.GainFactor) == null) {
                LinearLayout gainLayout = findViewById(R.id.sensorActivityGainFactorLayout);
                gainLayout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof IRN4CF1) {
                    currentGainFactor = ((IRN4CF1) sensor).getGainFactor();
                    // Written in decimal, so it round-trips through editTextAction only when the
                    // field's input type is signed number.
                    editGainFactor.setText(currentGainFactor + "");
                }
            }

            // Refresh Value for Virtual Value
            if (sensor.IdFromParameterType(SensorBase.ParameterType.VitualValue) == null) {
                LinearLayout virtualValueLayout = findViewById(R.id.sensorActivityVirtualValueLayout);
                virtualValueLayout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof VirtualXN4) {
                    // The byte is shown signed, e.g. a stored 0xC8 appears as -56.
                    currentVirtualValue = ((VirtualXN4) sensor).getValue();
                    editVirtualValue.setText(currentVirtualValue + "");
                }
            }

            // Refresh Value for Response time
            if (sensor.IdFromParameterType(SensorBase.ParameterType.ResponseTime) == null) {
                LinearLayout respLayout = findViewById(R.id.sensorActivityResponseTimeLayout);
                respLayout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof IRN4CF1) {
                    currentResponseTime = ((IRN4CF1) sensor).getResponseTime();
                    editResponseTime.setText(currentResponseTime + "");
                }
            }

            // Refresh unit
            if (sensor.IdFromParameterType(SensorBase.ParameterType.Unit) == null) {
                LinearLayout unitLayout = findViewById(R.id.sensorActivityUnitLayout);
                unitLayout.setVisibility(View.GONE);
            } else {
                // Checked when the unit is PSI; the unit is read from the base class although the
                // row is filled only for PDIFF4x.
                if (sensor instanceof PDIFF4x) {
                    currentUnit = sensor.getUnit();
                    switchUnit.setChecked(currentUnit == SensorBase.unitType.PSI);
                }
            }

            // Refresh speed unit
            if (sensor.IdFromParameterType(SensorBase.ParameterType.SpeedUnit) == null) {
                LinearLayout unitLayout = findViewById(R.id.sensorActivitySpeedUnitLayout);
                unitLayout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof ANAtoCANV1) {
                    currentSpeedUnit = ((ANAtoCANV1) sensor).getSpeedUnit();
                    switchSpeedUnit.setChecked(currentSpeedUnit);
                }
            }

            // Refresh wheel circumference
            if (sensor.IdFromParameterType(SensorBase.ParameterType.WheelCircumference) == null) {
                LinearLayout wheelCircLayout = findViewById(R.id.sensorActivityWheelCircumferenceLayout);
                wheelCircLayout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof ANAtoCANV1) {
                    currentWheelCircumference = ((ANAtoCANV1) sensor).getWheelCircumference();
                    editWheelCirc.setText(currentWheelCircumference + "");
                }
            }

            // Refresh Wheel tops
            if (sensor.IdFromParameterType(SensorBase.ParameterType.WheelTops) == null) {
                LinearLayout wheelTopsLayout = findViewById(R.id.sensorActivityWheelTopsLayout);
                wheelTopsLayout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof ANAtoCANV1) {
                    // The device byte is read unsigned, so the field shows the value that
                    // editTextAction compares with, and leaving it unchanged writes nothing.
                    currentWheelTops = ((ANAtoCANV1) sensor).getWheelTops() & 0xFF;
                    editWheelTops.setText(currentWheelTops + "");
                }
            }

            // Refresh Engine tops
            if (sensor.IdFromParameterType(SensorBase.ParameterType.EngineTops) == null) {
                LinearLayout engineLayout = findViewById(R.id.sensorActivityEngineTopsLayout);
                engineLayout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof ANAtoCANV1) {
                    currentEngineTops = ((ANAtoCANV1) sensor).getEngineTops();
                    // The cache keeps the getter's raw value while the field shows its low eight
                    // bits; for values 0 to 255 the two agree, so leaving the field unchanged
                    // writes nothing.
                    editEngineTops.setText((currentEngineTops & 0xFF) + "");
                }
            }

            // Refresh canResistor
            if (sensor.IdFromParameterType(SensorBase.ParameterType.canResistor) == null) {
                LinearLayout ofLayout = findViewById(R.id.sensorActivityCanResistorLayout);
                ofLayout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof IB6CAN) {
                    currentCanResistor = ((IB6CAN) sensor).getCanResistor();
                    switchCanResistor.setChecked(currentCanResistor);
                } else if (sensor instanceof WM3) {
                    currentCanResistor = ((WM3) sensor).getCanResistor();
                    switchCanResistor.setChecked(currentCanResistor);
                } else {
                    // Any sensor with this parameter that is neither IB6CAN nor WM3 is read as
                    // THNF4X.
                    currentCanResistor = ((THNF4X) sensor).getCanResistor();
                    switchCanResistor.setChecked(currentCanResistor);
                }
            }

            // Refresh Tx18 displayed data
            if (sensor.IdFromParameterType(SensorBase.ParameterType.tx18DispData) == null) {
                LinearLayout ofLayout = findViewById(R.id.sensorActivityTx18DispDataLayout);
                ofLayout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof WM3) {
                    currentTx18DispData = ((WM3) sensor).getTx18DisplayedData();
                    switchTx18DispData.setChecked(currentTx18DispData);
                }
            }

            // Refresh output format
            if (sensor.IdFromParameterType(SensorBase.ParameterType.OutputFormat) == null) {
                LinearLayout ofLayout = findViewById(R.id.sensorActivityOutputFormatLayout);
                ofLayout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof IB6CAN) {
                    currentOutputFormat = ((IB6CAN) sensor).getOutputFormat();
                    switchOutputFormat.setChecked(currentOutputFormat);
                } else {
                    // As in onCheckedChanged, every sensor other than IB6CAN is read as ACANDGV2.
                    currentOutputFormat = ((ACANDGV2) sensor).getOutputFormat();
                    switchOutputFormat.setChecked(currentOutputFormat);
                }
            }

            // Refresh Cut frequency
            if (sensor.IdFromParameterType(SensorBase.ParameterType.CutFrequency) == null) {
                LinearLayout cutLayout = findViewById(R.id.sensorActivityCutFrequencyLayout);
                cutLayout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof IB6CAN) {
                    currentCutFrequency = ((IB6CAN) sensor).getCutFrequency();
                    // Shows the low eight bits, e.g. -56 & 0xFF gives 200, while the cache keeps
                    // the raw value.
                    editCutFrequency.setText((currentCutFrequency & 0xFF) + "");
                } else {
                    currentCutFrequency = ((ACANDGV2) sensor).getCutFrequency();
                    editCutFrequency.setText((currentCutFrequency & 0xFF) + "");
                }
            }

            // Refresh RF Emission Power
            if (sensor.IdFromParameterType(SensorBase.ParameterType.rfEmissionPower) == null) {
                LinearLayout rfLayout = findViewById(R.id.sensorActivityRfEmissionPowerLayout);
                rfLayout.setVisibility(View.GONE);
            } else {
                if (sensor instanceof WM) {
                    currentRfEmissionPower = ((WM) sensor).getRfEmissionPower();
                    editRfEmissionPower.setText(currentRfEmissionPower + "");
                }
            }

            // Refresh RF Band
            if (sensor.IdFromParameterType(SensorBase.ParameterType.RFBand) == null) {
                LinearLayout freqLayout = findViewById(R.id.sensorActivityRFBandLayout);
                freqLayout.setVisibility(View.GONE);
            } else if (sensor instanceof WM3) {
                spinnerRFBand.setAdapter(new ObjectAdapter(this, ((WM3) sensor).getRFBandPossibleValue()));
                byte RFBand = ((WM3) sensor).getRFBand().getValue();
                int index = Value.getIndexSpinner(((WM3) sensor).getRFBandPossibleValue(), RFBand);
                if (index != -1) {
                    spinnerRFBand.setSelection(index);
                }
            }

            // Refresh Analog Channels
            if (sensor.IdFromParameterType(SensorBase.ParameterType.AnalogChannel1) == null) {
                // The first channel's parameter decides for all eight; without it the whole
                // channel block is hidden.
                LinearLayout channelLayout = findViewById(R.id.sensorActivityChannelsLayout);
                channelLayout.setVisibility(View.GONE);
            } else {
                // Every fragment gets the same CANADGV2 sensor and its own channel index from 0 to
                // 7.
                fragmentChannel1.setAnalogChannel((CANADGV2) sensor, 0);
                fragmentChannel2.setAnalogChannel((CANADGV2) sensor, 1);
                fragmentChannel3.setAnalogChannel((CANADGV2) sensor, 2);
                fragmentChannel4.setAnalogChannel((CANADGV2) sensor, 3);
                fragmentChannel5.setAnalogChannel((CANADGV2) sensor, 4);
                fragmentChannel6.setAnalogChannel((CANADGV2) sensor, 5);
                fragmentChannel7.setAnalogChannel((CANADGV2) sensor, 6);
                fragmentChannel8.setAnalogChannel((CANADGV2) sensor, 7);
            }

        } catch (Exception e) {
            // Any failure while loading, including a failed cast, stops the remaining blocks, so
            // later rows keep their layout defaults.
            e.printStackTrace();
            // The dialog cannot be cancelled, so its OK button is the way out, and it closes the
            // screen.
            DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            };
            new AlertDialog.Builder(this).
                    setTitle(R.string.sensor_activity_dialog_bad_sensor_title).
                    setMessage(R.string.sensor_activity_dialog_bad_sensor_message).
                    setCancelable(false).
                    setPositiveButton(android.R.string.ok, dialogClick).
                    create().show();
        }
        // Set listener
        spinnerBaudrate.setOnItemSelectedListener(this);
        // Registered outside the try, so the widgets are live even after a load failure; each
        // spinner still skips its first selection callback.
        spinnerFrequency.setOnItemSelectedListener(this);
        spinnerRFBand.setOnItemSelectedListener(this);
        switchDegree.setOnCheckedChangeListener(this);
        switchDynamicCompensation.setOnCheckedChangeListener(this);
        switchUnit.setOnCheckedChangeListener(this);
        switchSpeedUnit.setOnCheckedChangeListener(this);
        switchOutputFormat.setOnCheckedChangeListener(this);
        switchCanResistor.setOnCheckedChangeListener(this);
        switchTx18DispData.setOnCheckedChangeListener(this);
        editRx.setOnKeyListener(this);
        editRx2.setOnKeyListener(this);
        editTx.setOnKeyListener(this);
        editTx2.setOnKeyListener(this);
        editTx3.setOnKeyListener(this);
        editTx4.setOnKeyListener(this);
        editTx5.setOnKeyListener(this);
        editTx6.setOnKeyListener(this);
        editTx7.setOnKeyListener(this);
        editTx8.setOnKeyListener(this);
        editTx9.setOnKeyListener(this);
        editTx10.setOnKeyListener(this);
        editTx11.setOnKeyListener(this);
        editTx12.setOnKeyListener(this);
        editTx13.setOnKeyListener(this);
        editTx14.setOnKeyListener(this);
        editTx15.setOnKeyListener(this);
        editTx16.setOnKeyListener(this);
        editTx17.setOnKeyListener(this);
        editTx18.setOnKeyListener(this);
        editResponseTime.setOnKeyListener(this);
        editGainFactor.setOnKeyListener(this);
        editVirtualValue.setOnKeyListener(this);
        editWheelCirc.setOnKeyListener(this);
        editWheelTops.setOnKeyListener(this);
        editEngineTops.setOnKeyListener(this);
        editCutFrequency.setOnKeyListener(this);
        editRfEmissionPower.setOnKeyListener(this);
        editRx.setOnFocusChangeListener(this);
        editRx2.setOnFocusChangeListener(this);
        editTx.setOnFocusChangeListener(this);
        editTx2.setOnFocusChangeListener(this);
        editTx3.setOnFocusChangeListener(this);
        editTx4.setOnFocusChangeListener(this);
        editTx5.setOnFocusChangeListener(this);
        editTx6.setOnFocusChangeListener(this);
        editTx7.setOnFocusChangeListener(this);
        editTx8.setOnFocusChangeListener(this);
        editTx9.setOnFocusChangeListener(this);
        editTx10.setOnFocusChangeListener(this);
        editTx11.setOnFocusChangeListener(this);
        editTx12.setOnFocusChangeListener(this);
        editTx13.setOnFocusChangeListener(this);
        editTx14.setOnFocusChangeListener(this);
        editTx15.setOnFocusChangeListener(this);
        editTx16.setOnFocusChangeListener(this);
        editTx17.setOnFocusChangeListener(this);
        editTx18.setOnFocusChangeListener(this);
        editResponseTime.setOnFocusChangeListener(this);
        editGainFactor.setOnFocusChangeListener(this);
        editVirtualValue.setOnFocusChangeListener(this);
        editWheelCirc.setOnFocusChangeListener(this);
        editWheelTops.setOnFocusChangeListener(this);
        editEngineTops.setOnFocusChangeListener(this);
        editCutFrequency.setOnFocusChangeListener(this);
        editRfEmissionPower.setOnFocusChangeListener(this);
        // Registered last, so disconnected and the other callbacks reach this screen only once it
        // is fully set up.
        deviceMngr.setListener(this);
    }

    @Override
    public void disconnected() {
        // A lost connection closes the screen without saving or showing the dialog.
        SensorActivity.this.finish();
    }

    /**
     * Required by DeviceManagerListener; errors are not shown here.
     */
    @Override
    public void error(String message) {
    }

    /**
     * Required by DeviceManagerListener; the firmware version is not used on this screen.
     */
    @Override
    public void onFirmwareVersionReceived(String version) {
    }

    /**
     * Leaving a field commits it. The result is ignored, so a parse failure only shows the toast
     * and grey background while focus moves on.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus == false) {
            editTextAction(view);
        }
    }

    /**
     * Required by DeviceManagerListener; the sensor is already connected when this screen opens.
     */
    @Override
    public void connected() {

    }

    /**
     * A spinner reports its initial selection once after layout even without user action; these
     * flags absorb that first callback so loading does not write the value back.
     */
    boolean firstBaudrate = true;
    boolean firstFrequency = true;
    boolean firstRFBand = true;

    /**
     * Example: the baud rate spinner reports its loaded position 2, which clears firstBaudrate;
     * the user then picks position 3 and the Value at 3 goes to setBaudrate.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == spinnerBaudrate.getId()) {
            if (firstBaudrate) {
                firstBaudrate = false;
            } else {
                // The adapter holds Value objects, so the selected item is passed to the setter as
                // is; a null item is skipped.
                Value item = (Value) spinnerBaudrate.getItemAtPosition(position);
                if (item != null) {
                    sensor.setBaudrate(item);
                }
            }
        } else if (parent.getId() == spinnerFrequency.getId()) {
            if (firstFrequency) {
                firstFrequency = false;
            } else {
                Value item = (Value) spinnerFrequency.getItemAtPosition(position);
                if (item != null) {
                    sensor.setEmissionFrequency(item);
                }
            }
        } else if (parent.getId() == spinnerRFBand.getId()) {
            if (firstRFBand) {
                firstRFBand = false;
            } else {
                Value item = (Value) spinnerRFBand.getItemAtPosition(position);
                if (item != null) {
                    ((WM3) sensor).setRFBand(item);
                }
            }
        }
    }

    /**
     * Only Enter commits from the keyboard; other keys fall through untouched.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Acting on ACTION_UP alone makes one Enter press commit once instead of on both down and
        // up.
        if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            // The keyboard is hidden only when the text parsed and matched a field, so a failed
            // parse leaves it open for correction.
            if (editTextAction(view)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // Returning false lets every key, Enter included, continue to the EditText's own handling.
        return false;
    }

    /**
     * Nothing to do; a spinner losing its selection leaves the sensor value as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
