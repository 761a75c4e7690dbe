/*
 * Opens ConversationActivity for the tapped row and passes the partner's username as the
 * talking_to extra.
 */
package com.lannovo.sugardatingsite;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ConversationClickListener implements AdapterView.OnItemClickListener {
    final ConversationsFragment fragment;


    ConversationClickListener(ConversationsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes fragment.conversationList directly, and that list backs the adapter, so
        // each row maps to the matching entry.
        String username = fragment.conversationList.get(position).talking_with;
        Intent intent = new Intent(fragment.getActivity(), ConversationActivity.class);
        intent.putExtra("talking_to", username);
        fragment.startActivity(intent);
    }
}
