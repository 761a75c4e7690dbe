/*
 * Spinner adapter for ProfilePlace items. It uses the platform's spinner layouts and then replaces
 * each row's text with the item's Name, both in the closed spinner and in its drop-down.
 */
package com.bellavex.lemonlove;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ProfilePlaceAdapter extends ArrayAdapter<ProfilePlace> {

    public ProfilePlaceAdapter(Context context, List<ProfilePlace> profilePlaceList) {
        super(context, android.R.layout.simple_spinner_item, profilePlaceList);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the TextView and fills it from toString; setting Name
        // afterwards replaces that text.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setText(getItem(position).Name);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setText(getItem(position).Name);
        return textView;
    }
}
