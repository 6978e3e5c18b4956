/*
 * Feeds a ListView with one two-line row per SensorBase in the list it is given. getCount and
 * getItem read that list directly, and getView fills either a recycled row or a newly inflated
 * android.R.layout.simple_list_item_2 row.
 */
package com.dornelio.tast.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornelio.tast.sensor.SensorBase;

import java.util.List;

/**
 * One row per sensor found on the bus: its type's display name above its serial number.
 */
public class SensorAdapter extends BaseAdapter {
    private Context context;
    private List<SensorBase> sensors;

    public SensorAdapter(Context c, List<SensorBase> sensors) {
        context = c;
        // The list is kept by reference, so the rows show whatever the caller's list holds each
        // time the view asks again.
        this.sensors = sensors;
    }

    @Override
    public int getCount() {
        return sensors.size();
    }

    @Override
    public Object getItem(int position) {
        return sensors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay the same only while the list order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A null convertView means no row can be recycled. Inflating with attachToRoot false
        // leaves it to the ListView to add the row.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        SensorBase sensor = sensors.get(position);
        ((TextView) v.findViewById(android.R.id.text1)).setText(sensor.getSensorType().getString());
        ((TextView) v.findViewById(android.R.id.text2)).setText(sensor.getDeviceIdString());
        return v;
    }
}
