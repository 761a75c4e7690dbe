/*
 * Binds Notification items to Android's two-line list item, with Text on the first line and
 * CreatedAt, as given, on the second. A recycled convertView is reused, and a row is inflated only
 * when none is passed.
 */
package com.bellavex.lemonlove;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class NotificationAdapter extends ArrayAdapter<Notification> {

    public NotificationAdapter(Context context, List<Notification> notificationList) {
        super(context, 0, notificationList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Notification n = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(n.Text);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(n.CreatedAt);
        return convertView;
    }
}
