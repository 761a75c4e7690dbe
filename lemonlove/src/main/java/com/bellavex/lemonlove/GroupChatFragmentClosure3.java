package com.bellavex.lemonlove;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class GroupChatFragmentClosure3 implements TextWatcher {
    final GroupChatFragment fragment;


    GroupChatFragmentClosure3(GroupChatFragment fragment) {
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
        if (GroupChatFragment.access$100(fragment).getText().toString().length() > 0) {
            GroupChatFragment.access$200(fragment).setVisibility(View.VISIBLE);

        } else {
            GroupChatFragment.access$200(fragment).setVisibility(View.GONE);
        }
    }
}
