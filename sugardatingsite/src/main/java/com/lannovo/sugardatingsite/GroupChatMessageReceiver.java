/*
 * Dispatches broadcast chat lines of the form kind|value to the group chat fragment. Kind "m" adds
 * a JSON message, "count" sets the count text, and "send_message" with error_flood_control shows a
 * toast. Kind "melon_auth_username" records the user's own name for bolding.
 */
package com.lannovo.sugardatingsite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class GroupChatMessageReceiver extends BroadcastReceiver {
    final GroupChatFragment fragment;


    GroupChatMessageReceiver(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String s = intent.getStringExtra("m");

        Log.d("CYR", "onReceive called TOCLIENT:" + s);

        // Reads only the first two parts. For example, "count|12" gives kind "count" and value
        // "12", while a line with no pipe is ignored.
        String[] parts = s.split("\\|");
        if (parts.length >= 2) {
            Log.d("CYR", "0:" + parts[0] + " 1:" + parts[1]);

            if (parts[0].equals("m")) {

                String jsontext = parts[1];

                fragment.addJsonMessageToChat(jsontext);

            } else if (parts[0].equals("count")) {
                fragment.countTextView.setText(parts[1]);
                Log.d("COUNT", parts[1]);
            } else if (parts[0].equals("send_message")) {

                if(parts[1].equals("error_flood_control")){
                    fragment.showToast("Wait until someone posts.");
                }

            } else if(parts[0].equals("melon_auth_username")){
                fragment.ourUsernameCode = parts[1];
            }
        }
    }
}
