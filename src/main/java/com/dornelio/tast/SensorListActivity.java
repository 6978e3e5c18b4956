/*
 * Lists the sensors that DeviceManager reports and moves on to the next screen for the one the
 * user picks. update clears the list and then either connects, in which case connected calls
 * update again, or requests devices. Each onDeviceFounded call adds a sensor whose device id is
 * not yet listed. A picked sensor of unknown type first asks the user for a type. A sensor with an
 * rfEmissionPower parameter, when the next screen is not Param, first asks for a slave index.
 * gotoNextPage stores the sensor in DeviceManager and opens SensorActivity for Param, or starts
 * data listening and opens NumericDisplayActivity otherwise.
 */
package com.dornelio.tast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SensorManager;
import com.dornelio.tast.sensor.SensorBase;
import com.dornelio.tast.sensor.WM;
import com.dornelio.tast.utils.SensorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @see DeviceManager
 */
public class SensorListActivity extends BaseActivity implements DeviceManager.DeviceManagerListener,
        DeviceManager.DeviceRegisterListener {

    /**
     * Intent extra holding a NextActivity ordinal; when it is absent, onCreate falls back to
     * Param.
     */
    public static final String NEXT_ACTIVITY_TAG = "NEXT_ACTIVITY";
    /**
     * Static, so getNextActivity returns the value read by the most recently created instance.
     */
    static NextActivity nextActivity;
    DeviceManager deviceMngr;
    SensorAdapter sensorAdapter;
    List<SensorBase> sensors = new ArrayList<SensorBase>();
    TextView textViewNoSensor;
    ListView listViewSensors;
    Button btnUpdate;
    Button btnBack;

    /**
     * Set on each item click and read later by dialogSensorTypeClick, which needs the listed
     * sensor to build a typed instance.
     */
    SensorBase sensorSelected = null;

    private View.OnClickListener btnUpdateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            update();
        }
    };

    private View.OnClickListener btnBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };


    // Test
    private void addFakeData() {
    }

    private DialogInterface.OnClickListener dialogSensorTypeClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The back button reports BUTTON_NEGATIVE; any other value is a list position, so the
            // labels from getSensorTypeValuesSring must follow the order of getSensorTypeList.
            if (which == DialogInterface.BUTTON_NEGATIVE)
                dialog.cancel();
            else {
                dialog.cancel();
                SensorManager.SensorType sensorType = SensorManager.getSensorTypeList()[which];

                SensorBase sensor = SensorManager.getSensorInstance(sensorType, sensorSelected);

                gotoNextPage(sensor, false);
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            sensorSelected = sensors.get(position);
            AlertDialog dialog;
            // Only UNKNOWN sensors go through the type dialog; the others keep their detected
            // type.
            if (sensors.get(position).getSensorType() == SensorManager.SensorType.UNKNOWN) {
                dialog = new AlertDialog.Builder(SensorListActivity.this)
                        .setItems(SensorManager.getSensorTypeValuesSring(), dialogSensorTypeClick)
                        .setNegativeButton(R.string.sensor_list_activity_back, dialogSensorTypeClick).create();
                dialog.show();
            } else {
                SensorManager.SensorType sensorType = sensors.get(position).getSensorType();

                SensorBase sensor = SensorManager.getSensorInstance(sensorType, sensorSelected);

                gotoNextPage(sensor, false);
            }


        }
    };

    public static NextActivity getNextActivity() {
        return nextActivity;
    }

    /**
     * Linear scan by getDeviceId that stops at the first match; an empty list gives false.
     */
    private boolean ifSensorPresent(SensorBase sensor) {
        boolean founded = false;

        for (SensorBase s : sensors) {
            if (s.getDeviceId() == sensor.getDeviceId()) {
                founded = true;
                break;
            }
        }

        return founded;
    }


    /**
     * Update sensor list and refresh activity
     */
    private void update() {
        // Results arrive later through onDeviceFounded, so the no-sensor text is shown until the
        // first device is added.
        sensors.clear();
        // Construct fake data
        addFakeData();
        // Notify changes to adapter
        sensorAdapter.notifyDataSetChanged();
        sensorAdapter.notifyDataSetInvalidated();
        // Show text view no data
        textViewNoSensor.setVisibility(View.VISIBLE);
        // When not connected, connecting leads to the connected callback, which calls update again
        // and this time reaches getDevices.
        if (!deviceMngr.isConnected())
            deviceMngr.connect(this);
        else
            deviceMngr.getDevices(SensorListActivity.this);
    }

    /**
     * Go to next page after a sensor selection
     *
     * @param sensor SensorBase selected by user
     * @see NextActivity
     */
    public void gotoNextPage(SensorBase sensor, boolean force) {
        // Store current sensor
        deviceMngr.setCurrentSensor(sensor);
        deviceMngr.setCurrentSensorType(sensor.getSensorType());

        Intent intent;
        Class<?> nextClass;
        // force is true only on the re-entry from the slave dialog, and Param also skips the
        // dialog, so a sensor asks for a slave at most once per selection.
        if(sensor.IdFromParameterType(SensorBase.ParameterType.rfEmissionPower) != null && !force && nextActivity != NextActivity.Param ) { // WM sensor: ask which slave sensor to use
            // Eight entries labelled 1 to 8, while the chosen position 0 to 7 goes to
            // setSensorSlaveId, so "Sensor 1" sets slave id 0.
            CharSequence slaveNames[] = new CharSequence[8];
			for (int i = 0; i < slaveNames.length; i++)
				slaveNames[i] = "Sensor " + String.valueOf(i + 1);

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ((WM) deviceMngr.getCurrentSensor()).setSensorSlaveId(which);
                    // Re-enters with force set, so this second call goes straight to opening the
                    // next screen.
                    gotoNextPage(deviceMngr.getCurrentSensor(), true);
                }
            };
            AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.sensor_list_activity_dialog_slave_select)
            .setItems(slaveNames, dialogClickListener).create();
            dialog.show();
        }
        else
        {
            // Check in which case we should go to
            if (nextActivity == NextActivity.Param) {
                nextClass = SensorActivity.class;
            }
            else {
                nextClass = NumericDisplayActivity.class;
                // Data listening starts only on the display path, before NumericDisplayActivity
                // reads the current sensor.
                deviceMngr.startDataListening(sensor);

            }

            intent = new Intent(this, nextClass);
            startActivity(intent);
            overridePendingTransition(R.anim.animation_activity_in, R.anim.animation_activity_out);
        }
    }

    /**
     * On back button to disconnect the device
     */
    @Override
    public void onBackPressed() {
        // Leaving the list always disconnects, even when nothing was found.
        deviceMngr.disconnect(this);
        super.onBackPressed();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_list);

        // Get instance of device manager
        deviceMngr = DeviceManager.getInstance();
        // Set here and again in onResume before update, so device callbacks come to this instance.
        deviceMngr.setListener(this);

        // Get Ui elements
        textViewNoSensor = (TextView) findViewById(R.id.SensorsListTextViewNoData);
        btnUpdate = (Button) findViewById(R.id.SensorsListButtonUpdate);
        btnUpdate.setOnClickListener(btnUpdateClickListener);
        btnBack = (Button) findViewById(R.id.SensorsListButtonBack);
        btnBack.setOnClickListener(btnBackClickListener);
        listViewSensors = (ListView) findViewById(R.id.SensorsListListView);
        // Configure listview and adapter
        sensorAdapter = new SensorAdapter(this, sensors);
        listViewSensors.setAdapter(sensorAdapter);
        listViewSensors.setOnItemClickListener(itemClickListener);


        // Get the next activity display or params
        int nextA = getIntent().getIntExtra(SensorListActivity.NEXT_ACTIVITY_TAG, NextActivity.Param.ordinal());
        // The ordinal indexes values(), with Display at 0 and Param at 1; for example, an extra of
        // 0 selects Display, and a value outside 0 to 1 throws.
        nextActivity = NextActivity.values()[nextA];
    }


    @Override
    public void connected() {
        // This second update sees the device connected and asks for devices.
        update();
    }

    @Override
    public void error(String error) {
    }

    @Override
    public void onDeviceFounded(byte deviceKey, int serialNumber, int deviceType) {
        // We should check that the device is not already in sensor list!

        SensorBase sensor = SensorManager.createInstance(deviceKey, serialNumber, deviceType);

        // A device id already listed is ignored; the first sensor added hides the no-sensor text.
        if (!ifSensorPresent(sensor)) {
            sensors.add(sensor);
            sensorAdapter.notifyDataSetChanged();
            sensorAdapter.notifyDataSetInvalidated();
            textViewNoSensor.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void disconnected() {
        // Clicking the update button runs update, which tries to connect again because the device
        // is now disconnected.
        btnUpdate.performClick();
    }

    @Override
    public void dataReceived(byte[] data) {

    }

    @Override
    public void dataWrited(byte[] data) {

    }

    @Override
    public void onFirmwareVersionReceived(String firmwareVersion) {
        TextView firmwareText = ((TextView) findViewById(R.id.FirmwareVersionTextView));
        firmwareText.setText(firmwareVersion);
    }

    @Override
    protected void onResume() {
        deviceMngr.setListener(this);
        super.onResume();

        // onCreate does not fill the list; this call, made on every resume, clears the list and
        // scans again.
        update();
    }

    /**
     * Enumeration of next activity
     */
    public static enum NextActivity {
        Display,
        Param
    }


}
