/*
 * Shows drawer items as text rows; headers are bold, use the header background colour and are
 * disabled for taps.
 */
package com.bellavex.lemonlove;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class DrawerItemAdapter extends ArrayAdapter<DrawerItem> {

    public DrawerItemAdapter(Context context, List<DrawerItem> drawerItemList) {
        super(context, 0, drawerItemList);
    }

    @Override
    public boolean isEnabled(int position) {
        // A disabled position is ignored by the ListView when tapped and is not offered for
        // selection.
        return !getItem(position).is_header;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        DrawerItem item = getItem(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(item.text);
        // Typeface and background are set in both branches because rows are recycled; otherwise a
        // header view reused for a normal item would stay bold and coloured.
        textView.setTypeface(null, item.is_header ? Typeface.BOLD : Typeface.NORMAL);
        textView.setBackgroundResource(item.is_header ? R.color.drawer_header : android.R.color.transparent);
        return convertView;
    }
}
