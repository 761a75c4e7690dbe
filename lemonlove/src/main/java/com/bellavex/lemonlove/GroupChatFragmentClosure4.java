package com.bellavex.lemonlove;

import android.widget.ScrollView;

class GroupChatFragmentClosure4 implements Runnable {
    final GroupChatFragment fragment;

    GroupChatFragmentClosure4(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {


        GroupChatFragment.access$300(fragment).fullScroll(ScrollView.FOCUS_DOWN);
    }
}
