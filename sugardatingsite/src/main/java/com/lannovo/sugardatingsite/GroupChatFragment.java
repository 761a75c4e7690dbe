/*
 * Hosts the group chat screen. Its helper classes each hold this fragment and reach its
 * package-private fields: a send listener, a text watcher and posted scroll runnables. Incoming
 * lines arrive through GroupChatMessageReceiver, registered only between onResume and onPause,
 * which calls addJsonMessageToChat or sets ourUsernameCode. Outgoing text leaves through
 * wsSendMessage as a broadcast.
 */
package com.lannovo.sugardatingsite;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatFragment extends Fragment {

    View view;
    /**
     * Set by GroupChatMessageReceiver when a melon_auth_username line arrives; until then it is
     * null, and no message is shown in bold.
     */
    String ourUsernameCode;
    TextView countTextView;
    EditText messageEditText;
    Button sendButton;
    ScrollView scrollView;
    private LinearLayout messagesLinearLayout;
    private BroadcastReceiver messageReceiver = new GroupChatMessageReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_group_chat, container, false);

        countTextView = (TextView) view.findViewById(R.id.textViewCount);
        messageEditText = (EditText) view.findViewById(R.id.editTextMessage);
        sendButton = (Button) view.findViewById(R.id.buttonSend);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        messagesLinearLayout = (LinearLayout) view.findViewById(R.id.linearLayoutMessages);

        sendButton.setOnClickListener(new GroupChatSendClickListener(this));
        messageEditText.addTextChangedListener(new GroupChatMessageWatcher(this));
        // Posted so the scroll and focus run after the first layout, when the scroll view knows
        // its content height.
        scrollView.post(new GroupChatScrollToBottomAndFocus(this));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with the unregister in onPause, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(messageReceiver, new IntentFilter(SimpleConstants.CAYIR_MESSAGE_TO_CLIENT));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(messageReceiver);
    }

    /**
     * Expects a JSON object with "username" and "text". For example, {"username":"u1","text":"hi"}
     * becomes the line "u1: hi". A missing key or malformed JSON is logged and the line dropped.
     */
    void addJsonMessageToChat(String jsontext) {
        try {
            JSONObject jsonObject = new JSONObject(jsontext);
            String username = jsonObject.getString("username");
            TextView textView = new TextView(getActivity());
            textView.setText(username + ": " + jsonObject.getString("text"));
            if (username.equals(ourUsernameCode)) {
                textView.setTypeface(null, Typeface.BOLD);
            }
            messagesLinearLayout.addView(textView);
            // Posted rather than run at once, so the scroll happens after the new TextView has
            // been measured.
            scrollView.post(new GroupChatScrollToBottom(this));
        } catch (JSONException e) {
            Log.d("CYR", "bad message " + jsontext, e);
        }
    }

    void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Wraps the text in a CAYIR_MESSAGE_TO_SERVER broadcast under extra "m"; delivery depends on a
     * receiver listening for that action.
     */
    void wsSendMessage(String msg) {
        Intent intent = new Intent(SimpleConstants.CAYIR_MESSAGE_TO_SERVER);
        intent.putExtra("m", msg);
        getActivity().sendBroadcast(intent);
    }
}
