package com.bellavex.lemonlove;

import android.widget.ScrollView;

class GroupChatFragmentClosure5 implements Runnable {
    final GroupChatFragment fragment;

    GroupChatFragmentClosure5(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {


        GroupChatFragment.access$300(fragment).fullScroll(ScrollView.FOCUS_DOWN);
        GroupChatFragment.access$100(fragment).requestFocus();
    }
}
