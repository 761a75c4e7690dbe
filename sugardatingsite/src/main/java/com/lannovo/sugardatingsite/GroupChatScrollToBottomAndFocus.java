/*
 * Scrolls the chat to the bottom and puts focus in the message box; onCreateView posts it once so
 * both happen after the first layout.
 */
package com.lannovo.sugardatingsite;

import android.widget.ScrollView;

class GroupChatScrollToBottomAndFocus implements Runnable {
    final GroupChatFragment fragment;

    GroupChatScrollToBottomAndFocus(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {


        fragment.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        fragment.messageEditText.requestFocus();
    }
}
