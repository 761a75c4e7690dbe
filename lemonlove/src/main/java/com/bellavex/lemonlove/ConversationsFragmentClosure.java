package com.bellavex.lemonlove;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConversationsFragmentClosure extends BroadcastReceiver {
    final ConversationsFragment fragment;


    ConversationsFragmentClosure(ConversationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.updateUI();
    }
}
