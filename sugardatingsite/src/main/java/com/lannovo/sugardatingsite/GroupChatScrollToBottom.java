/*
 * Scrolls the chat to its last line; addJsonMessageToChat posts it so it runs after the new line
 * is laid out.
 */
package com.lannovo.sugardatingsite;

import android.widget.ScrollView;

class GroupChatScrollToBottom implements Runnable {
    final GroupChatFragment fragment;

    GroupChatScrollToBottom(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {


        fragment.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
