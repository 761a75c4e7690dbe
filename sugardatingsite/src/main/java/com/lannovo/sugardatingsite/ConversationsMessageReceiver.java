/*
 * Refreshes a ConversationsFragment's list whenever a broadcast it is registered for arrives,
 * ignoring the intent's contents.
 */
package com.lannovo.sugardatingsite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConversationsMessageReceiver extends BroadcastReceiver {
    final ConversationsFragment fragment;


    ConversationsMessageReceiver(ConversationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.updateUI();
    }
}
