/*
 * A serial terminal screen that connects through the DeviceManager singleton on every resume and
 * drops the connection on every pause. As the manager's listener it receives incoming bytes,
 * formats them for the stored display mode (hexadecimal, decimal or character) and appends them to
 * a HyperEditText; only messages tagged as reads reach the text area. Outgoing data comes from a
 * custom KeyboardView, which writes each key code as one UART byte, and from a long press on the
 * text area, which sends a command picked from CommandManager. A spinner stores the chosen baud
 * rate in SettingsManager, and a disconnect callback closes the activity.
 */
package com.dornelio.tast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.dornelio.tast.lib.Command;
import com.dornelio.tast.lib.CommandManager;
import com.dornelio.tast.lib.DeviceManager;
import com.dornelio.tast.lib.SettingsManager;
import com.dornelio.tast.lib.USBAccessoryManager;
import com.dornelio.tast.ui.HyperEditText;
import com.dornelio.tast.utils.ObjectAdapter;
import com.dornelio.tast.utils.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HyperterminalActivity extends BaseActivity implements
        DeviceManager.DeviceManagerListener {

    DeviceManager deviceMngr;

    // Interface
    KeyboardView mKeyboardView;
    /**
     * Lower- and upper-case layouts loaded from XML; changeKeyboard tells them apart by object
     * identity.
     */
    Keyboard mKeyboard, mKeyboardMaj;

    Spinner baudrateSpinner;
    Button btnClear;
    Button btnBack;

    HyperEditText editTextInput;
    RelativeLayout mainLayout;

    List<String> modes;

    // Boolean
    public static final boolean FAKE_MODE = false;
    public static final boolean DEBUG_MODE = false;

    /*
     * Show messages received by the handler as read data
     */
    Handler fakeHandler = new Handler() {
        public void handleMessage(Message msg) {
            showInEditText("Read", (String) msg.obj);
        }
    };

    // On select baudrate
    AdapterView.OnItemSelectedListener baudrateSelectedListener = new AdapterView.OnItemSelectedListener() {

        // The spinner's adapter holds Value objects, so the selected item is stored as the baud
        // rate as it is.
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
            SettingsManager.getInstance().setBaudrate(HyperterminalActivity.this,
                    (Value) ((Adapter) parent.getAdapter()).getItem(position));
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    View.OnLongClickListener btnWriteLongCLickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            // The dialog lists command labels in CommandManager order, and which is the index back
            // into that list. The echo with the "Send" tag is not shown, since showInEditText
            // displays only tags containing "Read".
            new AlertDialog.Builder(HyperterminalActivity.this).setTitle("command")
                    .setItems(CommandManager.getInstance().getLabelList(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Command command = CommandManager.getInstance().getCommand(which);

                            byte[] toSend = command.getSerialCommand();
                            deviceMngr.write(toSend);
                            showInEditText("Send", ArrayToString(toSend));
                        }
                    }).create().show();
            // Returning false reports the long press as not consumed.
            return false;
        }

    };

    // Clear with btnClear is clicked
    View.OnClickListener btnClearClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            editTextInput.clear();
        }
    };

    // back with btnBack is clicked
    View.OnClickListener btnBackClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * The display mode is read again for every non-header byte, so a change of mode applies from
     * the next conversion on.
     */
    private String ArrayToString(byte[] array) {
        StringBuilder result = new StringBuilder();
        for (byte b : array) {
            // Every 0xB1 byte, the UART header, is dropped from the output.
            if (b != DeviceManager.HEADER_UART) {

                SettingsManager.DisplayMode mode = SettingsManager.getInstance()
                        .getDisplayMode(HyperterminalActivity.this);

                if (mode == SettingsManager.DisplayMode.hexadecimal) {
                    // Example: byte 0x0A gives "0xa ", since toHexString neither pads nor uses
                    // upper case.
                    result.append("0x");
                    result.append(Integer.toHexString(b & 0xFF));
                    result.append(" ");
                } else if (mode == SettingsManager.DisplayMode.decimal) {
                    // Masking gives the unsigned value: 0xB2 prints as "178 ".
                    result.append(b & 0xFF);
                    result.append(" ");
                } else {
                    // Masking keeps bytes 0x80 and up in 0..255: 0xE9 shows as 'é'.
                    result.append((char) (b & 0xFF));
                }
            }
        }
        return result.toString();
    }

    /**
     * Only tags containing "Read", such as "Read (12)" from dataReceived, reach the text area;
     * connection, send, error and status messages are dropped here.
     */
    private void showInEditText(String Tag, String txt) {
        if (Tag.contains("Read")) {
            editTextInput.addText(txt);
        }
    }

    // Custom keyboard
    KeyboardView.OnKeyboardActionListener keyboardListener = new KeyboardView.OnKeyboardActionListener() {

        public void onKey(int primaryCode, int[] keyCodes) {

            // Key code 0 hides the keyboard, 1 swaps the case layouts, and any other code is cast
            // to a byte keeping its low 8 bits: 0x141 sends 0x41, while 256 becomes 0 and is not
            // sent.
            byte cmdToSend = 0;

            switch (primaryCode) {
                case 0:
                    cmdToSend = 0;
                    hideCustomKeyboard();
                    break;
                case 1:
                    cmdToSend = 0;
                    changeKeyboard();
                    break;
                default:
                    cmdToSend = (byte) primaryCode;
            }
            // Nothing is written when no device is connected or when the byte is zero.
            if (cmdToSend != 0 && deviceMngr.isConnected())
                deviceMngr.writeUART(cmdToSend);
        }

        public void onPress(int primaryCode) {
        }

        public void onRelease(int primaryCode) {
        }

        public void onText(CharSequence text) {
        }

        public void swipeDown() {
        }

        public void swipeLeft() {
        }

        public void swipeRight() {
        }

        public void swipeUp() {
        }
    };

    /*
     * Connect to a device
     */
    public void Connection() {
        // compareTo equal to 0 means the very SUCCESS constant; the result message carries a
        // "Connection" tag and so does not reach the text area.
        USBAccessoryManager.RETURN_CODES result = deviceMngr.connect(this);
        if (result.compareTo(USBAccessoryManager.RETURN_CODES.SUCCESS) == 0) {
            showInEditText("Connection", "Success");
        } else {
            showInEditText("Connection", "Failed " + result);
        }
    }

    /**
     * change between minuscule keyboard and majuscule keyboard
     */
    public void changeKeyboard() {
        // Compares references: whichever layout is not showing becomes the current one.
        if (mKeyboard == mKeyboardView.getKeyboard()) {
            mKeyboardView.setKeyboard(mKeyboardMaj);
        } else {
            mKeyboardView.setKeyboard(mKeyboard);
        }
    }

    /**
     * Device Manager (Implements DeviceManagerListener)
     */
    @Override
    public void connected() {
        showInEditText("CONNECTED", "You are connected");
    }

    @Override
    public void dataReceived(byte[] data) {
        showInEditText("Read (" + data.length + ")",
                ArrayToString(data));

    }

    @Override
    public void dataWrited(byte[] data) {
        showInEditText("Send", ArrayToString(data));
    }

    @Override
    public void disconnected() {
        showInEditText("DISCONNECTED", "You are disconnected");
        // A disconnect closes the terminal screen as well as reporting it.
        finish();
    }

    @Override
    public void error(String message) {
        showInEditText("Error", message);
    }

    @Override
    public void onFirmwareVersionReceived(String version) {
    }

    /*
     * Hide keyboard view
     */
    public void hideCustomKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
        mKeyboardView.setEnabled(false);
    }

    /*
     * Test if keyboard view is shown
     */
    public boolean isCustomKeyboardVisible() {
        // Checks only this view's own visibility flag, while onBackPressed uses isShown, which
        // also needs every ancestor visible.
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed() {
        // The first back press hides an open keyboard; only a press with the keyboard hidden
        // leaves the screen.
        if (mKeyboardView.isShown()) {
            hideCustomKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create interface
        setContentView(R.layout.activity_hyperterminal);

        mainLayout = (RelativeLayout) findViewById(R.id.hyperterminalMainLayout);

        baudrateSpinner = (Spinner) findViewById(R.id.settingsBaudrateSpinner);
        Value[] baudrates = SettingsManager.getInstance().getBaudrates();

        baudrateSpinner
                .setAdapter(new ObjectAdapter(HyperterminalActivity.this, baudrates));
        Value currentBaudrate = SettingsManager.getInstance().getBaudrate(this);
        // Arrays.binarySearch needs baudrates sorted by Value's comparison and containing the
        // stored value; otherwise it returns a negative index.
        baudrateSpinner
                .setSelection(Arrays.binarySearch(baudrates, currentBaudrate));
        // Registered after the initial selection is set.
        baudrateSpinner.setOnItemSelectedListener(baudrateSelectedListener);

        // Button
        btnClear = (Button) findViewById(R.id.hyperterminalButtonClear);
        btnClear.setOnClickListener(btnClearClickListener);

        btnBack = (Button) findViewById(R.id.HyperTerminalButtonBack);
        btnBack.setOnClickListener(btnBackClickListener);

        // entryUART
        editTextInput = (HyperEditText) findViewById(R.id.hyperterminalEditTextInput);
        // Tapping the text area toggles the custom keyboard.
        editTextInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isCustomKeyboardVisible()) {
                    showCustomKeyboard(editTextInput);
                } else {
                    hideCustomKeyboard();
                }
            }
        });
        editTextInput.setOnLongClickListener(btnWriteLongCLickListener);

        // keyboard
        mKeyboard = new Keyboard(this, R.xml.serial_keyboard);
        mKeyboardMaj = new Keyboard(this, R.xml.serial_keyboard_maj);
        mKeyboardView = (KeyboardView) findViewById(R.id.keyboardview);
        mKeyboardView.setKeyboard(mKeyboard);
        mKeyboardView.setPreviewEnabled(false); // NOTE Do not show the preview
        // balloons
        mKeyboardView.setOnKeyboardActionListener(keyboardListener);

        // SOME inits
        modes = new ArrayList<String>();
        modes.add("Hexadecimal");
        modes.add("Decimal");
        modes.add("Character");

        // Set Typeface
        Typeface type = Typeface.createFromAsset(getAssets(),
                SettingsManager.getInstance().getDisplayFontPath(this));
        editTextInput.setTypeface(type);

        // Init DeviceManager
        deviceMngr = DeviceManager.getInstance();
        deviceMngr.setListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.hyperterminal, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause: every return to the screen opens a fresh connection.
        Connection();
    }

    @Override
    public void onPause() {
        // Leaving the screen drops the connection, and onResume connects again.
        if (deviceMngr.isConnected()) {
            deviceMngr.disconnect(this);
        }
        super.onPause();
    }

    /**
     * Custom keyboard
     */
    public void showCustomKeyboard(View v) {
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setEnabled(true);
    }
}
