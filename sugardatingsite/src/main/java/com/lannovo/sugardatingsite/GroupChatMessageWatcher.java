/*
 * Shows the send button only while the message box holds text, checking after each edit.
 */
package com.lannovo.sugardatingsite;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class GroupChatMessageWatcher implements TextWatcher {
    final GroupChatFragment fragment;


    GroupChatMessageWatcher(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start,
                              final int before, final int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the fragment's field rather than s, but both hold the same text. When the send
        // listener clears the box, the button hides again.
        if (fragment.messageEditText.getText().toString().length() > 0) {
            fragment.sendButton.setVisibility(View.VISIBLE);

        } else {
            fragment.sendButton.setVisibility(View.GONE);
        }
    }
}
