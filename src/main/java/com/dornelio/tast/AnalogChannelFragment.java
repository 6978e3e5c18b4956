/*
 * Edits one analog channel of a CANADGV2 sensor. onCreateView inflates the layout and caches the
 * input-type spinner, the four numeric fields and the title. setAnalogChannel must be called after
 * that to load the channel's current values and register this fragment as listener on every field.
 * A field's text is written to the sensor when the field loses focus or when Enter is released,
 * and both paths go through editTextAction, which parses the text and calls the setter that
 * matches the field's id. A spinner selection goes straight to setChannelInputType.
 */
package com.dornelio.tast;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dornelio.tast.sensor.AnalogChannel;
import com.dornelio.tast.sensor.CANADGV2;
import com.dornelio.tast.sensor.SensorBase;
import com.dornelio.tast.utils.ObjectAdapter;
import com.dornelio.tast.utils.Value;

public class AnalogChannelFragment  extends Fragment
        implements AdapterView.OnItemSelectedListener, View.OnFocusChangeListener, View.OnKeyListener {
    /**
     * Held as SensorBase but cast to CANADGV2 on every write; setAnalogChannel only accepts a
     * CANADGV2, so the casts hold once it has run.
     */
    private SensorBase sensor;
    private AnalogChannel channel;
    protected int indexChannel;
    private Spinner inputTypeSpinner;
    private EditText msbIndexEditText, lsbIndexEditText;
    private EditText offsetEditText, gainEditText;
    private TextView titleTextView;

    /**
     * Applies the value of an edited text field to the sensor channel.
     * Signed decimal fields are parsed in base 10, others in base 16.
     */
    boolean editTextAction(View v ){
        String s = ((EditText) v).getText().toString();
        int value;
        try {
            // Only a field whose input type is exactly signed decimal is read in base 10; for
            // example, the text "1A" in any other field becomes 26.
            if( ((EditText) v).getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED)) {
                value = Integer.parseInt(s, 10);
            }else{
                value = Integer.parseInt(s, 16);
            }
        }catch(NumberFormatException e) {
            Toast.makeText(getActivity(), "NumberFormatException", Toast.LENGTH_SHORT).show();
            // Returning false tells onKey to keep the soft keyboard open so the user can correct
            // the text.
            return false;
        }

        try {
            // Fields are told apart by view id, so the four ids in the layout must be distinct.
            if (v.getId() == msbIndexEditText.getId()) {
                ((CANADGV2) sensor).setChannelIndex(indexChannel, value, true);
            } else if (v.getId() == lsbIndexEditText.getId()) {
                ((CANADGV2) sensor).setChannelIndex(indexChannel, value, false);
            } else if (v.getId() == gainEditText.getId()) {
                ((CANADGV2) sensor).setChannelGain(indexChannel, value);
            } else if (v.getId() == offsetEditText.getId()) {
                ((CANADGV2) sensor).setChannelOffset(indexChannel, value);
            } else {
                Toast.makeText(getActivity(), "Edit text unknown (2)", Toast.LENGTH_SHORT).show();
            }
        }catch (IllegalArgumentException e){
            // The value is out of range
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setCancelable(true)
                    .setTitle(R.string.sensor_activity_dialog_value_title)
                    .setMessage(R.string.sensor_activity_dialog_value_message)
                    .setNeutralButton(android.R.string.ok,
                            ((SensorActivity)getActivity()).dialogDoNothingListener)
                    .create();
            // The OK button borrows SensorActivity's listener, so this fragment must be hosted in
            // a SensorActivity or the cast fails.
            alertDialog.show();
        }
        // True is returned even after the range dialog, so only a parse failure counts as failure
        // for the caller.
        return true;
    }

    public int getIndexChannel() {
        return indexChannel;
    }

    // Link the layout with this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.analog_channel_fragment, null);

        // Get references to the spinner and edit text views
        inputTypeSpinner = (Spinner) v.findViewById(R.id.sensorActivityChannelInputTypeSpinner);
        msbIndexEditText = (EditText) v.findViewById(R.id.sensorActivityChannelMsbIndexEdit);
        lsbIndexEditText = (EditText) v.findViewById(R.id.sensorActivityChannelLsbIndexEdit);
        offsetEditText = (EditText) v.findViewById(R.id.sensorActivityChannelOffsetEdit);
        gainEditText = (EditText) v.findViewById(R.id.sensorActivityChannelGainEdit);
        titleTextView = (TextView) v.findViewById(R.id.sensorActivityChannelTitle);
        return v;
    }

    /**Methodes OnFocusChangeListener, OnItemSelectedListener
     * OnKeyListener
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Committing on focus loss applies a value even when the user moves to another field
        // without pressing Enter.
        if(!hasFocus){
            editTextAction(v);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads the spinner's selected item rather than the position argument; the null check
        // covers a spinner with no selection.
        Value value = (Value) inputTypeSpinner.getSelectedItem();
        if(value != null) {
            ((CANADGV2) sensor).setChannelInputType(indexChannel, value);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Acting only on key-up means one Enter press applies the value once, not twice.
        if(keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (editTextAction(view)) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // Returning false leaves the key event to the EditText's own handling.
        return false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    // Set the AnalogChannel
    public void setAnalogChannel(CANADGV2 sensor, final int indexChannel){
        // Uses the views cached in onCreateView, so this must not run before the view exists.
        this.sensor = sensor;
        this.indexChannel = indexChannel;
        this.channel = sensor.getChannel(indexChannel);

        // Set the channel index +1 in the title
        titleTextView.setText(titleTextView.getText().toString() + (indexChannel+1) );

        // Set the channel adaptative fields
        // Inputype spinner
        ObjectAdapter inputTypeArrayAdapter =
                new ObjectAdapter(getActivity(), sensor.getInpuTypePossibleValue());
        inputTypeSpinner.setAdapter(inputTypeArrayAdapter);
        // The input type's numeric value is used as the spinner position, so the adapter's list
        // must be in value order: value 2 selects the third entry.
        int pos = channel.getInputType().getValue();
        inputTypeSpinner.setSelection(pos);

        // msb index
        msbIndexEditText.setText("" + channel.getMsbIndex());

        // lsb index
        lsbIndexEditText.setText("" + channel.getLsbIndex());

        // offset
        offsetEditText.setText("" + channel.getOffset());

        // gain
        gainEditText.setText("" + channel.getGain());

        // Set the listeners
        inputTypeSpinner.setOnItemSelectedListener(this);
        // Listeners are attached only after every field has been filled, as the last step.
        msbIndexEditText.setOnFocusChangeListener(this);
        msbIndexEditText.setOnKeyListener(this);
        lsbIndexEditText.setOnFocusChangeListener(this);
        lsbIndexEditText.setOnKeyListener(this);
        offsetEditText.setOnFocusChangeListener(this);
        offsetEditText.setOnKeyListener(this);
        gainEditText.setOnFocusChangeListener(this);
        gainEditText.setOnKeyListener(this);
    }


}
