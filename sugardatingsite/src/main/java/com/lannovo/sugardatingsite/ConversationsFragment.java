/*
 * Lists every stored conversation, with the most recently updated first as the database returns
 * them, and opens one when tapped. conversationList is the adapter's backing list. updateUI
 * refills it in place on each resume and, while the fragment is resumed, on every incoming-message
 * broadcast delivered through ConversationsMessageReceiver.
 */
package com.lannovo.sugardatingsite;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ConversationsFragment extends Fragment {

    View view;
    ListView listView;
    DatabaseHelper databaseHelper;
    ConversationAdapter conversationAdapter;
    List<Conversation> conversationList = new ArrayList<>();
    private BroadcastReceiver messageReceiver = new ConversationsMessageReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reuses the latest-profiles layout, which supplies the listView id looked up below.
        view = inflater.inflate(R.layout.fragment_latest_profiles, container, false);
        databaseHelper = new DatabaseHelper(getActivity());

        listView = (ListView) view.findViewById(R.id.listView);
        conversationAdapter = new ConversationAdapter(getActivity(), conversationList);
        listView.setAdapter(conversationAdapter);
        listView.setOnItemClickListener(new ConversationClickListener(this));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on the hosting activity; onPause must unregister this same receiver instance.
        getActivity().registerReceiver(messageReceiver, new IntentFilter(SimpleConstants.MELON_MESSAGE_TO_CLIENT));
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(messageReceiver);
    }

    void updateUI() {
        // Cleared and refilled rather than replaced, because the adapter holds a reference to this
        // list object.
        conversationList.clear();
        conversationList.addAll(databaseHelper.getConversations());
        conversationAdapter.notifyDataSetChanged();
    }
}
