/*
 * Shows the messages of one conversation from the local database and sends new ones. The partner
 * name comes from the "talking_to" extra. Sending broadcasts MELON_MESSAGE_TO_SERVER and appends
 * the message to the screen at once. While the activity is resumed, a receiver reloads the list
 * from the database on each MELON_MESSAGE_TO_CLIENT broadcast. Each reload also marks the
 * conversation as seen.
 */
package com.bellavex.lemonlove;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationActivity extends ActionBarActivity {

    String talking_to;
    DatabaseHelper databaseHelper;
    /**
     * Backing list shared with messageAdapter; it is cleared and refilled in place, so the adapter
     * always keeps the same reference.
     */
    List<Message> messageList = new ArrayList<>();
    MessageAdapter messageAdapter;

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        talking_to = getIntent().getStringExtra("talking_to");
        setTitle(talking_to);
        databaseHelper = new DatabaseHelper(this);

        ListView listView = (ListView) findViewById(R.id.listView);
        messageAdapter = new MessageAdapter(this, messageList);
        listView.setAdapter(messageAdapter);

        final EditText messageEditText = (EditText) findViewById(R.id.editTextMessage);
        ((Button) findViewById(R.id.buttonSend)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = messageEditText.getText().toString();
                // Empty input sends nothing and leaves the field as it is.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                Intent intent = new Intent(SimpleConstants.MELON_MESSAGE_TO_SERVER);
                intent.putExtra("to", talking_to);
                intent.putExtra("text", text);
                sendBroadcast(intent);

                // Local echo: the sent message shows at once with the stored username as sender;
                // the next loadMessages replaces the list with whatever the database holds.
                Message message = new Message();
                message.from_user = PreferenceManager.getDefaultSharedPreferences(ConversationActivity.this).getString("username", "");
                message.text = text;
                messageList.add(message);
                messageAdapter.notifyDataSetChanged();
                messageEditText.setText("");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed and paired with the unregister in onPause; loading right
        // away picks up messages that arrived while paused.
        registerReceiver(messageReceiver, new IntentFilter(SimpleConstants.MELON_MESSAGE_TO_CLIENT));
        loadMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(messageReceiver);
    }

    void loadMessages() {
        // Marking the conversation seen first means that opening it clears its bold, unseen state
        // in the conversations list.
        databaseHelper.setConversationSeen(talking_to);
        messageList.clear();
        messageList.addAll(databaseHelper.getMessages(talking_to));
        // the newest come first from the database; show them last
        Collections.reverse(messageList);
        messageAdapter.notifyDataSetChanged();
    }
}
