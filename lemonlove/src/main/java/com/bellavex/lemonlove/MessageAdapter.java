/*
 * Binds a Message list to Android's two-line list item, with from_user on the first line and text
 * on the second. A recycled row passed in convertView is reused, and a row is inflated only when
 * none is passed.
 */
package com.bellavex.lemonlove;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class MessageAdapter extends ArrayAdapter<Message> {

    public MessageAdapter(Context context, List<Message> messageList) {
        super(context, 0, messageList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Message m = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(m.from_user);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(m.text);
        return convertView;
    }
}
