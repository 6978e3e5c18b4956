/*
 * Feeds a list view with one row per channel of a SensorBase, showing the channel name, a
 * chart-visibility checkbox and the last reading with its unit. Each row is built from the
 * sensor's channel array at the moment it is requested, so it shows the channel's current state.
 * Tapping a name opens ChannelConfigurationActivity with the channel position as an extra.
 * Toggling the checkbox writes straight back to that channel.
 */
package com.dornelio.tast.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dornelio.tast.ChannelConfigurationActivity;
import com.dornelio.tast.R;
import com.dornelio.tast.sensor.ChannelContainer;
import com.dornelio.tast.sensor.ChannelValueContainer;
import com.dornelio.tast.sensor.SensorBase;

public class ChannelValueAdapter extends BaseAdapter
{
    /**
     * Intent extra key that carries the tapped channel's position to ChannelConfigurationActivity.
     */
    public static final String ExtraChannelIndex = "EXTRA_CHANNEL_INDEX";

    private SensorBase sensor;
    private Context context;
    /**
     * Overwritten by every getView call with the channel being drawn. The row listeners do not
     * read it; they look the channel up again by the tag stored on their view.
     */
    private ChannelContainer channel;

    /**
     * The label's click handler casts this context to Activity to set the transition animation.
     */
    public ChannelValueAdapter(Context c,SensorBase sensor)
    {
        this.sensor=sensor;
        context = c;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        // Read from the sensor's channel array on each call, so the row count follows that array's
        // current length.
        return sensor.getChannels().length;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position)
    {
        return sensor.getChannels()[position];
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int index, View convertView, ViewGroup parent)
    {
        // Each call inflates a new row and does not reuse convertView.
        channel=sensor.getChannels()[index];

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.row_channel_value,null);

        final TextView label= (TextView) view.findViewById(R.id.rowChannelLabel);
        label.setText(channel.getName());
        // The position is kept on the view itself because the shared channel field is replaced by
        // later getView calls before any click happens.
        label.setTag(index);
        label.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(context,ChannelConfigurationActivity.class);
                intent.putExtra(ExtraChannelIndex,(Integer) label.getTag());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.animation_activity_in, R.anim.animation_activity_out);
            }
        });

        final CheckBox checkBox= (CheckBox) view.findViewById(R.id.rowChannelChartVisibleValue);
        // The state is restored before the listener is attached, so this call does not write back
        // to the channel.
        checkBox.setChecked(channel.isShowInChart());
        checkBox.setTag(index);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sensor.getChannels()[(Integer)checkBox.getTag()].setShowInChart(isChecked);
            }

        });




        TextView valueView=(TextView) view.findViewById(R.id.rowChannelValue);
        ChannelValueContainer channelValueContainer=channel.getLastValue();

        // If there's a value, display it, otherwise display a dash.
        if(channelValueContainer!=null){
            // The reading is printed unrounded with String.valueOf and followed by a space and the
            // unit; for example, 3.5 with unit V shows "3.5 V".
            valueView.setText(String.valueOf(channelValueContainer.getValue())+" "+sensor.getStringUnit(index));
        }else
        {
            valueView.setText(" - "+sensor.getStringUnit(index));
        }


        return view;
    }

}
