/*
 * Sends the typed message, if any, then empties the box and gives it focus again.
 */
package com.lannovo.sugardatingsite;

import android.text.TextUtils;
import android.view.View;

class GroupChatSendClickListener implements View.OnClickListener {
    final GroupChatFragment fragment;


    GroupChatSendClickListener(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        String msg = fragment.messageEditText.getText().toString();


        // An empty box sends nothing, but the steps below still run.
        if (!TextUtils.isEmpty(msg)) {
            fragment.wsSendMessage(msg);

        }

        // Cleared even when nothing was sent; the text watcher then hides the send button.
        fragment.messageEditText.setText("");


        // Posted so the focus request runs after the text change has been handled.
        fragment.messageEditText.post(new Runnable() {
            public void run() {
                fragment.messageEditText.requestFocus();
            }
        });

    }
}
