/*
 * Builds one row view for a SensorBase channel and keeps it, so the row can be refreshed in place
 * rather than inflated again. The constructor inflates the row and links the name tap to an
 * onRowClickListener. It links the checkbox to the channel's chart flag, then fills the row
 * through updateValues. Callers then use updateValues to redraw the reading and getView to get the
 * view with its visibility taken from the channel.
 */
package com.dornelio.tast.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dornelio.tast.R;
import com.dornelio.tast.sensor.ChannelContainer;
import com.dornelio.tast.sensor.ChannelValueContainer;
import com.dornelio.tast.sensor.SensorBase;

public class NumericDisplayRow {

    /**
     * Callback for taps on the row's name. It receives the channel's own getIndex value, not the
     * index passed to the constructor.
     */
    public interface onRowClickListener
    {
        void onRowClicked(int index);
    }

    private onRowClickListener clickListener;

    private View view;
    private TextView label;
    private CheckBox checkBox;
    private ChannelContainer channel;
    private TextView valueView;
    /**
     * Read once at construction, so later unit changes on the sensor do not show in this row.
     */
    private String unit;

    public NumericDisplayRow(SensorBase sensor, int index, Context context, onRowClickListener listener)
    {
        channel=sensor.getChannels()[index];
        this.unit=sensor.getStringUnit(index);
        this.clickListener=listener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.row_channel_value,null);

        label= (TextView) view.findViewById(R.id.rowChannelLabel);
        label.setText(channel.getName());

        label.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                clickListener.onRowClicked(channel.getIndex());
            }
        });
        checkBox= (CheckBox) view.findViewById(R.id.rowChannelChartVisibleValue);
        // checkListener is a field initializer, so it is already assigned when the constructor
        // body reaches this line.
        checkBox.setOnCheckedChangeListener(checkListener);

        valueView=(TextView) view.findViewById(R.id.rowChannelValue);

        updateValues();
    }

    public View getView()
    {
        // GONE rather than INVISIBLE, so a hidden channel takes no space in the parent layout.
        if( !channel.isVisible())
        {
            view.setVisibility(View.GONE);
        }else
        {
            view.setVisibility(View.VISIBLE);
        }
        return this.view;
    }
    public void updateValues()
    {
        try{

            // The listener is already attached, so a change here fires it, and it writes back the
            // same value it just read from the channel.
            checkBox.setChecked(channel.isShowInChart());
            ChannelValueContainer channelValueContainer=channel.getLastValue();

            // If there's a value, display it, otherwise display a dash.
            if(channelValueContainer!=null){
                // Rounds to two decimals in the default locale; 3.14159 shows as "3.14" and 12.5
                // as "12.50" before the unit.
                valueView.setText(String.format("%4.2f", channelValueContainer.getValue())+" "+unit);
            }else
            {
                valueView.setText(" - "+unit);
            }
        }catch(Exception e)
        {
            // Any failure during the refresh prints only its message to standard error and leaves
            // the previous text on screen.
            System.err.println(e.getMessage());
        }
    }

    CompoundButton.OnCheckedChangeListener checkListener=new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            channel.setShowInChart(isChecked);
        }
    };
}
