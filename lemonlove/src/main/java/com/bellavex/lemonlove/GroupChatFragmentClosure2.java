package com.bellavex.lemonlove;

import android.text.TextUtils;
import android.view.View;

class GroupChatFragmentClosure2 implements View.OnClickListener {
    final GroupChatFragment fragment;


    GroupChatFragmentClosure2(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        String msg = GroupChatFragment.access$100(fragment).getText().toString();


        if (!TextUtils.isEmpty(msg)) {
            fragment.wsSendMessage(msg);

        }

        GroupChatFragment.access$100(fragment).setText("");


        GroupChatFragment.access$100(fragment).post(new Runnable() {
            public void run() {
                GroupChatFragment.access$100(fragment).requestFocus();
            }
        });

    }
}
