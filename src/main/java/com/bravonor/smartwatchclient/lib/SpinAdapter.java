/*
 * Adapts an array of SpinObject items for a spinner: the closed view and the dropdown rows both
 * show each item's getName, and findItem looks up an item by its id.
 */
package com.bravonor.smartwatchclient.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class SpinAdapter extends ArrayAdapter<SpinObject> {
	// Your sent context
	private Context context;
	// Your custom values for the spinner
    private SpinObject[] values;

    public SpinAdapter(Context context, int textViewResourceId, SpinObject[] strings)
    {
        super(context, textViewResourceId, strings);

        this.context = context;

        this.values = strings;
    }

    /**
     * Count and positions come from the array given to the constructor.
     */
    public int getCount(){
        return values.length;
    }
    
    public SpinObject getItem(int position){
        return values[position];
    }

    /**
     * Linear scan that returns the first item whose id equals the argument, or null when none
     * matches.
     */
    public SpinObject findItem(String id) {
    	for (int i=0; i<values.length; i++) {
    		SpinObject item = values[i]; 
    		if (item.getId().equals(id)) return values[i];
    	}
    	
    	return null;
    }

    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates the given layout resource, which must be a TextView for this
        // cast; its default text would come from toString, so it is replaced with the name.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setText(values[position].getName());
        return label;
    }


    @Override
    public View getDropDownView(int position, View convertView,
            ViewGroup parent) {
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setText(values[position].getName());
        return label;
    }
}
