/*
 * Shows each Conversation as one text row with the partner name, reusing recycled row views, and
 * sets rows whose is_seen flag is "0" in bold.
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

public class ConversationAdapter extends ArrayAdapter<Conversation> {

    public ConversationAdapter(Context context, List<Conversation> conversationList) {
        super(context, 0, conversationList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in. Otherwise the old row is
        // reused, which is why the typeface is set on every call, not only for bold rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        Conversation conv = getItem(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(conv.talking_with);
        // unseen conversations stand out in bold
        textView.setTypeface(null, "0".equals(conv.is_seen) ? Typeface.BOLD : Typeface.NORMAL);
        return convertView;
    }
}
