/*
 * Shows live values for each channel of the sensor that DeviceManager holds as current, with one
 * NumericDisplayRow per channel. Rows refresh only through the handler when it receives
 * UPDATE_LIST. The sensor's data listener sends that message, and so does a timer task every 200
 * ms while the activity is between onResume and onStop. Tapping a row opens channel configuration
 * for that channel index. The graph button opens the chart only when at least one channel is
 * marked for it. Pressing back stops CSV recording, may save the setup and disconnect, and then
 * detaches the timer, the listener and any pending messages.
 */
package com.dornelio.tast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.FileGeneratorManager;
import com.dornelio.tast.lib.SensorManager;
import com.dornelio.tast.sensor.ChannelContainer;
import com.dornelio.tast.sensor.SensorBase;
import com.dornelio.tast.utils.NumericDisplayRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NumericDisplayActivity extends BaseActivity {

    /**
     * The only message code the handler acts on; the data listener and RemindTask both send it.
     */
    public static final int UPDATE_LIST = 0;

    public final static String EXTRA_MESSAGE = "com.dornelio.tast.MESSAGE";
    /**
     * Intent extra key that carries the tapped row's channel index to
     * ChannelConfigurationActivity.
     */
    public final static String ExtraChannelIndex = "EXTRA_CHANNEL_INDEX";

    private DeviceManager deviceMngr;
    private SensorBase sensor;
    private SensorManager.SensorType sensorType;

    private TextView textViewSensorName;
    private TextView textViewSensorSerial;
    private Button buttonGraph;
    // List of container and view
    private List<NumericDisplayRow> rows = new ArrayList<NumericDisplayRow>();

    /**
     * Each row reports its own channel index, which is passed on unchanged as the
     * ExtraChannelIndex extra.
     */
    NumericDisplayRow.onRowClickListener rowListener = new NumericDisplayRow.onRowClickListener() {
        @Override
        public void onRowClicked(int index) {
            Intent intent = new Intent(NumericDisplayActivity.this, ChannelConfigurationActivity.class);
            intent.putExtra(ExtraChannelIndex, index);
            startActivity(intent);
            overridePendingTransition(R.anim.animation_activity_in, R.anim.animation_activity_out);
        }
    };
    /**
     * Non-null only while a refresh schedule is running; onStop and onBackPressed cancel it and
     * set it to null, so the next onResume starts a fresh one.
     */
    private Timer timer;

    /**
     * Adds one full-width row per channel of the current sensor and keeps it in rows for
     * updateListView; sensor must be set first, so this runs in onCreate after getCurrentSensor.
     */
    private void initRows() {
        LinearLayout verticalLayout = (LinearLayout) findViewById(R.id.numericDisplayVerticalLayout);

        for (ChannelContainer channel : sensor.getChannels()) {
            NumericDisplayRow row = new NumericDisplayRow(sensor, channel.getIndex(), this, rowListener);
            verticalLayout.addView(row.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            rows.add(row);
        }
    }

    View.OnClickListener btnGraphListerner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Counts channels flagged for the chart; for example, four channels with one flagged
            // give 1 and the graph opens, while none flagged shows a toast instead.
            int courbesSize = 0;

            for (ChannelContainer channel : sensor.getChannels())
                if (channel.isShowInChart())
                    courbesSize++;

            if (courbesSize == 0)
                Toast.makeText(NumericDisplayActivity.this, "Aucune voie n'est selectionnée", Toast.LENGTH_SHORT).show();
            else {
                Intent intent = new Intent(NumericDisplayActivity.this, TelerikGraphDisplayActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_activity_in, R.anim.animation_activity_out);
            }
        }
    };

    /**
     * On back button to disconnect device
     */
    @Override
    public void onBackPressed() {
        // Recording is stopped on every back press, whatever the settings state.
        FileGeneratorManager.getInstance().setCsvRecordStarted(false);
        if (!settingsShowing) {
            // The device is disconnected only when saving the setup reports success; while
            // settings are showing, neither step runs.
            if (deviceMngr.saveSetupSensor(sensor))
                deviceMngr.disconnect(this);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        sensor.removeDataListener(sensorDataListener);
        // Removing the listener and every queued message means no UPDATE_LIST reaches
        // updateListView after the activity is left.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_numeric_display);
        deviceMngr = DeviceManager.getInstance();
        // The current sensor and type must already be stored in DeviceManager, as
        // SensorListActivity.gotoNextPage does before starting this activity.
        sensor = deviceMngr.getCurrentSensor();
        sensorType = deviceMngr.getCurrentSensorType();

        textViewSensorName = (TextView) findViewById(R.id.numericDisplayActivitySensorName);
        textViewSensorName.setText(sensorType.getString() + "");
        textViewSensorSerial = (TextView) findViewById(R.id.numericDisplayActivitySensorSerial);
        textViewSensorSerial.setText(sensor.getDeviceIdString() + "");
        buttonGraph = (Button) findViewById(R.id.numericDisplayActivityGraphButton);
        buttonGraph.setOnClickListener(btnGraphListerner);
        //Create an instance
        FileGeneratorManager.getInstance().initFileGeneratorManager();

        initRows();
        // The listener is attached only after initRows, so the first refresh finds the rows in
        // place.
        sensor.addDataListener(sensorDataListener);
    }

    /**
     * On resume to resume timer
     */
    @Override
    protected void onResume() {
        if (timer == null) {
            timer = new Timer();
            // Fixed-rate schedule, with the first run at once and then every 200 ms, on the
            // timer's own thread.
            timer.scheduleAtFixedRate(new RemindTask(), 0, 200);
        }
        super.onResume();
    }


    /**
     * Only the timer stops here; the data listener stays attached, so sensor updates still refresh
     * the rows.
     */
    @Override
    public void onStop() {
        // Pause timer
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onStop();
    }

    public void updateListView() {
        for (NumericDisplayRow row : rows) {
            row.updateValues();
        }
    }

    /**
     * A Handler built without a looper binds to the thread that creates the activity, so
     * updateListView runs there and not on the timer thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LIST:
                    // Update values
                    updateListView();
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Sends a message instead of refreshing rows directly, so the refresh always runs on the
     * handler's thread.
     */
    SensorBase.DataListener sensorDataListener = new SensorBase.DataListener() {

        @Override
        public void onDataChanged() {
            // Send message to handler
            handler.sendEmptyMessage(UPDATE_LIST);
        }
    };

    // ~~~ Timer task

    class RemindTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread, which is why it only sends a message.
            handler.sendEmptyMessage(UPDATE_LIST);
        }

    }


}
