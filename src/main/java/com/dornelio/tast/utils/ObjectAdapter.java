/*
 * Generic spinner adapter over a fixed array that shows each element's toString in the row_spinner
 * layout. The closed spinner and its drop-down entries inflate the same layout. Only drop-down
 * entries get the custom grey background. Each item's position also serves as its id.
 */
package com.dornelio.tast.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornelio.tast.R;

public class ObjectAdapter<T> extends BaseAdapter {
    private T[] values;
    private Context context;

    /**
     * Keeps the caller's array reference, so element changes appear on the next redraw and
     * getCount reads its current length.
     */
    public ObjectAdapter(Context c,T[] v)
    {
        super();
        values=v;
        context=c;
    }
    @Override
    public int getCount()
    {
        return values.length;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_spinner, null);
        TextView tv = (TextView) v.findViewById(R.id.rowSpinnerTextView);
        // The row was inflated without a parent, so getRootView returns the row itself and the
        // whole entry is coloured.
        tv.getRootView().setBackgroundColor(context.getResources().getColor(R.color.custom_grey_back));
        tv.setText(values[position].toString());
        return v;
    }

    @Override
    public Object getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_spinner, null);
        TextView tv = (TextView) v.findViewById(R.id.rowSpinnerTextView);
        tv.setText(values[position].toString());
        return v;
    }

}
